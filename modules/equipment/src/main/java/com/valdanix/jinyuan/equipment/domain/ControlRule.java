/*
 * Maps one row of the serv_control_rule table for MyBatis-Plus, with Lombok generating accessors,
 * a builder and both constructors. Each row links to an auto rule setting and a parent row, and
 * holds an order value, an instrument code with a comparison code and threshold, and an equipment
 * code with direction, degree and timing values. The create and update times and the deleted flag
 * are filled automatically only when a MyBatis-Plus meta-object handler is registered. Because
 * IS_DELETED is marked as a logical-delete column, MyBatis-Plus deletes set this flag and its
 * generated queries skip flagged rows.
 */
package com.valdanix.jinyuan.equipment.domain;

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
 *
 * <p>
 *  控制规则值
 * </p>
 *
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@TableName("serv_control_rule")
public class ControlRule implements Serializable {

    /**
     * Fixed at 1 so that serialized instances stay readable after compatible changes to the class;
     * changing it makes older serialized data fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The database auto-increment generates this key, so it stays null on new objects (including
     * builder-made ones) until MyBatis-Plus writes the generated value back after insert.
     */
    @TableId(value = "ID", type = IdType.AUTO)
    private Long id;

    /**
     * 自动设置规则ID
     */
    @TableField(value = "AUTO_RULE_SETTING_ID")
    private Long autoRuleSettingId;

    /**
     * 触发顺序值
     */
    @TableField(value = "TRIGGER_ORDER")
    private Integer triggerOrder;

    /**
     * 父ID
     */
    @TableField(value = "PARENT_ID")
    private Long parentId;

    /**
     * 触发类型
     */
    @TableField(value = "TRIGGER_TYPE")
    private Integer triggerType;

    /**
     * 仪器编码
     */
    @TableField(value = "INSTRUMENT_CODE")
    private String instrumentCode;

    /**
     * 判断运算值
     */
    @TableField(value = "JUDGE_OPERATE")
    private Integer judgeOperate;

    /**
     * 判断值
     */
    @TableField(value = "JUDGE_VALUE")
    private Double judgeValue;

    /**
     * 设备编码
     */
    @TableField(value = "EQUIPMENT_CODE")
    private String equipmentCode;

    /**
     * 正转/逆转
     */
    @TableField(value = "DIRECT_SIGN")
    private Integer directSign;

    /**
     * 控制值
     */
    @TableField(value = "DEGREE")
    private Double degree;

    /**
     * 开启时长
     */
    @TableField(value = "OPEN_DURATION")
    private Integer openDuration;

    /**
     * 间歇时长
     */
    @TableField(value = "OPEN_INTERVAL")
    private Integer openInterval;

    /**
     * 累计开启时长
     */
    @TableField(value = "OPEN_TIME")
    private String openTime;

    /**
     * 创建时间
     */
    @TableField(value = "CREATE_TIME", fill = FieldFill.INSERT)
    private LocalDateTime createTime;

    /**
     * 修改时间
     */
    @TableField(value = "UPDATE_TIME", fill = FieldFill.INSERT_UPDATE)
    private LocalDateTime updateTime;

    /**
     * 创建人
     */
    @TableField(value = "CREATOR")
    private String creator;

    /**
     * 是否删除
     */
    @TableField(value = "IS_DELETED", fill = FieldFill.INSERT)
    @TableLogic
    private Boolean deleted;

    /**
     * 数据时间
     */
    @TableField(value = "DATA_TIME")
    private LocalDateTime dataTime;


}
