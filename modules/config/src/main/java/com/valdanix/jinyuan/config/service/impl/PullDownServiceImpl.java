/*
 * Builds selection data for a configuration screen from facility records and equipment service
 * clients. getLineProcessTree takes production-line facilities from getProductLine, optionally
 * narrowed to one mining area, and process-unit facilities from getProcessUnit, then nests each
 * unit under the line whose id equals the "ProductionLineId" entry in the unit's dataJson, giving
 * a two-level tree. getRelationInfo flattens instruments, equipment, bound videos and process
 * units into one list of name/code/type entries, each tagged with a point type code. It also gives
 * each process unit a mining area by looking up its production line. Both public methods query
 * facilities only by a type code of "ProductionLine" or "ProcessUnit".
 */
package com.valdanix.jinyuan.config.service.impl;

import cn.hutool.core.collection.CollectionUtil;

import com.google.common.collect.Lists;
import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilityDTO;
import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilitySearchDTO;
import com.valdanix.jinyuan.config.dto.NameCodeTypeDTO;
import com.valdanix.jinyuan.config.dto.TreeSelDTO;
import com.valdanix.jinyuan.config.enums.CommonJudgeEnum;
import com.valdanix.jinyuan.config.enums.ConfigurationDiagramPointTypeEnum;
import com.valdanix.jinyuan.config.manager.JcssManagerService;
import com.valdanix.jinyuan.config.service.IPullDownService;
import com.valdanix.jinyuan.equipment.api.EquipmentInfoDTO;
import com.valdanix.jinyuan.equipment.api.InstrumentInfoRes;
import com.valdanix.jinyuan.equipment.api.VideoBindInfoRes;
import com.valdanix.jinyuan.equipment.ui.IEquipmentFeignClient;
import com.valdanix.jinyuan.equipment.ui.IInstrumentFeignClient;
import com.valdanix.jinyuan.equipment.ui.IVideoBindInfoFeignClient;

import jakarta.annotation.Resource;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Slf4j
@Service("pullDownService")
public class PullDownServiceImpl implements IPullDownService {


    @Resource
    private JcssManagerService jcssManagerService;

    @Resource
    private IInstrumentFeignClient iInstrumentFeignClient;

    @Resource
    private IEquipmentFeignClient equipmentFeignClient;

    @Resource
    IVideoBindInfoFeignClient iVideoBindInfoFeignClient;

    /**
     * Returns an empty list when there are no production lines or no process units. Otherwise
     * every line becomes a node, and each line scans the whole unit list, so the work grows with
     * lines times units.
     */
    @Override
    public List<TreeSelDTO> getLineProcessTree(String tenantId, String mineId){
        List<TreeSelDTO> list=new ArrayList<>();
        //查询产线
        Collection<FacilityDTO> productionLineList=getProductLine(tenantId,mineId);
        if(CollectionUtil.isNotEmpty(productionLineList)){
            //查询工艺单元
            Collection<FacilityDTO> processUnitList = getProcessUnit(tenantId);
            if(CollectionUtil.isNotEmpty(processUnitList)){
                for (FacilityDTO productLineFacility : productionLineList) {
                    //设置产线对象
                    TreeSelDTO sel=new TreeSelDTO();
                    sel.setId(productLineFacility.getId());
                    sel.setName(productLineFacility.getName());
                    // Line nodes are marked as not last level and unit nodes as last level, so the
                    // tree has exactly two levels.
                    sel.setIsLastLevel(CommonJudgeEnum.NO.getType());
                    List<TreeSelDTO> productUnitList=new ArrayList<>();
                    for (FacilityDTO processUnitFacility : processUnitList) {
                        TreeSelDTO dto=new TreeSelDTO();
                        //先判空
                        if(!processUnitFacility.getDataJson().isEmpty()){
                            //设置工艺单元的产线弱关联
                            if(processUnitFacility.getDataJson().containsKey("ProductionLineId")
                                    && processUnitFacility
                                    .getDataJson().get("ProductionLineId")
                                    .toString()
                                    .equals(productLineFacility.getId())){
                                dto.setId(processUnitFacility.getId());
                                dto.setName(processUnitFacility.getName());
                                dto.setIsLastLevel(CommonJudgeEnum.YES.getType());
                                productUnitList.add(dto);
                            }
                        }
                    }
                    // Children are set even when the list is empty, so a line with no matching
                    // units still appears, as a branch with no entries.
                    sel.setChildren(productUnitList);
                    list.add(sel);
                }
            }
        }
        return list;
    }


    /**
     * Entries are appended in a fixed order: instruments, equipment, videos, then process units.
     * tenantId is used only by the two facility queries.
     */
    @Override
    public List<NameCodeTypeDTO> getRelationInfo(String tenantId){
        List<NameCodeTypeDTO> result = Lists.newArrayList();

        //仪表信息
        List<InstrumentInfoRes> instrumentInfo = iInstrumentFeignClient.queryInstrumentList(null, null, null).getData();
        for (InstrumentInfoRes res : instrumentInfo) {
            NameCodeTypeDTO dto = new NameCodeTypeDTO();
            dto.setCode(res.getCode());
            dto.setName(res.getName());
            dto.setMiningAreaId(res.getMiningAreaId());
            dto.setType(ConfigurationDiagramPointTypeEnum.YB.getCode());
            result.add(dto);
        }

        //设备信息
        List<EquipmentInfoDTO> equipmentInfoDTOS = equipmentFeignClient.queryList().getData();
        for (EquipmentInfoDTO res : equipmentInfoDTOS) {
            NameCodeTypeDTO dto = new NameCodeTypeDTO();
            dto.setCode(res.getCode());
            dto.setName(res.getName());
            dto.setMiningAreaId(res.getMiningAreaId());
            dto.setType(ConfigurationDiagramPointTypeEnum.SB.getCode());
            result.add(dto);
        }

        //摄像头信息
        List<VideoBindInfoRes> videoBindInfoRes = iVideoBindInfoFeignClient.list(null, null, null, null, CommonJudgeEnum.YES.getType())
                .getData();
        // Only videos with both a channel number and a process unit id are kept. For these, both
        // code and channelNum are set to the channel number.
        List<VideoBindInfoRes> bindVideos = videoBindInfoRes.stream().filter(v -> Objects.nonNull(v.getChannelNum()) &&
                Objects.nonNull(v.getProcessUnitId())).collect(Collectors.toList());
        result.addAll(bindVideos.stream().map(v ->
            NameCodeTypeDTO.builder().miningAreaId(v.getMiningAreaId()).name(v.getName()).code(v.getChannelNum()).
                    processUnitId(v.getProcessUnitId()).type(ConfigurationDiagramPointTypeEnum.SP.getCode())
                    .channelNum(v.getChannelNum()).deviceId(v.getDeviceId()).build()
        ).collect(Collectors.toList()));

        //产线信息
        FacilitySearchDTO productionLine = new FacilitySearchDTO();
        productionLine.setTypeCode("ProductionLine");
        Collection<FacilityDTO> productionLineList = jcssManagerService.getList(tenantId,productionLine);

        // Lines with blank ids are dropped. Lines are grouped by id, so when two lines share an id
        // the first one in the group supplies the mining area below.
        Map<String,List<FacilityDTO>> plMap = productionLineList.stream().filter(e -> StringUtils.hasText(e.getId())).collect(Collectors.groupingBy(FacilityDTO::getId));


        //工艺单元
        Collection<FacilityDTO> processUnitList = getProcessUnit(tenantId);
        for (FacilityDTO res : processUnitList) {
            NameCodeTypeDTO dto = new NameCodeTypeDTO();
            dto.setCode(res.getCode());
            dto.setName(res.getName());
            dto.setType(ConfigurationDiagramPointTypeEnum.GYDY.getCode());
            // The raw ProductionLineId value from the unit's dataJson is the lookup key, so it
            // matches only if it equals a String line id. When there is no match, miningAreaId
            // stays unset and the unit is still added.
            if(plMap.containsKey(res.getDataJson().get("ProductionLineId"))){
                dto.setMiningAreaId(plMap.get(res.getDataJson().get("ProductionLineId")).get(0).getDataJson().get("MiningAreaId").toString());
            }
            result.add(dto);
        }
        return result;
    }

    /**
     * 获取产线信息集合
     */
    public Collection<FacilityDTO> getProductLine(String tenantId, String mineId){
        //先查询产线
        FacilitySearchDTO productionLine = new FacilitySearchDTO();
        productionLine.setTypeCode("ProductionLine");
        Collection<FacilityDTO> productionLineList = jcssManagerService.getList(tenantId,productionLine);
        // A null or blank mineId skips filtering and returns every production line.
        if(StringUtils.hasText(mineId)){
            // Keeps only lines whose dataJson has a "MiningAreaId" entry equal to mineId. Lines
            // with empty dataJson are dropped, and a non-String stored value never equals the
            // String mineId.
            productionLineList = productionLineList.stream().filter
                    (e->CollectionUtil.isNotEmpty(e.getDataJson())
                            && e.getDataJson().containsKey("MiningAreaId")
                            && e.getDataJson().get("MiningAreaId").equals(mineId)
                    ).collect(Collectors.toList());
        }
        return productionLineList;
    }

    /**
     * 获取工艺单元集合
     */
    public Collection<FacilityDTO> getProcessUnit(String tenantId){
        // No extra filter is applied to process units, so getRelationInfo and getLineProcessTree
        // see the full unit list for the tenant.
        FacilitySearchDTO processUnit = new FacilitySearchDTO();
        processUnit.setTypeCode("ProcessUnit");
        return jcssManagerService.getList(tenantId,processUnit);
    }
}
