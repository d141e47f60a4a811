/*
 * Builds the warning and event figures for a dashboard: counts per warning source, a ranking of
 * process units, rates with change against the previous period, and breakdowns of handled warnings
 * and events. Most figures combine two MongoDB collections: individual records in
 * warning_record_data, which are read live only for today, and per-day rows in warning_day_sum for
 * earlier dates. A range that ends today is therefore split into history up to yesterday plus
 * today's live records. Dates arrive as strings in the Constants.DTF format, are compared as text
 * with today's formatted date, and are padded with 00:00:00 and 23:59:59 to bound timestamps.
 * Display names for process units come from JcssManagerService, and event states come from two
 * Feign clients that are called one after the other.
 */
package com.valdanix.jinyuan.data.service.impl;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.collection.CollectionUtil;

import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilityDTO;
import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilitySearchDTO;
import com.valdanix.jinyuan.data.domain.WarningDaySum;
import com.valdanix.jinyuan.data.dto.response.cockpit.DataListRes;
import com.valdanix.jinyuan.data.dto.response.cockpit.WarnDealTotalRes;
import com.valdanix.jinyuan.data.dto.response.realwarning.StationWarnRankRes;
import com.valdanix.jinyuan.data.dto.response.realwarning.WarnSourceTotalRes;
import com.valdanix.jinyuan.data.dto.response.realwarning.WarnStateRes;
import com.valdanix.jinyuan.data.dto.response.realwarning.WarnTotalRes;
import com.valdanix.jinyuan.data.dto.response.realwarning.WarningDayDetailRes;
import com.valdanix.jinyuan.data.dto.response.realwarning.WarningRecordDTO;
import com.valdanix.jinyuan.data.dto.response.warning.WarningDetailDTO;
import com.valdanix.jinyuan.flow.enums.EventBusinessTypeEnum;
import com.valdanix.jinyuan.flow.enums.EventStateEnum;
import com.valdanix.jinyuan.data.enums.RelieveSignEnum;
import com.valdanix.jinyuan.data.enums.WarningSourceEnum;
import com.valdanix.jinyuan.data.manager.JcssManagerService;
import com.valdanix.jinyuan.data.service.RealWarningService;
import com.valdanix.jinyuan.data.support.Constants;
import com.valdanix.jinyuan.flow.api.EventInfoDTO;
import com.valdanix.jinyuan.flow.ui.FlowEventFeignClient;
import com.valdanix.jinyuan.warning.api.RestResponse;
import com.valdanix.jinyuan.warning.api.WarnDataRes;
import com.valdanix.jinyuan.warning.ui.WarningFeignClient;

import jakarta.annotation.Resource;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.aggregation.Aggregation;
import org.springframework.data.mongodb.core.aggregation.AggregationOptions;
import org.springframework.data.mongodb.core.aggregation.AggregationResults;
import org.springframework.data.mongodb.core.aggregation.Fields;
import org.springframework.data.mongodb.core.aggregation.ProjectionOperation;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.stereotype.Service;

@Slf4j
@Service
public class RealWarningServiceImpl implements RealWarningService {

    @Resource
    private MongoTemplate mongoTemplate;

    @Resource
    private WarningFeignClient warningFeignClient;

    @Resource
    private JcssManagerService jcssManagerService;

    @Resource
    private FlowEventFeignClient flowEventFeignClient;

    /**
     * Read from the UMS_TENANT_ID property and used only to scope the process-unit lookup in
     * getProcessUnitMap.
     */
    @Value("${UMS_TENANT_ID}")
    private String tenantId;

    /**
     * 选中时间段，按照预警类型汇总总数
     *
     * @param miningAreaId 区域id
     * @param startDate    开始日期
     * @param endDate      结束日期
     * @return List<DataListRes>
     */
    @Override
    public List<DataListRes> queryWarnTypeTotal(String miningAreaId, String startDate, String endDate) {
        List<DataListRes> list = new ArrayList<>();
        Map<String, String> dataMap = new HashMap<>(16);
        String startTime = startDate + " 00:00:00";
        String endTime = endDate + " 23:59:59";
        // Every source name is seeded with zero first, so sources with no records in the range
        // still appear in the result.
        for (String s : WarningSourceEnum.getAllName()) {
            dataMap.put(s, Constants.ZERO.toString());
        }
        Criteria criteria = new Criteria();
        criteria.and("miningAreaId").is(miningAreaId);
        // startTime is compared as text, so the bounds work while stored values share the "date
        // HH:mm:ss" layout; a day D gives the bounds "D 00:00:00" and "D 23:59:59".
        criteria.and("startTime").gte(startTime).lte(endTime);
        List<WarnSourceTotalRes> realDataList = queryNumBySource(criteria);
        if (CollectionUtil.isNotEmpty(realDataList)) {
            realDataList.forEach(i -> {
                // Only source types whose name is already a key are written, so a group whose type
                // maps to no seeded name adds no row.
                if (dataMap.containsKey(WarningSourceEnum.getNameByType(i.getId()))) {
                    dataMap.put(WarningSourceEnum.getNameByType(i.getId()), i.getNum().toString());
                }
            });
        }
        // Rows come out in HashMap iteration order, not in the enum's order.
        dataMap.forEach((k, v) -> {
            DataListRes res = new DataListRes();
            res.setName(k);
            res.setValue(v);
            list.add(res);
        });
        return list;
    }

    /**
     * 监测站点告警次数排名
     *
     * @param processUnitIds 工序单元id
     * @param startDate      开始日期
     * @param endDate        结束日期
     * @return List<DataListRes>
     */
    @Override
    public List<DataListRes> queryWarnStationRank(Set<String> processUnitIds, String startDate, String endDate) {
        List<DataListRes> list = new ArrayList<>();
        Map<String, Integer> todayDataMap = new HashMap<>(16);

        // 历史数据条件
        Criteria matchCriteria = new Criteria();
        // 当天实时数据查询条件
        Criteria criteria = new Criteria();

        // Keeps only the fields that the match and the later warningNum sum read from
        // warning_day_sum rows.
        ProjectionOperation project = Aggregation.project(Fields.fields("dataTime", "processUnitId", "warningNum"));

        // Daily rows are matched on dataTime as text, inclusive at both ends.
        matchCriteria.and("dataTime").gte(startDate).lte(endDate);
        matchCriteria.and("processUnitId").in(processUnitIds);
        // Today's live records are counted per process unit here and added to the daily-sum
        // history later. They are added only when the range starts or ends today.
        criteria.and("startTime").gte(Constants.DTF.format(LocalDate.now()) + " 00:00:00")
                .lte(Constants.DTF.format(LocalDate.now()) + " 23:59:59").and("processUnitId").in(processUnitIds);
        // Today's live count is fetched only when one end of the range is today's formatted date;
        // otherwise todayDataMap stays empty and only daily rows are ranked.
        if (startDate.equals(Constants.DTF.format(LocalDate.now())) ||
                endDate.equals(Constants.DTF.format(LocalDate.now()))) {
            todayDataMap.putAll(queryMongoData(criteria));
        }
        // The daily sums and today's counts are merged per unit and ranked by
        // dealWarnStationRankData.
        list.addAll(dealWarnStationRankData(matchCriteria, project, todayDataMap, processUnitIds));
        return list;
    }

    /**
     * 监测站污染源生产状态-报警情况
     *
     * @param miningAreaId 区域id
     * @param startDate    开始日期
     * @param endDate      结束日期
     * @return WarnStateRes
     */
    @Override
    public WarnStateRes queryWarnState(String miningAreaId, String startDate, String endDate) {
        WarnStateRes warnStateRes = new WarnStateRes();
        WarnTotalRes totalRes = new WarnTotalRes();

        // The live block sets these four totals and the history block adds to them, so each stays
        // zero when neither block runs.
        long warningNum = 0;
        long instrumentWarnNum = 0;
        long warnDuration = 0;
        long warnDealNum = 0;

        // 查询范围包含当天时，查询当天实时数据
        if (startDate.equals(Constants.DTF.format(LocalDate.now())) ||
                endDate.equals(Constants.DTF.format(LocalDate.now()))) {
            // 开始时间
            String startTime = Constants.DTF.format(LocalDate.now()) + " 00:00:00";
            // 截止时间
            String endTime = Constants.DTF.format(LocalDate.now()) + " 23:59:59";
            // 总预警数量-实时数据
            Query query = new Query();
            query.addCriteria(Criteria.where("startTime").gte(startTime).lte(endTime));
            query.addCriteria(Criteria.where("miningAreaId").is(miningAreaId));
            // Counts every record that starts today in the area, whatever its source.
            warningNum = mongoTemplate.count(query, "warning_record_data");

            // 报警仪表的预警数量
            // 监测数据报警
            Criteria firstOperate = new Criteria().andOperator(Criteria.where("source")
                    .is(WarningSourceEnum.MONITOR_DATA.getType())
                    .and("startTime").gte(startTime).lte(endTime).and("miningAreaId").is(miningAreaId));
            // 离线的仪表报警
            Criteria secondOperate = new Criteria().andOperator(Criteria.where("source")
                    .is(WarningSourceEnum.OFFLINE.getType()).and("offlineType").is(2)
                    .and("startTime").gte(startTime).lte(endTime).and("miningAreaId").is(miningAreaId));
            // The or-clause is added to the same query that already holds today's window and the
            // area, so this count is a subset of warningNum: monitor-data warnings plus offline
            // warnings with offlineType 2.
            query.addCriteria(new Criteria().orOperator(firstOperate, secondOperate));
            instrumentWarnNum = mongoTemplate.count(query, "warning_record_data");
            // 处理预警数量-实时数据
            warnDealNum = mongoTemplate.count(Query.query(Criteria.where("endTime")
                    .gte(startTime).lte(endTime).and("miningAreaId").is(miningAreaId)), WarningDetailDTO.class, "warning_record_data");

            // Only today's records that have an endTime are loaded, and their durations are
            // summed; records without an endTime add nothing to warnDuration.
            List<WarningDetailDTO> list = mongoTemplate.find(Query.query(Criteria.where("startTime")
                    .gte(startTime).lte(endTime)).addCriteria(Criteria.where("miningAreaId").is(miningAreaId))
                    .addCriteria(Criteria.where("endTime").ne(null)), WarningDetailDTO.class, "warning_record_data");
            if (CollectionUtil.isNotEmpty(list)) {
                warnDuration = list.stream().mapToLong(WarningDetailDTO::getDuration).sum();
            }
        }

        // 指定时间段的历史数据查询
        if (!startDate.equals(endDate) || !endDate.equals(Constants.DTF.format(LocalDate.now()))) {
            if (!startDate.equals(Constants.DTF.format(LocalDate.now()))) {
                Criteria dateCriteria = Criteria.where("dataTime").gte(startDate);
                Query query = new Query(endDate.equals(Constants.DTF.format(LocalDate.now()))
                        ? dateCriteria.lt(endDate) : dateCriteria.lte(endDate))
                        .addCriteria(Criteria.where("miningAreaId").is(miningAreaId));
                // queryHisWarnTotal overwrites the four fields of totalRes; they are then added to
                // the live totals.
                queryHisWarnTotal(query, totalRes);
                warningNum += totalRes.getWarnNum();
                instrumentWarnNum += totalRes.getInstrumentWarnNum();
                warnDuration += totalRes.getWarnDuration();
                warnDealNum += totalRes.getWarnDealNum();

            }
        }

        // 总告警数量
        warnStateRes.setWarnNum(warningNum);
        // 仪表故障比例
        if (instrumentWarnNum != Constants.ZERO.longValue() && warningNum != Constants.ZERO.longValue()) {
            // Rates are scaled by Constants.MAX_VAL and truncated to int: 3 instrument warnings
            // out of 12 gives 0.25 times MAX_VAL, with the fraction cut off. The guard avoids
            // dividing by zero and returns ZERO when the numerator is zero.
            warnStateRes.setInstrumentWarnRate((int) ((double) instrumentWarnNum / (double) warningNum * Constants.MAX_VAL.doubleValue()));
        } else {
            warnStateRes.setInstrumentWarnRate(Constants.ZERO);
        }

        // 报警处理率
        if (warnDealNum != Constants.ZERO.longValue() && warningNum != Constants.ZERO.longValue()) {
            // Same scaling for the handled share: 9 handled out of 12 gives 0.75 times MAX_VAL,
            // truncated.
            warnStateRes.setWarnDealRate((int) ((double) warnDealNum / (double) warningNum * Constants.MAX_VAL.doubleValue()));
        } else {
            warnStateRes.setWarnDealRate(Constants.ZERO);
        }

        // 平均报警处理时长（分钟）
        if (warnDuration != Constants.ZERO.longValue() && warnDealNum != Constants.ZERO.longValue()) {
            // Dividing by 60 turns the summed duration per handled warning into minutes, as the
            // label says. For example, a total of 7200 over 4 handled warnings is 1800, which
            // becomes 30.
            warnStateRes.setWarnDurationAvg((int) ((double) warnDuration / (double) warnDealNum / 60.0));
        } else {
            warnStateRes.setWarnDurationAvg(Constants.ZERO);
        }

        // 计算环比数据
        loadLastPeriodData(startDate, endDate, miningAreaId, warnStateRes);

        return warnStateRes;
    }

    /**
     * 监测站污染源预警总数统计
     *
     * @param processUnitIds 工序单元id
     * @return List<DataListRes>
     */
    @Override
    public List<DataListRes> queryWarnStationTotal(Set<String> processUnitIds) {
        List<DataListRes> list = new ArrayList<>();
        // 查询条件
        Criteria criteria = new Criteria();
        // No date bound is applied, so the counts cover every stored record for these units.
        criteria.and("processUnitId").in(processUnitIds);
        List<WarnSourceTotalRes> dataList = queryNumBySource(criteria);
        // Unlike queryWarnTypeTotal, sources with no records are left out instead of reported as
        // zero.
        dataList.forEach(i -> {
            DataListRes res = new DataListRes();
            res.setName(WarningSourceEnum.getNameByType(i.getId()));
            res.setValue(i.getNum().toString());
            list.add(res);
        });
        return list;
    }

    /**
     * 监测站监测站预警消息总数
     *
     * @param miningAreaId 区域id
     * @param startDate    开始日期
     * @param endDate      结束日期
     * @return WarnDealTotalRes
     */
    @Override
    public WarnDealTotalRes queryStationWarnTotal(String miningAreaId, String startDate, String endDate) {
        WarnDealTotalRes dto = new WarnDealTotalRes();
        // The two loaders fill separate fields of dto (the warning total and list, then the event
        // list), so neither depends on the other.
        loadWarnData(miningAreaId, startDate, endDate, dto);
        loadEventData(miningAreaId, startDate, endDate, dto);

        return dto;
    }

    /**
     * 获取报警数据
     *
     * @param miningAreaId 区域id
     * @param startDate    开始日期
     * @param endDate      结束日期
     * @param dto          dto
     */
    private void loadWarnData(String miningAreaId, String startDate, String endDate, WarnDealTotalRes dto) {
        List<DataListRes> warnDataList = new ArrayList<>();

        long warningNum = 0L;
        long warningDealNum = 0L;
        long autoRelieveNum = 0;
        long manualNum = 0;

        // now drives the today checks and the history window below.
        LocalDate now = LocalDate.now();
        // 查询范围包含当天时，查询当天实时数据
        if (startDate.equals(Constants.DTF.format(now)) ||
                endDate.equals(Constants.DTF.format(now))) {
            // 开始时间
            String startTime = Constants.DTF.format(LocalDate.now()) + " 00:00:00";
            // 结束时间
            String endTime = Constants.DTF.format(LocalDate.now()) + " 23:59:59";

            // 总预警数量-实时数据
            Query query = new Query();
            query.addCriteria(Criteria.where("startTime").gte(startTime).lte(endTime));
            query.addCriteria(Criteria.where("miningAreaId").is(miningAreaId));
            // Total warnings for today are counted by startTime.
            warningNum = mongoTemplate.count(query, "warning_record_data");

            // 处理预警数量-实时数据（自动+手动解除）
            Query dealQuery = new Query();
            // Handled warnings are counted by endTime within today, so a warning raised on an
            // earlier day but closed today counts here even though it is not in today's total.
            dealQuery.addCriteria(Criteria.where("endTime").gte(startTime).lte(endTime));
            dealQuery.addCriteria(Criteria.where("miningAreaId").is(miningAreaId));
            List<WarningRecordDTO> records = mongoTemplate.find(dealQuery, WarningRecordDTO.class, "warning_record_data");
            warningDealNum = records.size();

            // 处理预警数量分类
            if (CollectionUtil.isNotEmpty(records)) {
                for (WarningRecordDTO record : records) {
                    // A record with no relieve sign is counted as an automatic release.
                    if (Objects.isNull(record.getRelieveSign())) {
                        // 未标记解除方式时默认为自动解除
                        record.setRelieveSign(RelieveSignEnum.AUTO.getType());
                    }
                    // A sign that is neither AUTO nor MANUAL still counts in warningDealNum but in
                    // neither sub-total, so manual plus auto can be less than the handled count.
                    if (record.getRelieveSign().equals(RelieveSignEnum.AUTO.getType())) {
                        autoRelieveNum++;
                    } else if (record.getRelieveSign().equals(RelieveSignEnum.MANUAL.getType())) {
                        manualNum++;
                    }
                }
            }
        }

        // 指定时间段的历史数据查询
        if (!startDate.equals(endDate) || !endDate.equals(Constants.DTF.format(now))) {
            // Same windowing as queryWarnState: historical days from startDate up to endDate,
            // excluding endDate only when it is today, taken from daily sums.
            if (!startDate.equals(Constants.DTF.format(now))) {
                Criteria dateCriteria = Criteria.where("dataTime").gte(startDate);
                Query query = new Query(endDate.equals(Constants.DTF.format(now))
                        ? dateCriteria.lt(endDate) : dateCriteria.lte(endDate)).addCriteria(Criteria.where("miningAreaId").is(miningAreaId));
                // Each daily row adds its stored totals. relieveNum feeds the handled count, and
                // the auto and manual counts feed their sub-totals.
                List<WarningDaySum> dataList = mongoTemplate.find(query, WarningDaySum.class, "warning_day_sum");
                if (CollectionUtil.isNotEmpty(dataList)) {
                    for (WarningDaySum warningDaySum : dataList) {
                        warningNum += warningDaySum.getWarningNum();
                        warningDealNum += warningDaySum.getRelieveNum();
                        autoRelieveNum += warningDaySum.getAutoRelieveNum();
                        manualNum += warningDaySum.getManualRelieveNum();
                    }
                }
            }
        }

        // The list always has three rows in this order: handled, manual release, automatic
        // release.
        DataListRes res = new DataListRes();
        res.setName("报警处理数量");
        res.setValue(String.valueOf(warningDealNum));
        warnDataList.add(res);

        DataListRes manualRes = new DataListRes();
        manualRes.setName("手动解除");
        manualRes.setValue(String.valueOf(manualNum));
        warnDataList.add(manualRes);

        DataListRes autoRes = new DataListRes();
        autoRes.setName("自动解除");
        autoRes.setValue(String.valueOf(autoRelieveNum));
        warnDataList.add(autoRes);

        // 总预警数量
        dto.setWarningNum(warningNum);
        dto.setWarnDataList(warnDataList);
    }

    /**
     * 监测站污染源按照预警来源统计
     *
     * @param criteria 查询条件
     * @return List<WarnSourceTotalRes>
     */
    private List<WarnSourceTotalRes> queryNumBySource(Criteria criteria) {
        // Groups the matching records by source and counts each group; callers read the group key
        // through WarnSourceTotalRes.getId as the source type. allowDiskUse lets the group stage
        // spill to disk on large collections.
        AggregationResults<WarnSourceTotalRes> aggregate = mongoTemplate.aggregate(
                Aggregation.newAggregation(
                        Aggregation.match(criteria),
                        Aggregation.group("source").count().as("num"),
                        Aggregation.project("num", "source")
                ).withOptions(AggregationOptions.builder().allowDiskUse(true).build()),
                "warning_record_data", WarnSourceTotalRes.class);
        return aggregate.getMappedResults();
    }

    /**
     * 加载环比时间段数据
     *
     * @param startDate    开始日期
     * @param endDate      结束日期
     * @param miningAreaId 区域id
     * @param warnStateRes 结果
     */
    private void loadLastPeriodData(String startDate, String endDate, String miningAreaId, WarnStateRes warnStateRes) {
        WarnTotalRes totalRes = new WarnTotalRes();
        LocalDate s = LocalDate.parse(startDate, Constants.DTF);
        LocalDate e = LocalDate.parse(endDate, Constants.DTF);
        // The previous window has the same length and ends the day before start. For a start on
        // day 10 and an end on day 16, day is 6, lastEnd is day 9 and lastStart is day 3, which
        // gives seven days like the current range; a single-day range gives day 0 and compares
        // with the day before.
        int day = (int) ChronoUnit.DAYS.between(s, e);
        LocalDate lastEnd = s.minusDays(1);
        LocalDate lastStart = lastEnd.minusDays(day);

        // The previous period is read only from daily rows, never from live records.
        Query query = new Query(Criteria.where("dataTime")
                .gte(Constants.DTF.format(lastStart))
                .lte(Constants.DTF.format(lastEnd))
        ).addCriteria(Criteria.where("miningAreaId").is(miningAreaId));
        queryHisWarnTotal(query, totalRes);

        // 总数环比变化
        // ((本期数据 - 上期数据)/上期数据) * 100%
        if (totalRes.getWarnNum() != Constants.ZERO.longValue()) {
            // Change is (current - previous) / previous times MAX_VAL, truncated toward zero. With
            // a current count of 15 and a previous count of 12 the result is 0.25 times MAX_VAL,
            // and a drop gives a negative value. A previous count of zero yields ZERO.
            warnStateRes.setWarnNumQoQ((int) (((double) (warnStateRes.getWarnNum() - totalRes.getWarnNum()) / (double) totalRes.getWarnNum())
                    * Constants.MAX_VAL.doubleValue()));
        } else {
            warnStateRes.setWarnNumQoQ(Constants.ZERO);
        }

        // 仪表故障比例的环比
        // ((本期数据 - 上期数据)/上期数据) * 100%
        if (totalRes.getInstrumentWarnNum() != Constants.ZERO.longValue() && totalRes.getWarnNum() != Constants.ZERO.longValue()) {
            // 计算上期结果
            int lastInstrumentRate = (int) ((double) totalRes.getInstrumentWarnNum() / (double) totalRes.getWarnNum()
                    * Constants.MAX_VAL.doubleValue());
            // The previous rate is recomputed with the same truncation as the current one, so
            // integer rates are compared. A previous rate that truncates to zero skips the
            // division and yields ZERO.
            if (lastInstrumentRate != Constants.ZERO.intValue()) {
                warnStateRes.setInstrumentWarnRateQoq((int) (((double) (warnStateRes.getInstrumentWarnRate() - lastInstrumentRate)
                        / (double) lastInstrumentRate) * Constants.MAX_VAL.doubleValue()));
            } else {
                warnStateRes.setInstrumentWarnRateQoq(Constants.ZERO);
            }
        } else {
            warnStateRes.setInstrumentWarnRateQoq(Constants.ZERO);
        }

        // 报警处理率环比
        // ((本期数据 - 上期数据)/上期数据) * 100%
        if (totalRes.getWarnDealNum() != Constants.ZERO.longValue() && totalRes.getWarnNum() != Constants.ZERO.longValue()) {
            // 计算上期结果
            int lastDealRate = (int) ((double) totalRes.getWarnDealNum() / (double) totalRes.getWarnNum()
                    * Constants.MAX_VAL.doubleValue());
            if (lastDealRate != Constants.ZERO.intValue()) {
                warnStateRes.setWarnDealRateQoq((int) (((double) (warnStateRes.getWarnDealRate() - lastDealRate)
                        / (double) lastDealRate) * Constants.MAX_VAL.doubleValue()));
            } else {
                warnStateRes.setWarnDealRateQoq(Constants.ZERO);
            }

        } else {
            warnStateRes.setWarnDealRateQoq(Constants.ZERO);
        }

        // 平均报警处理时长环比
        // ((本期数据 - 上期数据)/上期数据) * 100%
        if (totalRes.getWarnDealNum() != Constants.ZERO.longValue() && totalRes.getWarnDuration() != Constants.ZERO.longValue()) {
            // 计算上期结果
            int lastWarnDealNumSum = (int) ((double) totalRes.getWarnDuration() / (double) totalRes.getWarnDealNum() / 60.0);
            // A previous average under one minute truncates to zero, so the change is reported as
            // ZERO instead of dividing by it.
            if (lastWarnDealNumSum != Constants.ZERO.intValue()) {
                warnStateRes.setWarnDurationAvgQoq((int) (((double) (warnStateRes.getWarnDurationAvg() - lastWarnDealNumSum)
                        / (double) lastWarnDealNumSum) * Constants.MAX_VAL.doubleValue()));
            } else {
                warnStateRes.setWarnDurationAvgQoq(Constants.ZERO);
            }
        } else {
            warnStateRes.setWarnDurationAvgQoq(Constants.ZERO);
        }
    }

    /**
     * 查询历史总数
     *
     * @param query query对象
     * @param res   res
     */
    private void queryHisWarnTotal(Query query, WarnTotalRes res) {
        long warningNum = 0;
        long instrumentWarnNum = 0;
        long warnDuration = 0;
        long warnDealNum = 0;
        // Sums every matched daily row; the caller's query decides which days and which area are
        // included.
        List<WarningDaySum> dataList = mongoTemplate.find(query, WarningDaySum.class, "warning_day_sum");
        if (CollectionUtil.isNotEmpty(dataList)) {
            for (WarningDaySum warningDaySum : dataList) {
                warningNum += warningDaySum.getWarningNum();
                warnDuration += warningDaySum.getDuration();
                warnDealNum += warningDaySum.getRelieveNum();
                // A row counts toward instrument warnings on the same rule as the live query in
                // queryWarnState: a monitor-data source, or an offline source with offlineType 2.
                if (warningDaySum.getSource().equals(WarningSourceEnum.MONITOR_DATA.getType()) ||
                        (warningDaySum.getSource().equals(WarningSourceEnum.OFFLINE.getType()) &&
                                warningDaySum.getOfflineType() == 2)) {
                    instrumentWarnNum += warningDaySum.getWarningNum();
                }
            }
        }

        // All four fields are written, and each is zero when no rows match.
        res.setWarnNum(warningNum);
        res.setInstrumentWarnNum(instrumentWarnNum);
        res.setWarnDuration(warnDuration);
        res.setWarnDealNum(warnDealNum);
    }

    /**
     * 查询站点告警数量（当天实时数据）
     *
     * @param matchCriteria 条件
     */
    private Map<String, Integer> queryMongoData(Criteria matchCriteria) {
        // 要返回的结果
        Map<String, Integer> dataMap = new HashMap<>(16);
        // The projection keeps processUnitId and startTime, the only fields the caller's criteria
        // test, before the match. Each group then holds one unit's records for today.
        AggregationResults<StationWarnRankRes> aggregate = mongoTemplate.aggregate(
                Aggregation.newAggregation(
                        Aggregation.project("processUnitId", "startTime"),
                        Aggregation.match(matchCriteria),
                        Aggregation.group("processUnitId").push("$$ROOT").as("dataList")
                ).withOptions(AggregationOptions.builder().allowDiskUse(true).build()),
                "warning_record_data",
                StationWarnRankRes.class);
        List<StationWarnRankRes> mongoFactors = aggregate.getMappedResults();
        if (CollectionUtil.isNotEmpty(mongoFactors)) {
            // Group ids are already unique, so summingInt maps each unit id to the size of its
            // record list.
            dataMap.putAll(mongoFactors.stream().collect(Collectors.groupingBy(StationWarnRankRes::getId, Collectors.summingInt(e -> e.getDataList().size()))));
        }
        return dataMap;
    }

    /**
     * 整理监测站告警排名数据-历史+实时
     *
     * @param matchCriteria   条件
     * @param project         投影字段
     * @param todayDataMap    当天数据
     * @param processUnitIds 工序单元id
     * @return List<DataListRes>
     */
    private List<DataListRes> dealWarnStationRankData(Criteria matchCriteria, ProjectionOperation project,
                                                      Map<String, Integer> todayDataMap, Set<String> processUnitIds) {
        // 要返回的结果
        List<DataListRes> resultList = new ArrayList<>();

        List<DataListRes> list = new ArrayList<>();
        Map<String, DataListRes> dataMap = new HashMap<>(16);
        // 获取所有的工序单元id和name
        Map<String, String> processUnitMap = getProcessUnitMap();
        // 先查询历史数据
        AggregationResults<StationWarnRankRes> aggregate = mongoTemplate.aggregate(
                Aggregation.newAggregation(
                        project, Aggregation.match(matchCriteria),
                        Aggregation.group("processUnitId").push("$$ROOT").as("dataList")
                ).withOptions(AggregationOptions.builder().allowDiskUse(true).build()),
                "warning_day_sum",
                StationWarnRankRes.class);
        List<StationWarnRankRes> mongoFactors = aggregate.getMappedResults();
        if (CollectionUtil.isNotEmpty(mongoFactors)) {
            for (StationWarnRankRes mongoFactor : mongoFactors) {
                DataListRes res = new DataListRes();
                List<WarningDayDetailRes> dataList = mongoFactor.getDataList();
                // Sums warningNum over the unit's daily rows and then adds today's live count when
                // there is one. For example, rows of 2 and 3 plus 4 live records today give 9.
                int num = dataList.stream().mapToInt(WarningDayDetailRes::getWarningNum).sum();
                // 这里再加上当前的量
                if (!todayDataMap.isEmpty() && todayDataMap.containsKey(mongoFactor.getId())) {
                    num += todayDataMap.get(mongoFactor.getId());
                }
                res.setName(mongoFactor.getId());
                res.setValue(String.valueOf(num));
                list.add(res);
                dataMap.put(mongoFactor.getId(), res);
            }
        }
        // Units with only today's data are added here; units already taken from history keep
        // their summed value.
        if (!todayDataMap.isEmpty()) {
            todayDataMap.forEach((k, v) -> {
                DataListRes res = new DataListRes();
                res.setName(k);
                res.setValue(v.toString());
                dataMap.putIfAbsent(k, res);
            });
        }

        // 然后遍历所有的工序单元id，再次包装结果
        processUnitIds.forEach(i -> {
            // The display name falls back to the raw id when jcss has no entry for it.
            String name = i;
            if (!processUnitMap.isEmpty() && processUnitMap.containsKey(i)) {
                name = processUnitMap.get(i);
            }
            // A requested unit with no data gets a "0" row, so each id in processUnitIds yields
            // one row. After this loop the rows are sorted in descending order by their values
            // parsed as Integer.
            if (!dataMap.isEmpty() && dataMap.containsKey(i)) {
                dataMap.get(i).setName(name);
                resultList.add(dataMap.get(i));
            } else {
                DataListRes res = new DataListRes();
                res.setName(name);
                res.setValue(Constants.ZERO.toString());
                resultList.add(res);
            }
        });
        // 从大到小排序
        resultList.sort((o1, o2) -> Integer.valueOf(o2.getValue()).compareTo(Integer.valueOf(o1.getValue())));
        return resultList;
    }

    /**
     * 从jcss获取工序单元
     *
     * @return Map<String, String>
     */
    public Map<String, String> getProcessUnitMap() {
        Map<String, String> processUnitMap = new HashMap<>(16);

        FacilitySearchDTO processUnit = new FacilitySearchDTO();
        // Asks jcss only for facilities with type code ProcessUnit under the configured tenant.
        processUnit.setTypeCode("ProcessUnit");
        // 查询工序单元
        Collection<FacilityDTO> processUnitList = jcssManagerService.getList(tenantId, processUnit);
        if (CollectionUtil.isNotEmpty(processUnitList)) {
            // Collectors.toMap throws IllegalStateException if two facilities share an id, and
            // throws NullPointerException on a null name.
            processUnitMap.putAll(processUnitList.stream().collect(Collectors.toMap(FacilityDTO::getId, FacilityDTO::getName)));
        }
        return processUnitMap;
    }

    /**
     * 获取事件
     *
     * @param miningAreaId 区域id
     * @param startDate    开始时间
     * @param endDate      结束时间
     * @param dto          dto
     */
    private void loadEventData(String miningAreaId, String startDate, String endDate, WarnDealTotalRes dto) {
        List<DataListRes> warnDataList = new ArrayList<>();
        // 事件总数
        long warnNum = 0L;
        // 完成事件数
        long finishNum = 0L;
        // 处置中数量
        long handlingNum = 0L;
        // 已失效数量
        long expireNum = 0L;

        // 区域id条件
        List<String> miningAreaIds = new ArrayList<>();
        // The warning service takes a list of areas; here it holds the single requested area.
        miningAreaIds.add(miningAreaId);
        // 先查询源头预警
        RestResponse<List<WarnDataRes>> res = warningFeignClient.queryBusinessWarn(null, null,
                startDate + " 00:00:00", endDate + " 23:59:59", null, miningAreaIds);
        // A result equal to Constants.ZERO is treated as success. Any other result, or empty data,
        // leaves all four event counts at zero.
        if (res.getResult().equals(Constants.ZERO) && CollUtil.isNotEmpty(res.getData())) {
            List<Long> eventIds = new ArrayList<>();
            res.getData().forEach(i -> {
                // businessId holds comma-separated event ids, and each piece goes through
                // Long.parseLong, which throws NumberFormatException on non-numeric text. Ids that
                // repeat across warnings are kept as repeats.
                Arrays.asList(i.getBusinessId().split(",")).forEach(b -> {
                    eventIds.add(Long.parseLong(b));
                });
            });

            // 再次查询事件统计
            com.valdanix.jinyuan.flow.api.RestResponse<List<EventInfoDTO>> events = flowEventFeignClient.getEventByIds(eventIds, null,
                    EventBusinessTypeEnum.WARN.getCode());
            // The flow response is checked the same way, and only events of the WARN business type
            // are requested.
            if (events.getResult().equals(Constants.ZERO) && CollUtil.isNotEmpty(events.getData())) {
                warnNum = events.getData().size();
                // Finished counts the SPTG and SPJJ statuses, in progress counts SPZ, and expired
                // counts SPSX. An event in any other status counts only toward the total.
                finishNum = events.getData().stream().filter(e ->
                        e.getStatus().equals(EventStateEnum.SPTG.getCode()) || e.getStatus().equals(EventStateEnum.SPJJ.getCode())).count();
                handlingNum = events.getData().stream().filter(e -> e.getStatus().equals(EventStateEnum.SPZ.getCode())).count();
                expireNum = events.getData().stream().filter(e -> e.getStatus().equals(EventStateEnum.SPSX.getCode())).count();
            }
        }

        // 产生事件数量
        DataListRes totalDto = new DataListRes();
        totalDto.setName("产生事件数量");
        totalDto.setValue(String.valueOf(warnNum));

        // 已完成
        DataListRes finishDto = new DataListRes();
        finishDto.setName("已完成");
        finishDto.setValue(String.valueOf(finishNum));

        // 处置中
        DataListRes handleDto = new DataListRes();
        handleDto.setName("处置中");
        handleDto.setValue(String.valueOf(handlingNum));

        // 已失效
        DataListRes expireDto = new DataListRes();
        expireDto.setName("已失效");
        expireDto.setValue(String.valueOf(expireNum));

        // The event list always has four rows in this order: total, finished, in progress,
        // expired.
        warnDataList.add(totalDto);
        warnDataList.add(finishDto);
        warnDataList.add(handleDto);
        warnDataList.add(expireDto);

        dto.setEventDataList(warnDataList);
    }

}
