/*
 * Header of an out-store order in serv_consumable_out_store. It has the same shape as
 * ConsumableInStore, minus the purchase link and plus a consequence field, and holds the tenant,
 * org, user, workflow instance, and approval and revoke state. The database generates the id.
 */
package com.valdanix.jinyuan.consumable.domain;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.Data;

/**
 * 耗材出库单
 */
@Data
@TableName("serv_consumable_out_store")
public class ConsumableOutStore implements Serializable {

    @TableId(type = IdType.AUTO)
    private Long id;

    private String code;

    private String miningAreaId;

    private Long warehouseId;

    private String operateUser;

    private String phone;

    private String remark;

    private String pic;

    private String file;

    private LocalDateTime outStoreTime;

    /**
     * Integer code with no meaning defined in this class.
     */
    private Integer consequence;

    private String tenantId;

    private String orgId;

    private String userId;

    private String instanceId;

    private Integer status;

    private Integer isPass;

    private Integer isRevoke;

    private String revokeUser;

    private LocalDateTime revokeTime;

    private Integer sign;

    private LocalDateTime createTime;

    private LocalDateTime updateTime;
}
