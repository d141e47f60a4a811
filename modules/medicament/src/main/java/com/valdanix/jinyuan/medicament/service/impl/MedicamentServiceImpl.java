/*
 * Spring service for medicament records stored through MyBatis-Plus. It covers create, update,
 * guarded batch delete, detail, paged and full listing, Excel export rows, Excel import and
 * download of an import template. Both save and importExcel build codes as "YJ" plus today's
 * yyyyMMdd plus a four-digit sequence: they read the highest code already stored for today and add
 * one, so the sequence starts again at 0001 each day. Entities and request/response DTOs are
 * mapped with Spring BeanUtils.copyProperties, which matches properties by name. Deletion first
 * checks three related tables and refuses if any row references one of the ids.
 */
package com.valdanix.jinyuan.medicament.service.impl;

import cn.afterturn.easypoi.excel.entity.ExportParams;
import cn.afterturn.easypoi.excel.entity.enmus.ExcelType;
import cn.hutool.core.collection.CollectionUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.envcloud.framework.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.medicament.domain.Medicament;
import com.valdanix.jinyuan.medicament.domain.MedicamentInStoreDetail;
import com.valdanix.jinyuan.medicament.domain.MedicamentResource;
import com.valdanix.jinyuan.medicament.domain.PurchaseMedicamentDetail;
import com.valdanix.jinyuan.medicament.dto.request.MedicamentPageReq;
import com.valdanix.jinyuan.medicament.dto.request.MedicamentSaveReq;
import com.valdanix.jinyuan.medicament.dto.response.MedicamentDetailRes;
import com.valdanix.jinyuan.medicament.dto.response.MedicamentExcelDTO;
import com.valdanix.jinyuan.medicament.dto.response.MedicamentImportExcelDTO;
import com.valdanix.jinyuan.medicament.dto.response.MedicamentPageRes;
import com.valdanix.jinyuan.medicament.dto.response.MedicamentTemplateExcelDTO;
import com.valdanix.jinyuan.medicament.enums.MedicamentTypeEnum;
import com.valdanix.jinyuan.medicament.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.medicament.exception.UnifiedException;
import com.valdanix.jinyuan.medicament.mapper.MedicamentInStoreDetailMapper;
import com.valdanix.jinyuan.medicament.mapper.MedicamentMapper;
import com.valdanix.jinyuan.medicament.mapper.MedicamentResourceMapper;
import com.valdanix.jinyuan.medicament.mapper.PurchaseMedicamentDetailMapper;
import com.valdanix.jinyuan.medicament.service.MedicamentService;
import com.valdanix.jinyuan.medicament.util.ExcelExportUtil;
import com.valdanix.jinyuan.medicament.util.ExcelPoiUtil;

import jakarta.annotation.Resource;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.net.URLEncoder;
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

import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.beans.BeanUtils;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.StringUtils;

@Service
public class MedicamentServiceImpl extends ServiceImpl<MedicamentMapper, Medicament> implements MedicamentService {

    /**
     * Fixed prefix of every generated medicament code; the day string and the sequence number
     * follow it.
     */
    private static final String CODE = "YJ";

    @Resource
    private MedicamentResourceMapper medicamentResourceMapper;

    @Resource
    private MedicamentInStoreDetailMapper medicamentInStoreDetailMapper;

    @Resource
    private PurchaseMedicamentDetailMapper purchaseMedicamentDetailMapper;

    /**
     * Creates a medicament from the request with a newly generated code and records userId as
     * creator; returns true when the insert affects at least one row.
     */
    @Override
    public Boolean save(MedicamentSaveReq req, String userId) {
        String day = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMdd"));
        // Finds every code containing "YJ" plus today's date, highest first. Because sequences are
        // zero-padded to four digits, descending string order puts the largest sequence first.
        List<Medicament> medicamentDepositories = baseMapper.selectList(new LambdaQueryWrapper<Medicament>().like(Medicament::getCode, CODE + day).orderByDesc(Medicament::getCode));

        String code = "";
        if (CollectionUtil.isNotEmpty(medicamentDepositories)) {
            Medicament medicament = medicamentDepositories.get(0);
            String oldCode = medicament.getCode();
            // Strips the prefix to leave only the sequence digits, e.g. "YJ<day>0007" becomes
            // "0007", which parses to 7 and gives next number 8.
            oldCode = oldCode.replace(CODE + day, "");
            int codeNumber = Integer.parseInt(oldCode) + 1;
            // Left-pads the next number to four digits: 8 becomes "0008", 42 becomes "0042", 123
            // becomes "0123". Numbers of four or more digits are used as they are.
            if (Integer.toString(codeNumber).length() == 1) {
                code = "000" + codeNumber;
            } else if (Integer.toString(codeNumber).length() == 2) {
                code = "00" + codeNumber;
            } else if (Integer.toString(codeNumber).length() == 3) {
                code = "0" + codeNumber;
            } else {
                code = Integer.toString(codeNumber);
            }
        } else {
            // No code exists yet for today, so the day's sequence starts at 0001.
            code = "0001";
        }
        Medicament medicament = new Medicament();
        // The code is set after the copy, so any code in the request is replaced by the generated
        // one.
        BeanUtils.copyProperties(req, medicament);
        medicament.setCode(CODE + day + code);
        medicament.setCreatorId(userId);
        int insert = baseMapper.insert(medicament);
        return insert > 0;
    }

    /**
     * Loads the existing row and throws MEDICAMENT_EMPTY if the id is unknown. It then overwrites
     * the row with the request's properties, stamps the updating user, and returns whether a row
     * was updated.
     */
    @Override
    public Boolean update(MedicamentSaveReq req, String userId) {
        Medicament medicament = baseMapper.selectById(req.getId());
        if (medicament == null) {
            throw new UnifiedException(UnifiedExceptionEnum.MEDICAMENT_EMPTY);
        }
        // copyProperties also copies null values, so a request field left null clears the stored
        // value.
        BeanUtils.copyProperties(req, medicament);
        medicament.setUpdateUserId(userId);
        int insert = baseMapper.updateById(medicament);
        return insert > 0;
    }

    /**
     * Runs in one transaction. Each of the three reference checks throws on the first match, in
     * order purchase details, resource entries, in-store details, so nothing is deleted if any id
     * is still referenced.
     */
    @Override
    @Transactional
    public Boolean delete(Set<Long> ids) {
        //检查存不存在采购单关联
        List<PurchaseMedicamentDetail> purchaseMedicamentDetails = purchaseMedicamentDetailMapper.selectList(new LambdaQueryWrapper<PurchaseMedicamentDetail>().in(PurchaseMedicamentDetail::getMedicamentId, ids));
        if(CollectionUtil.isNotEmpty(purchaseMedicamentDetails)){
            throw new UnifiedException("采购单存在关联药剂，无法删除");
        }
        //检查资源库存不存在关联
        List<MedicamentResource> medicamentResources = medicamentResourceMapper.selectList(new LambdaQueryWrapper<MedicamentResource>().in(MedicamentResource::getMedicamentId, ids));
        if(CollectionUtil.isNotEmpty(medicamentResources)){
            throw new UnifiedException("资源库存在关联药剂，无法删除");
        }
        //检查入库
        List<MedicamentInStoreDetail> medicamentInStoreDetails = medicamentInStoreDetailMapper.selectList(new LambdaQueryWrapper<MedicamentInStoreDetail>().in(MedicamentInStoreDetail::getMedicamentId, ids));
        if(CollectionUtil.isNotEmpty(medicamentInStoreDetails)){
            throw new UnifiedException("入库单存在关联药剂，无法删除");
        }
        int deletedCount = baseMapper.deleteBatchIds(ids);
        // Returns true only if every requested id was deleted. For example, three ids where one
        // does not exist delete two rows and return false.
        return ids.size() == deletedCount;
    }

    /**
     * Copies the stored medicament into a detail response, or throws MEDICAMENT_EMPTY when the id
     * has no row.
     */
    @Override
    public MedicamentDetailRes detail(Long id, String tenantId) {
        MedicamentDetailRes res = new MedicamentDetailRes();
        Medicament medicament = baseMapper.selectById(id);
        if (medicament == null) {
            throw new UnifiedException(UnifiedExceptionEnum.MEDICAMENT_EMPTY);
        }
        BeanUtils.copyProperties(medicament, res);
        return res;
    }

    @Override
    public DataStoreDTO<MedicamentPageRes> page(Pageable pageable, MedicamentPageReq req, String tenantId) {
        DataStoreDTO<MedicamentPageRes> resultData = new DataStoreDTO();
        List<MedicamentPageRes> dataList = new ArrayList<>();
        // Spring Pageable counts pages from 0 while MyBatis-Plus Page counts from 1, so page 0
        // becomes page 1.
        Page<Medicament> page = new Page<Medicament>(pageable.getPageNumber() + 1, pageable.getPageSize());
        QueryWrapper<Medicament> queryWrapper = new QueryWrapper<>();
        // Each filter is added only when its value is present: name and code as substring matches,
        // and the create-time bounds as an inclusive range. Newest records come first.
        queryWrapper.lambda()
                .like(StringUtils.hasText(req.getName()),Medicament::getName,req.getName())
                .like(StringUtils.hasText(req.getCode()),Medicament::getCode,req.getCode())
                .ge(req.getStartCreateTime() != null, Medicament::getCreateTime, req.getStartCreateTime())
                .le(req.getEndCreateTime() != null, Medicament::getCreateTime, req.getEndCreateTime())
                .orderByDesc(Medicament::getCreateTime);
        this.page(page, queryWrapper);
        if (CollectionUtil.isNotEmpty(page.getRecords())) {
            page.getRecords().forEach(item -> {
                MedicamentPageRes res = new MedicamentPageRes();
                BeanUtils.copyProperties(item, res);
                dataList.add(res);
            });
        }
        resultData.setRows(dataList);
        // The total is the full match count from the paging query, not the size of this page.
        resultData.setTotal(page.getTotal());
        return resultData;
    }

    /**
     * Returns all medicaments, newest first, as page response objects with no filtering.
     */
    @Override
    public List<MedicamentPageRes> list(String userId) {
        List<MedicamentPageRes> dataList = new ArrayList<>();
        QueryWrapper<Medicament> queryWrapper = new QueryWrapper<>();
        queryWrapper.lambda().orderByDesc(Medicament::getCreateTime);
        List<Medicament> list = this.list(queryWrapper);
        if (CollectionUtil.isNotEmpty(list)) {
            list.forEach(item -> {
                MedicamentPageRes res = new MedicamentPageRes();
                BeanUtils.copyProperties(item, res);
                dataList.add(res);
            });
        }
        return dataList;
    }

    /**
     * Builds rows for Excel export using the same filters as page. ids is an optional
     * comma-separated id list that further restricts the rows.
     */
    @Override
    public List<MedicamentExcelDTO> queryList(MedicamentPageReq req, String ids) {
        List<MedicamentExcelDTO> dtos = new ArrayList<>();
        QueryWrapper<Medicament> lambdaQueryWrapper = new QueryWrapper<>();
        lambdaQueryWrapper.lambda()
                .like(StringUtils.hasText(req.getName()), Medicament::getName, req.getName())
                .like(StringUtils.hasText(req.getCode()), Medicament::getCode, req.getCode())
                .ge(req.getStartCreateTime() != null, Medicament::getCreateTime, req.getStartCreateTime())
                .le(req.getEndCreateTime() != null, Medicament::getCreateTime, req.getEndCreateTime())
                .orderByDesc(Medicament::getCreateTime);
        // A null or empty ids string skips the id restriction. Otherwise "3,5" becomes the
        // condition id IN ("3","5").
        if (!StringUtils.isEmpty(ids)) {
            lambdaQueryWrapper.lambda().in(Medicament::getId, Arrays.asList(ids.split(",")));
        }
        List<Medicament> list = this.list(lambdaQueryWrapper);
        for (Medicament medicament : list) {
            MedicamentExcelDTO dto = new MedicamentExcelDTO();
            BeanUtils.copyProperties(medicament, dto);
            // The export shows a type name resolved through MedicamentTypeEnum instead of the
            // stored type value.
            dto.setTypeName(MedicamentTypeEnum.getNameByType(medicament.getType()));
            dtos.add(dto);
        }
        return dtos;
    }

    /**
     * Validates and saves imported rows in order, stopping at the first invalid row. The exception
     * then thrown rolls back rows already saved in this transaction.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void importExcel(List<MedicamentImportExcelDTO> excelDTOS) {
        String day = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMdd"));
        boolean isOk = true;
        String errorMsg = null;
        // Counts rows saved so far; when a row fails, this equals that row's zero-based position
        // in the list.
        int i = 0;
        for (MedicamentImportExcelDTO dto : excelDTOS) {
            Medicament medicament = new Medicament();
            BeanUtils.copyProperties(dto, medicament);
            // The type is looked up by the type name in the sheet. A name the enum does not
            // resolve leaves the type null, which is rejected below.
            medicament.setType(MedicamentTypeEnum.getTypeByName(dto.getTypeName()));
            if (!StringUtils.hasText(medicament.getName())) {
                errorMsg = "药剂名称不能为空";
                isOk = false;
                break;
            }
            if (medicament.getName().length() > 10) {
                errorMsg = "药剂名称长度不能大于10";
                isOk = false;
                break;
            }
            if (!StringUtils.hasText(medicament.getUnit())) {
                errorMsg = "单位不能为空";
                isOk = false;
                break;
            }
            if (medicament.getUnit().length() > 5) {
                errorMsg = "单位长度不能大于5";
                isOk = false;
                break;
            }
            if (!StringUtils.hasText(medicament.getSpecification())) {
                errorMsg = "规格型号不能为空";
                isOk = false;
                break;
            }
            if (medicament.getSpecification().length() > 25) {
                errorMsg = "规格型号长度不能大于25";
                isOk = false;
                break;
            }
            // Concentration ratio must be present and at most 100; the name, unit and
            // specification checks above cap lengths at 10, 5 and 25.
            if(medicament.getConcentrationRatio() == null){
                errorMsg = "浓度配比不能为空";
                isOk = false;
                break;
            }else if(medicament.getConcentrationRatio() > 100){
                errorMsg = "浓度配比不能大于100";
                isOk = false;
                break;
            }
            if(medicament.getType() != null){
                i++;
                // Queries again for every row so that a code saved earlier in this import is seen
                // and the next row gets the following sequence number.
                List<Medicament> medicamentDepositories = baseMapper.selectList(new LambdaQueryWrapper<Medicament>().like(Medicament::getCode, CODE + day).orderByDesc(Medicament::getCode));

                String code = "";
                if (CollectionUtil.isNotEmpty(medicamentDepositories)) {
                    Medicament medicament1 = medicamentDepositories.get(0);
                    String oldCode = medicament1.getCode();
                    oldCode = oldCode.replace(CODE + day, "");
                    int codeNumber = Integer.parseInt(oldCode) + 1;
                    if (Integer.toString(codeNumber).length() == 1) {
                        code = "000" + codeNumber;
                    } else if (Integer.toString(codeNumber).length() == 2) {
                        code = "00" + codeNumber;
                    } else if (Integer.toString(codeNumber).length() == 3) {
                        code = "0" + codeNumber;
                    } else {
                        code = Integer.toString(codeNumber);
                    }
                } else {
                    code = "0001";
                }
                medicament.setCode(CODE + day + code);
                // Calls the inherited single-entity save with the Medicament, not the
                // request-based save above, so the code set here is kept and no creator id is set.
                this.save(medicament);
            }else {
                errorMsg = "药剂类型不可为空";
                isOk = false;
                break;
            }
        }
        if (!isOk) {
            // The reported row is the failing position plus 3: a failure on the first imported
            // item is reported as row 3, on the second as row 4.
            Integer rowNum = i+3;
            throw new UnifiedException("导入失败！"+"第"+rowNum + "行'" +errorMsg + "，请修改后重新导入。");
        }
    }

    /**
     * Writes an empty .xls import template titled by the medicament sheet, with columns from
     * MedicamentTemplateExcelDTO, straight to the HTTP response.
     */
    @Override
    public void downloadTemplate(HttpServletResponse response) {
        List<Map<String, Object>> dataList = new ArrayList<>();
        Map<String, Object> map = new HashMap<>();
        ExportParams exportParams = new ExportParams();
        exportParams.setTitle("药剂");
        exportParams.setSheetName("药剂");
        map.put("title", exportParams);
        map.put("entity", MedicamentTemplateExcelDTO.class);
        map.put("data", new ArrayList<>());
        dataList.add(map);
        // HSSF produces the legacy binary .xls format, which matches the content type and file
        // extension set below.
        Workbook workbook = ExcelExportUtil.exportExcel(dataList, ExcelType.HSSF);
        ExcelPoiUtil.createXssfSelected(workbook, MedicamentTypeEnum.getAllName(), 4);
        try {
            response.setHeader("Content-Type", "application/vnd.ms-excel");
            // The file name is URL-encoded as UTF-8 so that the non-ASCII name is valid in the
            // header.
            response.setHeader("Content-Disposition",
                    "attachment;filename=" + URLEncoder.encode("药剂导入模板".replaceAll(" ", ""), "UTF-8") + ".xls");
            response.setCharacterEncoding("UTF-8");
            workbook.write(response.getOutputStream());
        } catch (IOException e) {
            log.error(e.getMessage(), e);
            throw new UnifiedException("导出失败～");
        }
    }

    /**
     * Returns every medicament keyed by id. The result is an empty map when the table is empty.
     */
    @Override
    public Map<Long, Medicament> getMedical() {
        Map<Long, Medicament> medicamentMap = new HashMap<>(16);
        List<Medicament> medicamentList = list();
        if (CollectionUtil.isNotEmpty(medicamentList)){
            // Collectors.toMap throws IllegalStateException on a repeated key, so this depends on
            // ids being unique.
            medicamentMap.putAll(medicamentList.stream().collect(Collectors.toMap(Medicament::getId, Function.identity())));
        }
        return medicamentMap;
    }
}
