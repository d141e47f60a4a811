/*
 * Rebuilds warning statistics for one business day from warning records stored in MongoDB and from
 * event states fetched through the flow event client. execute works out which periods end on that
 * day and calls doStats once for each. The day always gets a run, and Sundays also get a week run;
 * both cover all product lines. Month, quarter and year ends get one run per product line. doStats
 * takes one aggregate per process unit from statsWarning, deletes earlier rows for the same start
 * day, period and product line along with their detail rows, and then saves fresh summary and
 * detail rows. All writes of one execute call share one transaction.
 */
package com.valdanix.jinyuan.data.scheduler.executor;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilityDTO;
import com.valdanix.jinyuan.data.domain.BackJob;
import com.valdanix.jinyuan.data.domain.StatsWarning;
import com.valdanix.jinyuan.data.domain.StatsWarningDetail;
import com.valdanix.jinyuan.data.dto.response.warning.WarningDetailDTO;
import com.valdanix.jinyuan.data.enums.BackJobTypeEnum;
import com.valdanix.jinyuan.flow.enums.EventStateEnum;
import com.valdanix.jinyuan.data.enums.TimeTypeEnum;
import com.valdanix.jinyuan.data.enums.WarningSourceEnum;
import com.valdanix.jinyuan.data.manager.JcssManagerService;
import com.valdanix.jinyuan.data.service.StatsWarningDetailService;
import com.valdanix.jinyuan.data.service.StatsWarningService;
import com.valdanix.jinyuan.data.service.TenantIdHolder;
import com.valdanix.jinyuan.data.util.StreamUtils;
import com.valdanix.jinyuan.data.util.TimeUtils;
import com.valdanix.jinyuan.flow.api.EventInfoDTO;
import com.valdanix.jinyuan.flow.ui.FlowEventFeignClient;

import jakarta.annotation.Nullable;
import jakarta.annotation.Resource;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

/**
 * 告警数据统计
 */
@Component
public class StatsEventBackJobExecutor extends BaseBackJobExecutor {

    /**
     * Only warnings whose source is in this list are counted. Warnings from other sources are
     * still used when collecting event ids, but they never reach a per-unit group.
     */
    private static final List<Integer> STATS_WANING_SOURCES = ImmutableList.<Integer>builder()
            .add(WarningSourceEnum.EQUIPMENT.getType())
            .add(WarningSourceEnum.MONITOR_DATA.getType())
            .add(WarningSourceEnum.OFFLINE.getType())
            .add(WarningSourceEnum.AI.getType())
            .add(WarningSourceEnum.EQUIPMENT_AK.getType())
            .build();

    /**
     * A warning whose businessType equals this value holds one or more comma-separated event ids
     * in businessId.
     */
    public static final int EVENT_TYPE = 1;

    @Resource
    FlowEventFeignClient flowEventFeignClient;
    @Resource
    StatsWarningService statsWarningService;
    @Resource
    StatsWarningDetailService statsWarningDetailService;
    @Resource
    MongoTemplate mongoTemplate;
    @Resource
    JcssManagerService jcssManagerService;
    @Resource
    TenantIdHolder tenantIdHolder;

    /**
     * Reports the STATS_WARNING_TYPE back job value for this executor.
     */
    @Override
    public Integer supportType() {
        return BackJobTypeEnum.STATS_WARNING_TYPE.getValue();
    }

    /**
     * With rollbackFor Exception, checked exceptions also roll back the database writes of every
     * doStats call made in this run, so a failure in a later period undoes the earlier periods.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void execute(BackJob backJob) {
        // The tenant id is used only to load product lines, which the month, quarter and year runs
        // iterate. If there are no product lines, those periods write nothing.
        String tenantId = this.tenantIdHolder.get();
        Collection<FacilityDTO> productLines = this.jcssManagerService.getProductLine(tenantId);
        // The day run passes the same date as start and end, and null as product line. As a
        // result, its delete step clears that day's rows for every product line.
        LocalDate businessDay = backJob.getBusinessDay();

        // 按天统计
        doStats(businessDay, businessDay, TimeTypeEnum.DAY, null);
        // 按周统计
        boolean endOfWeek = businessDay.getDayOfWeek().getValue() == 7;
        // getDayOfWeek value 7 is Sunday, so the week covers the six days before it plus Sunday
        // itself (minusDays(6)), and the summary row is stored under the Monday start date.
        if (endOfWeek) {
            LocalDate startDay = businessDay.minusDays(6);
            doStats(startDay, businessDay, TimeTypeEnum.WEEK, null);
        }
        // 按月统计
        boolean endOfMonth = businessDay.plusDays(1).getDayOfMonth() == 1;
        // The next day being day 1 means businessDay is the last day of its month.
        if (endOfMonth) {
            productLines.forEach(
                    line -> {
                        // Stepping to the first day of the next month and going back one month
                        // gives the first day of this month. For example, the last day of month 3
                        // becomes day 1 of month 4, which becomes day 1 of month 3.
                        LocalDate startDay = businessDay.plusDays(1).minusMonths(1);
                        doStats(startDay, businessDay, TimeTypeEnum.MONTH, line.getId());
                    }
            );
        }
        // 按季度统计
        boolean endOfQuarter = businessDay.plusDays(1).getDayOfMonth() == 1 && businessDay.getMonthValue() % 3 == 0;
        // Quarters end with months 3, 6, 9 and 12, so the quarter check requires both a month end
        // and a month value divisible by 3.
        if (endOfQuarter) {
            productLines.forEach(
                    line -> {
                        // Going back three months from the day after the quarter end lands on the
                        // first day of the quarter. For example, the day after the end of month 6
                        // is day 1 of month 7, and three months back is day 1 of month 4.
                        LocalDate startDay = businessDay.plusDays(1).minusMonths(3);
                        doStats(startDay, businessDay, TimeTypeEnum.QUARTER, line.getId());
                    }
            );
        }
        // 按年统计
        boolean endOfYear = businessDay.plusDays(1).getDayOfYear() == 1;
        // Only the last day of the year is followed by day of year 1. One year back from that next
        // day gives day 1 of the same year.
        if (endOfYear) {
            productLines.forEach(
                    line -> {
                        LocalDate startDay = businessDay.plusDays(1).minusYears(1);
                        doStats(startDay, businessDay, TimeTypeEnum.YEAR, line.getId());
                    }
            );
        }
    }

    /**
     * The first parameter is the period start, not always the job's day. It is both the lower
     * bound of the warning query and the businessDay stored on each summary row.
     */
    private void doStats(LocalDate businessDay, LocalDate endDay, TimeTypeEnum timeType, @Nullable String processLineId) {
        List<WarnStatsDto> warnStatsData = this.statsWarning(businessDay, endDay, processLineId);
        // Keys are unique because statsWarning already grouped by process unit, so uniqueIndex
        // does not reject duplicates. Blank unit ids were filtered out before grouping.
        Map<String, WarnStatsDto> warnStatsDtoMap = Maps.uniqueIndex(warnStatsData, WarnStatsDto::getProcessUnitId);
        // 统计
        List<StatsWarning> statsWarnings = StreamUtils.map(
                warnStatsDtoMap.entrySet(),
                entry -> {
                    WarnStatsDto warnStats = entry.getValue();
                    return StatsWarning.builder()
                            .businessDay(businessDay)
                            .miningAreaId(warnStats.getMiningAreaId())
                            .productLineId(warnStats.getProductLineId())
                            .processUnitId(entry.getKey())
                            .timeType(timeType.getCode())
                            .agreeEventNum(warnStats.getAgreeEventNum())
                            .refuseEventNum(warnStats.getRefuseEventNum())
                            .processingEventNum(warnStats.getProcessingEventNum())
                            .expiredEventNum(warnStats.getExpiredEventNum())
                            .warningNum(warnStats.getWarningNum())
                            .relieveWarningNum(warnStats.getRelieveWarningNum())
                            .persistWarningNum(warnStats.getPersistWarningNum())
                            .warnDurationSum(warnStats.getWarnDurationSum())
                            .minWarnDuration(warnStats.getMinWarnDuration())
                            .maxWarnDuration(warnStats.getMaxWarnDuration())
                            .build();
                }
        );
        // Rows matching the same start day and time type are replaced. The product line filter is
        // added only when processLineId is not blank, so the day and week runs match rows of every
        // product line.
        List<StatsWarning> dbStats = statsWarningService.list(
                new LambdaQueryWrapper<StatsWarning>()
                        .eq(StringUtils.isNoneBlank(processLineId), StatsWarning::getProductLineId, processLineId)
                        .eq(StatsWarning::getBusinessDay, businessDay)
                        .eq(StatsWarning::getTimeType, timeType.getCode())
        );
        // Detail rows are deleted by the ids of the old summary rows, so they must go before the
        // summary rows themselves.
        if (CollectionUtils.isNotEmpty(dbStats)) {
            statsWarningDetailService.remove(
                    new LambdaQueryWrapper<StatsWarningDetail>()
                            .in(StatsWarningDetail::getStatsId, StreamUtils.map(dbStats, StatsWarning::getId))
            );
            statsWarningService.removeByIds(dbStats);
        }

        // The new summary rows must be saved before the details are built, because each detail
        // takes its statsId from the id set on its summary row.
        statsWarningService.saveBatch(statsWarnings);

        // Each summary row is matched back to its aggregate by process unit id. Its warnings
        // become detail rows, and the per-row lists are then flattened into one list for a single
        // batch save.
        List<StatsWarningDetail> details = statsWarnings.stream()
                .map(s -> StreamUtils.map(
                        warnStatsDtoMap.get(s.getProcessUnitId()).getDetails(),
                        detail -> StatsWarningDetail.builder()
                                .statsId(s.getId())
                                .status(detail.getStatus())
                                .warnId(detail.getId())
                                .build()
                ))
                .collect(Lists::newArrayList, List::addAll, List::addAll);
        statsWarningDetailService.saveBatch(details);
    }

    /**
     * 获取告警数据
     */
    public List<WarnStatsDto> statsWarning(LocalDate startDay, LocalDate endDay, @Nullable String processLineId) {
        // startTime is compared as a formatted string, so the stored values must use the same text
        // format for the range bounds to work.
        Query query = new Query();
        String startTime = TimeUtils.format(TimeUtils.startOfDay(startDay));
        String endTime = TimeUtils.format(TimeUtils.endOfDay(endDay));
        query.addCriteria(Criteria.where("startTime").gte(startTime).lte(endTime));
        if (StringUtils.isNoneBlank(processLineId)) {
            query.addCriteria(Criteria.where("productLineId").is(processLineId));
        }
        // Records come from the warning_record_data collection. The product line filter applies
        // only when processLineId is not blank.
        List<WarningDetailDTO> warningDetails = mongoTemplate.find(query, WarningDetailDTO.class, "warning_record_data");
        // 查询事件
        List<Long> eventIds = warningDetails.stream()
                .filter(wd -> Objects.equals(wd.getBusinessType(), EVENT_TYPE)
                        && StringUtils.isNoneBlank(wd.getBusinessId())) // 事件类型
                .map(WarningDetailDTO::getBusinessId)
                .map(businessId -> Arrays.asList(businessId.split(",")))
                .flatMap(Collection::stream)
                .map(Long::valueOf)
                .distinct()
                .collect(Collectors.toList());

        // Event ids are deduplicated and fetched in chunks of 64. For example, 130 ids lead to
        // three calls of 64, 64 and 2. Ids the client does not return get no entry and are not
        // counted in any event total.
        Map<Long, Integer> eventIdToEventStatusMap = Maps.newHashMap();
        if (CollectionUtils.isNotEmpty(eventIds)) {
            Iterables.partition(eventIds, 64).forEach(
                    partEventIds -> {
                        List<EventInfoDTO> data = flowEventFeignClient.getEventByIds(partEventIds, null, null).getData();
                        data.forEach(event -> eventIdToEventStatusMap.put(event.getId(), event.getStatus()));
                    }
            );
        }

        // Warnings are grouped by process unit after the source and blank-unit filters. Every
        // group therefore has at least one element, and getLast below always has a value.
        Map<String, List<WarningDetailDTO>> warningDetailMap = warningDetails.stream()
                .filter(w -> STATS_WANING_SOURCES.contains(w.getSource()))
                .filter(w -> StringUtils.isNoneBlank(w.getProcessUnitId()))
                .collect(Collectors.groupingBy(WarningDetailDTO::getProcessUnitId, Collectors.toList()));

        return StreamUtils.map(
                warningDetailMap.values(),
                details -> {
                    List<WarningDetailDTO> eventWarns = StreamUtils.filter(details, d -> StringUtils.isNoneBlank(d.getBusinessId()) && Objects.equals(d.getBusinessType(), EVENT_TYPE));
                    // This set holds the event ids of this unit only. Each event total counts map
                    // entries, so an event referenced by several warnings in the unit is counted
                    // once.
                    Set<Long> businessIds = eventWarns.stream().map(WarningDetailDTO::getBusinessId)
                            .map(businessId -> Arrays.asList(businessId.split(",")))
                            .flatMap(Collection::stream)
                            .map(Long::valueOf).collect(Collectors.toSet());
                    // A warning counts as relieved when it has an endTime earlier than the end of
                    // the last day in the range. Warnings without an endTime stay persistent.
                    List<String> relieveWarnIds = details.stream()
                            .filter(d -> Objects.nonNull(d.getEndTime()))
                            .filter(d -> TimeUtils.toLocalDateTime(d.getEndTime()).isBefore(TimeUtils.toLocalDateTime(endTime)))
                            .map(WarningDetailDTO::getId)
                            .collect(Collectors.toList()); // 当前时间范围内解除告警

                    // Area, line and unit ids are copied from the last warning in the group.
                    // persistWarningNum is the total minus the relieved count; for example, 5
                    // warnings with 2 relieved give 3 persistent.
                    return WarnStatsDto.builder()
                            .miningAreaId(Iterables.getLast(details).getMiningAreaId())
                            .productLineId(Iterables.getLast(details).getProductLineId())
                            .processUnitId(Iterables.getLast(details).getProcessUnitId())
                            .warningNum(details.size())
                            .relieveWarningNum(relieveWarnIds.size()) // 当前时间范围内解除告警
                            .persistWarningNum(details.size() - relieveWarnIds.size())
                            .warnDurationSum((int) details.stream()
                                    .filter(d -> relieveWarnIds.contains(d.getId()))
                                    .mapToLong(WarningDetailDTO::getDuration).sum()) // 当前时间范围内解除告警的告警持续时长汇总
                            .maxWarnDuration((int) details.stream()
                                    .filter(d -> relieveWarnIds.contains(d.getId()))
                                    .mapToLong(WarningDetailDTO::getDuration).max().orElse(0)) // 当前时间范围内解除告警的最大告警持续时长
                            .minWarnDuration((int) details.stream()
                                    .filter(d -> relieveWarnIds.contains(d.getId()))
                                    .mapToLong(WarningDetailDTO::getDuration).min().orElse(0)) // 当前时间范围内解除告警的最小告警持续时长
                            .agreeEventNum((int) eventIdToEventStatusMap.entrySet().stream()
                                    .filter(entry -> businessIds.contains(entry.getKey())
                                            && Objects.equals(entry.getValue(), EventStateEnum.SPTG.getCode()))
                                    .count())
                            .refuseEventNum((int) eventIdToEventStatusMap.entrySet().stream()
                                    .filter(entry -> businessIds.contains(entry.getKey())
                                            && Objects.equals(entry.getValue(), EventStateEnum.SPJJ.getCode()))
                                    .count())
                            .processingEventNum((int) eventIdToEventStatusMap.entrySet().stream()
                                    .filter(entry -> businessIds.contains(entry.getKey())
                                            && Objects.equals(entry.getValue(), EventStateEnum.SPZ.getCode()))
                                    .count())
                            .expiredEventNum((int) eventIdToEventStatusMap.entrySet().stream()
                                    .filter(entry -> businessIds.contains(entry.getKey())
                                            && Objects.equals(entry.getValue(), EventStateEnum.SPSX.getCode()))
                                    .count())
                            .details(
                                    StreamUtils.map(
                                            details,
                                            d -> WarnDetail.builder()
                                                    .id(d.getId())
                                                    .status(relieveWarnIds.contains(d.getId()) ? 2 : 1) // 告警状态，1：持续告警，2：已解除
                                                    .build()
                                    )
                            )
                            .build();
                }
        );
    }

    /**
     * Holds the intermediate aggregate for one process unit, built by statsWarning and copied
     * field by field into a StatsWarning row by doStats. Duration figures cover only relieved
     * warnings, and min and max are 0 when none were relieved. Event counts come from the flow
     * service states of the events linked to the unit's warnings.
     */
    @Data
    @Builder
    @NoArgsConstructor
    @AllArgsConstructor
    private static class WarnStatsDto {
        /**
         * 所属矿区
         */
        String miningAreaId;
        /**
         * 所属产线
         */
        String productLineId;
        /**
         * 所属工序
         */
        String processUnitId;
        /**
         * 警告总数
         */
        Integer warningNum;
        /**
         * 已解除报警数
         */
        Integer relieveWarningNum;
        /**
         * 持续报警数
         */
        Integer persistWarningNum;
        /**
         * 已解除告警持续时长汇总
         */
        Integer warnDurationSum;
        /**
         * 已解除最小告警持续时长
         */
        Integer minWarnDuration;
        /**
         * 已解除最大告警持续时长
         */
        Integer maxWarnDuration;
        /**
         * 已通过事件个数
         */
        Integer agreeEventNum;
        /**
         * 已拒绝事件个数
         */
        Integer refuseEventNum;
        /**
         * 处理中事件个数
         */
        Integer processingEventNum;
        /**
         * 失效事件个数
         */
        Integer expiredEventNum;
        /**
         * 告警明细
         */
        List<WarnDetail> details;
    }

    @Data
    @Builder
    @NoArgsConstructor
    @AllArgsConstructor
    public static class WarnDetail {
        /**
         * Id of the warning record, saved as warnId on the detail row.
         */
        String id;
        /**
         * Either 1 for a warning still persisting at the end of the range or 2 for one relieved
         * within it.
         */
        Integer status;
    }
}
