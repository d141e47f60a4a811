/*
 * Response model for the instrument detail view. It extends InstrumentPageRes with mining area,
 * production line, location, maker, contact, ordering and IoT fields. Lombok @Data generates the
 * accessors for all of them.
 */
package com.valdanix.jinyuan.equipment.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.LocalDateTime;

import lombok.Data;

@Schema(description = "仪表详情返回")
@Data
public class InstrumentDetailRes extends InstrumentPageRes {

    @Schema(description = "所属矿区")
    private String miningAreaId;

    @Schema(description = "所属产线")
    private String productionLineId;

    @Schema(description = "安装位置")
    private String location;

    @Schema(description = "安装位置名称")
    private String locationName;

    @Schema(description = "性能参数")
    private String functionParam;

    @Schema(description = "生产厂家")
    private String manufacturer;

    /**
     * The activation date is kept as plain text and is not parsed, unlike createTime, which is a
     * LocalDateTime.
     */
    @Schema(description = "启用日期")
    private String activationDate;

     @Schema(description = "联系方式")
    private String phone;

    @Schema(description = "排序")
    private Integer orderField;

    @Schema(description = "创建时间")
    private LocalDateTime createTime;

    @Schema(description = "关联设备名称")
    private String equipmentName;

    /**
     * Lombok keeps the capital letter in the accessor names, giving getChargerUser and
     * setChargerUser.
     */
    @Schema(description = "仪表负责人")
    private String ChargerUser;


    @Schema(description = "仪表负责人名称")
    private String ChargerUserName;

    @Schema(description = "因子名称")
    private String factorName;

    /**
     * This field has the same schema label as orderField, so only the field name tells the two
     * apart.
     */
    @Schema(description = "排序")
    private Integer showOrderField;

    @Schema(description = "仪表单位")
    private String instrumentUnit;

    @Schema(description = "物联编码")
    private String deviceCode;
}
