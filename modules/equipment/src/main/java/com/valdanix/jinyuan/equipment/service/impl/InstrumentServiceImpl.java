/*
 * Implements the instrument catalogue service on top of MyBatis-Plus: create, update, delete,
 * paged and filtered search, detail, Excel template export, bulk import, and the per-instrument
 * fixed-data switch. Most read paths build a QueryWrapper, run it, copy each entity into a
 * response DTO, then turn stored mining-area, production-line and process-unit ids into names
 * through lookup maps fetched from FacilityService. Data scope comes from the user's permitted
 * facilities: searches are narrowed to them, and imported rows must name areas, lines and units
 * from the user's facility tree. Saving fixed data starts an asynchronous rebuild of a Redis list.
 * queryFixedDataList reads that list first and falls back to the database when it is empty.
 */
package com.valdanix.jinyuan.equipment.service.impl;

import cn.afterturn.easypoi.excel.ExcelExportUtil;
import cn.afterturn.easypoi.excel.entity.ExportParams;
import cn.afterturn.easypoi.excel.entity.enmus.ExcelType;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.collection.CollectionUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.baomidou.mybatisplus.core.toolkit.CollectionUtils;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilityDTO;
import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.envcloud.framework.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.equipment.api.InstrumentInfoRes;
import com.valdanix.jinyuan.equipment.api.InstrumentParamReq;
import com.valdanix.jinyuan.equipment.domain.DeviceFactorRelate;
import com.valdanix.jinyuan.equipment.domain.Equipment;
import com.valdanix.jinyuan.equipment.domain.Instrument;
import com.valdanix.jinyuan.equipment.domain.MatingEquipment;
import com.valdanix.jinyuan.equipment.dto.request.InstrumentFixDataSaveReq;
import com.valdanix.jinyuan.equipment.dto.request.InstrumentPageReq;
import com.valdanix.jinyuan.equipment.dto.request.InstrumentSaveReq;
import com.valdanix.jinyuan.equipment.dto.request.WarningSettingPageReq;
import com.valdanix.jinyuan.equipment.dto.response.EquipSelRes;
import com.valdanix.jinyuan.equipment.dto.response.InstrumentDetailRes;
import com.valdanix.jinyuan.equipment.dto.response.InstrumentExcelDTO;
import com.valdanix.jinyuan.equipment.dto.response.InstrumentExcelVo;
import com.valdanix.jinyuan.equipment.dto.response.InstrumentFixedData;
import com.valdanix.jinyuan.equipment.dto.response.InstrumentPageRes;
import com.valdanix.jinyuan.equipment.dto.response.InstrumentTemplateExcelDTO;
import com.valdanix.jinyuan.equipment.dto.response.TreeSelDTO;
import com.valdanix.jinyuan.equipment.dto.response.WarningSettingPageRes;
import com.valdanix.jinyuan.equipment.enums.CommonJudgeEnum;
import com.valdanix.jinyuan.equipment.enums.DeviceTypeEnum;
import com.valdanix.jinyuan.equipment.enums.EquipmentTypeEnum;
import com.valdanix.jinyuan.equipment.enums.InstrumentTypeEnum;
import com.valdanix.jinyuan.equipment.enums.InstrumentUnitEnum;
import com.valdanix.jinyuan.equipment.enums.OperateEnum;
import com.valdanix.jinyuan.equipment.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.equipment.exception.UnifiedException;
import com.valdanix.jinyuan.equipment.manager.UmsManagerService;
import com.valdanix.jinyuan.equipment.mapper.InstrumentMapper;
import com.valdanix.jinyuan.equipment.service.DeviceFactorRelateService;
import com.valdanix.jinyuan.equipment.service.EquipmentService;
import com.valdanix.jinyuan.equipment.service.FacilityService;
import com.valdanix.jinyuan.equipment.service.InstrumentService;
import com.valdanix.jinyuan.equipment.service.MatingEquipmentService;
import com.valdanix.jinyuan.equipment.support.Constants;
import com.valdanix.jinyuan.equipment.util.ExcelPoiUtil;

import java.io.IOException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import jakarta.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.apache.poi.ss.usermodel.Workbook;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.domain.Pageable;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * @Description :  仪表基础数据表服务实现
 */
@Service
public class InstrumentServiceImpl extends ServiceImpl<InstrumentMapper, Instrument> implements InstrumentService {

    private static final Logger log = LoggerFactory.getLogger(InstrumentServiceImpl.class);

    @Resource
    private FacilityService facilityService;

    @Resource
    private UmsManagerService umsManagerService;

    @Resource
    private MatingEquipmentService matingEquipmentService;

    @Resource
    private EquipmentService equipmentService;

    @Resource
    private DeviceFactorRelateService deviceFactorRelateService;

    /**
     * Untyped template. queryFixedDataList assigns what it reads to a list of InstrumentFixedData,
     * so the configured serializer has to give back that type.
     */
    @Resource
    private RedisTemplate redisTemplate;

    /**
     * Pool used by saveFixData to rebuild the Redis cache off the request thread.
     */
    @Resource(name = "taskExecutor")
    private Executor executor;


    /**
     * Tenant taken from configuration, not from the caller. queryInstrumentData uses it to load
     * facility lists no matter which public method called it.
     */
    @Value("${UMS_TENANT_ID}")
    private String tenantId;

    /**
     *  字段长度为20
     */
    private final static Integer CHAR_LENGTH = 20;
    /**
     *  名称字段长度为50
     */
    private final static Integer NAME_CHAR_LENGTH = 50;
    /**
     * 手机号字段长度为12
     */
    private final static Integer PHONE_LENGTH = 12;

    /**
     * Prefix joined with the instrument code at the front of import and validation messages.
     */
    private static final String INSTRUMENT_TIP_PRE = "仪表编码为:";

    /**
     * Prefix joined with the instrument name in the duplicate-name and name-length messages.
     */
    private static final String INSTRUMENT_NAME_TIP_PRE = "仪表名称为:";

    /**
     * Redis list key holding cached InstrumentFixedData entries. updFixedDataToRedis writes it and
     * queryFixedDataList reads it.
     */
    private static final String FIXED_DATA_REDIS_KEY = "INSTRUMENT_FIXED_DATA_LIST";


    @Override
    public Boolean save(InstrumentSaveReq req, UserStaffDetailDTO userInfo) {
        Instrument dto = new Instrument();
        // Validation runs before the copy and throws on the first broken rule, so an invalid
        // request never reaches the database.
        validData(req, OperateEnum.ADD.getType());
        BeanUtils.copyProperties(req, dto);

        // Resolves to the inherited ServiceImpl.save(Instrument) overload, not to this method,
        // because the argument is an entity.
        return save(dto);
    }


    @Override
    public Boolean update(InstrumentSaveReq req, UserStaffDetailDTO userInfo) {
        // A null id is rejected up front, so getById is never called with null.
        if (req.getId() == null) {
            throw new UnifiedException(UnifiedExceptionEnum.ID_NOT_NULL);
        }

        Instrument dto = getById(req.getId());

        if (dto == null) {
            throw new UnifiedException(UnifiedExceptionEnum.DATA_EMPTY);
        }

        // Validation runs after the existence check, so an unknown id reports DATA_EMPTY rather
        // than a validation error.
        validData(req, OperateEnum.UPDATE.getType());

        // Spring's copyProperties also copies null values. Every property the request shares with
        // the loaded entity is replaced, including ones the request leaves null.
        BeanUtils.copyProperties(req, dto);
        return updateById(dto);
    }


    @Override
    public DataStoreDTO<InstrumentPageRes> pageList(Pageable pageable, InstrumentPageReq req, UserStaffDetailDTO userInfo) {
        DataStoreDTO<InstrumentPageRes> dataStoreDTO = new DataStoreDTO<>();
        List<InstrumentPageRes> dataList = new ArrayList<>();

        // Spring Pageable numbers pages from 0, while MyBatis-Plus Page counts current from 1.
        // Adding Constants.PAGE_NUM bridges the two: with an offset of 1, request page 0 becomes
        // current 1.
        Page<Instrument> recordPage = new Page<>(pageable.getPageNumber() + Constants.PAGE_NUM, pageable.getPageSize());
        QueryWrapper<Instrument> queryWrapper = new QueryWrapper<>();

        // A false result means the user has no permitted mining area. The method then returns
        // total 0 with rows left unset and does not run the query.
        if (!buildQueryWrapper(queryWrapper, req, userInfo)){
            dataStoreDTO.setTotal(Constants.ZERO.longValue());
            return dataStoreDTO;
        }
        // 按排序字段排序，排序字段为空的排在最后
        queryWrapper.lambda().last(" order by ORDER_FIELD IS NULL,ORDER_FIELD,ID DESC");
        // last() appends the raw ORDER BY after every condition. Sorting on the IS NULL flag first
        // puts false before true, so rows with an order value come first in ascending order, rows
        // without one follow, and ties fall back to the newest id. page() then fills recordPage in
        // place with the total and the current records.
        page(recordPage, queryWrapper);

        dataStoreDTO.setTotal(recordPage.getTotal());
        if (CollectionUtil.isNotEmpty(recordPage.getRecords())) {
            // Facility maps are fetched once per page rather than per row, and only when there are
            // records to map.
            Map<String, String> miningAreaMap = facilityService.getMiningAreaMap(userInfo.getTenantId());
            Map<String, String> productLineMap = facilityService.getProductLineMap(userInfo.getTenantId());
            Map<String, String> processUnitMap = facilityService.getProcessUnitMap(userInfo.getTenantId());

            recordPage.getRecords().forEach(i -> {
                InstrumentPageRes dto = new InstrumentPageRes();
                BeanUtils.copyProperties(i, dto);

                // The shown location is built from whichever of area, line and unit resolve, each
                // prefixed with '-'. flag records whether anything was appended; if nothing was,
                // the row keeps the location value copied from the entity.
                StringBuilder sb = new StringBuilder();
                boolean flag = false;
                if (StringUtils.isNotEmpty(i.getMiningAreaId()) && miningAreaMap.containsKey(i.getMiningAreaId())) {
                    sb.append("-").append(miningAreaMap.get(i.getMiningAreaId()));
                    flag = true;
                }

                if (StringUtils.isNotEmpty(i.getProductionLineId()) && productLineMap.containsKey(i.getProductionLineId())) {
                    sb.append("-").append(productLineMap.get(i.getProductionLineId()));
                    flag = true;
                }

                if (StringUtils.isNotEmpty(i.getLocation()) && processUnitMap.containsKey(i.getLocation())) {
                    sb.append("-").append(processUnitMap.get(i.getLocation()));
                    flag = true;
                }

                if (flag) {
                    // With an offset of 1 the substring drops the leading dash. For example, area
                    // "North" and unit "Pump" build "-North-Pump", which is shown as "North-Pump".
                    dto.setLocation(sb.substring(Constants.PAGE_NUM, sb.length()));
                }
                dataList.add(dto);
            });

            dataStoreDTO.setRows(dataList);
        }
        return dataStoreDTO;
    }

    @Override
    public Boolean deleteByIds(Set<Long> ids) {
        return removeByIds(ids);
    }


    @Override
    public InstrumentDetailRes detail(Long id, String tenantId) {
        InstrumentDetailRes res = new InstrumentDetailRes();
        Map<String, UserStaffDetailDTO> userMap = new HashMap<>(16);

        Instrument instrument = getById(id);

        if (instrument == null) {
            throw new UnifiedException(UnifiedExceptionEnum.DATA_EMPTY);
        }
        BeanUtils.copyProperties(instrument, res);

        // Only the most specific level set on the record is named: the process unit when location
        // is set, otherwise the production line, otherwise the mining area. A location id missing
        // from its map leaves locationName null; it does not fall back to a higher level.
        if (StringUtils.isNotBlank(res.getLocation())) {
            Map<String, String> processUnitMap = facilityService.getProcessUnitMap(tenantId);
            if (!processUnitMap.isEmpty() && processUnitMap.containsKey(res.getLocation())) {
                res.setLocationName(processUnitMap.get(res.getLocation()));
            }
        } else if (StringUtils.isNotBlank(res.getProductionLineId())) {
            Map<String, String> productMap = facilityService.getProductLineMap(tenantId);
            if (!productMap.isEmpty() && productMap.containsKey(res.getProductionLineId())) {
                res.setLocationName(productMap.get(res.getProductionLineId()));
            }
        } else {
            Map<String, String> miningAreaMap = facilityService.getMiningAreaMap(tenantId);
            if (!miningAreaMap.isEmpty() && miningAreaMap.containsKey(res.getMiningAreaId())) {
                res.setLocationName(miningAreaMap.get(res.getMiningAreaId()));
            }
        }

        List<UserStaffDetailDTO> userList = umsManagerService.usersByTenantId(tenantId);
        if (CollectionUtil.isNotEmpty(userList)) {
            // Users are keyed by id. Collectors.toMap throws IllegalStateException if the user
            // service returns the same id twice.
            userMap.putAll(userList.stream()
                    .collect(Collectors.toMap(UserStaffDetailDTO::getId, Function.identity())
                    ));
        }
        // The charger name is filled only when the stored charger id matches a user of this
        // tenant.
        if (StringUtils.isNotEmpty(instrument.getChargerUser()) && !userMap.isEmpty()
                && userMap.containsKey(instrument.getChargerUser())) {
            res.setChargerUserName(userMap.get(instrument.getChargerUser()).getStaffName());
        }

        // Mating records are looked up by instrument code. Only the first match is used, and its
        // equipment code is resolved to the first equipment with that code.
        List<MatingEquipment> matingEquipments = matingEquipmentService.list(Wrappers.<MatingEquipment>lambdaQuery()
                .eq(MatingEquipment::getCode, res.getCode()));
        if (CollectionUtil.isNotEmpty(matingEquipments)) {
            String equipmentCode = matingEquipments.get(0).getEquipmentCode();
            List<Equipment> equipment = equipmentService.list(Wrappers.<Equipment>lambdaQuery()
                    .eq(Equipment::getCode,equipmentCode));
            if (CollectionUtil.isNotEmpty(equipment)) {
                res.setEquipmentName(equipment.get(0).getName());
            }
        }
        return res;
    }

    @Override
    public InstrumentDetailRes saveFixData(InstrumentFixDataSaveReq req) {
        InstrumentDetailRes res = new InstrumentDetailRes();
        res.setId(req.getId());
        // The existence check makes an unknown id fail with EQUIPMENT_NOT_EXIST instead of quietly
        // updating nothing.
        Instrument instrument = baseMapper.selectById(req.getId());
        if (instrument == null) {
            throw new UnifiedException(UnifiedExceptionEnum.EQUIPMENT_NOT_EXIST);
        }

        Instrument update = new Instrument();
        update.setFixData(req.getFixData());
        update.setFixDataOpen(req.getFixDataOpen());

        // A null entity with explicit set() clauses writes exactly these two columns for this id.
        // A null in the request is written as SQL NULL.
        LambdaUpdateWrapper<Instrument> updateWrapper = new LambdaUpdateWrapper<>();
        updateWrapper.set(Instrument::getFixData, req.getFixData());
        updateWrapper.set(Instrument::getFixDataOpen, req.getFixDataOpen());
        updateWrapper.eq(Instrument::getId,req.getId());
        int f = baseMapper.update(null,updateWrapper);
        if (f < 0) {
            throw new UnifiedException(UnifiedExceptionEnum.DATA_ERROR);
        }
        // The response echoes the request values rather than rereading the row.
        res.setFixData(req.getFixData());
        res.setFixDataOpen(req.getFixDataOpen());

        // The Redis list is rebuilt from the database on the taskExecutor pool, so the caller does
        // not wait for it. A reader may still see the old list until that task finishes.
        executor.execute(() -> updFixedDataToRedis());
        
        return res;
    }

    @Override
    public List<InstrumentDetailRes> selList(List<String> miningAreaIds, Boolean filterMatingEquipment) {
        List<InstrumentDetailRes> resultList = new ArrayList<>();
        QueryWrapper<Instrument> queryWrapper = new QueryWrapper();
        queryWrapper.lambda().eq(Instrument::getDeleted, false);
        // Without mining-area ids, every non-deleted instrument is returned.
        if (!CollectionUtils.isEmpty(miningAreaIds)) {
            queryWrapper.lambda().in(Instrument::getMiningAreaId, miningAreaIds);
        }

        // 过滤掉已经配比的仪表
        if (filterMatingEquipment) {
            // Codes already bound in a mating record of instrument type are excluded. When there
            // are none, no NOT IN clause is added.
            List<MatingEquipment> list = matingEquipmentService.list(Wrappers.<MatingEquipment>lambdaQuery()
                    .eq(MatingEquipment::getType, EquipmentTypeEnum.INSTRUMENT.getType()));
            if (CollectionUtil.isNotEmpty(list)) {
                List<String> codes = list.stream().map(MatingEquipment::getCode).collect(Collectors.toList());
                queryWrapper.lambda().notIn(Instrument::getCode, codes);
            }
        }

        List<Instrument> l = list(queryWrapper);
        if (CollectionUtil.isNotEmpty(l)) {
            l.forEach(i -> {
                InstrumentDetailRes dto = new InstrumentDetailRes();
                BeanUtils.copyProperties(i, dto);
                resultList.add(dto);
            });
        }
        return resultList;
    }

    @Override
    public void exportTemplate(HttpServletResponse response, String tenantId, String userId) {
        List<Map<String, Object>> dataList = new ArrayList<>();
        Map<String, Object> map = new HashMap<>(16);
        ExportParams exportParams = new ExportParams();

        // EasyPOI's map-based export takes one map per sheet, holding the export params, the
        // annotated entity class that defines the columns, and the rows. The row list is empty, so
        // the sheet carries only the title and headers.
        exportParams.setTitle("仪表数据导入模板");
        exportParams.setSheetName("仪表数据信息");
        map.put("title", exportParams);
        map.put("entity", InstrumentTemplateExcelDTO.class);// 对应实体类

        List<InstrumentTemplateExcelDTO> data = new ArrayList<>();
        map.put("data", data);
        dataList.add(map);

        // ExcelType.HSSF produces the legacy binary format, which matches the .xls file name and
        // the content type set below.
        Workbook workbook = ExcelExportUtil.exportExcel(dataList, ExcelType.HSSF);

        //仪表类型下拉
        ExcelPoiUtil.createXssfSelected(workbook, InstrumentTypeEnum.getAllName(), 2);

        //仪表单位
        ExcelPoiUtil.createXssfSelected(workbook,
                Arrays.stream(InstrumentUnitEnum.values())
                        .map(InstrumentUnitEnum::getCode)
                        .filter(StringUtils::isNotEmpty)
                        .toArray(String[]::new),
                3);

        // 所属矿区集合
        Set<String> miningAreaIds = new HashSet<>();
        // 所属生产线集合
        Set<String> productLineIds = new HashSet<>();
        // 用户有权限的矿区
        Collection<FacilityDTO> miningAreaList = facilityService.getMiningAreaByUserId(tenantId, userId);

        // Dropdowns are placed by column index: type at 2, unit at 3, then the cascade of mining
        // area at 4, production line at 5 and process unit at 6. Areas come from the user's
        // permissions, their ids drive the line lookup, and the line ids drive the unit lookup. A
        // user with no areas gets an empty area dropdown and no line or unit dropdown.
        if (CollectionUtil.isNotEmpty(miningAreaList)) {
            String[] miningAreaNames = miningAreaList.stream().map(FacilityDTO::getName).toArray(String[]::new);
            miningAreaIds.addAll(miningAreaList.stream().map(FacilityDTO::getId).collect(Collectors.toList()));
            //所属矿区下拉
            ExcelPoiUtil.createXssfSelected(workbook, miningAreaNames, 4);
        } else {
            ExcelPoiUtil.createXssfSelected(workbook, new String[]{}, 4);
        }

        if (CollectionUtil.isNotEmpty(miningAreaIds)) {
            // Lines are fetched for the permitted area ids only. The first argument is passed as
            // null.
            Collection<FacilityDTO> productLineList = facilityService.getProductLineByMiningAreaIds(null, miningAreaIds);
            if (CollectionUtil.isNotEmpty(productLineList)) {
                String[] productLineNames = productLineList.stream().map(FacilityDTO::getName).toArray(String[]::new);
                productLineIds.addAll(productLineList.stream().map(FacilityDTO::getId).collect(Collectors.toList()));
                //所属生产线下拉
                ExcelPoiUtil.createXssfSelected(workbook, productLineNames, 5);
            } else {
                ExcelPoiUtil.createXssfSelected(workbook, new String[]{}, 5);
            }
        }

        if (CollectionUtil.isNotEmpty(productLineIds)) {
            Collection<FacilityDTO> processUnitList = facilityService.getProcessUnitByProductLineIds(productLineIds);
            if (CollectionUtil.isNotEmpty(processUnitList)) {
                String[] processUnitNames = processUnitList.stream().map(FacilityDTO::getName).toArray(String[]::new);
                // Unlike the other columns, process units go through ExcelTo255 with a sheet named
                // "hidden", spanning rows 2 to 2000 of column 6.
                ExcelPoiUtil.ExcelTo255(workbook, "hidden", 1, processUnitNames, 2, 2000, 6, 6);
            } else {
                ExcelPoiUtil.createXssfSelected(workbook, new String[]{}, 6);
            }
        }
        try {
            // Headers must be set before workbook.write starts the body. The file name is
            // URL-encoded as UTF-8 so the non-ASCII title survives in the Content-Disposition
            // header.
            response.setHeader("Content-Type", "application/vnd.ms-excel");
            response.setHeader("Content-Disposition", "attachment;filename=" + URLEncoder.encode("仪表数据导入模板".replaceAll(" ", ""), "UTF-8") + ".xls");
            response.setCharacterEncoding("UTF-8");
            workbook.write(response.getOutputStream());
        } catch (IOException e) {
            // Any write failure is reported as EXCEL_DOWNLOAD_FAIL. The IOException itself is
            // neither logged nor attached.
            throw new UnifiedException(UnifiedExceptionEnum.EXCEL_DOWNLOAD_FAIL);
        }
    }


    @Override
    public List<InstrumentExcelVo> queryDataList(InstrumentPageReq req, List<Long> ids, UserStaffDetailDTO userInfo) {
        List<InstrumentExcelVo> list = new ArrayList<>();

        QueryWrapper<Instrument> queryWrapper = new QueryWrapper<>();
        // Explicit ids take priority. When they are present only the id filter applies, and the
        // search fields and facility permission filter from buildQueryWrapper are skipped.
        if (CollectionUtil.isNotEmpty(ids)) {
            queryWrapper.lambda().in(Instrument::getId, ids);
        } else {
            // A user with no permitted mining area gets an empty export list.
            if (!buildQueryWrapper(queryWrapper, req, userInfo)){
                return list;
            }
        }
        // 按排序字段排序，排序字段为空的排在最后
        queryWrapper.lambda().last(" order by ORDER_FIELD IS NULL,ORDER_FIELD,ID DESC");
        List<Instrument> dataList = list(queryWrapper);
        if (CollectionUtil.isNotEmpty(dataList)) {
            // Unlike pageList, the area, line and unit names go into separate columns instead of
            // one joined location string.
            Map<String, String> miningAreaMap =
                    facilityService.getMiningAreaMap(userInfo.getTenantId());
            Map<String, String> productLineMap =
                    facilityService.getProductLineMap(userInfo.getTenantId());
            Map<String, String> processUnitMap =
                    facilityService.getProcessUnitMap(userInfo.getTenantId());

            dataList.forEach(i -> {
                InstrumentExcelVo dto = new InstrumentExcelVo();
                BeanUtils.copyProperties(i, dto);

                if (StringUtils.isNotEmpty(i.getMiningAreaId()) && !miningAreaMap.isEmpty()
                        && miningAreaMap.containsKey(i.getMiningAreaId())) {
                    dto.setMiningAreaName(miningAreaMap.get(i.getMiningAreaId()));
                }

                if (StringUtils.isNotEmpty(i.getProductionLineId()) && !productLineMap.isEmpty()
                        && productLineMap.containsKey(i.getProductionLineId())) {
                    dto.setProductionLineName(productLineMap.get(i.getProductionLineId()));
                }

                if (StringUtils.isNotEmpty(i.getLocation()) && !processUnitMap.isEmpty()
                        && processUnitMap.containsKey(i.getLocation())) {
                    dto.setLocationName(processUnitMap.get(i.getLocation()));
                }
                // The numeric type is turned into its display name for the export.
                dto.setTypeName(InstrumentTypeEnum.getNameByType(i.getType()));
                list.add(dto);
            });
        }
        return list;
    }


    @Override
    @Transactional(rollbackFor = Exception.class)
    public void importExcel(List<InstrumentExcelDTO> list, UserStaffDetailDTO userInfo) {
        List<Instrument> saveOrUpdList = new ArrayList<>();
        Map<String,Instrument> instrumentMap = new HashMap<>();
        try {
            // Every stored instrument is loaded and keyed by code, so each file row can be matched
            // to decide between update and insert. Collectors.toMap throws on a repeated stored
            // code, and the catch below handles that like any other failure.
            List<Instrument> instrumentList = list();
            if (!CollectionUtils.isEmpty(instrumentList)) {
                instrumentMap.putAll (
                        instrumentList.stream().collect(Collectors.toMap(Instrument::getCode, Function.identity())));
            }

            // 校验
            judgeEmpty(list);
            // File-wide checks in judgeEmpty run first. The user's facility tree is loaded next,
            // and an empty tree rejects the whole import with NOT_AUTH before any row is
            // processed.
            List<TreeSelDTO> treeSelDTOS = facilityService.getMiningAreaByUser(userInfo.getTenantId(), userInfo.getId());
            if (CollectionUtil.isEmpty(treeSelDTOS)) {
                throw new UnifiedException(UnifiedExceptionEnum.NOT_AUTH);
            }
            // dealTreeToMap returns name-to-id maps for each level plus a name-to-node map of
            // areas. These casts depend on the string keys it uses.
            Map<String, Object> allMap = dealTreeToMap(treeSelDTOS);
            Map<String, String> miningAreaMap = (Map<String, String>) allMap.get("miningAreaMap");
            Map<String, String> productLineMap = (Map<String, String>) allMap.get("productLineMap");
            Map<String, String> processUnitMap = (Map<String, String>) allMap.get("processUnitMap");
            Map<String, TreeSelDTO> treeMap = (Map<String, TreeSelDTO>) allMap.get("treeMap");
            // Rows are handled in file order. The first failing row aborts the loop, so no row is
            // saved.
            for (InstrumentExcelDTO vo : list) {
                checkData(vo, instrumentMap, treeMap);

                Instrument instrument = new Instrument();
                // The type and the facility ids are set on the row before the copy below, so they
                // flow into the entity with the other same-named properties. A line or unit name
                // that is not found leaves that id unset.
                vo.setType(InstrumentTypeEnum.getTypeByName(vo.getTypeName()));
                if (!miningAreaMap.isEmpty() && miningAreaMap.containsKey(vo.getMiningAreaName())) {
                    vo.setMiningAreaId(miningAreaMap.get(vo.getMiningAreaName()));
                }
                if (StringUtils.isNotBlank(vo.getProductionLineName()) && !productLineMap.isEmpty()
                        && productLineMap.containsKey(vo.getProductionLineName())) {
                    vo.setProductionLineId(productLineMap.get(vo.getProductionLineName()));
                }

                if (StringUtils.isNotBlank(vo.getLocationName()) && !processUnitMap.isEmpty()
                        && processUnitMap.containsKey(vo.getLocationName())) {
                    vo.setLocation(processUnitMap.get(vo.getLocationName()));
                }
                // An existing code turns the row into an update of the stored entity. The stored
                // record's current area id must be among the user's permitted area ids, otherwise
                // the import fails with NOT_AUTH.
                if (!instrumentMap.isEmpty()  && instrumentMap.containsKey(vo.getCode())) {
                    instrument = instrumentMap.get(vo.getCode());
                    if (!miningAreaMap.containsValue(instrument.getMiningAreaId())) {
                        throw new UnifiedException(UnifiedExceptionEnum.NOT_AUTH);
                    }
                }

                // Copying onto a stored entity keeps its id, so saveOrUpdateBatch updates it. A
                // new code leaves the id unset and the entity is inserted. Because Spring also
                // copies nulls, empty cells clear matching stored fields.
                BeanUtils.copyProperties(vo, instrument);
                // The activation date is normalised after the copy so it replaces the raw text
                // copied above.
                if (StringUtils.isNotBlank(vo.getActivationDate())) {
                    instrument.setActivationDate(getDateOfString(vo.getActivationDate()));
                }
                saveOrUpdList.add(instrument);
            }
            // All rows are written in one batch, only after every row has passed validation.
            saveOrUpdateBatch(saveOrUpdList);
        } catch (Exception e) {
            // Every failure, validation errors included, is logged and rethrown as a
            // UnifiedException carrying the original message. rollbackFor = Exception rolls the
            // transaction back for any exception that leaves the method.
            log.error("import instrument fail", e);
            throw new UnifiedException(e.getMessage());
        }
    }

    @Override
    public DataStoreDTO<WarningSettingPageRes> warningPage(Pageable pageable, WarningSettingPageReq req,
                                                           UserStaffDetailDTO userInfo) {
        DataStoreDTO<WarningSettingPageRes> dataStoreDTO = new DataStoreDTO<>();
        List<WarningSettingPageRes> dataList = new ArrayList<>();

        Page<Instrument> recordPage = new Page<>(pageable.getPageNumber() + Constants.PAGE_NUM, pageable.getPageSize());
        QueryWrapper<Instrument> queryWrapper = new QueryWrapper<>();

        // 无矿区权限则直接返回空数据
        if (CollUtil.isEmpty(req.getMingAreaIds())) {
            return new DataStoreDTO<>(Constants.ZERO.longValue(), dataList);
        }

        // The type filter is always applied, with no null check.
        queryWrapper.lambda().eq(Instrument::getType, req.getType());
        // The area scope here comes from the ids in the request, not from a FacilityService lookup
        // of the user.
        queryWrapper.lambda().in(Instrument::getMiningAreaId, req.getMingAreaIds());
        if (StringUtils.isNotBlank(req.getProductLineId())) {
            queryWrapper.lambda().eq(Instrument::getProductionLineId, req.getProductLineId());
        }
        if (StringUtils.isNotBlank(req.getLocation())) {
            queryWrapper.lambda().eq(Instrument::getLocation, req.getLocation());
        }
        if (StringUtils.isNotBlank(req.getName())) {
            queryWrapper.lambda().like(Instrument::getName, req.getName());
        }

        // Rows with an order value come before rows without one. ORDER_FIELD itself is not a sort
        // key here, so within each group rows run by id descending.
        queryWrapper.lambda().last(" order by ORDER_FIELD IS NULL,ID DESC");
        page(recordPage, queryWrapper);

        dataStoreDTO.setTotal(recordPage.getTotal());
        if (CollectionUtil.isNotEmpty(recordPage.getRecords())) {
            Map<String, String> miningAreaMap =
                    facilityService.getMiningAreaMap(userInfo.getTenantId());
            Map<String, String> productLineMap =
                    facilityService.getProductLineMap(userInfo.getTenantId());
            Map<String, String> processUnitMap =
                    facilityService.getProcessUnitMap(userInfo.getTenantId());

            recordPage.getRecords().forEach(i -> {
                WarningSettingPageRes res = new WarningSettingPageRes();
                BeanUtils.copyProperties(i, res);

                if (StringUtils.isNotEmpty(i.getMiningAreaId()) && miningAreaMap.containsKey(i.getMiningAreaId())) {
                    res.setMiningAreaName(miningAreaMap.get(i.getMiningAreaId()));
                }

                if (StringUtils.isNotEmpty(i.getProductionLineId()) && productLineMap.containsKey(i.getProductionLineId())) {
                    res.setProductionLineName(productLineMap.get(i.getProductionLineId()));
                }

                if (StringUtils.isNotEmpty(i.getLocation()) && processUnitMap.containsKey(i.getLocation())) {
                    res.setProcessUnitName(processUnitMap.get(i.getLocation()));
                }

                dataList.add(res);
            });

            dataStoreDTO.setRows(dataList);
        }
        return dataStoreDTO;
    }


    @Override
    public List<InstrumentInfoRes> queryList(String tenantId, String code, Integer type, String name) {
        // Forwards the filters. Facility names are resolved for the configured tenant inside
        // queryInstrumentData.
        return queryInstrumentList(code, type, name);
    }

    @Override
    public Integer queryInstrumentNum(Set<String> miningAreaIds) {
        // count returns a long, and the cast narrows it to int.
        return (int) count(Wrappers.<Instrument>lambdaQuery().in(Instrument::getMiningAreaId, miningAreaIds));
    }

    @Override
    public List<InstrumentInfoRes> queryInstrumentList(String code, Integer type, String name) {
        QueryWrapper<Instrument> queryWrapper = new QueryWrapper<>();

        if (StringUtils.isNotBlank(code)) {
            queryWrapper.lambda().eq(Instrument::getCode, code);
        }
        if (Objects.nonNull(type)) {
            queryWrapper.lambda().eq(Instrument::getType, type);
        }

        if (StringUtils.isNotBlank(name)) {
            queryWrapper.lambda().like(Instrument::getName, name);
        }
        return queryInstrumentData(queryWrapper);
    }

    @Override
    public Map<String, String> getInstrumentMap() {
        Map<String, String> instrumentMap = new HashMap<>();
        // Maps every stored code to its name. Collectors.toMap throws IllegalStateException if two
        // rows share a code.
        List<Instrument> instruments = list();
        if (CollUtil.isNotEmpty(instruments)) {
            instrumentMap.putAll(instruments.stream()
                    .collect(Collectors.toMap(Instrument::getCode, Instrument::getName)));
        }

        return instrumentMap;
    }

    @Override
    public List<EquipSelRes> queryInstrumentSel(String miningAreaId, String productLineId, Integer type) {
        List<EquipSelRes> dataList = new ArrayList<>();

        QueryWrapper<Instrument> queryWrapper = new QueryWrapper<>();
        // Every filter is optional. With none set, every instrument is returned.
        if (StringUtils.isNotBlank(miningAreaId)) {
            queryWrapper.lambda().eq(Instrument::getMiningAreaId, miningAreaId);
        }

        if (StringUtils.isNotBlank(productLineId)) {
            queryWrapper.lambda().eq(Instrument::getProductionLineId, productLineId);
        }

        if (Objects.nonNull(type)) {
            queryWrapper.lambda().eq(Instrument::getType, type);
        }

        List<Instrument> list = list(queryWrapper);
        if (CollUtil.isNotEmpty(list)) {
            // codeName joins code and name with a dash. For example, code "P01" and name "Inlet"
            // give "P01-Inlet".
            list.forEach(i -> dataList.add(
                    EquipSelRes.builder()
                            .type(i.getType())
                            .code(i.getCode())
                            .name(i.getName())
                            .codeName(String.format("%s-%s", i.getCode(), i.getName()))
                            .build()));
        }

        return dataList;
    }

    @Override
    public Map<String, Instrument> queryInstrumentDataMap(List<String> codes) {
        QueryWrapper<Instrument> queryWrapper = new QueryWrapper<>();
        // An empty or null code list adds no condition, so every instrument is loaded and mapped.
        if (CollUtil.isNotEmpty(codes)) {
            queryWrapper.lambda().in(Instrument::getCode, codes);
        }
        List<Instrument> dataList = list(queryWrapper);
        if (CollUtil.isNotEmpty(dataList)) {
            // When a code repeats, the merge function keeps the later row in list order.
            return dataList.stream().collect(Collectors.toMap(Instrument::getCode, Function.identity(), (e1, e2) -> e2));
        }
        return new HashMap<>(16);
    }

    @Override
    public List<InstrumentInfoRes> queryInstrumentRpc(InstrumentParamReq req) {
        QueryWrapper<Instrument> queryWrapper = new QueryWrapper<>();

        // All four filters are optional. Code, type and the fixed-data switch are exact matches,
        // and name is a LIKE match.
        if (StringUtils.isNotBlank(req.getCode())) {
            queryWrapper.lambda().eq(Instrument::getCode, req.getCode());
        }
        if (StringUtils.isNotBlank(req.getName())) {
            queryWrapper.lambda().like(Instrument::getName, req.getName());
        }
        if (Objects.nonNull(req.getType())) {
            queryWrapper.lambda().eq(Instrument::getType, req.getType());
        }
        if (Objects.nonNull(req.getFixDataOpen())) {
            queryWrapper.lambda().eq(Instrument::getFixDataOpen, req.getFixDataOpen());
        }

        return queryInstrumentData(queryWrapper);
    }

    @Override
    public List<InstrumentFixedData> queryFixedDataList() {
        // The range 0 to -1 reads the whole Redis list.
        List<InstrumentFixedData> instrumentList = redisTemplate.opsForList().range(FIXED_DATA_REDIS_KEY, 0, -1);
        if (CollUtil.isNotEmpty(instrumentList)) {
            return instrumentList;
        }

        // An empty or missing list falls back to a database query. That result is returned but not
        // written back to Redis.
        return queryFixedData();
    }

    @Override
    public List<InstrumentFixedData> updFixedDataToRedis() {
        // The list is built before Redis is touched, so if the database query throws, the cached
        // list stays in place.
        List<InstrumentFixedData> list = queryFixedData();

        try {
            // The key is deleted and refilled rather than edited, so the cached list mirrors the
            // latest query. Between the delete and the push a reader finds no list and falls back
            // to the database. An empty result leaves the key absent.
            redisTemplate.delete(FIXED_DATA_REDIS_KEY);
            if (CollUtil.isNotEmpty(list)) {
                redisTemplate.opsForList().rightPushAll(FIXED_DATA_REDIS_KEY, list);
            }
        } catch (Exception e) {
            // Redis errors are logged and swallowed, and the freshly queried list is still
            // returned.
            log.error("update the key of {} in redis happened error,the error message is{}",
                    FIXED_DATA_REDIS_KEY, e.getMessage());
        }

        return list;
    }

    /**
     * Builds the fixed-data list from the database: instruments with fixed data switched on and a
     * non-null device code, each paired with at most one factor code from its device-factor
     * relations.
     */
    public List<InstrumentFixedData> queryFixedData() {
        List<InstrumentFixedData> dataList = new ArrayList<>();
        QueryWrapper<Instrument> queryWrapper = new QueryWrapper<>();

        Map<String, String> dataMap = new HashMap<>(16);
        queryWrapper.lambda().eq(Instrument::getFixDataOpen, CommonJudgeEnum.YES.getType());
        queryWrapper.lambda().isNotNull(Instrument::getDeviceCode);
        List<Instrument> instruments = list(queryWrapper);
        if (CollUtil.isEmpty(instruments)) {
            return new ArrayList<>();
        }

        // Relations for all selected codes are fetched in a single query, limited to the
        // instrument business type.
        List<DeviceFactorRelate> factorList = deviceFactorRelateService.list(Wrappers.<DeviceFactorRelate>lambdaQuery()
                        .eq(DeviceFactorRelate::getBusinessType, DeviceTypeEnum.INSTRUMENT.getType())
                        .in(DeviceFactorRelate::getEquipmentCode,
                                instruments.stream().map(Instrument::getCode).collect(Collectors.toList())));
        // 取第一个默认因子类型的关联因子
        if (CollUtil.isNotEmpty(factorList)) {
            // groupingBy keeps the query's order within each code, and the loop takes the first
            // relation whose type is in the default factor types. A code with no such relation
            // gets no entry, so its factorCode ends up null.
            factorList.stream()
                    .collect(Collectors.groupingBy(DeviceFactorRelate::getEquipmentCode))
                    .forEach((k, v) -> {
                        for (DeviceFactorRelate t : v) {
                            if (InstrumentTypeEnum.getDefaultFactorTypes().contains(t.getType())) {
                                dataMap.put(k, t.getFactorCode());
                                break;
                            }
                        }
                    });
        }
        instruments.forEach(i -> {
            dataList.add(
                    InstrumentFixedData.builder()
                            .code(i.getCode())
                            .deviceCode(i.getDeviceCode())
                            .fixData(i.getFixData())
                            .factorCode(dataMap.get(i.getCode()))
                            .build()
            );
        });

        return dataList;
    }

    /**
     * 将日期字符串转化为 yyyy-MM-dd 格式，无法解析时原样返回
     */
    public static String getDateOfString(String val) {
        // SimpleDateFormat is not thread-safe, so fresh instances are made on each call instead of
        // being shared statically.
        SimpleDateFormat dateFormat1 = new SimpleDateFormat("yyyy-MM-dd");
        // This parses text in the shape printed by java.util.Date.toString(). Locale.US is fixed
        // because that text uses English day and month abbreviations. The parsed date is written
        // back as year-month-day.
        SimpleDateFormat dateFormat2 = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyy", Locale.US);
        if (val != null) {
            try {
                Date date = dateFormat2.parse(val);
                return dateFormat1.format(date);
            } catch (ParseException e) {
                log.error(e.getMessage());
                return val;
            }
        } else {
            return val;
        }
    }


    /**
     * Per-row checks run in this order: field lengths, a name clash with stored instruments,
     * facility names, then the unit. The first failure throws.
     */
    private void checkData(InstrumentExcelDTO vo, Map<String, Instrument> instrumentMap,
                           Map<String, TreeSelDTO> treeMap) {
        // 字段长度校验
        checkFormat(vo);
        // 仪表名称重复校验
        checkNameRepeated(vo, instrumentMap);
        // 检查矿区
        checkMiningArea(vo, treeMap);

        checkInstrumentUnit(vo);
    }

    private void checkInstrumentUnit(InstrumentExcelDTO vo) {

        // The type is derived from the type name. supportUnits then gives the unit codes allowed
        // for that type.
        Integer type = InstrumentTypeEnum.getTypeByName(vo.getTypeName());

        boolean unitValid = InstrumentUnitEnum.supportUnits(type).contains(vo.getInstrumentUnit());
        // PH analyzers must have a blank unit. Every other type must use a unit contained in its
        // supported list.
        if (Objects.equals(type, InstrumentTypeEnum.PH.getType()) && StringUtils.isNoneBlank(vo.getInstrumentUnit())) {
            throw new UnifiedException("PH分析仪要求仪表单位是空");
        }
        if (!Objects.equals(type, InstrumentTypeEnum.PH.getType()) && !unitValid) {
            throw new UnifiedException(String.format("[%s]仪表单位值[%s]非法(可选值:%s)", vo.getName(), vo.getInstrumentUnit(),
                    InstrumentUnitEnum.supportUnits(type)));
        }

    }

    private void checkMiningArea(InstrumentExcelDTO vo, Map<String, TreeSelDTO> treeMap) {
        // productLineList is filled only when a line name is given. The location branch relies on
        // this: it first requires a line name and then reads element 0.
        List<TreeSelDTO> productLineList = new ArrayList<>();
        // The mining area name must be one of the user's permitted areas. The area of an existing
        // record with the same code is checked separately in importExcel.
        if (!treeMap.containsKey(vo.getMiningAreaName())) {
            throw new UnifiedException("暂无所属矿区「" + vo.getMiningAreaName() + "」的导入权限！");
        }
        // The line must be a child of the named area in the user's tree, matched by exact name.
        if (StringUtils.isNotBlank(vo.getProductionLineName())) {
            if (CollectionUtil.isEmpty(treeMap.get(vo.getMiningAreaName()).getChildren())) {
                throw new UnifiedException("矿区「" + vo.getMiningAreaName() + "」下面没有所属生产线！");
            }

            productLineList.addAll(treeMap.get(vo.getMiningAreaName()).getChildren().stream()
                    .filter(e -> e.getName().equals(vo.getProductionLineName()))
                    .collect(Collectors.toList()));

            if (CollectionUtil.isEmpty(productLineList)) {
                throw new UnifiedException("矿区「" + vo.getMiningAreaName() + "」下面没有生产线「" + vo.getProductionLineName() + "」");
            }
        }
        // A process unit requires a line and must be a child of that same line, again matched by
        // exact name.
        if (StringUtils.isNotBlank(vo.getLocationName())) {
            if (StringUtils.isBlank(vo.getProductionLineName())) {
                throw new UnifiedException(INSTRUMENT_TIP_PRE + vo.getCode() + UnifiedExceptionEnum.PRODUCT_LINE_NULL.getMessage());
            }
            if (CollectionUtil.isEmpty(productLineList.get(0).getChildren())) {
                throw new UnifiedException("生产线「" + vo.getProductionLineName() + "」下面没有所属工艺单元！");
            }
            long locationNum = productLineList.get(0).getChildren().stream()
                    .filter(e -> e.getName().equals(vo.getLocationName())).count();
            if (locationNum == Constants.ZERO) {
                throw new UnifiedException("生产线「" + vo.getProductionLineName() + "」下面没有工艺单元「" + vo.getLocationName() + "」");
            }
        }
    }


    private void checkNameRepeated(InstrumentExcelDTO vo, Map<String, Instrument> instrumentMap) {
        long existNum;

        // 仪表名称相同
        if (!instrumentMap.isEmpty()) {
            // For a code that is already stored, that record is removed from a copy of the map, so
            // the row may keep its own name without touching the map importExcel still uses. For
            // example, with stored A named "Pump" and B named "Fan", a row for A named "Pump"
            // passes and a row for A named "Fan" fails.
            if (instrumentMap.containsKey(vo.getCode())) {
                Map<String, Instrument> newMap = new HashMap<>(instrumentMap);
                newMap.remove(vo.getCode());
                existNum = newMap.values().stream().filter(e -> e.getName().equals(vo.getName())).count();

            } else {
                existNum = instrumentMap.values().stream().filter(e -> e.getName().equals(vo.getName())).count();
            }
            if (existNum > 0) {
                throw new UnifiedException(INSTRUMENT_NAME_TIP_PRE + vo.getName() + "」的数据已存在!");
            }
        }
    }

    private void checkFormat(InstrumentExcelDTO vo) {
        // Name and code are read without null checks because judgeEmpty has already rejected rows
        // where either is empty. Limits are 50 characters for the name, 12 for the phone, and 20
        // for code, tag number, function parameter, manufacturer and activation date.
        if (vo.getName().length() > NAME_CHAR_LENGTH) {
            throw new UnifiedException(INSTRUMENT_NAME_TIP_PRE + vo.getName() + UnifiedExceptionEnum.NAME_FORMATTER_ERROR.getMessage());
        }
        if (vo.getCode().length() > CHAR_LENGTH) {
            throw new UnifiedException(INSTRUMENT_TIP_PRE + vo.getCode() + UnifiedExceptionEnum.CODE_FORMATTER_ERROR.getMessage());
        }
        if (StringUtils.isNotBlank(vo.getTagNumber()) && vo.getTagNumber().length() > CHAR_LENGTH) {
            throw new UnifiedException(INSTRUMENT_TIP_PRE + vo.getCode() + UnifiedExceptionEnum.TAG_NUMBER_FORMATTER_ERROR.getMessage());
        }
        if (StringUtils.isNotBlank(vo.getFunctionParam()) && vo.getFunctionParam().length() > CHAR_LENGTH) {
            throw new UnifiedException(INSTRUMENT_TIP_PRE + vo.getCode() + UnifiedExceptionEnum.FUN_PARAM_FORMATTER_ERROR.getMessage());
        }
        if (StringUtils.isNotBlank(vo.getManufacturer()) && vo.getManufacturer().length() > CHAR_LENGTH) {
            throw new UnifiedException(INSTRUMENT_TIP_PRE + vo.getCode() + UnifiedExceptionEnum.MANUFACTURER_FORMATTER_ERROR.getMessage());
        }
        if (StringUtils.isNotBlank(vo.getPhone()) && vo.getPhone().length() > PHONE_LENGTH) {
            throw new UnifiedException(INSTRUMENT_TIP_PRE + vo.getCode() + UnifiedExceptionEnum.PHONE_FORMATTER_ERROR.getMessage());
        }
        // Length is checked on the normalised date. A parsable timestamp text passes, while
        // unparsable raw text longer than 20 characters is rejected.
        if (StringUtils.isNotBlank(vo.getActivationDate()) && getDateOfString(vo.getActivationDate()) != null &&
                getDateOfString(vo.getActivationDate()).length() > CHAR_LENGTH) {
            throw new UnifiedException(INSTRUMENT_TIP_PRE + vo.getCode() + UnifiedExceptionEnum.ACTIVATION_DATE_FORMATTER_ERROR.getMessage());
        }
    }

    private void judgeEmpty(List<InstrumentExcelDTO> dataList) {
        // File-wide checks each scan all rows, in this order: empty code or name, blank type,
        // blank mining area, blank factor name, then duplicates. The first failing check throws.
        long s = dataList.stream().filter(e->StringUtils.isEmpty(e.getCode())||StringUtils.isEmpty(e.getName())).count();
        if (s > 0) {
            throw new UnifiedException(UnifiedExceptionEnum.NAME_CODE_NOT_NULL);
        }
        long typeEmptyNum = dataList.stream().filter(e -> StringUtils.isBlank(e.getTypeName())).count();
        if (typeEmptyNum > 0) {
            throw new UnifiedException(UnifiedExceptionEnum.TYPE_NOT_NULL);
        }

        long miningAreaNum = dataList.stream().filter(e -> StringUtils.isBlank(e.getMiningAreaName())).count();
        if (miningAreaNum > 0) {
            throw new UnifiedException(UnifiedExceptionEnum.MINING_AREA_NOT_NULL);
        }

        // 校验因子信息
        long factorNameNum = dataList.stream().filter(e -> StringUtils.isBlank(e.getFactorName())).count();
        if (factorNameNum > 0) {
            throw new UnifiedException(UnifiedExceptionEnum.FACTOR_NAME_NOT_NULL);
        }

        // Duplicates are found by comparing the distinct count with the row count. For example,
        // codes A, A, B give 2 distinct values for 3 rows and fail with CODE_REPEATED. Names are
        // checked the same way afterwards.
        long codeNum = dataList.stream().map(InstrumentExcelDTO::getCode).collect(Collectors.toSet()).size();
        if(codeNum < dataList.size()) {
            throw new UnifiedException(UnifiedExceptionEnum.CODE_REPEATED);
        }

        long nameNum = dataList.stream().map(InstrumentExcelDTO::getName).collect(Collectors.toSet()).size();
        if(nameNum < dataList.size()) {
            throw new UnifiedException(UnifiedExceptionEnum.NAME_REPEATED);
        }
    }

    private boolean buildQueryWrapper(QueryWrapper<Instrument> queryWrapper, InstrumentPageReq req,
                                      UserStaffDetailDTO userInfo) {
        // Code, name and tag number are LIKE matches, while type is an exact match.
        if (StringUtils.isNotEmpty(req.getCode())) {
            queryWrapper.lambda().like(Instrument::getCode, req.getCode());
        }
        if (StringUtils.isNotEmpty(req.getName())) {
            queryWrapper.lambda().like(Instrument::getName, req.getName());
        }
        if (StringUtils.isNotEmpty(req.getTagNumber())) {
            queryWrapper.lambda().like(Instrument::getTagNumber, req.getTagNumber());
        }

        if (req.getType() != null) {
            queryWrapper.lambda().eq(Instrument::getType, req.getType());
        }

        if (StringUtils.isNotEmpty(req.getLocation())) {
            // One location id is compared with the unit, area and line columns inside a single
            // bracketed OR group. A node from any level of the tree therefore matches, and the
            // group stays ANDed with the other conditions.
            queryWrapper.lambda().and(l -> l.eq(Instrument::getLocation, req.getLocation())
                    .or().eq(Instrument::getMiningAreaId, req.getLocation()).or()
                    .eq(Instrument::getProductionLineId, req.getLocation()));
        }
        //根据用户信息关联的生产线和矿区进行数据权限控制
        Collection<FacilityDTO> productLineList =
                facilityService.getProductLineByUserId(userInfo.getTenantId(), userInfo.getId());
        // When the user has lines, only instruments on those lines pass. SQL IN never matches
        // NULL, so rows without a line are then excluded. A user with no lines gets no line
        // filter.
        if (CollectionUtil.isNotEmpty(productLineList)) {
            queryWrapper.lambda().in(Instrument::getProductionLineId, productLineList.stream()
                    .map(FacilityDTO::getId).collect(Collectors.toList()));
        }
        Collection<FacilityDTO> facilityList =
                facilityService.getMiningAreaByUserId(userInfo.getTenantId(), userInfo.getId());
        // Mining areas are mandatory. With none, the method returns false and its callers return
        // empty results without querying. With some, an IN condition on the area id is added.
        if (CollectionUtil.isNotEmpty(facilityList)) {
            queryWrapper.lambda().in(Instrument::getMiningAreaId, facilityList.stream()
                    .map(FacilityDTO::getId).collect(Collectors.toList()));
        } else {
            return false;
        }
        return true;
    }

    private void validData(InstrumentSaveReq req, Integer operate) {
        // PH analyzers must have no unit. Other types need a non-empty unit, which reports
        // UNIT_NOT_NULL, and it must also be one of the units supportUnits lists for the type.
        if (Objects.equals(req.getType(), InstrumentTypeEnum.PH.getType())
                && StringUtils.isNoneBlank(req.getInstrumentUnit())) {
            throw new UnifiedException("PH分析仪要求仪表单位是空");
        }
        if (!Objects.equals(req.getType(), InstrumentTypeEnum.PH.getType()) && StringUtils.isEmpty(req.getInstrumentUnit())) {
            throw new UnifiedException(UnifiedExceptionEnum.UNIT_NOT_NULL);
        }
        boolean unitValid = InstrumentUnitEnum.supportUnits(req.getType()).contains(req.getInstrumentUnit());
        if (!unitValid && !Objects.equals(req.getType(), InstrumentTypeEnum.PH.getType())) {
            throw new UnifiedException(String.format("仪表单位值[%s]非法(可选值:%s)", req.getInstrumentUnit(), InstrumentUnitEnum.supportUnits(req.getType())));
        }

        //仪表名称、编码重复校验
        LambdaQueryWrapper<Instrument> lambdaQueryWrapper = Wrappers.lambdaQuery();
        LambdaQueryWrapper<Instrument> queryWrapper = Wrappers.lambdaQuery();
        lambdaQueryWrapper.eq(Instrument::getName, req.getName());
        queryWrapper.eq(Instrument::getCode, req.getCode());

        // On update the record's own id is excluded from both counts, so an unchanged name or code
        // passes. On add, both counts cover every row. The name is checked before the code, so a
        // clash on both reports NAME_REPEAT.
        if (operate.equals(OperateEnum.UPDATE.getType())) {
            lambdaQueryWrapper.ne(Instrument::getId, req.getId());
            queryWrapper.ne(Instrument::getId, req.getId());
        }

        long i = count(lambdaQueryWrapper);
        if (i > 0) {
            throw new UnifiedException(UnifiedExceptionEnum.NAME_REPEAT);
        }
        long f = count(queryWrapper);
        if (f > 0) {
            throw new UnifiedException(UnifiedExceptionEnum.CODE_REPEAT);
        }
    }


    /**
     * 处理树级结构转Map
     */
    private Map<String, Object> dealTreeToMap(List<TreeSelDTO> treeList) {
        // Flattens the three-level facility tree of area, line and unit into name-keyed maps,
        // where a repeated name at one level keeps the last node put. The result is untyped, so
        // the keys "miningAreaMap", "productLineMap", "processUnitMap" and "treeMap" must match
        // the casts in importExcel.
        Map<String, Object> allMap = new HashMap<>(16);

        Map<String, String> miningAreaMap = new HashMap<>(16);
        Map<String, String> productLineMap = new HashMap<>(16);
        Map<String, String> processUnitMap = new HashMap<>(16);
        Map<String, TreeSelDTO> treeMap = new HashMap<>(16);
        treeList.forEach(i -> {
            // 矿区
            miningAreaMap.put(i.getName(), i.getId());
            // treeMap keeps whole area nodes so checkMiningArea can walk their child lines and
            // units.
            treeMap.put(i.getName(), i);

            if (CollectionUtil.isNotEmpty(i.getChildren())) {
                i.getChildren().forEach(p -> {
                    // 生产线
                    productLineMap.put(p.getName(), p.getId());

                    if (CollectionUtil.isNotEmpty(p.getChildren())) {
                        p.getChildren().forEach(u -> {
                            // 工艺单元
                            String s = processUnitMap.put(u.getName(), u.getId());
                        });
                    }
                });
            }
        });

        allMap.put("miningAreaMap", miningAreaMap);
        allMap.put("productLineMap", productLineMap);
        allMap.put("processUnitMap", processUnitMap);
        allMap.put("treeMap", treeMap);

        return allMap;
    }

    /**
     * Shared by queryInstrumentList and queryInstrumentRpc to turn entities into InstrumentInfoRes
     * with facility names and codes filled in.
     */
    private List<InstrumentInfoRes> queryInstrumentData(QueryWrapper<Instrument> queryWrapper) {
        List<InstrumentInfoRes> list = new ArrayList<>();
        List<Instrument> instruments = list(queryWrapper);
        if (CollectionUtil.isNotEmpty(instruments)) {
            Map<String, FacilityDTO> miningAreaMap = new HashMap<>(16);
            Map<String, FacilityDTO> productLineMap = new HashMap<>(16);
            Map<String, FacilityDTO> processUnitMap = new HashMap<>(16);

            // Facility lists are loaded for the configured tenant field and keyed by id.
            // Collectors.toMap throws IllegalStateException if a list repeats an id.
            Collection<FacilityDTO> miningAreas = facilityService.getMiningArea(tenantId);
            Collection<FacilityDTO> productLines = facilityService.getProductLine(tenantId);
            Collection<FacilityDTO> processUnits = facilityService.getProcessUnit(tenantId);
            if (CollUtil.isNotEmpty(miningAreas)) {
                miningAreaMap.putAll(miningAreas.stream()
                        .collect(Collectors.toMap(FacilityDTO::getId, Function.identity())));
            }
            if (CollUtil.isNotEmpty(productLines)) {
                productLineMap.putAll(productLines.stream()
                        .collect(Collectors.toMap(FacilityDTO::getId, Function.identity())));
            }
            if (CollUtil.isNotEmpty(processUnits)) {
                processUnitMap.putAll(processUnits.stream()
                        .collect(Collectors.toMap(FacilityDTO::getId, Function.identity())));
            }

            instruments.forEach(i -> {
                InstrumentInfoRes res = new InstrumentInfoRes();
                BeanUtils.copyProperties(i, res);
                // Besides separate name and code fields per level, a joined location name is built
                // as in pageList. For example, "-North-Line1" becomes "North-Line1" with an offset
                // of 1. If no level resolves, locationName keeps whatever the copy set.
                boolean flag = false;
                StringBuilder sb = new StringBuilder();
                if (StringUtils.isNotEmpty(i.getMiningAreaId()) && miningAreaMap.containsKey(i.getMiningAreaId())) {
                    res.setMiningAreaName(miningAreaMap.get(i.getMiningAreaId()).getName());
                    res.setMiningAreaCode(miningAreaMap.get(i.getMiningAreaId()).getCode());
                    sb.append("-").append(miningAreaMap.get(i.getMiningAreaId()).getName());
                    flag = true;
                }

                if (StringUtils.isNotEmpty(i.getProductionLineId()) && productLineMap.containsKey(i.getProductionLineId())) {
                    res.setProductionLineName(productLineMap.get(i.getProductionLineId()).getName());
                    res.setProductLineCode(productLineMap.get(i.getProductionLineId()).getCode());
                    sb.append("-").append(productLineMap.get(i.getProductionLineId()).getName());
                    flag = true;
                }

                if (StringUtils.isNotEmpty(i.getLocation()) && processUnitMap.containsKey(i.getLocation())) {
                    res.setProcessUnitName(processUnitMap.get(i.getLocation()).getName());
                    res.setProcessUnitCode(processUnitMap.get(i.getLocation()).getCode());
                    sb.append("-").append(processUnitMap.get(i.getLocation()).getName());
                    flag = true;
                }
                if (flag) {
                    res.setLocationName(sb.substring(Constants.PAGE_NUM, sb.length()));
                }
                list.add(res);
            });
        }
        return list;
    }
}
