/*
 * Row of serv_direct_abnormal_log that links an auto rule setting id and a control rule id to an
 * equipment code, with a description and two integer signs.
 */
package com.valdanix.jinyuan.equipment.domain;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@TableName("serv_direct_abnormal_log")
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class DirectAbnormalLog {
    @TableId(value = "ID", type = IdType.AUTO)
    private Long id;

    @TableField("AUTO_RULE_SETTING_ID")
    private Long autoRuleSettingId;

    @TableField("CONTROL_RULE_ID")
    private Long controlRuleId;

    @TableField("DESCRIPTION")
    private String description;

    /**
     * DIRECT_SIGN and EXCEPTION_SIGN are Integer objects, so an unset sign is null rather than 0.
     */
    @TableField("DIRECT_SIGN")
    private Integer directSign;

    @TableField("EQUIPMENT_CODE")
    private String equipmentCode;

    @TableField("EXCEPTION_SIGN")
    private Integer exceptionSign;
}
