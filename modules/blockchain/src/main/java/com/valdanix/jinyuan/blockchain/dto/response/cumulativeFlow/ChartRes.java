/*
 * Serializable chart point whose label and value are both strings, so any number formatting
 * happens before it is filled.
 */
package com.valdanix.jinyuan.blockchain.dto.response.cumulativeFlow;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;

import lombok.Data;

/**
 * 折线图的一个点
 */
@Data
public class ChartRes implements Serializable {

    private static final long serialVersionUID = 1L;

    @Schema(description = "横坐标(日期)")
    private String name;

    @Schema(description = "数值")
    private String value;
}
