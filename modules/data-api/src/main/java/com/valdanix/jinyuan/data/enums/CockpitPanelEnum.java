/*
 * Catalogues the panels shown on each cockpit page, tagging every panel with its page, a code, a
 * display name, a ConfWayEnum style that says how it is configured, and its position on that page.
 * Callers get one page's panels with getPanelsByPageSignEnum or find panels by display name with
 * getPanelByName. Both methods scan every constant in declaration order and return a new list on
 * each call.
 */
package com.valdanix.jinyuan.data.enums;

import java.util.ArrayList;
import java.util.List;

import static com.valdanix.jinyuan.data.enums.CockpitPageSignEnum.COCKPIT;
import static com.valdanix.jinyuan.data.enums.CockpitPageSignEnum.MONITOR_WARN;
import static com.valdanix.jinyuan.data.enums.CockpitPageSignEnum.REAL_WARN;
import static com.valdanix.jinyuan.data.enums.CockpitPageSignEnum.TOTAL_ANALYSIS;
import static com.valdanix.jinyuan.data.enums.ConfWayEnum.CUSTOM;
import static com.valdanix.jinyuan.data.enums.ConfWayEnum.KV;
import static com.valdanix.jinyuan.data.enums.ConfWayEnum.MINING_AREA;
import static com.valdanix.jinyuan.data.enums.ConfWayEnum.MINING_AREA_DATE;
import static com.valdanix.jinyuan.data.enums.ConfWayEnum.MINING_AREA_PRODUCT_LINE;

public enum CockpitPanelEnum {
    /**
     * Constructor arguments are page, panel code, display name, configuration style and position
     * within the page; the trailing comments name the configuration style.
     */
    BASIC_INFO(COCKPIT, "BASIC_INFO", "基础信息",KV,1),//key value
    SYSTEM_INTRODUCE(COCKPIT, "SYSTEM_INTRODUCE", "系统介绍",KV,2),//key value
    ASSET_TOTAL(COCKPIT, "ASSET_TOTAL", "资产统计",KV,3),//key value
    KEY_INDICATORS(COCKPIT, "KEY_INDICATORS", "关键指标", ConfWayEnum.DATE,4),//date
    SITUATIONAL_AWARENESS(COCKPIT, "SITUATIONAL_AWARENESS", "态势概览", ConfWayEnum.DATE,5),
    /**
     * This is the only panel configured by mining area, production line and inflow or outflow
     * together.
     */
    INOUT_WATER_REAL(COCKPIT, "INOUT_WATER_REAL", "进出水实时监测", ConfWayEnum.MINING_AREA_PRODUCT_LINE_INOUT,6),
    RUNNING_STANDING_BOOK(COCKPIT, "RUNNING_STANDING_BOOK", "今日运行台账", ConfWayEnum.MINING_AREA,7),
    WARNING_NUM(COCKPIT, "WARNING_NUM", "报警总数", ConfWayEnum.KV,8),
    WARNING_TOTAL(COCKPIT, "WARNING_TOTAL", "报警统计", ConfWayEnum.MINING_AREA_DATE,9),
    TODAY_TASK_TOTAL(COCKPIT, "TODAY_TASK_TOTAL", "今日任务统计", ConfWayEnum.KV,10),



    /**
     * Positions restart at 1 for each page, so order is unique only within one page: BASIC_INFO
     * and MINING_AREA_INTRODUCE both hold 1.
     */
    MINING_AREA_INTRODUCE(MONITOR_WARN, "MINING_AREA_INTRODUCE", "矿区介绍", ConfWayEnum.MINING_AREA,1),
    WARN_SITUATIONAL_AWARENESS(MONITOR_WARN, "WARN_SITUATIONAL_AWARENESS", "态势概览", ConfWayEnum.MINING_AREA_DATE,2),
    FACT_IN_WATER(MONITOR_WARN, "FACT_IN_WATER", "实际进水", MINING_AREA_PRODUCT_LINE,3),
    FACT_OUT_WATER(MONITOR_WARN, "FACT_OUT_WATER", "实际出水", MINING_AREA_PRODUCT_LINE,4),
    /**
     * panelCode need not equal the constant name, as here, so code that looks a panel up by its
     * code must compare against panelCode rather than name().
     */
    MEDICAL_MODEL(MONITOR_WARN, "MEDICAL_MODE", "加药模型", MINING_AREA_PRODUCT_LINE,5),
    OUT_WATER_QUALITY_PREDICT(MONITOR_WARN, "OUT_WATER_QUALITY_PREDICT", "出水水质预测", MINING_AREA_PRODUCT_LINE,6),
    POINT_CONF(MONITOR_WARN, "POINT_CONF", "三维图点位", CUSTOM,7),

    WARN_TYPE_TOTAL(REAL_WARN, "WARN_TYPE_TOTAL", "报警类型统计", MINING_AREA_DATE,1),
    WARN_STATION_RANK(REAL_WARN, "WARN_STATION_RANK", "报警站点排名", ConfWayEnum.CUSTOM,2),
    WARN_STATE(REAL_WARN, "WARN_STATE", "报警态势", MINING_AREA_DATE,3),
    WARN_MERRY_GO_ROUND(REAL_WARN, "WARN_MERRY_GO_ROUND", "报警跑马灯", ConfWayEnum.CUSTOM,4),
    WARN_STATION_TOTAL(REAL_WARN, "WARN_STATION_TOTAL", "站点报警统计", ConfWayEnum.CUSTOM,5),
    DEAL_WARN_TOTAL(REAL_WARN, "DEAL_WARN_TOTAL", "处理统计", MINING_AREA_DATE,6),
    WARN_RECORD(REAL_WARN, "WARN_RECORD", "报警记录", ConfWayEnum.CUSTOM,7),
    EVENT_RECORD(REAL_WARN, "EVENT_RECORD", "事件记录", MINING_AREA_DATE,8),

    PRODUCE_DATA(TOTAL_ANALYSIS, "PRODUCE_DATA", "生产数据", MINING_AREA_DATE,1),
    RUNNING_DATA(TOTAL_ANALYSIS, "RUNNING_DATA", "运行数据", MINING_AREA_DATE,2),
    BUSINESS_DATA(TOTAL_ANALYSIS, "BUSINESS_DATA", "业务数据", MINING_AREA,3),
    ANALYSIS_SITUATIONAL_AWARENESS(TOTAL_ANALYSIS, "ANALYSIS_SITUATIONAL_AWARENESS", "态势概览", ConfWayEnum.MINING_AREA_DATE,4),
    OUT_WATER_ANALYSIS(TOTAL_ANALYSIS, "OUT_WATER_ANALYSIS", "出水水质监测分析", ConfWayEnum.CUSTOM,5),
    TASK_TOTAL(TOTAL_ANALYSIS, "TASK_TOTAL", "任务统计", ConfWayEnum.CUSTOM,6),
    ANALYSIS_BASIC_INFO(TOTAL_ANALYSIS, "ANALYSIS_BASIC_INFO", "基础信息", ConfWayEnum.MINING_AREA,7),
    /**
     * This is the only panel configured by mining area, production line and date together.
     */
    PRODUCE_LINE_ANALYSIS(TOTAL_ANALYSIS, "PRODUCE_LINE_ANALYSIS", "生产线运行分析", ConfWayEnum.MINING_AREA_PRODUCT_LINE_DATE,8),
    EQUIP_STANDING_BOOK(TOTAL_ANALYSIS, "EQUIP_STANDING_BOOK", "资产统计", ConfWayEnum.MINING_AREA,9)

    ;

    /**
     * getPanelsByPageSignEnum filters on this field.
     */
    public CockpitPageSignEnum cockpitPageSignEnum;
    public String panelCode;
    public String panelName;
    public ConfWayEnum confWayEnum;

    /**
     * Within each page, declaration order follows this value from 1 upward, so results from
     * getPanelsByPageSignEnum are already in display order.
     */
    public Integer order;

    CockpitPanelEnum(CockpitPageSignEnum cockpitPageSignEnum, String panelCode, String panelName, ConfWayEnum confWayEnum, Integer order) {
        this.cockpitPageSignEnum = cockpitPageSignEnum;
        this.panelCode = panelCode;
        this.panelName = panelName;
        this.confWayEnum = confWayEnum;
        this.order = order;
    }

    /**
     * Keeps the panels whose page equals the argument, in declaration order. For example,
     * REAL_WARN yields eight panels from WARN_TYPE_TOTAL to EVENT_RECORD. equals is called on the
     * stored page, so a null argument gives an empty list instead of throwing.
     */
    public static List<CockpitPanelEnum> getPanelsByPageSignEnum(CockpitPageSignEnum cockpitPageSignEnum) {
        List<CockpitPanelEnum> list = new ArrayList<>();
        CockpitPanelEnum[] array = CockpitPanelEnum.values();
        for (CockpitPanelEnum cockpitPanelEnum: array) {
            if (cockpitPanelEnum.cockpitPageSignEnum.equals(cockpitPageSignEnum)) {
                list.add(cockpitPanelEnum);
            }
        }
        return list;
    }

    /**
     * Returns a list because display names repeat. 态势概览 matches three panels, and 基础信息 and 资产统计
     * each match two. Null or an unknown name gives an empty list.
     */
    public static List<CockpitPanelEnum> getPanelByName(String panelName) {
        List<CockpitPanelEnum> list = new ArrayList<>();
        CockpitPanelEnum[] array = CockpitPanelEnum.values();
        for (CockpitPanelEnum cockpitPanelEnum: array) {
            if (cockpitPanelEnum.panelName.equals(panelName)) {
                list.add(cockpitPanelEnum);
            }
        }
        return list;
    }

}
