/*
 * Builds and stores the points placed on a configuration diagram. getList loads the diagram, its
 * background image and all its points. It fetches video bindings, instruments and equipment only
 * when a point of that type exists, and always fetches process units. It keeps each point only
 * when its relation id resolves to a matching record, and fills in names and state.
 * saveOrUpdateBatchData replaces every point of a diagram in one transaction. getProcessUnitImg
 * turns a process unit code into its bound diagram and then reuses getList, so both share the same
 * lookup rules.
 */
package com.valdanix.jinyuan.config.service.impl;

import cn.hutool.core.collection.CollUtil;

import com.baomidou.mybatisplus.core.conditions.Wrapper;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.core.toolkit.support.SFunction;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilityDTO;
import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilitySearchDTO;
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

import jakarta.annotation.Resource;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.compress.utils.Lists;
import org.apache.commons.lang3.BooleanUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.StringUtils;

/**
 * <p>
 * 配置-组态图点位 服务实现类
 * </p>
 *
 */
@Service
public class ConfigurationDiagramPointInfoServiceImpl extends ServiceImpl<ConfigurationDiagramPointInfoMapper, ConfigurationDiagramPointInfo> implements ConfigurationDiagramPointInfoService {

    /**
     * Source of diagram rows: getList loads one by id, and getProcessUnitImg finds one by process
     * unit id.
     */
    @Resource
    private ConfigurationDiagramService configurationDiagramService;
    /**
     * Turns the diagram's file id into image metadata in getList.
     */
    @Resource
    private IFileRecordFeignClient fileRecordFeignClient;
    /**
     * Returns a tenant's facilities; both getList and getProcessUnitImg query it with the type
     * code ProcessUnit.
     */
    @Resource
    private JcssManagerService jcssManagerService;
    /**
     * Called once per instrument point in getList to fetch real-time data by relation id.
     */
    @Resource
    private IInstrumentRealDataFeignClient iInstrumentRealDataFeignClient;
    /**
     * This client, the equipment client and the video client are called only when the diagram has
     * at least one point of the matching type; otherwise an empty list stands in.
     */
    @Resource
    private IInstrumentFeignClient iInstrumentFeignClient;
    @Resource
    private IEquipmentFeignClient equipmentFeignClient;
    @Resource
    private IVideoBindInfoFeignClient iVideoBindInfoFeignClient;

    /**
     * 查询组态图的底图及各点位(仪表、工艺单元、设备、视频)的关联信息
     *
     * @param configurationDiagramId 组态图id
     */
    @Override
    public ConfigurationDiagramPointInfoDTO getList(Long configurationDiagramId, String tenantId) {
        ConfigurationDiagramPointInfoDTO result = new ConfigurationDiagramPointInfoDTO();
        //设置图片数据
        ConfigurationDiagram diagram = configurationDiagramService.getById(configurationDiagramId);
        // An unknown id fails here, before any remote call is made.
        if (diagram == null) {
            throw new IllegalArgumentException("组态图不存在");
        }
        String imgId = diagram.getFileId();
        // When the detail data is null, the result has no file and the method carries on.
        FileBusinessDTO img = fileRecordFeignClient.detail(imgId).getData();
        if (null != img) {
            // Fully qualified because the dfs FileBusinessDTO with the same simple name is
            // imported; properties are copied by matching names.
            com.valdanix.jinyuan.config.dto.FileBusinessDTO imgTra = new com.valdanix.jinyuan.config.dto.FileBusinessDTO();
            BeanUtils.copyProperties(img, imgTra);
            result.setFile(imgTra);
        }
        result.setPicSize(diagram.getPicSize());
        //具体信息数据
        List<ConfigurationDiagramPointDetailInfoDTO> pointResult = Lists.newArrayList();
        // All of the diagram's points, whatever their type; the type branches below decide which
        // ones are returned.
        List<ConfigurationDiagramPointInfo> pointInfo = list(new LambdaQueryWrapper<ConfigurationDiagramPointInfo>().eq(ConfigurationDiagramPointInfo::getConfigurationDiagramId, configurationDiagramId));
        //过滤出来 视频 配置
        List<VideoBindInfoRes> bindInfoRes = StreamUtils.anyMatch(pointInfo, p -> Objects.equals(p.getType(), ConfigurationDiagramPointTypeEnum.SP.getCode())) ?
                iVideoBindInfoFeignClient.list(null, null, null, null, CommonJudgeEnum.YES.getType()).getData() : Lists.newArrayList();
        // Keys bindings by channel number and skips those with a null process unit id;
        // Collectors.toMap throws IllegalStateException if two kept bindings share a channel
        // number.
        Map<String,VideoBindInfoRes> channelNumMap = bindInfoRes.stream().filter(v -> !Objects.isNull(v.getProcessUnitId())).collect(Collectors.toMap(VideoBindInfoRes::getChannelNum, Function.identity()));
        //过滤出来 仪表 配置
        List<InstrumentInfoRes> instrumentInfos = StreamUtils.anyMatch(pointInfo, p -> Objects.equals(p.getType(), ConfigurationDiagramPointTypeEnum.YB.getCode())) ?
                iInstrumentFeignClient.queryInstrumentList(null, null, null).getData() : Lists.newArrayList();
        // Instruments indexed by code, so an instrument point finds its instrument by relationId
        // in one lookup.
        Map<String, InstrumentInfoRes> instrumentInfoMap = StreamUtils.putToMap(instrumentInfos, InstrumentInfoRes::getCode, Function.identity());

        //过滤出来 设备 配置
        List<EquipmentInfoDTO> equipments = StreamUtils.anyMatch(pointInfo, p -> Objects.equals(p.getType(), ConfigurationDiagramPointTypeEnum.SB.getCode())) ?
                equipmentFeignClient.queryEquipmentStatusList(null).getData() : Lists.newArrayList();
        // Equipment indexed by code; equipment points use relationId as that code.
        Map<String, EquipmentInfoDTO> equipmentMap = StreamUtils.putToMap(equipments, EquipmentInfoDTO::getCode, Function.identity());

        //过滤出来 工艺单元 配置
        FacilitySearchDTO processUnit = new FacilitySearchDTO();
        // Unlike the other three sources, process units are fetched every time, even when the
        // diagram has no process unit point.
        processUnit.setTypeCode("ProcessUnit");
        // The grouping below drops units without a text code and keeps only those whose deleted
        // flag is false; BooleanUtils.isFalse(null) is false, so a null flag also drops the unit.
        Collection<FacilityDTO> processUnits = jcssManagerService.getList(tenantId, processUnit);
        //工艺单元 按code分组(仅未删除)
        Map<String, List<FacilityDTO>> processUnitMap = processUnits.stream()
                .filter(e -> StringUtils.hasText(e.getCode()) && BooleanUtils.isFalse(e.getDeleted()))
                .collect(Collectors.groupingBy(FacilityDTO::getCode));



        // A point is added only when its relation resolves. A point whose target is missing,
        // deleted or disabled is left out, and a point of any other type is never added.
        for (ConfigurationDiagramPointInfo point : pointInfo) {
            ConfigurationDiagramPointDetailInfoDTO pointDTO = new ConfigurationDiagramPointDetailInfoDTO();
            // Copies the stored fields by name; type and relationId then drive the lookups below.
            BeanUtils.copyProperties(point, pointDTO);
            //处理实时仪表的数据
            if (ConfigurationDiagramPointTypeEnum.YB.getCode().equals(pointDTO.getType())) {
                // Real-time data is fetched for every instrument point, one remote call each,
                // before the instrument is checked; if the code is not in the map, the point and
                // its data are dropped.
                pointDTO.setData(iInstrumentRealDataFeignClient.queryRealDataByCode(pointDTO.getRelationId()).getData());
                InstrumentInfoRes instrument = instrumentInfoMap.get(pointDTO.getRelationId());
                if (Objects.nonNull(instrument)) {
                    pointDTO.setRelationType(instrument.getType());
                    pointDTO.setRelationName(instrument.getName());
                    pointDTO.setUnit(instrument.getInstrumentUnit());
                    pointResult.add(pointDTO);
                }
            }
            //处理实时工艺单元数据
            if (ConfigurationDiagramPointTypeEnum.GYDY.getCode().equals(pointDTO.getType())) {
                // Here relationId holds the process unit code, because the map is keyed by code;
                // if two live units share that code, the first unit's name is used.
                if (processUnitMap.containsKey(pointDTO.getRelationId())) {
                    pointDTO.setRelationName(processUnitMap.get(pointDTO.getRelationId()).get(0).getName());
                    pointResult.add(pointDTO);
                }
            }
            //处理设备数据
            if (ConfigurationDiagramPointTypeEnum.SB.getCode().equals(pointDTO.getType())) {
                EquipmentInfoDTO equipment = equipmentMap.get(point.getRelationId());
                // Only enabled equipment counts: enable must equal CommonJudgeEnum.YES's type. An
                // unknown code or disabled equipment drops the point.
                if (Objects.nonNull(equipment) && Objects.equals(CommonJudgeEnum.YES.getType(), equipment.getEnable())) {
                    pointDTO.setRelationName(equipment.getName());
                    pointDTO.setRelationState(equipment.getStatus());
                    pointDTO.setEquipmentType(equipment.getType());
                    pointResult.add(pointDTO);
                }
            }
            //处理实时视频数据
            if (ConfigurationDiagramPointTypeEnum.SP.getCode().equals(pointDTO.getType())) {
                //点位的relationId对应视频的通道号
                VideoBindInfoRes bindInfo = channelNumMap.get(pointDTO.getRelationId());
                if (Objects.nonNull(bindInfo)) {
                    pointDTO.setRelationName(bindInfo.getName());
                    pointDTO.setRelationChannelNum(bindInfo.getChannelNum());
                    pointDTO.setDeviceId(bindInfo.getDeviceId());
                    // videoId gets the device id as well, so both fields carry the same value.
                    pointDTO.setVideoId(bindInfo.getDeviceId());
                    pointResult.add(pointDTO);
                }
            }
        }
        result.setPointLocInfos(pointResult);
        return result;
    }

    /**
     * Replaces all points of req's diagram. The delete and the batch save run in one transaction,
     * so a runtime exception during the save rolls back the delete as well.
     */
    @Override
    @Transactional
    public Boolean saveOrUpdateBatchData(ConfigurationDiagramPointSaveDTO req) {
        //直接删除之前的 然后增加现在的
        remove(new LambdaQueryWrapper<ConfigurationDiagramPointInfo>().eq(ConfigurationDiagramPointInfo::getConfigurationDiagramId, req.getConfigurationDiagramId()));
        // A null or empty point list leaves the diagram with no points and still returns true.
        if (CollUtil.isNotEmpty(req.getConfigurationDiagramPointDetailInfo())) {
            List<ConfigurationDiagramPointInfo> entrys = Lists.newArrayList();
            for (ConfigurationDiagramPointDetailInfoDTO info : req.getConfigurationDiagramPointDetailInfo()) {
                ConfigurationDiagramPointInfo entry = new ConfigurationDiagramPointInfo();
                // The diagram id comes from each item, not from req, so every item must carry it
                // to stay attached to this diagram.
                BeanUtils.copyProperties(info, entry);
                entrys.add(entry);
            }
            // saveOrUpdateBatch chooses insert or update for each entity by its id.
            return saveOrUpdateBatch(entrys);
        }
        return true;
    }


    /**
     * Turns a process unit code into the full point data of its bound diagram, or null when no
     * diagram is bound to that unit.
     */
    @Override
    public ConfigurationDiagramPointInfoDTO getProcessUnitImg(String code, String tenantId) {
        //先查询工艺单元id
        FacilitySearchDTO processUnit = new FacilitySearchDTO();
        processUnit.setTypeCode("ProcessUnit");
        Collection<FacilityDTO> processUnitList = jcssManagerService.getList(tenantId, processUnit);
        // Unlike getList, deleted units are kept here, so a code whose units are all deleted still
        // resolves.
        Map<String, List<FacilityDTO>> pMap = processUnitList.stream()
                .filter(e -> StringUtils.hasText(e.getCode()))
                .collect(Collectors.groupingBy(FacilityDTO::getCode));
        if (!pMap.containsKey(code)) {
            throw new IllegalArgumentException("工艺单元不存在");
        }
        // When several units share the code, the first unit's id is used.
        String id = pMap.get(code).get(0).getId();
        //根据工艺单元id 查询 配置的组态图的实时数据
        ConfigurationDiagram diagram = configurationDiagramService.getOne(new LambdaQueryWrapper<ConfigurationDiagram>().eq(ConfigurationDiagram::getProcessUnitId, id));
        // getOne with only a wrapper fails when several diagrams share the process unit id; when
        // none matches, the method returns null.
        if (diagram != null) {
            return getList(diagram.getId(), tenantId);
        }
        return null;
    }

    /**
     * Returns the relation ids of the diagram's instrument and equipment points. The nested and()
     * groups the two type conditions, so the OR stays inside the diagram filter.
     */
    @Override
    public List<String> queryEquByConfigId(Long configurationDiagramId) {
        List<ConfigurationDiagramPointInfo> list = this.list(Wrappers.<ConfigurationDiagramPointInfo>lambdaQuery()
                .eq(ConfigurationDiagramPointInfo::getConfigurationDiagramId, configurationDiagramId)
                .and(l -> l.eq(ConfigurationDiagramPointInfo::getType, ConfigurationDiagramPointTypeEnum.YB.getCode())
                        .or()
                        .eq(ConfigurationDiagramPointInfo::getType, ConfigurationDiagramPointTypeEnum.SB.getCode())));
        // Collecting to a set removes duplicates and loses order; two points that relate to the
        // same code give one id.
        return new ArrayList<>(list.stream().map(ConfigurationDiagramPointInfo::getRelationId).collect(Collectors.toSet()));
    }

}
