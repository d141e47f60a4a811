/*
 * Holds one row of the basic_ai_config table as a MyBatis-Plus entity, with Lombok generating
 * accessors, a builder and both constructors. The database assigns the ID on insert, and
 * createTime and deleted are marked for MyBatis-Plus insert-time filling. Because deleted is the
 * logical-delete flag, MyBatis-Plus deletes turn into updates of that column, and its queries skip
 * flagged rows.
 */
package com.valdanix.jinyuan.oa.domain;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableLogic;
import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

/**
 * <p>
 * AI设置表
 * </p>
 */
@Data
@EqualsAndHashCode(callSuper = false)
@Builder
@NoArgsConstructor
@AllArgsConstructor
@TableName("basic_ai_config")
public class AiConfig implements Serializable {

    /**
     * Java serialization compares this value on read, so changing it makes earlier serialized
     * instances fail with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
    /**
    * ID
    */
    @TableId(value = "ID", type = IdType.AUTO)
    private Integer id;

    /**
    * 场景
    */
    @TableField("SCENE")
    private Integer scene;

    /**
    * 标准
    */
    @TableField("STANDARD")
    private Integer standard;

    /**
    * 时间
    */
    @TableField("TIME")
    private Long time;

    /**
     * 总数
     */
    @TableField("TOTAL_NUMBER")
    private Integer totalNumber;

    /**
     * 出现次数
     */
    @TableField("APPEARANCE_NUMBER")
    private Integer appearanceNumber;

    /**
    * 创建用户id
    */
    @TableField("CREATOR_ID")
    private String creatorId;

    /**
    * 创建时间
    */
    @TableField(value = "CREATE_TIME", fill = FieldFill.INSERT)
    private LocalDateTime createTime;

    /**
    * 备注
    */
    @TableField("REMARK")
    private String remark;

    /**
     * 是否删除（逻辑删除）
     */
    @TableField(value = "IS_DELETED", fill = FieldFill.INSERT)
    @TableLogic
    private Boolean deleted;

}
