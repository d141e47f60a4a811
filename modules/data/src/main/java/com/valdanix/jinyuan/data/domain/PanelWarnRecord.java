/*
 * Maps a panel_warn_record row onto MyBatis-Plus. Each row is a warning tied to a mining area, a
 * production line and a process unit, with a time, a numeric source and a description. The
 * database's auto-increment assigns ID. IS_DELETED is the logical-delete flag, so MyBatis-Plus
 * deletes set that flag and its generated queries skip flagged rows. Lombok generates the
 * accessors, the builder and both constructors.
 */
package com.valdanix.jinyuan.data.domain;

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
 * 预警记录(PanelWarnRecord)实体类
 *
 */
@TableName("panel_warn_record")
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class PanelWarnRecord implements Serializable {
    
    /**
     * Pinned at 1 so Java serialization does not derive a version id from the class shape; adding
     * fields alone leaves the id unchanged.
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
     * 生产线ID
     */
    @TableField(value = "PRODUCT_LINE_ID")
    private String productLineId;
    /**
     * 工序ID
     */
    @TableField(value = "PROCESS_UNIT_ID")
    private String processUnitId;
    /**
     * 预警时间
     */
    @TableField(value = "WARN_DATE")
    private LocalDateTime warnDate;
    /**
     * 来源
     */
    @TableField(value = "SOURCE")
    private Integer source;
    /**
     * 描述
     */
    @TableField(value = "DESCRIPTION")
    private String description;
    /**
     * 删除标记
     */
    @TableField(value = "IS_DELETED", fill = FieldFill.INSERT)
    @TableLogic
    private Integer isDeleted;
    
}
