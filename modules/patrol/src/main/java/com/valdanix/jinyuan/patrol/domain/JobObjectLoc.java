/*
 * Maps one row of patrol_job_object_loc to a Lombok bean that pairs a job object id with a JTS
 * Geometry, which GeometryTypeHandler converts to and from the column.
 */
package com.valdanix.jinyuan.patrol.domain;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableLogic;
import com.valdanix.jinyuan.patrol.config.GeometryTypeHandler;
import com.baomidou.mybatisplus.annotation.TableName;
import java.time.LocalDateTime;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import org.locationtech.jts.geom.Geometry;

/**
 * 作业对象的空间位置
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@TableName(value = "patrol_job_object_loc", autoResultMap = true)
public class JobObjectLoc {

    @TableId(type = IdType.AUTO)
    private Long id;
    private String tenantId;
    @TableField(fill = FieldFill.INSERT)
    private LocalDateTime createTime;
    @TableField(fill = FieldFill.INSERT_UPDATE)
    private LocalDateTime updateTime;
    @TableLogic
    @TableField(fill = FieldFill.INSERT)
    private Boolean deleted;
    private Long jobObjectId;
    /**
     * autoResultMap = true on the class makes MyBatis-Plus apply this handler when it reads rows
     * through its generated result map; without that flag the handler would be used only on
     * writes.
     */
    @TableField(typeHandler = GeometryTypeHandler.class)
    private Geometry loc;
}
