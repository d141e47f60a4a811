/*
 * Maps a running record for an equipment code to table serv_running_record_data for MyBatis-Plus
 * and to MongoDB collection equipment_running_record for Spring Data. Start, end and create times
 * are strings, which TimeUtils parses and formats with the yyyy-MM-dd HH:mm:ss pattern.
 */
package com.valdanix.jinyuan.equipment.domain;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.baomidou.mybatisplus.annotation.FieldFill;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import org.springframework.data.mongodb.core.mapping.Document;

@Data
@TableName("serv_running_record_data")
@Document("equipment_running_record")
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class RunningRecordData {
    @TableId(value = "ID", type = IdType.AUTO)
    private String id;

    @TableField("CODE")
    private String code;

    @TableField("DURATION")
    private Long duration;

    @TableField("END_TIME")
    private String endTime;

    @TableField("IF_MANUAL")
    private Integer ifManual;

    @TableField("START_STOP_STATUS")
    private Integer startStopStatus;

    @TableField("START_TIME")
    private String startTime;

    @TableField("STATUS")
    private Integer status;

    @TableField(value = "CREATE_TIME", fill = FieldFill.INSERT)
    private String createTime;

    /**
     * The only field with no column annotation, so MyBatis-Plus maps it by its default naming.
     */
    private String faultReason;
}
