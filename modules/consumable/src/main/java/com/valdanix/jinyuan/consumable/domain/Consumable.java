/*
 * Maps one spare-part row of the basic_consumable table for MyBatis-Plus, with Lombok generating
 * accessors, equals/hashCode, a builder and both constructors. The database assigns the ID on
 * insert. Each part is classified by three category IDs: large, medium and small. Because the
 * deleted flag carries @TableLogic, MyBatis-Plus delete calls turn into updates of IS_DELETED, and
 * its generated queries skip rows already marked deleted. Creation time and the deleted flag are
 * marked for auto-fill on insert, and update time on both insert and update. The deletion time and
 * user IDs carry no fill and must be set by callers.
 */
package com.valdanix.jinyuan.consumable.domain;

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
import lombok.NoArgsConstructor;

/**
 * <p>
 * 备件表
 * </p>
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@TableName("basic_consumable")
public class Consumable implements Serializable {

    /**
     * Java serialization checks this value when it reads an object back, so changing it stops
     * earlier serialized instances from deserializing.
     */
    private static final long serialVersionUID = 1L;

    /**
     * ID
     */
      @TableId(value = "ID", type = IdType.AUTO)
    private Long id;

    /**
     * 备件编码
     */
      @TableField("CODE")
    private String code;

    /**
     * 备件名称
     */
      @TableField("NAME")
    private String name;

    /**
     * 备件分类-大类ID
     */
      @TableField("LARGE_TYPE_ID")
    private Long largeTypeId;

    /**
     * 备件分类-中类ID
     */
      @TableField("MEDIUM_TYPE_ID")
    private Long mediumTypeId;

    /**
     * 备件分类-小类ID
     */
      @TableField("SMALL_TYPE_ID")
    private Long smallTypeId;

    /**
     * 规格型号
     */
      @TableField("SPECIFICATION")
    private String specification;

    /**
     * 单位
     */
      @TableField("UNIT")
    private String unit;

    /**
     * 备注
     */
      @TableField("REMARK")
    private String remark;

    /**
     * 图片
     */
      @TableField("PICS")
    private String pics;

    /**
     * 文件
     */
      @TableField("FILES")
    private String files;

    /**
     * 删除状态（0：未删除，1：已删除）
     */
      @TableField(value = "IS_DELETED", fill = FieldFill.INSERT)
      @TableLogic
    private Boolean deleted;

    /**
     * 删除时间
     */
      @TableField("DELETE_TIME")
    private LocalDateTime deleteTime;

    /**
     * 创建时间
     */
      @TableField(value = "CREATE_TIME", fill = FieldFill.INSERT)
    private LocalDateTime createTime;

    /**
     * 创建人
     */
      @TableField("CREATOR_ID")
    private String creatorId;

    /**
     * 更新时间
     */
      @TableField(value = "UPDATE_TIME", fill = FieldFill.INSERT_UPDATE)
    private LocalDateTime updateTime;

    /**
     * 更新人
     */
      @TableField("UPDATE_USER_ID")
    private String updateUserId;


}
