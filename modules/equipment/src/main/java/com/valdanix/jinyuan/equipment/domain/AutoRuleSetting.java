/*
 * Row of serv_auto_rule_setting: a named, coded rule for a control scene in a mining area and
 * product line, with integer enable and status codes.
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
@TableName("serv_auto_rule_setting")
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class AutoRuleSetting {
    @TableId(value = "ID", type = IdType.AUTO)
    private Long id;

    @TableField("CODE")
    private String code;

    @TableField("CONTROL_SCENE")
    private Integer controlScene;

    @TableField("IS_ENABLE")
    private Integer isEnable;

    @TableField("MINING_AREA_ID")
    private String miningAreaId;

    @TableField("NAME")
    private String name;

    @TableField("PRODUCT_LINE_ID")
    private String productLineId;

    @TableField("STATUS")
    private Integer status;

    /**
     * CREATOR and UPDATOR have no fill rule, so the MetaObjectHandler never sets them and callers
     * must supply both.
     */
    @TableField("CREATOR")
    private String creator;

    @TableField("UPDATOR")
    private String updator;
}
