/*
 * Builds and stores the points placed on a configuration diagram image. getList is the main read
 * path: it loads a diagram's stored points, its background file and the last month's unhandled
 * warnings, then fetches reference lists only for the point types present. It walks the points,
 * enriching each from those lists or per-point remote calls, and drops most types whose relation
 * does not resolve. getProcessUnitImg maps a process unit code or id to its diagram and reuses
 * getList. saveOrUpdateBatchData replaces a diagram's whole point set in one transaction.
 */
package com.valdanix.jinyuan.config.service.impl;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.date.LocalDateTimeUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilityDTO;
import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilitySearchDTO;
import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.jinyuan.config.domain.ConfigurationDiagram;
import com.valdanix.jinyuan.config.domain.ConfigurationDiagramPointInfo;
import com.valdanix.jinyuan.config.dto.ConfigurationDiagramPointDetailInfoDTO;
import com.valdanix.jinyuan.config.dto.ConfigurationDiagramPointInfoDTO;
import com.valdanix.jinyuan.config.dto.ConfigurationDiagramPointSaveDTO;
import com.valdanix.jinyuan.config.enums.CommonJudgeEnum;
import com.valdanix.jinyuan.config.enums.ConfigurationDiagramPointTypeEnum;
import com.valdanix.jinyuan.config.manager.JcssManagerService;
import com.valdanix.jinyuan.config.mapper.ConfigurationDiagramPointInfoMapper;
import com.valdanix.jinyuan.config.service.ConfigurationDiagramPointInfoService;
import com.valdanix.jinyuan.config.service.ConfigurationDiagramService;
import com.valdanix.jinyuan.config.util.StreamUtils;
import com.valdanix.jinyuan.dfs.api.FileBusinessDTO;
import com.valdanix.jinyuan.dfs.ui.IFileRecordFeignClient;
import com.valdanix.jinyuan.equipment.api.EquipmentInfoDTO;
import com.valdanix.jinyuan.equipment.api.InstrumentInfoRes;
import com.valdanix.jinyuan.equipment.api.VideoBindInfoRes;
import com.valdanix.jinyuan.equipment.ui.IEquipmentFeignClient;
import com.valdanix.jinyuan.equipment.ui.IInstrumentFeignClient;
import com.valdanix.jinyuan.equipment.ui.IInstrumentRealDataFeignClient;
import com.valdanix.jinyuan.equipment.ui.IVideoBindInfoFeignClient;
import com.valdanix.jinyuan.patrol.dto.JobObjectInfoDTO;
import com.valdanix.jinyuan.patrol.ui.ITaskRecordFeignClient;
import com.valdanix.tiexin.warning.api.RestResponse;
import com.valdanix.tiexin.warning.api.WarningRecordListRes;
import com.valdanix.tiexin.warning.api.WarningReq;
import com.valdanix.tiexin.warning.enums.WarningSourceEnum;
import com.valdanix.tiexin.warning.ui.WarningFeignClient;

import jakarta.annotation.Resource;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.compress.utils.Lists;
import org.apache.commons.lang.BooleanUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.StringUtils;

@Service
public class ConfigurationDiagramPointInfoServiceImpl extends ServiceImpl<ConfigurationDiagramPointInfoMapper, ConfigurationDiagramPointInfo> implements ConfigurationDiagramPointInfoService {

    /**
     * Looks up diagrams by id in getList and by process unit id in getProcessUnitImg.
     */
    @Resource
    private ConfigurationDiagramService configurationDiagramService;

    /**
     * Fetches the diagram's background file record so getList can return it with the points.
     */
    @Resource
    private IFileRecordFeignClient fileRecordFeignClient;

    /**
     * Supplies the tenant's facilities of type "ProcessUnit" for naming process unit points and
     * resolving units to diagrams.
     */
    @Resource
    private JcssManagerService jcssManagerService;

    /**
     * Called once per instrument point for its real-time reading, so the number of remote calls
     * grows with the number of instrument points.
     */
    @Resource
    private IInstrumentRealDataFeignClient iInstrumentRealDataFeignClient;

    /**
     * Full instrument list, fetched only when the diagram has at least one instrument point.
     */
    @Resource
    private IInstrumentFeignClient iInstrumentFeignClient;

    /**
     * Equipment status list, fetched only when the diagram has at least one equipment point.
     */
    @Resource
    private IEquipmentFeignClient equipmentFeignClient;

    /**
     * Source of the unhandled warnings that drive each point's status value.
     */
    @Resource
    private WarningFeignClient warningFeignClient;

    /**
     * Video bindings, fetched only when the diagram has at least one video point.
     */
    @Resource
    private IVideoBindInfoFeignClient iVideoBindInfoFeignClient;
    /**
     * Called once per patrol point for the name of the linked job object.
     */
    @Resource
    private ITaskRecordFeignClient taskRecordFeignClient;

    @Override
    public ConfigurationDiagramPointInfoDTO getList(Long configurationDiagramId, String tenantId) {
        ConfigurationDiagramPointInfoDTO result = new ConfigurationDiagramPointInfoDTO();
        List<ConfigurationDiagramPointInfo> pointInfo = list(new LambdaQueryWrapper<ConfigurationDiagramPointInfo>()
                .eq(ConfigurationDiagramPointInfo::getConfigurationDiagramId, configurationDiagramId));
        ConfigurationDiagram diagram = configurationDiagramService.getById(configurationDiagramId);
        if (diagram==null){
            throw new IllegalArgumentException("组态图不存在");
        }
        String imgId = diagram.getFileId();
        // Uses the diagram's file id; the file-service DTO is copied into the config module's
        // FileBusinessDTO of the same name by matching property names.
        FileBusinessDTO img = fileRecordFeignClient.detail(imgId).getData();
        com.valdanix.jinyuan.config.dto.FileBusinessDTO imgTra=new com.valdanix.jinyuan.config.dto.FileBusinessDTO();
        BeanUtils.copyProperties(img,imgTra);
        result.setFile(imgTra);
        result.setPicSize(diagram.getPicSize());
        List<ConfigurationDiagramPointDetailInfoDTO>  pointResult=Lists.newArrayList();
        //近一个月内的预警
        LocalDateTime now= LocalDateTime.now();
        WarningReq warningReq=new WarningReq();
        //未处置
        warningReq.setStatus(1);
        // The window runs from one calendar month before now up to now, in the "yyyy-MM-dd
        // HH:mm:ss" pattern sent to the warning service.
        warningReq.setStartTime(LocalDateTimeUtil.format(now.minusMonths(1),"yyyy-MM-dd HH:mm:ss"));
        warningReq.setEndTime(LocalDateTimeUtil.format(now,"yyyy-MM-dd HH:mm:ss"));
        RestResponse<List<WarningRecordListRes>> listRestResultDTO = warningFeignClient.queryWarningList(warningReq);
        // Every map starts empty, so the containsKey checks in the loop still work when no
        // warnings come back.
        Map<String, Long> aiWarnningMap=new HashMap<>(),instrumentWarnningMap=new HashMap<>(),equipmentWarnningMap=new HashMap<>(),equipmentOfflineWarnningMap=new HashMap<>(),dataWarnningMap=new HashMap<>();
        if (CollUtil.isNotEmpty(listRestResultDTO.getData())) {
            // Each map is keyed by warning code with a count per code, but the loop only tests
            // whether a key is present. Offline warnings are split by offlineType: 2 goes to the
            // instrument map and 1 to the equipment-offline map. For example, three offline
            // records with code "A" and offlineType 2 give instrumentWarnningMap {"A"=3}.
            aiWarnningMap = listRestResultDTO.getData().stream().filter(t -> t.getSource().equals(WarningSourceEnum.AI.getType())).collect(Collectors.groupingBy(WarningRecordListRes::getCode,Collectors.counting()));
            instrumentWarnningMap = listRestResultDTO.getData().stream().filter(t -> t.getSource().equals(WarningSourceEnum.OFFLINE.getType())&&t.getOfflineType().equals(2)).collect(Collectors.groupingBy(WarningRecordListRes::getCode,Collectors.counting()));
            equipmentWarnningMap = listRestResultDTO.getData().stream().filter(t -> t.getSource().equals(WarningSourceEnum.EQUIPMENT.getType())).collect(Collectors.groupingBy(WarningRecordListRes::getCode,Collectors.counting()));
            equipmentOfflineWarnningMap = listRestResultDTO.getData().stream().filter(t -> t.getSource().equals(WarningSourceEnum.OFFLINE.getType())&&t.getOfflineType().equals(1)).collect(Collectors.groupingBy(WarningRecordListRes::getCode,Collectors.counting()));
            dataWarnningMap = listRestResultDTO.getData().stream().filter(t -> t.getSource().equals(WarningSourceEnum.MONITOR_DATA.getType())).collect(Collectors.groupingBy(WarningRecordListRes::getCode,Collectors.counting()));
        }
        //视频
        List<VideoBindInfoRes> bindInfoRes = StreamUtils.anyMatch(pointInfo,p->Objects.equals(p.getType(), ConfigurationDiagramPointTypeEnum.SP.getCode()))?iVideoBindInfoFeignClient.list(null,null,null,null,CommonJudgeEnum.YES.getType()).getData():Lists.newArrayList();
        // Keeps only bindings that have a process unit id, keyed by video id. Collectors.toMap
        // throws IllegalStateException if two such bindings share a video id.
        Map<String, VideoBindInfoRes> channelIdMap = bindInfoRes.stream().filter(v->Objects.nonNull(v.getProcessUnitId())).collect(Collectors.toMap(VideoBindInfoRes::getVideoId, Function.identity()));
        //仪表
        List<InstrumentInfoRes> instrumentInfos = StreamUtils.anyMatch(pointInfo,p->Objects.equals(p.getType(),ConfigurationDiagramPointTypeEnum.YB.getCode()))?iInstrumentFeignClient.queryInstrumentList(null,null,null).getData():Lists.newArrayList();
        // Keyed by instrument code, which a YB point stores as its relation id.
        Map<String, InstrumentInfoRes> instrumentInfoMap = StreamUtils.putToMap(instrumentInfos,InstrumentInfoRes::getCode, Function.identity());
        //设备
        List<EquipmentInfoDTO> equipments=StreamUtils.anyMatch(pointInfo,p->Objects.equals(p.getType(),ConfigurationDiagramPointTypeEnum.SB.getCode()))?equipmentFeignClient.queryEquipmentStatusList(null).getData():Lists.newArrayList();
        Map<String, EquipmentInfoDTO> equipmentMap = StreamUtils.putToMap(equipments, EquipmentInfoDTO::getCode, Function.identity());

        //集团工艺单元
        FacilitySearchDTO processUnit=new FacilitySearchDTO();
        processUnit.setTypeCode("ProcessUnit");
        // Grouped by code after dropping facilities with a blank code. BooleanUtils.isFalse is
        // false for a null flag, so only facilities whose deleted flag is exactly false are kept.
        Collection<FacilityDTO> processUnits = jcssManagerService.getList(tenantId, processUnit);
        Map<String, List<FacilityDTO>> processUnitMap = processUnits.stream()
                .filter(e->  StringUtils.hasText(e.getCode())
                        && BooleanUtils.isFalse(e.getDeleted()))
                .collect(Collectors.groupingBy(FacilityDTO::getCode));
        // Each point type has its own if block, and the output keeps the stored order of the
        // points that pass.
        for (ConfigurationDiagramPointInfo point:pointInfo){
            ConfigurationDiagramPointDetailInfoDTO pointDTO=new ConfigurationDiagramPointDetailInfoDTO();
            BeanUtils.copyProperties(point,pointDTO);
            if (ConfigurationDiagramPointTypeEnum.YB.getCode().equals(pointDTO.getType())){
                // The real-time reading is requested before the instrument is known to exist, so
                // the call is made even for points that are then dropped.
                pointDTO.setData(iInstrumentRealDataFeignClient.queryRealDataByCode(pointDTO.getRelationId()).getData());
                InstrumentInfoRes instrument = instrumentInfoMap.get(pointDTO.getRelationId());
                if (Objects.nonNull(instrument)){
                    pointDTO.setRelationType(instrument.getType());
                    pointDTO.setRelationName(instrument.getName());
                    pointDTO.setUnit(instrument.getInstrumentUnit());
                    // Offline (1) takes priority over a data warning (2). With neither, status
                    // keeps whatever value was copied from the stored point.
                    if (instrumentWarnningMap.containsKey(pointDTO.getRelationId())){
                        //离线
                        pointDTO.setStatus(1);
                    }else if (dataWarnningMap.containsKey(pointDTO.getRelationId())){
                        //数据预警
                        pointDTO.setStatus(2);
                    }
                    pointResult.add(pointDTO);
                }
            }
            if (ConfigurationDiagramPointTypeEnum.GYDY.getCode().equals(pointDTO.getType())){
                if (processUnitMap.containsKey(pointDTO.getRelationId())){
                    // When several facilities share a code, the name is taken from the first one
                    // in the group.
                    pointDTO.setRelationName( processUnitMap.get(pointDTO.getRelationId()).get(0).getName());
                    pointResult.add(pointDTO);
                }
            }
            if (ConfigurationDiagramPointTypeEnum.XCD.getCode().equals(pointDTO.getType())){
                // The relation id must parse as a Long, otherwise NumberFormatException ends the
                // whole request. Patrol points are kept even when the detail is missing.
                RestResultDTO<JobObjectInfoDTO> resultDTO = taskRecordFeignClient.rpcDetail(tenantId,Long.valueOf(pointDTO.getRelationId()));
                if (Objects.nonNull(resultDTO.getData())){
                    pointDTO.setRelationName(resultDTO.getData().getName());
                }
                pointResult.add(pointDTO);
            }
            // Points of this type are returned as stored, with no lookup.
            if (ConfigurationDiagramPointTypeEnum.JT.getCode().equals(pointDTO.getType())){
                pointResult.add(pointDTO);
            }
            if (ConfigurationDiagramPointTypeEnum.SB.getCode().equals(pointDTO.getType())){
                // An equipment point is kept only if its code is in the status list and its enable
                // flag equals CommonJudgeEnum.YES.
                EquipmentInfoDTO equipment = equipmentMap.get(point.getRelationId());
                if (Objects.nonNull(equipment)&& Objects.equals(CommonJudgeEnum.YES.getType(),equipment.getEnable())){
                    pointDTO.setRelationName(equipment.getName());
                    pointDTO.setRelationState(equipment.getStatus());
                    pointDTO.setEquipmentType(equipment.getType());
                    pointDTO.setDeviceId(equipment.getId().toString());
                    // Priority is equipment warning (0), then equipment offline (1), then data
                    // warning (2). A code in both the first two maps ends up with 0.
                    if (equipmentWarnningMap.containsKey(pointDTO.getRelationId())){
                        pointDTO.setStatus(0);
                    }else if (equipmentOfflineWarnningMap.containsKey(pointDTO.getRelationId())){
                        pointDTO.setStatus(1);
                    }else if (dataWarnningMap.containsKey(pointDTO.getRelationId())){
                        //数据预警
                        pointDTO.setStatus(2);
                    }
                    pointResult.add(pointDTO);
                }
            }
            if (ConfigurationDiagramPointTypeEnum.SP.getCode().equals(pointDTO.getType())){
                // Only bindings that have a process unit id can match, because channelIdMap was
                // filtered that way.
                VideoBindInfoRes bindInfo = channelIdMap.get(pointDTO.getRelationId());
                if (Objects.nonNull(bindInfo)){
                    pointDTO.setRelationName(bindInfo.getName());
                    pointDTO.setRelationChannelNum(bindInfo.getChannelNum());
                    pointDTO.setDeviceId(bindInfo.getDeviceId());
                    pointDTO.setVideoId(bindInfo.getVideoId());
                    // Status 3 marks an active AI warning on this video id; otherwise status keeps
                    // its stored value.
                    if (aiWarnningMap.containsKey(pointDTO.getRelationId())){
                        //ai摄像头
                        pointDTO.setStatus(3);
                    }
                    pointResult.add(pointDTO);
                }
            }
        }
        result.setPointLocInfos(pointResult);
        return result;
    }

    @Override
    @Transactional
    public Boolean saveOrUpdateBatchData(ConfigurationDiagramPointSaveDTO req) {
        remove(new LambdaQueryWrapper<ConfigurationDiagramPointInfo>()
                .eq(ConfigurationDiagramPointInfo :: getConfigurationDiagramId, req.getConfigurationDiagramId()));
        if (CollUtil.isNotEmpty(req.getConfigurationDiagramPointDetailInfo())) {
            List<ConfigurationDiagramPointInfo> entrys= Lists.newArrayList();
            for (ConfigurationDiagramPointDetailInfoDTO info : req.getConfigurationDiagramPointDetailInfo()) {
            ConfigurationDiagramPointInfo entry=new ConfigurationDiagramPointInfo();
                // The diagram id and the other columns come from each incoming DTO through the
                // property copy.
                BeanUtils.copyProperties(info,entry);
                // Clearing the id makes saveOrUpdateBatch insert fresh rows instead of updating
                // the rows just deleted.
                entry.setId(null);
                entrys.add(entry);
            }
            return this.saveOrUpdateBatch(entrys);
        }
        return true;
    }

    @Override
    public ConfigurationDiagramPointInfoDTO getProcessUnitImg(String code, String processUnitId, String tenantId) {
        FacilitySearchDTO processUnit=new FacilitySearchDTO();
        processUnit.setTypeCode("ProcessUnit");
        Collection<FacilityDTO> processUnitList = jcssManagerService.getList(tenantId, processUnit);
        if (StringUtils.hasText(processUnitId)){
            processUnitList=processUnitList.stream().filter(e->e.getId().equals(processUnitId)).collect(Collectors.toList());
            if (CollUtil.isEmpty(processUnitList)){
                throw new IllegalArgumentException("工艺单元不存在");
            }
            // For example, processUnitId "p1" with code "C7" makes code "C7", which the grouping
            // below maps back to "p1".
            code=processUnitList.stream().findFirst().get().getCode();
        }
        // Unlike getList, facilities are not filtered on their deleted flag here. A unit with a
        // blank code is dropped, so looking it up by id still ends in the "does not exist"
        // exception.
        Map<String, List<FacilityDTO>> pMap = processUnitList.stream()
                .filter(e->  StringUtils.hasText(e.getCode()))
                .collect(Collectors.groupingBy(FacilityDTO::getCode));
        if (!pMap.containsKey(code)){
            throw new IllegalArgumentException("工艺单元不存在");
        }
        String id = pMap.get(code).get(0).getId();
        // Under MyBatis-Plus defaults, getOne throws if more than one diagram is bound to the same
        // process unit.
        ConfigurationDiagram diagram = configurationDiagramService.getOne(new LambdaQueryWrapper<ConfigurationDiagram>()
                .eq(ConfigurationDiagram::getProcessUnitId, id));
        if (diagram != null) {
            // Reuses the full point enrichment, so the diagram's points are returned with their
            // live data and status.
            return getList(diagram.getId(), tenantId);
        }
        return null;
    }

    @Override
    public List<String> queryEquByConfigId(Long configurationDiagramId) {
        List<ConfigurationDiagramPointInfo> list = list(Wrappers.lambdaQuery(ConfigurationDiagramPointInfo.class)
                .eq(ConfigurationDiagramPointInfo::getConfigurationDiagramId, configurationDiagramId)
                .and(l -> l.eq(ConfigurationDiagramPointInfo::getType, ConfigurationDiagramPointTypeEnum.YB.getCode()).or()
                        .eq(ConfigurationDiagramPointInfo::getType, ConfigurationDiagramPointTypeEnum.SB.getCode())));
        // Collecting to a set removes duplicate relation ids, so the order of the returned list is
        // not defined.
        return new ArrayList<>(list.stream().map(ConfigurationDiagramPointInfo::getRelationId).collect(Collectors.toSet()));
    }

}
