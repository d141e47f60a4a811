/*
 * Row of serv_dosing_abnormal_setting: a warning type applied to an application object in a mining
 * area and product line, switched on or off by a Boolean status.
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
@TableName("serv_dosing_abnormal_setting")
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class DosingAbnormalSetting {
    @TableId(value = "ID", type = IdType.AUTO)
    private Long id;

    @TableField("MINING_AREA_ID")
    private String miningAreaId;

    @TableField("APPLICATION_OBJECT")
    private String applicationObject;

    @TableField("PRODUCT_LINE_ID")
    private String productLineId;

    /**
     * Unlike the integer status codes of the other entities, this status is a Boolean and holds
     * only true, false or null.
     */
    @TableField("STATUS")
    private Boolean status;

    @TableField("WARNING_TYPE")
    private Integer warningType;
}
