/*
 * MyBatis-Plus entity mapped to config_configuration_diagram, with Lombok @Data generating
 * getters, setters, equals, hashCode and toString; fields map to columns by MyBatis-Plus naming
 * rules.
 */
package com.valdanix.jinyuan.config.domain;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;

/**
 * 组态图
 */
@Data
@TableName("config_configuration_diagram")
public class ConfigurationDiagram {

    /**
     * Database auto-increment key: null before insert and filled in once the insert returns.
     */
    @TableId(value = "id", type = IdType.AUTO)
    private Long id;

    /**
     * 名称
     */
    private String name;

    /**
     * 类型 1.矿区三维图 2.流程三维图 3.工艺单元
     */
    private Integer type;

    /**
     * 矿区id
     */
    private String mineId;

    /**
     * 工艺单元id
     */
    private String processUnitId;

    /**
     * 图片文件id
     */
    private String fileId;

    /**
     * 图片尺寸
     */
    private String picSize;

    /**
     * 是否在驾驶舱展示
     */
    private Boolean showd;

    /**
     * 展示位置(产线)id
     */
    private String showLocationId;
}
