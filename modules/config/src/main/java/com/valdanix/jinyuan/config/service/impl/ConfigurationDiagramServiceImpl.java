/*
 * Manages stored configuration diagrams and joins them with facility data fetched per tenant
 * through the facility manager. getTree groups diagrams by mine and type into a mine, category and
 * diagram tree. detail copies one row into a DTO and adds file metadata, the process unit name and
 * the show location name; getShowData selects the shown rows and runs each through detail.
 * saveOrUpdateData checks name or process-unit uniqueness, drops point-info rows when the picture
 * changes, and clears the shown flag of rival rows before writing, all in one transaction.
 * getMessage previews the shown-flag outcome as a prompt string without writing anything.
 */
package com.valdanix.jinyuan.config.service.impl;

import cn.hutool.core.collection.CollUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilityDTO;
import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilitySearchDTO;
import com.valdanix.jinyuan.config.domain.ConfigurationDiagram;
import com.valdanix.jinyuan.config.domain.ConfigurationDiagramPointInfo;
import com.valdanix.jinyuan.config.dto.ConfigurationDiagramDetailDTO;
import com.valdanix.jinyuan.config.dto.ConfigurationDiagramTreeDTO;
import com.valdanix.jinyuan.config.enums.ConfigurationDiagramEnum;
import com.valdanix.jinyuan.config.manager.JcssManagerService;
import com.valdanix.jinyuan.config.mapper.ConfigurationDiagramMapper;
import com.valdanix.jinyuan.config.service.ConfigurationDiagramPointInfoService;
import com.valdanix.jinyuan.config.service.ConfigurationDiagramService;
import com.valdanix.jinyuan.config.util.StreamUtils;
import com.valdanix.jinyuan.dfs.api.FileBusinessDTO;
import com.valdanix.jinyuan.dfs.ui.IFileRecordFeignClient;

import jakarta.annotation.Resource;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.commons.compress.utils.Lists;
import org.springframework.beans.BeanUtils;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.StringUtils;

@Service
public class ConfigurationDiagramServiceImpl extends ServiceImpl<ConfigurationDiagramMapper, ConfigurationDiagram> implements ConfigurationDiagramService {

    /**
     * Source of facility lists by type code and of product lines; getTree and detail label nodes
     * from its results rather than from diagram rows.
     */
    @Resource
    private JcssManagerService jcssManagerService;
    /**
     * Remote file service; detail reads the file record for a diagram's fileId through it.
     */
    @Resource
    private IFileRecordFeignClient fileRecordFeignClient;
    @Resource
    @Lazy
    private ConfigurationDiagramPointInfoService configurationDiagramPointInfoService;


    /**
     * Type code whose shown flag is exclusive per show location instead of per mine and type; see
     * saveOrUpdateData.
     */
    public static final int LIU_CHENG_SAN_WEI_TU = 2;

    /**
     * Every mine returned by the facility service yields one level-1 node with three level-2
     * category nodes in fixed order, even when the mine has no diagrams; category nodes carry no
     * id, and their children stay unset when no diagram of that type exists.
     */
    @Override
    public List<ConfigurationDiagramTreeDTO> getTree(String tenantId) {
        List<ConfigurationDiagramTreeDTO> result = Lists.newArrayList();
        //所有矿的三维图信息
        List<ConfigurationDiagram> all = this.list();
        // Diagrams with a blank mineId are dropped here, and those whose mineId matches no
        // returned mine never reach the tree.
        Map<String, List<ConfigurationDiagram>> mGroupMap = all.stream().filter(e->StringUtils.hasText(e.getMineId())).collect(Collectors.groupingBy(ConfigurationDiagram::getMineId));
        //所有矿区信息
        FacilitySearchDTO dto = new FacilitySearchDTO();
        dto.setTypeCode("MiningArea");
        Collection<FacilityDTO> jcssList =jcssManagerService.getList(tenantId, dto);
        //所有工艺单元
        FacilitySearchDTO processUnit = new FacilitySearchDTO();
        processUnit.setTypeCode("ProcessUnit");
        Collection<FacilityDTO> processUnitList =jcssManagerService.getList(tenantId, processUnit);
        // Grouping by id lets the lookups below take the first facility for a process unit id;
        // units with blank ids are skipped.
        Map<String, List<FacilityDTO>> pMap = processUnitList.stream().filter(e->StringUtils.hasText(e.getId())).collect(Collectors.groupingBy(FacilityDTO::getId));
        for(FacilityDTO mine : jcssList){
            ConfigurationDiagramTreeDTO mineTree = new ConfigurationDiagramTreeDTO();
            mineTree.setId(mine.getId());
            mineTree.setName(mine.getName());
            mineTree.setLevel(1);
            List<ConfigurationDiagramTreeDTO> ztts = Lists.newArrayList();
            ConfigurationDiagramTreeDTO dto2 = new ConfigurationDiagramTreeDTO();
            dto2.setName("矿区三维图");
            dto2.setLevel(2);
            ConfigurationDiagramTreeDTO dto3 = new ConfigurationDiagramTreeDTO();
            dto3.setName("流程三维图");
            dto3.setLevel(2);
            ConfigurationDiagramTreeDTO  dto4 = new ConfigurationDiagramTreeDTO();
            dto4.setName("工艺单元");
            dto4.setLevel(2);
            if(mGroupMap.containsKey(mine.getId())){
                List<ConfigurationDiagram> configurationDiagramAll = mGroupMap.get(mine.getId());
                // Diagrams with a null type are left out of every category.
                Map<Integer, List<ConfigurationDiagram>> cMap = configurationDiagramAll.stream().filter(e->e.getType()!=null).collect(Collectors.groupingBy(ConfigurationDiagram::getType));
                if(cMap.containsKey(ConfigurationDiagramEnum.KQSWT.getCode())){
                    List<ConfigurationDiagram> tempList = cMap.get(ConfigurationDiagramEnum.KQSWT.getCode());
                    List<ConfigurationDiagramTreeDTO> kqswt = Lists.newArrayList();
                    for(ConfigurationDiagram one : tempList){
                        ConfigurationDiagramTreeDTO treeDTO = new ConfigurationDiagramTreeDTO();
                        // Level-3 ids are numeric diagram ids turned into strings, while level-1
                        // ids are facility ids.
                        treeDTO.setId(one.getId().toString());
                        treeDTO.setName(one.getName());
                        treeDTO.setLevel(3);
                        kqswt.add(treeDTO);
                    }
                    dto2.setChildren(kqswt);
                }
                if(cMap.containsKey(ConfigurationDiagramEnum.LCSWT.getCode())){
                    List<ConfigurationDiagram> tempList = cMap.get(ConfigurationDiagramEnum.LCSWT.getCode());
                    List<ConfigurationDiagramTreeDTO> lcswt = Lists.newArrayList();
                    for(ConfigurationDiagram two : tempList){
                        ConfigurationDiagramTreeDTO treeDTO = new ConfigurationDiagramTreeDTO();
                        treeDTO.setId(two.getId().toString());
                        treeDTO.setName(two.getName());
                        treeDTO.setLevel(3);
                        lcswt.add(treeDTO);
                    }
                    dto3.setChildren(lcswt);
                }
                if(cMap.containsKey(ConfigurationDiagramEnum.GYDY.getCode())){
                    List<ConfigurationDiagram> tempList = cMap.get(ConfigurationDiagramEnum.GYDY.getCode());
                    List<ConfigurationDiagramTreeDTO> gydy = Lists.newArrayList();
                    for(ConfigurationDiagram three : tempList){
                        // A process-unit diagram appears only when its processUnitId matches a
                        // fetched process unit, and its label is that unit's name, not the
                        // diagram's own name; for example, a row bound to a unit missing from the
                        // tenant's list is left out.
                        if(pMap.containsKey(three.getProcessUnitId())){
                            ConfigurationDiagramTreeDTO treeDTO = new ConfigurationDiagramTreeDTO();
                            treeDTO.setId(three.getId().toString());
                            treeDTO.setName(pMap.get(three.getProcessUnitId()).get(0).getName());
                            treeDTO.setLevel(3);
                            gydy.add(treeDTO);
                        }
                    }
                    dto4.setChildren(gydy);
                }
            }
            ztts.add(dto2);
            ztts.add(dto3);
            ztts.add(dto4);
            mineTree.setChildren(ztts);
            result.add(mineTree);
        }
        return result;
    }

    /**
     * Process units are fetched before the row so the unit name can be resolved from the same kind
     * of id map that getTree builds.
     */
    @Override
    public ConfigurationDiagramDetailDTO detail(Long id, String tenantId) {
        //所有工艺单元
        FacilitySearchDTO processUnit = new FacilitySearchDTO();
        processUnit.setTypeCode("ProcessUnit");
        Collection<FacilityDTO> processUnitList =jcssManagerService.getList(tenantId, processUnit);
        Map<String, List<FacilityDTO>> pMap = processUnitList.stream().filter(e->StringUtils.hasText(e.getId())).collect(Collectors.groupingBy(FacilityDTO::getId));
        ConfigurationDiagram entry = this.getById(id);
        ConfigurationDiagramDetailDTO result = new ConfigurationDiagramDetailDTO();
        // Copies same-named properties from the entity; the file, process unit name and show
        // location name are then filled only inside the fileId check, so a row without a file id
        // comes back with none of them.
        BeanUtils.copyProperties(entry,result);
        if(StringUtils.hasText(result.getFileId())){
            // A null payload from the file service leaves the file field unset.
            FileBusinessDTO file =fileRecordFeignClient.detail(result.getFileId()).getData();
            if(file != null){
                // The remote DTO is copied into this module's own FileBusinessDTO by matching
                // property names.
                com.valdanix.jinyuan.config.dto.FileBusinessDTO fileConven = new com.valdanix.jinyuan.config.dto.FileBusinessDTO();
                BeanUtils.copyProperties(file,fileConven);
                result.setFile(fileConven);
            }
            if(StringUtils.hasText(result.getProcessUnitId())){
                if(pMap.containsKey(result.getProcessUnitId())){
                    result.setProcessUnitName(pMap.get(result.getProcessUnitId()).get(0).getName());
                }
            }
            if(StringUtils.hasText(result.getShowLocationId())){
                // Show locations are resolved against the tenant's product lines; an id with no
                // match yields a null name.
                Collection<FacilityDTO> productLines = jcssManagerService.getProductLine(tenantId);
                Map<String, String> productLineIdToNameMap = StreamUtils.toMap(productLines, FacilityDTO::getId, FacilityDTO::getName);
                result.setShowLocationName(productLineIdToNameMap.get(result.getShowLocationId()));
            }
        }
        return result;
    }

    /**
     * Selects rows of the given mine whose shown flag is 1, narrowed to one show location only
     * when productLineId has text; each row is then re-read through detail, so every row costs a
     * fresh process-unit lookup, a getById and possibly a file call.
     */
    @Override
    public List<ConfigurationDiagramDetailDTO> getShowData(String mineId, String productLineId,String tenantId) {
        List<ConfigurationDiagram> data = this.list(new LambdaQueryWrapper<ConfigurationDiagram>()
                .eq(ConfigurationDiagram::getMineId,mineId)
                .eq(ConfigurationDiagram::getShowd,1)
                .eq(StringUtils.hasText(productLineId),ConfigurationDiagram::getShowLocationId,productLineId)
        );
        List<ConfigurationDiagramDetailDTO> result = Lists.newArrayList();
        for(ConfigurationDiagram entry : data){
            ConfigurationDiagramDetailDTO dto = this.detail(entry.getId(),tenantId);
            result.add(dto);
        }
        return result;
    }

    @Override
    @Transactional
    public Boolean saveOrUpdateData(ConfigurationDiagramDetailDTO req) {

        //新增时查询当前名称是否存在
        if(req.getId()==null && req.getProcessUnitId()==null){
            // Without a process unit, names must be unique within the same type and mine; for
            // example, a second diagram with the same name, mine and type is rejected.
            long existCount =this.count(new LambdaQueryWrapper<ConfigurationDiagram>()
                    .eq(ConfigurationDiagram::getType,req.getType())
                    .eq(ConfigurationDiagram::getMineId,req.getMineId())
                    .eq(ConfigurationDiagram::getName,req.getName())
            );
            if (existCount>0){
                throw new IllegalArgumentException("名称已存在");
            }
        //更新时查询当前名称是否存在
        }else if(req.getId()!=null && req.getProcessUnitId()==null){
            // The ne on id leaves out the row being updated, so saving it under its own name
            // passes.
            long existCount =this.count(new LambdaQueryWrapper<ConfigurationDiagram>()
                    .eq(ConfigurationDiagram::getType,req.getType())
                    .eq(ConfigurationDiagram::getMineId,req.getMineId())
                    .eq(ConfigurationDiagram::getName,req.getName())
                    .ne(ConfigurationDiagram::getId,req.getId())
            );
            if (existCount>0){
                throw new IllegalArgumentException("名称已存在");
            }
        //新增时查询当前工艺单元是否已被绑定
        }else if(req.getId()==null && req.getProcessUnitId()!=null){
            // With a process unit only the binding is checked, across all mines and types, and the
            // name is not checked at all.
            long existCount =this.count(new LambdaQueryWrapper<ConfigurationDiagram>()
                    .eq(ConfigurationDiagram::getProcessUnitId,req.getProcessUnitId())
            );
            if (existCount>0){
                throw new IllegalArgumentException("该工艺单元已被绑定");
            }
        //更新时查询当前工艺单元是否已被绑定
        }else if(req.getId()!=null && req.getProcessUnitId()!=null){
            long existCount =this.count(new LambdaQueryWrapper<ConfigurationDiagram>()
                    .eq(ConfigurationDiagram::getProcessUnitId,req.getProcessUnitId())
                    .ne(ConfigurationDiagram::getId,req.getId())
            );
            if (existCount>0){
                throw new IllegalArgumentException("该工艺单元已被绑定");
            }
        }

        //如果更新传入图片和之前的不同，则删除绑定数据
        if(req.getId()!=null){
            ConfigurationDiagram diagram = this.getById(req.getId());
            if(diagram!=null && StringUtils.hasText(diagram.getFileId())){
                // Point-info rows are deleted only when the stored row has a file id and the
                // request's differs from it, including a request with no file id; a stored row
                // with no file keeps its points.
                if(!diagram.getFileId().equals(req.getFileId())){
                    configurationDiagramPointInfoService.remove(new LambdaQueryWrapper<ConfigurationDiagramPointInfo>()
                            .eq(ConfigurationDiagramPointInfo::getConfigurationDiagramId,req.getId())
                    );
                }
            }
        }

        ConfigurationDiagram entry = new ConfigurationDiagram();
        // Copies all matching properties, id included, so the final saveOrUpdate inserts when the
        // request has no id and otherwise saves by that id.
        BeanUtils.copyProperties(req,entry);
        //是否展示
        if(req.getShowd()!=null && req.getShowd()){
            //当前矿下同类型只展示一条数据(流程三维图按生产线区分)
            List<ConfigurationDiagram> diagrams = this.list(new LambdaQueryWrapper<ConfigurationDiagram>()
                    .eq(ConfigurationDiagram::getMineId, req.getMineId())
                    .eq(ConfigurationDiagram::getType, req.getType())
            );
            // For this type only diagrams at the same show location lose their flag, so each
            // product line can keep one shown diagram of it; other types keep one shown diagram
            // per mine and type.
            if (Objects.equals(req.getType(), LIU_CHENG_SAN_WEI_TU)) {
                diagrams = diagrams.stream().filter(d -> Objects.equals(d.getShowLocationId(), req.getShowLocationId())).collect(Collectors.toList());
            }
            // When updating, the row being saved is in this list too and is set false here; the
            // final saveOrUpdate writes it after the batch, so its requested true wins, which is
            // why the batch must run first.
            for (ConfigurationDiagram diagram : diagrams) {
                diagram.setShowd(false);
            }

            if(CollUtil.isNotEmpty(diagrams)){
                this.saveOrUpdateBatch(diagrams);
            }
        }
        // The Boolean result of the insert or update is returned unchanged.
        return this.saveOrUpdate(entry);
    }

    @Override
    @Transactional
    public Boolean deleteData(Long id) {
        // Removes only the diagram row; the result is false when no row had that id.
        return this.removeById(id);
    }

    /**
     * Counts other shown diagrams of the same mine and type, leaving out the request's own id when
     * present, and turns the count into a prompt.
     */
    @Override
    public String getMessage(ConfigurationDiagramDetailDTO req) {
        LambdaQueryWrapper<ConfigurationDiagram> wrapper = new LambdaQueryWrapper<>();
        wrapper.eq(ConfigurationDiagram::getType, req.getType())
                .eq(ConfigurationDiagram::getMineId, req.getMineId())
                .eq(ConfigurationDiagram::getShowd, true);
        if (req.getId()!=null) {
            wrapper.ne(ConfigurationDiagram::getId, req.getId());
        }
        // Showing this one while another is shown returns the notice that the others will be set
        // to no; hiding it while no other is shown returns the warning that the cockpit will have
        // no picture; every other case returns the empty string.
        if(req.getShowd()&& this.count(wrapper)>0){
            return "确认该图片为驾驶舱展示其他图片置为否";
        }
        if(!req.getShowd()&&this.count(wrapper)==0){
            return "未配置驾驶舱显示内容驾驶舱显示图片为空";
        }
        return "";
    }
}
