package com.valdanix.jinyuan.imms.data;

import java.util.List;

import lombok.Data;

/**
 * 因子数据内容组
 *
 */
@Data
public class FactorDataGroup {

    /**
     * 因子编码
     */
    private String factorCode;

    /**
     * 因子id
     */
    private Long factorId;

    /**
     * 设备因子编码
     */
    private String deviceFactorCode;

    /**
     * 延迟时间
     */
    private Integer delayTime;

    /**
     * 计算类型 1.求和 2.平均，默认求和
     */
    private Integer calculateType;

    /**
     * 数据源个数
     */
    private Integer dataSourceNum;

    /**
     * 因子某个时间点的数据
     */
    private List<FactorData> dataList;




}
