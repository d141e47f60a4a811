/*
 * Model inputs made of three nullable numeric variables plus a free-form map of further named
 * formula parameters.
 */
package com.valdanix.jinyuan.imms.fitting;

import java.util.Map;

import lombok.Data;

/**
 * 模型的一组自变量 x1、x2、x3, 及自定义公式用到的其它参数
 */
@Data
public class FittingData {

    private Double x1;

    private Double x2;

    private Double x3;

    private Map<String, Object> params;
}
