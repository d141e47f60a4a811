/*
 * Reads and writes device-to-factor relation rows through MyBatis-Plus, keyed by business type,
 * equipment code, factor type and factor code. Most queries build a lambda wrapper that adds a
 * condition only when its argument is non-null or non-blank. The results come back as raw rows, as
 * factor codes, as rows grouped or keyed by equipment code, or as copies into DTO and response
 * objects. relateDeviceFactor first calls checkRepeat to reject a duplicate business type,
 * equipment code and type combination, then saves or updates the row. After that it hands
 * instrumentService.updFixedDataToRedis to the task executor.
 */
package com.valdanix.jinyuan.equipment.service.impl;

import cn.hutool.core.collection.CollUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.StringUtils;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.jinyuan.equipment.api.BaseSelDTO;
import com.valdanix.jinyuan.equipment.api.DeviceFactorRelateDTO;
import com.valdanix.jinyuan.equipment.domain.DeviceFactorRelate;
import com.valdanix.jinyuan.equipment.dto.request.DeviceFactorRelateReq;
import com.valdanix.jinyuan.equipment.dto.response.DeviceFactorRelateRes;
import com.valdanix.jinyuan.equipment.enums.DeviceTypeEnum;
import com.valdanix.jinyuan.equipment.enums.EquipmentFactorTypeEnum;
import com.valdanix.jinyuan.equipment.enums.InstrumentFactorTypeEnum;
import com.valdanix.jinyuan.equipment.enums.InstrumentTypeEnum;
import com.valdanix.jinyuan.equipment.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.equipment.exception.UnifiedException;
import com.valdanix.jinyuan.equipment.mapper.DeviceFactorRelateMapper;
import com.valdanix.jinyuan.equipment.service.DeviceFactorRelateService;
import com.valdanix.jinyuan.equipment.service.InstrumentService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;

@Service
public class DeviceFactorRelateServiceImpl extends ServiceImpl<DeviceFactorRelateMapper, DeviceFactorRelate> implements DeviceFactorRelateService {

    /**
     * Used only by relateDeviceFactor, so the Redis refresh runs on another thread and the save
     * call returns without waiting for it.
     */
    @Resource(name = "taskExecutor")
    private Executor executor;

    @Resource
    private InstrumentService instrumentService;

    @Override
    public List<DeviceFactorRelate> queryByBusinessType(Integer businessType) {
        return list(Wrappers.<DeviceFactorRelate>lambdaQuery()
                .eq(DeviceFactorRelate::getBusinessType, businessType));
    }

    @Override
    public Map<String, List<DeviceFactorRelate>> getDataMapByBusinessType(Integer businessType) {
        // Callers always get a mutable map, empty when no rows match; rows (A,f1),(B,f2),(A,f3)
        // group to {A:[f1,f3], B:[f2]}.
        Map<String, List<DeviceFactorRelate>> map = new HashMap<>(16);
        List<DeviceFactorRelate> list = queryByBusinessType(businessType);
        if (CollUtil.isNotEmpty(list)) {
            map.putAll(list.stream().collect(Collectors.groupingBy(DeviceFactorRelate::getEquipmentCode)));
        }
        return map;
    }

    @Override
    public List<String> getFactorCodes(Integer businessType, String equipmentCode, Integer type) {
        List<String> codes = new ArrayList<>();
        // Every filter is optional, so passing all nulls or blanks selects every relation row.
        LambdaQueryWrapper<DeviceFactorRelate> queryWrapper = new QueryWrapper<DeviceFactorRelate>().lambda();
        if (Objects.nonNull(businessType)) {
            queryWrapper.eq(DeviceFactorRelate::getBusinessType, businessType);
        }
        if (Objects.nonNull(type)) {
            queryWrapper.eq(DeviceFactorRelate::getType, type);
        }
        if (StringUtils.isNotBlank(equipmentCode)) {
            queryWrapper.eq(DeviceFactorRelate::getEquipmentCode, equipmentCode);
        }
        List<DeviceFactorRelate> list = this.list(queryWrapper);
        if (CollUtil.isNotEmpty(list)) {
            // One code per matching row in query order, so two rows sharing a factor code give
            // that code twice.
            codes.addAll(list.stream().map(DeviceFactorRelate::getFactorCode).collect(Collectors.toList()));
        }
        return codes;
    }

    @Override
    public List<DeviceFactorRelate> getFactorCodesAll(Integer businessType, String equipmentCode, Integer type) {
        // Same optional filters as getFactorCodes, but whole rows are returned instead of just
        // their factor codes.
        LambdaQueryWrapper<DeviceFactorRelate> queryWrapper = new QueryWrapper<DeviceFactorRelate>().lambda();
        if (Objects.nonNull(businessType)) {
            queryWrapper.eq(DeviceFactorRelate::getBusinessType, businessType);
        }
        if (Objects.nonNull(type)) {
            queryWrapper.eq(DeviceFactorRelate::getType, type);
        }
        if (StringUtils.isNotBlank(equipmentCode)) {
            queryWrapper.eq(DeviceFactorRelate::getEquipmentCode, equipmentCode);
        }
        return this.list(queryWrapper);
    }

    @Override
    public Map<String, List<DeviceFactorRelate>> getFactorCodesMap(Set<String> equipmentCodes) {
        Map<String, List<DeviceFactorRelate>> map = new HashMap<>(16);
        // The in condition is always added, so only rows whose equipment code is in the set are
        // grouped.
        List<DeviceFactorRelate> list = list(Wrappers.<DeviceFactorRelate>lambdaQuery().in(DeviceFactorRelate::getEquipmentCode, equipmentCodes));
        if (CollUtil.isNotEmpty(list)) {
            map.putAll(list.stream().collect(Collectors.groupingBy(DeviceFactorRelate::getEquipmentCode)));
        }
        return map;
    }

    @Override
    public List<DeviceFactorRelate> queryByEquipmentCodes(Set<String> equipmentCodes) {
        // Same query as getFactorCodesMap, returned as a flat list without grouping.
        return list(Wrappers.<DeviceFactorRelate>lambdaQuery().in(DeviceFactorRelate::getEquipmentCode, equipmentCodes));
    }

    @Override
    public List<DeviceFactorRelateDTO> queryDeviceFactorList(Integer businessType, List<String> equipmentCodes) {
        LambdaQueryWrapper<DeviceFactorRelate> queryWrapper = new QueryWrapper<DeviceFactorRelate>().lambda();
        List<DeviceFactorRelateDTO> dataList = new ArrayList<>();
        if (Objects.nonNull(businessType)) {
            queryWrapper.eq(DeviceFactorRelate::getBusinessType, businessType);
        }
        // A null or empty list adds no equipment filter, so every row of the business type is
        // returned, unlike queryByEquipmentCodes, which always filters.
        if (CollUtil.isNotEmpty(equipmentCodes)) {
            queryWrapper.in(DeviceFactorRelate::getEquipmentCode, equipmentCodes);
        }
        List<DeviceFactorRelate> list = this.list(queryWrapper);
        if (CollUtil.isNotEmpty(list)) {
            list.forEach(i -> {
                DeviceFactorRelateDTO dto = new DeviceFactorRelateDTO();
                // Spring copies each readable property to a writable property of the same name on
                // the DTO.
                BeanUtils.copyProperties(i, dto);
                dataList.add(dto);
            });
        }
        return dataList;
    }

    @Override
    public Map<String, DeviceFactorRelate> queryByFactorCode(String factorCode, Integer businessType, Integer type, String equipmentCode) {
        LambdaQueryWrapper<DeviceFactorRelate> queryWrapper = new QueryWrapper<DeviceFactorRelate>().lambda();
        if (StringUtils.isNotBlank(factorCode)) {
            queryWrapper.eq(DeviceFactorRelate::getFactorCode, factorCode);
        }
        if (Objects.nonNull(businessType)) {
            queryWrapper.eq(DeviceFactorRelate::getBusinessType, businessType);
        }
        if (Objects.nonNull(type)) {
            queryWrapper.eq(DeviceFactorRelate::getType, type);
        }
        if (StringUtils.isNotBlank(equipmentCode)) {
            queryWrapper.eq(DeviceFactorRelate::getEquipmentCode, equipmentCode);
        }
        List<DeviceFactorRelate> dataList = this.list(queryWrapper);
        if (CollUtil.isNotEmpty(dataList)) {
            // Keyed by equipment code with the later row winning, so two matches for E1 leave only
            // the second one the query returned.
            return dataList.stream().collect(Collectors.toMap(DeviceFactorRelate::getEquipmentCode, Function.identity(), (e1, e2) -> e2));
        }
        return new HashMap<>(16);
    }

    @Override
    public Boolean relateDeviceFactor(DeviceFactorRelateReq req) {
        // A fresh entity is used for inserts; when an id is given, the stored row is loaded so
        // properties the request lacks keep their stored values.
        DeviceFactorRelate dto = new DeviceFactorRelate();
        // 校验参数是否重复
        checkRepeat(req);
        // Duplicates are checked before anything is loaded or written, so a clash throws with no
        // change made.
        if (Objects.nonNull(req.getId())) {
            dto = this.getById(req.getId());
        }
        // Spring copies null request properties too, so a null in the request overwrites the
        // matching stored value.
        BeanUtils.copyProperties(req, dto);
        // Inserts when the entity id is null and updates otherwise.
        boolean flag = this.saveOrUpdate(dto);
        // The refresh is queued even when flag is false, and the returned flag says nothing about
        // whether the refresh succeeded.
        executor.execute(() -> instrumentService.updFixedDataToRedis());
        return flag;
    }

    @Override
    public List<BaseSelDTO> queryTypeByBusiness(DeviceTypeEnum deviceTypeEnum, Boolean isPump) {
        // Only EQUIPMENT uses the equipment list filtered by isPump; every other device type gets
        // the instrument list, and isPump is ignored.
        if (deviceTypeEnum.equals(DeviceTypeEnum.EQUIPMENT)) {
            return EquipmentFactorTypeEnum.getEnum(isPump);
        }
        return InstrumentFactorTypeEnum.getEnum();
    }

    @Override
    public List<DeviceFactorRelateRes> queryDataList(String code, Integer businessType) {
        List<DeviceFactorRelateRes> dataList = new ArrayList<>();
        LambdaQueryWrapper<DeviceFactorRelate> queryWrapper = new QueryWrapper<DeviceFactorRelate>().lambda();
        // Unlike the other queries, both conditions are added unconditionally, so a null code or
        // business type is still part of the filter.
        queryWrapper.eq(DeviceFactorRelate::getEquipmentCode, code);
        queryWrapper.eq(DeviceFactorRelate::getBusinessType, businessType);
        List<DeviceFactorRelate> list = this.list(queryWrapper);
        if (CollUtil.isNotEmpty(list)) {
            list.forEach(i -> {
                DeviceFactorRelateRes res = new DeviceFactorRelateRes();
                BeanUtils.copyProperties(i, res);
                // The type name comes from the equipment enum only when the business type equals
                // the equipment device type. Every other business type is named through
                // InstrumentFactorTypeEnum.
                if (businessType.equals(DeviceTypeEnum.EQUIPMENT.getType())) {
                    res.setTypeName(EquipmentFactorTypeEnum.getNameByType(res.getType()));
                } else {
                    res.setTypeName(InstrumentFactorTypeEnum.getNameByType(res.getType()));
                }
                dataList.add(res);
            });
        }
        return dataList;
    }

    @Override
    public Boolean deleteByIds(Set<Long> ids) {
        // The returned flag is MyBatis-Plus's own success result for the batch delete.
        return this.removeByIds(ids);
    }

    /**
     * Enforces that no two rows share the same business type, equipment code and type; for
     * example, if row 5 holds (1,E1,2), a request with id 5 and the same values passes, while one
     * with no id and the same values is rejected.
     */
    private void checkRepeat(DeviceFactorRelateReq req) {

        QueryWrapper<DeviceFactorRelate> queryWrapper = new QueryWrapper<>();
        queryWrapper.lambda().eq(DeviceFactorRelate::getBusinessType, req.getBusinessType());
        queryWrapper.lambda().eq(DeviceFactorRelate::getEquipmentCode, req.getEquipmentCode());
        queryWrapper.lambda().eq(DeviceFactorRelate::getType, req.getType());
        if (Objects.nonNull(req.getId())) {
            // Excluding the row's own id lets an update keep its current combination without
            // counting itself as a duplicate.
            queryWrapper.lambda().ne(DeviceFactorRelate::getId, req.getId());
        }
        int num = count(queryWrapper);
        // Any other row with the same three values counts, so the request is rejected and the
        // caller does no save.
        if (num > 0) {
            throw new UnifiedException(UnifiedExceptionEnum.BUSINESS_TYPE_EXIST);
        }
    }
}
