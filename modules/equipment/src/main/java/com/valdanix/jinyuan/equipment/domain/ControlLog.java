/*
 * Row of serv_control_log recording one control operation on a coded item: business type, name,
 * degree, the user who issued it, the actual execution result, control status, the error flag and
 * reason, and SEND_DIRECT.
 */
package com.valdanix.jinyuan.equipment.domain;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.baomidou.mybatisplus.annotation.FieldFill;
import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@TableName("serv_control_log")
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class ControlLog {
    @TableId(value = "ID", type = IdType.AUTO)
    private Long id;

    @TableField("BUSINESS_TYPE")
    private Integer businessType;

    @TableField("CODE")
    private String code;

    /**
     * The MetaObjectHandler fills createTime on insert and updateTime on insert and on every
     * update, so the two times differ once the row has been updated.
     */
    @TableField(value = "CREATE_TIME", fill = FieldFill.INSERT)
    private LocalDateTime createTime;

    @TableField("CREATE_USER_NAME")
    private String createUserName;

    @TableField("FACT_EXECUTE_RESULT")
    private Integer factExecuteResult;

    @TableField("NAME")
    private String name;

    /**
     * The user id and the user name are both stored, so the log keeps the name as it was when the
     * row was written.
     */
    @TableField("CREATE_USER_ID")
    private String createUserId;

    @TableField("DEGREE")
    private Double degree;

    @TableField("ERROR_REASON")
    private String errorReason;

    @TableField(value = "UPDATE_TIME", fill = FieldFill.INSERT_UPDATE)
    private LocalDateTime updateTime;

    @TableField("CONTROL_STATUS")
    private Integer controlStatus;

    @TableField("IS_ERROR")
    private Integer isError;

    @TableField("SEND_DIRECT")
    private Integer sendDirect;
}
