/*
 * Row of basic_equipment holding one device's ledger entry: codes, name, type and classify codes,
 * location, mining area and production line, manufacturer and dates, users, files, pictures, QR
 * code, tag number, supplier and sort order.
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
@TableName("basic_equipment")
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class Equipment {
    @TableId(value = "ID", type = IdType.AUTO)
    private Long id;

    /**
     * ACTIVATION_DATE and MANUFACTURE_DATE are Strings, so the dates are stored as text, and this
     * class neither parses nor checks them.
     */
    @TableField("ACTIVATION_DATE")
    private String activationDate;

    @TableField("CLASSIFY")
    private Integer classify;

    @TableField("CODE")
    private String code;

    @TableField("DEVICE_CODE")
    private String deviceCode;

    @TableField("ENABLE")
    private Integer enable;

    /**
     * FILES and PICS are single text columns, so several attachments have to share one string.
     */
    @TableField("FILES")
    private String files;

    @TableField("IS_IOT")
    private Integer isIot;

    @TableField("LOCATION")
    private String location;

    @TableField("MAINTAIN_USER_ID")
    private String maintainUserId;

    @TableField("MANUFACTURE_DATE")
    private String manufactureDate;

    @TableField("MANUFACTURER")
    private String manufacturer;

    @TableField("MINING_AREA_ID")
    private String miningAreaId;

    @TableField("NAME")
    private String name;

    @TableField("OPERATE_USER_ID")
    private String operateUserId;

    @TableField("PICS")
    private String pics;

    /**
     * The column here is PRODUCTION_LINE_ID, while the other entities use PRODUCT_LINE_ID.
     */
    @TableField("PRODUCTION_LINE_ID")
    private String productionLineId;

    @TableField("QR_CODE")
    private String qrCode;

    @TableField("STATUS")
    private Integer status;

    @TableField("TAG_NUMBER")
    private String tagNumber;

    @TableField("TYPE")
    private Integer type;

    @TableField("ORDER_FIELD")
    private Integer orderField;

    @TableField("SUPPLIER_ID")
    private Long supplierId;
}
