/*
 * Manages water sampling points: their create, update and delete operations, detail and list
 * views, and Excel import and export. Each sampling point is linked to assay indexes through
 * SamplingPointIndex rows. Production-line and mining-area facilities are fetched per tenant from
 * JcssManagerService and turned into lookup maps. The read paths map facility id to name so they
 * can show display names, while importExcel maps name to id so it can resolve what users typed.
 * Every query is sorted by creation time, newest first. Import checks every row before it saves
 * anything, so a single bad row leaves the table unchanged.
 */
package com.valdanix.jinyuan.lab.service.impl;

import cn.afterturn.easypoi.excel.entity.ExportParams;
import cn.afterturn.easypoi.excel.entity.enmus.ExcelType;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.collection.CollectionUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilityDTO;
import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilitySearchDTO;
import com.valdanix.cloud.vfs.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.lab.domain.AssayIndex;
import com.valdanix.jinyuan.lab.domain.SamplingPoint;
import com.valdanix.jinyuan.lab.domain.SamplingPointIndex;
import com.valdanix.jinyuan.lab.dto.FileBusinessDTO;
import com.valdanix.jinyuan.lab.dto.request.SamplingPointPageReq;
import com.valdanix.jinyuan.lab.dto.request.SamplingPointSaveReq;
import com.valdanix.jinyuan.lab.dto.response.BaseSelVo;
import com.valdanix.jinyuan.lab.dto.response.SamplingPointDetailRes;
import com.valdanix.jinyuan.lab.dto.response.SamplingPointExcelDTO;
import com.valdanix.jinyuan.lab.dto.response.SamplingPointIndexDetailRes;
import com.valdanix.jinyuan.lab.dto.response.SamplingPointPageRes;
import com.valdanix.jinyuan.lab.enums.FunctionTypeEnum;
import com.valdanix.jinyuan.lab.enums.SamplingPointPeriodEnum;
import com.valdanix.jinyuan.lab.enums.SamplingPointTypeEnum;
import com.valdanix.jinyuan.lab.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.lab.exception.UnifiedException;
import com.valdanix.jinyuan.lab.manager.FileHelper;
import com.valdanix.jinyuan.lab.manager.JcssManagerService;
import com.valdanix.jinyuan.lab.mapper.AssayIndexMapper;
import com.valdanix.jinyuan.lab.mapper.SamplingPointIndexMapper;
import com.valdanix.jinyuan.lab.mapper.SamplingPointMapper;
import com.valdanix.jinyuan.lab.service.SamplingPointIndexService;
import com.valdanix.jinyuan.lab.service.SamplingPointService;
import cn.afterturn.easypoi.excel.ExcelExportUtil;
import com.valdanix.jinyuan.lab.util.ExcelPoiUtil;

import jakarta.annotation.Resource;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import jodd.util.StringUtil;

import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.beans.BeanUtils;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

/**
 * 采样点表服务实现类
 */
@Service
public class SamplingPointServiceImpl extends ServiceImpl<SamplingPointMapper, SamplingPoint> implements SamplingPointService {
    @Resource
    private SamplingPointIndexMapper samplingPointIndexMapper;
    @Resource
    private AssayIndexMapper assayIndexMapper;
    @Resource
    private FileHelper fileHelper;
    @Resource
    private JcssManagerService jcssManagerService;
    @Resource
    private SamplingPointIndexService samplingPointIndexService;

    /**
     * Inserts the point and then one link row per requested index id, inside one transaction, so a
     * failure while linking rolls back the point insert too. The return value reflects only the
     * point insert.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public Boolean save(SamplingPointSaveReq req, String userId) {
        SamplingPoint samplingPoint = new SamplingPoint();
        BeanUtils.copyProperties(req, samplingPoint);
        samplingPoint.setCreatorId(userId);
        // MyBatis-Plus writes the generated key back into samplingPoint on insert, so the link
        // rows below must be built after this call to get the point id.
        int insert = baseMapper.insert(samplingPoint);

        // 采样点指标
        for (Long indexId : req.getIndexIds()) {
            SamplingPointIndex index = new SamplingPointIndex();
            index.setIndexId(indexId);
            index.setSamplePointId(samplingPoint.getId());
            samplingPointIndexMapper.insert(index);
        }
        return insert > 0;
    }

    /**
     * Replaces the point's fields and its whole set of index links in one transaction. It throws
     * when the id does not exist.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public Boolean update(SamplingPointSaveReq req, String userId) {
        SamplingPoint samplingPoint = baseMapper.selectById(req.getId());
        if(samplingPoint == null){
            throw new UnifiedException(UnifiedExceptionEnum.ASSAY_INDEX_EMPTY);
        }
        // Properties are copied onto the loaded entity, so any column the request type does not
        // declare keeps its stored value.
        BeanUtils.copyProperties(req, samplingPoint);
        int insert = baseMapper.updateById(samplingPoint);

        //删除原有的采样点指标
        samplingPointIndexService.remove(Wrappers.lambdaQuery(SamplingPointIndex.class).eq(SamplingPointIndex::getSamplePointId, req.getId()));

        // 采样点指标
        if (CollUtil.isNotEmpty(req.getIndexIds())) {
            List<SamplingPointIndex> saveList = new ArrayList<>();
            for (Long indexId : req.getIndexIds()) {
                SamplingPointIndex index = new SamplingPointIndex();
                index.setIndexId(indexId);
                index.setSamplePointId(samplingPoint.getId());
                saveList.add(index);
            }
            samplingPointIndexService.saveBatch(saveList);
        }
        return insert > 0;
    }

    /**
     * Deletes by primary key and returns true only when the deleted count equals the number of
     * ids. For example, ids {1, 2, 3}, where 3 no longer exists, deletes 2 rows and returns false.
     * Link rows in SamplingPointIndex are not touched here.
     */
    @Override
    public Boolean delete(Set<Long> ids) {
        int i = baseMapper.deleteBatchIds(ids);
        return ids.size() == i;
    }

    /**
     * Builds the detail view: base fields, enum display names, resolved picture and file metadata,
     * and the linked assay indexes.
     */
    @Override
    public SamplingPointDetailRes detail(Long id) {
        SamplingPointDetailRes res = new SamplingPointDetailRes();
        SamplingPoint samplingPoint = baseMapper.selectById(id);
        if(samplingPoint == null){
            throw new UnifiedException(UnifiedExceptionEnum.ASSAY_INDEX_EMPTY);
        }
        BeanUtils.copyProperties(samplingPoint, res);
        res.setTypeName(SamplingPointTypeEnum.getName(res.getType()));
        res.setPeriodName(SamplingPointPeriodEnum.getName(res.getPeriod()));
        // pics and files hold comma-separated file identifiers. Each string is split and resolved
        // in one fileHelper call, and the field is left unset when the string is blank.
        if(StringUtils.hasText(samplingPoint.getPics())){
            List<FileBusinessDTO> files = fileHelper.getFiles(Arrays.asList(samplingPoint.getPics().split(",")));
            res.setPics(files);
        }
        if(StringUtils.hasText(samplingPoint.getFiles())){
            List<FileBusinessDTO> files = fileHelper.getFiles(Arrays.asList(samplingPoint.getFiles().split(",")));
            res.setFiles(files);
        }
        List<SamplingPointIndex> samplingPointIndices = samplingPointIndexMapper.selectList(new LambdaQueryWrapper<SamplingPointIndex>().eq(SamplingPointIndex::getSamplePointId, samplingPoint.getId()));
        if(!CollectionUtils.isEmpty(samplingPointIndices)) {
            Map<Long, AssayIndex> assayIndexMap = new HashMap<>(16);
            List<Long> indexIds = samplingPointIndices.stream().map(SamplingPointIndex::getIndexId).collect(Collectors.toList());
            // All linked assay indexes are loaded in one IN query and keyed by id, which avoids a
            // query per link row. Collectors.toMap would throw on duplicate ids, but ids from a
            // primary-key lookup are unique.
            List<AssayIndex> assayIndices = assayIndexMapper.selectList(new LambdaQueryWrapper<AssayIndex>().in(AssayIndex::getId, indexIds));
            if(!CollectionUtils.isEmpty(assayIndices)){
                assayIndexMap.putAll(assayIndices.stream().collect(Collectors.toMap(AssayIndex::getId, Function.identity())));
            }

            List<SamplingPointIndexDetailRes> indexList = new ArrayList<>();
            res.setIndexList(indexList);

            // Result entries keep the order of the link rows. A link whose assay index no longer
            // exists is skipped rather than returned half-filled.
            for (SamplingPointIndex samplingPointIndex : samplingPointIndices) {
                SamplingPointIndexDetailRes indexDetailRes = new SamplingPointIndexDetailRes();
                AssayIndex assayIndex = assayIndexMap.get(samplingPointIndex.getIndexId());
                if(assayIndex != null) {
                    // The assay index fields are copied first and the id fields are overwritten
                    // after. As a result, id in the response is the link row's id and the assay
                    // index's own id is carried in indexId.
                    BeanUtils.copyProperties(assayIndex, indexDetailRes);
                    indexDetailRes.setId(samplingPointIndex.getId());
                    indexDetailRes.setIndexId(samplingPointIndex.getIndexId());
                    indexDetailRes.setSamplePointId(samplingPointIndex.getSamplePointId());
                    indexList.add(indexDetailRes);
                }
            }
        }
        return res;
    }

    /**
     * Returns one page of points filtered by function type and a position substring, with type,
     * period, production-line and mining-area names filled in.
     */
    @Override
    public DataStoreDTO<SamplingPointPageRes> page(Pageable pageable, SamplingPointPageReq req, String tenantId, String userId) {
        DataStoreDTO<SamplingPointPageRes> resultData = new DataStoreDTO<>();

        FacilitySearchDTO facilitySearchDTO = new FacilitySearchDTO();
        // One facility query per request builds the id-to-name map for production lines.
        // Collectors.toMap throws IllegalStateException if two facilities share an id, and a
        // NullPointerException if a facility has a null name.
        facilitySearchDTO.setTypeCode("ProductionLine");
        Collection<FacilityDTO> productionLineList = jcssManagerService.getList(tenantId, facilitySearchDTO);
        Map<String, String> productionLineMap = new HashMap<>(16);
        if(CollectionUtil.isNotEmpty(productionLineList)) {
            productionLineMap.putAll(productionLineList.stream().collect(Collectors.toMap(FacilityDTO::getId, FacilityDTO::getName)));
        }

        Map<String, String> getMiningAreaMap = getMiningAreaMap(tenantId);

        List<SamplingPointPageRes> dataList = new ArrayList<>();
        // Spring's Pageable is zero-based and MyBatis-Plus Page is one-based. For example, page
        // number 0 with size 20 becomes current page 1, which is rows 1 to 20.
        Page<SamplingPoint> page = new Page<>(pageable.getPageNumber() + 1, pageable.getPageSize());
        QueryWrapper<SamplingPoint> queryWrapper = new QueryWrapper<>();
        if (Objects.nonNull(req.getFunctionType())) {
            queryWrapper.lambda().eq(SamplingPoint::getFunctionType, req.getFunctionType());
        }
        // The like condition is added only when position has text, so an empty or null position
        // does not filter at all.
        queryWrapper.lambda().like(StringUtils.hasText(req.getPosition()), SamplingPoint::getPosition, req.getPosition())
                .orderByDesc(SamplingPoint::getCreateTime);
        // The service-level page call fills records and total in place on the same Page object
        // that is read below.
        this.page(page, queryWrapper);
        if(CollectionUtil.isNotEmpty(page.getRecords())) {
            page.getRecords().forEach(i -> {
                SamplingPointPageRes res = new SamplingPointPageRes();
                BeanUtils.copyProperties(i, res);
                res.setTypeName(SamplingPointTypeEnum.getName(res.getType()));
                res.setPeriodName(SamplingPointPeriodEnum.getName(res.getPeriod()));
                // A blank facility id gives an empty name. An id that is missing from the tenant's
                // facility list gives null. For example, "PL9" with no matching facility leaves
                // productionLineName null.
                res.setProductionLineName(StringUtil.isNotBlank(i.getProductionLineId()) ? productionLineMap.get(res.getProductionLineId()) : "");
                res.setMiningAreaName(StringUtil.isNotBlank(i.getMiningAreaId()) ? getMiningAreaMap.get(res.getMiningAreaId()) : "");
                dataList.add(res);
            });
        }
        resultData.setRows(dataList);
        resultData.setTotal(page.getTotal());
        return resultData;
    }

    /**
     * Same enrichment as page but over every sampling point, with no filter and no paging.
     * tenantId is used only for the facility lookups.
     */
    @Override
    public List<SamplingPointPageRes> list(String tenantId, String userId) {
        List<SamplingPointPageRes> dataList = new ArrayList<>();
        QueryWrapper<SamplingPoint> queryWrapper = new QueryWrapper<>();


        FacilitySearchDTO facilitySearchDTO = new FacilitySearchDTO();
        facilitySearchDTO.setTypeCode("ProductionLine");
        Collection<FacilityDTO> productionLineList = jcssManagerService.getList(tenantId, facilitySearchDTO);
        Map<String, String> productionLineMap = new HashMap<>(16);
        if(CollectionUtil.isNotEmpty(productionLineList)) {
            productionLineMap.putAll(productionLineList.stream().collect(Collectors.toMap(FacilityDTO::getId, FacilityDTO::getName)));
        }

        Map<String, String> getMiningAreaMap = getMiningAreaMap(tenantId);

        queryWrapper.lambda().orderByDesc(SamplingPoint::getCreateTime);
        List<SamplingPoint> list = list(queryWrapper);
        if(CollectionUtil.isNotEmpty(list)) {
            list.forEach(i -> {
                SamplingPointPageRes res = new SamplingPointPageRes();
                BeanUtils.copyProperties(i, res);
                res.setTypeName(SamplingPointTypeEnum.getName(res.getType()));
                res.setPeriodName(SamplingPointPeriodEnum.getName(res.getPeriod()));
                res.setProductionLineName(StringUtil.isNotBlank(i.getProductionLineId()) ? productionLineMap.get(i.getProductionLineId()) : "");
                res.setMiningAreaName(StringUtil.isNotBlank(i.getMiningAreaId()) ? getMiningAreaMap.get(res.getMiningAreaId()) : "");
                dataList.add(res);
            });
        }
        return dataList;
    }

    /**
     * Builds export rows. The keyword filters position by substring, and ids is a comma-separated
     * id list, so "5,7" selects points 5 and 7. Each filter applies only when its string is
     * non-empty, and together they are ANDed.
     */
    @Override
    public List<SamplingPointExcelDTO> queryList(String keywords, String ids, String tenantId) {
        List<SamplingPointExcelDTO> dtos = new ArrayList<>();
        FacilitySearchDTO facilitySearchDTO = new FacilitySearchDTO();
        facilitySearchDTO.setTypeCode("ProductionLine");
        Collection<FacilityDTO> productionLineList = jcssManagerService.getList(tenantId, facilitySearchDTO);
        Map<String, String> productionLineMap = new HashMap<>(16);
        if(CollectionUtil.isNotEmpty(productionLineList)) {
            productionLineMap.putAll(productionLineList.stream().collect(Collectors.toMap(FacilityDTO::getId, FacilityDTO::getName)));
        }

        Map<String, String> getMiningAreaMap = getMiningAreaMap(tenantId);

        QueryWrapper<SamplingPoint> lambdaQueryWrapper = new QueryWrapper<>();
        if(!StringUtils.isEmpty(keywords)) {
            lambdaQueryWrapper.lambda().like(SamplingPoint::getPosition, keywords);
        }
        if (!StringUtils.isEmpty(ids)) {
            // The ids are split into strings and used as-is in the IN clause, with no conversion
            // to Long.
            lambdaQueryWrapper.lambda().in(SamplingPoint::getId, Arrays.asList(ids.split(",")));
        }
        lambdaQueryWrapper.lambda().orderByDesc(SamplingPoint::getCreateTime);
        List<SamplingPoint> list = list(lambdaQueryWrapper);
        for(SamplingPoint samplingPoint: list) {
            SamplingPointExcelDTO dto = new SamplingPointExcelDTO();
            BeanUtils.copyProperties(samplingPoint, dto);
            dto.setTypeName(SamplingPointTypeEnum.getName(dto.getType()));
            dto.setPeriodName(SamplingPointPeriodEnum.getName(dto.getPeriod()));
            dto.setProductionLineName(StringUtil.isNotBlank(samplingPoint.getProductionLineId()) ? productionLineMap.get(samplingPoint.getProductionLineId()) : "");
            dto.setMiningAreaName(StringUtil.isNotBlank(samplingPoint.getMiningAreaId()) ? getMiningAreaMap.get(samplingPoint.getMiningAreaId()) : "");
            // Unlike the other name fields, functionTypeName is resolved only here, so exported
            // rows carry the same column that importExcel requires.
            dto.setFunctionTypeName(Objects.nonNull(samplingPoint.getFunctionType()) ? FunctionTypeEnum.getName(samplingPoint.getFunctionType()) : "");
            dtos.add(dto);
        }
        return dtos;
    }

    /**
     * Validates every row, turns display names back into codes and ids, and saves all rows in one
     * batch only when every row passes. The first failing row stops the loop and raises an
     * exception that names its row.
     */
    @Override
    public void importExcel(List<SamplingPointExcelDTO> excelDTOS, String tenantId) {
        List<SamplingPoint> saves = new ArrayList<>();

        FacilitySearchDTO facilitySearchDTO = new FacilitySearchDTO();
        facilitySearchDTO.setTypeCode("ProductionLine");
        Collection<FacilityDTO> productionLineList = jcssManagerService.getList(tenantId, facilitySearchDTO);
        Map<String, String> productionLineMap = new HashMap<>(16);
        if(CollectionUtil.isNotEmpty(productionLineList)) {
            // These maps are the reverse of the read-path ones: name to id, so typed names can be
            // resolved. Two facilities of one type with the same name make Collectors.toMap throw
            // before any row is read.
            productionLineMap.putAll(productionLineList.stream().collect(Collectors.toMap(FacilityDTO::getName, FacilityDTO::getId)));
        }

        FacilitySearchDTO miningAreaFacilitySearchDTO = new FacilitySearchDTO();
        miningAreaFacilitySearchDTO.setTypeCode("MiningArea");
        Collection<FacilityDTO> dataList = jcssManagerService.getList(tenantId, miningAreaFacilitySearchDTO);
        Map<String, String> miningAreaMap = new HashMap<>(16);
        if(CollectionUtil.isNotEmpty(dataList)) {
            miningAreaMap.putAll(dataList.stream().collect(Collectors.toMap(FacilityDTO::getName, FacilityDTO::getId)));
        }

        boolean isOk = true;
        String errorMsg = null;
        // i counts rows that passed every check, so when the loop breaks it equals the zero-based
        // position of the failing row.
        int i = 0;

        for(SamplingPointExcelDTO dto: excelDTOS) {
            SamplingPoint samplingPoint = new SamplingPoint();
            BeanUtils.copyProperties(dto, samplingPoint);
            if(!StringUtils.hasText(samplingPoint.getName())) {
                errorMsg = "点位名称不能为空";
                isOk = false;
                break;
            }
            if(!StringUtils.hasText(dto.getFunctionTypeName())) {
                errorMsg = "进出水类型不能为空";
                isOk = false;
                break;
            }
            // Each display-name check runs in two steps: first the text must be present, then it
            // must match an enum name. A blank value and a misspelled one therefore give different
            // messages.
            Integer type = FunctionTypeEnum.getType(dto.getFunctionTypeName());
            if(Objects.isNull(type)) {
                errorMsg = "进出水类型填写错误";
                isOk = false;
                break;
            }
            samplingPoint.setFunctionType(type);
            if(!StringUtils.hasText(dto.getTypeName())) {
                errorMsg = "水样类型不能为空";
                isOk = false;
                break;
            }
            Integer type1 = SamplingPointTypeEnum.getType(dto.getTypeName());
            if(type1 == null) {
                errorMsg = "水样类型填写错误";
                isOk = false;
                break;
            }
            samplingPoint.setType(type1);
            if(samplingPoint.getYield() == null){
                errorMsg = "取样水量不能为空";
                isOk = false;
                break;
            }
            if(!StringUtils.hasText(samplingPoint.getPosition())) {
                errorMsg = "采样地点不能为空";
                isOk = false;
                break;
            }
            // This chain is required in order: sampling range, then mining-area name present, then
            // mining-area name known. Only when all three hold is the mining-area id set. isOk is
            // tested just after, because this branch has no break of its own.
            if(samplingPoint.getSamplingRange() == null) {
                errorMsg = "采样距离不能为空";
                isOk = false;
            } else if(!StringUtils.hasText(dto.getMiningAreaName())) {
                errorMsg = "关联矿区不能为空";
                isOk = false;
            } else if(!miningAreaMap.containsKey(dto.getMiningAreaName())) {
                errorMsg = "关联矿区填写错误";
                isOk = false;
            } else {
                samplingPoint.setMiningAreaId(miningAreaMap.get(dto.getMiningAreaName()));
            }
            if(!isOk)
                break;

            // The production line is optional. When a name is given it must match a tenant
            // facility, or the row fails.
            if(StringUtil.isNotBlank(dto.getProductionLineName())) {
                String productionLineId = productionLineMap.get(dto.getProductionLineName());
                if(!StringUtils.hasText(productionLineId)) {
                    errorMsg = "关联产线填写错误";
                    isOk = false;
                    break;
                }
                samplingPoint.setProductionLineId(productionLineId);
            }
            // The period is optional as well. A blank value leaves it unset, and unknown text
            // fails the row.
            if(StringUtils.hasText(dto.getPeriodName())) {
                Integer period = SamplingPointPeriodEnum.getType(dto.getPeriodName());
                if(period == null) {
                    errorMsg = "取样周期填写错误";
                    isOk = false;
                    break;
                }
                samplingPoint.setPeriod(period);
            }
            i++;
            saves.add(samplingPoint);
        }
        if(!isOk) {
            // The offset turns the zero-based entry index into a sheet row number. The first entry
            // is reported as row 3, which fits the title row and header row that downloadTemplate
            // writes above the data.
            Integer rowNum = i + 3;
            throw new UnifiedException("导入失败！第" + rowNum + "行'" + errorMsg + "，请修改后重新导入。");
        } else {
            // The batch save runs only after every row has passed, so nothing is written when any
            // row is rejected.
            if(!CollectionUtils.isEmpty(saves)) {
                this.saveBatch(saves);
            }
        }
    }

    /**
     * Sends an empty .xls workbook whose header comes from SamplingPointExcelDTO, for users to
     * fill in and send back through importExcel.
     */
    @Override
    public void downloadTemplate(HttpServletResponse response) {
        List<Map<String, Object>> dataList = new ArrayList<>();

        Map<String, Object> map = new HashMap<>();
        ExportParams exportParams = new ExportParams();
        exportParams.setTitle("采样点");
        exportParams.setSheetName("采样点");
        map.put("title",exportParams);
        map.put("entity", SamplingPointExcelDTO.class);
        // The empty data list produces a sheet with only the title and header rows, which matches
        // the row offset importExcel uses in its messages.
        map.put("data", new ArrayList<SamplingPointExcelDTO>());

        dataList.add(map);
        // ExcelType.HSSF produces the legacy binary .xls format, which matches the .xls file name
        // and the ms-excel content type set below.
        Workbook workbook = ExcelExportUtil.exportExcel(dataList, ExcelType.HSSF);
        // This passes every function-type display name and the value 3 to ExcelPoiUtil, so the
        // sheet carries the function-type names that importExcel resolves through
        // FunctionTypeEnum.getType.
        ExcelPoiUtil.createXssfSelected(workbook, FunctionTypeEnum.getAllName(), 3);
        try{
            response.setHeader("Content-Type", "application/vnd.ms-excel");
            // The Chinese file name is URL-encoded as UTF-8 because raw non-ASCII text cannot be
            // placed safely in a Content-Disposition header. Spaces are stripped before encoding.
            response.setHeader("Content-Disposition", "attachment;filename="+ java.net.URLEncoder.encode("采样点导入模板".replaceAll(" ", ""),"UTF-8") + ".xls");
            response.setCharacterEncoding("UTF-8");
            workbook.write(response.getOutputStream());
        }catch (IOException e){
            log.error(e.getMessage(), e);
            throw new UnifiedException("导出失败～");
        }
    }

    /**
     * Returns every sampling point as an id and name pair for selection lists, with the Long id
     * turned into a string. It has no ordering or filtering.
     */
    @Override
    public List<BaseSelVo> querySelList() {
        List<BaseSelVo> list = new ArrayList<>();
        List<SamplingPoint> dataList = this.list();
        if(CollUtil.isNotEmpty(dataList)) {
            dataList.forEach(data -> {
                BaseSelVo vo = new BaseSelVo();
                vo.setId(data.getId().toString());
                vo.setName(data.getName());
                list.add(vo);
            });
        }
        return list;
    }

    /**
     * Builds the mining-area id-to-name map used by the read paths. It returns an empty map when
     * the tenant has no mining areas. It throws IllegalStateException on duplicate ids and a
     * NullPointerException on null names.
     */
    private Map<String, String> getMiningAreaMap(String tenantId) {
        FacilitySearchDTO facilitySearchDTO = new FacilitySearchDTO();
        facilitySearchDTO.setTypeCode("MiningArea");
        Collection<FacilityDTO> dataList = jcssManagerService.getList(tenantId, facilitySearchDTO);
        Map<String, String> miningAreaMap = new HashMap<>(16);
        if(CollectionUtil.isNotEmpty(dataList)) {
            miningAreaMap.putAll(dataList.stream().collect(Collectors.toMap(FacilityDTO::getId, FacilityDTO::getName)));
        }
        return miningAreaMap;
    }
}
