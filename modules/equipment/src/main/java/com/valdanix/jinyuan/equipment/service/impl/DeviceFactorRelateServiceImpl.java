/*
 * Stores and queries links between a device, identified by equipment code, and its factor codes;
 * each link row also carries a business type and a type, and persistence comes from MyBatis-Plus
 * single-table CRUD. Most read methods add a query condition only for arguments that are non-null
 * or non-blank, so leaving one out widens the result instead of matching null. Writes go through
 * relateDeviceFactor, which runs checkRepeat first so that each business type, equipment code and
 * type combination is held by at most one row. After saving, it hands a cache refresh on
 * InstrumentService to the shared task executor. Results come back as entity lists, DTO or
 * response copies, or maps keyed by equipment code.
 */
package com.valdanix.jinyuan.equipment.service.impl;

import cn.hutool.core.collection.CollUtil;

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

import jakarta.annotation.Resource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;

/**
 * <p>
 * 设备与要素关联关系 服务实现类
 * </p>
 */
@Service
public class DeviceFactorRelateServiceImpl extends ServiceImpl<DeviceFactorRelateMapper, DeviceFactorRelate> implements DeviceFactorRelateService {

    /**
     * Spring's taskExecutor bean, used here only to run the cache refresh after a save so the
     * caller does not wait for it.
     */
    @Resource(name = "taskExecutor")
    private Executor executor;
    @Resource
    private InstrumentService instrumentService;

    @Override
    public List<DeviceFactorRelate> queryByBusinessType(Integer businessType){
        return this.list(Wrappers.<DeviceFactorRelate>lambdaQuery().eq(DeviceFactorRelate::getBusinessType, businessType));
    }

    @Override
    public Map<String, List<DeviceFactorRelate>> getDataMapByBusinessType(Integer businessType){
        Map<String,List<DeviceFactorRelate>> map= new HashMap<>(16);
        List<DeviceFactorRelate> list=this.queryByBusinessType(businessType);
        if (CollUtil.isNotEmpty(list)){
            // groupingBy keeps rows in query order within each list, e.g. rows
            // (A,f1),(B,f2),(A,f3) give {A:[f1,f3], B:[f2]}; an empty result leaves the map empty
            // rather than null.
            map.putAll(list.stream().collect(Collectors.groupingBy(DeviceFactorRelate::getEquipmentCode)));
        }
        return map;
    }

    @Override
    public List<String> getFactorCodes(Integer businessType,String equipmentCode,Integer type){
        List<String> codes= new ArrayList<>();
        // Each null or blank argument drops its condition, so with all three absent the query
        // reads every row of the table.
        QueryWrapper<DeviceFactorRelate> queryWrapper=new QueryWrapper();
        if (Objects.nonNull(businessType)){
            queryWrapper.lambda().eq(DeviceFactorRelate::getBusinessType,businessType);
        }
        if (Objects.nonNull(type)){
            queryWrapper.lambda().eq(DeviceFactorRelate::getType,type);
        }
        if (StringUtils.isNotBlank(equipmentCode)){
            queryWrapper.lambda().eq(DeviceFactorRelate::getEquipmentCode,equipmentCode);
        }
        List<DeviceFactorRelate> list=this.list(queryWrapper);
        if (CollUtil.isNotEmpty(list)){
            // The list is not de-duplicated: the same factor code linked to one device under two
            // business types appears twice when businessType is null.
            codes.addAll(list.stream().map(DeviceFactorRelate::getFactorCode).collect(Collectors.toList()));
        }
        return codes;
    }

    @Override
    public List<DeviceFactorRelate> getFactorCodesAll(Integer businessType,String equipmentCode,Integer type){
        // Same optional filters as getFactorCodes, but the whole rows are returned instead of only
        // their factor codes.
        QueryWrapper<DeviceFactorRelate> queryWrapper=new QueryWrapper();
        if (Objects.nonNull(businessType)){
            queryWrapper.lambda().eq(DeviceFactorRelate::getBusinessType,businessType);
        }
        if (Objects.nonNull(type)){
            queryWrapper.lambda().eq(DeviceFactorRelate::getType,type);
        }
        if (StringUtils.isNotBlank(equipmentCode)){
            queryWrapper.lambda().eq(DeviceFactorRelate::getEquipmentCode,equipmentCode);
        }
        return this.list(queryWrapper);
    }

    @Override
    public Map<String, List<DeviceFactorRelate>> getFactorCodesMap(Set<String> equipmentCodes){
        Map<String,List<DeviceFactorRelate>> map= new HashMap<>(16);
        // Only rows whose equipment code is in the given set are read, and codes with no rows get
        // no key in the map.
        List<DeviceFactorRelate> list=this.list(Wrappers.<DeviceFactorRelate>lambdaQuery().in(DeviceFactorRelate::getEquipmentCode, equipmentCodes));
        if (CollUtil.isNotEmpty(list)){
            map.putAll(list.stream().collect(Collectors.groupingBy(DeviceFactorRelate::getEquipmentCode)));
        }
        return map;
    }

    @Override
    public List<DeviceFactorRelate> queryByEquipmentCodes(Set<String> equipmentCodes){
        return this.list(Wrappers.<DeviceFactorRelate>lambdaQuery().in(DeviceFactorRelate::getEquipmentCode, equipmentCodes));
    }

    @Override
    public List<DeviceFactorRelateDTO> queryDeviceFactorList(Integer businessType,List<String> equipmentCodes){
        QueryWrapper<DeviceFactorRelate> queryWrapper=new QueryWrapper();
        List<DeviceFactorRelateDTO> dataList= new ArrayList<>();
        if (Objects.nonNull(businessType)){
            queryWrapper.lambda().eq(DeviceFactorRelate::getBusinessType,businessType);
        }
        // Unlike getFactorCodesMap, a null or empty list adds no code filter here, so every row
        // matching the business type is returned.
        if (CollUtil.isNotEmpty(equipmentCodes)){
            queryWrapper.lambda().in(DeviceFactorRelate::getEquipmentCode,equipmentCodes);
        }
        List<DeviceFactorRelate> list=this.list(queryWrapper);
        if (CollUtil.isNotEmpty(list)){
            list.forEach(i->{
                DeviceFactorRelateDTO dto= new DeviceFactorRelateDTO();
                // copyProperties copies by matching property names; DTO fields with no counterpart
                // on the entity keep their defaults.
                BeanUtils.copyProperties(i,dto);
                dataList.add(dto);
            });
        }
        return dataList;
    }

    @Override
    public Map<String,DeviceFactorRelate> queryByFactorCode(String factorCode,Integer businessType,Integer type,String equipmentCode){
        QueryWrapper<DeviceFactorRelate> queryWrapper=new QueryWrapper();
        if (StringUtils.isNotBlank(factorCode)){
            queryWrapper.lambda().eq(DeviceFactorRelate::getFactorCode,factorCode);
        }
        if (Objects.nonNull(businessType)){
            queryWrapper.lambda().eq(DeviceFactorRelate::getBusinessType,businessType);
        }
        if (Objects.nonNull(type)){
            queryWrapper.lambda().eq(DeviceFactorRelate::getType,type);
        }
        if (StringUtils.isNotBlank(equipmentCode)){
            queryWrapper.lambda().eq(DeviceFactorRelate::getEquipmentCode,equipmentCode);
        }
        List<DeviceFactorRelate> dataList=this.list(queryWrapper);
        if (CollUtil.isNotEmpty(dataList)){
            // Yields one entry per equipment code; when several rows share a code, the merge
            // function keeps the later one in result order, e.g. rows r1 then r2 for code A give
            // {A:r2}.
            return dataList.stream().collect(Collectors.toMap(DeviceFactorRelate::getEquipmentCode,Function.identity(),(e1, e2)->e2));
        }
        return new HashMap<>(16);
    }

    @Override
    public Boolean relateDeviceFactor(DeviceFactorRelateReq req){
        DeviceFactorRelate dto=new DeviceFactorRelate();
        // The duplicate check runs before anything is loaded or saved, so a clash throws and
        // nothing is written or refreshed.
        checkRepeat(req);
        if (Objects.nonNull(req.getId())){
            // With an id, the stored row is loaded and the request copied over it, making the save
            // an update; without an id a fresh entity is saved as an insert.
            dto=this.getById(req.getId());
        }
        BeanUtils.copyProperties(req,dto);
        boolean flag=this.saveOrUpdate(dto);
        //异步刷新缓存中的固定数据
        executor.execute(()->{
            // The refresh is queued whatever the save returned, and it runs on another thread, so
            // its failures do not reach this method's result.
            instrumentService.updFixedDataToRedis();
        });
        return flag;
    }

    @Override
    public List<BaseSelDTO> queryTypeByBusiness(DeviceTypeEnum deviceTypeEnum,Boolean isPump){
        // Any value other than EQUIPMENT takes the instrument branch, and isPump is used only for
        // equipment; deviceTypeEnum must be non-null.
        if (deviceTypeEnum.equals(DeviceTypeEnum.EQUIPMENT)){
            return EquipmentFactorTypeEnum.getEnum(isPump);
        }else {
            return InstrumentFactorTypeEnum.getEnum();
        }
    }

    @Override
    public List<DeviceFactorRelateRes> queryDataList(String code,Integer businessType){
        List<DeviceFactorRelateRes> dataList= new ArrayList<>();
        QueryWrapper<DeviceFactorRelate> queryWrapper= new QueryWrapper<>();
        // Both conditions are always added here, even when an argument is null, unlike the
        // optional filters in the other queries.
        queryWrapper.lambda().eq(DeviceFactorRelate::getEquipmentCode,code);
        queryWrapper.lambda().eq(DeviceFactorRelate::getBusinessType,businessType);
        List<DeviceFactorRelate> list=this.list(queryWrapper);
        if (CollUtil.isNotEmpty(list)){
            list.forEach(i->{
                DeviceFactorRelateRes res=new DeviceFactorRelateRes();
                BeanUtils.copyProperties(i,res);
                // Type names for non-equipment rows come from InstrumentFactorTypeEnum.
                // businessType must be non-null here or equals throws.
                if (businessType.equals(DeviceTypeEnum.EQUIPMENT.getType())){
                    res.setTypeName(EquipmentFactorTypeEnum.getNameByType(res.getType()));
                }else {
                    res.setTypeName(InstrumentFactorTypeEnum.getNameByType(res.getType()));
                }
                dataList.add(res);
            });
        }
        return dataList;
    }

    @Override
    public Boolean deleteByIds(Set<Long> ids){
        // Delegates to the inherited batch delete; the Set argument already collapses repeated
        // ids.
        return this.removeByIds(ids);
    }

    private void checkRepeat(DeviceFactorRelateReq req){
        QueryWrapper<DeviceFactorRelate> queryWrapper=new QueryWrapper();
        // The three key fields are always compared, so a request with a null key field is checked
        // against that null value rather than skipping the field.
        queryWrapper.lambda().eq(DeviceFactorRelate::getBusinessType,req.getBusinessType());
        queryWrapper.lambda().eq(DeviceFactorRelate::getEquipmentCode,req.getEquipmentCode());
        queryWrapper.lambda().eq(DeviceFactorRelate::getType,req.getType());
        // When editing, the row's own id is excluded, so re-saving row 7 with its unchanged key
        // counts 0 other rows and passes.
        if (Objects.nonNull(req.getId())){
            queryWrapper.lambda().ne(DeviceFactorRelate::getId,req.getId());
        }
        Long num=this.count(queryWrapper);
        if (num>0){
            // Thrown before any write, this aborts relateDeviceFactor and leaves the existing link
            // row as it was.
            throw new UnifiedException(UnifiedExceptionEnum.BUSINESS_TYPE_EXIST);
        }
    }
}
