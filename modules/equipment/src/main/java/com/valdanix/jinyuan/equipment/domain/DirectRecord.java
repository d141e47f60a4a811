/*
 * Maps one row of the serv_direct_record table through MyBatis-Plus, with Lombok generating
 * getters, setters, equals/hashCode, a no-argument constructor, an all-arguments constructor and a
 * builder. The database assigns id on insert. createTime is set by MyBatis-Plus insert auto-fill,
 * and stays null unless a fill handler is registered.
 */
package com.valdanix.jinyuan.equipment.domain;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * <p>
 * 直接记录表
 * </p>
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
@Builder
@TableName("serv_direct_record")
public class DirectRecord implements Serializable {

    /**
     * Fixed so serialized instances stay readable after recompiling; changing it breaks
     * deserialization of earlier copies.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 主键
     */
    @TableId(value = "ID", type = IdType.AUTO)
    private Long id;

    /**
     * 组态规则设置表主键
     */
    @TableField("AUTO_RULE_SETTING_ID")
    private Long autoRuleSettingId;

    /**
     * 调度规则主键
     */
    @TableField("CONTROL_RULE_ID")
    private Long controlRuleId;

    /**
     * 触发采集时间
     */
    @TableField("TRIGGER_TIME")
    private LocalDateTime triggerTime;

    /**
     * 数据获取时间
     */
    @TableField("DATA_TIME")
    private LocalDateTime dataTime;

    /**
     * 实际控制时间
     */
    @TableField("FACT_EXECUTE_TIME")
    private LocalDateTime factExecuteTime;

    /**
     * 触发结果
     */
    @TableField("EXECUTE_RESULT")
    private Integer executeResult;

    /**
     * 执行动作
     */
    @TableField("EXECUTE_ACTION")
    private Integer executeAction;

    /**
     * 调度触发描述信息
     */
    @TableField("EXECUTE_DESCRIPTION")
    private String executeDescription;

    /**
     * 执行状态
     */
    @TableField("EXECUTE_STATUS")
    private Integer executeStatus;

    /**
     * 操作标志
     */
    @TableField("OPERATE_SIGN")
    private Integer operateSign;

    /**
     * 记录创建时间
     */
    @TableField(value = "CREATE_TIME", fill = FieldFill.INSERT)
    private LocalDateTime createTime;

    /**
     * Column names are given explicitly, so renaming a Java field does not change the column it
     * maps to.
     */
    @TableField("EQUIPMENT_CODE")
    private String equipmentCode;

    /**
     * Boxed types let unset values stay null, and MyBatis-Plus's default field strategy leaves
     * null fields out of inserts and by-id updates.
     */
    @TableField("VALVE_DEGREE")
    private Double valveDegree;

    /**
     * Kept as a String, so lot numbers are compared as text.
     */
    @TableField("LOT_NO")
    private String lotNo;

    /** 整批指令执行状态 */
    @TableField("OVERALL_STATUS")
    private Integer overallStatus;

    /** 整批指令执行结果 */
    @TableField("OVERALL_CONSEQUENCE")
    private Integer overallConsequence;

}
