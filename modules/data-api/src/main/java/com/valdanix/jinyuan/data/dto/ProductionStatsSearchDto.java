package com.valdanix.jinyuan.data.dto;

import lombok.Data;

/**
 * 生厂统计搜索 dto
 */
@Data
public class ProductionStatsSearchDto {
    // 检测年份
    String assayYear;

    // 分组字段
    String groupField;

    // 厂区
    String miningAreaId;

    // 产线
    String productLineId;

    // 进水悬浮物
    Double inSs;

    // 进水浊度
    Double inZd;

    // 进水污度
    Double inWd;

    // 进水PH
    Double inPh;

    // 出水悬浮物
    Double outSs;

    // 出水浊度
    Double outZd;

    // 出水污度
    Double outWd;
    // 出水PH
    Double outPh;

    // PAC
    Double pac;

    // PAM
    Double pam;
}
