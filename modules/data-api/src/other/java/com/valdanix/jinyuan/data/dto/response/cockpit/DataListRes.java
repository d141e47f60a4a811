/*
 * Serializable name/value item for cockpit lists, carrying a value and its rate, a factor type
 * code, and month-on-month and year-on-year comparisons. Every field except the factor type is
 * text.
 */
package com.valdanix.jinyuan.data.dto.response.cockpit;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;

import lombok.Data;

@Data
@Schema(description = "数值返回")
public class DataListRes implements Serializable{

    /**
     *  数值
     */
    @Schema(description = "数值")
    private String value;

    /**
     *  数值比例
     */
    @Schema(description = "数值比例")
    private String valueRate;

    /**
     * 名称
     */
    @Schema(description = "名称")
    private String name;

    /**
     * 因子类型 详见FactorTypeEnum
     */
    @Schema(description = "因子类型 详见FactorTypeEnum")
    private Integer factorType;

    /**
     * Each comparison is a pair: qoq holds the amount and qoqRate the percentage, and yoy and
     * yoyRate follow the same pattern year-on-year.
     */
    @Schema(description = "环比数量")
    private String qoq;
    @Schema(description = "环节百分比")
    private String qoqRate;
    @Schema(description = "同比数量")
    private String yoy;
    @Schema(description = "同比百分比")
    private String yoyRate;
}
