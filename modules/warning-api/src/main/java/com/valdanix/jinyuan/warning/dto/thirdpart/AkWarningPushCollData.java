/*
 * Carries one measurement point's reading within an alarm push: point and device identifiers,
 * collection and upload times, the measured value with related sensor readings, and nested alarm
 * limits and waveform data. Lombok's @Data generates the accessors, equals, hashCode and toString,
 * so the fields are the whole shape that Jackson reads and writes.
 */
package com.valdanix.jinyuan.warning.dto.thirdpart;

import com.fasterxml.jackson.annotation.JsonFormat;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Date;
import java.util.List;

import lombok.Data;

/**
 * 安康报警数据推送
 */
@Data
@Schema(description = "安康报警数据推送")
public class AkWarningPushCollData {

    @Schema(description = "PushData实体唯一标识")
    private String recordLab;

    @Schema(description = "测点ID")
    private String itemGuid;

    @Schema(description = "测点名称")
    private String itemName;

    @Schema(description = "测点编码")
    private String itemCode;

    @Schema(description = "设备ID")
    private String deviceGuid;

    @Schema(description = "设备名称")
    private String deviceName;

    @Schema(description = "设备编码")
    private String deviceCode;

    /**
     * Jackson parses and writes this as text in the pattern yyyy-MM-dd HH:mm:ss, which has no zone
     * and no milliseconds; text in any other shape fails to parse.
     */
    @Schema(description = "采集时间")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Date acqDateTime;

    @Schema(description = "上传时间")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Date uploadDateTime;

    /**
     * The grade stays free text, so values outside the four listed grades are not rejected here.
     */
    @Schema(description = "异常等级：正常、预警、警告、危险")
    private String alarmGradeStr;

    @Schema(description = "传感器通道")
    private String channelHdid;

    /**
     * The numeric fields use wrapper types, so a key missing from the JSON stays null rather than
     * becoming zero.
     */
    @Schema(description = "测量值")
    private Float result;

    @Schema(description = "数据单位")
    private String unit;

    @Schema(description = "转速")
    private Float rpm;

    @Schema(description = "信号强度")
    private Float rssi;

    @Schema(description = "槽类型")
    private Integer slotType;

    @Schema(description = "上传时间间隔")
    private Integer uploadIntervalTime;

    @Schema(description = "传感器电量")
    private Float batteryEnergy;

    @Schema(description = "备注")
    private String remarks;

    /**
     * This stays null when the key is absent and is not replaced by an empty list.
     */
    @Schema(description = "报警级别集合")
    private List<AkWarningPushAlarmDTO> alarmLimit;

    @Schema(description = "波形信息实体")
    private AkWarningWaveformDataDTO waveformData;
}
