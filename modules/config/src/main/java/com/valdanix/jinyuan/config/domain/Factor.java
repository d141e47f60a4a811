package com.valdanix.jinyuan.config.domain;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;

/**
 * 因子
 */
@Data
@TableName("config_factor")
public class Factor {

    /**
     * The id is assigned by the database. EquipFactor refers to a factor through a Long factorId
     * of the same type.
     */
    @TableId(value = "id", type = IdType.AUTO)
    private Long id;

    private String name;

    /**
     * 功能 1:进水 2:出水 3:PAM 4:PAC
     */
    private Integer type;

    /**
     * 因子类型 2:流量 3:液位 4:温度 5:PH 6:SS 7:浊度
     */
    private Integer factorType;

    /**
     * 计算方式 1求和 2平均值
     */
    private Integer rule;
}
