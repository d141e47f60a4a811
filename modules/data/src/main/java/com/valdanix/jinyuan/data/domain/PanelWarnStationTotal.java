/*
 * MyBatis-Plus entity for table panel_warn_station_total: each row holds a display name and a
 * display value, both strings, keyed by mining-area, product-line and process-unit ids. The
 * database assigns the auto-increment ID on insert. IS_DELETED is a logical-delete flag, so
 * MyBatis-Plus deletes become updates of that column and its queries skip flagged rows. Its
 * insert-time value is left to a configured fill handler.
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
 * 厂站报警次数汇总(PanelWarnStationTotal)实体类
 */
@TableName("panel_warn_station_total")
@Data
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class PanelWarnStationTotal implements Serializable {
    /**
     * Fixed at 1 so that serialized copies stay readable only while this value is left unchanged.
     */
    private static final long serialVersionUID = 1L;

    /**
     * ID
     */
    @TableId(value = "ID", type = IdType.AUTO)
    private Long id;
    /**
     * 矿区id
     */
    @TableField("MINING_AREA_ID")
    private String miningAreaId;
    /**
     * 产品线id
     */
    @TableField("PRODUCT_LINE_ID")
    private String productLineId;
    /**
     * 工艺单元id
     */
    @TableField("PROCESS_UNIT_ID")
    private String processUnitId;
    /**
     * 显示名称
     */
    @TableField("SHOW_NAME")
    private String showName;
    /**
     * 显示数值
     */
    @TableField("SHOW_VALUE")
    private String showValue;
    /**
     * 是否删除
     */
    @TableField(value = "IS_DELETED", fill = FieldFill.INSERT)
    @TableLogic
    private Integer isDeleted;

}
