/*
 * Maps a panel_warn_station_rank row onto MyBatis-Plus, pairing a process unit in a mining area
 * with a display string and an integer rank position. ID comes from database auto-increment.
 * IS_DELETED is the logical-delete flag and is marked for automatic fill on insert, so callers
 * need not set it.
 */
package com.valdanix.jinyuan.data.domain;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableLogic;
import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * (PanelWarnStationRank)实体类
 *
 */
@TableName("panel_warn_station_rank")
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class PanelWarnStationRank implements Serializable {
    
    /**
     * Fixed at 1, so deserialization accepts streams written by any build whose fields remain
     * compatible.
     */
    private static final long serialVersionUID = 1L;
    /**
     * 主键
     */
    @TableId(value = "ID", type = IdType.AUTO)
    private Long id;
    /**
     * 矿区ID
     */
    @TableField(value = "MINING_AREA_ID")
    private String miningAreaId;
    /**
     * 工序ID
     */
    @TableField(value = "PROCESS_UNIT_ID")
    private String processUnitId;
    /**
     * 显示值
     */
    @TableField(value = "SHOW_VALUE")
    private String showValue;
    /**
     * 位次
     */
    @TableField(value = "RANK_ORDER")
    private Integer rankOrder;
    /**
     * 删除标记
     */
    @TableField(value = "IS_DELETED", fill = FieldFill.INSERT)
    @TableLogic
    private Integer isDeleted;
    
}
