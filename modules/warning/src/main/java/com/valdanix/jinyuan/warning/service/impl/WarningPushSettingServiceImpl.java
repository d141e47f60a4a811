/*
 * Stores and serves warning push settings: it creates, updates, shows, pages and deletes them, and
 * answers the queries that build the monitor-object picker. The monitored objects of a setting are
 * kept in one comma-separated string. getMonitorObjects writes it and the other methods read it
 * back. Each item in that string is a type prefix plus an id, and readers recover the id by
 * dropping the first character; otherwise the whole string is the ALL marker. Tenant scope comes
 * from ofTenant, which builds a predicate over the tenant's facility ids, and update, detail,
 * deleteByIds and queryMonitorObject all filter through it. Both save and update run checkData
 * before addSettingData, so an incomplete or overlapping request throws before any row is written.
 * Names are looked up through facilityService, umsManagerService and the video binding client.
 * Equipment and instrument data come from the equipment and instrument clients.
 */
package com.valdanix.jinyuan.warning.service.impl;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.collection.CollectionUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.StringUtils;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilityDTO;
import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilitySearchDTO;
import com.valdanix.cloud.sdk.api.dto.ums.TenantRoleDTO;
import com.valdanix.cloud.vfs.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.equipment.api.EquipmentInfoDTO;
import com.valdanix.jinyuan.equipment.api.InstrumentInfoRes;
import com.valdanix.jinyuan.equipment.api.RestResponse;
import com.valdanix.jinyuan.equipment.api.VideoBindInfoRes;
import com.valdanix.jinyuan.equipment.ui.IEquipmentFeignClient;
import com.valdanix.jinyuan.equipment.ui.IInstrumentFeignClient;
import com.valdanix.jinyuan.equipment.ui.IVideoBindInfoFeignClient;
import com.valdanix.jinyuan.warning.domain.WarningPushSetting;
import com.valdanix.jinyuan.warning.dto.request.WarningPushSettingSaveRes;
import com.valdanix.jinyuan.warning.dto.response.BaseSelDTO;
import com.valdanix.jinyuan.warning.dto.response.MonitorObjectDTO;
import com.valdanix.jinyuan.warning.dto.response.MonitorObjectSelectedDTO;
import com.valdanix.jinyuan.warning.dto.response.WarningPushSettingMonitorDTO;
import com.valdanix.jinyuan.warning.dto.response.WarningPushSettingPageRes;
import com.valdanix.jinyuan.warning.enums.AiWarningLevelEnum;
import com.valdanix.jinyuan.warning.enums.MonitorObjectTypeEnum;
import com.valdanix.jinyuan.warning.enums.OfflineTypeEnum;
import com.valdanix.jinyuan.warning.enums.OperateEnum;
import com.valdanix.jinyuan.warning.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.warning.enums.WarningSourceEnum;
import com.valdanix.jinyuan.warning.exception.UnifiedException;
import com.valdanix.jinyuan.warning.manager.JcssManagerService;
import com.valdanix.jinyuan.warning.manager.UmsManagerService;
import com.valdanix.jinyuan.warning.mapper.WarningPushSettingMapper;
import com.valdanix.jinyuan.warning.service.FacilityService;
import com.valdanix.jinyuan.warning.service.WarningPushSettingService;
import com.valdanix.jinyuan.warning.support.Constants;
import com.valdanix.jinyuan.warning.util.StreamUtils;

import jakarta.annotation.Resource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.apache.commons.collections4.IterableUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;

/**
 * Extends MyBatis-Plus ServiceImpl, so getById, list, count, page, save, updateById, removeByIds
 * and baseMapper below all work on the WarningPushSetting table through WarningPushSettingMapper.
 */
@Service
public class WarningPushSettingServiceImpl extends ServiceImpl<WarningPushSettingMapper, WarningPushSetting>
        implements WarningPushSettingService {

    /**
     * Supplies the tenant's roles, turned into an id-to-name map for the role names in pageList.
     */
    @Resource
    private UmsManagerService umsManagerService;
    /**
     * Source of the id-to-name maps for mining areas, production lines and process units used by
     * detail and pageList.
     */
    @Resource
    private FacilityService facilityService;
    /**
     * Queried by channel number in detail to fill the video name.
     */
    @Resource
    private IVideoBindInfoFeignClient iVideoBindInfoFeignClient;
    /**
     * Gives the equipment list searched in pageList and the objects under a process unit in both
     * monitor-object queries.
     */
    @Resource
    private IEquipmentFeignClient equipmentFeignClient;
    /**
     * Gives the instrument list searched in pageList when the monitored object starts with the
     * instrument prefix.
     */
    @Resource
    private IInstrumentFeignClient instrumentFeignClient;
    /**
     * Used only by ofTenant, which calls it afresh each time a tenant predicate is built.
     */
    @Resource
    private JcssManagerService jcssManagerService;

    /**
     * Validation comes first, so a request that fails checkData throws and writes nothing; unlike
     * update, no tenant check is made here.
     */
    @Override
    public Boolean save(WarningPushSettingSaveRes req) {
        //根据配置校验是否可新增
        checkData(req, OperateEnum.ADD.getType());
        WarningPushSetting setting = new WarningPushSetting();
        addSettingData(req, setting);
        // Resolves to the inherited entity overload of save, not this method, because the argument
        // is a WarningPushSetting.
        return save(setting);
    }

    /**
     * Shared by save and update: copies the request onto the entity, then fills the fields whose
     * stored form differs from the request form.
     */
    private void addSettingData(WarningPushSettingSaveRes req, WarningPushSetting setting) {
        // Spring's copyProperties copies null values too, so on update any matching property left
        // null in the request overwrites the stored value.
        BeanUtils.copyProperties(req, setting);
        //设备、监测数据、离线报警-设置监测对象
        if (req.getWarningSource().equals(WarningSourceEnum.EQUIPMENT.getType()) || req.getWarningSource().equals(WarningSourceEnum.MONITOR_DATA.getType()) || req.getWarningSource().equals(WarningSourceEnum.OFFLINE.getType())) {
            // Only equipment, monitor-data and offline sources get their monitor object string
            // built here; other sources keep whatever the property copy gave them.
            addMonitorObjects(req, setting);
        }

        //ai报警
        if (req.getWarningSource().equals(WarningSourceEnum.AI.getType())) {
            // The three level lists are packed into stored values by toLevelsValue; detail and
            // pageList unpack them with toLevelList.
            setting.setDingTalkAiWarningLevels(AiWarningLevelEnum.toLevelsValue(req.getDingTalkAiWarningLevelList()));
            setting.setSmsAiWarningLevels(AiWarningLevelEnum.toLevelsValue(req.getSmsAiWarningLevelList()));
            setting.setMesAiWarningLevels(AiWarningLevelEnum.toLevelsValue(req.getMesAiWarningLevelList()));
        }
    }

    /**
     * A null isAll counts as false, so a request without the flag is stored from its id lists.
     */
    private void addMonitorObjects(WarningPushSettingSaveRes req, WarningPushSetting setting) {
        //isAll为true则监测对象选择全部
        if (req.getIsAll() != null && req.getIsAll()) {
            setting.setMonitorObjects(MonitorObjectTypeEnum.ALL.getType());
        } else {
            setting.setMonitorObjects(getMonitorObjects(req.getMonitorEquipmentIdList(), req.getMonitorInstrumentIdList()));
        }
    }

    /**
     * Writing p for the equipment prefix and q for the instrument prefix, equipment ids [5, 9] and
     * instrument ids [3] give "p5,p9,q3": equipment first, then instruments, with the trailing
     * comma removed. Both lists null or empty give an empty string.
     */
    private String getMonitorObjects(List<Long> monitorEquipmentIdList, List<Long> monitorInstrumentIdList) {
        StringBuffer sb = new StringBuffer();
        //添加设备
        if (!CollectionUtil.isEmpty(monitorEquipmentIdList)) {
            monitorEquipmentIdList.forEach(t -> {
                //设备前缀+设备Id
                sb.append(MonitorObjectTypeEnum.EQUIPMENT.getType());
                sb.append(t);
                sb.append(",");
            });
        }
        //添加仪表
        if (!CollectionUtil.isEmpty(monitorInstrumentIdList)) {
            monitorInstrumentIdList.forEach(t -> {
                //仪表前缀+仪表Id
                sb.append(MonitorObjectTypeEnum.INSTRUMENT.getType());
                sb.append(t);
                sb.append(",");
            });
        }
        //去掉尾部的，
        return sb.length() > 0 ? sb.substring(0, sb.length() - 1) : "";
    }

    /**
     * Updates an existing setting in place. The id must be present and must match a stored row of
     * the tenant before the conflict check runs, so the check can leave this row out.
     */
    @Override
    public Boolean update(WarningPushSettingSaveRes req, String tenantId) {
        // The id is needed both to load the stored row and to leave that row out of the conflict
        // check.
        if (req.getId() == null) {
            throw new UnifiedException(UnifiedExceptionEnum.ID_EMPTY);
        }
        WarningPushSetting dto = getById(req.getId());
        // getById returns null for an unknown id and ofTenant rejects null, so a missing row and
        // another tenant's row both raise DATA_EMPTY.
        if (!ofTenant(tenantId).test(dto)) {
            throw new UnifiedException(UnifiedExceptionEnum.DATA_EMPTY);
        }
        //根据配置校验是否可编辑
        checkData(req, OperateEnum.UPDATE.getType());

        // The loaded entity is changed in place so updateById writes to the same id; entity
        // properties with no matching request property keep their stored values.
        addSettingData(req, dto);
        return updateById(dto);
    }

    /**
     * Returns one setting shaped as a page row, with names filled in and the monitor object string
     * split back into id lists; throws DATA_EMPTY when the row is missing or outside the tenant.
     */
    @Override
    public WarningPushSettingPageRes detail(Long id, String tenantId) {
        WarningPushSettingPageRes res = new WarningPushSettingPageRes();
        WarningPushSetting dto = this.getById(id);
        if (!ofTenant(tenantId).test(dto)) {
            throw new UnifiedException(UnifiedExceptionEnum.DATA_EMPTY);
        }
        BeanUtils.copyProperties(dto, res);

        res.setDingTalkAiWarningLevelList(AiWarningLevelEnum.toLevelList(dto.getDingTalkAiWarningLevels()));
        res.setSmsAiWarningLevelList(AiWarningLevelEnum.toLevelList(dto.getSmsAiWarningLevels()));
        res.setMesAiWarningLevelList(AiWarningLevelEnum.toLevelList(dto.getMesAiWarningLevels()));

        Map<String, String> map = facilityService.getProcessUnitMap();
        // The name is set only when the process unit id is present in the facility map; otherwise
        // this step leaves it unset.
        if (StringUtils.isNotBlank(dto.getProcessUnitId()) && !map.isEmpty() && map.containsKey(dto.getProcessUnitId())) {
            res.setProcessUnitName(map.get(dto.getProcessUnitId()));
        }

        //获取视频名称
        if (StringUtils.isNotBlank(res.getChannelNum())) {
            // Video bindings are requested by channel number only, keyed by channel number, and
            // the entry for this setting's channel supplies the name.
            List<VideoBindInfoRes> videoInfos = iVideoBindInfoFeignClient.list(null, null, null, res.getChannelNum(), null).getData();
            Map<String, String> channelNumToNameMap = StreamUtils.putToMap(videoInfos, VideoBindInfoRes::getChannelNum, VideoBindInfoRes::getName);
            res.setVideoName(channelNumToNameMap.get(res.getChannelNum()));
        }

        //处理isAll标志
        if (StringUtils.isBlank(dto.getMonitorObjects())) {
            // With no stored monitor objects the method returns before the id lists are created,
            // so they stay unset rather than empty.
            return res;
        }

        //未配置则初始化
        List<Long> configuredDeviceIdList = new ArrayList<>();
        List<Long> configuredInstrumentIdList = new ArrayList<>();
        // Both lists are attached before parsing, so they are present even when no item carries a
        // known prefix.
        res.setMonitorEquipmentIdList(configuredDeviceIdList);
        res.setMonitorInstrumentIdList(configuredInstrumentIdList);

        //已配置的数据全部拆开
        String[] monitorItemArr = dto.getMonitorObjects().split(",");
        // With p and q as the equipment and instrument prefixes, "p5,p9,q3" yields equipment ids
        // [5, 9] and instrument ids [3]; each id is read by dropping the item's first character.
        for (String item : monitorItemArr) {
            /**
             * 1、如果配置的是全部，则全部勾选，直接返回
             * 2、如果是设备前缀开头，则取出设备Id
             * 3、如果是仪表前缀开头，则取出仪表Id
             */
            if (item.equals(MonitorObjectTypeEnum.ALL.getType())) {
                res.setIsAll(true);
                // Returns at the first ALL item, so ids parsed before it stay in the lists and
                // later items are not read.
                return res;
            }

            if (item.startsWith(MonitorObjectTypeEnum.EQUIPMENT.getType())) {
                //设备前缀开头，则取设备Id
                configuredDeviceIdList.add(Long.valueOf(item.substring(1)));
            }

            if (item.startsWith(MonitorObjectTypeEnum.INSTRUMENT.getType())) {
                //仪表前缀开头，则取仪表Id
                configuredInstrumentIdList.add(Long.valueOf(item.substring(1)));
            }
        }

        return res;
    }

    /**
     * Pages settings within the caller's mining areas or a chosen location, optionally narrowed by
     * warning source and by one monitored object, then fills each row with role, location and AI
     * level data.
     */
    @Override
    public DataStoreDTO<WarningPushSettingPageRes> pageList(Pageable pageable, Integer warningSource, String tenantId, String location, Set<String> miningAreaIds, String monitorObjectInfo) {
        DataStoreDTO<WarningPushSettingPageRes> dataStore = new DataStoreDTO<>();
        // Pageable numbers pages from zero and MyBatis-Plus Page from one, so page 0 of size 10
        // becomes Page(1, 10).
        Page<WarningPushSetting> page = new Page<>(pageable.getPageNumber() + 1, pageable.getPageSize());
        List<WarningPushSettingPageRes> dataList = new ArrayList<>();
        QueryWrapper<WarningPushSetting> queryWrapper = new QueryWrapper<>();

        //查询当前用户权限范围内的组织数据
        if (CollUtil.isEmpty(miningAreaIds)) {
            // A null or empty area set returns total 0 with no rows and runs no query.
            return new DataStoreDTO<>(Constants.ZERO.longValue(), dataList);
        }

        //按位置筛选，未指定位置则按矿区范围筛选
        if (StringUtils.isNotBlank(location)) {
            // A location may be an id at any of the three levels, so it is compared with all three
            // columns in one OR group; in this branch miningAreaIds is not applied.
            queryWrapper.lambda().and(l -> l.eq(WarningPushSetting::getMiningAreaId, location)
                    .or().eq(WarningPushSetting::getProcessUnitId, location)
                    .or().eq(WarningPushSetting::getProductLineId, location));
        } else {
            queryWrapper.lambda().in(WarningPushSetting::getMiningAreaId, miningAreaIds);
        }

        //查询报警来源
        if (warningSource != null) {
            // When monitorObjectInfo is also given, this equality is ANDed with the source list
            // added below, so both must hold.
            queryWrapper.lambda().eq(WarningPushSetting::getWarningSource, warningSource);
        }

        //根据待推送的报警信息筛选出匹配的推送配置
        if (StringUtils.isNotBlank(monitorObjectInfo)) {
            // Stays empty when the object is not found in the fetched list; in that case no
            // process unit filter is added.
            String processUnitId = "";
            // The first character of monitorObjectInfo picks the type; anything not starting with
            // the instrument prefix is handled as equipment.
            if (monitorObjectInfo.startsWith(MonitorObjectTypeEnum.INSTRUMENT.getType())) {
                //仪器
                queryWrapper.lambda().in(WarningPushSetting::getWarningSource, Arrays.asList(WarningSourceEnum.OFFLINE.getType(), WarningSourceEnum.MONITOR_DATA.getType()));
                // The full instrument list is fetched and searched for the id equal to
                // monitorObjectInfo without its first character.
                var res = instrumentFeignClient.queryInstrumentList(null, null, null);
                if (!CollectionUtil.isEmpty(res.getData())) {
                    List<InstrumentInfoRes> resList = res.getData().stream().filter(t -> t.getId().toString().equals(monitorObjectInfo.substring(1))).collect(Collectors.toList());
                    if (!CollectionUtil.isEmpty(resList)) {
                        // The first match decides, and its location is used as the process unit
                        // id.
                        InstrumentInfoRes instrumentInfoRes = IterableUtils.first(resList);
                        if (StringUtils.isBlank(instrumentInfoRes.getLocation())) {
                            // A found instrument without a location ends the search with an empty
                            // page and total 0.
                            return new DataStoreDTO<>(Constants.ZERO.longValue(), dataList);
                        }
                        processUnitId = instrumentInfoRes.getLocation();
                    }
                }
            } else {
                // Equipment objects match offline and equipment sources; instrument objects match
                // offline and monitor-data sources.
                queryWrapper.lambda().in(WarningPushSetting::getWarningSource, Arrays.asList(WarningSourceEnum.OFFLINE.getType(), WarningSourceEnum.EQUIPMENT.getType()));
                //设备
                var res = equipmentFeignClient.queryEquipmentInfoList(null, null, null, null, tenantId);
                // Unlike the instrument lookup, this list is requested for the given tenant.
                if (!CollectionUtil.isEmpty(res.getData())) {
                    //筛选出对应Id的设备
                    List<EquipmentInfoDTO> resList = res.getData().stream().filter(t -> t.getId().toString().equals(monitorObjectInfo.substring(1))).collect(Collectors.toList());
                    if (!CollectionUtil.isEmpty(resList)) {
                        EquipmentInfoDTO infoRes = IterableUtils.first(resList);
                        if (StringUtils.isBlank(infoRes.getLocation())) {
                            return new DataStoreDTO<>(Constants.ZERO.longValue(), dataList);
                        }
                        processUnitId = infoRes.getLocation();
                    }
                }
            }

            //根据工序段Id进行筛选
            if (!StringUtils.isBlank(processUnitId)) {
                // Narrows to settings placed at the object's process unit. The OR group that
                // follows matches the object only as a whole item of the stored string. For object
                // p5, "q3,p5,p9" matches the middle pattern, "p5,p9" the start pattern, "q3,p5"
                // the end pattern and "p5" the whole value, and the ALL marker matches every
                // object. "p50,q1" matches none of these, because a comma or the end of the string
                // must follow the id.
                queryWrapper.lambda().eq(WarningPushSetting::getProcessUnitId, processUnitId);
            }

            //匹配全选或包含该监测对象的配置
            queryWrapper.lambda().and(wrapper -> wrapper.like(WarningPushSetting::getMonitorObjects, "," + monitorObjectInfo + ",")
                    .or().eq(WarningPushSetting::getMonitorObjects, MonitorObjectTypeEnum.ALL.getType())
                    .or().likeRight(WarningPushSetting::getMonitorObjects, monitorObjectInfo + ",")
                    .or().likeLeft(WarningPushSetting::getMonitorObjects, "," + monitorObjectInfo)
                    .or().eq(WarningPushSetting::getMonitorObjects, monitorObjectInfo)
            );
        }

        // page fills both the records and the total of the filtered query; the total is copied
        // even when there are no records.
        page(page, queryWrapper);
        dataStore.setTotal(page.getTotal());
        //填充返回结果
        if (CollectionUtil.isNotEmpty(page.getRecords())) {
            Map<String, String> roleMap = new HashMap<>(16);
            List<TenantRoleDTO> roleDTOList = umsManagerService.getRoleByTenantId(tenantId);
            if (CollectionUtil.isNotEmpty(roleDTOList)) {
                // Collectors.toMap without a merge function requires the role ids to be distinct.
                roleMap.putAll(roleDTOList.stream().collect(Collectors.toMap(TenantRoleDTO::getId, TenantRoleDTO::getName)));
            }
            // The three facility maps are loaded once per page, not once per row.
            Map<String, String> miningAreaMap = facilityService.getMiningAreaMap();
            Map<String, String> productLineMap = facilityService.getProductLineMap();
            Map<String, String> processUnitMap = facilityService.getProcessUnitMap();

            page.getRecords().forEach(i -> {
                WarningPushSettingPageRes res = new WarningPushSettingPageRes();
                BeanUtils.copyProperties(i, res);
                // Role names, location name, AI level lists and isAll are all set inside this
                // branch, so a row with blank role ids keeps only its copied properties.
                if (StringUtils.isNotBlank(i.getRoleIds())) {
                    List<String> roleIds = Arrays.asList(i.getRoleIds().split(","));
                    List<String> roleNames = new ArrayList<>();
                    roleIds.forEach(r -> {
                        // Role ids missing from the tenant map are skipped; if none resolve,
                        // roleNames stays unset.
                        if (!roleMap.isEmpty() && roleMap.containsKey(r)) {
                            roleNames.add(roleMap.get(r));
                        }
                    });
                    if (CollectionUtil.isNotEmpty(roleNames)) {
                        res.setRoleNames(String.join(",", roleNames));
                    }

                    // The name joins whichever of the mining area, production line and process
                    // unit names are found, in that order.
                    res.setProcessUnitName(getLocationName(res.getMiningAreaId(), res.getProductLineId(), res.getProcessUnitId(), miningAreaMap, productLineMap, processUnitMap));

                    //ai报警数据
                    res.setDingTalkAiWarningLevelList(AiWarningLevelEnum.toLevelList(i.getDingTalkAiWarningLevels()));
                    res.setSmsAiWarningLevelList(AiWarningLevelEnum.toLevelList(i.getSmsAiWarningLevels()));
                    // isAll just below is true when the stored string contains the ALL marker
                    // anywhere, not only when it equals it.
                    res.setMesAiWarningLevelList(AiWarningLevelEnum.toLevelList(i.getMesAiWarningLevels()));

                    //是否全选
                    res.setIsAll(!StringUtils.isBlank(i.getMonitorObjects()) && i.getMonitorObjects().contains(MonitorObjectTypeEnum.ALL.getType()));
                }
                dataList.add(res);
            });
            // Rows are attached only when the page has records.
            dataStore.setRows(dataList);
        }
        return dataStore;
    }

    /**
     * Each id is loaded and kept only if the row exists and belongs to the tenant, so unknown ids
     * and other tenants' ids are dropped without error. ofTenant is evaluated once for the whole
     * stream, so the facility list is fetched once, while each id still costs one getById.
     */
    @Override
    public Boolean deleteByIds(Set<Long> ids, String tenantId) {
        return removeByIds(ids.stream().map(this::getById).filter(ofTenant(tenantId)).map(WarningPushSetting::getId).collect(Collectors.toList()));
    }

    /**
     * Matches a stored setting placed at a mining area, production line or process unit of the
     * tenant, the levels the page and the push matching look it up by; a missing setting does not
     * match.
     */
    private Predicate<WarningPushSetting> ofTenant(String tenantId) {
        // The facility id set is built from a fresh getList call each time the predicate is
        // created. A setting matches when any one of its three level ids is in that set.
        Set<String> facilityIds = jcssManagerService.getList(tenantId, new FacilitySearchDTO()).stream().map(FacilityDTO::getId).collect(Collectors.toSet());
        return s -> s != null && (facilityIds.contains(s.getMiningAreaId()) || facilityIds.contains(s.getProductLineId()) || facilityIds.contains(s.getProcessUnitId()));
    }

    @Override
    public List<BaseSelDTO> queryMesVariable(Integer warningSource) {
        // The options come from WarningSourceEnum for the given source type; no query is made
        // here.
        return WarningSourceEnum.getVariablesByType(warningSource);
    }

    /**
     * Prefixes each name found for the three ids with "-" and appends them in area, line, unit
     * order, skipping ids that are blank or absent from their map. The result is then cut from
     * index Constants.PAGE_NUM. Returns null when no name was found.
     */
    private String getLocationName(String miningAreaId, String productionLineId, String location, Map<String, String> miningAreaMap, Map<String, String> productionLineMap, Map<String, String> processUnitMap) {
        StringBuilder sb = new StringBuilder();
        boolean flag = false;
        // The mining area id is checked with isNotBlank and the other two with isNotEmpty, so a
        // whitespace-only line or unit id is still looked up in its map.
        if (org.apache.commons.lang3.StringUtils.isNotBlank(miningAreaId) && miningAreaMap.containsKey(miningAreaId)) {
            sb.append("-").append(miningAreaMap.get(miningAreaId));
            flag = true;
        }
        if (org.apache.commons.lang3.StringUtils.isNotEmpty(productionLineId) && productionLineMap.containsKey(productionLineId)) {
            sb.append("-").append(productionLineMap.get(productionLineId));
            flag = true;
        }
        if (org.apache.commons.lang3.StringUtils.isNotEmpty(location) && processUnitMap.containsKey(location)) {
            sb.append("-").append(processUnitMap.get(location));
            flag = true;
        }
        if (flag) {
            return sb.substring(Constants.PAGE_NUM, sb.length());
        }
        return null;
    }

    /**
     * 配置联动校验数据，新增和编辑的校验是不一样的，编辑需要排除本身
     *
     * @param req
     */
    private void checkData(WarningPushSettingSaveRes req, Integer operate) {
        // A request whose isVideo equals 1 must name a channel; any other value, including null,
        // skips this check.
        if (Objects.equals(req.getIsVideo(), 1) && StringUtils.isBlank(req.getChannelNum())) {
            throw new UnifiedException("请选择关联视频");
        }
        // For equipment, monitor-data and offline sources, either isAll or at least one equipment
        // or instrument id is required; a null isAll counts as not selected.
        if (req.getWarningSource().equals(WarningSourceEnum.EQUIPMENT.getType()) || req.getWarningSource().equals(WarningSourceEnum.MONITOR_DATA.getType()) || req.getWarningSource().equals(WarningSourceEnum.OFFLINE.getType())) {
            //isAll !=true 且设备Id和仪器Id集合都为空时，监测对象不能为空
            boolean haveDeviceInfo = false;
            //选择的是全部
            if (req.getIsAll() != null && req.getIsAll()) {
                haveDeviceInfo = true;
            }
            //是否选择了指定的设备Id
            if (!haveDeviceInfo && !CollectionUtil.isEmpty(req.getMonitorEquipmentIdList())) {
                haveDeviceInfo = true;
            }
            //是否选择了指定的仪器Id
            if (!haveDeviceInfo && !CollectionUtil.isEmpty(req.getMonitorInstrumentIdList())) {
                haveDeviceInfo = true;
            }
            //如果设备未配置，则抛出异常
            if (!haveDeviceInfo) {
                throw new UnifiedException("设备不能为空！");
            }
        }
        // Monitor-data settings also need a monitor value warning level.
        if (req.getWarningSource().equals(WarningSourceEnum.MONITOR_DATA.getType())) {
            if (org.springframework.util.StringUtils.isEmpty(req.getMonitorValueWarningLevel())) {
                throw new UnifiedException("监测数值报警不能为空！");
            }
        }
        // Candidate conflicts share the request's warning source and process unit, plus its mining
        // area when one is given; a blank mining area leaves that column unfiltered.
        LambdaQueryWrapper<WarningPushSetting> queryWrapper = new LambdaQueryWrapper<>();
        queryWrapper.eq(WarningPushSetting::getWarningSource, req.getWarningSource());
        queryWrapper.eq(WarningPushSetting::getProcessUnitId, req.getProcessUnitId());
        //根据报警来源、工序段和矿区联合判断
        if (StringUtils.isNotBlank(req.getMiningAreaId())) {
            queryWrapper.eq(WarningPushSetting::getMiningAreaId, req.getMiningAreaId());
        }

        // Sources outside the three monitor ones, such as AI, allow only one setting per source
        // and place, so any other matching row is a conflict.
        if (!(req.getWarningSource().equals(WarningSourceEnum.EQUIPMENT.getType()) || req.getWarningSource().equals(WarningSourceEnum.MONITOR_DATA.getType()) || req.getWarningSource().equals(WarningSourceEnum.OFFLINE.getType()))) {
            //编辑时需要排除自身
            if (operate.equals(OperateEnum.UPDATE.getType())) {
                // On update the edited row is excluded so that saving it unchanged does not clash
                // with itself; on add nothing is excluded.
                queryWrapper.ne(WarningPushSetting::getId, req.getId());
            }
            long num = count(queryWrapper);
            if (num > Constants.ZERO) {
                throw new UnifiedException(UnifiedExceptionEnum.SOURCE_EXIST);
            }
        } else {
            //编辑时需要排除自身
            if (operate.equals(OperateEnum.UPDATE.getType())) {
                queryWrapper.ne(WarningPushSetting::getId, req.getId());
            }

            // For monitor sources, several settings may share a place as long as their monitored
            // objects do not overlap. The rules below run in order, and the first one that fails
            // throws.
            List<WarningPushSetting> settings = list(queryWrapper);
            if (CollectionUtil.isEmpty(settings)) {
                //查询为空--没有冲突
                return;
            }
            //存在已经配置的--如果全选开时，提示数据已经存在
            if (req.getIsAll() != null && req.getIsAll() && settings.size() > 0) {
                // A new all-objects setting conflicts with any existing setting at the same place.
                throw new UnifiedException("\u5b58\u5728\u91cd\u590d\u7684\u914d\u7f6e\u6570\u636e\uff0c\u8bf7\u68c0\u67e5\u914d\u7f6e\uff01");
            }
            if (req.getIsAll() != null && !req.getIsAll() && CollectionUtil.isEmpty(req.getMonitorEquipmentIdList()) && CollectionUtil.isEmpty(req.getMonitorInstrumentIdList())) {
                throw new UnifiedException("\u8bbe\u5907\u914d\u7f6e\u4e0d\u80fd\u4e3a\u7a7a\uff01");
            }
            //已存在全选配置时，不能再配置指定的监测对象
            if (settings.stream().anyMatch(k -> MonitorObjectTypeEnum.ALL.getType().equals(k.getMonitorObjects()))) {
                // An existing setting whose stored string equals the ALL marker already covers
                // every object, so any new setting there conflicts.
                throw new UnifiedException("\u5b58\u5728\u91cd\u590d\u7684\u914d\u7f6e\u6570\u636e\uff0c\u8bf7\u68c0\u67e5\u914d\u7f6e\uff01");
            }
            //循环遍历已经配置的监测对象
            if (!CollectionUtil.isEmpty(req.getMonitorEquipmentIdList())) {
                // An object conflicts when its prefix+id appears as an exact item in another
                // setting's list. Existing ALL settings are caught by the check above, not
                // here.
                req.getMonitorEquipmentIdList().forEach(t ->
                        settings.forEach(k -> {
                            //校验设备是否存在配置
                            final String p = MonitorObjectTypeEnum.EQUIPMENT.getType() + t;
                            // Splitting on commas makes the match exact: for p = "p5", a stored
                            // "p50,q3" does not conflict while "q3,p5" does. The first conflicting
                            // pair throws, which also ends both loops.
                            if (!StringUtils.isBlank(k.getMonitorObjects()) && Arrays.asList(k.getMonitorObjects().split(",")).contains(p)) {
                                throw new UnifiedException("\u5b58\u5728\u91cd\u590d\u7684\u914d\u7f6e\u6570\u636e\uff0c\u8bf7\u68c0\u67e5\u914d\u7f6e\uff01");
                            }
                        })
                );
            }

            //循环遍历已经配置的监测对象
            if (!CollectionUtil.isEmpty(req.getMonitorInstrumentIdList())) {
                // Instruments follow the same exact-item rule, using the instrument prefix.
                req.getMonitorInstrumentIdList().forEach(t ->
                        settings.forEach(k -> {
                            //校验仪器是否存在配置
                            final String p = MonitorObjectTypeEnum.INSTRUMENT.getType() + t;
                            if (!StringUtils.isBlank(k.getMonitorObjects()) && Arrays.asList(k.getMonitorObjects().split(",")).contains(p)) {
                                throw new UnifiedException("\u5b58\u5728\u91cd\u590d\u7684\u914d\u7f6e\u6570\u636e\uff0c\u8bf7\u68c0\u67e5\u914d\u7f6e\uff01");
                            }
                        })
                );
            }

        }

    }

    /**
     * Builds the picker for one process unit. Every object under the unit is listed, and an object
     * is marked selected when any setting with the same warning source and process unit already
     * uses it. The configured ids of all such settings are merged, so the marks show which objects
     * are taken across settings, not the choices of one setting.
     */
    @Override
    public WarningPushSettingMonitorDTO queryMonitorObjectConfig(Integer warningSource, String processUnitId) {
        WarningPushSettingMonitorDTO dto = new WarningPushSettingMonitorDTO();
        //1、根据工序段Id查询下面的全部设备Id、仪表Id
        Set<String> processUnitIdSet = new HashSet<>();
        processUnitIdSet.add(processUnitId);
        var equipmentListR = equipmentFeignClient.queryByProcessUnit(processUnitIdSet);
        // A null or empty response becomes an empty list, which later makes isAll true.
        List<com.valdanix.jinyuan.equipment.api.BaseSelDTO> equipmentList = !CollectionUtil.isEmpty(equipmentListR.getData()) ? equipmentListR.getData() : new ArrayList<>();

        //2、查询报警配置
        LambdaQueryWrapper<WarningPushSetting> queryWrapper = new LambdaQueryWrapper<>();
        //报警来源
        queryWrapper.eq(WarningPushSetting::getWarningSource, warningSource);
        //工序段
        queryWrapper.eq(WarningPushSetting::getProcessUnitId, processUnitId);

        // No tenant filter is applied to this query.
        List<WarningPushSetting> settings = baseMapper.selectList(queryWrapper);


        //处理是否回显isAll
        boolean isAll = false;
        List<Long> configuredDeviceIdList = new ArrayList<>();
        List<Long> configuredInstrumentIdList = new ArrayList<>();
        //已配置的数据全部拆开
        if (!CollectionUtil.isEmpty(settings)) {
            for (WarningPushSetting t : settings) {
                if (StringUtils.isBlank(t.getMonitorObjects())) {
                    continue;
                }
                String[] monitorObjectArr = t.getMonitorObjects().split(",");
                //循环拆分配置
                for (String item : monitorObjectArr) {
                    if (item.equals(MonitorObjectTypeEnum.ALL.getType())) {
                        // One ALL item in any matching setting marks every listed object as
                        // selected.
                        isAll = true;
                    }

                    if (item.startsWith(MonitorObjectTypeEnum.EQUIPMENT.getType())) {
                        //设备前缀开头，则取设备Id
                        configuredDeviceIdList.add(Long.valueOf(item.substring(1)));
                    }

                    if (item.startsWith(MonitorObjectTypeEnum.INSTRUMENT.getType())) {
                        //仪表前缀开头，则取仪表Id
                        configuredInstrumentIdList.add(Long.valueOf(item.substring(1)));
                    }
                }
            }
        }

        //创建返回数据
        List<MonitorObjectSelectedDTO> deviceListDTO = new ArrayList<>();
        List<MonitorObjectSelectedDTO> instrumentListDTO = new ArrayList<>();
        dto.setDeviceList(deviceListDTO);
        dto.setInstrumentList(instrumentListDTO);

        //根据配置的isAll重新设置是否Selected
        boolean haveNotSelected = false;
        for (com.valdanix.jinyuan.equipment.api.BaseSelDTO t : equipmentList) {
            MonitorObjectSelectedDTO monitorObjectSelectedDTO = new MonitorObjectSelectedDTO();
            monitorObjectSelectedDTO.setName(t.getName());
            monitorObjectSelectedDTO.setId(Long.valueOf(t.getId()));
            // Objects whose device type is not the equipment type go to the instrument list.
            if (t.getDeviceType().equals(OfflineTypeEnum.EQUIPMENT.getType())) {
                //设备
                monitorObjectSelectedDTO.setMonitorType(MonitorObjectTypeEnum.EQUIPMENT.getType());
                // Example: equipment 1 and 2, configured in two different settings, are both
                // selected, nothing is left unselected, and isAll becomes true below.
                if (!configuredDeviceIdList.contains(monitorObjectSelectedDTO.getId()) && !isAll) {
                    //设备id不在已配置的设备id集合中且未全选
                    monitorObjectSelectedDTO.setIsSelected(false);
                    haveNotSelected = true;
                } else {
                    monitorObjectSelectedDTO.setIsSelected(true);
                }

                deviceListDTO.add(monitorObjectSelectedDTO);
            } else {
                //仪表
                monitorObjectSelectedDTO.setMonitorType(MonitorObjectTypeEnum.INSTRUMENT.getType());
                if (!configuredInstrumentIdList.contains(monitorObjectSelectedDTO.getId()) && !isAll) {
                    //仪器id不在已配置的仪器id集合中且未全选
                    monitorObjectSelectedDTO.setIsSelected(false);
                    haveNotSelected = true;
                } else {
                    monitorObjectSelectedDTO.setIsSelected(true);
                }
                instrumentListDTO.add(monitorObjectSelectedDTO);
            }
        }
        // This also sets isAll when the process unit has no objects, since then nothing is left
        // unselected.
        if (!isAll && !haveNotSelected) {
            //没有选择isAll，但所有监测设备都已选上
            isAll = true;
        }
        dto.setIsAll(isAll);
        return dto;
    }

    /**
     * 查询推送配置关联的监测对象
     *
     * @param id
     * @return
     */
    @Override
    public List<MonitorObjectDTO> queryMonitorObject(Long id, String tenantId) {
        List<MonitorObjectDTO> dtos = new ArrayList<>();
        // Loaded directly through the mapper; the tenant check below also rejects a missing row,
        // because ofTenant fails on null.
        WarningPushSetting setting = baseMapper.selectById(id);
        // Returns null, not an empty list, when the setting is missing or not the tenant's, when
        // its process unit has no objects, or when its monitor object string is blank.
        if (!ofTenant(tenantId).test(setting)) {
            return null;
        }

        //1、查询工序段下的设备或仪表
        Set<String> processUnitIdSet = new HashSet<>();
        // Objects are read from the setting's own process unit, so stored ids of objects outside
        // it are never returned.
        processUnitIdSet.add(setting.getProcessUnitId());
        var equipmentListR = equipmentFeignClient.queryByProcessUnit(processUnitIdSet);
        List<com.valdanix.jinyuan.equipment.api.BaseSelDTO> equipmentList = !CollectionUtil.isEmpty(equipmentListR.getData()) ? equipmentListR.getData() : new ArrayList<>();

        if (equipmentList.size() == 0) {
            return null;
        }

        if (StringUtils.isBlank(setting.getMonitorObjects())) {
            return null;
        }

        //存在全量配置
        if (setting.getMonitorObjects().equals(MonitorObjectTypeEnum.ALL.getType())) {
            //查询所有的设备及仪表
            //2、设备报警查设备，监测数据报警查仪表
            if (setting.getWarningSource().equals(WarningSourceEnum.EQUIPMENT.getType())) {
                //设备
                equipmentList = equipmentList.stream().filter(t -> t.getDeviceType() != null && t.getDeviceType().equals(OfflineTypeEnum.EQUIPMENT.getType())).collect(Collectors.toList());
            } else if (setting.getWarningSource().equals(WarningSourceEnum.MONITOR_DATA.getType())) {
                //仪表
                equipmentList = equipmentList.stream().filter(t -> t.getDeviceType() != null && t.getDeviceType().equals(OfflineTypeEnum.INSTRUMENT.getType())).collect(Collectors.toList());
            }

            // For an all-objects setting, equipment sources list only equipment and monitor-data
            // sources list only instruments. Other sources, such as offline, keep every object of
            // the process unit.
            equipmentList.forEach(t -> {
                MonitorObjectDTO monitorObjectDTO1 = new MonitorObjectDTO();
                dtos.add(monitorObjectDTO1);
                monitorObjectDTO1.setId(Long.valueOf(t.getId()));
                monitorObjectDTO1.setCode(t.getCode());
                monitorObjectDTO1.setName(t.getName());
                // Any device type other than the equipment type is reported as an instrument.
                monitorObjectDTO1.setMonitorType(t.getDeviceType().equals(OfflineTypeEnum.EQUIPMENT.getType()) ? MonitorObjectTypeEnum.EQUIPMENT.getType() : MonitorObjectTypeEnum.INSTRUMENT.getType());
                monitorObjectDTO1.setMonitorTypeName(MonitorObjectTypeEnum.getNameByType(monitorObjectDTO1.getMonitorType()));
            });
            return dtos;
        } else {
            //查询指定id的设备或者仪表
            //2、按监测类型前缀+id建立映射
            Map<String, com.valdanix.jinyuan.equipment.api.BaseSelDTO> baseSelDTOMap = equipmentList.stream().collect(Collectors.toMap(t -> {
                // Keys use the same prefix-plus-id form as the stored string, so each stored item
                // can be looked up directly; on duplicate keys the first object is kept.
                String k;
                if (t.getDeviceType().equals(OfflineTypeEnum.EQUIPMENT.getType())) {
                    //设备前缀+id
                    k = MonitorObjectTypeEnum.EQUIPMENT.getType() + t.getId();
                } else {
                    //仪表前缀+id
                    k = MonitorObjectTypeEnum.INSTRUMENT.getType() + t.getId();
                }
                return k;
            }, t -> t, (t1, t2) -> t1));

            //已配置的数据全部拆开
            String[] monitorObjectArr = setting.getMonitorObjects().split(",");
            // Rows follow the order of the stored string, and items whose object is not under the
            // process unit are skipped. For example, stored "p5,q3" with only p5 under the unit
            // gives one row.
            for (String item : monitorObjectArr) {
                com.valdanix.jinyuan.equipment.api.BaseSelDTO baseSelDTO = baseSelDTOMap.get(item);
                if (baseSelDTO != null) {
                    //在工序段下才设置
                    MonitorObjectDTO monitorObjectDTO = new MonitorObjectDTO();
                    dtos.add(monitorObjectDTO);
                    monitorObjectDTO.setId(Long.valueOf(baseSelDTO.getId()));
                    monitorObjectDTO.setCode(baseSelDTO.getCode());
                    monitorObjectDTO.setName(baseSelDTO.getName());
                    monitorObjectDTO.setMonitorType(baseSelDTO.getDeviceType().equals(OfflineTypeEnum.EQUIPMENT.getType()) ? MonitorObjectTypeEnum.EQUIPMENT.getType() : MonitorObjectTypeEnum.INSTRUMENT.getType());
                    monitorObjectDTO.setMonitorTypeName(MonitorObjectTypeEnum.getNameByType(monitorObjectDTO.getMonitorType()));
                }
            }
        }
        // A specific-object setting whose items match nothing under the unit returns an empty
        // list, not null.
        return dtos;
    }

}
