/*
 * Maps serv_rule_record rows, each linking an auto rule setting ID and a main control rule ID with
 * a lot number, integer overall status and overall consequence codes, and an insert-filled create
 * time.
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
@TableName("serv_rule_record")
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class RuleRecord {
    @TableId(value = "ID", type = IdType.AUTO)
    private Long id;

    @TableField("AUTO_RULE_SETTING_ID")
    private Long autoRuleSettingId;

    @TableField(value = "CREATE_TIME", fill = FieldFill.INSERT)
    private LocalDateTime createTime;

    /**
     * Lot number kept as text. Nothing here makes it unique, so several rows can share one value.
     */
    @TableField("LOT_NO")
    private String lotNo;

    @TableField("MAIN_CONTROL_RULE_ID")
    private Long mainControlRuleId;

    @TableField("OVERALL_CONSEQUENCE")
    private Integer overallConsequence;

    @TableField("OVERALL_STATUS")
    private Integer overallStatus;
}
