/*
 * Carries one date's comparison of averaged outlet water readings with laboratory results for SS,
 * pH and turbidity, each group ending in an error percentage. Every value is a String, so the
 * producer decides formatting and units. Lombok generates the accessors, builder and constructors.
 */
package com.valdanix.jinyuan.data.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.tags.Tag;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 用户个人通信录返回参数
 *
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
@Builder
@Tag(name = "用户个人通信录返回")
public class UserAddressBookDTO {

    /**
     * The date is kept as text rather than a date type, so its format is whatever the producer
     * writes.
     */
    @Schema(description = "日期")
    private String totalDate;
    /**
     * 出水水质(SS)
     */
    @Schema(description = "出水水质(SS)平均值")
    private String outWaterQuality;

    /**
     * 实验室检测结果(SS)
     */
    @Schema(description = "实验室检测结果(SS)")
    private String labSsResult;

    /**
     * 误差范围
     */
    @Schema(description = "SS误差值%")
    private String ssErrorVal;

    /**
     * 出水水质(PH)
     */
    @Schema(description = "PH平均值")
    private String outWaterPH;

    /**
     * 实验室检测结果(PH)
     */
    @Schema(description = "实验室检测结果(PH)")
    private String labPhResult;

    /**
     * 误差范围(PH)
     */
    @Schema(description = "PH误差值%")
    private String phErrorVal;


    /**
     * 出水浊度平均值
     */
    @Schema(description = "浊度平均值")
    private String outWaterZd;

    /**
     * 实验室检测结果(浊度)
     */
    @Schema(description = "实验室检测结果(浊度)")
    private String labZdResult;

    /**
     * 误差范围(浊度)
     */
    @Schema(description = "浊度误差值%")
    private String zdErrorVal;


}
