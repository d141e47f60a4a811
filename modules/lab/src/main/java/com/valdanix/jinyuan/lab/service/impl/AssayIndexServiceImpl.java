/*
 * Manages assay index records through MyBatis-Plus: create, update, delete, detail, paged and full
 * listings, Excel export rows, Excel import and template download, plus the indices linked to a
 * sampling point. Reads go through the inherited base mapper, and entity fields are copied into
 * response objects by matching property names. Type names are resolved by id from the assay index
 * type service, falling back to the name stored on the index itself. The import checks every row
 * before saving any, and the template download writes an .xls workbook straight to the HTTP
 * response.
 */
package com.valdanix.jinyuan.lab.service.impl;

import cn.afterturn.easypoi.excel.entity.ExportParams;
import cn.afterturn.easypoi.excel.entity.enmus.ExcelType;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.collection.CollectionUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.cloud.vfs.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.lab.domain.AssayIndex;
import com.valdanix.jinyuan.lab.domain.AssayIndexType;
import com.valdanix.jinyuan.lab.domain.SamplingPoint;
import com.valdanix.jinyuan.lab.domain.SamplingPointIndex;
import com.valdanix.jinyuan.lab.dto.FileBusinessDTO;
import com.valdanix.jinyuan.lab.dto.request.AssayIndexPageReq;
import com.valdanix.jinyuan.lab.dto.request.AssayIndexSaveReq;
import com.valdanix.jinyuan.lab.dto.response.AssayIndexDetailRes;
import com.valdanix.jinyuan.lab.dto.response.AssayIndexExcelDTO;
import com.valdanix.jinyuan.lab.dto.response.AssayIndexPageRes;
import com.valdanix.jinyuan.lab.dto.response.BaseSelVo;
import com.valdanix.jinyuan.lab.dto.response.SamplingPointIndexDetailRes;
import com.valdanix.jinyuan.lab.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.lab.exception.UnifiedException;
import com.valdanix.jinyuan.lab.manager.FileHelper;
import com.valdanix.jinyuan.lab.mapper.AssayIndexMapper;
import com.valdanix.jinyuan.lab.mapper.SamplingPointIndexMapper;
import com.valdanix.jinyuan.lab.mapper.SamplingPointMapper;
import com.valdanix.jinyuan.lab.service.AssayIndexService;
import com.valdanix.jinyuan.lab.service.AssayIndexTypeService;
import cn.afterturn.easypoi.excel.ExcelExportUtil;
import com.valdanix.jinyuan.lab.util.ExcelPoiUtil;

import jakarta.annotation.Resource;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.beans.BeanUtils;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

@Service
public class AssayIndexServiceImpl extends ServiceImpl<AssayIndexMapper, AssayIndex> implements AssayIndexService {
    @Resource
    private FileHelper fileHelper;
    @Resource
    private SamplingPointIndexMapper samplingPointIndexMapper;

    @Resource
    private SamplingPointMapper samplingPointMapper;

    @Resource
    private AssayIndexTypeService assayIndexTypeService;

    /**
     * Shared formatter for export dates; DateTimeFormatter is immutable, so one static instance
     * can serve concurrent requests.
     */
    private final static DateTimeFormatter DF = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /**
     * Rejects an inverted range before anything is written, then copies matching request
     * properties into a new entity and records the creator. Both bounds must be non-null, because
     * the comparison unboxes them. Returns true when the insert affected at least one row.
     */
    @Override
    public Boolean save(AssayIndexSaveReq req, String userId) {
        if (req.getQualifiedRangeMin() > req.getQualifiedRangeMax()) {
            throw new UnifiedException(UnifiedExceptionEnum.ASSAY_QUALIFIED_RANGE_ERROR);
        }
        AssayIndex assayIndex = new AssayIndex();
        BeanUtils.copyProperties(req, assayIndex);
        assayIndex.setCreatorId(userId);
        int insert = baseMapper.insert(assayIndex);
        return insert > 0;
    }

    @Override
    public Boolean update(AssayIndexSaveReq req, String userId) {

        if (req.getQualifiedRangeMin() > req.getQualifiedRangeMax()) {
            throw new UnifiedException(UnifiedExceptionEnum.ASSAY_QUALIFIED_RANGE_ERROR);
        }

        // A missing id ends the update with ASSAY_INDEX_EMPTY instead of silently updating
        // nothing.
        AssayIndex assayIndex = baseMapper.selectById(req.getId());
        if (assayIndex == null) {
            throw new UnifiedException(UnifiedExceptionEnum.ASSAY_INDEX_EMPTY);
        }

        BeanUtils.copyProperties(req, assayIndex);

        int insert = baseMapper.updateById(assayIndex);
        return insert > 0;
    }

    /**
     * Reports success only when the deleted count equals the number of requested ids. For example,
     * with 3 ids where one row is already gone, 2 rows are deleted and the result is false,
     * although those two rows are still removed.
     */
    @Override
    public Boolean delete(Set<Long> ids) {
        int i = baseMapper.deleteBatchIds(ids);
        return ids.size() == i;
    }

    @Override
    public AssayIndexDetailRes detail(Long id) {
        AssayIndexDetailRes res = new AssayIndexDetailRes();
        AssayIndex assayIndex = baseMapper.selectById(id);
        if (assayIndex == null) {
            throw new UnifiedException(UnifiedExceptionEnum.ASSAY_INDEX_EMPTY);
        }
        BeanUtils.copyProperties(assayIndex, res);
        // The name from the type table wins. If the type id is null, the type no longer exists or
        // its name is empty, the next step falls back to the name copied from the entity.
        if (Objects.nonNull(assayIndex.getIndexTypeId())) {
            AssayIndexType type = assayIndexTypeService.getById(assayIndex.getIndexTypeId());
            if (Objects.nonNull(type)) {
                res.setIndexTypeName(type.getName());
            }
        }
        res.setIndexTypeName(StringUtils.isEmpty(res.getIndexTypeName()) ? assayIndex.getIndexTypeName() : res.getIndexTypeName());

        // Files are stored as one comma-separated string of identifiers, so "a,b" becomes a
        // two-element list passed to the file helper in a single call. A blank string leaves files
        // unset.
        if (StringUtils.hasText(assayIndex.getFiles())) {
            List<String> files = Arrays.asList(assayIndex.getFiles().split(","));
            List<FileBusinessDTO> filesDto = fileHelper.getFiles(files);
            res.setFiles(filesDto);
        }
        return res;
    }

    @Override
    public DataStoreDTO<AssayIndexPageRes> page(Pageable pageable, AssayIndexPageReq req, String userId) {
        DataStoreDTO<AssayIndexPageRes> resultData = new DataStoreDTO<>();
        List<AssayIndexPageRes> dataList = new ArrayList<>();
        // Spring's Pageable counts pages from 0, while the MyBatis-Plus Page counts from 1. Page
        // number 0 therefore becomes page 1.
        Page<AssayIndex> page = new Page<>(pageable.getPageNumber() + 1, pageable.getPageSize());
        QueryWrapper<AssayIndex> queryWrapper = new QueryWrapper<>();
        // The item-name filter is added only when the request has text, so a blank name matches
        // every row; results are newest first.
        queryWrapper.lambda()
                .like(StringUtils.hasText(req.getItemName()), AssayIndex::getItemName, req.getItemName())
                .orderByDesc(AssayIndex::getCreateTime);
        // this.page fills the same Page object with the records and the total, and both are read
        // from it below.
        this.page(page, queryWrapper);
        if (CollectionUtil.isNotEmpty(page.getRecords())) {
            // The type map is loaded once per call rather than once per row, and only when the
            // page has records.
            Map<Long, String> typeMap = getIndexTypeMap();
            page.getRecords().forEach(i -> {
                AssayIndexPageRes res = new AssayIndexPageRes();
                BeanUtils.copyProperties(i, res);
                // When the id is missing from the map, including a null type id, the name stored
                // on the index is used.
                if (typeMap.containsKey(i.getIndexTypeId())) {
                    res.setIndexTypeName(typeMap.get(i.getIndexTypeId()));
                }else {
                    res.setIndexTypeName(i.getIndexTypeName());
                }

                dataList.add(res);
            });
        }
        resultData.setRows(dataList);
        // The total comes from the count query rather than from dataList's size, so it covers all
        // matching rows and not just this page.
        resultData.setTotal(page.getTotal());
        return resultData;
    }

    @Override
    public List<AssayIndexPageRes> list(String userId) {
        // Same mapping as page, but with no filter or paging, so every index is returned, newest
        // first.
        List<AssayIndexPageRes> dataList = new ArrayList<>();
        QueryWrapper<AssayIndex> queryWrapper = new QueryWrapper<>();
        queryWrapper.lambda().orderByDesc(AssayIndex::getCreateTime);

        List<AssayIndex> list = this.list(queryWrapper);
        if (CollectionUtil.isNotEmpty(list)) {
            Map<Long, String> typeMap = getIndexTypeMap();
            list.forEach(i -> {
                AssayIndexPageRes res = new AssayIndexPageRes();
                BeanUtils.copyProperties(i, res);

                if (typeMap.containsKey(i.getIndexTypeId())) {
                    res.setIndexTypeName(typeMap.get(i.getIndexTypeId()));
                }else {
                    res.setIndexTypeName(i.getIndexTypeName());
                }

                dataList.add(res);
            });
        }


        return dataList;
    }

    /**
     * Builds export rows, optionally narrowed by an item-name substring and a comma-separated id
     * list; when both are given, they combine with AND.
     */
    @Override
    public List<AssayIndexExcelDTO> queryList(String keywords, String ids) {
        List<AssayIndexExcelDTO> dtos = new ArrayList<>();
        QueryWrapper<AssayIndex> lambdaQueryWrapper = new QueryWrapper<>();
        if (!StringUtils.isEmpty(keywords)) {
            lambdaQueryWrapper.lambda().like(AssayIndex::getItemName, keywords);
        }
        if (!StringUtils.isEmpty(ids)) {
            // The ids stay as split strings, so "4,7" gives the two values "4" and "7" for the IN
            // clause.
            lambdaQueryWrapper.lambda().in(AssayIndex::getId, Arrays.asList(ids.split(",")));
        }
        lambdaQueryWrapper.lambda().orderByDesc(AssayIndex::getCreateTime);

        List<AssayIndex> list = this.list(lambdaQueryWrapper);
        Map<Long, String> typeMap = getIndexTypeMap();

        for (AssayIndex assayIndex : list) {
            AssayIndexExcelDTO dto = new AssayIndexExcelDTO();
            BeanUtils.copyProperties(assayIndex, dto);
            // The enactment date becomes text in the yyyy-MM-dd HH:mm:ss pattern and must be set,
            // because formatting a null throws.
            dto.setEnactmentDate(DF.format(assayIndex.getEnactmentDate()));

            if (typeMap.containsKey(assayIndex.getIndexTypeId())) {
                dto.setIndexTypeName(typeMap.get(assayIndex.getIndexTypeId()));
            } else {
                dto.setIndexTypeName(assayIndex.getIndexTypeName());
            }

            dtos.add(dto);
        }

        return dtos;
    }

    @Override
    public void importExcel(List<AssayIndexExcelDTO> excelDTOS) throws ParseException {
        List<AssayIndex> saves = new ArrayList<>();
        // This pattern matches the English text produced by java.util.Date.toString. A value in
        // any other form throws ParseException out of the method, also before any save.
        String pattern = "EEE MMM dd HH:mm:ss zzz yyyy";
        SimpleDateFormat df = new SimpleDateFormat(pattern, Locale.US);
        boolean isOk = true;
        String errorMsg = null;
        // Counts the rows that passed, so on failure it equals the zero-based index of the failing
        // row.
        int i = 0;
        List<AssayIndexType> typeList = assayIndexTypeService.list();
        // Maps type name to id, keeping the first id when two types share a name, so each imported
        // name resolves to a single type.
        Map<String, Long> typeMap = new HashMap<>(16);
        if (CollUtil.isNotEmpty(typeList)) {
            typeMap.putAll(
                    typeList.stream().collect(Collectors.toMap(AssayIndexType::getName, AssayIndexType::getId, (e1, e2) -> e1))
            );
        }

        for (AssayIndexExcelDTO dto : excelDTOS) {
            AssayIndex assayIndex = new AssayIndex();
            BeanUtils.copyProperties(dto, assayIndex);
            if (!StringUtils.hasText(assayIndex.getItemName())) {
                errorMsg = "分析项目不能为空";
                isOk = false;
                break;
            }
            if (!StringUtils.hasText(assayIndex.getMonitorAccordance())) {
                errorMsg = "监测依据不能为空";
                isOk = false;
                break;
            }
            if (!StringUtils.hasText(dto.getEnactmentDate())) {
                errorMsg = "制定日期不能为空";
                isOk = false;
                break;
            }
            Date date = df.parse(dto.getEnactmentDate());
            // The parsed instant is turned into a local date-time in the server's default zone.
            assayIndex.setEnactmentDate(Instant.ofEpochMilli(date.getTime()).atZone(ZoneId.systemDefault()).toLocalDateTime());
            if (assayIndex.getQualifiedRangeMax() == null) {
                errorMsg = "合格浓度上限不能为空";
                isOk = false;
                break;
            }
            if (assayIndex.getQualifiedRangeMin() == null) {
                errorMsg = "合格浓度下限不能为空";
                isOk = false;
                break;
            }
            // Both bounds must lie in [0, 10000], and min may equal max. For example, min 5 with
            // max 5 passes, while min 6 with max 5 fails.
            if (assayIndex.getQualifiedRangeMin() < 0 || assayIndex.getQualifiedRangeMin() > 10000) {
                errorMsg = "合格浓度下限范围[0,10000]";
                isOk = false;
                break;
            }
            if (assayIndex.getQualifiedRangeMax() < 0 || assayIndex.getQualifiedRangeMax() > 10000) {
                errorMsg = "合格浓度上限范围[0,10000]";
                isOk = false;
                break;
            }
            if (assayIndex.getQualifiedRangeMin() > assayIndex.getQualifiedRangeMax()) {
                errorMsg = "上限要大于等于下限";
                isOk = false;
                break;
            }
            if (!StringUtils.hasText(assayIndex.getUnit())) {
                errorMsg = "单位不能为空";
                isOk = false;
                break;
            }
            
            // The type name must match an existing type exactly; its id is then stored on the
            // entity.
            if (!typeMap.containsKey(dto.getIndexTypeName())) {
                errorMsg = "无效的指标类型";
                isOk = false;
                break;
            }
            i++;
            assayIndex.setIndexTypeId(typeMap.get(dto.getIndexTypeName()));
            saves.add(assayIndex);
        }
        if (!isOk) {
            // Data rows are reported starting at sheet row 3. If the first row fails, i is 0 and
            // the message says row 3; if two rows pass and the third fails, it says row 5.
            Integer rowNum = i + 3;
            throw new UnifiedException("导入失败！第" + rowNum + "行'" + errorMsg + "，请修改后重新导入。");
        }
        if (!CollectionUtils.isEmpty(saves)) {
            this.saveBatch(saves);
        }
    }


    @Override
    public void downloadTemplate(HttpServletResponse response) {
        List<Map<String, Object>> dataList = new ArrayList<>();
        Map<String, Object> map = new HashMap<>();
        ExportParams exportParams = new ExportParams();
        exportParams.setTitle("化验指标");
        exportParams.setSheetName("化验指标");
        map.put("title", exportParams);
        map.put("entity", AssayIndexExcelDTO.class);
        map.put("data", new ArrayList<>());
        dataList.add(map);
        Workbook workbook = ExcelExportUtil.exportExcel(dataList, ExcelType.HSSF);
        // A selection list of all type names is added through ExcelPoiUtil. With no types, an
        // empty array is passed, so the call runs either way.
        List<AssayIndexType> assayIndexTypes = assayIndexTypeService.list();
        if (CollUtil.isNotEmpty(assayIndexTypes)) {
            ExcelPoiUtil.createXssfSelected(workbook, assayIndexTypes.stream().map(e -> e.getName()).toArray(String[]::new), 2);
        }else {
            ExcelPoiUtil.createXssfSelected(workbook,new String[0], 2);
        }
        try {
            response.setHeader("Content-Type", "application/vnd.ms-excel");
            // The file name is URL-encoded as UTF-8 so its non-ASCII characters survive the
            // header, and the .xls suffix matches the HSSF workbook.
            response.setHeader("Content-Disposition", "attachment;filename=" + URLEncoder.encode("化验指标导入模板".replaceAll(" ", ""), "UTF-8") + ".xls");
            response.setCharacterEncoding("UTF-8");
            workbook.write(response.getOutputStream());
        } catch (IOException e) {
            // A write failure is logged and then rethrown to the caller as a UnifiedException.
            log.error(e.getMessage(), e);
            throw new UnifiedException("导出失败～");
        }
    }


    @Override
    public List<SamplingPointIndexDetailRes> listSamplingPoint(Long samplingPointId) {
        SamplingPoint samplingPoint = samplingPointMapper.selectById(samplingPointId);
        // An unknown sampling point id raises ASSAY_INDEX_EMPTY.
        if (samplingPoint == null) {
            throw new UnifiedException(UnifiedExceptionEnum.ASSAY_INDEX_EMPTY);
        }
        List<SamplingPointIndex> samplingPointIndices = samplingPointIndexMapper.selectList(new LambdaQueryWrapper<SamplingPointIndex>().eq(SamplingPointIndex::getSamplePointId, samplingPoint.getId()));

        List<SamplingPointIndexDetailRes> indexList = new ArrayList<>();
        // With no link rows, an empty list is returned and the index query is skipped.
        if (!CollectionUtils.isEmpty(samplingPointIndices)) {

            Map<Long, AssayIndex> assayIndexMap = new HashMap<>(16);
            List<Long> indexIds = samplingPointIndices.stream().map(SamplingPointIndex::getIndexId).collect(Collectors.toList());
            List<AssayIndex> assayIndices = baseMapper.selectList(new LambdaQueryWrapper<AssayIndex>().in(AssayIndex::getId, indexIds));
            if (!CollectionUtils.isEmpty(assayIndices)) {
                assayIndexMap.putAll(assayIndices.stream().collect(Collectors.toMap(AssayIndex::getId, Function.identity())));
            }

            for (SamplingPointIndex samplingPointIndex : samplingPointIndices) {
                SamplingPointIndexDetailRes indexDetailRes = new SamplingPointIndexDetailRes();
                AssayIndex assayIndex = assayIndexMap.get(samplingPointIndex.getIndexId());
                // Links whose index no longer exists are left out of the result.
                if (assayIndex != null) {
                    BeanUtils.copyProperties(assayIndex, indexDetailRes);
                    // copyProperties has just set id to the index id. Overwriting it with the link
                    // row's id must come after that copy, and the index id is kept separately in
                    // indexId.
                    indexDetailRes.setId(samplingPointIndex.getId());
                    indexDetailRes.setIndexId(samplingPointIndex.getIndexId());
                    indexDetailRes.setSamplePointId(samplingPointIndex.getSamplePointId());

                    indexList.add(indexDetailRes);
                }
            }
        }

        return indexList;
    }

    @Override
    public List<BaseSelVo> querySelList() {
        List<BaseSelVo> dataList = new ArrayList<>();
        List<AssayIndex> list = this.list();
        if (CollUtil.isNotEmpty(list)) {
            list.forEach(i -> {
                BaseSelVo vo = new BaseSelVo();
                vo.setId(i.getId().toString());
                vo.setName(i.getItemName());
                dataList.add(vo);
            });
        }
        return dataList;
    }


    /**
     * Maps type id to name for all types, keeping the first name if an id repeats. An empty type
     * table gives an empty map, so every lookup falls back to the name stored on the index.
     */
    private Map<Long, String> getIndexTypeMap() {
        List<AssayIndexType> typeList = assayIndexTypeService.list();
        Map<Long, String> typeMap = new HashMap<>(16);
        if (CollUtil.isNotEmpty(typeList)) {
            typeMap.putAll(
                    typeList.stream().collect(Collectors.toMap(AssayIndexType::getId, AssayIndexType::getName, (e1, e2) -> e1))
            );
        }
        return typeMap;
    }
}
