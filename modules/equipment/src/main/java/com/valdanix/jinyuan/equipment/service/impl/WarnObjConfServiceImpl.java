/*
 * Manages configuration rows that mark equipment or instrument object codes whose warnings are
 * ignored, and keeps one Redis list per object type that mirrors those codes. The write methods
 * save, deleteByIds and confEnable first rebuild the matching Redis list through dealRedisData,
 * using the database codes plus or minus the codes being changed. Only after that do they write
 * the database, so a failed Redis update throws before any row changes. hasOtherEnabled keeps a
 * code in the list while another enabled row still covers it. pageList limits results to the
 * caller's mining areas by first finding matching equipment and instruments, and
 * queryFilterObjCodes serves the lists, filling Redis from the database when a key is absent.
 */
package com.valdanix.jinyuan.equipment.service.impl;

import cn.hutool.core.collection.CollUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.StringUtils;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.envcloud.framework.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.equipment.domain.Equipment;
import com.valdanix.jinyuan.equipment.domain.Instrument;
import com.valdanix.jinyuan.equipment.domain.WarnObjConf;
import com.valdanix.jinyuan.equipment.dto.request.WarnObjConfPageReq;
import com.valdanix.jinyuan.equipment.dto.request.WarnObjConfSaveReq;
import com.valdanix.jinyuan.equipment.dto.request.WarnObjConfUpdReq;
import com.valdanix.jinyuan.equipment.dto.response.WarnObjConfPageRes;
import com.valdanix.jinyuan.equipment.enums.CommonJudgeEnum;
import com.valdanix.jinyuan.equipment.enums.DeviceTypeEnum;
import com.valdanix.jinyuan.equipment.enums.EquipmentTypeEnum;
import com.valdanix.jinyuan.equipment.enums.InstrumentTypeEnum;
import com.valdanix.jinyuan.equipment.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.equipment.enums.WarningSourceEnum;
import com.valdanix.jinyuan.equipment.exception.UnifiedException;
import com.valdanix.jinyuan.equipment.mapper.WarnObjConfMapper;
import com.valdanix.jinyuan.equipment.service.EquipmentService;
import com.valdanix.jinyuan.equipment.service.FacilityService;
import com.valdanix.jinyuan.equipment.service.InstrumentService;
import com.valdanix.jinyuan.equipment.service.WarnObjConfService;
import com.valdanix.jinyuan.equipment.support.Constants;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.domain.Pageable;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Service;

/**
* <p>
* 报警忽略对象配置表 服务实现类
 * </p>
*/
@Service
public class WarnObjConfServiceImpl extends ServiceImpl<WarnObjConfMapper, WarnObjConf> implements WarnObjConfService {

    @Resource
    private FacilityService facilityService;
    @Resource
    private InstrumentService instrumentService;
    @Resource
    private EquipmentService equipmentService;
    @Resource
    private RedisTemplate<String, String> redisTemplate;
    /**
     * Tenant id passed to the facility lookups in assemblyData that turn mining area, production
     * line and process unit ids into names.
     */
    @Value("${UMS_TENANT_ID}")
    private String tenantId;
    private static final String FILTER_WARN_EQUIP_CODE = "FILTER_WARN_EQUIP_CODE"; //忽略报警设备id的 key
    private static final String FILTER_WARN_INSTRUMENT_CODE = "FILTER_INSTRUMENT_EQUIP_CODE"; //忽略报警仪表id的 key

    @Override
    public Boolean save(WarnObjConfSaveReq req, UserStaffDetailDTO userInfo) {

        // Validation runs before any row is built, so a duplicate rejects the whole request and
        // nothing reaches Redis or the database.
        List<WarnObjConf> saveList = new ArrayList<>();
        //数据校验
        validObj(req);
        //入库
        req.getObjectCodes().forEach(i -> saveList.add(WarnObjConf.builder()
                .primaryType(req.getPrimaryType())
                .minorType(req.getMinorType())
                .objectCode(i)
                .warnSource(req.getWarnSource())
                .enable(req.getIsEnable())
                .creator(userInfo.getStaffName())
                .build()));
        //添加设备报警忽略redis数据
        if (req.getIsEnable().equals(CommonJudgeEnum.YES.getType()) && !dealRedisData(req.getPrimaryType(), req.getObjectCodes(), CommonJudgeEnum.YES.getType())) {
            throw new UnifiedException(UnifiedExceptionEnum.UPD_REDIS_FAIL);
        }

        return super.saveBatch(saveList);
    }

    @Override
    public DataStoreDTO<WarnObjConfPageRes> pageList(Pageable pageable, WarnObjConfPageReq req, UserStaffDetailDTO userInfo) {

        QueryWrapper<WarnObjConf> queryWrapper = new QueryWrapper<>();
        QueryWrapper<Equipment> equipmentQueryWrapper = new QueryWrapper<>();
        QueryWrapper<Instrument> instrumentQueryWrapper = new QueryWrapper<>();
        // Pageable counts pages from 0 while the MyBatis-Plus Page counts from 1, hence the +1.
        Page<WarnObjConf> page = new Page<>(pageable.getPageNumber() + 1, pageable.getPageSize());
        List<WarnObjConfPageRes> dataList = new ArrayList<>();
        //获取当前登录人的部门的作业区id
        List<String> miningAreas = facilityService.getMiningAreaIdsByUserId(userInfo.getId());
        // A caller with no mining areas sees nothing, and this also avoids building an IN clause
        // over an empty list.
        if (CollUtil.isEmpty(miningAreas)) {
            return new DataStoreDTO<>(0L, new ArrayList<>());
        }
        if (StringUtils.isNotBlank(req.getMiningAreaId())) {
            //判断作业区是否是部门作业区下面的
            if (!miningAreas.contains(req.getMiningAreaId())) {
                return new DataStoreDTO<>(0L, new ArrayList<>());
            }
            equipmentQueryWrapper.lambda().eq(Equipment::getMiningAreaId, req.getMiningAreaId());
            instrumentQueryWrapper.lambda().eq(Instrument::getMiningAreaId, req.getMiningAreaId());
        } else {
            equipmentQueryWrapper.lambda().in(Equipment::getMiningAreaId, miningAreas);
            instrumentQueryWrapper.lambda().in(Instrument::getMiningAreaId, miningAreas);
        }
        if (StringUtils.isNotBlank(req.getProductLineId())) {
            equipmentQueryWrapper.lambda().eq(Equipment::getProductionLineId, req.getProductLineId());
            instrumentQueryWrapper.lambda().eq(Instrument::getProductionLineId, req.getProductLineId());
        }
        if (StringUtils.isNotBlank(req.getProcessUnitId())) {
            // The process unit filter is matched against the location column of both equipment and
            // instruments.
            equipmentQueryWrapper.lambda().eq(Equipment::getLocation, req.getProcessUnitId());
            instrumentQueryWrapper.lambda().eq(Instrument::getLocation, req.getProcessUnitId());
        }
        if (StringUtils.isNotBlank(req.getKeywords())) {
            // The keyword ORs are wrapped in and(...) so the OR stays inside brackets and cannot
            // bypass the area, line and unit filters.
            equipmentQueryWrapper.lambda().and(l -> l.like(Equipment::getCode, req.getKeywords()).or().like(Equipment::getName, req.getKeywords()));
            instrumentQueryWrapper.lambda().and(l -> l.like(Instrument::getCode, req.getKeywords()).or().like(Instrument::getName, req.getKeywords()));
        }
        List<Instrument> instruments = instrumentService.list(instrumentQueryWrapper);
        List<Equipment> equipments = equipmentService.list(equipmentQueryWrapper);

        //查询条件对象编号获取
        Set<String> objectCodes = new HashSet<>();
        // When codes repeat, the merge function keeps the first entity, so toMap does not throw on
        // duplicates.
        Map<String, Equipment> equipmentMap = equipments.stream().collect(Collectors.toMap(Equipment::getCode, Function.identity(), (e1, e2) -> e1));
        Map<String, Instrument> instrumentMap = instruments.stream().collect(Collectors.toMap(Instrument::getCode, Function.identity(), (e1, e2) -> e1));
        objectCodes.addAll(equipmentMap.keySet());
        objectCodes.addAll(instrumentMap.keySet());
        // If no equipment or instrument matches, the method returns early, which also keeps the IN
        // on object codes from being empty.
        if (CollUtil.isEmpty(objectCodes)) {
            return new DataStoreDTO<>(0L, new ArrayList<>());
        }

        //查询配置表数据
        queryWrapper.lambda().in(WarnObjConf::getObjectCode, objectCodes);
        if (Objects.nonNull(req.getPrimaryType())) {
            queryWrapper.lambda().eq(WarnObjConf::getPrimaryType, req.getPrimaryType());
        }
        if (Objects.nonNull(req.getMinorType())) {
            queryWrapper.lambda().eq(WarnObjConf::getMinorType, req.getMinorType());
        }
        if (Objects.nonNull(req.getWarnSource())) {
            queryWrapper.lambda().eq(WarnObjConf::getWarnSource, req.getWarnSource());
        }
        queryWrapper.lambda().orderByDesc(WarnObjConf::getCreateTime);
        // this.page fills both the records and the total count of the page.
        this.page(page, queryWrapper);

        if (CollUtil.isNotEmpty(page.getRecords())) {
            //组装数据
            assemblyData(page.getRecords(), dataList, equipmentMap, instrumentMap);
        }

        // The total counts every matching config row, but assemblyData can drop records, so
        // dataList can be shorter than the page size suggests.
        return new DataStoreDTO<>(page.getTotal(), dataList);
    }

    @Override
    public Boolean deleteByIds(Set<Long> ids) {

        // Ids that match no row are ignored here; the method only fails when none of them exist.
        List<WarnObjConf> list = super.list(Wrappers.<WarnObjConf>lambdaQuery().in(WarnObjConf::getId, ids));
        if (CollUtil.isEmpty(list)) {
            throw new UnifiedException(UnifiedExceptionEnum.DATA_EMPTY);
        }

        //处理设备忽略redis数据
        List<Integer> primaryTypes = list.stream().map(WarnObjConf::getPrimaryType).collect(Collectors.toList());
        // primaryTypes is not deduplicated, so a type shared by several deleted rows rebuilds its
        // list once for each such row, and every pass gives the same result because the database
        // has not changed yet.
        primaryTypes.forEach(i -> {
            // For each type, a code is taken out of Redis only if no enabled row outside the
            // deleted ids still covers it. For example, deleting id 3 for code E1 while id 5 is
            // enabled for E1 keeps E1 in the list.
            if (!dealRedisData(i, list.stream().filter(e -> e.getPrimaryType().equals(i)).map(WarnObjConf::getObjectCode).filter(c -> !hasOtherEnabled(i, c, ids)).collect(Collectors.toList()), CommonJudgeEnum.NO.getType())) {
                throw new UnifiedException(UnifiedExceptionEnum.UPD_REDIS_FAIL);
            }
        });

        // Rows are removed only after every Redis rebuild has succeeded, because a failed rebuild
        // throws first.
        return super.removeByIds(ids);
    }

    @Override
    public Boolean confEnable(WarnObjConfUpdReq req) {

        WarnObjConf dto = super.getById(req.getId());
        if (Objects.isNull(dto)) {
            throw new UnifiedException(UnifiedExceptionEnum.DATA_EMPTY);
        }

        // Setting the state a row already has is a no-op that touches neither Redis nor the
        // database.
        if (dto.getEnable().equals(req.getIsEnable())) {
            return true;
        }

        dto.setEnable(req.getIsEnable());
        dto.setUpdateTime(LocalDateTime.now());

        //设备忽略redis数据处理
        List<String> changedCodes = hasOtherEnabled(dto.getPrimaryType(), dto.getObjectCode(), Collections.singleton(dto.getId())) ? new ArrayList<>() : new ArrayList<>(Collections.singletonList(dto.getObjectCode()));
        if (!dealRedisData(dto.getPrimaryType(), changedCodes, req.getIsEnable())) {
            throw new UnifiedException(UnifiedExceptionEnum.UPD_REDIS_FAIL);
        }
        return super.updateById(dto);
    }

    @Override
    public List<String> queryFilterObjCodes(Integer deviceType) {
        List<String> codes = new ArrayList<>();
        // Any deviceType other than the equipment type reads the instrument key.
        String key = deviceType.equals(DeviceTypeEnum.EQUIPMENT.getType()) ? FILTER_WARN_EQUIP_CODE : FILTER_WARN_INSTRUMENT_CODE;
        if (redisTemplate.hasKey(key)) {
            codes.addAll(redisTemplate.opsForList().range(key, 0, -1));
        } else {
            // On a cache miss the list comes from the database and is written to Redis only when
            // it is not empty, so an empty result goes back to the database on every call.
            codes.addAll(baseMapper.queryObjCodeByPriType(deviceType));
            if(CollUtil.isNotEmpty(codes)){
                redisTemplate.opsForList().rightPushAll(key, codes);
            }
        }
        return codes;
    }


    /**
     * Builds one response per config row, adding type and warning-source names, the object's name
     * and a location path. Rows whose type is neither equipment nor instrument, or whose code is
     * missing from that type's map, are skipped.
     */
    private void assemblyData(List<WarnObjConf> records, List<WarnObjConfPageRes> dataList, Map<String, Equipment> equipmentMap, Map<String, Instrument> instrumentMap) {

        // The three name maps are loaded once for the whole page, not once per record.
        Map<String, String> miningAreaMap = facilityService.getMiningAreaMap(tenantId);
        Map<String, String> productLineMap = facilityService.getProductLineMap(tenantId);
        Map<String, String> processUnitMap = facilityService.getProcessUnitMap(tenantId);

        records.forEach(i -> {
            WarnObjConfPageRes res = new WarnObjConfPageRes();
            BeanUtils.copyProperties(i, res);
            res.setPrimaryTypeName(DeviceTypeEnum.getNameByType(i.getPrimaryType()));
            res.setWarnSourceName(WarningSourceEnum.getNameByType(i.getWarnSource()));
            if (i.getPrimaryType().equals(DeviceTypeEnum.EQUIPMENT.getType())) {
                if (equipmentMap.containsKey(i.getObjectCode())) {
                    res.setMinorTypeName(EquipmentTypeEnum.getNameByType(i.getMinorType()));
                    res.setLocation(populateLocation(equipmentMap.get(i.getObjectCode()).getMiningAreaId(), equipmentMap.get(i.getObjectCode()).getProductionLineId(), equipmentMap.get(i.getObjectCode()).getLocation(), miningAreaMap, productLineMap, processUnitMap));
                    res.setObjectName(equipmentMap.get(i.getObjectCode()).getName());
                    dataList.add(res);
                }
            } else if (i.getPrimaryType().equals(DeviceTypeEnum.INSTRUMENT.getType())) {
                if (instrumentMap.containsKey(i.getObjectCode())) {
                    res.setMinorTypeName(InstrumentTypeEnum.getTypeNameByType(i.getMinorType()));
                    BeanUtils.copyProperties(i, res);
                    res.setLocation(populateLocation(instrumentMap.get(i.getObjectCode()).getMiningAreaId(), instrumentMap.get(i.getObjectCode()).getProductionLineId(), instrumentMap.get(i.getObjectCode()).getLocation(), miningAreaMap, productLineMap, processUnitMap));
                    res.setObjectName(instrumentMap.get(i.getObjectCode()).getName());
                    dataList.add(res);
                }
            }
        });

    }



    /**
     * Joins the names of the mining area, production line and process unit, each prefixed with
     * "-". Ids that are blank or have no name in their map are skipped, so no empty segments
     * appear. For example, an area named North with no line or unit gives the builder "-North".
     */
    private String populateLocation(String miningAreaId, String productLineId, String processUnitId, Map<String, String> miningAreaMap, Map<String, String> productLineMap, Map<String, String> processUnitMap) {
        String location = "";
        StringBuilder sb = new StringBuilder();
        boolean flag = false;
        if(StringUtils.isNotBlank(miningAreaId) && miningAreaMap.containsKey(miningAreaId)){
            sb.append("-").append(miningAreaMap.get(miningAreaId));
            flag = true;
        }
        if(StringUtils.isNotBlank(productLineId) && productLineMap.containsKey(productLineId)){
            sb.append("-").append(productLineMap.get(productLineId));
            flag = true;
        }
        if(StringUtils.isNotBlank(processUnitId) && processUnitMap.containsKey(processUnitId)){
            sb.append("-").append(processUnitMap.get(processUnitId));
            flag = true;
        }
        // flag is false only when no segment was added, and then the result is the empty string.
        if(flag){
            // The result is cut starting at the Constants.PAGE_NUM offset, which falls inside the
            // leading separator.
            location = sb.substring(Constants.PAGE_NUM.intValue(), sb.length());
        }
        return location;
    }



    /**
     * Returns true when some enabled row with the same type and code exists outside excludeIds,
     * meaning the code must stay in the Redis list even after the excluded rows change.
     */
    private boolean hasOtherEnabled(Integer primaryType, String objectCode, Set<Long> excludeIds) {
        return super.count(Wrappers.<WarnObjConf>lambdaQuery()
                .eq(WarnObjConf::getPrimaryType, primaryType)
                .eq(WarnObjConf::getObjectCode, objectCode)
                .eq(WarnObjConf::getEnable, CommonJudgeEnum.YES.getType())
                .notIn(WarnObjConf::getId, excludeIds)) > 0;
    }

    private void validObj(WarnObjConfSaveReq req) {

        LambdaQueryWrapper<WarnObjConf> queryWrapper = new LambdaQueryWrapper<>();
        // The duplicate check ignores primaryType and enable state, so even a disabled row with
        // the same code, minor type and warning source blocks the save.
        queryWrapper.in(WarnObjConf::getObjectCode, req.getObjectCodes())
                .eq(WarnObjConf::getMinorType, req.getMinorType())
                .eq(WarnObjConf::getWarnSource, req.getWarnSource());
        long num = super.count(queryWrapper);
        if (num > 0) {
            throw new UnifiedException(UnifiedExceptionEnum.DATA_EXISR);
        }
    }


    /**
     * Replaces the type's Redis list with the database codes from queryObjCodeByPriType, either
     * plus filterObjCodes when enabling or minus them when disabling. Callers run it before their
     * own database write. For example, when disabling with database codes ["E1","E2"] and filter
     * ["E2"], the list becomes ["E1"].
     */
    private boolean dealRedisData(int primaryType, List<String> filterObjCodes, int isEnable) {
        String key = primaryType == DeviceTypeEnum.EQUIPMENT.getType() ? FILTER_WARN_EQUIP_CODE : FILTER_WARN_INSTRUMENT_CODE;
        List<String> objCodes = new ArrayList<>();
        List<String> codes = baseMapper.queryObjCodeByPriType(primaryType);
        if (isEnable == CommonJudgeEnum.YES.getType()) {
            // Appending can repeat a code that the database already returned, because nothing
            // removes duplicates.
            codes.addAll(filterObjCodes);
            objCodes.addAll(codes);
        } else { //数据库存在的要删除
            // Filters against the database list as it was before removal; callers pass only codes
            // that have no other enabled row.
            objCodes.addAll(codes.stream().filter(e -> !filterObjCodes.contains(e)).collect(Collectors.toList()));
        }
        // With nothing left to list, the key is deleted, so queryFilterObjCodes reloads it from
        // the database on its next call.
        if(CollUtil.isEmpty(objCodes)){
            if(redisTemplate.hasKey(key)){
                return redisTemplate.delete(key);
            } else {
                return true;
            }
        }
        // The old list is deleted before the push so that the list is fully replaced instead of
        // appended to.
        if (redisTemplate.hasKey(key)) {
            if(redisTemplate.delete(key)){ //先删除
                return redisTemplate.opsForList().rightPushAll(key, objCodes) > 0;
            }
        } else {
            return redisTemplate.opsForList().rightPushAll(key, objCodes) > 0;
        }
        return true;
    }

}
