/*
 * Maps one row of serv_dynamic_condition_comment to a MyBatis-Plus entity, with Lombok generating
 * accessors, a builder and both constructors. The database assigns the ID on insert, and
 * createTime and deleted are marked for automatic fill on insert. Because deleted carries
 * @TableLogic, MyBatis-Plus delete calls become updates of IS_DELETED, and its queries skip rows
 * flagged as deleted.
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
import lombok.NoArgsConstructor;

/**
 * 动态评论表
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@TableName("serv_dynamic_condition_comment")
public class DynamicConditionComment implements Serializable {

    /**
     * Fixed so Java serialization does not derive a version from the class shape; changing it
     * breaks reading previously serialized instances.
     */
    private static final long serialVersionUID = 1L;

    /**
     * ID
     */
    @TableId(value = "ID", type = IdType.AUTO)
    private Long id;

    /**
     * 动态条件id
     */
    @TableField("DYNAMIC_CONDITION_ID")
    private Long dynamicConditionId;

    /**
     * 评论内容
     */
    @TableField("COMMENT_CONTENT")
    private String commentContent;

    /**
     * 类型
     */
    @TableField("TYPE")
    private Integer type;

    /**
     * 评论id
     */
    @TableField("COMMENT_ID")
    private Long commentId;

    /**
     * 创建时间
     */
    @TableField(value = "CREATE_TIME", fill = FieldFill.INSERT)
    private LocalDateTime createTime;

    /**
     * 创建人id
     */
    @TableField("CREATOR_ID")
    private String creatorId;

    /**
     * 是否删除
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
     * Unlike createTime and deleted, this has no fill strategy, so its value comes only from what
     * the caller sets on the entity.
     */
    @TableField("DELETE_USER_ID")
    private Long deleteUserId;


}
