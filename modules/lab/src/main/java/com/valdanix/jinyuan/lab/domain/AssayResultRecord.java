/*
 * Maps each row of serv_assay_result_record to one audit decision on an assay result: its state,
 * auditor, opinion and creator, linked by assayResultId. Lombok generates the accessors, builder
 * and constructors. The database assigns the ID on insert. Through @TableLogic, MyBatis-Plus
 * deletes set IS_DELETED instead of removing the row, and its generated queries skip flagged rows.
 * IS_DELETED and CREATE_TIME are filled on insert by the configured fill handler.
 */
package com.valdanix.jinyuan.lab.domain;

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
 * 实验结果审批记录实体类
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@TableName("serv_assay_result_record")
public class AssayResultRecord implements Serializable {

    /**
     * A fixed value keeps serialized records readable after compatible class changes.
     */
    private static final long serialVersionUID = 1L;

    /**
     * ID (主键)
     */
    @TableId(value = "ID", type = IdType.AUTO)
    private Long id;

    /**
     * 实验结果ID
     */
    @TableField("ASSAY_RESULT_ID")
    private Long assayResultId;

    /**
     * 审核状态
     */
    @TableField("AUDIT_STATE")
    private Integer auditState;

    /**
     * 审核人ID
     */
    @TableField("AUDIT_USER_ID")
    private String auditUserId;

    /**
     * 备注（审核意见）
     */
    @TableField("AUDIT_OPINION")
    private String auditOpinion;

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
     * 创建时间
     */
    @TableField(value = "CREATE_TIME", fill = FieldFill.INSERT)
    private LocalDateTime createTime;

    /**
     * 创建人ID
     */
    @TableField("CREATOR_ID")
    private String creatorId;
}
