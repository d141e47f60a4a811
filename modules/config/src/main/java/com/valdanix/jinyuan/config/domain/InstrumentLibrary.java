/*
 * MyBatis-Plus entity for config_instrument_library; the service keeps one row per type, and its
 * sort string lists panel types in display order, such as "3,1,2".
 */
package com.valdanix.jinyuan.config.domain;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;

/**
 * 仪表盘设置
 */
@Data
@TableName("config_instrument_library")
public class InstrumentLibrary {

    @TableId(value = "id", type = IdType.AUTO)
    private Long id;

    /**
     * 使用场景 1.驾驶舱 2.监控预警专题 3统计分析专题
     */
    private Integer type;

    /**
     * 面板类型排序，逗号分隔
     */
    private String sort;
}
