/*
 * Manages consumable records through MyBatis-Plus: create, update, guarded batch delete, detail
 * and paged lookups, Excel export queries, Excel import and template download. Read methods load
 * every ConsumableType row into an id-to-name map to fill the large, medium and small type names,
 * while import builds the reverse name-to-id map. Codes are "HC" plus today's yyyyMMdd plus a
 * four-digit sequence taken from the day's highest existing code. save and importExcel compute
 * that sequence the same way, and import re-queries after each insert so successive rows get
 * successive numbers. Pictures and files are stored as comma-joined id strings and expanded
 * through FileHelper on detail.
 */
package com.valdanix.jinyuan.consumable.service.impl;

import cn.afterturn.easypoi.excel.entity.ExportParams;
import cn.afterturn.easypoi.excel.entity.enmus.ExcelType;
import cn.hutool.core.collection.CollectionUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.envcloud.framework.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.consumable.domain.Consumable;
import com.valdanix.jinyuan.consumable.domain.ConsumableInStoreDetail;
import com.valdanix.jinyuan.consumable.domain.ConsumableResource;
import com.valdanix.jinyuan.consumable.domain.ConsumableType;
import com.valdanix.jinyuan.consumable.domain.PurchaseConsumableDetail;
import com.valdanix.jinyuan.consumable.dto.request.ConsumablePageReq;
import com.valdanix.jinyuan.consumable.dto.request.ConsumableSaveReq;
import com.valdanix.jinyuan.consumable.dto.response.ConsumableDetailRes;
import com.valdanix.jinyuan.consumable.dto.response.ConsumableExcelDTO;
import com.valdanix.jinyuan.consumable.dto.response.ConsumablePageRes;
import com.valdanix.jinyuan.consumable.dto.response.FileBusinessDTO;
import com.valdanix.jinyuan.consumable.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.consumable.exception.UnifiedException;
import com.valdanix.jinyuan.consumable.manager.FileHelper;
import com.valdanix.jinyuan.consumable.mapper.ConsumableInStoreDetailMapper;
import com.valdanix.jinyuan.consumable.mapper.ConsumableInStoreMapper;
import com.valdanix.jinyuan.consumable.mapper.ConsumableMapper;
import com.valdanix.jinyuan.consumable.mapper.ConsumableResourceMapper;
import com.valdanix.jinyuan.consumable.mapper.ConsumableTypeMapper;
import com.valdanix.jinyuan.consumable.mapper.PurchaseConsumableDetailMapper;
import com.valdanix.jinyuan.consumable.service.ConsumableService;
import com.valdanix.jinyuan.consumable.util.ExcelExportUtil;

import java.io.IOException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import jakarta.servlet.http.HttpServletResponse;

import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.beans.BeanUtils;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.StringUtils;

/**
 * Extends MyBatis-Plus ServiceImpl, so baseMapper and the inherited page, list and save(entity)
 * calls used below work on the Consumable table.
 */
@Service
public class ConsumableServiceImpl extends ServiceImpl<ConsumableMapper, Consumable> implements ConsumableService {

    @Resource
    private ConsumableTypeMapper consumableTypeMapper;
    @Resource
    private ConsumableResourceMapper consumableResourceMapper;
    @Resource
    private ConsumableInStoreMapper consumableInStoreMapper;
    @Resource
    private ConsumableInStoreDetailMapper consumableInStoreDetailMapper;
    @Resource
    private PurchaseConsumableDetailMapper purchaseConsumableDetailMapper;
    @Resource
    private FileHelper fileHelper;

    /**
     * Prefix of every generated code. It is also the start of the LIKE pattern that finds the
     * current day's codes.
     */
    private static final String CODE = "HC";

    /**
     * Creates a consumable with a generated code, rejecting it when a row with the same name and
     * specification exists. Returns true when the insert affected a row.
     */
    @Override
    public Boolean save(ConsumableSaveReq req, String userId) {
        //自动生成耗材编码
        String day = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMdd"));
        // Descending string order puts the highest sequence first. This matches numeric order
        // while sequences stay zero-padded to four digits.
        List<Consumable> consumableDepositories = super.baseMapper.selectList(new LambdaQueryWrapper<Consumable>()
                .like(Consumable::getCode, CODE + day).orderByDesc(Consumable::getCode));
        String code = "";
        if (CollectionUtil.isNotEmpty(consumableDepositories)) {
            Consumable consumable = consumableDepositories.get(0);
            String oldCode = consumable.getCode();
            // Stripping the prefix leaves the sequence. For example, "HC<day>0007" becomes "0007",
            // which parses to 7, so the next number is 8.
            oldCode = oldCode.replace(CODE + day, "");
            int codeNumber = Integer.parseInt(oldCode) + 1;
            // Left-pads to four digits: 8 becomes "0008" and 42 becomes "0042". From 10000 on, the
            // number is used unpadded as five digits.
            if (Integer.toString(codeNumber).length() == 1){
                code = "000" + codeNumber;
            }else if (Integer.toString(codeNumber).length() == 2){
                code = "00" + codeNumber;
            }else if (Integer.toString(codeNumber).length() == 3){
                code = "0" + codeNumber;
            }else {
                code = Integer.toString(codeNumber);
            }
        } else {
            // No code exists yet for today, so the sequence starts at 1.
            code = "0001";
        }
        // Matches the name exactly in SQL, then narrows in memory to rows whose stored
        // specification equals the request's.
        LambdaQueryWrapper<Consumable> queryWrapper = Wrappers.lambdaQuery();
        queryWrapper.eq(Consumable::getName, req.getName());
        List<Consumable> consumables = baseMapper.selectList(queryWrapper);
        if (CollectionUtil.isNotEmpty(consumables)) {
            consumables = consumables.stream().filter(t -> t.getSpecification().equals(req.getSpecification())).collect(Collectors.toList());
            if (consumables.size() > 0){
                throw new UnifiedException("存在名称和规格相同的耗材！");
            }
        }
        Consumable consumable = new Consumable();
        // The list is joined before copyProperties. Spring's BeanUtils copies only assignable
        // property types, so a collection-typed pics on the request does not overwrite this
        // String.
        if (CollectionUtil.isNotEmpty(req.getPics())) {
            consumable.setPics(String.join(",", req.getPics()));
        }

        if (CollectionUtil.isNotEmpty(req.getFiles())) {
            consumable.setFiles(String.join(",", req.getFiles()));
        }
        // Copies request fields; the code is set afterwards so a value coming from the request
        // cannot replace the generated one.
        BeanUtils.copyProperties(req, consumable);
        consumable.setCode(CODE + day + code);
        consumable.setCreatorId(userId);
        int insert = super.baseMapper.insert(consumable);
        return insert > 0;
    }

    /**
     * Updates an existing consumable in place. A null id or an unknown id both raise
     * CONSUMABLE_EMPTY before any write.
     */
    @Override
    public Boolean update(ConsumableSaveReq req, String userId) {
        if (req.getId() == null) {
            throw new UnifiedException(UnifiedExceptionEnum.CONSUMABLE_EMPTY);
        }
        Consumable consumable = baseMapper.selectById(req.getId());
        if (consumable == null) {
            throw new UnifiedException(UnifiedExceptionEnum.CONSUMABLE_EMPTY);
        }
        //名称 规格验证
        LambdaQueryWrapper<Consumable> queryWrapper = Wrappers.lambdaQuery();
        queryWrapper.eq(Consumable::getName, req.getName());
        queryWrapper.eq(Consumable::getSpecification, req.getSpecification());
        queryWrapper.ne(Consumable::getId, req.getId());
        List<Consumable> consumables = baseMapper.selectList(queryWrapper);
        if (CollectionUtil.isNotEmpty(consumables)) {
            throw new UnifiedException("存在相同名称和规格/标准的耗材！");
        }
        // The request is copied onto the loaded entity first. If the request carries no pics or
        // files, the stored comma strings are left as they were.
        BeanUtils.copyProperties(req, consumable);
        if (CollectionUtil.isNotEmpty(req.getPics())) {
            consumable.setPics(String.join(",", req.getPics()));
        }
        if (CollectionUtil.isNotEmpty(req.getFiles())) {
            consumable.setFiles(String.join(",", req.getFiles()));
        }
        consumable.setUpdateUserId(userId);
        // updateById writes the merged entity; the result is true when one or more rows changed.
        int insert = baseMapper.updateById(consumable);
        return insert > 0;
    }

    /**
     * Runs in one transaction. Any referencing purchase detail, resource entry or in-store detail
     * for any of the ids aborts the call before anything is deleted.
     */
    @Transactional
    @Override
    public Boolean delete(Set<Long> ids) {
        //验证采购单是否存在耗材
        List<PurchaseConsumableDetail> purchaseConsumableDetails = purchaseConsumableDetailMapper.selectList(new LambdaQueryWrapper<PurchaseConsumableDetail>()
                .in(PurchaseConsumableDetail::getConsumableId, ids));
        if (CollectionUtil.isNotEmpty(purchaseConsumableDetails)) {
            throw new UnifiedException("采购单存在关联耗材，无法删除");
        }
        //验证资源库是否存在耗材
        List<ConsumableResource> consumableResources = consumableResourceMapper.selectList(new LambdaQueryWrapper<ConsumableResource>()
                .in(ConsumableResource::getConsumableId, ids));
        if (CollectionUtil.isNotEmpty(consumableResources)) {
            throw new UnifiedException("资源库存在关联耗材，无法删除");
        }
        //验证入库单是否存在耗材
        List<ConsumableInStoreDetail> consumableInStoreDetails = consumableInStoreDetailMapper.selectList(new LambdaQueryWrapper<ConsumableInStoreDetail>()
                .in(ConsumableInStoreDetail::getConsumableId, ids));
        if (CollectionUtil.isNotEmpty(consumableInStoreDetails)) {
            throw new UnifiedException("入库单存在关联耗材，无法删除");
        }
        // Returns true only when the deleted count equals the number of ids. An id with no row
        // lowers the count and yields false even though the others are removed.
        int i = baseMapper.deleteBatchIds(ids);
        return ids.size() == i;
    }

    /**
     * Builds the detail view. Type names come from the full type table, and pictures and files are
     * resolved to FileBusinessDTO lists.
     */
    @Override
    public ConsumableDetailRes detail(Long id, String tenantId) {
        ConsumableDetailRes res = new ConsumableDetailRes();
        Consumable consumable = baseMapper.selectById(id);
        if (consumable == null) {
            throw new UnifiedException(UnifiedExceptionEnum.CONSUMABLE_EMPTY);
        }
        Map<Long, String> consumableTypeMap = new HashMap<>(16);
        // Loads every type row into id to name. A type id with no matching row leaves its name
        // null in the response.
        List<ConsumableType> consumableTypes = consumableTypeMapper.selectList(new LambdaQueryWrapper<>());
        if (CollectionUtil.isNotEmpty(consumableTypes)) {
            consumableTypeMap.putAll(consumableTypes.stream().collect(Collectors.toMap(ConsumableType::getId, ConsumableType::getName)));
        }
        BeanUtils.copyProperties(consumable, res);
        res.setLargeTypeName(consumableTypeMap.get(res.getLargeTypeId()));
        res.setMediumTypeName(consumableTypeMap.get(res.getMediumTypeId()));
        res.setSmallTypeName(consumableTypeMap.get(res.getSmallTypeId()));
        if (StringUtils.hasText(consumable.getPics())) {
            // Splits the stored comma string into ids for FileHelper. An empty or missing string
            // skips the call and leaves pics unset.
            List<FileBusinessDTO> files = fileHelper.getFiles(Arrays.asList(consumable.getPics().split(",")));
            res.setPics(files);
        }
        if (StringUtils.hasText(consumable.getFiles())) {
            List<FileBusinessDTO> files = fileHelper.getFiles(Arrays.asList(consumable.getFiles().split(",")));
            res.setFiles(files);
        }
        return res;
    }

    /**
     * Pages consumables newest first, filtered by name substring and by a type id that may match
     * any of the three type levels.
     */
    @Override
    public DataStoreDTO<ConsumablePageRes> page(Pageable pageable, ConsumablePageReq req, String tenantId) {
        DataStoreDTO<ConsumablePageRes> resultData = new DataStoreDTO<>();
        List<ConsumablePageRes> dataList = new ArrayList<>();
        Map<Long, String> consumableTypeMap = new HashMap<>(16);
        List<ConsumableType> consumableTypes = consumableTypeMapper.selectList(new LambdaQueryWrapper<>());
        if (CollectionUtil.isNotEmpty(consumableTypes)) {
            consumableTypeMap.putAll(consumableTypes.stream().collect(Collectors.toMap(ConsumableType::getId, ConsumableType::getName)));
        }
        // Spring Pageable numbers pages from 0 and MyBatis-Plus Page from 1, hence the +1. For
        // example, pageNumber 0 with size 10 requests page 1.
        Page<Consumable> page = new Page(pageable.getPageNumber()+1, pageable.getPageSize());
        QueryWrapper<Consumable> queryWrapper = new QueryWrapper<>();
        // Each condition is added only when its flag is true. With both filters, the or() calls
        // give (name LIKE AND large = typeId) OR (name LIKE AND medium = typeId) OR (name LIKE AND
        // small = typeId).
        queryWrapper.lambda().like(StringUtils.hasText(req.getName()), Consumable::getName, req.getName())
                .eq(req.getTypeId() != null, Consumable::getLargeTypeId, req.getTypeId()).or()
                .like(StringUtils.hasText(req.getName()), Consumable::getName, req.getName())
                .eq(req.getTypeId() != null, Consumable::getMediumTypeId, req.getTypeId()).or()
                .like(StringUtils.hasText(req.getName()), Consumable::getName, req.getName())
                .eq(req.getTypeId() != null, Consumable::getSmallTypeId, req.getTypeId())
                .orderByDesc(Consumable::getCreateTime);
        // The inherited page call fills the records and the total count into the same Page object,
        // which is read below.
        this.page(page, queryWrapper);
        if (CollectionUtil.isNotEmpty(page.getRecords())) {
            page.getRecords().forEach(i -> {
                ConsumablePageRes res = new ConsumablePageRes();
                BeanUtils.copyProperties(i, res);
                res.setLargeTypeName(consumableTypeMap.get(res.getLargeTypeId()));
                res.setMediumTypeName(consumableTypeMap.get(res.getMediumTypeId()));
                res.setSmallTypeName(consumableTypeMap.get(res.getSmallTypeId()));
                dataList.add(res);
            });
        }
        resultData.setRows(dataList);
        // The total is the count over the whole filtered table, not the size of this page's rows.
        resultData.setTotal(page.getTotal());
        return resultData;
    }

    /**
     * Returns every consumable newest first, copied into page responses without type names and
     * with no paging.
     */
    @Override
    public List<ConsumablePageRes> list(String userId) {
        List<ConsumablePageRes> dataList = new ArrayList<>();
        QueryWrapper<Consumable> queryWrapper = new QueryWrapper<>();
        queryWrapper.lambda()
                .orderByDesc(Consumable::getCreateTime);
        List<Consumable> list = this.list(queryWrapper);
        if (CollectionUtil.isNotEmpty(list)) {
            list.forEach(i -> {
                ConsumablePageRes res = new ConsumablePageRes();
                BeanUtils.copyProperties(i, res);
                dataList.add(res);
            });
        }
        return dataList;
    }

    /**
     * 导出条件查询
     */
    @Override
    public List<ConsumableExcelDTO> queryList(ConsumablePageReq req, String ids) {
        List<ConsumableExcelDTO> dtos = new ArrayList<>();
        Map<Long, String> consumableTypeMap = new HashMap<>(16);
        List<ConsumableType> consumableTypes = consumableTypeMapper.selectList(new LambdaQueryWrapper<>());
        if (CollectionUtil.isNotEmpty(consumableTypes)) {
            consumableTypeMap.putAll(consumableTypes.stream().collect(Collectors.toMap(ConsumableType::getId, ConsumableType::getName)));
        }
        QueryWrapper<Consumable> lambdaQueryWrapper = new QueryWrapper<>();
        // The OR groups are wrapped in and(...) so they are parenthesised. The id IN clause added
        // afterwards then applies to all three groups rather than only the last.
        lambdaQueryWrapper.lambda().and(w -> w.like(StringUtils.hasText(req.getName()), Consumable::getName, req.getName())
                .eq(req.getTypeId() != null, Consumable::getLargeTypeId, req.getTypeId()).or()
                .like(StringUtils.hasText(req.getName()), Consumable::getName, req.getName())
                .eq(req.getTypeId() != null, Consumable::getMediumTypeId, req.getTypeId()).or()
                .like(StringUtils.hasText(req.getName()), Consumable::getName, req.getName())
                .eq(req.getTypeId() != null, Consumable::getSmallTypeId, req.getTypeId()))
                .orderByDesc(Consumable::getCreateTime);
        if (!StringUtils.isEmpty(ids)) {
            // The ids stay strings after splitting, so "3,5" gives IN ('3','5') for the database
            // to compare with the id column.
            lambdaQueryWrapper.lambda().in(Consumable::getId, Arrays.asList(ids.split(",")));
        }
        List<Consumable> list = this.list(lambdaQueryWrapper);
        for (Consumable consumable : list) {
            ConsumableExcelDTO dto = new ConsumableExcelDTO();
            BeanUtils.copyProperties(consumable, dto);
            dto.setLargeTypeName(consumableTypeMap.get(consumable.getLargeTypeId()));
            dto.setMediumTypeName(consumableTypeMap.get(consumable.getMediumTypeId()));
            dto.setSmallTypeName(consumableTypeMap.get(consumable.getSmallTypeId()));
            dtos.add(dto);
        }
        return dtos;
    }

    /**
     * Imports rows in one transaction that rolls back on any exception. A single invalid row
     * therefore discards rows already saved earlier in the same call.
     */
    @Transactional(rollbackFor = Exception.class)
    @Override
    public void importExcel(List<ConsumableExcelDTO> excelDTOS) throws ParseException {
        String day = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMdd"));
        boolean isOk = true;
        String errorMsg = null;
        int i = 0;
        // One name-to-id map serves all three levels, so a name resolves whichever level it
        // belongs to. Collectors.toMap throws if two types share a name.
        Map<String, Long> consumableTypeMap = new HashMap<>(16);
        List<ConsumableType> consumableTypes = consumableTypeMapper.selectList(new LambdaQueryWrapper<>());
        if (CollectionUtil.isNotEmpty(consumableTypes)) {
            consumableTypeMap.putAll(consumableTypes.stream().collect(Collectors.toMap(ConsumableType::getName, ConsumableType::getId)));
        }
        // Rows are validated in order, and the first failure stops the loop with its message kept
        // for the error below.
        for (ConsumableExcelDTO dto : excelDTOS) {
            Consumable consumable = new Consumable();
            BeanUtils.copyProperties(dto, consumable);
            if (!StringUtils.hasText(consumable.getName())) {
                errorMsg = "耗材名称不能为空";
                isOk = false;
                break;
            }
            if (!StringUtils.hasText(dto.getLargeTypeName())) {
                errorMsg = "耗材大类不能为空";
                isOk = false;
                break;
            }
            Long typeId = consumableTypeMap.get(dto.getLargeTypeName());
            if (typeId == null) {
                errorMsg = "耗材大类填写错误";
                isOk = false;
                break;
            }
            consumable.setLargeTypeId(typeId);
            // The medium type is optional, and the small type is only looked at when a medium type
            // was given.
            if (StringUtils.hasText(dto.getMediumTypeName())) {
                Long mediumTypeId = consumableTypeMap.get(dto.getMediumTypeName());
                if (mediumTypeId == null) {
                    errorMsg = "耗材中类填写错误";
                    isOk = false;
                    break;
                }
                consumable.setMediumTypeId(mediumTypeId);
                if (StringUtils.hasText(dto.getSmallTypeName())) {
                    Long smallTypeId = consumableTypeMap.get(dto.getSmallTypeName());
                    if (smallTypeId == null) {
                        errorMsg = "耗材小类填写错误";
                        isOk = false;
                        break;
                    }
                    consumable.setSmallTypeId(smallTypeId);
                }
            }
            if (!StringUtils.hasText(consumable.getSpecification())) {
                errorMsg = "规格型号不能为空";
                isOk = false;
                break;
            }
            if (!StringUtils.hasText(consumable.getUnit())) {
                errorMsg = "单位不能为空";
                isOk = false;
                break;
            }
            // i counts only rows that passed validation. At a break it equals the zero-based index
            // of the failing row.
            ++i;
            // Re-queried for every row, so codes inserted earlier in this transaction are seen.
            // Rows then get consecutive sequences, such as 0003 then 0004.
            List<Consumable> consumableDepositories = super.baseMapper.selectList(new LambdaQueryWrapper<Consumable>()
                    .like(Consumable::getCode, CODE + day).orderByDesc(Consumable::getCode));
            String code = "";

            if (CollectionUtil.isNotEmpty(consumableDepositories)) {
                Consumable oldConsumable = consumableDepositories.get(0);
                String oldCode = oldConsumable.getCode();
                oldCode = oldCode.replace(CODE + day, "");
                int codeNumber = Integer.parseInt(oldCode) + 1;
                if (Integer.toString(codeNumber).length() == 1){
                    code = "000" + codeNumber;
                }else if (Integer.toString(codeNumber).length() == 2){
                    code = "00" + codeNumber;
                }else if (Integer.toString(codeNumber).length() == 3){
                    code = "0" + codeNumber;
                }else {
                    code = Integer.toString(codeNumber);
                }
            } else {
                code = "0001";
            }
            consumable.setCode(CODE + day + code);
            // This is the inherited save(entity), not save(req, userId) above. It inserts the
            // entity directly, without the name and specification check or a creator id.
            this.save(consumable);
        }
        if (!isOk) {
            // Turns the failing index into the reported row number. For example, a failure on the
            // third data row (i = 2) is reported as row 5.
            Integer rowNum = i + 3;
            throw new UnifiedException("导入失败！第" + rowNum + "行'" + errorMsg + "，请修改后重新导入。");
        }
    }

    /**
     * Streams an .xls workbook with the ConsumableExcelDTO columns and no data rows, to be filled
     * in and sent back to importExcel.
     */
    @Override
    public void downloadTemplate(HttpServletResponse response) {
        List<Map<String, Object>> dataList = new ArrayList();
        // Describes one sheet: its export parameters, the entity class for its columns and an
        // empty data list.
        Map<String, Object> map = new HashMap<>();
        ExportParams exportParams = new ExportParams();
        exportParams.setTitle("耗材");
        exportParams.setSheetName("耗材");
        map.put("title", exportParams);
        map.put("entity", ConsumableExcelDTO.class);
        map.put("data", new ArrayList<>());
        dataList.add(map);
        // HSSF produces the binary Excel 97 format, which matches the .xls extension and the
        // vnd.ms-excel content type set below.
        Workbook workbook = ExcelExportUtil.exportExcel(dataList, ExcelType.HSSF);
        try {
            response.setHeader("Content-Type", "application/vnd.ms-excel");
            // The file name is URL-encoded as UTF-8 so its non-ASCII characters survive in the
            // header.
            response.setHeader("Content-Disposition", "attachment;filename=" + URLEncoder.encode("耗材导入模板".replaceAll(" ", ""), "UTF-8") + ".xls");
            response.setCharacterEncoding("UTF-8");
            workbook.write(response.getOutputStream());
        } catch (IOException e) {
            log.error(e.getMessage(), e);
            throw new UnifiedException("导出失败～");
        }
    }

    /**
     * Maps every consumable's id to its entity for lookups by other code. An empty table gives an
     * empty map.
     */
    @Override
    public Map<Long, Consumable> getConsumable() {
        Map<Long, Consumable> map = new HashMap<>(16);
        List<Consumable> list = this.list();
        if (CollectionUtil.isNotEmpty(list)) {
            map.putAll(list.stream().collect(Collectors.toMap(Consumable::getId, Function
                    .identity())));
        }
        return map;
    }
}
