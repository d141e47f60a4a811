/*
 * Maps one row of the serv_assay_result table to a MyBatis-Plus entity, with Lombok supplying
 * accessors, equals/hashCode, a builder and both constructors. The ID is declared as database
 * auto-increment, so it can stay null on insert and be filled from the generated key. IS_DELETED
 * is the logical-delete column, so MyBatis-Plus deletes turn into updates of that flag and its
 * generated queries skip flagged rows. The deleted flag and createTime are marked for automatic
 * fill on insert, and updateTime on both insert and update, so the fill mechanism supplies them
 * rather than callers.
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
 * <p>
 * 检测结果表
 * </p>
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@TableName("serv_assay_result")
public class AssayResult implements Serializable {

    /**
     * Fixed at 1L so serialized instances stay readable after field changes as long as this value
     * is kept; changing it makes older serialized forms fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * ID
     */
    @TableId(value = "ID", type = IdType.AUTO)
    private Long id;

    /**
     * 采样员id
     */
    @TableField("SAMPLE_USER_ID")
    private String sampleUserId;

    /**
     * 检测员id
     */
    @TableField("ASSAY_USER_ID")
    private String assayUserId;

    /**
     * 采样点id
     */
    @TableField("SAMPLE_POINT_ID")
    private Long samplePointId;

    /**
     * 采样时间
     */
    @TableField("SAMPLE_TIME")
    private LocalDateTime sampleTime;

    /**
     * 检测时间
     */
    @TableField("ASSAY_TIME")
    private LocalDateTime assayTime;

    /**
     * 备注
     */
    @TableField("REMARK")
    private String remark;

    /**
     * 附件
     */
    @TableField("FILES")
    private String files;

    /**
     * 审核状态
     */
    @TableField("AUDIT_STATE")
    private Integer auditState;

    /**
     * 审核人id
     */
    @TableField("AUDIT_USER_ID")
    private String auditUserId;

    /**
     * 审核意见
     */
    @TableField("AUDIT_OPINION")
    private String auditOpinion;

    /**
     * 删除标识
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
     * 创建人id
     */
    @TableField("CREATOR_ID")
    private String creatorId;

    /**
     * 更新时间
     */
    @TableField(value = "UPDATE_TIME", fill = FieldFill.INSERT_UPDATE)
    private LocalDateTime updateTime;

    /**
     * 更新人id
     */
    @TableField("UPDATE_USER_ID")
    private Long updateUserId;

    /**
     * 数据来源
     */
    @TableField("DATA_SOURCE")
    private Integer dataSource;

    /**
     * 第三方id
     */
    @TableField("THIRD_PART_ID")
    private String thirdPartId;
}
