/*
 * Stock movement log row: the resource, consumable and warehouse involved, the business document
 * behind the movement, the operation type, the quantity moved, the resulting stock figures and the
 * operator.
 */
package com.valdanix.jinyuan.consumable.domain;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.Data;

/**
 * 耗材库存操作记录
 */
@Data
@TableName("serv_consumable_operate_record")
public class ConsumableOperateRecord implements Serializable {

    @TableId(type = IdType.AUTO)
    private Long id;

    private Long consumableResourceId;

    private Long consumableId;

    private Long warehouseId;

    private Long businessId;

    /**
     * Operation type code; OperateTypeEnum defines 1 in-store, 2 out-store and 3 return.
     */
    private Integer type;

    private Integer quantity;

    private Integer storeQuantity;

    private Integer storeQuantityTotal;

    private String userId;

    private LocalDateTime operateTime;

    private LocalDateTime createTime;
}
