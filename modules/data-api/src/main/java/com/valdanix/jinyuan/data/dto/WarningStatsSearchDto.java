package com.valdanix.jinyuan.data.dto;

import lombok.Data;

/**
 * 预警统计参数类
 */
@Data
public class WarningStatsSearchDto {
    /** 报警时间 */
    String assayYear;
    /** 分组字段 */
    String groupField;
    /** 事件所属矿区 */
    String miningAreaId;
    /** 事件所属产线 */
    String productLineId;
    /** 事件所属工序 */
    String processUnitId;
    /** 同意事件数量 */
    Integer agreeEventNum;
    /** 拒绝事件数量 */
    Integer refuseEventNum;
    /** 处置中事件数量 */
    Integer processingEventNum;
    /** 完结事件数量 */
    Integer expiredEventNum;
    /** 预警总数 */
    Integer warningNum;
    /** 解除预警数 */
    Integer relieveWarningNum;
    /** 持续预警数 */
    Integer persistWarningNum;
    /** 预警总时长 */
    Integer warnDurationSum;
    /** 最长预警时长 */
    Integer maxWarnDuration;
    /** 最短预警时长 */
    Integer minWarnDuration;
}
