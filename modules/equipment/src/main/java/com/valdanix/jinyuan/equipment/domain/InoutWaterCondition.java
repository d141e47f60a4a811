/*
 * MyBatis-Plus entity for the serv_inout_water_condition table, holding a water-release condition
 * scoped by mining area, product line and process unit. The pre-condition, predicted liquid level
 * change and post-condition are stored as free text, and serialNo gives their sequence. The
 * database assigns the ID, and createTime and deleted are marked for filling on insert by a
 * MyBatis-Plus meta-object handler. @TableLogic turns MyBatis-Plus deletes into updates of
 * IS_DELETED and makes its queries skip rows flagged as deleted.
 */
package com.valdanix.jinyuan.equipment.domain;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableLogic;
import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * <p>
 * 地下发水条件
 * </p>
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@TableName("serv_inout_water_condition")
public class InoutWaterCondition implements Serializable {
    /**
     * Fixed at 1, so serialized instances stay readable after fields change. Change it only when
     * older serialized forms must be rejected.
     */
    private static final long serialVersionUID = 1L;
    /**
     * 地下发水条件id
     */
    @TableId(value = "ID", type = IdType.AUTO)
    private Long id;
    /**
     * 矿区id
     */
    @TableField(value = "MINING_AREA_ID")
    private String miningAreaId;
    /**
     * 产品线id
     */
    @TableField(value = "PRODUCT_LINE_ID")
    private String productLineId;
    /**
     * 工序id
     */
    @TableField(value = "PROCESS_UNIT_ID")
    private String processUnitId;
    /**
     * 发水前置条件
     */
    @TableField(value = "PRECONDITION")
    private String precondition;

    /**
     * 预计液位变化
     */
    @TableField(value = "PREDICTIVE_LIQUID_LEVEL")
    private String predictiveLiquidLevel;

    /**
     * 发水后置条件
     */
    @TableField(value = "POST_CONDITION")
    private String postCondition;


    /**
     * 序号
     */
    @TableField(value = "SERIAL_NO")
    private Integer serialNo;

    /**
     * 创建时间
     */
    @TableField(value = "CREATE_TIME", fill = FieldFill.INSERT)
    private LocalDateTime createTime;


    /**
     * 是否删除
     */
    @TableField(value = "IS_DELETED", fill = FieldFill.INSERT)
    @TableLogic
    private Boolean deleted;

}
