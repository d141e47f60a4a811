/*
 * Maps one row of serv_running_data_test, recording for a device code at a data time an action
 * value fed to the matrix algorithm, plus valve opening and frequency.
 */
package com.valdanix.jinyuan.equipment.domain;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

/**
 * Lombok supplies both a builder and a no-args constructor, and MyBatis-Plus needs the latter to
 * build rows.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@ToString
@EqualsAndHashCode
@TableName("serv_running_data_test")
public class RunningDataTest implements Serializable {

    /**
     * The Integer id is database-generated by auto-increment and stays null until insert.
     */
    private static final long serialVersionUID = 1L;

    /**
     * ID
     */
    @TableId(value = "ID", type = IdType.AUTO)
    private  Integer id;
    /**
     * 代入矩阵算法的行为
     */
    @TableField("ACTION")
    private  Integer action;
    /**
     * 数据时间
     */
    @TableField("DATA_TIME")
    private  java.time.LocalDateTime dataTime;
    /**
     * 设备code
     */
    @TableField("CODE")
    private  String code;
    /**
     * 设备阀门开度
     */
    @TableField("VALVE_DEGREE")
    private  Double valveDegree;
    /**
     * 设备频率
     */
    @TableField("FREQUENCY")
    private  Double frequency;
}
