/*
 * Stock row in serv_consumable_resource, one per warehouse and consumable according to the class
 * comment. It holds the current quantity, a running total and stayQuantity.
 */
package com.valdanix.jinyuan.consumable.domain;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.Data;

/**
 * 耗材库存：每个仓库每种耗材一行
 */
@Data
@TableName("serv_consumable_resource")
public class ConsumableResource implements Serializable {

    @TableId(type = IdType.AUTO)
    private Long id;

    private String miningAreaId;

    private Long warehouseId;

    /**
     * Together with warehouseId, this identifies the stock row; the database generates the id
     * separately.
     */
    private Long consumableId;

    private Integer quantity;

    private Integer storeQuantityTotal;

    private Integer stayQuantity;

    private LocalDateTime createTime;

    private LocalDateTime updateTime;
}
