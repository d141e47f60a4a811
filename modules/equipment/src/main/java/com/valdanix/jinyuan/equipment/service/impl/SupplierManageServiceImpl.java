/*
 * Manages supplier records: create or update, paged listing, detail, level changes, deletion, and
 * Excel template export and import. Listing, export data and selector options all build their
 * filter with the query helper, which applies fuzzy matches on organisation code and supplier
 * name, optional id and level filters, and newest-first order. Supplier level is stored as a
 * numeric type and shown as a name, converted by levelName when reading and by a reverse lookup on
 * import. Missing records and empty parameters are reported by throwing UnifiedException.
 */
package com.valdanix.jinyuan.equipment.service.impl;

import cn.afterturn.easypoi.excel.entity.ExportParams;
import cn.hutool.core.collection.CollUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.StringUtils;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.envcloud.framework.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.equipment.api.BaseSelDTO;
import com.valdanix.jinyuan.equipment.domain.SupplierManage;
import com.valdanix.jinyuan.equipment.dto.request.SupplierManageLevelReq;
import com.valdanix.jinyuan.equipment.dto.request.SupplierManagePageReq;
import com.valdanix.jinyuan.equipment.dto.request.SupplierManageSaveReq;
import com.valdanix.jinyuan.equipment.dto.response.SupplierExcelVo;
import com.valdanix.jinyuan.equipment.dto.response.SupplierManageDetailRes;
import com.valdanix.jinyuan.equipment.dto.response.SupplierManagePageRes;
import com.valdanix.jinyuan.equipment.enums.SupplierLevelEnum;
import com.valdanix.jinyuan.equipment.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.equipment.exception.UnifiedException;
import com.valdanix.jinyuan.equipment.helper.ExcelHelper;
import com.valdanix.jinyuan.equipment.mapper.SupplierManageMapper;
import com.valdanix.jinyuan.equipment.service.SupplierManageService;

import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.BeanUtils;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;

/**
 * 供应商管理
 */
@Service
public class SupplierManageServiceImpl extends ServiceImpl<SupplierManageMapper, SupplierManage> implements SupplierManageService {

    @Override
    public Boolean save(SupplierManageSaveReq req, UserStaffDetailDTO staffDetailDTO) {
        SupplierManage supplier = new SupplierManage();
        BeanUtils.copyProperties(req, supplier);
        // A null id means a new supplier, so the creator is set from the current staff member and
        // the row inserted; any other id must already exist, otherwise DATA_EMPTY is thrown rather
        // than letting the update match nothing.
        if (Objects.isNull(req.getId())) {
            supplier.setCreator(staffDetailDTO.getId());
            return save(supplier);
        }
        if (Objects.isNull(getById(req.getId()))) {
            throw new UnifiedException(UnifiedExceptionEnum.DATA_EMPTY);
        }
        // The entity holds the id copied from the request, so updateById writes the request's
        // fields onto that existing row.
        return updateById(supplier);
    }

    @Override
    public DataStoreDTO<SupplierManagePageRes> pageList(Pageable pageable, SupplierManagePageReq req) {
        // Pageable counts pages from 0 while the MyBatis-Plus Page counts from 1, hence the +1:
        // page 0 of size 10 becomes Page(1, 10), rows 1 to 10.
        Page<SupplierManage> page = page(new Page<>(pageable.getPageNumber() + 1, pageable.getPageSize()),
                query(req.getOrgCode(), req.getSupplierName(), null, null));
        List<SupplierManagePageRes> rows = page.getRecords().stream().map(i -> {
            SupplierManagePageRes res = new SupplierManagePageRes();
            BeanUtils.copyProperties(i, res);
            res.setSupplierLevelName(levelName(i.getSupplierLevel()));
            return res;
        }).collect(Collectors.toList());
        return new DataStoreDTO<>(page.getTotal(), rows);
    }

    @Override
    public Boolean deleteByIds(Set<Long> ids) {
        // A null or empty id set is rejected with PARAM_NOT_NULL instead of being passed on as a
        // delete of nothing.
        if (CollUtil.isEmpty(ids)) {
            throw new UnifiedException(UnifiedExceptionEnum.PARAM_NOT_NULL);
        }
        return removeByIds(ids);
    }

    @Override
    public SupplierManageDetailRes detail(Long id) {
        SupplierManage supplier = getById(id);
        if (Objects.isNull(supplier)) {
            throw new UnifiedException(UnifiedExceptionEnum.DATA_EMPTY);
        }
        SupplierManageDetailRes res = new SupplierManageDetailRes();
        BeanUtils.copyProperties(supplier, res);
        res.setSupplierLevelName(levelName(supplier.getSupplierLevel()));
        return res;
    }

    @Override
    public void exportTemplate(HttpServletResponse response) {
        try {
            // An empty data list yields a workbook with only the columns defined by
            // SupplierExcelVo, which serves as the import template; an IOException while writing
            // is rethrown as DATA_ERROR.
            ExcelHelper.exportExcel(response, SupplierExcelVo.class, new ArrayList<>(),
                    new ExportParams("设备供应商导入模板", "设备供应商"));
        } catch (IOException e) {
            throw new UnifiedException(UnifiedExceptionEnum.DATA_ERROR);
        }
    }

    @Override
    public Boolean setLevel(SupplierManageLevelReq req) {
        SupplierManage supplier = getById(req.getId());
        if (Objects.isNull(supplier)) {
            throw new UnifiedException(UnifiedExceptionEnum.DATA_EMPTY);
        }
        supplier.setSupplierLevel(req.getSupplierLevel());
        return updateById(supplier);
    }

    /**
     * The controller hands the organisation code first and the supplier name second.
     */
    @Override
    public List<SupplierExcelVo> queryDataList(String orgCode, String supplierName, List<Long> ids) {
        // ids narrows the result to chosen suppliers; a null or empty list returns every supplier
        // matching the name filters.
        return list(query(orgCode, supplierName, ids, null)).stream().map(i -> {
            SupplierExcelVo vo = new SupplierExcelVo();
            BeanUtils.copyProperties(i, vo);
            vo.setSupplierLevelName(levelName(i.getSupplierLevel()));
            return vo;
        }).collect(Collectors.toList());
    }

    @Override
    public void importExcel(List<SupplierExcelVo> dataList, UserStaffDetailDTO user) {
        List<SupplierManage> list = new ArrayList<>();
        for (SupplierExcelVo vo : dataList) {
            // Every row is checked before anything is saved, so one row missing organisation code,
            // name, principal, contact phone or address aborts the whole import with no rows
            // written.
            if (StringUtils.isBlank(vo.getOrgCode()) || StringUtils.isBlank(vo.getSupplierName())
                    || StringUtils.isBlank(vo.getPrincipal()) || StringUtils.isBlank(vo.getContactPhone())
                    || StringUtils.isBlank(vo.getAddress())) {
                throw new UnifiedException("必填项不可为空！");
            }
            SupplierManage supplier = new SupplierManage();
            BeanUtils.copyProperties(vo, supplier);
            // The sheet holds the level name; it must equal a SupplierLevelEnum name exactly, and
            // an unknown or missing name stores a null level.
            supplier.setSupplierLevel(Arrays.stream(SupplierLevelEnum.values())
                    .filter(e -> e.getName().equals(vo.getSupplierLevelName()))
                    .map(SupplierLevelEnum::getType).findFirst().orElse(null));
            supplier.setCreator(user.getId());
            list.add(supplier);
        }
        saveBatch(list);
    }

    @Override
    public List<BaseSelDTO> querySupplierSel(String orgCode, String supplierName, List<Integer> typeList) {
        // typeList filters by supplier level; each option's id is the numeric id as a string, its
        // name the supplier name and its code the organisation code.
        return list(query(orgCode, supplierName, null, typeList)).stream()
                .map(i -> BaseSelDTO.builder().id(String.valueOf(i.getId())).name(i.getSupplierName())
                        .code(i.getOrgCode()).build())
                .collect(Collectors.toList());
    }

    private LambdaQueryWrapper<SupplierManage> query(String orgCode, String supplierName, List<Long> ids,
                                                     List<Integer> levels) {
        // Each condition is added only when its value is present, so passing all nulls lists every
        // supplier, newest created first.
        return new LambdaQueryWrapper<SupplierManage>()
                .like(StringUtils.isNotBlank(orgCode), SupplierManage::getOrgCode, orgCode)
                .like(StringUtils.isNotBlank(supplierName), SupplierManage::getSupplierName, supplierName)
                .in(CollUtil.isNotEmpty(ids), SupplierManage::getId, ids)
                .in(CollUtil.isNotEmpty(levels), SupplierManage::getSupplierLevel, levels)
                .orderByDesc(SupplierManage::getCreateTime);
    }

    private static String levelName(Integer level) {
        // Reverse of the import lookup: maps a stored level type to its enum name, giving null
        // when the level is null or matches no constant.
        return Arrays.stream(SupplierLevelEnum.values()).filter(e -> e.getType().equals(level))
                .map(SupplierLevelEnum::getName).findFirst().orElse(null);
    }
}
