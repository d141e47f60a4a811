/*
 * Maps serv_purchase_equipment rows: a titled purchase with its code, mining area, organization, a
 * user ID and a user in charge, a status code, a purchase date and an instance ID, plus
 * fill-managed create and update times. PurchaseEquipmentDetail carries a Long PURCHASE_ID of the
 * same type as this ID.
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
@TableName("serv_purchase_equipment")
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class PurchaseEquipment {
    @TableId(value = "ID", type = IdType.AUTO)
    private Long id;

    @TableField("CODE")
    private String code;

    @TableField(value = "CREATE_TIME", fill = FieldFill.INSERT)
    private LocalDateTime createTime;

    @TableField("IN_CHARGE_USER")
    private String inChargeUser;

    @TableField("INSTANCE_ID")
    private String instanceId;

    @TableField("MINING_AREA_ID")
    private String miningAreaId;

    /**
     * Plain text, not a date type, so its format is whatever callers store and it sorts as a
     * string.
     */
    @TableField("PURCHASE_DATE")
    private String purchaseDate;

    @TableField("STATUS")
    private Integer status;

    @TableField("USER_ID")
    private String userId;

    @TableField("ORG_ID")
    private String orgId;

    @TableField(value = "UPDATE_TIME", fill = FieldFill.INSERT_UPDATE)
    private LocalDateTime updateTime;

    @TableField("TITLE")
    private String title;
}
