/*
 * Header of a consumable purchase order in serv_purchase_consumable: its code, title, mining area,
 * date, person in charge, type and description, plus the tenant, org and user, the workflow
 * instance, and the approval and revoke state.
 */
package com.valdanix.jinyuan.consumable.domain;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.Data;

/**
 * 耗材采购单
 */
@Data
@TableName("serv_purchase_consumable")
public class PurchaseConsumable implements Serializable {

    @TableId(type = IdType.AUTO)
    private Long id;

    private String code;

    private String title;

    private String miningAreaId;

    /**
     * Stored as a String, not a date type, and copied the same way into PurchaseConsumablePage.
     */
    private String purchaseDate;

    private String inChargeUser;

    private Integer type;

    private String description;

    private String tenantId;

    private String orgId;

    private String userId;

    private String instanceId;

    /**
     * Integer status; PurchaseStatusEnum lists codes 1 to 4.
     */
    private Integer status;

    private Integer isPass;

    private Integer isRevoke;

    private String revokeUser;

    private LocalDateTime revokeTime;

    private Integer sign;

    private LocalDateTime createTime;

    private LocalDateTime updateTime;
}
