/*
 * One stock movement for a medicament in a warehouse. It is linked to a stock row through
 * medicamentResourceId and to another record through businessId, and its kind is held in type.
 */
package com.valdanix.jinyuan.medicament.domain;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.Data;

/**
 * 药剂库存操作记录
 */
@Data
@TableName("serv_medicament_operate_record")
public class MedicamentOperateRecord implements Serializable {

    @TableId(type = IdType.AUTO)
    private Long id;

    private Long medicamentResourceId;

    private Long medicamentId;

    private Long warehouseId;

    private Long businessId;

    private Integer type;

    private Double quantity;

    /**
     * storeQuantity and storeQuantityTotal are stored on each record beside quantity, rather than
     * derived later from other records.
     */
    private Double storeQuantity;

    private Double storeQuantityTotal;

    private String userId;

    private LocalDateTime operateTime;

    private LocalDateTime createTime;
}
