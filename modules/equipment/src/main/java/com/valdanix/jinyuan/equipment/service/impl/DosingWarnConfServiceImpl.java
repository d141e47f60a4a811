/*
 * Stores and reads warning configurations tied to dosing abnormal settings, where each setting is
 * found by product line and warning type. The config body is a JSON string. For the EQUIP_WARN
 * type it is parsed as a per-device equipment config, and for every other type as a data config
 * with deal advices. save and batchSave write configs, while detail and queryDosingWarnConf read
 * and parse them. queryDevice resolves setting, then config, then device entry to return one
 * device list.
 */
package com.valdanix.jinyuan.equipment.service.impl;

import cn.hutool.core.collection.CollUtil;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.StringUtils;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.jinyuan.equipment.api.DosingWarnConfDetailRes;
import com.valdanix.jinyuan.equipment.api.DosingWarnConfListRes;
import com.valdanix.jinyuan.equipment.api.DosingWarnEquipConfDetailRes;
import com.valdanix.jinyuan.equipment.domain.DosingAbnormalSetting;
import com.valdanix.jinyuan.equipment.domain.DosingWarnConf;
import com.valdanix.jinyuan.equipment.dto.request.DosingWarnConfBatchSaveReq;
import com.valdanix.jinyuan.equipment.dto.request.DosingWarnConfSaveReq;
import com.valdanix.jinyuan.equipment.dto.response.DosingWarnConfRes;
import com.valdanix.jinyuan.equipment.dto.response.DosingWarnEquipConfRes;
import com.valdanix.jinyuan.equipment.enums.DosingWarnTypeEnum;
import com.valdanix.jinyuan.equipment.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.equipment.enums.WarningSourceEnum;
import com.valdanix.jinyuan.equipment.exception.UnifiedException;
import com.valdanix.jinyuan.equipment.mapper.DosingWarnConfMapper;
import com.valdanix.jinyuan.equipment.service.DosingAbnormalSettingService;
import com.valdanix.jinyuan.equipment.service.DosingWarnConfService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections4.IterableUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;

@Service
public class DosingWarnConfServiceImpl extends ServiceImpl<DosingWarnConfMapper, DosingWarnConf> implements DosingWarnConfService {
    /**
     * Turns product line and warning type into the setting whose id keys each config.
     */
    @Resource
    private DosingAbnormalSettingService dosingAbnormalSettingService;
    @Override
    public Boolean save(DosingWarnConfSaveReq req) {
        DosingWarnConf conf = new DosingWarnConf();
        // With an id, the stored row is loaded and only its warningConf is replaced, so its
        // setting id and type keep their stored values. Without one, both are taken from the
        // request.
        if(Objects.nonNull(req.getId())){
            conf =getById(req.getId());
        }else{
            conf.setDosingAbnormalSettingId(req.getDosingAbnormalSettingId());
            conf.setWarningType(req.getWarningType());
        }
        conf.setWarningConf(req.getWarningConf());
        // Inserts when the id is null, otherwise updates.
        return saveOrUpdate(conf);
    }

    @Override
    public DosingWarnConfRes detail(Long dosingAbnormalSettingId) {
        DosingWarnConfRes dosingWarnConfRes=new DosingWarnConfRes();
        // Expects at most one config per setting id.
        DosingWarnConf conf = getOne(Wrappers.<DosingWarnConf>lambdaQuery().eq(DosingWarnConf::getDosingAbnormalSettingId, dosingAbnormalSettingId));
        if(Objects.isNull(conf)){
            // A missing config yields an empty response, not null.
            return new DosingWarnConfRes();
        }
        dosingWarnConfRes.setId(conf.getId());
        dosingWarnConfRes.setDosingAbnormalSettingId(conf.getDosingAbnormalSettingId());
        dosingWarnConfRes.setWarningType(conf.getWarningType());

        // A blank JSON body returns only the id, setting id and type.
        if(StringUtils.isBlank(conf.getWarningConf())){
            return dosingWarnConfRes;
        }

        // EQUIP_WARN is parsed into equipConf; any other type is parsed into dataConf.
        if(conf.getWarningType().equals(DosingWarnTypeEnum.EQUIP_WARN.getType())){
            dosingWarnConfRes.setEquipConf(JSONObject.parseObject(conf.getWarningConf(),DosingWarnEquipConfRes.class));
        }else{
            dosingWarnConfRes.setDataConf(JSONObject.parseObject(conf.getWarningConf(),DosingWarnConfDetailRes.class));
        }
        return dosingWarnConfRes;
    }

    @Override
    public List<String> queryDevice(String productLineId, Integer warningType, String deviceCode, Integer equipWarningSubclass) {
        // Equipment warnings need both a subclass and a device code. The subclass is checked
        // first, so when both are missing that error is the one reported.
        if(warningType.equals(DosingWarnTypeEnum.EQUIP_WARN.getType()) && Objects.isNull(equipWarningSubclass)){
            throw new UnifiedException(UnifiedExceptionEnum.WARN_SUBCLASS_NOT_NULL);
        }

        if(warningType.equals(DosingWarnTypeEnum.EQUIP_WARN.getType()) && Objects.isNull(deviceCode)){
            throw new UnifiedException(UnifiedExceptionEnum.WARN_DEVICE_NOT_NULL);
        }

        // Resolves setting then config, failing with NO_ABNORMAL_SETTING or NO_WARN_SETTING at the
        // first missing step.
        DosingAbnormalSetting dosingAbnormalSetting = dosingAbnormalSettingService.getOne(Wrappers.<DosingAbnormalSetting>lambdaQuery().eq(DosingAbnormalSetting::getProductLineId, productLineId).eq(DosingAbnormalSetting::getWarningType, warningType));
        if(Objects.isNull(dosingAbnormalSetting)){
            throw new UnifiedException(UnifiedExceptionEnum.NO_ABNORMAL_SETTING);
        }
        DosingWarnConf conf = getOne(Wrappers.<DosingWarnConf>lambdaQuery()
                .eq(DosingWarnConf::getDosingAbnormalSettingId, dosingAbnormalSetting.getId()));
        if(Objects.isNull(conf)){
            throw new UnifiedException(UnifiedExceptionEnum.NO_WARN_SETTING);
        }
        // Non-equipment types return the deal advices and ignore the device code and subclass.
        if(!warningType.equals(DosingWarnTypeEnum.EQUIP_WARN.getType())){
            return JSONObject.parseObject(conf.getWarningConf(),DosingWarnConfDetailRes.class).getDealAdvices();
        }
        DosingWarnEquipConfRes equipConfRes = JSONObject.parseObject(conf.getWarningConf(),DosingWarnEquipConfRes.class);
        // Keeps entries for this device code; if several match, the first in JSON order is used.
        List<DosingWarnEquipConfDetailRes> dataList = equipConfRes.getEquipConfList().stream()
                .filter(e->e.getDeviceCode().equals(deviceCode))
                .collect(Collectors.toList());
        if(CollUtil.isNotEmpty(dataList)){
            DosingWarnEquipConfDetailRes confDetail = IterableUtils.first(dataList);
            // The subclass picks the list: EQUIPMENT gives fault devices, MONITOR_DATA gives
            // monitor value devices, OFFLINE gives offline devices.
            if(equipWarningSubclass.equals(WarningSourceEnum.EQUIPMENT.getType())){
                return confDetail.getFaultDevices();
            }
            if(equipWarningSubclass.equals(WarningSourceEnum.MONITOR_DATA.getType())){
                return confDetail.getMonitorValDevices();
            }
            if(equipWarningSubclass.equals(WarningSourceEnum.OFFLINE.getType())){
                return confDetail.getOfflineDevices();
            }
        }
        // Reached when no entry matches the device code or the subclass is none of the three.
        return null;
    }

    @Override
    public Boolean batchSave(DosingWarnConfBatchSaveReq req) {
        List<DosingWarnConf> saveList = new ArrayList<>();
        // Loads, in one query, the settings of every requested line for the requested warning
        // type.
        List<DosingAbnormalSetting> settings = dosingAbnormalSettingService.list(Wrappers.<DosingAbnormalSetting>lambdaQuery()
                .in(DosingAbnormalSetting::getProductLineId, req.getProductLineIds())
                .eq(DosingAbnormalSetting::getWarningType,req.getWarningType()));

        Map<String,DosingWarnConf> confMap = new HashMap<>(16);
        Map<String,DosingAbnormalSetting> abnormalSettingMap = new HashMap<>(16);

        if(CollUtil.isNotEmpty(settings)){
            // Indexes settings by id and by product line. When keys repeat, the later element
            // wins.
            Map<Long, DosingAbnormalSetting> settingMap = settings.stream()
                    .collect(Collectors.toMap(DosingAbnormalSetting::getId, Function.identity(), (e1, e2) -> e2));
            abnormalSettingMap.putAll(settings.stream().collect(Collectors.toMap(DosingAbnormalSetting::getProductLineId, Function.identity(), (e1, e2) -> e2)));

            List<DosingWarnConf> confList = list(Wrappers.<DosingWarnConf>lambdaQuery()
                    .in(DosingWarnConf::getDosingAbnormalSettingId, settings.stream().map(DosingAbnormalSetting::getId).collect(Collectors.toList())));
            if(CollUtil.isNotEmpty(confList)){
                confList.forEach(conf -> {
                    // Maps each product line to its existing config through the config's setting.
                    // A later config for the same line replaces an earlier one.
                    confMap.put(settingMap.get(conf.getDosingAbnormalSettingId()).getProductLineId(), conf);
                });
            }
        }

        // Lines with a config update a copy of it, keeping its id; others get a new config under
        // the line's setting. A line with no setting stops the batch with NO_ABNORMAL_SETTING.
        req.getProductLineIds().forEach(productLineId ->{
            DosingWarnConf conf =new DosingWarnConf();
            if(confMap.containsKey(productLineId)){
                BeanUtils.copyProperties(confMap.get(productLineId), conf);
            }else if(!abnormalSettingMap.containsKey(productLineId)){
                throw new UnifiedException(UnifiedExceptionEnum.NO_ABNORMAL_SETTING);
            }else{
                conf.setDosingAbnormalSettingId( abnormalSettingMap.get(productLineId).getId());
                conf.setWarningType(req.getWarningType());
            }
            // Every entry, new or existing, receives the request's warningConf.
            conf.setWarningConf(req.getWarningConf());
            saveList.add(conf);
        });
        // Copied configs carry an id and are updated; new ones are inserted. A line without a
        // setting throws inside the loop, before this call, so nothing in the batch is saved.
        return saveOrUpdateBatch(saveList);
    }

    @Override
    public List<DosingWarnConfListRes> queryDosingWarnConf(String miningAreaId, String productLineId) {
        List<DosingWarnConfListRes> dataList = new ArrayList<>();

        // Blank filters are skipped, so with neither given every setting is listed.
        QueryWrapper<DosingAbnormalSetting> queryWrapper = new QueryWrapper<>();
        if (StringUtils.isNotBlank(miningAreaId)) {
            queryWrapper.lambda().eq(DosingAbnormalSetting::getMiningAreaId, miningAreaId);
        }
        if (StringUtils.isNotBlank(productLineId)) {
            queryWrapper.lambda().eq(DosingAbnormalSetting::getProductLineId, productLineId);
        }

        List<DosingAbnormalSetting> settings = dosingAbnormalSettingService.list(queryWrapper);
        if(CollUtil.isEmpty(settings)){
            return new ArrayList<>();
        }

        // Lets each config look up its setting's mining area and product line by id.
        Map<Long,DosingAbnormalSetting> settingMap = settings.stream().collect(Collectors.toMap(DosingAbnormalSetting::getId, Function.identity(), (e1, e2) -> e2));

        List<DosingWarnConf> confList = list(Wrappers.<DosingWarnConf>lambdaQuery()
                .in(DosingWarnConf::getDosingAbnormalSettingId, settingMap.keySet()));
        // Settings without any config add no entries, and no configs at all gives an empty list.
        if(CollUtil.isEmpty(confList)){
            return new ArrayList<>();
        }

        confList.forEach(conf ->{
            DosingWarnConfListRes res = new DosingWarnConfListRes();
            res.setMiningAreaId(settingMap.get(conf.getDosingAbnormalSettingId()).getMiningAreaId());
            res.setProductLineId(settingMap.get(conf.getDosingAbnormalSettingId()).getProductLineId());
            res.setWarningType(conf.getWarningType());

            // EQUIP_WARN returns only the per-device list; other types return the whole data
            // config.
            if(conf.getWarningType().equals(DosingWarnTypeEnum.EQUIP_WARN.getType())){
                res.setEquipConfList(JSONObject.parseObject(conf.getWarningConf(),DosingWarnEquipConfRes.class).getEquipConfList());
            }else{
                res.setDataConf(JSONObject.parseObject(conf.getWarningConf(),DosingWarnConfDetailRes.class));
            }
            dataList.add(res);
        });
        return dataList;
    }
}
