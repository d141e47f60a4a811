/*
 * Holds fixed Chinese report templates with {name} placeholders that callers fill in to build
 * monthly comparison paragraphs on staff attendance, treated water volume, influent and effluent
 * suspended solids, and dosing.
 */
package com.valdanix.jinyuan.data.support;

/**
 * 报告语句模板
 **/

public class Report {
    /**
     * ADD and REDUCE are the two words meant for the {type}-style placeholders, saying whether a
     * month-over-month figure rose or fell, with the size of the change in the matching gap
     * placeholder.
     */
    public static final String ADD = "增加";

    public static final String REDUCE = "减少";

    public static final String PERSONNEL_STATISTICS_REPORT="上月出勤人数{lastMonthOnDuty}人，本月出勤人数{nowMonthOnDuty}人，环比{type}{person}人" +
            "，新入职员工{newPerson}人，满足水站运行要求。\n" +
            "稳定的人员是水站稳定运行的基础，站点管理人员需要与员工多沟通、交流，解决员工的实际困难，配合人力做好招聘、培训和持续培养的工作。";
    public static final String WATER_YIELD= "上月水站共计处理{lastMonthWater}立方。\n" +
            "本月水站共计处理{nowMonthWater}立方。\n" +
            "水站总处理量环比{type}{gap}立方，水量变化主要是井下生产进度及清水、浊水分离的结果，建议如下：\n" +
            "1、站点管理者联系水务、水文、机电队等部门，时刻关注井下生产进度，听从矿方调度，排好生产计划。\n" +
            "2、站点管理者关注清水、浊水水质，并响应下游零排放水站的用水量、水质要求，如下游需求有变化及时调整水站生产计划，听从矿方调度。";
    /**
     * Has two separate direction slots, {typeValue} for solids tonnage and {typeDay} for days
     * above 2000 mg/L, because the two figures can move in opposite directions.
     */
    public static final String WATER_QUALITY= "上月水站进水悬浮物{lastMonthTSs}吨（{lastAvg}mg/L），超出2000mg/L的天数为{lastMonthDay}天。\n" +
            "本月水站进水悬浮物{nowMonthTSs}吨（{nowAvg}XXmg/L），超出2000mg/L的天数为{nowMonthDay}天。\n" +
            "环比{typeValue}{gapValue}吨，超出2000mg/L的天数{typeDay}{gapDay}天，整体运行平稳。\n" +
            "水站水质影响主要有几个方面，建议如下：\n" +
            "1、站点关注矿方井下切仓周期，如切仓时间邻近需要主动与相关领导沟通，跟进切仓进度。\n" +
            "2、井下提升泵房运行时注意每小时跟进一次液位，保证不因为井下沉淀仓液位过低而带污染物上到地面，影响水质。\n" +
            "3、井下清仓时也需要注意，不能把仓底水打到水站。\n" +
            "4、每两个小时给予矿方相关领导反馈一次水质。";

    public static final String LAB = "上月水站出水悬浮物{lastMonthTSs}mg/L，超出50mg/L的天数为{lastMonthDay}天。\n" +
            "本月水站出水悬浮物{nowMonthTSs}mg/L，超出50mg/L的天数为{nowMonthDay}天。\n" +
            "超出50mg/L的天数{type}{gap}天，整体运行平稳。\n" +
            "水站出水水质影响主要有几个方面，建议如下：\n" +
            "1、站点应严格落实巡检制度，时刻关注水质，出现问题及时停水整改，保证出水合格率100%。\n" +
            "2、进水水质突然变化超过2000mg/L时，应加强巡检频次，主动干预智能加药系统，快速解决问题。\n" +
            "3、勤与下游部门沟通水质情况，保证水质合格的情况下，配合下游部门生产，如出现水质不满足要求的情况下立刻整改并找到根本原因，举一反三，不犯同样的错误。\n" +
            "4、加强设备巡检管理，不因设备问题影响水质。";

    /**
     * {intelligent} appears once on each of the three lines, so it must be replaced at every
     * occurrence, not just the first.
     */
    public static final String INTELLIGENT_DOSING="上月处理水量{lastMonthWater}吨，进水悬浮物{lastMonthTSs}mg/L，{intelligent}使用量{lastMonthPAM}吨。\n" +
            "本月处理水量{nowMonthWater}吨，进水悬浮物{nowMonthTSs}mg/L，{intelligent}使用量{nowMonthPAM}吨。\n" +
            "环比处理水量{typeWater}{gapWater}吨，进水悬浮物{typeTSs}{gapTSs}mg/L，{intelligent}使用量{typePAM}{gapPAM}吨，药剂量差异{gapPAMPercentage}%。\n";

    /**
     * PACANALYSIS1 and PACANALYSIS2 are numbered items 1 and 2 of one list, so they read correctly
     * only in that order.
     */
    public static final String PACANALYSIS1 = "1、组织技术团队，重点分析，完成分析报告输入到系统中，以充实模型数据量。\n";
    public static final String PACANALYSIS2 = "2、智能加药中出现{count}大问题，分别是{problem}   ，这些问题及时解决。";

    /**
     * Repeats the text of item 1 without its number, for use as a standalone sentence.
     */
    public static final String PAMANALYSIS = "组织技术团队，重点分析，完成分析报告输入到系统中，以充实模型数据量。";



}
