/*
 * Stock row for a warehouse and medicament within a mining area; the supplier is recorded as well.
 */
package com.valdanix.jinyuan.medicament.domain;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.Data;

/**
 * 药剂库存：每个仓库每种药剂一行
 */
@Data
@TableName("serv_medicament_resource")
public class MedicamentResource implements Serializable {

    @TableId(type = IdType.AUTO)
    private Long id;

    private String miningAreaId;

    private Long warehouseId;

    private Long medicamentId;

    private Long supplierId;

    /**
     * quantity, storeQuantityTotal and stayQuantity are three separate Double columns. An update
     * that changes one does not change the others unless they are set explicitly.
     */
    private Double quantity;

    private Double storeQuantityTotal;

    private Double stayQuantity;

    private LocalDateTime createTime;

    private LocalDateTime updateTime;
}
