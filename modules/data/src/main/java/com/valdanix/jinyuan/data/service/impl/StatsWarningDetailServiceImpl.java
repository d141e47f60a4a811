/*
 * Pages warning statistic detail rows by narrowing in stages. It first finds matching statistic
 * rows through statsWarningService, then warning record ids from the MongoDB collection
 * "warning_record_data", then pages detail rows restricted to both id sets, and finally loads the
 * full warning records for that page from Mongo. Each stage feeds the next, so an empty stage
 * returns an empty DataStoreDTO without running the later queries.
 */
package com.valdanix.jinyuan.data.service.impl;

import cn.hutool.core.collection.CollUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.google.common.collect.Lists;
import com.valdanix.cloud.vfs.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.data.domain.StatsWarning;
import com.valdanix.jinyuan.data.domain.StatsWarningDetail;
import com.valdanix.jinyuan.data.dto.response.warning.WarningDetailDTO;
import com.valdanix.jinyuan.data.enums.TimeTypeEnum;
import com.valdanix.jinyuan.data.mapper.StatsWarningDetailMapper;
import com.valdanix.jinyuan.data.request.StatsWarningDetailReq;
import com.valdanix.jinyuan.data.request.WarningRecordPageRes;
import com.valdanix.jinyuan.data.service.StatsWarningDetailService;
import com.valdanix.jinyuan.data.service.StatsWarningService;
import com.valdanix.jinyuan.data.util.StreamUtils;
import com.valdanix.jinyuan.data.util.TimeUtils;

import jakarta.annotation.Resource;

import java.util.List;
import java.util.Objects;
import java.util.Optional;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.data.domain.Pageable;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.stereotype.Service;

/**
 * <p>
 * 【预警管理】数据统计结果明细表 服务实现类
 * </p>
 *
 */
@Service
public class StatsWarningDetailServiceImpl extends ServiceImpl<StatsWarningDetailMapper, StatsWarningDetail>
        implements StatsWarningDetailService {

    @Resource
    StatsWarningService statsWarningService;

    @Resource
    MongoTemplate mongoTemplate;

    /**
     * 分页查询预警统计明细列表
     */
    @Override
    public DataStoreDTO<WarningRecordPageRes> pageData(StatsWarningDetailReq req, Pageable pageable) {
        // A CUSTOM range is matched against day-level statistic rows, so the DAY code is used in
        // place of CUSTOM's own code.
        Integer timeType = Objects.equals(req.getTimeType(), TimeTypeEnum.CUSTOM) ? TimeTypeEnum.DAY.getCode() : req.getTimeType().getCode();
        // Each filter applies only when its request value is non-empty; the business-day bounds
        // are inclusive, and the time type always applies.
        List<StatsWarning> stats = statsWarningService.list(new LambdaQueryWrapper<StatsWarning>()
                .eq(StringUtils.isNotEmpty(req.getMiningAreaId()), StatsWarning::getMiningAreaId, req.getMiningAreaId())
                .eq(StringUtils.isNotEmpty(req.getProductLineId()), StatsWarning::getProductLineId, req.getProductLineId())
                .eq(StringUtils.isNotEmpty(req.getProcessUnitId()), StatsWarning::getProcessUnitId, req.getProcessUnitId())
                .ge(StringUtils.isNotEmpty(req.getStartTime()), StatsWarning::getBusinessDay, req.getStartTime())
                .le(StringUtils.isNotEmpty(req.getEndTime()), StatsWarning::getBusinessDay, req.getEndTime())
                .eq(StatsWarning::getTimeType, timeType));

        if (CollectionUtils.isEmpty(stats)) {
            return new DataStoreDTO<>();
        }
        List<Long> statsIds = StreamUtils.map(stats, StatsWarning::getId);

        // mongo 查询告警消息id
        Query query = new Query();
        // Dates are padded to whole-day bounds and compared as strings, so Mongo startTime must be
        // stored as "yyyy-MM-dd HH:mm:ss"; a missing date leaves that bound open.
        if (StringUtils.isNotEmpty(req.getStartTime()) || StringUtils.isNotEmpty(req.getEndTime())) {
            Criteria startTimeCriteria = Criteria.where("startTime");
            if (StringUtils.isNotEmpty(req.getStartTime())) {
                startTimeCriteria.gte(req.getStartTime() + " 00:00:00");
            }
            if (StringUtils.isNotEmpty(req.getEndTime())) {
                startTimeCriteria.lte(req.getEndTime() + " 23:59:59");
            }
            query.addCriteria(startTimeCriteria);
        }

        if (StringUtils.isNoneBlank(req.getProductLineId())) {
            query.addCriteria(Criteria.where("productLineId").is(req.getProductLineId()));
        }

        if (Objects.nonNull(req.getSource())) {
            query.addCriteria(Criteria.where("source").is(req.getSource()));
        }

        // This Mongo query is not paged. It loads every matching warning record only to collect
        // its id, so the paging later on happens in the relational query.
        List<WarningDetailDTO> warningDetails = mongoTemplate.find(query, WarningDetailDTO.class, "warning_record_data");

        if (CollUtil.isEmpty(warningDetails)) {
            return new DataStoreDTO<>();
        }
        List<String> warningIds = StreamUtils.map(warningDetails, WarningDetailDTO::getId);

        // Spring's Pageable counts pages from zero, while MyBatis-Plus Page counts from one. For
        // example, pageNumber 0 with size 10 becomes Page(1, 10).
        Page<StatsWarningDetail> page = new Page<>(pageable.getPageNumber() + 1, pageable.getPageSize());

        // A detail row must belong to one of the statistic rows found above and reference one of
        // the Mongo warning ids. Rows are sorted by status descending, and the status filter
        // applies only when it is given.
        LambdaQueryWrapper<StatsWarningDetail> wrapper = new LambdaQueryWrapper<StatsWarningDetail>()
                .in(StatsWarningDetail::getStatsId, statsIds)
                .in(StatsWarningDetail::getWarnId, warningIds)
                .eq(Objects.nonNull(req.getStatus()), StatsWarningDetail::getStatus, req.getStatus())
                .orderByDesc(StatsWarningDetail::getStatus);
        // page() fills both the records and the total count into the same Page object, which is
        // read back below.
        page(page, wrapper);

        List<WarningRecordPageRes> rows = Lists.newArrayList();
        if (CollectionUtils.isNotEmpty(page.getRecords())) {
            // mongo 查询明细
            List<String> warnIds = StreamUtils.map(page.getRecords(), StatsWarningDetail::getWarnId);
            // The second Mongo fetch loads full record documents only for the warn ids on the
            // current page.
            Query warningQuery = new Query();
            warningQuery.addCriteria(Criteria.where("_id").in(warnIds));
            rows.addAll(mongoTemplate.find(warningQuery, WarningRecordPageRes.class, "warning_record_data"));
        }

        // 转换报警时长
        rows.forEach(r -> {
            // A null duration stays null. Otherwise the stored string is parsed as an Integer and
            // formatted by TimeUtils.convertDuration, so a non-numeric duration throws
            // NumberFormatException.
            String duration = Optional.ofNullable(r.getDuration())
                    .map(Integer::valueOf)
                    .map(TimeUtils::convertDuration)
                    .orElse(null);
            r.setDuration(duration);
        });

        DataStoreDTO<WarningRecordPageRes> result = new DataStoreDTO<>();
        // The total comes from the relational page count, not from the number of Mongo rows
        // returned.
        result.setTotal(page.getTotal());
        result.setRows(rows);
        return result;
    }

}
