/*
 * Row of serv_dosing_warn_conf holding the warning configuration text for one warning type.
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
@TableName("serv_dosing_warn_conf")
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class DosingWarnConf {
    @TableId(value = "ID", type = IdType.AUTO)
    private Long id;

    /**
     * Refers to the id of a DosingAbnormalSetting row; WARNING_TYPE appears in both tables.
     */
    @TableField("DOSING_ABNORMAL_SETTING_ID")
    private Long dosingAbnormalSettingId;

    @TableField("WARNING_CONF")
    private String warningConf;

    @TableField("WARNING_TYPE")
    private Integer warningType;
}
