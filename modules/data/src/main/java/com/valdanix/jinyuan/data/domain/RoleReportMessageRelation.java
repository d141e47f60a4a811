/*
 * Entity for serv_role_report_message_relation, listing roles by ID and name, with @Schema texts
 * that document the fields in API output. Logical delete and audit timestamps use the same fill
 * setup as the other entities.
 */
package com.valdanix.jinyuan.data.domain;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableLogic;
import com.baomidou.mybatisplus.annotation.TableName;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * <p>
 * 角色报表消息关联: 月报推送给这些角色的用户
 * </p>
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@TableName("serv_role_report_message_relation")
public class RoleReportMessageRelation implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The database's auto-increment generates the key, which is copied into id after insert.
     */
    @TableId(value = "ID", type = IdType.AUTO)
    private Long id;

    @Schema(description = "角色id")
    @TableField("ROLE_ID")
    private String roleId;

    @Schema(description = "角色名称")
    @TableField("ROLE_NAME")
    private String roleName;

    /**
     * Deletes through MyBatis-Plus only set this flag, and its generated queries leave flagged
     * roles out.
     */
    @TableLogic
    @TableField(value = "IS_DELETED", fill = FieldFill.INSERT)
    private Boolean deleted;

    /**
     * Filled only on insert; later updates leave it unchanged.
     */
    @TableField(value = "CREATE_TIME", fill = FieldFill.INSERT)
    private LocalDateTime createTime;

    @TableField(value = "UPDATE_TIME", fill = FieldFill.INSERT_UPDATE)
    private LocalDateTime updateTime;
}
