/*
 * Maps rows of basic_device_factor_relate, each linking an equipment code and sub-device code to a
 * factor code, tagged with a business type and a type. Lombok generates the accessors, builder and
 * constructors. The deleted field is a MyBatis-Plus logical-delete flag: MyBatis-Plus delete calls
 * set it instead of removing the row, and its queries skip flagged rows. It is filled at insert
 * time by the configured fill handler.
 */
package com.valdanix.jinyuan.equipment.domain;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableLogic;
import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Builder relies on the all-args constructor, while the no-args one lets MyBatis-Plus instantiate
 * rows by reflection.
 */
@Builder
@Data
@NoArgsConstructor
@AllArgsConstructor
@TableName("basic_device_factor_relate")
public class DeviceFactorRelate implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The database assigns the auto-increment ID, so id stays null until insert and is populated
     * afterwards.
     */
    @TableId(value = "ID", type = IdType.AUTO)
    private Long id;

    /**
     * 业务类型
     */
    @TableField("BUSINESS_TYPE")
    private Integer businessType;

    /**
     * 设备编码
     */
    @TableField("EQUIPMENT_CODE")
    private String equipmentCode;

    /**
     * 因子编码
     */
    @TableField("FACTOR_CODE")
    private String factorCode;

    /**
     * 类型
     */
    @TableField("TYPE")
    private Integer type;

    /**
     * 是否删除(true:已删除；false:可用)
     */
    @TableField(value = "IS_DELETED", fill = FieldFill.INSERT)
    @TableLogic
    private Boolean deleted;

    /**
     * 子设备编码
     */
    @TableField("DEVICE_CODE")
    private String deviceCode;

}
