/*
 * Maps one row of patrol_job_object to a Lombok bean. Besides the shared id, tenant, fill-managed
 * timestamps and logical-delete flag, it carries a name and code, big and small type ids, a parent
 * id, a state, location text, mine and production line ids, a beacon id, file and QR file ids, and
 * maintenance and repair times.
 */
package com.valdanix.jinyuan.patrol.domain;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableLogic;
import com.baomidou.mybatisplus.annotation.TableName;
import java.time.LocalDateTime;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 作业对象
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@TableName("patrol_job_object")
public class JobObject {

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
    private String name;
    private String code;
    /**
     * smallTypeId and bigTypeId are both Long, the type of JobObjectType.id; nothing here checks
     * that the small type belongs to the big one.
     */
    private Long smallTypeId;
    private Long bigTypeId;
    private Long parentId;
    private Integer state;
    private String remark;
    private String mineId;
    private String productionLineId;
    private String beaconId;
    private String fileIds;
    private String qrFileId;
    private Integer formSrc;
    private String relationCode;
    private String groupCode;
    private String location;
    private LocalDateTime maintainTime;
    private LocalDateTime repairTime;
}
