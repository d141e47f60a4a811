/*
 * Groups one factor's collected FactorData list with its ids, delay time, source count and
 * calculation type so it can be handled as a unit.
 */
package com.valdanix.jinyuan.imms.data;

import java.util.List;

import lombok.Data;

@Data
public class FactorDataGroup {
    private String factorCode;
    private Long factorId;
    private String deviceFactorCode;
    private Integer delayTime;
    /**
     * 计算类型 1.求和 2.平均
     */
    private Integer calculateType;
    private Integer dataSourceNum;
    private List<FactorData> dataList;

}
