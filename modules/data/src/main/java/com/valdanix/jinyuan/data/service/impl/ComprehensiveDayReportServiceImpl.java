package com.valdanix.jinyuan.data.service.impl;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.collection.CollectionUtil;
import cn.hutool.core.map.MapUtil;
import cn.hutool.core.util.NumberUtil;
import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.StringUtils;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilityDTO;
import com.valdanix.cloud.vfs.lite.base.dto.DataStoreDTO;
import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.jinyuan.config.api.EquipmentFactorDetailDTO;
import com.valdanix.jinyuan.config.api.RestResponse;
import com.valdanix.jinyuan.config.ui.IEquipmentFactorFeignClient;
import com.valdanix.jinyuan.data.domain.ComprehensiveDayReport;
import com.valdanix.jinyuan.data.domain.DosageHourSum;
import com.valdanix.jinyuan.data.domain.ReportExecutionRecord;
import com.valdanix.jinyuan.data.domain.TotalExecuteLog;
import com.valdanix.jinyuan.data.dto.request.BusinessDataReq;
import com.valdanix.jinyuan.data.dto.response.ComprehensiveTotalDTO;
import com.valdanix.jinyuan.data.dto.response.CumulativeDTO;
import com.valdanix.jinyuan.data.dto.response.FilterProductLineDTO;
import com.valdanix.jinyuan.data.dto.response.WaterQuantityDTO;
import com.valdanix.jinyuan.data.dto.response.totalanalysis.InstrumentDayDataRes;
import com.valdanix.jinyuan.equipment.enums.CommonJudgeEnum;
import com.valdanix.jinyuan.data.enums.ExecuteResultEnum;
import com.valdanix.jinyuan.data.enums.FactorFunctionTypeEnum;
import com.valdanix.jinyuan.data.enums.FactorTypeEnum;
import com.valdanix.jinyuan.data.enums.LabAssayIndexTypeEnum;
import com.valdanix.jinyuan.data.enums.MedicamentTypeEnum;
import com.valdanix.jinyuan.data.enums.TimeTypeEnum;
import com.valdanix.jinyuan.data.enums.TotalBusinessTypeEnum;
import com.valdanix.jinyuan.data.mapper.ComprehensiveDayReportMapper;
import com.valdanix.jinyuan.data.mapper.CumulativeMapper;
import com.valdanix.jinyuan.data.request.ComprehensiveReportReq;
import com.valdanix.jinyuan.data.request.ComprehensiveTotalReq;
import com.valdanix.jinyuan.data.request.WaterQuantityExportReq;
import com.valdanix.jinyuan.data.request.WaterQuantityReportReq;
import com.valdanix.jinyuan.data.service.BusinessDataService;
import com.valdanix.jinyuan.data.service.ComprehensiveDayReportService;
import com.valdanix.jinyuan.data.service.FacilityService;
import com.valdanix.jinyuan.data.service.InstrumentDataService;
import com.valdanix.jinyuan.data.service.ReportExecutionRecordService;
import com.valdanix.jinyuan.data.service.SituationalAwarenessService;
import com.valdanix.jinyuan.data.service.TotalExecuteLogService;
import com.valdanix.jinyuan.data.support.Constants;
import com.valdanix.jinyuan.data.util.DateUtil;
import com.valdanix.jinyuan.equipment.api.InstrumentResetDTO;
import com.valdanix.jinyuan.equipment.ui.IInstrumentFeignClient;
import com.valdanix.jinyuan.lab.api.LabAssayDataDTO;
import com.valdanix.jinyuan.lab.ui.AssayIndexResultFeignClient;

import jakarta.annotation.Resource;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.BeanUtils;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;

@Slf4j
@Service
public class ComprehensiveDayReportServiceImpl extends ServiceImpl<ComprehensiveDayReportMapper, ComprehensiveDayReport> implements ComprehensiveDayReportService {

    @Resource
    private TotalExecuteLogService totalExecuteLogService;
    @Resource
    private FacilityService facilityService;
    @Resource
    private SituationalAwarenessService situationalAwarenessService;
    @Resource
    private BusinessDataService businessDataService;
    @Resource
    private IEquipmentFactorFeignClient equipmentFactorFeignClient;
    @Resource
    private CumulativeMapper cumulativeMapper;
    @Resource
    private InstrumentDataService instrumentDataService;
    @Resource
    private AssayIndexResultFeignClient assayIndexResultFeignClient;
    @Resource
    private IInstrumentFeignClient instrumentFeignClient;
    @Resource
    private ReportExecutionRecordService executionRecordService;

    @Override
    public DataStoreDTO<ComprehensiveTotalDTO> queryComprehensivePage(ComprehensiveTotalReq req, Pageable pageable) {
        List<ComprehensiveTotalDTO> dataList = new ArrayList<>();
        List<String> days = DateUtil.getBetweenDays(req.getStartTime(), req.getEndTime());
        log.error("产线集合{}", req.getProductLineIds());
        ComprehensiveReportReq reportReq = ComprehensiveReportReq.builder()
                .miningAreaId(req.getMiningAreaId())
                .productLineIds(req.getProductLineIds())
                .limit(pageable.getPageSize())
                .offset(pageable.getPageNumber() * pageable.getPageSize())
                .days(days)
                .build();
        Long dataCount;
        // Without a specific product line the rows are area summaries with filtered quality
        // averages. Paging values go into reportReq, and the count query decides whether to return
        // early.
        if (StringUtils.isBlank(req.getProductLineId())) {
            // 查询汇总（含过滤数据）
            dataCount = baseMapper.queryComprehensiveCount(reportReq);
            if (dataCount == 0) {
                return new DataStoreDTO<>(0L, new ArrayList<>());
            }
            filterProductLine(reportReq, dataList);
        } else {
            // 查询具体产线
            dataCount = baseMapper.queryComprehensiveCountByProductLine(reportReq);
            if (dataCount == 0) {
                return new DataStoreDTO<>(0L, new ArrayList<>());
            }
            dataList.addAll(baseMapper.queryComprehensiveDataByProductLine(reportReq));
        }
        if (CollUtil.isNotEmpty(dataList)) {
            // 组装页面计算指标
            populatedData(dataList, req.getMiningAreaId(), req.getProductLineIds());
        }
        return new DataStoreDTO<>(dataCount, dataList);
    }

    @Override
    public List<ComprehensiveTotalDTO> queryComprehensiveLine(String startTime, String endTime, String miningAreaId, boolean ifEmptyProductLine, Set<String> productLineIds) {
        List<String> days = DateUtil.getBetweenDays(startTime, endTime);
        ComprehensiveReportReq reportReq = ComprehensiveReportReq.builder()
                .miningAreaId(miningAreaId)
                .productLineIds(productLineIds)
                .days(days)
                .build();
        List<ComprehensiveTotalDTO> dataList = new ArrayList<>();
        if (ifEmptyProductLine) {
            filterProductLine(reportReq, dataList);
        } else {
            dataList.addAll(baseMapper.queryComprehensiveDataByProductLine(reportReq));
        }
        if (CollUtil.isNotEmpty(dataList)) {
            // 组装页面计算指标
            populatedData(dataList, miningAreaId, productLineIds);
        }
        return dataList;
    }

    @Override
    public void calComprehensiveReport(LocalDateTime sTime, LocalDateTime eTime, boolean isReExecute, String productLineId, ReportExecutionRecord executionRecord) {
        long start = System.currentTimeMillis();
        String startTime = Constants.DF.format(sTime);
        String endTime = Constants.DF.format(eTime);
        TotalExecuteLog totalExecuteLog = totalExecuteLogService.assemblyExecuteLog(sTime, eTime, isReExecute, TotalBusinessTypeEnum.COMPREHENSIVE_REPORT_TOTAL.getCode());
        StringBuilder expandRemark = new StringBuilder();
        // 存储要入库的综合报表
        List<ComprehensiveDayReport> saveList = new ArrayList<>();
        try {
            Collection<FacilityDTO> productLineList = facilityService.getProductLine();
            // When a single product line is requested, only that line is computed. saveData then
            // deletes only that line's rows for the day, so other lines' rows for the date are
            // kept.
            if (CollUtil.isNotEmpty(productLineList) && StrUtil.isNotBlank(productLineId)) {
                productLineList = productLineList.stream().filter(e -> productLineId.equals(e.getId())).collect(Collectors.toList());
            }
            // An empty line list records its message but does not return. The stream below then
            // yields no lines, so nothing is saved, and the log is saved a second time after the
            // try block.
            if (CollUtil.isEmpty(productLineList)) {
                totalExecuteLog.setExecuteMsg("未查询到产线信息");
                totalExecuteLog.setExecuteCostTime(System.currentTimeMillis() - start);
                totalExecuteLogService.save(totalExecuteLog);
            }
            List<String> productLineIds = productLineList.stream().map(FacilityDTO::getId).collect(Collectors.toList());
            // 查询产线进水的水量 <流量计编码,进水水量值>
            Map<String, String> inWaterYieldMap = new HashMap<>(16);
            // Each data source is wrapped on its own, so a failure only adds a note to the remark
            // and leaves that map empty. The report is still produced with the affected fields
            // defaulting to "0".
            try {
                inWaterYieldMap.putAll(situationalAwarenessService.queryWaterYieldByType(productLineIds, startTime, endTime, FactorFunctionTypeEnum.JS.getCode()));
            } catch (Exception e) {
                log.error(e.getMessage());
                expandRemark.append("获取各个产线的进水水量有误;");
            }
            // 查询产线出水的水量 <流量计编码,出水水量值>
            Map<String, String> outWaterYieldMap = new HashMap<>(16);
            try {
                outWaterYieldMap.putAll(situationalAwarenessService.queryWaterYieldByType(productLineIds, startTime, endTime, FactorFunctionTypeEnum.CS.getCode()));
            } catch (Exception e) {
                log.error(e.getMessage());
                expandRemark.append("获取各个产线的出水水量有误;");
            }

            Map<String, CumulativeDTO> cumulativeMap = new HashMap<>(16);
            // 查询各个产线的流量计信息
            Map<Integer, Map<String, List<String>>> inOutConfMap = new HashMap<>(16);
            RestResponse<List<EquipmentFactorDetailDTO>> confRes = equipmentFactorFeignClient.getInOutWaterConf(null, null, null, null, null);
            if (CollUtil.isNotEmpty(confRes.getData())) {
                // 获取进出水流量计编码集合，用于从累计表中查询对应累计数据
                Set<String> codes = new HashSet<>();
                // The map is built from the LS flow meters only, so meters of SS, PH and ZD types
                // never reach the yield sums.
                List<EquipmentFactorDetailDTO> lsConfList = confRes.getData().stream().filter(e -> e.getFactorType().equals(FactorTypeEnum.LS.getCode())).collect(Collectors.toList());
                if (CollUtil.isNotEmpty(lsConfList)) {
                    // 判断是否为进出水流量计型号，查询设备详细，并构建map<产线id,当前产线下的全部编码>
                    inOutConfMap.putAll(getInOutConfMap(lsConfList, codes));
                    // 查询累计信息：分析时间点与前一天时间点
                    cumulativeMap.putAll(cumulativeMapper.queryCumulativeList(eTime.withNano(0), eTime.minusDays(1).withNano(0), codes)
                            .stream().filter(e -> StringUtils.isNotBlank(e.getCompareCumulativeFlow()) && StringUtils.isNotBlank(e.getLastCumulativeFlow()))
                            .collect(Collectors.toMap(CumulativeDTO::getCode, Function.identity(), (e1, e2) -> e1)));
                }
            }
            RestResultDTO<List<InstrumentResetDTO>> instrumentResetRes = instrumentFeignClient.getByCodeAndTime(null, startTime, endTime);
            Map<String, List<InstrumentResetDTO>> instrumentCodeResetsMap = new HashMap<>();

            if (!CollectionUtil.isEmpty(instrumentResetRes.getData())) {
                // 获取每个设备编码对应的重置表数据
                instrumentCodeResetsMap.putAll(instrumentResetRes.getData().stream().collect(Collectors.groupingBy(InstrumentResetDTO::getCode)));
            }

            // 查询实验室检测-SS<产线id,均值>
            Map<String, Double> ssProductLineAvgMap = new HashMap<>(16);
            // 查询实验室检测-SS<矿区id,均值>
            Map<String, Double> ssMiningAreaAvgMap = new HashMap<>(16);
            this.assemblyLabData(startTime, endTime, ssProductLineAvgMap, ssMiningAreaAvgMap, LabAssayIndexTypeEnum.XFW);

            // 查询实验室检测-PH<产线id,均值>
            Map<String, Double> phProductLineAvgMap = new HashMap<>(16);
            // 查询实验室检测-PH<矿区id,均值>
            Map<String, Double> phMiningAreaAvgMap = new HashMap<>(16);
            this.assemblyLabData(startTime, endTime, phProductLineAvgMap, phMiningAreaAvgMap, LabAssayIndexTypeEnum.PH);

            // 查询实验室检测-浊度<产线id,均值>
            Map<String, Double> zdProductLineAvgMap = new HashMap<>(16);
            // 查询实验室检测-浊度<矿区id,均值>
            Map<String, Double> zdMiningAreaAvgMap = new HashMap<>(16);
            this.assemblyLabData(startTime, endTime, zdProductLineAvgMap, zdMiningAreaAvgMap, LabAssayIndexTypeEnum.ZD);

            // 查询实时数据-SS<产线id,进出数据值>
            Map<String, String> inWaterQualityMap = new HashMap<>(16);
            Map<String, String> outWaterQualityMap = new HashMap<>(16);
            // 查询当天仪表均值数据
            List<InstrumentDayDataRes> instrumentDaySumData = instrumentDataService.queryInstrumentAvgDataList(sTime.toLocalDate(), null, null);
            // confRes.getData() is filtered here without the null check used above, so a response
            // with null data ends the run through the outer catch.
            List<EquipmentFactorDetailDTO> ssConfList = confRes.getData().stream().filter(e -> e.getFactorType().equals(FactorTypeEnum.SS.getCode())).collect(Collectors.toList());
            // 组装SS进出水值
            this.assemblyData(instrumentDaySumData.stream().filter(e -> e.getType().equals(FactorTypeEnum.SS.getCode())).collect(Collectors.toList()), ssConfList, inWaterQualityMap, outWaterQualityMap, expandRemark);
            Map<String, String> outPhMap = new HashMap<>(16);
            Map<String, String> inPhMap = new HashMap<>(16);
            List<EquipmentFactorDetailDTO> phConfList = confRes.getData().stream().filter(e -> e.getFactorType().equals(FactorTypeEnum.PH.getCode())).collect(Collectors.toList());
            // 组装PH进出水值
            this.assemblyData(instrumentDaySumData.stream().filter(e -> e.getType().equals(FactorTypeEnum.PH.getCode())).collect(Collectors.toList()), phConfList, inPhMap, outPhMap, expandRemark);
            Map<String, String> outZdMap = new HashMap<>(16);
            Map<String, String> inZdMap = new HashMap<>(16);
            List<EquipmentFactorDetailDTO> zdConfList = confRes.getData().stream().filter(e -> e.getFactorType().equals(FactorTypeEnum.ZD.getCode())).collect(Collectors.toList());
            // 组装ZD进出水值
            this.assemblyData(instrumentDaySumData.stream().filter(e -> e.getType().equals(FactorTypeEnum.ZD.getCode())).collect(Collectors.toList()), zdConfList, inZdMap, outZdMap, expandRemark);


            Map<String, String> pamMap = new HashMap<>(16);
            Map<String, String> pacMap = new HashMap<>(16);
            // 查询加药统计数据
            this.assemblyDosageData(startTime, endTime, pamMap, pacMap, expandRemark);
            // 获取矿区信息
            Map<String, String> miningAreaMap = facilityService.getMiningAreaMap();
            productLineList.forEach(productLine -> {
                ComprehensiveDayReport dto = new ComprehensiveDayReport();
                dto.setTotalDate(sTime.toLocalDate().toString());
                // The mining area comes from the facility's data JSON. A missing key gives a null
                // area id, and a null area id finds no name or area-level lab averages.
                dto.setMiningAreaId(productLine.getDataJson().isEmpty() || !productLine.getDataJson().containsKey("MiningAreaId") ? null : productLine.getDataJson().get("MiningAreaId").toString());
                dto.setMiningAreaName(miningAreaMap.get(dto.getMiningAreaId()));
                dto.setProductLineId(productLine.getId());
                dto.setProductLineName(productLine.getName());
                // 加药统计信息
                dto.setPamAmount(pamMap.getOrDefault(productLine.getId(), "0"));
                dto.setPacAmount(pacMap.getOrDefault(productLine.getId(), "0"));
                // 根据获取到的信息,计算产线下的水量-各类加药单位投加量信息
                assemblyComprehensiveData(dto, inOutConfMap, productLine.getId(),
                        cumulativeMap, inWaterYieldMap, outWaterYieldMap, ssProductLineAvgMap, ssMiningAreaAvgMap,
                        phProductLineAvgMap, phMiningAreaAvgMap, zdProductLineAvgMap, zdMiningAreaAvgMap, instrumentCodeResetsMap);
                dto.setInWaterQuality(inWaterQualityMap.getOrDefault(productLine.getId(), "0"));
                dto.setOutWaterQuality(outWaterQualityMap.getOrDefault(productLine.getId(), "0"));
                dto.setInWaterPH(inPhMap.getOrDefault(productLine.getId(), "0"));
                dto.setOutWaterPH(outPhMap.getOrDefault(productLine.getId(), "0"));
                dto.setInWaterZd(inZdMap.getOrDefault(productLine.getId(), "0"));
                dto.setOutWaterZd(outZdMap.getOrDefault(productLine.getId(), "0"));
                saveList.add(dto);
            });
            // All dependent maps must be filled before this save, because every row is derived
            // from them. The execution record below is advanced even if the run failed inside the
            // try block.
            this.saveData(saveList, sTime.toLocalDate().toString(), expandRemark, totalExecuteLog, productLineId);
        } catch (Exception e) {
            totalExecuteLog.setExecuteMsg(e.getMessage());
        }
        totalExecuteLog.setExecuteCostTime(System.currentTimeMillis() - start);
        totalExecuteLogService.save(totalExecuteLog);
        if (null != executionRecord) {
            executionRecord.setLastStartTime(sTime.toLocalDate());
            executionRecord.setLastEndTime(eTime.toLocalDate());
            executionRecordService.saveOrUpdate(executionRecord);
        }
    }

    /**
     * This refreshes only the lab-average fields of rows already saved for the start date. A field
     * is left unchanged when its map has no entry, so older values are not cleared.
     */
    @Override
    public void reCalComprehensiveReportLabInfo(LocalDateTime sTime, LocalDateTime eTime, boolean isReExecute) {
        long start = System.currentTimeMillis();
        String startTime = Constants.DF.format(sTime);
        String endTime = Constants.DF.format(eTime);
        TotalExecuteLog totalExecuteLog = totalExecuteLogService.assemblyExecuteLog(sTime, eTime, isReExecute, TotalBusinessTypeEnum.COMPREHENSIVE_REPORT_TOTAL_LAB.getCode());
        StringBuilder expandRemark = new StringBuilder();
        try {
            List<ComprehensiveDayReport> saveList =
                    this.list(new LambdaQueryWrapper<ComprehensiveDayReport>().eq(ComprehensiveDayReport::getTotalDate, sTime.toLocalDate().toString()));
            if (!CollectionUtil.isEmpty(saveList)) {
                // 查询实验室检测-SS<产线id,均值>
                Map<String, Double> ssProductLineAvgMap = new HashMap<>(16);
                // 查询实验室检测-SS<矿区id,均值>
                Map<String, Double> ssMiningAreaAvgMap = new HashMap<>(16);
                this.assemblyLabData(startTime, endTime, ssProductLineAvgMap, ssMiningAreaAvgMap, LabAssayIndexTypeEnum.XFW);

                // 查询实验室检测-PH<产线id,均值>
                Map<String, Double> phProductLineAvgMap = new HashMap<>(16);
                // 查询实验室检测-PH<矿区id,均值>
                Map<String, Double> phMiningAreaAvgMap = new HashMap<>(16);
                this.assemblyLabData(startTime, endTime, phProductLineAvgMap, phMiningAreaAvgMap, LabAssayIndexTypeEnum.PH);

                // 查询实验室检测-浊度<产线id,均值>
                Map<String, Double> zdProductLineAvgMap = new HashMap<>(16);
                // 查询实验室检测-浊度<矿区id,均值>
                Map<String, Double> zdMiningAreaAvgMap = new HashMap<>(16);
                this.assemblyLabData(startTime, endTime, zdProductLineAvgMap, zdMiningAreaAvgMap, LabAssayIndexTypeEnum.ZD);
                saveList.forEach(t -> {
                    if (ssProductLineAvgMap.containsKey(t.getProductLineId())) {
                        t.setLabDetectionResult(ssProductLineAvgMap.get(t.getProductLineId()).toString());
                    }
                    if (ssMiningAreaAvgMap.containsKey(t.getMiningAreaId())) {
                        t.setLabResultMining(ssMiningAreaAvgMap.get(t.getMiningAreaId()).toString());
                    }
                    if (phProductLineAvgMap.containsKey(t.getProductLineId())) {
                        t.setLabPhResult(phProductLineAvgMap.get(t.getProductLineId()).toString());
                    }
                    if (phMiningAreaAvgMap.containsKey(t.getMiningAreaId())) {
                        t.setLabPhResultMining(phMiningAreaAvgMap.get(t.getMiningAreaId()).toString());
                    }
                    if (zdProductLineAvgMap.containsKey(t.getProductLineId())) {
                        t.setLabZdResult(zdProductLineAvgMap.get(t.getProductLineId()).toString());
                    }
                    if (zdMiningAreaAvgMap.containsKey(t.getMiningAreaId())) {
                        t.setLabZdResultMining(zdMiningAreaAvgMap.get(t.getMiningAreaId()).toString());
                    }
                });
                this.updateBatchById(saveList);
            } else {
                expandRemark.append("综合报表数据不存在！");
            }
        } catch (Exception e) {
            totalExecuteLog.setExecuteMsg(e.getMessage());
        }
        totalExecuteLog.setExecuteCostTime(System.currentTimeMillis() - start);
        totalExecuteLogService.save(totalExecuteLog);
    }

    @Override
    public DataStoreDTO<WaterQuantityDTO> queryWaterQuantityPage(WaterQuantityReportReq req, Pageable pageable) {
        Long dataCount = 0L;
        List<WaterQuantityDTO> dataList = new ArrayList<>();
        if (req.getTimeType().equals(TimeTypeEnum.MONTH)) {
            List<String> days = DateUtil.getBetweenDays(req.getStartTime(), req.getEndTime());
            ComprehensiveReportReq reportReq = ComprehensiveReportReq.builder()
                    .miningAreaId(req.getMiningAreaId())
                    .productLineIds(req.getProductLineIds())
                    .limit(pageable.getPageSize())
                    .days(days)
                    .offset(pageable.getPageNumber() * pageable.getPageSize())
                    .build();
            dataCount = baseMapper.queryWaterQuantityCount(reportReq);
            if (dataCount == 0) {
                return new DataStoreDTO<>(0L, new ArrayList<>());
            }
            dataList.addAll(baseMapper.queryWaterQuantityData(reportReq));
            this.dealWaterQuantityData(dataList,req);
        } else if (req.getTimeType().equals(TimeTypeEnum.CUSTOM)) {
            // The custom range returns a single summary row, and the count stays 0.
            return new DataStoreDTO<>(dataCount, this.queryCustomList(req));
        }
        return new DataStoreDTO<>(dataCount, dataList);
    }

    @Override
    public List<WaterQuantityDTO> queryWaterQuantityList(WaterQuantityExportReq req) {
        if (req.getTimeType().equals(TimeTypeEnum.CUSTOM)) {
            WaterQuantityReportReq excelReq = new WaterQuantityReportReq();
            BeanUtils.copyProperties(req, excelReq);
            return this.queryCustomList(excelReq);
        } else if (req.getTimeType().equals(TimeTypeEnum.MONTH)) {
            List<String> days = DateUtil.getBetweenDays(req.getStartTime(), req.getEndTime());
            ComprehensiveReportReq reportReq = ComprehensiveReportReq.builder()
                    .miningAreaId(req.getMiningAreaId())
                    .productLineIds(req.getProductLineIds())
                    .days(days)
                    .ids(req.getIds())
                    .build();
            List<WaterQuantityDTO> dataList = new ArrayList<>(baseMapper.queryWaterQuantityData(reportReq));
            this.dealWaterQuantityData(dataList,req);
            return dataList;
        }
        // Time types other than CUSTOM and MONTH return an empty list.
        return new ArrayList<>();
    }

    private void assemblyLabData(String startTime, String endTime, Map<String, Double> productLineAvgMap, Map<String, Double> miningAreaAvgMap, LabAssayIndexTypeEnum typeEnum) {
        // 查询实验室检测数据
        com.valdanix.jinyuan.lab.api.RestResponse<List<LabAssayDataDTO>> ssAssayDateRes = assayIndexResultFeignClient.queryAssayDataList(startTime, endTime, typeEnum.getValue());
        // 处理实验室检测数据
        if (ssAssayDateRes.getResult().equals(CommonJudgeEnum.NO.getType()) && CollUtil.isNotEmpty(ssAssayDateRes.getData())) {
            this.dealLabData(ssAssayDateRes.getData(), productLineAvgMap, miningAreaAvgMap);
        }
    }

    /**
     * The old rows are deleted and the new ones inserted, which keeps one set of rows per day, or
     * per day and line, on re-runs. An empty list deletes nothing and leaves the log without a
     * success result.
     */
    private void saveData(List<ComprehensiveDayReport> saveList, String totalDate, StringBuilder expandRemark, TotalExecuteLog totalExecuteLog, String productLineId) {
        if (CollUtil.isNotEmpty(saveList)) {
            LambdaQueryWrapper<ComprehensiveDayReport> wrapper = Wrappers.<ComprehensiveDayReport>lambdaQuery().eq(ComprehensiveDayReport::getTotalDate, totalDate);
            if (StrUtil.isNotBlank(productLineId)) {
                wrapper.eq(ComprehensiveDayReport::getProductLineId, productLineId);
            }
            this.remove(wrapper);
            this.saveBatch(saveList);
            expandRemark.append(String.format("新增%s条%s时间的综合报表数据;", saveList.size(), totalDate));
            totalExecuteLog.setExpandRemark(expandRemark.toString());
            totalExecuteLog.setExecuteResult(ExecuteResultEnum.SUCCESS.getType());
        }
    }

    private void assemblyData(List<InstrumentDayDataRes> instrumentDaySumData, List<EquipmentFactorDetailDTO> confList, Map<String, String> inWaterMap, Map<String, String> outWaterMap, StringBuilder expandRemark) {
        try {
            if (CollUtil.isNotEmpty(instrumentDaySumData) && CollUtil.isNotEmpty(confList)) {
                Set<String> codes = new HashSet<>();
                // 构建 Map<进出水标识(进水、出水)，<产线id，编码集合>>
                Map<Integer, Map<String, List<String>>> inOutConfMap = this.getInOutConfMap(confList, codes);
                Map<String, List<String>> inMap = inOutConfMap.get(FactorFunctionTypeEnum.JS.getCode());
                Map<String, List<String>> outMap = inOutConfMap.get(FactorFunctionTypeEnum.CS.getCode());
                // 处理进水水质数据
                this.dealInOutWaterDataToMap(inMap, instrumentDaySumData, inWaterMap);
                // 处理出水水质数据
                this.dealInOutWaterDataToMap(outMap, instrumentDaySumData, outWaterMap);
            }
        } catch (Exception e) {
            log.error(e.getMessage());
            expandRemark.append("获取SS进出水水质数据有误;");
        }
    }


    private void assemblyDosageData(String startTime, String endTime, Map<String, String> pamMap, Map<String, String> pacMap, StringBuilder expandRemark) {
        // 查询加药统计数据
        try {
            List<DosageHourSum> dataList = businessDataService.queryDosageHourDataList(BusinessDataReq.builder().startTime(startTime).endTime(endTime).build());
            if (CollUtil.isNotEmpty(dataList)) {
                dataList.stream().collect(Collectors.groupingBy(DosageHourSum::getProductLineId)).forEach((k, v) -> {
                    double pamDataSum = v.stream().filter(e -> e.getType().equals(MedicamentTypeEnum.PAM.getCode())).mapToDouble(DosageHourSum::getDosage).sum();
                    double pacDataSum = v.stream().filter(e -> e.getType().equals(MedicamentTypeEnum.PAC.getCode())).mapToDouble(DosageHourSum::getDosage).sum();

                    double pamNum = v.stream().filter(e -> e.getType().equals(MedicamentTypeEnum.PAM.getCode())).count();
                    double pacNum = v.stream().filter(e -> e.getType().equals(MedicamentTypeEnum.PAC.getCode())).count();
                    if (pacNum != 0) {
                        pacMap.put(k, Constants.DECIMAL_FORMAT.format(pacDataSum));
                    } else {
                        pacMap.put(k, "0");
                    }
                    if (pamNum != 0) {
                        pamMap.put(k, Constants.DECIMAL_FORMAT.format(pamDataSum));
                    } else {
                        pamMap.put(k, "0");
                    }
                });
            }
        } catch (Exception e) {
            log.error(e.getMessage());
            expandRemark.append("获取加药统计数据有误;");
        }
    }


    private void assemblyComprehensiveData(ComprehensiveDayReport dto, Map<Integer, Map<String, List<String>>> inOutConfMap,
                                           String productLineId, Map<String, CumulativeDTO> cumulativeMap,
                                           Map<String, String> inWaterYieldMap, Map<String, String> outWaterYieldMap,
                                           Map<String, Double> ssProductLineAvgMap, Map<String, Double> ssMiningAreaAvgMap,
                                           Map<String, Double> phProductLineAvgMap, Map<String, Double> phMiningAreaAvgMap,
                                           Map<String, Double> zdProductLineAvgMap, Map<String, Double> zdMiningAreaAvgMap,
                                           Map<String, List<InstrumentResetDTO>> instrumentCodeResetsMap) {
        // 处理进出水水量
        double[] inWaterYieldSum = {0.0};
        double[] outWaterYieldSum = {0.0};
        if (inOutConfMap.containsKey(FactorFunctionTypeEnum.JS.getCode()) && inOutConfMap.get(FactorFunctionTypeEnum.JS.getCode()).containsKey(productLineId)) {
            inOutConfMap.get(FactorFunctionTypeEnum.JS.getCode()).get(productLineId).forEach(i -> {
                try {
                    // A code that has both cumulative readings is measured from the cumulative
                    // table. The per-line yield map is the fallback for a code without them, and a
                    // code found in neither adds nothing to the sum.
                    if (cumulativeMap.containsKey(i)) {
                        inWaterYieldSum[0] += getCumulativeFlowDiff(instrumentCodeResetsMap.get(i), cumulativeMap.get(i));
                    } else if (inWaterYieldMap.containsKey(i)) {
                        inWaterYieldSum[0] += Double.parseDouble(inWaterYieldMap.get(i));
                    }
                } catch (Exception e) {
                    log.error(e.getMessage(), e);
                }
            });
        }
        if (inOutConfMap.containsKey(FactorFunctionTypeEnum.CS.getCode()) && inOutConfMap.get(FactorFunctionTypeEnum.CS.getCode()).containsKey(productLineId)) {
            inOutConfMap.get(FactorFunctionTypeEnum.CS.getCode()).get(productLineId).forEach(i -> {
                if (cumulativeMap.containsKey(i)) {
                    outWaterYieldSum[0] += getCumulativeFlowDiff(instrumentCodeResetsMap.get(i), cumulativeMap.get(i));
                } else if (outWaterYieldMap.containsKey(i)) {
                    outWaterYieldSum[0] += Double.parseDouble(outWaterYieldMap.get(i));
                }
                // This logs the running outlet total after each code, not that meter's own
                // contribution.
                log.error("编码为为{}的出水水量为：{}", i, outWaterYieldSum[0]);
            });
        }
        dto.setInWaterYield(String.valueOf(inWaterYieldSum[0]));
        dto.setOutWaterYield(String.valueOf(outWaterYieldSum[0]));
        // 进行单位投加量计算
        double outWaterYield = StringUtils.isBlank(dto.getOutWaterYield()) ? 0 : Double.parseDouble(dto.getOutWaterYield());
        double pamAmount = StringUtils.isBlank(dto.getPamAmount()) ? 0 : Double.parseDouble(dto.getPamAmount());
        double pacAmount = StringUtils.isBlank(dto.getPacAmount()) ? 0 : Double.parseDouble(dto.getPacAmount());
        // PAM 加药量/出水水量
        if (outWaterYield != Constants.ZERO && pamAmount != Constants.ZERO) {
            dto.setPamUnitConsumption(Constants.DECIMAL_FORMAT.format(pamAmount / outWaterYield));
        } else {
            dto.setPamUnitConsumption("0");
        }
        // PAC 加药量/出水水量
        if (outWaterYield != Constants.ZERO && pacAmount != Constants.ZERO) {
            dto.setPacUnitConsumption(Constants.DECIMAL_FORMAT.format(pacAmount / outWaterYield));
        } else {
            dto.setPacUnitConsumption("0");
        }
        if (ssProductLineAvgMap.containsKey(productLineId)) {
            dto.setLabDetectionResult(ssProductLineAvgMap.get(productLineId).toString());
        }
        if (ssMiningAreaAvgMap.containsKey(dto.getMiningAreaId())) {
            dto.setLabResultMining(ssMiningAreaAvgMap.get(dto.getMiningAreaId()).toString());
        }
        if (phProductLineAvgMap.containsKey(productLineId)) {
            dto.setLabPhResult(phProductLineAvgMap.get(productLineId).toString());
        }
        if (phMiningAreaAvgMap.containsKey(dto.getMiningAreaId())) {
            dto.setLabPhResultMining(phMiningAreaAvgMap.get(dto.getMiningAreaId()).toString());
        }
        if (zdProductLineAvgMap.containsKey(productLineId)) {
            dto.setLabZdResult(zdProductLineAvgMap.get(productLineId).toString());
        }
        if (zdMiningAreaAvgMap.containsKey(dto.getMiningAreaId())) {
            dto.setLabZdResultMining(zdMiningAreaAvgMap.get(dto.getMiningAreaId()).toString());
        }
    }

    private double getCumulativeFlowDiff(List<InstrumentResetDTO> instrumentResetDTOS, CumulativeDTO cumulativeDTO) {
        double diff = 0;
        // The reset list comes from grouping the reset records for the whole window by meter code,
        // so a null or empty list means this meter had no reset.
        if (!CollectionUtil.isEmpty(instrumentResetDTOS)) {
            // 流量计发生过重置时，按重置前后两段分别计算水量
            InstrumentResetDTO instrumentResetDTO = instrumentResetDTOS.get(0);

            if (instrumentResetDTO.getInitFlow() != null && instrumentResetDTO.getEndFlow() != null) {
                // After a meter reset the day's flow is counted in two segments: the old meter's
                // final reading minus the earlier cumulative reading, plus the later cumulative
                // reading minus the new meter's initial reading. For example, with a final reading
                // of 1000, an earlier cumulative of 900, a later cumulative of 50 and an initial
                // reading of 0, this gives 100 + 50 = 150. Only the first reset in the list is
                // used, and if either reading is null the code adds nothing.
                diff += instrumentResetDTO.getEndFlow() - Double.valueOf(cumulativeDTO.getCompareCumulativeFlow()) + (Double.valueOf(cumulativeDTO.getLastCumulativeFlow()) - instrumentResetDTO.getInitFlow());
            }
        } else {
            // With no reset recorded, the precomputed cumulative flow is taken as it stands, and a
            // zero or negative value adds nothing, so a meter that went backwards never lowers the
            // day's total.
            if (cumulativeDTO.getCumulativeFlow() != null) {
                Double v = Double.parseDouble(cumulativeDTO.getCumulativeFlow());
                if (v > 0) {
                    diff += Double.parseDouble(cumulativeDTO.getCumulativeFlow());
                }
            }
        }
        return diff;
    }

    private List<WaterQuantityDTO> queryCustomList(WaterQuantityReportReq req) {
        List<WaterQuantityDTO> dataList = new ArrayList<>();
        WaterQuantityDTO dto = new WaterQuantityDTO();
        dto.setTotalDate(String.format("%s~%s", req.getStartTime(), req.getEndTime()));
        dto.setQuq("-");
        dto.setYoy("-");
        dto.setWaterQuantity("0");
        dto.setId(String.format("%s~%s", req.getStartTime(), req.getEndTime()));
        Double waterQuantity = baseMapper.queryCustomWaterQuantity(req);
        if (Objects.nonNull(waterQuantity)) {
            LocalDate startDate = LocalDate.parse(req.getStartTime(), Constants.DTF);
            LocalDate endDate = LocalDate.parse(req.getEndTime(), Constants.DTF);

            // 同比开始日期、结束日期
            req.setStartTime(startDate.minusYears(Constants.ONE_NUM).toString());
            req.setEndTime(endDate.minusYears(Constants.ONE_NUM).toString());
            Double yoy = baseMapper.queryCustomWaterQuantity(req);
            if (Objects.nonNull(yoy)) {
                // Year-on-year and period-on-period are shown only when the comparison query
                // returns a value. A zero base gives "0", and the field otherwise stays "-".
                if (yoy.doubleValue() != Constants.ZERO.doubleValue()) {
                    dto.setYoy(Constants.DECIMAL_FORMAT.format(((waterQuantity - yoy) / yoy * 100)));
                } else {
                    dto.setYoy("0");
                }
            }

            // 环比开始日期、结束日期
            req.setStartTime(startDate.minusDays(startDate.until(endDate, ChronoUnit.DAYS) + 1).toString());
            req.setEndTime(endDate.minusDays(startDate.until(endDate, ChronoUnit.DAYS) + 1).toString());
            Double qoq = baseMapper.queryCustomWaterQuantity(req);
            if (Objects.nonNull(qoq)) {
                if (qoq.equals(Constants.ZERO.doubleValue())) {
                    dto.setQuq("0");
                } else {
                    dto.setQuq(Constants.DECIMAL_FORMAT.format(((waterQuantity - qoq) / qoq * 100)));
                }
            }
            dto.setWaterQuantity(waterQuantity.toString());
        }
        dataList.add(dto);
        return dataList;
    }

    private void dealWaterQuantityData(List<WaterQuantityDTO> dataList, WaterQuantityReportReq reportReq) {
        List<WaterQuantityDTO> compareDataList = new ArrayList<>();
        if (CollUtil.isNotEmpty(dataList)) {
            // 处理同比、环比
            List<String> days = DateUtil.getBetweenDays(reportReq.getStartTime(), reportReq.getEndTime());
            List<String> compareDays = new ArrayList<>();
            days.forEach(i -> {
                compareDays.add(LocalDate.parse(i, Constants.DTF).minusYears(Constants.ONE_NUM).toString());
                // Comparison days are each requested day shifted back one year and one month, and
                // they are matched against the same shifts of each row's group field.
                compareDays.add(LocalDate.parse(i, Constants.DTF).minusMonths(Constants.ONE_NUM).toString());
            });
            if (reportReq.getTimeType().equals(TimeTypeEnum.MONTH)) {
                compareDataList.addAll(baseMapper.queryWaterQuantityData(ComprehensiveReportReq.builder()
                        .miningAreaId(reportReq.getMiningAreaId())
                        .productLineIds(reportReq.getProductLineIds())
                        .days(compareDays)
                        .build()));
            }
            Map<String, WaterQuantityDTO> compareDataMap = new HashMap<>(16);
            if (CollUtil.isNotEmpty(compareDataList)) {
                compareDataMap.putAll(compareDataList.stream().collect(Collectors.toMap(WaterQuantityDTO::getGroupField, Function.identity(), (e1, e2) -> e1)));
            }
            dataList.forEach(i -> {
                // Each month row is labelled from the 26th of the previous month to the 25th of
                // its own month. The month strings are cut at the group field's last dash, for
                // example 2020-03-10 gives "2020-02-26~2020-03-25".
                String lastMonth = LocalDate.parse(i.getGroupField(), Constants.DTF).minusMonths(1).toString().substring(0, i.getGroupField().lastIndexOf("-"));
                String month = i.getGroupField().substring(0, i.getGroupField().lastIndexOf("-"));
                i.setQuq("-");
                i.setYoy("-");
                i.setTotalDate(String.format("%s-26~%s-25", lastMonth, month));
                i.setId(i.getGroupField());
                double waterQuantity = Double.parseDouble(Objects.nonNull(i.getWaterQuantity()) ? i.getWaterQuantity() : "0");
                String yoyDate = LocalDate.parse(i.getGroupField(), Constants.DTF).minusYears(Constants.ONE_NUM).toString();
                String qoqDate = LocalDate.parse(i.getGroupField(), Constants.DTF).minusMonths(Constants.ONE_NUM).toString();
                if (compareDataMap.containsKey(yoyDate)) {
                    double compareYoyVal = Double.parseDouble(compareDataMap.get(yoyDate).getWaterQuantity());
                    if (compareYoyVal == 0) {
                        i.setYoy("0");
                    } else {
                        i.setYoy(Constants.DECIMAL_FORMAT.format((waterQuantity - compareYoyVal) / compareYoyVal * 100));
                    }
                }
                if (compareDataMap.containsKey(qoqDate)) {
                    double compareYoyVal = Double.parseDouble(compareDataMap.get(qoqDate).getWaterQuantity());
                    if (compareYoyVal == 0) {
                        i.setQuq("0");
                    } else {
                        i.setQuq(Constants.DECIMAL_FORMAT.format((waterQuantity - compareYoyVal) / compareYoyVal * 100));
                    }

                }
            });
        }
    }

    /**
     * 页面组装数据
     *
     * @param dataList 查询的原始数据
     */
    private void populatedData(List<ComprehensiveTotalDTO> dataList, String miningAreaId, Set<String> productLineIds) {
        // 全部时间集合
        List<String> totalDays = dataList.stream().map(ComprehensiveTotalDTO::getTotalDate).collect(Collectors.toList());
        Map<String, String> yoyMap = new HashMap<>(16);
        Map<String, String> quqMap = new HashMap<>(16);
        List<ComprehensiveTotalDTO> compareDataList = new ArrayList<>();
        List<String> compareDays = new ArrayList<>();
        // Each day is compared with the same date a year earlier and a month earlier. Both
        // comparison days go into one query, and results are keyed by date.
        totalDays.forEach(i -> {
            yoyMap.put(i, LocalDate.parse(i, Constants.DTF).minusYears(Constants.ONE_NUM).toString());
            quqMap.put(i, LocalDate.parse(i, Constants.DTF).minusMonths(Constants.ONE_NUM).toString());
            compareDays.add(LocalDate.parse(i, Constants.DTF).minusYears(Constants.ONE_NUM).toString());
            compareDays.add(LocalDate.parse(i, Constants.DTF).minusMonths(Constants.ONE_NUM).toString());
        });
        if (CollUtil.isNotEmpty(productLineIds)) {
            compareDataList.addAll(baseMapper.queryComprehensiveDataByProductLine(ComprehensiveReportReq.builder()
                    .miningAreaId(miningAreaId)
                    .productLineIds(productLineIds)
                    .days(compareDays)
                    .build()));
        } else {
            compareDataList.addAll(baseMapper.queryComprehensiveData(ComprehensiveReportReq.builder()
                    .miningAreaId(miningAreaId)
                    .days(compareDays)
                    .build()));
        }
        Map<String, ComprehensiveTotalDTO> compareDataMap = new HashMap<>(16);
        if (CollUtil.isNotEmpty(compareDataList)) {
            // For duplicate dates the first row is kept, so with several lines the comparison may
            // use any one line's row for that date.
            compareDataMap.putAll(compareDataList.stream().collect(Collectors.toMap(ComprehensiveTotalDTO::getTotalDate, Function.identity(), (e1, e2) -> e1)));
        }
        dataList.forEach(i -> {
            i.setPacYOY("-");
            i.setPamYOY("-");
            i.setPacQOQ("-");
            i.setPamQOQ("-");
            this.setCompareData(true, i, compareDataMap, yoyMap);
            this.setCompareData(false, i, compareDataMap, quqMap);
            // 泥量保留两位
            if (StringUtils.isNotBlank(i.getInWaterYield()) && StringUtils.isNotBlank(i.getInWaterQuality())) {
                // Sludge quantity is inlet yield times inlet SS times 1e-6, rounded to two places.
                // For example, 5000 × 200 × 1e-6 gives 1.0.
                i.setSlimeQuantity(NumberUtil.round(Double.parseDouble(i.getInWaterYield()) * Double.parseDouble(i.getInWaterQuality()) * 1e-06, 2).toString());
            }
        });
    }

    private void filterProductLine(ComprehensiveReportReq reportReq, List<ComprehensiveTotalDTO> dataList) {
        List<FilterProductLineDTO> list = baseMapper.queryFilterProductLine(reportReq);
        if (CollUtil.isNotEmpty(list)) {
            // Only lines with a positive quality value count. The area figure per day is the mean
            // across those lines, for example 100 and 300 give 200. A day with no such line shows
            // "0".
            Map<String, List<FilterProductLineDTO>> inWaterMap = list.stream()
                    .filter(e -> Objects.nonNull(e.getInWaterQuality()) && Double.parseDouble(e.getInWaterQuality()) > 0)
                    .collect(Collectors.groupingBy(FilterProductLineDTO::getTotalDate));
            Map<String, List<FilterProductLineDTO>> outWaterMap = list.stream()
                    .filter(e -> Objects.nonNull(e.getOutWaterQuality()) && Double.parseDouble(e.getOutWaterQuality()) > 0)
                    .collect(Collectors.groupingBy(FilterProductLineDTO::getTotalDate));
            List<ComprehensiveTotalDTO> comprehensiveTotalList = baseMapper.queryComprehensiveData(reportReq);
            comprehensiveTotalList.forEach(i -> {
                i.setInWaterQuality("0");
                i.setOutWaterQuality("0");
                if (inWaterMap.containsKey(i.getTotalDate())) {
                    double inNum = inWaterMap.get(i.getTotalDate()).stream().map(FilterProductLineDTO::getProductLineId).count();
                    double val = inWaterMap.get(i.getTotalDate()).stream().filter(e -> StringUtils.isNotBlank(e.getInWaterQuality())).mapToDouble(e -> Double.parseDouble(e.getInWaterQuality())).sum();
                    i.setInWaterQuality(Constants.DECIMAL_FORMAT.format(val / inNum));
                }
                if (outWaterMap.containsKey(i.getTotalDate())) {
                    double inNum = outWaterMap.get(i.getTotalDate()).stream().map(FilterProductLineDTO::getProductLineId).count();
                    double val = outWaterMap.get(i.getTotalDate()).stream().filter(e -> StringUtils.isNotBlank(e.getOutWaterQuality())).mapToDouble(e -> Double.parseDouble(e.getOutWaterQuality())).sum();
                    i.setOutWaterQuality(Constants.DECIMAL_FORMAT.format(val / inNum));
                }
            });
            dataList.addAll(comprehensiveTotalList);
        }
    }

    /**
     * 判断是否为进出水流量计型号，查询设备详细，并构建map<进出水标识,<产线id,当前产线下的编码>>
     *
     * @param equipmentList 设备配置信息
     */
    private Map<Integer, Map<String, List<String>>> getInOutConfMap(List<EquipmentFactorDetailDTO> equipmentList, Set<String> codes) {
        Map<Integer, Map<String, List<String>>> dataMap = new HashMap<>(16);
        for (EquipmentFactorDetailDTO i : equipmentList) {
            // Dosing meter types are skipped, so only inlet and outlet style codes are grouped.
            if (i.getType().equals(FactorFunctionTypeEnum.PAM.getCode()) ||
                    i.getType().equals(FactorFunctionTypeEnum.PAC.getCode())) {
                continue;
            }
            if (CollUtil.isNotEmpty(i.getEquipmentList())) {
                i.getEquipmentList().forEach(equip -> {
                    // A new inner map is created for each equipment item, but once a type exists
                    // the existing map is reused and appended to. Each code goes into the shared
                    // codes set used by the cumulative query.
                    Map<String, List<String>> equipMap = new HashMap<>(16);
                    if (dataMap.containsKey(i.getType())) {
                        equipMap = dataMap.get(i.getType());
                        if (equipMap.containsKey(equip.getProductionLineId())) {
                            equipMap.get(equip.getProductionLineId()).add(equip.getCode());
                        } else {
                            equipMap.put(equip.getProductionLineId(), new ArrayList<>(Collections.singletonList(equip.getCode())));
                        }
                    } else {
                        equipMap.put(equip.getProductionLineId(), new ArrayList<>(Collections.singletonList(equip.getCode())));
                    }
                    codes.add(equip.getCode());
                    dataMap.put(i.getType(), equipMap);
                });
            }
        }
        return dataMap;
    }

    /**
     * 处理实验室检测数据
     *
     * @param dataList            原始数据
     * @param productLineAvgMap   产线-数据值
     * @param miningAreaAvgMap 矿区-数据值
     */
    private void dealLabData(List<LabAssayDataDTO> dataList, Map<String, Double> productLineAvgMap, Map<String, Double> miningAreaAvgMap) {
        // 处理产线数据
        List<LabAssayDataDTO> productLineList = dataList.stream().filter(e -> StringUtils.isNotBlank(e.getProductLineId())).collect(Collectors.toList());
        if (CollUtil.isNotEmpty(productLineList)) {
            productLineList.stream().collect(Collectors.groupingBy(LabAssayDataDTO::getProductLineId)).forEach((productLineId, list) ->
                    this.dealLabDataToMap(list, productLineAvgMap, productLineId));
        }
        // 处理矿区数据
        List<LabAssayDataDTO> miningAreaList = dataList.stream().filter(e -> StringUtils.isNotBlank(e.getMiningAreaId())).collect(Collectors.toList());
        if (CollUtil.isNotEmpty(miningAreaList)) {
            miningAreaList.stream().collect(Collectors.groupingBy(LabAssayDataDTO::getMiningAreaId)).forEach((miningAreaId, list) ->
                    this.dealLabDataToMap(list, miningAreaAvgMap, miningAreaId));
        }
    }

    private void dealLabDataToMap(List<LabAssayDataDTO> list, Map<String, Double> avgMap, String keyId) {
        // Null assay results are left out of both the sum and the count, so the average covers
        // only real readings. For example, 2, null and 4 give 3. A group with no readings stores 0
        // rather than being absent.
        double resultSum = list.stream().filter(e -> Objects.nonNull(e.getAssayResult())).mapToDouble(LabAssayDataDTO::getAssayResult).sum();
        long num = list.stream().filter(e -> Objects.nonNull(e.getAssayResult())).count();
        if (num > 0) {
            avgMap.put(keyId, resultSum / num);
        } else {
            avgMap.put(keyId, (double) Constants.ZERO);
        }
    }

    /**
     * 处理进出水数据
     *
     * @param dataMap 进出水相关配置信息
     */
    private void dealInOutWaterDataToMap(Map<String, List<String>> dataMap, List<InstrumentDayDataRes> instrumentDaySumData, Map<String, String> inOutWaterMap) {
        if (MapUtil.isNotEmpty(dataMap)) {
            dataMap.forEach((k, v) -> {
                // The per-line value is the plain mean over the line's configured codes that
                // report a non-blank daily value. A line with no such codes gets "0".
                List<InstrumentDayDataRes> dataRes = instrumentDaySumData.stream().filter(e -> v.contains(e.getCode()) && StringUtils.isNotBlank(e.getDataVal())).collect(Collectors.toList());
                if (CollUtil.isNotEmpty(dataRes)) {
                    double valSum = dataRes.stream().mapToDouble(e -> Double.parseDouble(e.getDataVal())).sum();
                    double avgVal = valSum / dataRes.size();
                    inOutWaterMap.put(k, String.valueOf(avgVal));
                } else {
                    inOutWaterMap.put(k, "0");
                }
            });
        }
    }


    private void setCompareData(boolean ifYoy, ComprehensiveTotalDTO i, Map<String, ComprehensiveTotalDTO> compareDataMap, Map<String, String> compareMap) {
        double pacUnitConsumption = Double.parseDouble(Objects.nonNull(i.getPacUnitConsumption()) ?
                i.getPacUnitConsumption() : "0");
        double pamUnitConsumption = Double.parseDouble(Objects.nonNull(i.getPamUnitConsumption()) ?
                i.getPamUnitConsumption() : "0");
        // Change is (current − previous) / previous × 100. For example, 0.006 against 0.004 gives
        // 50. A missing comparison row leaves "-", and a zero previous value gives "0".
        if (compareMap.containsKey(i.getTotalDate()) && compareDataMap.containsKey(compareMap.get(i.getTotalDate()))) {
            double comparePamUnitConsumption = Objects.nonNull(compareDataMap.get(compareMap.get(i.getTotalDate())).getPamUnitConsumption())
                    ? Double.parseDouble(compareDataMap.get(compareMap.get(i.getTotalDate())).getPamUnitConsumption()) : 0;
            double comparePacUnitConsumption = Objects.nonNull(compareDataMap.get(compareMap.get(i.getTotalDate())).getPacUnitConsumption())
                    ? Double.parseDouble(compareDataMap.get(compareMap.get(i.getTotalDate())).getPacUnitConsumption()) : 0;
            if (comparePacUnitConsumption != 0) {
                if (ifYoy) {
                    i.setPacYOY(Constants.DECIMAL_FORMAT.format((pacUnitConsumption - comparePacUnitConsumption) / comparePacUnitConsumption * 100));
                } else {
                    i.setPacQOQ(Constants.DECIMAL_FORMAT.format((pacUnitConsumption - comparePacUnitConsumption) / comparePacUnitConsumption * 100));
                }
            } else {
                if (ifYoy) {
                    i.setPacYOY("0");
                } else {
                    i.setPacQOQ("0");
                }
            }
            if (comparePamUnitConsumption != 0) {
                if (ifYoy) {
                    i.setPamYOY(Constants.DECIMAL_FORMAT.format((pamUnitConsumption - comparePamUnitConsumption) / comparePamUnitConsumption * 100));
                } else {
                    i.setPamQOQ(Constants.DECIMAL_FORMAT.format((pamUnitConsumption - comparePamUnitConsumption) / comparePamUnitConsumption * 100));
                }
            } else {
                if (ifYoy) {
                    i.setPamYOY("0");
                } else {
                    i.setPamQOQ("0");
                }
            }
        }
    }
}
