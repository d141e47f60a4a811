/*
 * Maps serv_inout_water_record rows that tie a description and a before and after value to a Long
 * condition ID.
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
@TableName("serv_inout_water_record")
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class InoutWaterRecord {
    @TableId(value = "ID", type = IdType.AUTO)
    private Long id;

    @TableField("CONDITION_ID")
    private Long conditionId;

    @TableField("DESCRIPTION")
    private String description;

    /**
     * Both values are kept as text, so code that compares them as numbers has to parse them first.
     */
    @TableField("POST_VAL")
    private String postVal;

    @TableField("PRE_VAL")
    private String preVal;
}
