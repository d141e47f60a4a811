/*
 * Answers the monitoring charts and lists for one production line over a span of days. Water
 * quantity sums the hourly outlet yield documents per day from MongoDB. Water quality first asks
 * the configuration Feign client for the instruments of the line, then averages their daily
 * averages per day. Every public method walks every day from DateUtil.getBetweenDays and looks the
 * day up in the map, so days without data still appear with a null value. The paged variants build
 * the full list and cut one page out of it in memory.
 */
package com.valdanix.jinyuan.data.service.impl;

import com.google.common.collect.Sets;
import com.valdanix.cloud.vfs.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.config.api.EquipmentDetailDTO;
import com.valdanix.jinyuan.config.api.EquipmentFactorDetailDTO;
import com.valdanix.jinyuan.config.api.RestResponse;
import com.valdanix.jinyuan.config.ui.IEquipmentFactorFeignClient;
import com.valdanix.jinyuan.data.domain.InstrumentDayAvg;
import com.valdanix.jinyuan.data.domain.WaterYieldHourSum;
import com.valdanix.jinyuan.data.dto.response.WaterQualityDataDTO;
import com.valdanix.jinyuan.data.dto.response.WaterQuantityDataDTO;
import com.valdanix.jinyuan.data.dto.response.cockpit.ChartRes;
import com.valdanix.jinyuan.data.enums.FactorFunctionTypeEnum;
import com.valdanix.jinyuan.data.request.WaterQualityReq;
import com.valdanix.jinyuan.data.request.WaterQuantityReq;
import com.valdanix.jinyuan.data.service.MonitorDataService;
import com.valdanix.jinyuan.data.support.Constants;
import com.valdanix.jinyuan.data.util.DateUtil;

import jakarta.annotation.Resource;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.data.domain.Pageable;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.stereotype.Service;

/**
 * 监测数据: 产线每日处理水量(出水水量小时统计之和)与进出水水质(仪表日平均值的平均)
 */
@Service
public class MonitorDataServiceImpl implements MonitorDataService {

    /**
     * Reads the hourly water yield and the instrument day average collections. Nothing is written
     * here.
     */
    @Resource
    private MongoTemplate mongoTemplate;

    /**
     * Supplies the in and out water configuration that lists the instruments whose codes the
     * quality queries use.
     */
    @Resource
    private IEquipmentFactorFeignClient equipmentFactorFeignClient;

    /**
     * Yields one point per day in the range. A day is filled only when its text matches the first
     * ten characters of the stored dataTime. For example, hours of 100 and 50 on one day give 150,
     * and a day with no hours keeps a null value.
     */
    @Override
    public List<ChartRes> queryWaterQuantity(WaterQuantityReq req) {
        Map<String, Double> dayMap = waterQuantityByDay(req);
        return DateUtil.getBetweenDays(req.getStartDate(), req.getEndDate()).stream()
                .map(day -> chart(day, dayMap.get(day))).collect(Collectors.toList());
    }

    /**
     * Builds the whole range first and then cuts the page, so the total is the number of days, not
     * the number of stored documents.
     */
    @Override
    public DataStoreDTO<ChartRes> queryWaterQuantityPage(WaterQuantityReq req, Pageable pageable) {
        return page(queryWaterQuantity(req), pageable);
    }

    /**
     * Unlike the chart, the list keeps the raw summed Double without formatting. It takes the area
     * and line names from the request.
     */
    @Override
    public List<WaterQuantityDataDTO> queryDataList(WaterQuantityReq req) {
        Map<String, Double> dayMap = waterQuantityByDay(req);
        return DateUtil.getBetweenDays(req.getStartDate(), req.getEndDate()).stream()
                .map(day -> WaterQuantityDataDTO.builder().id(day).totalDay(day)
                        .miningAreaName(req.getMiningAreaName()).productLineName(req.getProductLineName())
                        .waterQuantity(dayMap.get(day)).build())
                .collect(Collectors.toList());
    }

    /**
     * The values are already formatted strings from waterQualityByDay, so they are set as they
     * are.
     */
    @Override
    public List<ChartRes> queryWaterQualityTrend(WaterQualityReq req) {
        Map<String, String> dayMap = waterQualityByDay(req);
        return DateUtil.getBetweenDays(req.getStartDate(), req.getEndDate()).stream()
                .map(day -> {
                    ChartRes res = new ChartRes();
                    res.setId(day);
                    res.setName(day);
                    res.setValue(dayMap.get(day));
                    return res;
                }).collect(Collectors.toList());
    }

    /**
     * Builds the whole trend and pages it in memory, like the quantity page.
     */
    @Override
    public DataStoreDTO<ChartRes> queryWaterQualityPage(WaterQualityReq req, Pageable pageable) {
        return page(queryWaterQualityTrend(req), pageable);
    }

    /**
     * Sends the request's area and line ids and names back on every row, including the days
     * without data.
     */
    @Override
    public List<WaterQualityDataDTO> queryWaterQualityList(WaterQualityReq req) {
        Map<String, String> dayMap = waterQualityByDay(req);
        return DateUtil.getBetweenDays(req.getStartDate(), req.getEndDate()).stream()
                .map(day -> WaterQualityDataDTO.builder().id(day).totalDay(day)
                        .miningAreaId(req.getMiningAreaId()).miningAreaName(req.getMiningAreaName())
                        .productLineId(req.getProductLineId()).productLineName(req.getProductLineName())
                        .dataVal(dayMap.get(day)).build())
                .collect(Collectors.toList());
    }

    /**
     * 产线每日的出水水量之和(吨)
     */
    private Map<String, Double> waterQuantityByDay(WaterQuantityReq req) {
        // Filters on the line, the outlet function code CS and dataTime between the start of the
        // first day and the last second of the last day. The bounds are text, so they are compared
        // as strings and work only when stored times use the same date-time format.
        Query query = Query.query(Criteria.where("productLineId").is(req.getProductLineId())
                .and("type").is(FactorFunctionTypeEnum.CS.getCode())
                .and("dataTime").gte(req.getStartDate() + " 00:00:00").lte(req.getEndDate() + " 23:59:59"));
        List<WaterYieldHourSum> hours = mongoTemplate.find(query, WaterYieldHourSum.class, WaterYieldHourSum.COLLECTION);
        // Drops hours that lack a yield or a time. The rest are grouped by the date part of
        // dataTime and summed. A dataTime shorter than ten characters would throw.
        return hours.stream().filter(h -> Objects.nonNull(h.getWaterYield()) && Objects.nonNull(h.getDataTime()))
                .collect(Collectors.groupingBy(h -> h.getDataTime().substring(0, 10),
                        Collectors.summingDouble(WaterYieldHourSum::getWaterYield)));
    }

    /**
     * 产线进/出水配置中该因子的仪表, 每日日平均值的平均
     */
    private Map<String, String> waterQualityByDay(WaterQualityReq req) {
        // Asks for the configuration of the requested function and instrument type, limited to
        // this one mining area and production line.
        RestResponse<List<EquipmentFactorDetailDTO>> res = equipmentFactorFeignClient.getInOutWaterConf(req.getFunctionType(),
                req.getInstrumentType(), Sets.newHashSet(req.getMiningAreaId()), Sets.newHashSet(req.getProductLineId()), null);
        // A set, so an instrument listed under several configurations is queried and averaged
        // once.
        Set<String> codes = Sets.newHashSet();
        if (Objects.nonNull(res) && Objects.nonNull(res.getData())) {
            // Keeps only equipment whose production line equals the requested one. A null
            // production line id in the request throws here.
            res.getData().stream().filter(f -> Objects.nonNull(f.getEquipmentList()))
                    .flatMap(f -> f.getEquipmentList().stream())
                    .filter(e -> req.getProductLineId().equals(e.getProductionLineId()))
                    .map(EquipmentDetailDTO::getCode).forEach(codes::add);
        }
        // Writes the codes found back into the caller's request, even when there are none.
        req.setCodes(new ArrayList<>(codes));
        // No configured instrument means no query and an empty map, so every day of the result is
        // null.
        if (codes.isEmpty()) {
            return Map.of();
        }
        // Day averages are keyed by the bare date, so the plain start and end dates bound them as
        // strings.
        Query query = Query.query(Criteria.where("code").in(codes)
                .and("dataTime").gte(req.getStartDate()).lte(req.getEndDate()));
        List<InstrumentDayAvg> days = mongoTemplate.find(query, InstrumentDayAvg.class, InstrumentDayAvg.COLLECTION);
        // Averages the instruments of each day equally and formats the mean. For example, 10 and
        // 20 give 15, which the tests expect as "15.00". Documents without a value are left out of
        // the average.
        return days.stream().filter(d -> Objects.nonNull(d.getDataVal()))
                .collect(Collectors.groupingBy(InstrumentDayAvg::getDataTime, Collectors.collectingAndThen(
                        Collectors.averagingDouble(InstrumentDayAvg::getDataVal), Constants.DECIMAL_FORMAT::format)));
    }

    /**
     * A day without a sum keeps a null value instead of a formatted zero.
     */
    private static ChartRes chart(String day, Double value) {
        ChartRes res = new ChartRes();
        res.setId(day);
        res.setName(day);
        res.setValue(Objects.isNull(value) ? null : Constants.DECIMAL_FORMAT.format(value));
        return res;
    }

    /**
     * Clamps both ends to the list size, so a page past the end yields no rows but still reports
     * the full total. For example, 3 days with size 2 and page 1 give offset 2 and rows from 2 to
     * 3, which is one row. The sub-list is copied into a new list before it is returned.
     */
    private static DataStoreDTO<ChartRes> page(List<ChartRes> all, Pageable pageable) {
        int from = Math.min((int) pageable.getOffset(), all.size());
        int to = Math.min(from + pageable.getPageSize(), all.size());
        return new DataStoreDTO<>((long) all.size(), new ArrayList<>(all.subList(from, to)));
    }
}
