/*
 * One line of an in-store order: the consumable received and its quantity.
 */
package com.valdanix.jinyuan.consumable.domain;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;

import lombok.Data;

/**
 * 耗材入库明细
 */
@Data
@TableName("serv_consumable_in_store_detail")
public class ConsumableInStoreDetail implements Serializable {

    @TableId(type = IdType.AUTO)
    private Long id;

    /**
     * Parent order id; MyBatis-Plus derives the column name from this field name, so renaming the
     * field changes the column it maps to.
     */
    private Long consumableIdStoreId;

    private Long consumableId;

    private Integer quantity;

    private String remark;
}
