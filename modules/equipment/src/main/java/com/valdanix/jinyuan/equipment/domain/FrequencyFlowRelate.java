/*
 * Maps serv_frequency_flow_relate rows that pair a whole-number frequency with a flow value for
 * one dosage pump code, scoped by product line and mining area.
 */
package com.valdanix.jinyuan.equipment.domain;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@TableName("serv_frequency_flow_relate")
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class FrequencyFlowRelate {
    @TableId(value = "ID", type = IdType.AUTO)
    private Long id;

    @TableField("DOSAGE_PUMP_CODE")
    private String dosagePumpCode;

    @TableField("FLOW")
    private Double flow;

    /**
     * Integer while FLOW is Double, so frequencies are stored only as whole numbers.
     */
    @TableField("FREQUENCY")
    private Integer frequency;

    @TableField("PRODUCT_LINE_ID")
    private String productLineId;

    @TableField("MINING_AREA_ID")
    private String miningAreaId;
}
