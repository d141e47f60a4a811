/*
 * Builds and reads daily production statistics per product line: water-quality averages at inlet
 * and outlet, plus two dosing totals. productionStats calls statsProduction, which has
 * queryInstrumentDataList fill two lists from MongoDB and dealData turn them into one
 * ProductionStatsDto per product line; the rows for that day are then replaced in the database.
 * dealData relies on a remote factor configuration that maps each factor type to the instrument
 * codes of each production line, and populateResultMap accumulates values into a map keyed by
 * product line that all its calls share. The two search methods only assemble mapper criteria.
 */
package com.valdanix.jinyuan.data.service.impl;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.collection.CollectionUtil;
import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.google.common.collect.Maps;
import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.jinyuan.config.api.EquipmentDetailDTO;
import com.valdanix.jinyuan.config.api.EquipmentFactorDetailDTO;
import com.valdanix.jinyuan.config.api.RestResponse;
import com.valdanix.jinyuan.config.ui.IEquipmentFactorFeignClient;
import com.valdanix.jinyuan.data.domain.DosageHourSum;
import com.valdanix.jinyuan.data.domain.StatsProduction;
import com.valdanix.jinyuan.data.dto.ProductionStatsDto;
import com.valdanix.jinyuan.data.dto.ProductionStatsSearchDto;
import com.valdanix.jinyuan.data.dto.response.totalanalysis.InstrumentDayDataRes;
import com.valdanix.jinyuan.data.enums.FactorTypeEnum;
import com.valdanix.jinyuan.data.mapper.StatsProductionMapper;
import com.valdanix.jinyuan.data.request.ProductionStatsReq;
import com.valdanix.jinyuan.data.request.StatsProductionSearchDto;
import com.valdanix.jinyuan.data.service.StatsProductionService;
import com.valdanix.jinyuan.data.util.StreamUtils;
import com.valdanix.jinyuan.data.util.TimeUtils;

import jakarta.annotation.Resource;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.stream.Collectors;

import lombok.Getter;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.compress.utils.Lists;
import org.apache.commons.lang3.StringUtils;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.stereotype.Service;

/**
 * <p>
 * 生产情况表 服务实现类
 * </p>
 *
 */
@Service
public class StatsProductionServiceImpl extends ServiceImpl<StatsProductionMapper, StatsProduction> implements StatsProductionService {

    /**
     * Source of the hourly dosage sums and daily instrument averages read in
     * queryInstrumentDataList.
     */
    @Resource
    MongoTemplate mongoTemplate;

    /**
     * Remote client that supplies the inlet, outlet and dosing factor configuration used by
     * dealData.
     */
    @Resource
    IEquipmentFactorFeignClient iEquipmentFactorFeignClient;

    @Override
    public Page<ProductionStatsSearchDto> searchStatsProduction(ProductionStatsReq req, Pageable pageable, List<String> miningAreaIds) {
        // Converts the zero-based page into a row offset for the mapper, e.g. page 2 of size 20
        // gives offset 40 and limit 20.
        int pageSize = pageable.getPageSize();
        int offset = pageable.getPageNumber() * pageSize;
        StatsProductionSearchDto build = StatsProductionSearchDto.builder()
            .miningAreaIds(miningAreaIds)
            .productLineIds(req.getProductLineIds())
            .startTime(req.getStartTime())
            .endTime(req.getEndTime())
            .timeType(req.getTimeType().name())
            .offset(offset)
            .limit(pageSize)
            .build();
        List<ProductionStatsSearchDto> contents = getBaseMapper().searchStatsProduction(build);
        // The count uses the same criteria as the content query, so the page total matches the
        // filtered rows; a null count is reported as 0.
        Long total = getBaseMapper().countStatsProduction(build);
        return new PageImpl<>(contents, pageable, Optional.ofNullable(total).orElse(0L));
    }

    @Override
    public List<ProductionStatsSearchDto> searchStatsProductionList(ProductionStatsReq req) {
        // Only the single mining area from the request is used here, and no offset or limit is
        // set, unlike the paged search.
        List<String> miningAreaIds = new ArrayList<>();
        miningAreaIds.add(req.getMiningAreaId());
        StatsProductionSearchDto build = StatsProductionSearchDto.builder()
                .miningAreaIds(miningAreaIds)
                .productLineIds(req.getProductLineIds())
                .startTime(req.getStartTime())
                .endTime(req.getEndTime())
                .timeType(req.getTimeType().name())
                .build();
        return getBaseMapper().searchStatsProduction(build);
    }

    @Override
    public void productionStats(LocalDate businessDay, String productLineId) {
        // Computes statistics for every product line for the day; the product line filter is
        // applied only afterwards.
        Collection<ProductionStatsDto> data = statsProduction(businessDay);
        //基于生产线过滤
        if (StrUtil.isNotBlank(productLineId) && CollUtil.isNotEmpty(data)) {
            data = data.stream().filter(e -> productLineId.equals(e.getProductLineId())).collect(Collectors.toList());
        }
        // When nothing was computed, the method returns without deleting anything, so existing
        // rows for the day stay as they are.
        if (CollUtil.isNotEmpty(data)) {
            // PAC and PAM are divided by 1000 before storing, e.g. 2500 becomes 2.5; a missing
            // value is stored as 0.0 rather than null.
            List<StatsProduction> records = StreamUtils.map(data, dto -> StatsProduction.builder()
                    .businessDay(businessDay)
                    .miningAreaId(dto.getMiningAreaId())
                    .productLineId(dto.getProductLineId())
                    .inSs(dto.getInSs())
                    .inZd(dto.getInZd())
                    .inWd(dto.getInWd())
                    .inPh(dto.getInPh())
                    .outSs(dto.getOutSs())
                    .outZd(dto.getOutZd())
                    .outWd(dto.getOutWd())
                    .outPh(dto.getOutPh())
                    .pac(null != dto.getPac() ? dto.getPac() / 1000.0 : 0.0)
                    .pam(null != dto.getPam() ? dto.getPam() / 1000.0 : 0.0)
                    .build()
            );
            // The delete is limited to the same day, and to the same product line when one was
            // given, so a run for one line leaves other lines' rows for that day in place.
            LambdaQueryWrapper<StatsProduction> wrapper = new LambdaQueryWrapper<StatsProduction>()
                    .eq(StatsProduction::getBusinessDay, businessDay);
            if (StrUtil.isNotBlank(productLineId)) {
                wrapper.eq(StatsProduction::getProductLineId, productLineId);
            }
            // Existing rows are removed before the batch insert so that rerunning the same day
            // replaces its records instead of adding duplicates.
            this.remove(wrapper);
            this.saveBatch(records);
        }
    }

    /**
     * 统计计算
     *
     * @return 计算结果
     */
    private Collection<ProductionStatsDto> statsProduction(LocalDate businessDay) {
        // These lists are filled in place by queryInstrumentDataList and then handed to dealData;
        // only the map values, one per product line, are returned.
        List<InstrumentDayDataRes> instrumentDaySumData = new ArrayList<>();
        List<InstrumentDayDataRes> instrumentDayAvgData = new ArrayList<>();
        queryInstrumentDataList(businessDay, instrumentDaySumData, instrumentDayAvgData);
        return dealData(instrumentDaySumData, instrumentDayAvgData).values();
    }

    /**
     * Appends to the two caller-supplied lists rather than returning them: hourly dosage sums go
     * into the first, daily averages into the second.
     */
    public void queryInstrumentDataList(LocalDate businessDay,
                                         List<InstrumentDayDataRes> instrumentDaySumData,
                                         List<InstrumentDayDataRes> instrumentDayAvgData) {
        Query sumQuery = new Query();
        // Selects every hourly dosage record whose formatted dataTime lies between the formatted
        // start and end of the business day, both ends inclusive.
        sumQuery.addCriteria(Criteria.where("dataTime")
                .gte(TimeUtils.format(TimeUtils.startOfDay(businessDay)))
                .lte(TimeUtils.format(TimeUtils.endOfDay(businessDay))));
        List<DosageHourSum> dosageHourSums = mongoTemplate.find(
                sumQuery, DosageHourSum.class, "dosage_hour_sum");
        // Records without a product line are dropped because later grouping is keyed by product
        // line; the dosage is stored as text in dataVal, which populateResultMap parses back to a
        // double.
        instrumentDaySumData.addAll(dosageHourSums.stream()
                .filter(d-> StringUtils.isNoneBlank(d.getProductLineId()))
                .map(d -> {
            InstrumentDayDataRes res = new InstrumentDayDataRes();
            res.setCode(d.getCode());
            res.setDataTime(d.getDataTime());
            res.setDataVal(String.valueOf(d.getDosage()));
            res.setMiningAreaId(d.getMiningAreaId());
            res.setProductLineId(d.getProductLineId());
            res.setProcessUnitId(d.getProcessUnitId());
            return res;
        }).collect(Collectors.toList()));

        Query avgQuery = new Query();
        // Daily averages are matched by exact equality with the formatted business day, not by a
        // range.
        avgQuery.addCriteria(Criteria.where("dataTime")
                .is(TimeUtils.format(businessDay)));
        List<InstrumentDayDataRes> avgList = mongoTemplate.find(avgQuery, InstrumentDayDataRes.class, "instrument_day_avg");
        instrumentDayAvgData.addAll(StreamUtils.filter(avgList, rs -> StringUtils.isNoneBlank(rs.getProductLineId())));
    }

    /**
     * Returns a map from product line id to its statistics, filled field by field with one
     * populateResultMap call per measured quantity.
     */
    public Map<String, ProductionStatsDto> dealData(List<InstrumentDayDataRes> instrumentDaySumData,
                                                     List<InstrumentDayDataRes> instrumentDayAvgData) {
        Map<String, ProductionStatsDto> resultMap = Maps.newHashMap();
        // 获取进出水及加药因子配置
        RestResponse<List<EquipmentFactorDetailDTO>> factorResponse =
                iEquipmentFactorFeignClient.getInOutWaterConf(null, null, null, null, null);
        // A null response or a result other than success throws IllegalArgumentException, which
        // aborts the whole calculation; an empty configuration instead yields an empty map.
        List<EquipmentFactorDetailDTO> factorDetails = Optional.ofNullable(factorResponse)
                .filter(r -> Objects.equals(r.getResult(), RestResultDTO.RESULT_SUCCESS))
                .map(RestResponse::getData)
                .orElseThrow(() -> new IllegalArgumentException("get factor config fail"));
        if (CollectionUtil.isEmpty(factorDetails)) {
            return new HashMap<>(16);
        }
        // Configurations are grouped by their numeric type, which is compared against TypeEnum
        // codes below.
        Map<Integer, List<EquipmentFactorDetailDTO>> typeAndEquipmentMap = factorDetails.stream()
                .collect(Collectors.groupingBy(EquipmentFactorDetailDTO::getType, Collectors.toList()));
        //进水因子插码
        List<EquipmentFactorDetailDTO> jsFactors = typeAndEquipmentMap
                .getOrDefault(TypeEnum.JS.getCode(), Lists.newArrayList());
        // Maps each production line id to the set of inlet instrument codes configured for it;
        // configurations with no equipment are skipped.
        Map<String, Set<String>> jsCodesMap = jsFactors.stream()
                .map(EquipmentFactorDetailDTO::getEquipmentList)
                .filter(CollectionUtils::isNotEmpty)
                .flatMap(Collection::stream)
                .collect(Collectors.groupingBy(
                        EquipmentDetailDTO::getProductionLineId,
                        Collectors.mapping(EquipmentDetailDTO::getCode, Collectors.toSet()))
                );
        // Each quality factor is selected by its type from the daily averages, and only the rows
        // from inlet instruments are accumulated; calcAvg true averages across those instruments.
        List<InstrumentDayDataRes> inSsData = StreamUtils.filter(instrumentDayAvgData,
                re -> Objects.equals(re.getType(), FactorTypeEnum.SS.getCode()));
        populateResultMap(resultMap, inSsData, ProductionStatsDto::getInSs,
                ProductionStatsDto::setInSs, true, jsCodesMap);
        List<InstrumentDayDataRes> inZdData = StreamUtils.filter(instrumentDayAvgData,
                re -> Objects.equals(re.getType(), FactorTypeEnum.ZD.getCode()));
        populateResultMap(resultMap, inZdData, ProductionStatsDto::getInZd,
                ProductionStatsDto::setInZd, true, jsCodesMap);
        List<InstrumentDayDataRes> inWdData = StreamUtils.filter(instrumentDayAvgData,
                re -> Objects.equals(re.getType(), FactorTypeEnum.WD.getCode()));
        populateResultMap(resultMap, inWdData, ProductionStatsDto::getInWd,
                ProductionStatsDto::setInWd, true, jsCodesMap);
        List<InstrumentDayDataRes> inPhData = StreamUtils.filter(instrumentDayAvgData,
                re -> Objects.equals(re.getType(), FactorTypeEnum.PH.getCode()));
        populateResultMap(resultMap, inPhData, ProductionStatsDto::getInPh,
                ProductionStatsDto::setInPh, true, jsCodesMap);

        //出水因子插码
        List<EquipmentFactorDetailDTO> csFactors = typeAndEquipmentMap
                .getOrDefault(TypeEnum.CS.getCode(), Lists.newArrayList());
        // Outlet rows come from the same daily averages as inlet rows; only this code map, built
        // from outlet configurations, decides which instruments count as outlet.
        Map<String, Set<String>> csCodesMap = csFactors.stream()
                .map(EquipmentFactorDetailDTO::getEquipmentList)
                .filter(CollectionUtils::isNotEmpty)
                .flatMap(Collection::stream)
                .collect(Collectors.groupingBy(
                        EquipmentDetailDTO::getProductionLineId,
                        Collectors.mapping(EquipmentDetailDTO::getCode, Collectors.toSet()))
                );
        // The same type filters as for inlet are repeated here, so inlet and outlet values for one
        // factor differ only in the code set passed.
        List<InstrumentDayDataRes> outSsData = StreamUtils.filter(instrumentDayAvgData,
                re -> Objects.equals(re.getType(), FactorTypeEnum.SS.getCode()));
        populateResultMap(resultMap, outSsData, ProductionStatsDto::getOutSs,
                ProductionStatsDto::setOutSs, true, csCodesMap);
        List<InstrumentDayDataRes> outZdData = StreamUtils.filter(instrumentDayAvgData,
                re -> Objects.equals(re.getType(), FactorTypeEnum.ZD.getCode()));
        populateResultMap(resultMap, outZdData, ProductionStatsDto::getOutZd,
                ProductionStatsDto::setOutZd, true, csCodesMap);
        List<InstrumentDayDataRes> outWdData = StreamUtils.filter(instrumentDayAvgData,
                re -> Objects.equals(re.getType(), FactorTypeEnum.WD.getCode()));
        populateResultMap(resultMap, outWdData, ProductionStatsDto::getOutWd,
                ProductionStatsDto::setOutWd, true, csCodesMap);
        List<InstrumentDayDataRes> outPhData = StreamUtils.filter(instrumentDayAvgData,
                re -> Objects.equals(re.getType(), FactorTypeEnum.PH.getCode()));
        populateResultMap(resultMap, outPhData, ProductionStatsDto::getOutPh,
                ProductionStatsDto::setOutPh, true, csCodesMap);

        List<EquipmentFactorDetailDTO> pamFactors = typeAndEquipmentMap
                .getOrDefault(TypeEnum.PAM.getCode(), Lists.newArrayList());
        // PAM and PAC read the hourly dosage sums, and calcAvg false adds every matching hour, so
        // the value is a day total over all of the line's configured instruments.
        Map<String, Set<String>> pamCodesMap = pamFactors.stream()
                .map(EquipmentFactorDetailDTO::getEquipmentList)
                .filter(CollectionUtils::isNotEmpty)
                .flatMap(Collection::stream)
                .collect(Collectors.groupingBy(
                        EquipmentDetailDTO::getProductionLineId,
                        Collectors.mapping(EquipmentDetailDTO::getCode, Collectors.toSet()))
                );
        populateResultMap(resultMap, instrumentDaySumData,
                ProductionStatsDto::getPam, ProductionStatsDto::setPam, false, pamCodesMap);

        List<EquipmentFactorDetailDTO> pacFactors = typeAndEquipmentMap
                .getOrDefault(TypeEnum.PAC.getCode(), Lists.newArrayList());
        Map<String, Set<String>> pacCodesMap = pacFactors.stream()
                .map(EquipmentFactorDetailDTO::getEquipmentList)
                .filter(CollectionUtils::isNotEmpty)
                .flatMap(Collection::stream)
                .collect(Collectors.groupingBy(
                        EquipmentDetailDTO::getProductionLineId,
                        Collectors.mapping(EquipmentDetailDTO::getCode, Collectors.toSet()))
                );
        populateResultMap(resultMap, instrumentDaySumData,
                ProductionStatsDto::getPac, ProductionStatsDto::setPac, false, pacCodesMap);
        return resultMap;
    }

    /**
     * The last parameter is the code map for whichever factor group is being processed, not only
     * the inlet one; product lines missing from it contribute nothing.
     */
    private void populateResultMap(Map<String, ProductionStatsDto> resultMap,
                                   List<InstrumentDayDataRes> data,
                                   Function<ProductionStatsDto, Double> oldValueGetter,
                                   BiConsumer<ProductionStatsDto, Double> newValueSetter,
                                   boolean calcAvg,
                                   Map<String, Set<String>> jsCodesMap) {
        // Rows are handled one product line at a time so the divisor for averaging counts only
        // that line's matching instruments.
        StreamUtils.groupBy(data, InstrumentDayDataRes::getProductLineId)
                .forEach((k, v) -> {
                    // Only rows whose code is configured for the line are kept; when a line has no
                    // configuration, its rows are ignored.
                    if (!jsCodesMap.isEmpty() && jsCodesMap.containsKey(k)) {
                        List<InstrumentDayDataRes> list = v.stream()
                                .filter(e -> jsCodesMap.get(k).contains(e.getCode()))
                                .collect(Collectors.toList());
                        list.forEach(d -> {
                            // The first value stored for a line creates its entry, taking the
                            // mining area from that row; later calls reuse the entry and fill
                            // other fields.
                            ProductionStatsDto dto =resultMap.computeIfAbsent(d.getProductLineId(), key ->
                                    ProductionStatsDto.builder()
                                            .productLineId(d.getProductLineId())
                                            .miningAreaId(d.getMiningAreaId())
                                            .build());
                            // With averaging, each row adds its value divided by the number of
                            // matching rows, e.g. codes A=4 and B=6 give 4/2 + 6/2 = 5; without
                            // it, values are simply summed.
                            int codeNum = list.size();
                            Double addValue= calcAvg ?
                                    Double.parseDouble(d.getDataVal()) / codeNum :
                                    Double.parseDouble(d.getDataVal());
                            // A field not yet set counts as 0.0, so the first row starts the
                            // total; a dataVal that is not numeric makes parseDouble throw.
                            Double value = Optional.ofNullable(oldValueGetter.apply(dto))
                                    .orElse(0.0) + addValue;
                            newValueSetter.accept(dto, value);
                        });
                    }
                });
    }

    /**
     * Configuration type codes that dealData uses to separate inlet, outlet, PAM and PAC factor
     * settings; the code must equal EquipmentFactorDetailDTO type.
     */
    public enum TypeEnum {
        JS(1, "进水"),
        CS(2, "出水"),
        PAM(3, "PAM"),
        PAC(4, "PAC");

        @Getter
        private final Integer code;
        @Getter
        private final String value;

        TypeEnum(final Integer code, final String value) {
            this.code = code;
            this.value = value;
        }
    }
}
