/*
 * Manages usage records keyed by date, production line and medicine, and turns them into
 * consumption figures by dividing usage by the water intake that the monthly report client returns
 * for the same date and line. page and list share one pipeline: check the caller's department
 * scope in setPermissionFiltering, fetch the permitted production lines and the tenant's medicine
 * names as lookups, then either decorate daily rows directly or roll them up per month in
 * getRecords. The cockpit, chart and analysis methods call list or page again with shifted or
 * cleared dates, mutating the caller's query, to compare periods and report percent changes. Excel
 * import validates rows through a built ExcelReader and then saves or updates them on the shared
 * task executor, and exportExcelNew records an export log before writing the file on that same
 * executor.
 */
package com.valdanix.jinyuan.config.service.impl;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.date.DateField;
import cn.hutool.core.date.DateTime;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.json.JSONUtil;

import com.alibaba.fastjson.JSON;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.core.toolkit.IdWorker;
import com.baomidou.mybatisplus.core.toolkit.support.SFunction;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilitySimpleDTO;
import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilitySimpleSearchDTO;
import com.valdanix.cloud.sdk.api.dto.ums.UserDataPermissionVO;
import com.valdanix.cloud.sdk.api.dto.zhsw.psfw.BaseDTO;
import com.valdanix.cloud.sdk.api.enums.ums.PermissionScopeEnum;
import com.valdanix.cloud.sdk.api.service.IJcssService;
import com.valdanix.cloud.sdk.api.service.IUmsService;
import com.valdanix.cloud.vfs.common.exception.VortexException;
import com.valdanix.cloud.vfs.lite.base.dto.DataStoreDTO;
import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.cloud.vfs.lite.base.excel.ExcelImportCell;
import com.valdanix.cloud.vfs.lite.base.excel.ExcelImportField;
import com.valdanix.cloud.vfs.lite.base.excel.ExcelImportRow;
import com.valdanix.cloud.vfs.lite.base.excel.ExcelReader;
import com.valdanix.cloud.vfs.lite.data.domain.AbstractBaseModel;
import com.valdanix.cloud.vfs.lite.data.util.PageUtils;
import com.valdanix.cloud.vfs.lite.export.domain.ExportLog;
import com.valdanix.cloud.vfs.lite.export.dto.ExportLogDTO;
import com.valdanix.cloud.vfs.lite.export.dto.SaveExportLogDTO;
import com.valdanix.cloud.vfs.lite.export.mapper.ExportLogMapper;
import com.valdanix.cloud.vfs.lite.export.service.ExportLogService;
import com.valdanix.jinyuan.config.domain.MedicineConsumptionManagement;
import com.valdanix.jinyuan.config.dto.ExportExcelColumnDTO;
import com.valdanix.jinyuan.config.dto.request.MedicineConsumptionManagementQueryDTO;
import com.valdanix.jinyuan.config.dto.request.MedicineManagementQueryDTO;
import com.valdanix.jinyuan.config.dto.response.MedicineConsumptionAnalysisDTO;
import com.valdanix.jinyuan.config.dto.response.MedicineConsumptionAnalysisTableDTO;
import com.valdanix.jinyuan.config.dto.response.MedicineConsumptionCockpitDTO;
import com.valdanix.jinyuan.config.dto.response.MedicineConsumptionCockpitDetailDTO;
import com.valdanix.jinyuan.config.dto.response.MedicineConsumptionManagementDTO;
import com.valdanix.jinyuan.config.dto.response.MedicineManagementDTO;
import com.valdanix.jinyuan.config.dto.response.MedicineUsageAmountAnalysisDTO;
import com.valdanix.jinyuan.config.dto.response.MedicineUsageAmountAnalysisDetailDTO;
import com.valdanix.jinyuan.config.enums.MedicineConsumptionManagementImportEnum;
import com.valdanix.jinyuan.config.mapper.MedicineConsumptionManagementMapper;
import com.valdanix.jinyuan.config.service.ExportService;
import com.valdanix.jinyuan.config.service.MedicineConsumptionManagementService;
import com.valdanix.jinyuan.config.service.MedicineManagementService;
import com.valdanix.jinyuan.config.util.PageUtil;
import com.valdanix.jinyuan.config.util.PropertyComparator;
import com.valdanix.jinyuan.data.api.MonthTotalStatisticsApiDetailDTO;
import com.valdanix.jinyuan.equipment.util.DoubleUtils;
import com.valdanix.jinyuan.flow.ui.MonthTotalReportFeignClient;

import jakarta.annotation.Resource;

import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.temporal.ChronoField;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.springframework.beans.BeanUtils;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;
import org.springframework.web.multipart.MultipartFile;

/**
 * <p>
 * 药剂消耗 服务实现类
 * </p>
 *
 */
@Service
public class MedicineConsumptionManagementServiceImpl extends ServiceImpl<MedicineConsumptionManagementMapper, MedicineConsumptionManagement> implements MedicineConsumptionManagementService {

    /**
     * Facility directory; every call in this class searches with type code ProductionLine, either
     * to map line ids to names for display or names to ids for import.
     */
    @Resource
    private IJcssService jcssService;

    /**
     * Source of the tenant's medicines, loaded whole wherever an id-to-name or name-to-id lookup
     * is needed.
     */
    @Resource
    private MedicineManagementService medicineManagementService;

    /**
     * Named task executor that runs both the import saves and the export file writing off the
     * request thread, so importExcel and exportExcelNew return before that work is done.
     */
    @Resource(name = "taskExecutor")
    private Executor executor;

    /**
     * Creates the export log entry whose id exportExcelNew hands back to the caller.
     */
    @Resource
    private ExportLogService exportLogService;

    @Resource
    private ExportService exportService;

    /**
     * Used by exportAsync to reload the log entity and mark it finished once the file has been
     * written.
     */
    @Resource
    private ExportLogMapper exportLogMapper;

    /**
     * Supplies the user's department data scope that setPermissionFiltering turns into org ids on
     * the query.
     */
    @Resource
    private IUmsService umsService;

    /**
     * Supplies water intake per date and production line, the divisor for every consumption value
     * computed here.
     */
    @Resource
    private MonthTotalReportFeignClient monthTotalReportFeignClient;

    /**
     * Returns one page of rows. For dateType 1 paging is done by the mapper in the database; for
     * any other date type every matching row is loaded, rolled up by month in getRecords, sorted
     * and sliced in memory, so the total counts monthly groups rather than raw rows.
     */
    @Override
    public DataStoreDTO<MedicineConsumptionManagementDTO> page(MedicineConsumptionManagementQueryDTO query, Pageable pageable) {
        DataStoreDTO<MedicineConsumptionManagementDTO> dataStoreDTO = new DataStoreDTO<>();

        /**
         * 获取权限部门ids
         */
        boolean b = setPermissionFiltering(query);
        // False means the user's scope is NONE or an empty department list; the fresh DataStoreDTO
        // is returned unfilled and neither the facility nor the report service is called.
        if(!b){
            return dataStoreDTO;
        }

        // 获取用户有权限的生产线列表
        FacilitySimpleSearchDTO fa = new FacilitySimpleSearchDTO();
        // Limits lines to those managed by the permitted departments; with scope ALL the org ids
        // stay whatever the query already held.
        fa.setTypeCode("ProductionLine");
        fa.setManageUnitIdsIn(query.getPermissionOrgIds());
        List<FacilitySimpleDTO> productionLineList = jcssService.simpleList(query.getTenantId(), fa);
        // With no permitted line there is nothing to join against, so the remaining remote lookups
        // are skipped.
        if(CollUtil.isEmpty(productionLineList)){
            return dataStoreDTO;
        }
        // Collectors.toMap without a merge function throws IllegalStateException if two facilities
        // share an id.
        Map<String, String> productionLineListMap = productionLineList.stream().collect(Collectors.toMap(FacilitySimpleDTO::getId, FacilitySimpleDTO::getName));
        // Water intake for the query's start to end date, one entry per date and production line;
        // it is fetched before the rows so both branches below can use it.
        RestResultDTO<List<MonthTotalStatisticsApiDetailDTO>> restResultDTO = monthTotalReportFeignClient.queryMonthTotalListByDate(query.getStartDate(), query.getEndDate());

        MedicineManagementQueryDTO medicineManagementQueryDTO = new MedicineManagementQueryDTO();
        medicineManagementQueryDTO.setTenantId(query.getTenantId());
        // A null sort is passed; all medicines of the tenant are loaded only to map medicine id to
        // name, and a repeated id would make toMap throw.
        List<MedicineManagementDTO> medicineManagementDTOList = medicineManagementService.list(medicineManagementQueryDTO, null);
        Map<String, String> medicineMap = medicineManagementDTOList.stream().collect(Collectors.toMap(BaseDTO::getId, MedicineManagementDTO::getMedicineName));
        // The permitted line ids reach the mapper as one comma-joined string, e.g. ids a and b
        // become a,b.
        query.setProductLineIds(productionLineList.stream().map(FacilitySimpleDTO::getId).collect(Collectors.joining(",")));
        //根据日期跟所属水站id 药剂id分组 再求每个的和
        if(query.getDateType() == 1){
            // Day granularity: the caller's pageable goes to the mapper, so only the rows of this
            // page are decorated below.
            IPage<MedicineConsumptionManagementDTO> page = this.baseMapper.page(PageUtils.transferPage(pageable), query);
            //用于搜月度用量的集合
            if(CollUtil.isEmpty(page.getRecords())){
                return dataStoreDTO;
            }
            // Index intake by date string and then line id; if the report has two entries for the
            // same date and line the later one wins through (o1, o2) -> o2. The lookup below uses
            // the record's dateStr unchanged, so both sides must share one date format.
            Map<String, Map<String, Double>> inflowMap = restResultDTO.getData().stream().collect(Collectors.groupingBy(
                    MonthTotalStatisticsApiDetailDTO::getTotalDate, Collectors.toMap(
                            MonthTotalStatisticsApiDetailDTO::getProductionLineId, MonthTotalStatisticsApiDetailDTO::getWaterIntake, (o1, o2) -> o2
                    )));
            page.getRecords().forEach(r -> {
                // Names come from the lookups built above; an id missing from them leaves the name
                // null.
                r.setProductionLineName(productionLineListMap.get(r.getProductionLineId()));
                r.setMedicineName(medicineMap.get(r.getMedicineId()));
                // Inflow is set only when the report has both the date and the line; otherwise it
                // keeps whatever the mapper returned.
                if(inflowMap.containsKey(r.getDateStr()) && inflowMap.get(r.getDateStr()).containsKey(r.getProductionLineId())){
                    r.setInflow(inflowMap.get(r.getDateStr()).get(r.getProductionLineId()));
                }
                // Null or zero inflow is skipped so there is no division by zero; e.g. usage 30
                // and inflow 1200 give 0.025, passed to fixNumber with 2 as the digit count.
                if(r.getInflow() != null && r.getInflow() != 0){
                    r.setConsumption(DoubleUtils.fixNumber(r.getUsageAmount()/r.getInflow() , 2));
                }
            });
            dataStoreDTO.setTotal(page.getTotal());
            dataStoreDTO.setRows(page.getRecords());
        }else{
            //月的话需要聚合统计下
            List<MedicineConsumptionManagementDTO> records = this.baseMapper.page(PageUtils.transferSort(null), query).getRecords();
            // Monthly view: every matching row is fetched unpaged, then aggregated and sorted by
            // the pageable's sort in getRecords; the pageable's paging applies only after that.
            List<MedicineConsumptionManagementDTO> res = getRecords(restResultDTO, medicineMap, productionLineListMap, records, pageable.getSort());
            // The total is set before slicing, so it counts all monthly groups, e.g. 23 groups
            // report a total of 23 whichever page is asked for.
            dataStoreDTO.setTotal(Long.valueOf(res.size()));
            // PageUtil.paginate receives the page size and Spring's page number, which Pageable
            // counts from zero.
            res = PageUtil.paginate(res, pageable.getPageSize(), pageable.getPageNumber());
            dataStoreDTO.setRows(res);
        }
        return dataStoreDTO;
    }

    /**
     * Reads the user's department data scope. NONE denies everything, ALL returns true without
     * touching the query, and any other scope copies the listed department ids onto the query and
     * allows access only when that list is non-empty. Callers treat false as an empty result.
     */
    boolean setPermissionFiltering(MedicineConsumptionManagementQueryDTO query){
        UserDataPermissionVO dataPermission = umsService.getDataPermission(query.getUserId());
        if (Objects.equals(dataPermission.getDeptOrgScope(), PermissionScopeEnum.NONE.getKey())) {
            return false;
        }
        if (Objects.equals(dataPermission.getDeptOrgScope(), PermissionScopeEnum.ALL.getKey())) {
            return true;
        }
        query.setPermissionOrgIds(dataPermission.getDeptOrgIds());
        return CollUtil.isNotEmpty(query.getPermissionOrgIds());
    }

    /**
     * Unpaged counterpart of page with the same permission, line and intake lookups. Daily rows
     * are ordered by the given sort through the mapper, monthly rows by getRecords in memory.
     * Permission filtering runs only when needPermissionFilter is set; otherwise the query's
     * existing permissionOrgIds are used as they stand.
     */
    @Override
    public List<MedicineConsumptionManagementDTO> list(MedicineConsumptionManagementQueryDTO query, Sort sort) {
        if(query.getNeedPermissionFilter()){
            boolean b = setPermissionFiltering(query);
            if(!b){
                return new ArrayList<>();
            }
        }

        // 获取用户有权限的生产线列表
        FacilitySimpleSearchDTO fa = new FacilitySimpleSearchDTO();
        fa.setTypeCode("ProductionLine");
        fa.setManageUnitIdsIn(query.getPermissionOrgIds());
        // An empty line list ends the call with an empty list before the intake report and
        // medicine lookups run.
        List<FacilitySimpleDTO> productionLineList = jcssService.simpleList(query.getTenantId(), fa);
        if(CollUtil.isEmpty(productionLineList)){
            return new ArrayList<>();
        }
        RestResultDTO<List<MonthTotalStatisticsApiDetailDTO>> restResultDTO = monthTotalReportFeignClient.queryMonthTotalListByDate(query.getStartDate(), query.getEndDate());

        MedicineManagementQueryDTO medicineManagementQueryDTO = new MedicineManagementQueryDTO();
        medicineManagementQueryDTO.setTenantId(query.getTenantId());
        List<MedicineManagementDTO> medicineManagementDTOList = medicineManagementService.list(medicineManagementQueryDTO, null);
        Map<String, String> medicineMap = medicineManagementDTOList.stream().collect(Collectors.toMap(BaseDTO::getId, MedicineManagementDTO::getMedicineName));
        // Same id-to-name lookups as in page; a repeated id would make toMap throw
        // IllegalStateException.
        Map<String, String> productionLineListMap = productionLineList.stream().collect(Collectors.toMap(FacilitySimpleDTO::getId, FacilitySimpleDTO::getName));
        query.setProductLineIds(productionLineList.stream().map(FacilitySimpleDTO::getId).collect(Collectors.joining(",")));
        //根据日期跟所属水站id 药剂id分组 再求每个的和
        if(query.getDateType() == 1){
            // The sort is handed to the mapper through PageUtils.transferSort, and all matching
            // rows come back as the records of that one result.
            List<MedicineConsumptionManagementDTO> records = this.baseMapper.page(PageUtils.transferSort(sort), query).getRecords();
            //用于搜月度用量的集合
            if(CollUtil.isEmpty(records)){
                return new ArrayList<>();
            }
            // Same date-then-line intake index as in page, later duplicates winning.
            Map<String, Map<String, Double>> inflowMap = restResultDTO.getData().stream().collect(Collectors.groupingBy(
                    MonthTotalStatisticsApiDetailDTO::getTotalDate, Collectors.toMap(
                            MonthTotalStatisticsApiDetailDTO::getProductionLineId, MonthTotalStatisticsApiDetailDTO::getWaterIntake, (o1, o2) -> o2
                    )));
            records.forEach(r -> {
                r.setProductionLineName(productionLineListMap.get(r.getProductionLineId()));
                r.setMedicineName(medicineMap.get(r.getMedicineId()));
                // Inflow and consumption are derived here exactly as in page, so both methods
                // report the same figures for the same row.
                if(inflowMap.containsKey(r.getDateStr()) && inflowMap.get(r.getDateStr()).containsKey(r.getProductionLineId())){
                    r.setInflow(inflowMap.get(r.getDateStr()).get(r.getProductionLineId()));
                }
                if(r.getInflow() != null && r.getInflow() != 0){
                    r.setConsumption(DoubleUtils.fixNumber(r.getUsageAmount()/r.getInflow() , 2));
                }
            });
            return records;
        }else{
            //月的话需要聚合统计下
            List<MedicineConsumptionManagementDTO> records = this.baseMapper.page(PageUtils.transferSort(null), query).getRecords();
            // No sort goes to the mapper here because getRecords sorts the aggregated rows itself.
            return getRecords(restResultDTO, medicineMap, productionLineListMap, records, sort);
        }
    }

    /**
     * Rolls raw rows up to one row per month, production line and medicine, summing usage, and
     * sums the month's water intake per line, then divides the two. Example: two rows of one month
     * with usage 10 and 15 give 25; intake entries 500 and 750 for that line and month give 1250;
     * consumption is 25 / 1250 = 0.02. The month key is the first seven characters of dateStr, so
     * a shorter string throws StringIndexOutOfBoundsException.
     */
    private List<MedicineConsumptionManagementDTO> getRecords(RestResultDTO<List<MonthTotalStatisticsApiDetailDTO>> restResultDTO,
                                                              Map<String, String> medicineMap,
                                                              Map<String, String> productionLineListMap,
                                                              List<MedicineConsumptionManagementDTO> records, Sort sort) {

        /**
         * 获取月份
         * 获取水站id
         * 获取药剂id
         * 计算用量
         */

        Map<String, Map<String, Map<String, Double>>> collect = records.stream().collect(Collectors.groupingBy(t -> t.getDateStr().substring(0, 7),
                Collectors.groupingBy(MedicineConsumptionManagementDTO::getProductionLineId,
                        Collectors.groupingBy(MedicineConsumptionManagementDTO::getMedicineId, Collectors.summingDouble(MedicineConsumptionManagementDTO::getUsageAmount)))));

        // Intake uses the same seven-character month prefix of totalDate and is summed per line,
        // so a month's divisor is the total intake of all its reported days.
        Map<String, Map<String, Double>> inflowMap = restResultDTO.getData().stream().collect(Collectors.groupingBy(
                t -> t.getTotalDate().substring(0, 7), Collectors.groupingBy(
                        MonthTotalStatisticsApiDetailDTO::getProductionLineId, Collectors.summingDouble(MonthTotalStatisticsApiDetailDTO::getWaterIntake)
                )));
        List<MedicineConsumptionManagementDTO> res = Lists.newArrayList();
        try {
            // The triple loop turns each month, line and medicine group into one DTO; groupingBy
            // builds HashMaps, so without a sort the output order is unspecified.
            for (Map.Entry<String, Map<String, Map<String, Double>>> stringMapEntry : collect.entrySet()) {
                for (Map.Entry<String, Map<String, Double>> mapEntry : stringMapEntry.getValue().entrySet()) {
                    for (Map.Entry<String, Double> stringDoubleEntry : mapEntry.getValue().entrySet()) {
                        MedicineConsumptionManagementDTO temp = new MedicineConsumptionManagementDTO();
                        // dateStr now holds the seven-character month key, the same key the intake
                        // index uses.
                        temp.setDateStr(stringMapEntry.getKey());
                        temp.setProductionLineId(mapEntry.getKey());
                        temp.setMedicineId(stringDoubleEntry.getKey());
                        temp.setUsageAmount(stringDoubleEntry.getValue());
                        temp.setProductionLineName(productionLineListMap.get(temp.getProductionLineId()));
                        temp.setMedicineName(medicineMap.get(temp.getMedicineId()));
                        if (inflowMap.containsKey(temp.getDateStr()) && inflowMap.get(temp.getDateStr()).containsKey(temp.getProductionLineId())) {
                            temp.setInflow(inflowMap.get(temp.getDateStr()).get(temp.getProductionLineId()));
                        }
                        // Same zero guard as the daily path; a month with no intake keeps a null
                        // consumption.
                        if (temp.getInflow() != null && temp.getInflow() != 0) {
                            temp.setConsumption(DoubleUtils.fixNumber(temp.getUsageAmount() / temp.getInflow(), 2));
                        }
                        res.add(temp);
                    }
                }
            }
            // Each order re-sorts the whole list in turn; List.sort is stable, so the last order
            // decides the final sequence and earlier orders only break its ties.
            if (Objects.nonNull(sort)) {
                for (Sort.Order order : sort) {
                    String property = order.getProperty();
                    Sort.Direction direction = order.getDirection();
                    // Descending reverses a PropertyComparator on the property; ascending passes
                    // true as its second argument.
                    if (direction == Sort.Direction.DESC) {
                        res.sort(new PropertyComparator(property).reversed());
                    } else {
                        res.sort(new PropertyComparator(property, true));
                    }
                }
            }
        }catch (Throwable ex){
            throw ex;
        }
        return res;
    }


    /**
     * Builds, per production line, the non-zero consumption of each medicine for the queried
     * period and its percent change against the previous day or month. It calls list twice, the
     * second time after shifting the dates on the caller's query, which keeps the shifted values
     * afterwards. Permission filtering is switched off for both calls.
     */
    @Override
    public List<MedicineConsumptionCockpitDTO> getMedicineConsumptionCockpit(MedicineConsumptionManagementQueryDTO query) {
        Assert.notNull(query.getDateType(), "日期类型不为空");
        List<MedicineConsumptionCockpitDTO> res = Lists.newArrayList();
        // Without filtering, list uses whatever permissionOrgIds the caller already placed on the
        // query.
        query.setNeedPermissionFilter(false);
        List<MedicineConsumptionManagementDTO> list = list(query, null);
        // No current rows means no lines to report, so the second list call is skipped.
        if(CollUtil.isEmpty(list)){
            return res;
        }
        // 最新的消耗量
        Map<String, Map<String, MedicineConsumptionManagementDTO>> listMap = list.stream().collect(Collectors.groupingBy(
                MedicineConsumptionManagementDTO::getProductionLineId, Collectors.toMap(
                MedicineConsumptionManagementDTO::getMedicineId, Function.identity(), (o1, o2) -> o2)));

        // listMap above keeps the last row per line and medicine through (o1, o2) -> o2, so when
        // the range holds several dates only the one met last in list order is compared.
        if(query.getDateType() == 1){
            Assert.notNull(query.getDate(), "日期不为空");
            String pattern = "yyyy-MM-dd";
            DateTimeFormatter dateTimeFormatter = DateTimeFormatter.ofPattern(pattern);
            // Day mode moves the query's date back one day with LocalDate, which rolls across
            // month and year ends on its own.
            LocalDate s = LocalDate.parse(query.getDate(), dateTimeFormatter);
            LocalDate s1 = s.minusDays(1);
            String format = s1.format(dateTimeFormatter);
            query.setDate(format);
        }else if(query.getDateType() == 2){
            Assert.notNull(query.getStartDate(), "开始时间不为空");
            Assert.notNull(query.getEndDate(), "结束时间不为空");
            String pattern = "yyyy-MM-dd";
            DateTimeFormatter dateTimeFormatter = new DateTimeFormatterBuilder().appendPattern(pattern).toFormatter();
            // Month mode moves both range ends back one month; LocalDate clamps the day, e.g. a
            // 31st shifted into a 30-day month becomes the 30th. Any other dateType leaves the
            // query unchanged before the second call.
            LocalDate s = LocalDate.parse(query.getStartDate(), dateTimeFormatter);
            LocalDate s1 = s.minusMonths(1L);
            query.setStartDate(s1.format(dateTimeFormatter));
            LocalDate e = LocalDate.parse(query.getEndDate(), dateTimeFormatter);
            LocalDate e1 = e.minusMonths(1L);
            query.setEndDate(e1.format(dateTimeFormatter));
        }
        // Second call with the shifted query; its rows are indexed by line and medicine the same
        // way as the current ones.
        List<MedicineConsumptionManagementDTO> records = list(query, null);
        // 前一天 或者前一个月的消耗量
        Map<String, Map<String, MedicineConsumptionManagementDTO>> minusListMap = records.stream().collect(Collectors.groupingBy(
                MedicineConsumptionManagementDTO::getProductionLineId, Collectors.toMap(
                        MedicineConsumptionManagementDTO::getMedicineId, Function.identity(), (o1, o2) -> o2)));

        // Every line gets an entry even if all its medicines are skipped, leaving an empty details
        // list; productionLineName is set only when at least one detail is added.
        for (Map.Entry<String, Map<String, MedicineConsumptionManagementDTO>> stringMapEntry : listMap.entrySet()) {
            MedicineConsumptionCockpitDTO medicineConsumptionCockpitDTO = new MedicineConsumptionCockpitDTO();
            List<MedicineConsumptionCockpitDetailDTO> details = Lists.newArrayList();
            medicineConsumptionCockpitDTO.setDetails(details);
            medicineConsumptionCockpitDTO.setProductionLineId(stringMapEntry.getKey());
            for (Map.Entry<String, MedicineConsumptionManagementDTO> medicineEntry : stringMapEntry.getValue().entrySet()) {
                MedicineConsumptionManagementDTO value = medicineEntry.getValue();
                // 如果消耗量是0，或者消耗量为空的话 不添加
                if(Objects.isNull(value.getConsumption()) || value.getConsumption() == 0){
                    continue;
                }
                MedicineConsumptionCockpitDetailDTO detailDTO = new MedicineConsumptionCockpitDetailDTO();
                medicineConsumptionCockpitDTO.setProductionLineName(value.getProductionLineName());
                detailDTO.setMedicineId(value.getMedicineId());
                detailDTO.setMedicineName(value.getMedicineName());
                detailDTO.setConsumption(value.getConsumption());
                // Percent change is (current - previous) / previous * 100, passed to
                // fixStringNumber with 2 digits and suffixed with %, e.g. 0.03 against 0.025 gives
                // about 20; it stays unset when the previous value is missing, null or zero.
                if(minusListMap.containsKey(stringMapEntry.getKey()) && minusListMap.get(stringMapEntry.getKey()).containsKey(medicineEntry.getKey())){
                    MedicineConsumptionManagementDTO medicineConsumptionManagementDTO = minusListMap.get(stringMapEntry.getKey()).get(medicineEntry.getKey());
                    if(Objects.nonNull(medicineConsumptionManagementDTO.getConsumption()) && medicineConsumptionManagementDTO.getConsumption() != 0){
                        detailDTO.setConsumptionM(DoubleUtils.fixStringNumber((detailDTO.getConsumption() - medicineConsumptionManagementDTO.getConsumption())
                                / medicineConsumptionManagementDTO.getConsumption() * 100, 2) + "%");
                    }
                }
                details.add(detailDTO);
            }
            res.add(medicineConsumptionCockpitDTO);
        }
        return res;
    }

    /**
     * Validates, copies matching properties onto a new entity and inserts it through the inherited
     * save(entity); saveList's background task reaches this method when it calls save with a DTO.
     */
    @Override
    public String save(MedicineConsumptionManagementDTO dto) {
        validate(dto);
        MedicineConsumptionManagement medicineManagement = new MedicineConsumptionManagement();
        BeanUtils.copyProperties(dto, medicineManagement);
        save(medicineManagement);
        return "保存成功";
    }

    /**
     * Same validation as save; the DTO's id selects the row for updateById and is also excluded
     * from the duplicate check in validate.
     */
    @Override
    public String update(MedicineConsumptionManagementDTO dto) {
        validate(dto);
        MedicineConsumptionManagement medicineManagement = new MedicineConsumptionManagement();
        BeanUtils.copyProperties(dto, medicineManagement);
        updateById(medicineManagement);
        return "更新成功";
    }

    @Override
    public void deleteById(Collection<String> ids) {
        // Delegates to MyBatis-Plus batch removal by the given ids.
        removeByIds(ids);
    }

    @Override
    public MedicineConsumptionManagementDTO getById(String id) {
        // Uses the mapper's own getById, which returns a DTO, rather than the inherited entity
        // lookup.
        return this.baseMapper.getById(id);
    }

    /**
     * Requires dateType, dateStr, usageAmount, productionLineId and medicineId, then allows at
     * most one row per dateStr, line and medicine; Spring's Assert throws IllegalArgumentException
     * with the given message on failure. The uniqueness key does not include dateType or tenantId.
     */
    private void validate(MedicineConsumptionManagementDTO dto) {
        Assert.isTrue(null != dto.getDateType(), "日期类型不可为空");
        Assert.isTrue(null != dto.getDateStr(), "日期不可为空");
        Assert.isTrue(null != dto.getUsageAmount(), "使用量不可为空");
        Assert.isTrue(null != dto.getProductionLineId(), "所属水站id不可为空");
        Assert.isTrue(null != dto.getMedicineId(), "药剂id不可为空");

        LambdaQueryWrapper<MedicineConsumptionManagement> queryWrapper = new LambdaQueryWrapper<>();
        queryWrapper.eq(MedicineConsumptionManagement::getDateStr, dto.getDateStr());
        queryWrapper.eq(MedicineConsumptionManagement::getProductionLineId, dto.getProductionLineId());
        queryWrapper.eq(MedicineConsumptionManagement::getMedicineId, dto.getMedicineId());
        // 更新时排除自身
        queryWrapper.ne(StrUtil.isNotBlank(dto.getId()), AbstractBaseModel::getId, dto.getId());
        // selectCount returns a long; toIntExact throws ArithmeticException beyond the int range.
        int count = Math.toIntExact(this.baseMapper.selectCount(queryWrapper));
        Assert.isTrue(count == 0, "同日期同水站同药剂仅可有一条");
    }

    /**
     * Builds name-to-id lookups for medicines and production lines, reads and checks the sheet,
     * and only when no row has an error hands the rows to saveList. Otherwise it writes an error
     * file and returns its id in a failed result. The success count is the number of rows read and
     * is returned before the background saves have run.
     */
    @Override
    public RestResultDTO<?> importExcel(Integer type, String tenantId, MultipartFile file,
                                        Integer startRowNum, Integer startCellNum) throws Exception {
        Assert.hasText(tenantId,"租户ID不能为空");

        MedicineManagementQueryDTO medicineManagementQueryDTO = new MedicineManagementQueryDTO();
        medicineManagementQueryDTO.setTenantId(tenantId);
        List<MedicineManagementDTO> medicineManagementDTOList = medicineManagementService.list(medicineManagementQueryDTO, null);
        // Keyed by name because sheet cells carry names; duplicate names keep the later id.
        Map<String, String> medicineMap = medicineManagementDTOList.stream().collect(Collectors.toMap(MedicineManagementDTO::getMedicineName, BaseDTO::getId, (o1, o2) -> o2));

        FacilitySimpleSearchDTO fa = new FacilitySimpleSearchDTO();
        fa.setTypeCode("ProductionLine");
        // Lines here are not permission-filtered, so any line of the tenant can be named in the
        // sheet.
        List<FacilitySimpleDTO> productionLineList = jcssService.simpleList(tenantId,  fa);
        Map<String, String> productionLineListMap = productionLineList.stream().collect(Collectors.toMap(FacilitySimpleDTO::getName, FacilitySimpleDTO::getId, (o1, o2) -> o2));

        // 构建读取器
        ExcelReader excelReader = buildExcelReader(file, startRowNum, startCellNum, type, medicineMap, productionLineListMap);
        // 读取并校验数据（不校验数据库 只校验文件规则）
        List<ExcelImportRow> excelImportRows = excelReader.readRows();
        // 判断是否读取异常
        if (!excelReader.hasError()) {
            saveList(type, tenantId, excelImportRows, medicineMap, productionLineListMap);
            return  RestResultDTO.newSuccess(excelImportRows.size(), "导入成功");
        }
        // Error rows are written out by the reader; the returned id is put in the failure result's
        // data.
        String errorFileId = excelReader.writeError();
        RestResultDTO<Object> restResultDTO = RestResultDTO.newFail("导入失败");
        restResultDTO.setData(errorFileId);
        return restResultDTO;
    }

    /**
     * Converts checked rows into DTOs, attaches the id of any stored record with the same dateStr,
     * line id and medicine id so that record is updated rather than inserted, and queues all
     * writes on the executor.
     */
    private void saveList(Integer type, String tenantId, List<ExcelImportRow> excelImportRows, Map<String, String> medicineMap, Map<String, String> productionLineListMap) throws ParseException {
        MedicineConsumptionManagementQueryDTO queryDTO = new MedicineConsumptionManagementQueryDTO();
        queryDTO.setTenantId(tenantId);
        // Loads the tenant's stored rows unpaged; only tenantId is set, so no date or permission
        // limits apply.
        List<MedicineConsumptionManagementDTO> list = this.baseMapper.page(PageUtils.transferSort(null), queryDTO).getRecords();
        // Key is dateStr, line id and medicine id joined by commas, matching the uniqueness rule
        // in validate; later duplicates keep their id.
        Map<String, String> mcMap = list.stream().collect(Collectors.toMap(
                t -> t.getDateStr() + "," + t.getProductionLineId() + "," + t.getMedicineId(),
                BaseDTO::getId, (o1, o2) -> o2));

        // Type 2 means monthly rows, so dates are parsed and rewritten as yyyy-MM; any other type
        // uses yyyy-MM-dd.
        String pattern = "yyyy-MM-dd";
        if(type == 2){
            pattern = "yyyy-MM";
        }
        SimpleDateFormat df = new SimpleDateFormat(pattern);
        List<MedicineConsumptionManagementDTO> dtoList = Lists.newArrayList();
        for (ExcelImportRow excelImportRow : excelImportRows) {
            MedicineConsumptionManagementDTO dto = new MedicineConsumptionManagementDTO();
            dto.setDateType(type);
            dto.setTenantId(tenantId);
            for (ExcelImportCell cell : excelImportRow.getCells()) {
                switch (cell.getField().getKey()){
                    case "dateStr":
                        // Parsing and reformatting normalises the cell text, e.g. a single-digit
                        // day is written back zero-padded, so the key matches stored dateStr
                        // values.
                        dto.setDateStr(df.format(df.parse(cell.getTargetValue().toString())));
                        break;
                    case "productionLineName":
                        // Names were checked against the same map while reading, so rows that
                        // passed find an id here.
                        dto.setProductionLineId(productionLineListMap.get(cell.getTargetValue().toString()));
                        break;
                    case "medicineName":
                        dto.setMedicineId(medicineMap.get(cell.getTargetValue().toString()));
                        break;
                    case "usageAmount":
                        // Non-numeric text would throw NumberFormatException here, but the usage
                        // converter already parsed this text with Double.parseDouble while
                        // reading.
                        dto.setUsageAmount(Double.parseDouble(cell.getTargetValue().toString()));
                        break;
                    default:
                        break;
                }
            }
            // Null id means no stored record shares the key, so the row is inserted.
            dto.setId(mcMap.getOrDefault(dto.getDateStr() + "," + dto.getProductionLineId() + "," + dto.getMedicineId(), null));
            dtoList.add(dto);
        }
        // Writes run on the executor after importExcel has returned; each goes through save or
        // update and so through validate, and a failing assertion ends the loop, leaving the
        // remaining rows of the batch unwritten.
        executor.execute(() -> dtoList.forEach(d -> {
            if(Objects.isNull(d.getId())){
                save(d);
            }else{
                update(d);
            }
        }));
    }

    @Override
    public String getImportColumnJson() {
        List<ExportExcelColumnDTO> excelColumnDTOList = Lists.newArrayList();
        for (MedicineConsumptionManagementImportEnum value : MedicineConsumptionManagementImportEnum.values()) {
            ExportExcelColumnDTO columnDTO = new ExportExcelColumnDTO();
            columnDTO.setTitle(value.getTitle());
            columnDTO.setField(value.getField());
            columnDTO.setRequired(value.getRequired());
            columnDTO.setSimpleValue(value.getSimpleValue());
            excelColumnDTOList.add(columnDTO);
        }
        return JSONUtil.toJsonStr(excelColumnDTOList);
    }

    @Override
    public HashMap<String, String[]> getDownMap(String tenantId) {
        HashMap<String, String[]> downMap = Maps.newHashMap();

        // 水站名称
        FacilitySimpleSearchDTO searchDTO = new FacilitySimpleSearchDTO();
        searchDTO.setTypeCode("ProductionLine");
        List<FacilitySimpleDTO> facilityDTOList = jcssService.simpleList(tenantId, searchDTO);
        if(CollUtil.isNotEmpty(facilityDTOList)){
            downMap.put("productionLineName",
                    facilityDTOList.stream().map(FacilitySimpleDTO::getName).toArray(String[]::new));
        }


        MedicineManagementQueryDTO queryDTO = new MedicineManagementQueryDTO();
        queryDTO.setTenantId(tenantId);
        List<MedicineManagementDTO> medicineManagements = medicineManagementService.list(queryDTO, null);
        if (CollUtil.isNotEmpty(medicineManagements)){
            downMap.put("medicineName",
                    medicineManagements.stream().map(MedicineManagementDTO::getMedicineName).toArray(String[]::new));
        }
        return downMap;
    }

    @Override
    public MedicineConsumptionAnalysisDTO medicineConsumptionChart(MedicineConsumptionManagementQueryDTO query) throws ParseException {
        Assert.notNull(query.getDateType(), "日期类型不为空");
        Assert.notNull(query.getStartDate(), "开始时间不为空");
        Assert.notNull(query.getEndDate(), "结束时间不为空");
        MedicineConsumptionAnalysisDTO medicineConsumptionAnalysisDTO = new MedicineConsumptionAnalysisDTO();
        List<MedicineConsumptionManagementDTO> list = list(query, null);
        if(CollUtil.isEmpty(list)){
            return medicineConsumptionAnalysisDTO;
        }
        String pattern = "yyyy-MM-dd";
        DateField dateField = DateField.DAY_OF_YEAR;
        if(query.getDateType() == 2){
            pattern = "yyyy-MM";
            dateField = DateField.MONTH;
        }
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);

        // Start and end are parsed with the granularity pattern; SimpleDateFormat stops after the
        // pattern, so in month mode a full yyyy-MM-dd string parses to the first of its month.
        List<DateTime> dateTimes = DateUtil.rangeToList(sdf.parse(query.getStartDate()), sdf.parse(query.getEndDate()), dateField);

        // 时间轴 每一天 或者是 每一个月
        Map<String, List<Double>> map = Maps.newHashMap();
        // toMap without a merge function throws IllegalStateException if one series has two rows
        // with the same dateStr; grouping by names means two lines sharing a name fall into one
        // series.
        Map<String, Map<String, MedicineConsumptionManagementDTO>> collect = list.stream().collect(Collectors.groupingBy(
                t -> t.getProductionLineName() + "-" + t.getMedicineName(), Collectors.toMap(
                        MedicineConsumptionManagementDTO::getDateStr, Function.identity())));
        for (Map.Entry<String, Map<String, MedicineConsumptionManagementDTO>> stringMapEntry : collect.entrySet()) {
            List<Double> consumptionList = Lists.newArrayList();
            Map<String, MedicineConsumptionManagementDTO> value = stringMapEntry.getValue();
            for (DateTime dateTime : dateTimes) {
                // Axis points are formatted with the same pattern as the records' dateStr, so a
                // lookup matches only when the formats agree exactly.
                String string = dateTime.toString(pattern);
                if(value.containsKey(string)){
                    consumptionList.add(value.get(string).getConsumption());
                }else{
                    consumptionList.add(null);
                }
            }
            map.put(stringMapEntry.getKey(), consumptionList);
        }
        medicineConsumptionAnalysisDTO.setTimeList(dateTimes.stream().map(sdf::format).collect(Collectors.toList()));
        medicineConsumptionAnalysisDTO.setConsumptionData(map);
        return medicineConsumptionAnalysisDTO;
    }

    @Override
    public DataStoreDTO<MedicineConsumptionAnalysisTableDTO> medicineConsumptionAnalysis(MedicineConsumptionManagementQueryDTO query, Pageable pageable) {
        Assert.notNull(query.getDateType(), "日期类型不为空");
        Assert.notNull(query.getStartDate(), "开始时间不为空");
        Assert.notNull(query.getEndDate(), "结束时间不为空");
        DataStoreDTO<MedicineConsumptionAnalysisTableDTO> dtoList = new DataStoreDTO<>();
        List<MedicineConsumptionAnalysisTableDTO> dataList = Lists.newArrayList();
        dtoList.setRows(dataList);
        DataStoreDTO<MedicineConsumptionManagementDTO> list = page(query, pageable);
        // A zero total returns the empty rows list with total left unset.
        if(list.getTotal() == 0){
            return dtoList;
        }
        dtoList.setTotal(list.getTotal());
        String pattern = "yyyy-MM-dd";
        DateTimeFormatter dateTimeFormatter = DateTimeFormatter.ofPattern(pattern);
        // Month keys need parseDefaulting to day 1 because LocalDate cannot be built from yyyy-MM
        // alone; formatting with the same formatter writes back only year and month.
        if(query.getDateType() == 2){
            pattern = "yyyy-MM";
            dateTimeFormatter = new DateTimeFormatterBuilder().appendPattern(pattern).parseDefaulting(ChronoField.DAY_OF_MONTH, 1L)
                    .toFormatter();
        }

        // The range is cleared before list so the comparison rows are not limited to the paged
        // range.
        query.setStartDate(null);
        query.setEndDate(null);
        List<MedicineConsumptionManagementDTO> records = list(query, null);
        // Rows indexed by dateStr, then line, then medicine; a repeated combination keeps the
        // later row.
        Map<String, Map<String, Map<String, MedicineConsumptionManagementDTO>>> collect = records.stream().collect(Collectors.groupingBy(
                MedicineConsumptionManagementDTO::getDateStr, Collectors.groupingBy(
                        MedicineConsumptionManagementDTO::getProductionLineId, Collectors.toMap(
                                MedicineConsumptionManagementDTO::getMedicineId, Function.identity(), (o1, o2) -> o2))));

        for (MedicineConsumptionManagementDTO medicineConsumptionManagementDTO : list.getRows()) {
            MedicineConsumptionAnalysisTableDTO analysisTableDTO = new MedicineConsumptionAnalysisTableDTO();
            analysisTableDTO.setDateStr(medicineConsumptionManagementDTO.getDateStr());
            analysisTableDTO.setProductionLineId(medicineConsumptionManagementDTO.getProductionLineId());
            analysisTableDTO.setProductionLineName(medicineConsumptionManagementDTO.getProductionLineName());
            analysisTableDTO.setMedicineId(medicineConsumptionManagementDTO.getMedicineId());
            analysisTableDTO.setMedicineName(medicineConsumptionManagementDTO.getMedicineName());
            analysisTableDTO.setConsumption(medicineConsumptionManagementDTO.getConsumption());
            analysisTableDTO.setUsageAmount(medicineConsumptionManagementDTO.getUsageAmount());
            // In month mode page returns the yyyy-MM keys built by getRecords, which the day-1
            // default lets LocalDate parse.
            LocalDate localDate = LocalDate.parse(analysisTableDTO.getDateStr(), dateTimeFormatter);
            // Year-over-year compares with the same day or month one year earlier; LocalDate turns
            // a leap day into the 28th.
            LocalDate y = localDate.minusYears(1L);
            String formatY = y.format(dateTimeFormatter);
            // 设置同比
            if(collect.containsKey(formatY)
                    && collect.get(formatY).containsKey(analysisTableDTO.getProductionLineId())
                    && collect.get(formatY).get(analysisTableDTO.getProductionLineId()).containsKey(analysisTableDTO.getMedicineId())){
                // Consumption change needs a current value and a non-zero prior one; it is
                // (current - prior) / prior * 100, e.g. 0.05 against 0.04 gives about 25, passed
                // to fixStringNumber with 2 digits and suffixed with %.
                if(Objects.nonNull(analysisTableDTO.getConsumption()) && collect.get(formatY).get(analysisTableDTO.getProductionLineId()).get(analysisTableDTO.getMedicineId()).getConsumption() != null && collect.get(formatY).get(analysisTableDTO.getProductionLineId()).get(analysisTableDTO.getMedicineId()).getConsumption() != 0){
                    analysisTableDTO.setConsumptionY(DoubleUtils.fixStringNumber((analysisTableDTO.getConsumption()
                            - collect.get(formatY).get(analysisTableDTO.getProductionLineId()).get(analysisTableDTO.getMedicineId()).getConsumption())
                            / collect.get(formatY).get(analysisTableDTO.getProductionLineId()).get(analysisTableDTO.getMedicineId()).getConsumption()  * 100, 2) + "%");
                }
                // Usage change uses the same formula against a non-zero prior usage, e.g. 120
                // against 100 gives 20.
                if(collect.get(formatY).get(analysisTableDTO.getProductionLineId()).get(analysisTableDTO.getMedicineId()).getUsageAmount() != 0){
                    analysisTableDTO.setUsageAmountY(DoubleUtils.fixStringNumber((analysisTableDTO.getUsageAmount()
                            - collect.get(formatY).get(analysisTableDTO.getProductionLineId()).get(analysisTableDTO.getMedicineId()).getUsageAmount())
                            / collect.get(formatY).get(analysisTableDTO.getProductionLineId()).get(analysisTableDTO.getMedicineId()).getUsageAmount()  * 100, 2) + "%");
                }
            }

            // 设置环比
            LocalDate m = localDate.minusDays(1L);
            // Period-over-period compares with the previous day by default and the previous month
            // when dateType is 2.
            if(query.getDateType() == 2){
                m = localDate.minusMonths(1L);
            }
            // Formatting with the granularity formatter produces the same key shape as the rows
            // indexed above.
            String formatM = m.format(dateTimeFormatter);
            if(collect.containsKey(formatM)
                    && collect.get(formatM).containsKey(analysisTableDTO.getProductionLineId())
                    && collect.get(formatM).get(analysisTableDTO.getProductionLineId()).containsKey(analysisTableDTO.getMedicineId())){
                if(Objects.nonNull(analysisTableDTO.getConsumption()) && collect.get(formatM).get(analysisTableDTO.getProductionLineId()).get(analysisTableDTO.getMedicineId()).getConsumption() != null && collect.get(formatM).get(analysisTableDTO.getProductionLineId()).get(analysisTableDTO.getMedicineId()).getConsumption() != 0){
                    analysisTableDTO.setConsumptionM(DoubleUtils.fixStringNumber((analysisTableDTO.getConsumption()
                            - collect.get(formatM).get(analysisTableDTO.getProductionLineId()).get(analysisTableDTO.getMedicineId()).getConsumption())
                            / collect.get(formatM).get(analysisTableDTO.getProductionLineId()).get(analysisTableDTO.getMedicineId()).getConsumption()  * 100, 2) + "%");
                }
                if(collect.get(formatM).get(analysisTableDTO.getProductionLineId()).get(analysisTableDTO.getMedicineId()).getUsageAmount() != 0){
                    analysisTableDTO.setUsageAmountM(DoubleUtils.fixStringNumber((analysisTableDTO.getUsageAmount()
                            - collect.get(formatM).get(analysisTableDTO.getProductionLineId()).get(analysisTableDTO.getMedicineId()).getUsageAmount())
                            / collect.get(formatM).get(analysisTableDTO.getProductionLineId()).get(analysisTableDTO.getMedicineId()).getUsageAmount()  * 100, 2) + "%");
                }
            }
            dataList.add(analysisTableDTO);
        }
        return dtoList;
    }

    @Override
    public MedicineUsageAmountAnalysisDTO medicineUsageAmountChart(MedicineConsumptionManagementQueryDTO query) throws ParseException {
        Assert.notNull(query.getDateType(), "日期类型不为空");
        Assert.notNull(query.getStartDate(), "开始时间不为空");
        Assert.notNull(query.getEndDate(), "结束时间不为空");
        MedicineUsageAmountAnalysisDTO medicineUsageAmountAnalysisDTO = new MedicineUsageAmountAnalysisDTO();
        List<MedicineConsumptionManagementDTO> list = list(query, null);
        if(CollUtil.isEmpty(list)){
            return medicineUsageAmountAnalysisDTO;
        }
        String pattern = "yyyy-MM-dd";
        DateField dateField = DateField.DAY_OF_YEAR;
        if(query.getDateType() == 2){
            pattern = "yyyy-MM";
            dateField = DateField.MONTH;
        }
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);

        List<DateTime> dateTimes = DateUtil.rangeToList(sdf.parse(query.getStartDate()), sdf.parse(query.getEndDate()), dateField);

        // 时间轴 每一天 或者是 每一个月
        Map<String, MedicineUsageAmountAnalysisDetailDTO> map = Maps.newHashMap();
        Map<String, Map<String, MedicineConsumptionManagementDTO>> collect = list.stream().collect(Collectors.groupingBy(
                t -> t.getProductionLineName() + "-" + t.getMedicineName(), Collectors.toMap(
                        MedicineConsumptionManagementDTO::getDateStr, Function.identity())));
        for (Map.Entry<String, Map<String, MedicineConsumptionManagementDTO>> stringMapEntry : collect.entrySet()) {
            MedicineUsageAmountAnalysisDetailDTO analysisDetailDTO = new MedicineUsageAmountAnalysisDetailDTO();
            // Starts at zero so a series without any record on the axis reports a total of 0.
            Double d = 0d;
            List<Double> usageList = Lists.newArrayList();
            Map<String, MedicineConsumptionManagementDTO> value = stringMapEntry.getValue();
            for (DateTime dateTime : dateTimes) {
                String string = dateTime.toString(pattern);
                if(value.containsKey(string)){
                    usageList.add(value.get(string).getUsageAmount());
                    d += value.get(string).getUsageAmount();
                }else{
                    usageList.add(null);
                }
            }
            analysisDetailDTO.setData(usageList);
            analysisDetailDTO.setTotal(d);
            map.put(stringMapEntry.getKey(), analysisDetailDTO);
        }
        medicineUsageAmountAnalysisDTO.setTimeList(dateTimes.stream().map(sdf::format).collect(Collectors.toList()));
        medicineUsageAmountAnalysisDTO.setAmountData(map);
        return medicineUsageAmountAnalysisDTO;
    }

    @Override
    public String exportExcelNew(String tenantId, String userId, String extension, String uniqueKey,
                                 MedicineConsumptionManagementQueryDTO query, Pageable pageable) {
        String exportId = IdWorker.getIdStr();

        ExportLogDTO exportLog;
        try {
            SaveExportLogDTO dto = new SaveExportLogDTO();
            dto.setId(exportId);
            dto.setTenantId(tenantId);
            dto.setUserId(userId);
            dto.setUniqueKey(uniqueKey);
            dto.setFileType(extension);
            // An empty fileName falls back to a fixed default name for the log.
            dto.setFileName(StrUtil.isEmpty(query.getFileName()) ? "报表" : query.getFileName());
            exportLog = exportLogService.saveExportLog(dto);
        } catch (Exception e) {
            // A failure to create the log is logged and turned into VortexException, so no
            // background work is scheduled.
            log.error("触发后台导出失败！", e);
            throw new VortexException("导出失败");
        }
        Assert.notNull(exportLog, "导出失败");
        ExportLogDTO finalExportLog = exportLog;
        // The task captures query and pageable; medicineConsumptionAnalysis then runs and mutates
        // that query on the executor thread.
        executor.execute(() -> exportAsync(query, extension, finalExportLog, query.getFileName(), pageable));
        return exportId;
    }

    /**
     * Builds the analysis rows for the given page, renders them with the requested columns into
     * bytes, writes the bytes to the log's prepared file and marks the log finished with an end
     * time.
     */
    private void exportAsync(MedicineConsumptionManagementQueryDTO query, String extension, ExportLogDTO export, String fileName, Pageable pageable) {
        List<MedicineConsumptionAnalysisTableDTO> medicineConsumptionAnalysis = medicineConsumptionAnalysis(query, pageable).getRows();
        String columnJson = query.getColumnJson();

        byte[] bytes = exportService.exportExcel(fileName, extension, columnJson, medicineConsumptionAnalysis).getBody();
        FileOutputStream fos;
        try {
            // An IOException is only logged, and the log is still marked finished afterwards.
            fos = new FileOutputStream(export.getEmptyFile().getAbsoluteFile());
            fos.write(bytes);
            fos.close();
        } catch (IOException e) {
            log.error("写入失败" + e.getMessage());
        }

        // The log entity is reloaded by the DTO's fileId before the finish flag and end time are
        // set.
        ExportLog exportLog = exportLogMapper.selectById(export.getFileId());
        Assert.notNull(exportLog, "未查询到日志");
        exportLog.setEndTime(new Date());
        exportLog.setFinish(true);
        exportLogMapper.updateById(exportLog);
    }


    /**
     * Builds one ExcelImportField per configured column. Converters add messages for future or
     * unparseable dates, usage with more than two decimals, and line or medicine names absent from
     * the lookups; a row validator flags repeated date, line and medicine combinations within the
     * file.
     */
    private ExcelReader buildExcelReader(MultipartFile file, Integer startRowNum, Integer startCellNum, Integer type,
                                         Map<String, String> medicineMap, Map<String, String> productionLineListMap) throws Exception {
        List<ExcelImportField> fields = Lists.newArrayList();

        String columnJson = getImportColumnJson();
        List<ExportExcelColumnDTO> columns = JSON.parseArray(columnJson, ExportExcelColumnDTO.class);
        // Holds the date pattern, which type 2 switches to year and month.
        AtomicReference<String> pattern = new AtomicReference<>("yyyy-MM-dd");
        if(type == 2){
            pattern.set("yyyy-MM");
        }
        // A single SimpleDateFormat is shared by the date converter across every row of this
        // reader.
        SimpleDateFormat df = new SimpleDateFormat(pattern.get());
        for (ExportExcelColumnDTO value : columns) {
            String key = value.getField();
            String name = value.getTitle();
            Boolean required = value.getRequired();
            if(Objects.nonNull(key) && key.equals(MedicineConsumptionManagementImportEnum.DATE_STR.getField())){
                fields.add(ExcelImportField.builder()
                        .key(MedicineConsumptionManagementImportEnum.DATE_STR.getField())
                        .title(MedicineConsumptionManagementImportEnum.DATE_STR.getTitle())
                        .type(String.class)
                        .required(MedicineConsumptionManagementImportEnum.DATE_STR.getRequired())
                        .length(20)
                        .convertFunction((message, sourceValue) -> {
                            try {
                                Date parse = df.parse(sourceValue.toString());
                                // Dates after the current moment are rejected; with day precision
                                // a row for today parses to midnight and passes.
                                if(Objects.nonNull(parse) && parse.after(new Date())){
                                    message.add("不可选择未来日期");
                                }
                            }catch (ParseException e){
                                message.add(MedicineConsumptionManagementImportEnum.DATE_STR.getTitle() + "格式不正确");
                            }
                            // Each converter returns the source value unchanged and only appends
                            // messages.
                            return sourceValue;
                        })
                        .build());
            }else if(key.equals(MedicineConsumptionManagementImportEnum.USAGE_AMOUNT.getField())){
                fields.add(ExcelImportField.builder()
                        .key(MedicineConsumptionManagementImportEnum.USAGE_AMOUNT.getField())
                        .title(MedicineConsumptionManagementImportEnum.USAGE_AMOUNT.getTitle())
                        .type(String.class)
                        .required(MedicineConsumptionManagementImportEnum.USAGE_AMOUNT.getRequired())
                        .length(30)
                        .convertFunction((message, sourceValue) -> {
                            // Scale comes from BigDecimal.valueOf(double), which uses the double's
                            // shortest string, e.g. 1.234 has scale 3 and is flagged while 12.0
                            // has scale 1; non-numeric text makes Double.parseDouble throw from
                            // inside the converter.
                            if(BigDecimal.valueOf(Double.parseDouble(sourceValue.toString())).scale() > 2){
                                message.add(MedicineConsumptionManagementImportEnum.USAGE_AMOUNT.getTitle() + "小数位不能超过2");
                            }
                            return sourceValue;
                        })
                        .build());
            }
            else if(Objects.nonNull(key) && key.equals(MedicineConsumptionManagementImportEnum.PRODUCTION_LINE_NAME.getField())){
                fields.add(ExcelImportField.builder()
                        .key(MedicineConsumptionManagementImportEnum.PRODUCTION_LINE_NAME.getField())
                        .title(MedicineConsumptionManagementImportEnum.PRODUCTION_LINE_NAME.getTitle())
                        .type(String.class)
                        .required(MedicineConsumptionManagementImportEnum.PRODUCTION_LINE_NAME.getRequired())
                        .length(50)
                        .convertFunction((message, sourceValue) -> {
                            // Only names found in the tenant's line lookup are accepted.
                            if(!productionLineListMap.containsKey(sourceValue.toString())){
                                message.add("所属水站：" + sourceValue + "在系统中不存在");
                            }
                            return sourceValue;
                        })
                        .build());
            }else if(Objects.nonNull(key) && key.equals(MedicineConsumptionManagementImportEnum.MEDICINE_NAME.getField())){
                fields.add(ExcelImportField.builder()
                        .key(MedicineConsumptionManagementImportEnum.MEDICINE_NAME.getField())
                        .title(MedicineConsumptionManagementImportEnum.MEDICINE_NAME.getTitle())
                        .type(String.class)
                        .required(MedicineConsumptionManagementImportEnum.MEDICINE_NAME.getRequired())
                        .length(50)
                        .convertFunction((message, sourceValue) -> {
                            // Only names found in the tenant's medicine lookup are accepted.
                            if(!medicineMap.containsKey(sourceValue.toString())){
                                message.add("药剂名称：" + sourceValue + "在系统中不存在");
                            }
                            return sourceValue;
                        })
                        .build());
            }else{
                // Any other column gets a plain field with its configured title and required flag
                // and no converter.
                fields.add(ExcelImportField.builder()
                        .key(key)
                        .title(name)
                        .type(String.class)
                        .required(required)
                        .length(50)
                        .build());
            }
        }
        // Combinations accepted so far, shared by the row validator across all rows; each check
        // scans the whole list, so n rows cost on the order of n squared comparisons.
        List<MedicineConsumptionManagementDTO> list = new ArrayList<>();
        return ExcelReader.builder()
                .inputStream(file.getInputStream())
                .fields(fields)
                .startRowNum(startRowNum)
                .startColNum(startCellNum)
                .rowValidateFunction((readRows, row) -> {
                    MedicineConsumptionManagementDTO dto = new MedicineConsumptionManagementDTO();
                    for (ExcelImportCell cell : row.getCells()) {
                        if(cell.getField().getKey().equals(MedicineConsumptionManagementImportEnum.DATE_STR.getField())){
                            dto.setDate(cell.getTargetValue());
                        }
                        if(cell.getField().getKey().equals(MedicineConsumptionManagementImportEnum.PRODUCTION_LINE_NAME.getField())){
                            dto.setProductionLineName((String) cell.getTargetValue());
                        }

                        if(cell.getField().getKey().equals(MedicineConsumptionManagementImportEnum.MEDICINE_NAME.getField())){
                            dto.setMedicineName((String) cell.getTargetValue());
                        }
                    }
                    // Rows missing any of the three values skip the duplicate check and are not
                    // recorded.
                    if(Objects.nonNull(dto.getDate()) && Objects.nonNull(dto.getProductionLineName()) && Objects.nonNull(dto.getMedicineName())){
                        List<MedicineConsumptionManagementDTO> f = list.stream().filter(a -> a.getDate().equals(dto.getDate())
                                && a.getProductionLineName().equals(dto.getProductionLineName())
                                && a.getMedicineName().equals(dto.getMedicineName())).collect(Collectors.toList());
                        if (CollUtil.isNotEmpty(f)) {
                            // The message goes on the row's first cell; the first occurrence stays
                            // accepted and only later copies are flagged.
                            row.getCells().get(0).getMessages().add("表格内含有日期，所属水站，药剂名称均相同的数据");
                        }else {
                            list.add(dto);
                        }
                    }
                })
                .build();
    }
}
