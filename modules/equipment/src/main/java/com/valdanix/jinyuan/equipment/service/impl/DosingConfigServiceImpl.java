/*
 * Manages the dosing configuration of each production line: one DosingConfig row per line, plus
 * the water processing units stored under the same line id, whose instrument and error-status
 * settings are kept as JSON text. Save and update first run checkParam (uniqueness, switch rules,
 * completeness and duplicate checks), then write the config and rebuild every unit of the line
 * from the request. Reads join in mining area and production line names from FacilityService, and
 * the detail view parses the stored JSON back into per-type instrument lists. The model switch and
 * the intelligent control switch follow fixed rules (intelligent control needs the model on, and
 * closing the model closes it too), and each real change writes a DosingLog entry.
 */
package com.valdanix.jinyuan.equipment.service.impl;

import cn.hutool.core.collection.CollUtil;

import com.alibaba.fastjson.JSONArray;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.StringUtils;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.envcloud.framework.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.equipment.api.DosingConfDetailDTO;
import com.valdanix.jinyuan.equipment.api.WaterProcessingUnitDetailDTO;
import com.valdanix.jinyuan.equipment.domain.DosingConfig;
import com.valdanix.jinyuan.equipment.domain.DosingLog;
import com.valdanix.jinyuan.equipment.domain.FrequencyFlowRelate;
import com.valdanix.jinyuan.equipment.domain.OffsetDirectionConf;
import com.valdanix.jinyuan.equipment.domain.WaterProcessingUnit;
import com.valdanix.jinyuan.equipment.dto.request.ChangeSwitchReq;
import com.valdanix.jinyuan.equipment.dto.request.DosingConfPageReq;
import com.valdanix.jinyuan.equipment.dto.request.DosingConfigSaveReq;
import com.valdanix.jinyuan.equipment.dto.request.ErrorStatusSaveReq;
import com.valdanix.jinyuan.equipment.dto.request.InstrumentConfSaveReq;
import com.valdanix.jinyuan.equipment.dto.request.ProductLineStatusSaveReq;
import com.valdanix.jinyuan.equipment.dto.request.WaterProcessingUnitSaveReq;
import com.valdanix.jinyuan.equipment.dto.response.DosingConfStatusRes;
import com.valdanix.jinyuan.equipment.dto.response.DosingConfigDetailRes;
import com.valdanix.jinyuan.equipment.dto.response.DosingConfigPageRes;
import com.valdanix.jinyuan.equipment.dto.response.DosingInstrumentDTO;
import com.valdanix.jinyuan.equipment.dto.response.InstrumentConfDataRes;
import com.valdanix.jinyuan.equipment.dto.response.ProcessingUnitModelConfRes;
import com.valdanix.jinyuan.equipment.dto.response.ProcessingUnitModelListRes;
import com.valdanix.jinyuan.equipment.dto.response.SceneDataListDTO;
import com.valdanix.jinyuan.equipment.enums.CommonJudgeEnum;
import com.valdanix.jinyuan.equipment.enums.DosingOperateEnum;
import com.valdanix.jinyuan.equipment.enums.FunctionTypeEnum;
import com.valdanix.jinyuan.equipment.enums.OperateEnum;
import com.valdanix.jinyuan.equipment.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.equipment.exception.UnifiedException;
import com.valdanix.jinyuan.equipment.mapper.DosingConfigMapper;
import com.valdanix.jinyuan.equipment.service.DosingConfigService;
import com.valdanix.jinyuan.equipment.service.DosingLogService;
import com.valdanix.jinyuan.equipment.service.FacilityService;
import com.valdanix.jinyuan.equipment.service.FrequencyFlowRelateService;
import com.valdanix.jinyuan.equipment.service.OffsetDirectionConfService;
import com.valdanix.jinyuan.equipment.service.WaterProcessingUnitService;
import com.valdanix.jinyuan.equipment.support.Constants;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections4.IterableUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Spring service on top of MyBatis-Plus ServiceImpl, so save, getById, count, list, page, remove
 * and updateBatchById act on the DosingConfig table through DosingConfigMapper.
 */
@Service
public class DosingConfigServiceImpl extends ServiceImpl<DosingConfigMapper,DosingConfig> implements DosingConfigService {

    @Resource
    private WaterProcessingUnitService waterProcessingUnitService;

    @Resource
    private FrequencyFlowRelateService frequencyFlowRelateService;

    @Resource
    private OffsetDirectionConfService offsetDirectionConfService;

    @Resource
    private FacilityService facilityService;

    @Resource
    private DosingLogService dosingLogService;

    /**
     * Tenant id passed to FacilityService to load the id-to-name maps for mining areas and
     * production lines in pageList and queryConfMiningArea.
     */
    @Value("${UMS_TENANT_ID}")
    private String tenantId;

    /**
     * Runs in one transaction that rolls back on any exception, so a failed unit batch insert also
     * undoes the config insert.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public Boolean save(DosingConfigSaveReq req) {
        // Validation runs in ADD mode before anything is written, so a new config may not start
        // with the model or intelligent control switched on.
        checkParam(req, OperateEnum.ADD,req.getProductLineId());
        DosingConfig dto = new DosingConfig();
        BeanUtils.copyProperties(req,dto);
        if (save(dto)){
            // The units are built from the request, each carrying its instrument and error-status
            // lists as JSON strings; the result of this batch insert becomes the method's result.
            return waterProcessingUnitService.saveBatch(assemblyData(req));
        }
        return false;
    }

    /**
     * Replaces the whole unit set of the production line: it loads the old units, deletes them,
     * inserts the ones from the request, then removes frequency-flow relations for the pump codes
     * that getDelPumpCodes returns.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public Boolean update(DosingConfigSaveReq req) {
        // The id is needed both to load the row and to leave it out of the uniqueness check in
        // UPDATE mode.
        if (Objects.isNull(req.getId())) {
            throw new UnifiedException(UnifiedExceptionEnum.ID_NOT_NULL);
        }
        DosingConfig dto = getById(req.getId());
        if (Objects.isNull(dto)){
            throw new UnifiedException(UnifiedExceptionEnum.DATA_EMPTY);
        }
        // UPDATE mode lets the config keep its own line and checks the switch rules against the
        // units already stored for req.getProductLineId().
        checkParam(req, OperateEnum.UPDATE,req.getProductLineId());
        // Spring BeanUtils copies every matching property onto the loaded entity, null values
        // included, so the request fully decides the stored fields.
        BeanUtils.copyProperties(req,dto);
        //查出数据库已存在的水处理数据
        if (updateById(dto)){
            // The old units are read before the delete because getDelPumpCodes compares their pump
            // codes with those in the request.
            List<WaterProcessingUnit> processingUnits = waterProcessingUnitService.list(Wrappers.<WaterProcessingUnit>lambdaQuery()
                    .eq(WaterProcessingUnit::getProductLineId, req.getProductLineId()));
            // remove reports false when it deletes nothing, so the isEmpty check lets a line that
            // had no units still go on to the insert.
            if (waterProcessingUnitService.remove(Wrappers.<WaterProcessingUnit>lambdaQuery()
                    .eq(WaterProcessingUnit::getProductLineId, req.getProductLineId())) || CollUtil.isEmpty(processingUnits)){
                if (waterProcessingUnitService.saveBatch(assemblyData(req))){
                    // Holds the dosing pump codes that are in the request but in none of the old
                    // units; with old {P1,P2} and new {P2,P3} the set is {P3}, and only P3's
                    // relations on this line are removed.
                    Set<String> delPumpCodes = getDelPumpCodes(processingUnits,req.getWaterProcessingUnitData());
                    if (CollUtil.isNotEmpty(delPumpCodes)){
                        return frequencyFlowRelateService.remove(Wrappers.<FrequencyFlowRelate>lambdaQuery()
                                .eq(FrequencyFlowRelate::getProductLineId,req.getProductLineId())
                                .in(FrequencyFlowRelate::getDosagePumpCode,delPumpCodes));
                    }

                }else {
                    return false;
                }
            }else {
                return false;
            }
        }
        // Reached when the rebuild finished and there were no pump codes to clear.
        return true;
    }

    /**
     * Deletes everything tied to the given production lines in one transaction, children first:
     * frequency-flow relations, offset direction settings, water processing units, then the
     * configs. The result is that of the last remove.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public Boolean deleteByProductLine(Set<String> productLineIds) {
        // An empty or null set is rejected with ID_NOT_NULL rather than deleting nothing.
        if (CollUtil.isNotEmpty(productLineIds)){
            //统计模型开启的产线数量
            long num = count(Wrappers.<DosingConfig>lambdaQuery()
                    .in(DosingConfig::getProductLineId,productLineIds)
                    .eq(DosingConfig::getModelStatus,CommonJudgeEnum.YES.getType()));
            // If any of the lines has its model switched on, the whole batch is refused before any
            // row is deleted.
            if (num > Constants.ZERO){
                throw new UnifiedException(UnifiedExceptionEnum.DEL_FAIL);
            }
            //删除频率和流速的关联配置
            frequencyFlowRelateService.remove(Wrappers.<FrequencyFlowRelate>lambdaQuery().in(FrequencyFlowRelate::getProductLineId,productLineIds));
            //删除产线下的偏移方向配置
            offsetDirectionConfService.remove(Wrappers.<OffsetDirectionConf>lambdaQuery().in(OffsetDirectionConf::getProductLineId,productLineIds));
            //删除产线下的水处理
            waterProcessingUnitService.remove(Wrappers.<WaterProcessingUnit>lambdaQuery().in(WaterProcessingUnit::getProductLineId,productLineIds));
            //删除药线配置
            return remove(Wrappers.<DosingConfig>lambdaQuery().in(DosingConfig::getProductLineId,productLineIds));
        }else {
            throw new UnifiedException(UnifiedExceptionEnum.ID_NOT_NULL);
        }
    }

    /**
     * Pages configs limited to the mining areas the user may see, narrowed by the optional area,
     * line and model status filters, and fills in names from the tenant maps.
     */
    @Override
    public DataStoreDTO<DosingConfigPageRes> pageList(Pageable pageable, DosingConfPageReq req, UserStaffDetailDTO userInfo) {
        List<DosingConfigPageRes> dataList = new ArrayList<>();
        // Spring's Pageable counts pages from 0 and MyBatis-Plus Page counts from 1, so page 0
        // with size 10 becomes Page(1, 10).
        Page<DosingConfig> page = new Page<>(pageable.getPageNumber() + 1, pageable.getPageSize());
        QueryWrapper<DosingConfig> queryWrapper = new QueryWrapper<>();
        List<String> miningAreaList = facilityService.getMiningAreaIdsByUserId(userInfo.getId());
        // A user with no mining areas gets total 0 and an empty list without a database query.
        if (CollUtil.isEmpty(miningAreaList)){
            return new DataStoreDTO<>(0L,dataList) ;
        }
        // This in-clause always applies, and the optional filters below are added with AND; so a
        // requested mining area that is not in the user's list returns nothing.
        queryWrapper.lambda().in(DosingConfig::getMiningAreaId,miningAreaList);
        if (StringUtils.isNotBlank(req.getMiningAreaId())){
            queryWrapper.lambda().eq(DosingConfig::getMiningAreaId,req.getMiningAreaId());
        }
        if (StringUtils.isNotBlank(req.getProductLineId())){
            queryWrapper.lambda().eq(DosingConfig::getProductLineId,req.getProductLineId());
        }
        if (Objects.nonNull(req.getModelStatus())){
            queryWrapper.lambda().eq(DosingConfig::getModelStatus,req.getModelStatus());
        }
        // page fills in both the records and the total count on the same Page object.
        page(page,queryWrapper);
        if (CollUtil.isNotEmpty(page.getRecords())){
            // The two name maps are loaded once per page and only when there are records to label.
            Map<String,String> miningAreaMap = facilityService.getMiningAreaMap(tenantId);
            Map<String,String> productLineMap = facilityService.getProductLineMap(tenantId);
            page.getRecords().forEach(i -> {
                DosingConfigPageRes res = new DosingConfigPageRes();
                BeanUtils.copyProperties(i,res);
                // An id missing from the map leaves its name null in the response.
                if (!miningAreaMap.isEmpty() && miningAreaMap.containsKey(i.getMiningAreaId())){
                    res.setMiningAreaName(miningAreaMap.get(i.getMiningAreaId()));
                }
                if (!productLineMap.isEmpty() && productLineMap.containsKey(i.getProductLineId())){
                    res.setProductLineName(productLineMap.get(i.getProductLineId()));
                }
                dataList.add(res);
            });
        }
        return new DataStoreDTO<>(page.getTotal(),dataList);
    }

    /**
     * Builds the full view of one config: basic info with area and line names, then three lists
     * filled from its line's water processing units.
     */
    @Override
    public DosingConfigDetailRes detail(Long id) {
        DosingConfigPageRes basicInfoRes = new DosingConfigPageRes();
        List<SceneDataListDTO> sceneDataList = new ArrayList<>();
        List<ProcessingUnitModelListRes> modelDataList = new ArrayList<>();
        List<ProcessingUnitModelConfRes> modelConfDataList = new ArrayList<>();
        DosingConfig config = getById(id);
        if (Objects.isNull(config)){
            // An unknown id throws DATA_EMPTY instead of returning an empty result.
            throw new UnifiedException(UnifiedExceptionEnum.DATA_EMPTY);
        }
        //获取投药线基础信息
        BeanUtils.copyProperties(config,basicInfoRes);
        basicInfoRes.setMiningAreaName(facilityService.getMiningAreaNameById(config.getMiningAreaId()));
        basicInfoRes.setProductLineName(facilityService.getProductLineNameById(config.getProductLineId()));
        //获取投药线下水处理信息
        List<WaterProcessingUnit> list = waterProcessingUnitService.list(Wrappers.<WaterProcessingUnit>lambdaQuery().eq(WaterProcessingUnit::getProductLineId,config.getProductLineId()));
        // The three lists are filled in place by loadInstrumentData; with no units they stay
        // empty.
        loadInstrumentData(list,sceneDataList,modelDataList,modelConfDataList);
        return DosingConfigDetailRes.builder()
                .info(basicInfoRes)
                .sceneDataList(sceneDataList)
                .modelDataList(modelDataList)
                .modelConfDataList(modelConfDataList)
                .build();
    }

    /**
     * Checks run in order: the line has a config, all its dosing pumps are configured, and its
     * pumps are enabled; only then is the switch compared and changed.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public Boolean updModelStatus(ChangeSwitchReq req, UserStaffDetailDTO detailDTO) {
        //查询组态数据 判断是否存在
        DosingConfig dto = getOne(Wrappers.<DosingConfig>lambdaQuery().eq(DosingConfig::getProductLineId,req.getProductLineId()));
        if (Objects.isNull(dto)){
            throw new UnifiedException(UnifiedExceptionEnum.DATA_EMPTY);
        }
        //查看是否配置所有投药泵关联关系
        List<String> productLineIds = new ArrayList<>();
        productLineIds.add(req.getProductLineId());
        //没有配置所有投药泵无法编辑模型状态和智能变频
        ifConfDosagePump(productLineIds);
        //判断投药泵是否启用
        if (!waterProcessingUnitService.ifPumpEnable(req.getProductLineId())){
            throw new UnifiedException(UnifiedExceptionEnum.PUMP_UNENABLE);
        }
        //判断传入值是否有变化
        if (!req.getSwitchStatus().equals(dto.getModelStatus())){
            dto.setModelStatus(req.getSwitchStatus());
            //如果是关闭模型则关闭智能变频
            if (req.getSwitchStatus().equals(CommonJudgeEnum.NO.getType())){
                dto.setIntelligentControl(CommonJudgeEnum.NO.getType());
            }
            //新增日志
            if (StringUtils.isBlank(req.getExecutionReason())){
                throw new UnifiedException(UnifiedExceptionEnum.REASON_NOT_NULL);
            }
            String productLineName = facilityService.getProductLineNameById(req.getProductLineId());
            // Switch value YES logs MODEL_STATUS_OPEN; any other value logs MODEL_STATUS_CLOSE.
            saveDosingLog(productLineName,req.getSwitchStatus().equals(CommonJudgeEnum.YES.getType())? DosingOperateEnum.MODEL_STATUS_OPEN : DosingOperateEnum.MODEL_STATUS_CLOSE,
                    req.getExecutionReason(),detailDTO,dto.getMiningAreaId(), dto.getProductLineId());
            // The log and the config update share the transaction, so a thrown exception undoes
            // both.
            return updateById(dto);
        }
        return true;
    }

    /**
     * Changes intelligent control for a line; unlike updModelStatus it needs a reason even when
     * the value does not change, and it does not check that all pumps are configured.
     */
    @Override
    public Boolean updIntelligentControl(ChangeSwitchReq req, UserStaffDetailDTO detailDTO) {
        if (StringUtils.isBlank(req.getExecutionReason())){
            throw new UnifiedException(UnifiedExceptionEnum.REASON_NOT_NULL);
        }
        //查询组态数据 判断是否存在
        DosingConfig dto = getOne(Wrappers.<DosingConfig>lambdaQuery().eq(DosingConfig::getProductLineId,req.getProductLineId()));
        if (Objects.isNull(dto)){
            throw new UnifiedException(UnifiedExceptionEnum.DATA_EMPTY);
        }
        //判断模式控制是否开启
        if (req.getSwitchStatus().equals(CommonJudgeEnum.YES.getType()) && dto.getModelStatus().equals(CommonJudgeEnum.NO.getType())){
            throw new UnifiedException(UnifiedExceptionEnum.SWITCH_OPEN_FAIL);
        }
        //校验投药泵是否启用
        if (!waterProcessingUnitService.ifPumpEnable(req.getProductLineId())){
            throw new UnifiedException(UnifiedExceptionEnum.PUMP_UNENABLE);
        }
        //判断传入值是否有变化
        if (!req.getSwitchStatus().equals(dto.getIntelligentControl())){
            dto.setIntelligentControl(req.getSwitchStatus());
            String productLineName = facilityService.getProductLineNameById(req.getProductLineId());
            // YES logs CONTROL_STATUS_OPEN and any other value logs CONTROL_STATUS_CLOSE, with the
            // line name as the logged object.
            saveDosingLog(productLineName,req.getSwitchStatus().equals(CommonJudgeEnum.YES.getType())? DosingOperateEnum.CONTROL_STATUS_OPEN : DosingOperateEnum.CONTROL_STATUS_CLOSE,
                    req.getExecutionReason(),detailDTO,dto.getMiningAreaId(),dto.getProductLineId());
            return updateById(dto);
        }
        return true;
    }

    /**
     * Returns an empty DTO, not null, when the line has no config; otherwise the copied config
     * plus its unit details from the unit service.
     */
    @Override
    public DosingConfDetailDTO queryConfByProductLine(String productLineId) {
        DosingConfDetailDTO dto = new DosingConfDetailDTO();
        DosingConfig config = getOne(Wrappers.<DosingConfig>lambdaQuery().eq(DosingConfig::getProductLineId,productLineId));
        if (Objects.nonNull(config)){
            BeanUtils.copyProperties(config,dto);
            dto.setWaterProcessingUnitData(waterProcessingUnitService.processingUnitByProductLine(productLineId));
        }
        return dto;
    }

    /**
     * Lists the switch states of every config in the mining area; a line whose id is not in the
     * tenant map keeps a null name.
     */
    @Override
    public List<DosingConfStatusRes> queryConfMiningArea(String miningAreaId) {
        List<DosingConfStatusRes> dataList = new ArrayList<>();
        List<DosingConfig> list = list(Wrappers.<DosingConfig>lambdaQuery().eq(DosingConfig::getMiningAreaId,miningAreaId));
        if (CollUtil.isNotEmpty(list)){
            Map<String,String> productLineMap = facilityService.getProductLineMap(tenantId);
            list.forEach(i -> {
                DosingConfStatusRes res = new DosingConfStatusRes();
                res.setProductLineId(i.getProductLineId());
                res.setModelStatus(i.getModelStatus());
                res.setIntelligentControl(i.getIntelligentControl());
                if (productLineMap.containsKey(i.getProductLineId())){
                    res.setProductLineName(productLineMap.get(i.getProductLineId()));
                }
                dataList.add(res);
            });
        }
        return dataList;
    }

    /**
     * Sets both switches for many lines in one updateBatchById call, after checking that every
     * listed line has its pumps configured.
     */
    @Override
    public Boolean updStatusBatch(List<ProductLineStatusSaveReq> req) {
        List<DosingConfig> updList = new ArrayList<>();
        // A null or empty list throws PARAM_NOT_NULL before any query.
        if (CollUtil.isEmpty(req)){
            throw new UnifiedException(UnifiedExceptionEnum.PARAM_NOT_NULL);
        }
        List<String> productLineIds = req.stream().map(ProductLineStatusSaveReq::getProductLineId).collect(Collectors.toList());
        List<DosingConfig> list = list(Wrappers.<DosingConfig>lambdaQuery().in(DosingConfig::getProductLineId,productLineIds));
        if (CollUtil.isNotEmpty(list)){
            // Configs are keyed by production line id, and if two rows share a line id the first
            // one is kept.
            Map<String,DosingConfig> dosingConfigMap = list.stream().collect(Collectors.toMap(DosingConfig::getProductLineId,e -> e,(e1,e2) -> e1));
            ifConfDosagePump(productLineIds);
            req.forEach(i -> {
                // The same rule as elsewhere: model NO with intelligent control YES throws
                // SWITCH_OPEN_FAIL, and it throws before the batch update, so no line in the batch
                // is written.
                if (i.getModelStatus().equals(CommonJudgeEnum.NO.getType()) && i.getIntelligentControl().equals(CommonJudgeEnum.YES.getType())){
                    throw new UnifiedException(UnifiedExceptionEnum.SWITCH_OPEN_FAIL);
                }
                DosingConfig config = dosingConfigMap.get(i.getProductLineId());
                config.setModelStatus(i.getModelStatus());
                config.setIntelligentControl(i.getIntelligentControl());
                updList.add(config);
            });
        }
        // When none of the lines has a config, updList is empty and that empty list is passed to
        // updateBatchById.
        return updateBatchById(updList);
    }

    /**
     * Turns intelligent control off on every line that uses the given dosing pump code, leaving
     * the model status as it is.
     */
    @Override
    public void closeIntelligentControl(String dosingPumpCode) {
        List<WaterProcessingUnit> list = waterProcessingUnitService.list(Wrappers.<WaterProcessingUnit>lambdaQuery().eq(WaterProcessingUnit::getDosagePumpCode,dosingPumpCode));
        if (CollUtil.isNotEmpty(list)){
            List<String> productLineIds = list.stream().map(WaterProcessingUnit::getProductLineId).collect(Collectors.toList());
            // Only configs that currently have intelligent control on are loaded, so lines already
            // off are not rewritten; a line id repeated by several units is harmless inside the
            // in-clause.
            List<DosingConfig> configs = list(Wrappers.<DosingConfig>lambdaQuery().in(DosingConfig::getProductLineId,productLineIds).eq(DosingConfig::getIntelligentControl,CommonJudgeEnum.YES.getType()));
            if (CollUtil.isNotEmpty(configs)){
                List<DosingConfig> updList = new ArrayList<>();
                configs.forEach(i -> {
                    i.setIntelligentControl(CommonJudgeEnum.NO.getType());
                    updList.add(i);
                });
                updateBatchById(updList);
            }
        }
    }

    @Override
    public Integer querySceneByProductLine(String productLineId) {
        // Delegates to the mapper query and returns its value unchanged.
        return baseMapper.querySceneByProductLine(productLineId);
    }

    /**
     * 校验参数
     * @param req
     */
    private void checkParam(DosingConfigSaveReq req, OperateEnum operateEnum,String productLineId) {
        //校验一条产线存在一条组态
        checkUnique(req.getProductLineId(),req.getId(),operateEnum);
        //校验当模型控制或智能变频为开启状态时，不允许创建数据
        checkSwitch(req.getModelStatus(),req.getIntelligentControl(),operateEnum,productLineId);
        //校验数据配置是否齐全
        checkData(req,operateEnum);
    }

    /**
     * Enforces one config per production line; in UPDATE mode the row's own id is left out, so
     * saving config 5 back onto its own line counts zero other rows.
     */
    private void checkUnique(String productLineId,Long id,OperateEnum operateEnum){
        QueryWrapper<DosingConfig> queryWrapper = new QueryWrapper<>();
        queryWrapper.lambda().eq(DosingConfig::getProductLineId,productLineId);
        if (operateEnum.equals(OperateEnum.UPDATE)){
            queryWrapper.lambda().ne(DosingConfig::getId,id);
        }
        if (count(queryWrapper) > Constants.ZERO){
            throw new UnifiedException(UnifiedExceptionEnum.CONF_HAD_EXIST);
        }
    }

    /**
     * ADD needs both switches off. UPDATE forbids intelligent control without the model, and model
     * on needs every stored unit of the line to have a dosing pump code; it checks the stored
     * rows, not the request.
     */
    private void checkSwitch(Integer modelStatus,Integer intelligentControl,OperateEnum operateEnum,String productLineId){
        if (operateEnum.equals(OperateEnum.ADD)){
            if (modelStatus.equals(CommonJudgeEnum.YES.getType()) || intelligentControl.equals(CommonJudgeEnum.YES.getType())){
                throw new UnifiedException(UnifiedExceptionEnum.SWITCH_NOT_OPEN);
            }
        }else if (operateEnum.equals(OperateEnum.UPDATE)){
            // Model NO with intelligent control YES is the only combination rejected here; the
            // other three pass this check.
            if (modelStatus.equals(CommonJudgeEnum.NO.getType()) && intelligentControl.equals(CommonJudgeEnum.YES.getType())){
                throw new UnifiedException(UnifiedExceptionEnum.SWITCH_OPEN_FAIL);
            }
            if (modelStatus.equals(CommonJudgeEnum.YES.getType()) &&
                    waterProcessingUnitService.count(Wrappers.<WaterProcessingUnit>lambdaQuery()
                            .eq(WaterProcessingUnit::getProductLineId,productLineId)
                            .isNull(WaterProcessingUnit::getDosagePumpCode)) > Constants.ZERO){
                throw new UnifiedException(UnifiedExceptionEnum.SWITCH_SET_ERROR);
            }
        }

    }

    /**
     * Sorts every instrument code in the request into three buckets: inlet SS, dosing pump, and
     * all other types. Duplicates are refused inside the other bucket and between buckets, while
     * inlet SS codes may repeat among themselves and pump codes collapse in a Set.
     */
    private void checkData(DosingConfigSaveReq req, OperateEnum operateEnum){
        //对象内重复
        List<String> codes = new ArrayList<>();
        //进水SS重复
        List<String> inSsCodes = new ArrayList<>();
        //投药泵重复
        Set<String> pumpCodes = new HashSet<>();
        req.getWaterProcessingUnitData().forEach(i -> {
            // Each unit must have all five required instrument types and valid error-status
            // entries before its codes are collected.
            checkEmpty(i.getInstrumentConfList());
            checkErrorStatus(i.getErrorStatusConfList());
            //数据重复校验
            i.getInstrumentConfList().forEach(l -> {
                if (l.getType().equals(FunctionTypeEnum.IN_SS.getType())){
                    inSsCodes.addAll(l.getInstrumentCodes());
                }else if (l.getType().equals(FunctionTypeEnum.IN_DOSAGE_PUMP.getType())){
                    pumpCodes.addAll(l.getInstrumentCodes());
                }else {
                    codes.addAll(l.getInstrumentCodes());
                }
            });
        });
        // A list with repeats is longer than its set: ["A","B","A"] gives 3 against 2, which
        // throws INSTRUMENT_REPEAT.
        if (codes.size() != new HashSet<>(codes).size()){
            throw new UnifiedException(UnifiedExceptionEnum.INSTRUMENT_REPEAT);
        }
        // An inlet SS code also used by another instrument type throws IN_SS_REPEAT, e.g. inlet SS
        // "S1" and outlet SS "S1".
        long inSsNum = inSsCodes.stream().filter(codes::contains).count();
        if (inSsNum > Constants.ZERO){
            throw new UnifiedException(UnifiedExceptionEnum.IN_SS_REPEAT);
        }
        // A pump code that appears among the other codes or the inlet SS codes throws
        // DOSAGE_PUMP_REPEAT.
        long pumpNum = pumpCodes.stream().filter(e -> codes.contains(e) || inSsCodes.contains(e)).count();
        if (pumpNum > Constants.ZERO){
            throw new UnifiedException(UnifiedExceptionEnum.DOSAGE_PUMP_REPEAT);
        }
        // On update no stored pump may be dropped: with stored pumps {P1,P2} and requested
        // {P1,P3}, only P1 matches, 1 is not 2, so DOSAGE_PUMP_RELIEVE is thrown; adding P3
        // alongside P1 and P2 passes.
        if (operateEnum.equals(OperateEnum.UPDATE)){
            List<WaterProcessingUnitDetailDTO> waterProcessingUnitList = waterProcessingUnitService.processingUnitByProductLine(req.getProductLineId());
            if (CollUtil.isNotEmpty(waterProcessingUnitList)){
                Set<String> dosagePumpCodes = waterProcessingUnitList.stream().filter(e -> Objects.nonNull(e.getDosagePumpCode())).map(WaterProcessingUnitDetailDTO::getDosagePumpCode).collect(Collectors.toSet());
                long newDosagePump = pumpCodes.stream().filter(dosagePumpCodes::contains).count();
                if (newDosagePump != dosagePumpCodes.size()){
                    throw new UnifiedException(UnifiedExceptionEnum.DOSAGE_PUMP_RELIEVE);
                }
            }
        }
    }

    /**
     * Keys the instrument lists by function type, and when a type repeats the later entry wins.
     * Each of the five types must be present and non-empty, with a TYPE_NULL or DATA_NULL error
     * for each case.
     */
    private void checkEmpty(List<InstrumentConfSaveReq> instrumentConfList){
        Map<Integer,List<String>> instrumentConfMap = instrumentConfList
                .stream()
                .collect(Collectors.toMap(InstrumentConfSaveReq::getType, InstrumentConfSaveReq::getInstrumentCodes, (e1, e2) -> e2));
        //判断进水投药泵数据是否为空
        if (!instrumentConfMap.containsKey(FunctionTypeEnum.IN_DOSAGE_PUMP.getType())){
            throw new UnifiedException(UnifiedExceptionEnum.IN_DOSAGE_PUMP_TYPE_NULL);
        }
        if (CollUtil.isEmpty(instrumentConfMap.get(FunctionTypeEnum.IN_DOSAGE_PUMP.getType()))){
            throw new UnifiedException(UnifiedExceptionEnum.IN_DOSAGE_PUMP_DATA_NULL);
        }
        //判断投药流量数据是否为空
        if (!instrumentConfMap.containsKey(FunctionTypeEnum.DOSAGE_LS.getType())){
            throw new UnifiedException(UnifiedExceptionEnum.DOSAGE_LS_TYPE_NULL);
        }
        if (CollUtil.isEmpty(instrumentConfMap.get(FunctionTypeEnum.DOSAGE_LS.getType()))){
            throw new UnifiedException(UnifiedExceptionEnum.DOSAGE_LS_DATA_NULL);
        }
        //判断进水流量数据是否为空
        if (!instrumentConfMap.containsKey(FunctionTypeEnum.IN_FLOW.getType())){
            throw new UnifiedException(UnifiedExceptionEnum.IN_FLOW_TYPE_NULL);
        }
        if (CollUtil.isEmpty(instrumentConfMap.get(FunctionTypeEnum.IN_FLOW.getType()))){
            throw new UnifiedException(UnifiedExceptionEnum.IN_FLOW_DATA_NULL);
        }
        //判断进水SS数据是否为空
        if (!instrumentConfMap.containsKey(FunctionTypeEnum.IN_SS.getType())){
            throw new UnifiedException(UnifiedExceptionEnum.IN_SS_TYPE_NULL);
        }
        if (CollUtil.isEmpty(instrumentConfMap.get(FunctionTypeEnum.IN_SS.getType()))){
            throw new UnifiedException(UnifiedExceptionEnum.IN_SS_DATA_NULL);
        }
        //判断出水SS数据是否为空
        if (!instrumentConfMap.containsKey(FunctionTypeEnum.OUT_SS.getType())){
            throw new UnifiedException(UnifiedExceptionEnum.OUT_SS_TYPE_NULL);
        }
        if (CollUtil.isEmpty(instrumentConfMap.get(FunctionTypeEnum.OUT_SS.getType()))){
            throw new UnifiedException(UnifiedExceptionEnum.OUT_SS_DATA_NULL);
        }
    }

    /**
     * Keys ifOpenModel by function type, later entries winning; each of the five types needs an
     * entry with a non-null flag, and inlet flow and inlet SS may not have the flag set to NO.
     */
    private void checkErrorStatus(List<ErrorStatusSaveReq> errorStatusList){
        Map<Integer,Integer> errorStatusMap = errorStatusList
                .stream()
                .collect(Collectors.toMap(ErrorStatusSaveReq::getType, ErrorStatusSaveReq::getIfOpenModel, (e1, e2) -> e2));
        if (!errorStatusMap.containsKey(FunctionTypeEnum.IN_DOSAGE_PUMP.getType())){
            throw new UnifiedException(UnifiedExceptionEnum.CONF_IN_DOSAGE_PUMP_TYPE_NULL);
        }
        if (Objects.isNull(errorStatusMap.get(FunctionTypeEnum.IN_DOSAGE_PUMP.getType()))){
            throw new UnifiedException(UnifiedExceptionEnum.IN_DOSAGE_PUMP_MODEL_NULL);
        }

        //判断投药流量数据是否为空
        if (!errorStatusMap.containsKey(FunctionTypeEnum.DOSAGE_LS.getType())){
            throw new UnifiedException(UnifiedExceptionEnum.CONF_DOSAGE_LS_TYPE_NULL);
        }
        if (Objects.isNull(errorStatusMap.get(FunctionTypeEnum.IN_DOSAGE_PUMP.getType()))){
            throw new UnifiedException(UnifiedExceptionEnum.DOSAGE_LS_MODEL_NULL);
        }
        //判断进水流量数据是否为空
        if (!errorStatusMap.containsKey(FunctionTypeEnum.IN_FLOW.getType())){
            throw new UnifiedException(UnifiedExceptionEnum.CONF_IN_FLOW_TYPE_NULL);
        }
        if (Objects.isNull(errorStatusMap.get(FunctionTypeEnum.IN_FLOW.getType()))){
            throw new UnifiedException(UnifiedExceptionEnum.IN_FLOW_MODEL_NULL);
        }
        // An inlet flow entry whose flag is NO throws IN_FLOW_NOT_CLOSE.
        if (errorStatusMap.get(FunctionTypeEnum.IN_FLOW.getType()).equals(CommonJudgeEnum.NO.getType())){
            throw new UnifiedException(UnifiedExceptionEnum.IN_FLOW_NOT_CLOSE);
        }
        //判断进水SS数据是否为空
        if (!errorStatusMap.containsKey(FunctionTypeEnum.IN_SS.getType())){
            throw new UnifiedException(UnifiedExceptionEnum.CONF_IN_SS_TYPE_NULL);
        }
        if (Objects.isNull(errorStatusMap.get(FunctionTypeEnum.IN_SS.getType()))){
            throw new UnifiedException(UnifiedExceptionEnum.IN_SS_MODEL_NULL);
        }
        // An inlet SS entry whose flag is NO throws IN_SS_NOT_CLOSE; outlet SS, pump and dosing
        // flow may hold either value.
        if (errorStatusMap.get(FunctionTypeEnum.IN_SS.getType()).equals(CommonJudgeEnum.NO.getType())){
            throw new UnifiedException(UnifiedExceptionEnum.IN_SS_NOT_CLOSE);
        }
        //判断出水SS数据是否为空
        if (!errorStatusMap.containsKey(FunctionTypeEnum.OUT_SS.getType())){
            throw new UnifiedException(UnifiedExceptionEnum.CONF_OUT_SS_TYPE_NULL);
        }
        if (Objects.isNull(errorStatusMap.get(FunctionTypeEnum.OUT_SS.getType()))){
            throw new UnifiedException(UnifiedExceptionEnum.OUT_SS_MODEL_NULL);
        }
    }

    /**
     * Turns each request unit into an entity, storing both config lists as JSON arrays;
     * getDelPumpCodes and loadInstrumentData later parse this same JSON.
     */
    private List<WaterProcessingUnit> assemblyData(DosingConfigSaveReq req) {
        List<WaterProcessingUnit> list = new ArrayList<>();
        req.getWaterProcessingUnitData().forEach(i -> {
            WaterProcessingUnit dto =  new WaterProcessingUnit();
            BeanUtils.copyProperties(i,dto);
            dto.setInstrumentConf(JSONArray.toJSON(i.getInstrumentConfList()).toString());
            dto.setErrorStatusConf(JSONArray.toJSON(i.getErrorStatusConfList()).toString());
            list.add(dto);
        });
        return list;
    }

    /**
     * For each unit it takes the codes of the first IN_DOSAGE_PUMP entry only, from the stored
     * JSON for old units and from the request lists for new ones, and returns the new codes that
     * no old unit had.
     */
    private Set<String> getDelPumpCodes(List<WaterProcessingUnit> oldDataList,List<WaterProcessingUnitSaveReq> newDataList) {
        Set<String> oldCodes = new HashSet<>();
        Set<String> newCodes = new HashSet<>();
        //解析数据
        oldDataList.forEach(i -> {
            List<InstrumentConfSaveReq> instruments = JSONArray.parseArray(i.getInstrumentConf(), InstrumentConfSaveReq.class);
            oldCodes.addAll(IterableUtils.first(instruments.stream().filter(e -> e.getType().equals(FunctionTypeEnum.IN_DOSAGE_PUMP.getType())).map(InstrumentConfSaveReq::getInstrumentCodes).collect(Collectors.toList())));
        });
        newDataList.forEach(i -> {
            newCodes.addAll(IterableUtils.first(i.getInstrumentConfList().stream().filter(e -> e.getType().equals(FunctionTypeEnum.IN_DOSAGE_PUMP.getType())).map(InstrumentConfSaveReq::getInstrumentCodes).collect(Collectors.toList())));
        });
        //过滤返回
        return newCodes.stream().filter(e -> !oldCodes.contains(e)).collect(Collectors.toSet());
    }

    /**
     * Adds to all three output lists for each unit: a scene entry with one row per stored
     * instrument entry, a model entry with instruments grouped into the five known types, and one
     * model-config row per error-status entry.
     */
    private void loadInstrumentData(List<WaterProcessingUnit> list, List<SceneDataListDTO> sceneDataList, List<ProcessingUnitModelListRes> modelDataList, List<ProcessingUnitModelConfRes> modelConfDataList) {
        if (CollUtil.isNotEmpty(list)){
            list.forEach(i -> {
                List<DosingInstrumentDTO> inSsList = new ArrayList<>();
                List<DosingInstrumentDTO> inFlowList = new ArrayList<>();
                List<DosingInstrumentDTO> dosagePumpList = new ArrayList<>();
                List<DosingInstrumentDTO> dosageFlowList = new ArrayList<>();
                List<DosingInstrumentDTO> outSsList = new ArrayList<>();
                SceneDataListDTO sceneData = new SceneDataListDTO();
                List<InstrumentConfDataRes> instrumentConfList = new ArrayList<>();
                sceneData.setId(i.getId());
                sceneData.setProcessingUnitName(i.getProcessingUnitName());
                sceneData.setDosagePumpCode(i.getDosagePumpCode());
                JSONArray.parseArray(i.getInstrumentConf(), InstrumentConfSaveReq.class).forEach(t -> {
                    InstrumentConfDataRes dataRes = new InstrumentConfDataRes();
                    // Instrument details are looked up once for each stored entry, so a unit with
                    // five entries makes five service calls.
                    List<DosingInstrumentDTO> instrumentList = waterProcessingUnitService.queryDosingInstrumentList(t.getInstrumentCodes());
                    dataRes.setFunctionType(t.getType());
                    dataRes.setInstrumentConfList(instrumentList);
                    // Entries of any other type still show in the scene data but go into none of
                    // the five model lists.
                    if (t.getType().equals(FunctionTypeEnum.IN_DOSAGE_PUMP.getType())){
                        dosagePumpList.addAll(instrumentList);
                    }else if (t.getType().equals(FunctionTypeEnum.DOSAGE_LS.getType())){
                        dosageFlowList.addAll(instrumentList);
                    }else if (t.getType().equals(FunctionTypeEnum.IN_FLOW.getType())){
                        inFlowList.addAll(instrumentList);
                    }else if (t.getType().equals(FunctionTypeEnum.IN_SS.getType())){
                        inSsList.addAll(instrumentList);
                    }else if (t.getType().equals(FunctionTypeEnum.OUT_SS.getType())){
                        outSsList.addAll(instrumentList);
                    }
                    instrumentConfList.add(dataRes);
                });
                //数据封装
                modelDataList.add(ProcessingUnitModelListRes.builder()
                        .id(i.getId())
                        .processingUnitName(i.getProcessingUnitName())
                        .dosageForecast(i.getDosageForecast())
                        .waterQualityForecast(i.getWaterQualityForecast())
                        .dosagePumpList(dosagePumpList)
                        .dosageFlowList(dosageFlowList)
                        .inFlowList(inFlowList)
                        .inSSList(inSsList)
                        .outSSList(outSsList)
                        .build());
                //赋值异常状态的模型开启配置
                assemblyOpenConfData(i,modelConfDataList);
                sceneData.setDataList(instrumentConfList);
                sceneDataList.add(sceneData);
            });
        }
    }

    /**
     * Parses the stored error-status JSON and adds one row per entry, tagged with the unit's id
     * and name.
     */
    private void assemblyOpenConfData(WaterProcessingUnit processingUnit,List<ProcessingUnitModelConfRes> modelConfDataList){
        JSONArray.parseArray(processingUnit.getErrorStatusConf(), ErrorStatusSaveReq.class).forEach(i -> {
            modelConfDataList.add(ProcessingUnitModelConfRes.builder().id(processingUnit.getId()).processingUnitName(processingUnit.getProcessingUnitName()).type(i.getType()).ifOpenModel(i.getIfOpenModel()).build());
        });
    }

    /**
     * 校验是否完成投药泵配置
     * @param productLineIds
     */
    private void ifConfDosagePump(List<String> productLineIds){
        // Throws DOSAGE_PUMP_EMPTY whenever the unit service reports that pump setup is not
        // complete for the given lines.
        if (!waterProcessingUnitService.ifConfDosagePump(productLineIds)){
            throw new UnifiedException(UnifiedExceptionEnum.DOSAGE_PUMP_EMPTY);
        }
    }

    /**
     * Writes one dosing log row stamped with the current local time, the staff name of the acting
     * user, and the operation's type code; both switch methods call it before their config update.
     */
    public Boolean saveDosingLog(String executeObj, DosingOperateEnum dosingOperateEnum, String reason, UserStaffDetailDTO detailDTO,String miningAreaId,String productLineId){
        return dosingLogService.save(DosingLog.builder()
                .executionObj(executeObj)
                .executionTime(LocalDateTime.now())
                .executionUser(detailDTO.getStaffName())
                .executionOperate(dosingOperateEnum.getType())
                .executionReason(reason)
                .miningAreaId(miningAreaId)
                .productLineId(productLineId)
                .build());
    }

}
