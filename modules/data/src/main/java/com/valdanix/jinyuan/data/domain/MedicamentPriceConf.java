/*
 * Maps table serv_medicament_price_conf to a MyBatis-Plus entity holding the PAC and PAM unit
 * prices as BigDecimal, along with the creator and creation time. Its setup follows the cost
 * analysis entity, with an auto ID, insert-filled fields and @TableLogic soft deletion. Here the
 * delete flag is an Integer, though, where that entity uses a Boolean.
 */
package com.valdanix.jinyuan.data.domain;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableLogic;
import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * @description PAM/PAC价格配置
 */
@Builder
@Data
@NoArgsConstructor
@AllArgsConstructor
@TableName("serv_medicament_price_conf")
public class MedicamentPriceConf implements Serializable{

    /**
     * This value is checked during Java deserialization, so changing it makes previously
     * serialized instances unreadable.
     */
    private static final long serialVersionUID=1L;

    /**
     * 主键ID
     */
    @TableId(value = "ID", type = IdType.AUTO)
    private Long id;

    /**
     * pac单价
     */
    @TableField("PAC_PRICE")
    private BigDecimal pacPrice;

    /**
     * pam单价
     */
    @TableField("PAM_PRICE")
    private BigDecimal pamPrice;

    /**
     * 创建时间
     */
    @TableField(value = "CREATE_TIME",fill = FieldFill.INSERT)
    private LocalDateTime createTime;

    /**
     * 创建者
     */
    @TableField("CREATOR")
    private String creator;

    /**
     * 是否删除(0: 未删除，1: 已删除)
     */
    @TableField(value = "IS_DELETED",fill = FieldFill.INSERT)
    @TableLogic
    private Integer isDeleted;


}
