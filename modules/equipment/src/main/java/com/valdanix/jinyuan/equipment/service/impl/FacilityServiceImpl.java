/*
 * Builds facility data for the equipment module: mining areas, production lines, process units and
 * workshops, each fetched from jcssManagerService by a type code. Lines link to their mining area
 * and process units link to their line through the "MiningAreaId" and "ProductionLineId" keys in
 * each facility's dataJson, and getTree uses these links to nest the three levels. User-scoped
 * variants first fetch every facility of a type and then narrow it through the manager's
 * permission methods. The tree can also take Instrument records as leaves. Other methods give name
 * lookups, id-to-name maps, cockpit counts and asset totals, and a device count from the Ankang
 * platform. Methods without a tenant argument use the configured tenantId field, while a tenantId
 * parameter hides that field inside its method.
 */
package com.valdanix.jinyuan.equipment.service.impl;


import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.collection.CollectionUtil;
import cn.hutool.http.HttpRequest;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilityDTO;
import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilityMapperDTO;
import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilitySearchDTO;
import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.jinyuan.config.api.RestResponse;
import com.valdanix.jinyuan.config.ui.IEquipmentFactorFeignClient;
import com.valdanix.jinyuan.equipment.api.BaseSelDTO;
import com.valdanix.jinyuan.equipment.domain.Instrument;
import com.valdanix.jinyuan.equipment.domain.VideoBindInfo;
import com.valdanix.jinyuan.equipment.dto.ankang.LoginResponseDTO;
import com.valdanix.jinyuan.equipment.dto.response.CockpitBasicInfoRes;
import com.valdanix.jinyuan.equipment.dto.response.DataListRes;
import com.valdanix.jinyuan.equipment.dto.response.FacilityByMiningAreaDTO;
import com.valdanix.jinyuan.equipment.dto.response.TreeSelDTO;
import com.valdanix.jinyuan.equipment.enums.CommonJudgeEnum;
import com.valdanix.jinyuan.equipment.enums.EquipmentTypeEnum;
import com.valdanix.jinyuan.equipment.exception.UnifiedException;
import com.valdanix.jinyuan.equipment.manager.JcssManagerService;
import com.valdanix.jinyuan.equipment.manager.UmsManagerService;
import com.valdanix.jinyuan.equipment.service.EquipmentService;
import com.valdanix.jinyuan.equipment.service.FacilityService;
import com.valdanix.jinyuan.equipment.service.InstrumentService;
import com.valdanix.jinyuan.equipment.service.ProductLinePullExcludeConfService;
import com.valdanix.jinyuan.equipment.service.ThirdPartLoginService;
import com.valdanix.jinyuan.equipment.service.VideoBindInfoService;
import com.valdanix.jinyuan.equipment.support.Constants;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import jakarta.servlet.http.HttpServletRequest;

import org.apache.commons.collections4.IterableUtils;
import org.apache.commons.compress.utils.Lists;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.retry.annotation.Backoff;
import org.springframework.retry.annotation.Retryable;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

@Service
public class FacilityServiceImpl implements FacilityService {

    private static final Logger log = LoggerFactory.getLogger(FacilityServiceImpl.class);
    @Resource
    private JcssManagerService jcssManagerService;
    @Resource
    private InstrumentService instrumentService;
    @Resource
    private EquipmentService equipmentService;
    @Resource
    private VideoBindInfoService videoBindInfoService;

    @Resource
    private IEquipmentFactorFeignClient equipmentFactorFeignClient;

    @Resource
    private ProductLinePullExcludeConfService productLinePullExcludeConfService;

    @Resource
    private UmsManagerService umsManagerService;

    /**
     * Tenant from configuration, used by every method that is not passed a tenant; a parameter of
     * the same name hides it.
     */
    @Value("${UMS_TENANT_ID}")
    private String tenantId;

    /**
     * Base address of the Ankang platform; getAnKangNum appends ONLINE_PROPORTION and the access
     * token to it.
     */
    @Value("${thirdpart.ankang.url}")
    private String anKangUrl;

    /**
     * Path that returns the online-proportion figures, read only by getAnKangNum.
     */
    private static final  String ONLINE_PROPORTION = "/api/api-socket/online_screen_display/getOnlineProportion";

    @Resource
    private ThirdPartLoginService thirdPartLoginService;

    /**
     * Key read inside the response's "data" object to get the device total.
     */
    private static final  String AK_COLUMN = "allDevice";


    /**
     * Full tree for a tenant with no user scoping and no inout-config filtering; passing null as
     * the line set keeps every production line.
     */
    @Override
    public List<TreeSelDTO> getFacilityTree(String tenantId) {
        Collection<FacilityDTO> miningAreaList = this.getMiningArea(tenantId);
        return getTree(tenantId, miningAreaList, false, null);
    }

    /**
     * Takes the full facility tree and hangs Instrument records under its nodes as leaf entries
     * that carry equipId, equipName and type instead of an id.
     */
    @Override
    public List<TreeSelDTO> getFacilityTreeEq(String tenantId, Integer type) {
        List<TreeSelDTO> trees = this.getFacilityTree(tenantId);
        // A null type adds no condition, so instruments of every type are loaded.
        LambdaQueryWrapper<Instrument> wrapper = new LambdaQueryWrapper<>();
        if (type != null) {
            wrapper.eq(Instrument::getType, type);
        }
        List<Instrument> instruments = instrumentService.list(wrapper);
        // Splits instruments into three disjoint groups by which location fields are filled:
        // mining area only goes under the mining-area node, area plus line goes under the line
        // node, and all three go under the node whose id equals location. Instruments without a
        // mining area are left out of every group.
        Map<String, List<Instrument>> mineIns = instruments.stream().filter(e -> StringUtils.hasText(e.getMiningAreaId()) && StringUtils.isEmpty(e.getProductionLineId()) && StringUtils.isEmpty(e.getLocation())).collect(Collectors.groupingBy(Instrument::getMiningAreaId));
        Map<String, List<Instrument>> lineIns = instruments.stream().filter(e -> StringUtils.hasText(e.getMiningAreaId()) && StringUtils.hasText(e.getProductionLineId()) && StringUtils.isEmpty(e.getLocation())).collect(Collectors.groupingBy(Instrument::getProductionLineId));
        Map<String, List<Instrument>> locIns = instruments.stream().filter(e -> StringUtils.hasText(e.getMiningAreaId()) && StringUtils.hasText(e.getProductionLineId()) && StringUtils.hasText(e.getLocation())).collect(Collectors.groupingBy(Instrument::getLocation));
        // The trees from getFacilityTree are changed in place and returned.
        for (TreeSelDTO tree : trees) {
            if (mineIns.containsKey(tree.getId())) {
                List<Instrument> instruments1 = mineIns.get(tree.getId());
                for (Instrument i : instruments1) {
                    TreeSelDTO dto = new TreeSelDTO();
                    dto.setEquipId(i.getId());
                    dto.setEquipName(i.getName());
                    dto.setType(i.getType());
                    // getTree always gives mining-area and line nodes a children list, but
                    // process-unit nodes may have none, so the list is created on first use.
                    if (CollectionUtil.isEmpty(tree.getChildren())) {
                        tree.setChildren(Lists.newArrayList());
                    }
                    tree.getChildren().add(dto);
                }
            }
            // This children list now holds the production-line nodes plus any instrument entries
            // just appended, and the loop visits all of them.
            List<TreeSelDTO> lineTrees = tree.getChildren();
            if (CollectionUtil.isNotEmpty(lineTrees)) {
                for (TreeSelDTO lineTree : lineTrees) {
                    if (lineIns.containsKey(lineTree.getId())) {
                        List<Instrument> instruments1 = lineIns.get(lineTree.getId());
                        for (Instrument i : instruments1) {
                            TreeSelDTO dto = new TreeSelDTO();
                            dto.setEquipId(i.getId());
                            dto.setEquipName(i.getName());
                            dto.setType(i.getType());
                            if (CollectionUtil.isEmpty(lineTree.getChildren())) {
                                lineTree.setChildren(Lists.newArrayList());
                            }
                            lineTree.getChildren().add(dto);
                        }
                    }
                    // Children of a line are its process units plus any instrument entries added
                    // just above. Instrument entries only nest under the process unit whose id
                    // equals their location.
                    List<TreeSelDTO> locTrees = lineTree.getChildren();
                    if (CollectionUtil.isNotEmpty(locTrees)) {
                        for (TreeSelDTO locTree : locTrees) {
                            if (locIns.containsKey(locTree.getId())) {
                                List<Instrument> instruments1 = locIns.get(locTree.getId());
                                for (Instrument i : instruments1) {
                                    TreeSelDTO dto = new TreeSelDTO();
                                    dto.setEquipId(i.getId());
                                    dto.setEquipName(i.getName());
                                    dto.setType(i.getType());
                                    if (CollectionUtil.isEmpty(locTree.getChildren())) {
                                        locTree.setChildren(Lists.newArrayList());
                                    }
                                    locTree.getChildren().add(dto);
                                }
                            }
                        }
                    }
                }
            }
        }
        return trees;
    }


    /**
     * 根据用户权限获取树的数据
     *
     * @param tenantId
     * @param userId
     * @return
     */
    @Override
    public List<TreeSelDTO> getMiningAreaByUser(String tenantId, String userId) {
        // Both the mining areas and the production lines are narrowed to the user's permissions.
        // The line ids become getTree's allow set.
        Collection<FacilityDTO> miningAreaList = getMiningAreaByUserId(tenantId, userId);
        Collection<FacilityDTO> productLineList = getProductLineByUserId(tenantId, userId);
        Set<String> set = new HashSet<>();
        // When the user has no permitted lines, the set stays empty, and getTree then applies no
        // line restriction at all.
        if (CollUtil.isNotEmpty(productLineList)) {
            set = productLineList.stream().map(FacilityDTO::getId).collect(Collectors.toSet());
        }
        return getTree(tenantId, miningAreaList, false, set);
    }

    /**
     * 查询所有选矿厂
     *
     * @param tenantId
     * @return
     */
    @Override
    public Collection<FacilityDTO> getMiningArea(String tenantId) {
        // The facility type code picks mining areas. sortList orders the result by orderIndex with
        // nulls last, and the sibling getters below work the same way.
        FacilitySearchDTO miningArea = new FacilitySearchDTO();
        miningArea.setTypeCode("MiningArea");
        return sortList(jcssManagerService.getList(tenantId, miningArea));
    }

    /**
     * 查询所有产线
     *
     * @param tenantId
     * @return
     */
    @Override
    public Collection<FacilityDTO> getProductLine(String tenantId) {
        FacilitySearchDTO productionLine = new FacilitySearchDTO();
        productionLine.setTypeCode("ProductionLine");
        return sortList(jcssManagerService.getList(tenantId, productionLine));
    }

    /**
     * 查询所有工序
     *
     * @param tenantId
     * @return
     */
    @Override
    public Collection<FacilityDTO> getProcessUnit(String tenantId) {
        FacilitySearchDTO processUnit = new FacilitySearchDTO();
        processUnit.setTypeCode("ProcessUnit");
        return sortList(jcssManagerService.getList(tenantId, processUnit));
    }

    /**
     * 通过选矿厂id列表查询对应的产线列表
     *
     * @return
     */
    @Override
    public Collection<FacilityDTO> getProductLineByMiningAreaIds(HttpServletRequest request, Set<String> miningAreaIds) {
        // Permissions come from the logged-in user's tenant and id, but the candidate lines come
        // from the configured tenantId field.
        UserStaffDetailDTO userInfo = umsManagerService.getLoginInfo(request);
        Collection<FacilityDTO> productLineList = getProductLineByUserId(userInfo.getTenantId(), userInfo.getId());
        Set<String> set = productLineList.stream().map(FacilityDTO::getId).collect(Collectors.toSet());
        Collection<FacilityDTO> selList = new ArrayList<>();
        // A user with no permitted lines gets an empty list without querying lines again.
        if (CollUtil.isEmpty(set)) {
            return selList;
        } else {
            Collection<FacilityDTO> list = getProductLine(tenantId);
            list = list.stream().filter(a -> set.contains(a.getId())).collect(Collectors.toList());
            if (!CollectionUtils.isEmpty(list)) {
                list.forEach(i -> {
                    // A line is kept only when its dataJson MiningAreaId, turned into a string, is
                    // one of the requested ids. For example, a value of 12 is compared as "12".
                    if (!i.getDataJson().isEmpty() && i.getDataJson().containsKey("MiningAreaId") &&
                            Objects.nonNull(i.getDataJson().get("MiningAreaId")) && miningAreaIds.contains(i.getDataJson().get("MiningAreaId").toString())) {
                        selList.add(i);
                    }

                });
            }
        }
        return selList;
    }

    /**
     * 通过产线id列表查询对应的工序列表
     *
     * @return
     */
    @Override
    public Collection<FacilityDTO> getProcessUnitByProductLineIds(Set<String> productLineIds) {
        // Loads every process unit of the configured tenant and filters them in memory by the
        // string form of their ProductionLineId.
        Collection<FacilityDTO> selList = new ArrayList<>();
        Collection<FacilityDTO> list = getProcessUnit(tenantId);
        if (!CollectionUtils.isEmpty(list)) {
            list.forEach(i -> {
                if (!i.getDataJson().isEmpty() && i.getDataJson().containsKey("ProductionLineId") &&
                        Objects.nonNull(i.getDataJson().get("ProductionLineId")) && productLineIds.contains(i.getDataJson().get("ProductionLineId").toString())) {
                    selList.add(i);
                }

            });
        }
        return selList;
    }

    /**
     * 根据选矿厂id查询产线及工序列表
     *
     * @return
     */
    @Override
    public FacilityByMiningAreaDTO queryFacilitiesByMiningArea(Set<String> miningAreaIds, String tenantId) {
        // If no production lines match, both lists are left unset on the result, and
        // processUnitList is also left unset when lines exist but have no process units.
        FacilityByMiningAreaDTO dto = new FacilityByMiningAreaDTO();
        List<BaseSelDTO> productLineList = new ArrayList<>();
        List<BaseSelDTO> processUnitList = new ArrayList<>();
        //产线
        Collection<FacilityDTO> productionLineList = sortList(getProductLineByMiningAreaId(tenantId, miningAreaIds));
        if (CollectionUtil.isNotEmpty(productionLineList)) {
            List<String> productLineIds = new ArrayList<>();
            for (FacilityDTO facilityDTO : productionLineList) {
                BaseSelDTO sel = new BaseSelDTO();
                sel.setId(facilityDTO.getId());
                sel.setName(facilityDTO.getName());
                productLineList.add(sel);
                productLineIds.add(facilityDTO.getId());
            }
            dto.setProductLineList(productLineList);
            //工序列表
            List<FacilityMapperDTO> facilityList = new ArrayList<>();
            // A single "in" condition on ProductionLineId that holds the ids of every line found,
            // so all process units come back in one query.
            FacilityMapperDTO facilityMapper = new FacilityMapperDTO();
            facilityMapper.setKey("ProductionLineId");
            facilityMapper.setOperator("in");
            facilityMapper.setValue(new ArrayList<>(productLineIds));
            facilityList.add(facilityMapper);
            FacilitySearchDTO processUnit = new FacilitySearchDTO();
            processUnit.setTypeCode("ProcessUnit");
            processUnit.setExtendData(facilityList);
            Collection<FacilityDTO> processUnitListList = sortList(jcssManagerService.getList(tenantId, processUnit));
            if (CollectionUtil.isNotEmpty(processUnitListList)) {
                for (FacilityDTO facilityDTO : processUnitListList) {
                    BaseSelDTO sel = new BaseSelDTO();
                    sel.setId(facilityDTO.getId());
                    sel.setName(facilityDTO.getName());
                    processUnitList.add(sel);
                }
                dto.setProcessUnitList(processUnitList);
            }
        }
        return dto;
    }

    /**
     * 根据用户id查询权限下的产线
     *
     * @return
     */
    @Override
    public Collection<FacilityDTO> getProductLineByUserId(String tenantId, String userId) {
        // Loads all lines of the tenant, and the manager then narrows that list to the ones the
        // user may see.
        Collection<FacilityDTO> list = getProductLine(tenantId);
        return jcssManagerService.getProductLineByUserId(userId, list);
    }

    /**
     * 根据用户id查询权限下的选矿厂
     *
     * @return
     */
    @Override
    public Collection<FacilityDTO> getMiningAreaByUserId(String tenantId, String userId) {
        // Same pattern as getProductLineByUserId, but for mining areas.
        Collection<FacilityDTO> list = getMiningArea(tenantId);
        return jcssManagerService.getMiningAreaByUserId(userId, list);
    }

    @Override
    public Map<String, String> getMiningAreaMap(String tenantId) {
        // Collectors.toMap throws IllegalStateException on a duplicate id and NullPointerException
        // on a null name. The map stays empty when there are no mining areas.
        Map<String, String> miningAreaMap = new HashMap<>(16);
        Collection<FacilityDTO> miningAreaList = this.getMiningArea(tenantId);
        if (CollectionUtil.isNotEmpty(miningAreaList)) {
            miningAreaMap.putAll(miningAreaList.stream().collect(Collectors.toMap(FacilityDTO::getId, FacilityDTO::getName)));
        }
        return miningAreaMap;
    }

    @Override
    public Map<String, String> getProductLineMap(String tenantId) {
        // Same id-to-name map as above, built for production lines.
        Map<String, String> productLineMap = new HashMap<>(16);
        Collection<FacilityDTO> productLineList = getProductLine(tenantId);
        if (CollectionUtil.isNotEmpty(productLineList)) {
            productLineMap.putAll(productLineList.stream().collect(Collectors.toMap(FacilityDTO::getId, FacilityDTO::getName)));
        }
        return productLineMap;
    }

    @Override
    public Map<String, String> getProcessUnitMap(String tenantId) {
        // Same id-to-name map as above, built for process units.
        Map<String, String> processUnitMap = new HashMap<>(16);
        Collection<FacilityDTO> processUnitList = this.getProcessUnit(tenantId);
        if (CollectionUtil.isNotEmpty(processUnitList)) {
            processUnitMap.putAll(processUnitList.stream().collect(Collectors.toMap(FacilityDTO::getId, FacilityDTO::getName)));
        }
        return processUnitMap;
    }

    /**
     * 根据选矿厂ids 查询基本信息
     *
     * @param miningAreaIds
     * @return
     */
    @Override
    public CockpitBasicInfoRes queryBasicInfo(Set<String> miningAreaIds, String tenantId) {
        // Sums the capacity as a double starting at zero, so the total is 0 when no line carries a
        // capacity.
        CockpitBasicInfoRes dto = new CockpitBasicInfoRes();
        double sewageTreatmentCapacity = 0;
        // Preset to zero so the count stays defined when the tenant has no mining areas.
        dto.setWaterworksNum(Constants.ZERO);
        Collection<FacilityDTO> list = this.getMiningArea(tenantId);
        if (CollectionUtil.isNotEmpty(list)){
            // Counts only the tenant's mining areas whose id is in the request; unknown ids add
            // nothing.
            dto.setWaterworksNum((int) list.stream().filter(e -> miningAreaIds.contains(e.getId())).count());
        }
        // The production-line count comes from the sorted list built by
        // queryFacilitiesByMiningArea.
        FacilityByMiningAreaDTO facilityList = queryFacilitiesByMiningArea(miningAreaIds, tenantId);
        dto.setProductLineNum(facilityList.getProductLineList().size());
        // Workshop count for the same mining areas.
        dto.setFactoryNum(getFactory(tenantId,miningAreaIds).size());
        //处理量
        Collection<FacilityDTO> productLineList = getProductLineByMiningAreaId(tenantId, miningAreaIds);
        if (CollectionUtil.isNotEmpty(productLineList)) {
            for (FacilityDTO facilityDTO : productLineList) {
                // A null capacity adds 0, and a value that is not numeric makes parseDouble throw
                // NumberFormatException. For example, "1200" and "800.5" sum to 2000.5.
                if (!facilityDTO.getDataJson().isEmpty() && facilityDTO.getDataJson().containsKey("SewageTreatmentCapacityId")) {
                    sewageTreatmentCapacity += facilityDTO.getDataJson().get("SewageTreatmentCapacityId") == null ? 0 :
                            Double.parseDouble(facilityDTO.getDataJson().get("SewageTreatmentCapacityId").toString());
                }
            }
        }
        // The summed capacity is divided by Constants.PAGE_NUM and rounded half-up to two
        // decimals. new BigDecimal(double) uses the exact binary value of the sum.
        dto.setSewageTreatmentCapacity(new BigDecimal(sewageTreatmentCapacity).divide(new BigDecimal(Constants.PAGE_NUM), 2, RoundingMode.HALF_UP).doubleValue());

        //(安康设备 + 非安康设备) 显示所有安康的监测设备
        int akNum = equipmentService.queryAkEquipmentNum(miningAreaIds);
        int instrumentNum = instrumentService.queryInstrumentNum(miningAreaIds);
        dto.setMonitorPointNum(akNum + instrumentNum);

        //视频总数
        dto.setVideoNum(videoBindInfoService.count(Wrappers.<VideoBindInfo>lambdaQuery().in(VideoBindInfo::getMiningAreaId, miningAreaIds)));
        return dto;
    }

    /**
     * 查询资产总数
     *
     * @param miningAreaIds
     * @return
     */
    @Override
    public List<DataListRes> queryAssetTotal(Set<String> miningAreaIds) {
        // Returns five labelled counts in a fixed order: Ankang equipment, pump, non-production,
        // other machinery, then instruments. Each value is turned into a string.
        List<DataListRes> list = new ArrayList<>();
        //泵设备数量
        int pumpNum = equipmentService.queryEquipmentNum(EquipmentTypeEnum.PUMP.getType(), miningAreaIds);
        //非生产设备数量
        int noProductNum = equipmentService.queryEquipmentNum(EquipmentTypeEnum.NO_PRODUCT.getType(), miningAreaIds);
        //其它机械设备数量
        int otherNum = equipmentService.queryEquipmentNum(EquipmentTypeEnum.OTHER.getType(), miningAreaIds);

        //仪表数量
        int instrumentNum = instrumentService.queryInstrumentNum(miningAreaIds);
        //安康设备数量
        int akNum = equipmentService.queryAkEquipmentNum(miningAreaIds);
        DataListRes ak = new DataListRes();
        ak.setName("安康设备");
        ak.setValue(String.valueOf(akNum));
        DataListRes pump = new DataListRes();
        pump.setName("泵类设备");
        pump.setValue(String.valueOf(pumpNum));
        DataListRes noProduct = new DataListRes();
        noProduct.setName("非生产设备");
        noProduct.setValue(String.valueOf(noProductNum));

        DataListRes other = new DataListRes();
        other.setName("其他机械设备");
        other.setValue(String.valueOf(otherNum));

        DataListRes instrument = new DataListRes();
        instrument.setName("仪表");
        instrument.setValue(String.valueOf(instrumentNum));

        list.add(ak);
        list.add(pump);
        list.add(noProduct);
        list.add(other);
        list.add(instrument);
        return list;
    }

    /**
     * 查看用户所在部门下的选矿厂
     *
     * @param userId
     * @return
     */
    @Override
    public List<String> getMiningAreaIdsByUserId(String userId) {
        // Uses the configured tenantId field. An empty list is returned when the user has no
        // mining areas.
        List<String> ids = new ArrayList<>();
        //用户部门下的选矿厂
        Collection<FacilityDTO> dataList = getMiningAreaByUserId(tenantId, userId);
        if (CollUtil.isNotEmpty(dataList)) {
            ids.addAll(dataList.stream().map(FacilityDTO::getId).collect(Collectors.toList()));
        }
        return ids;
    }

    @Override
    public String getMiningAreaNameById(String miningAreaId) {
        // Gives an empty string when no mining area has this id. Otherwise it takes the name of
        // the first result, in the order the manager returns them.
        String miningAreaName = "";
        Collection<String> ids = new ArrayList<>();
        ids.add(miningAreaId);
        FacilitySearchDTO miningArea = new FacilitySearchDTO();
        miningArea.setTypeCode("MiningArea");
        miningArea.setIds(ids);
        Collection<FacilityDTO> list = jcssManagerService.getList(tenantId, miningArea);
        if (CollUtil.isNotEmpty(list)) {
            miningAreaName = new ArrayList<>(list).get(0).getName();
        }
        return miningAreaName;
    }

    @Override
    public String getProductLineNameById(String productLineId) {
        // Same single-id lookup as getMiningAreaNameById, for production lines.
        String productLineName = "";
        Collection<String> ids = new ArrayList<>();
        ids.add(productLineId);
        FacilitySearchDTO productLine = new FacilitySearchDTO();
        productLine.setTypeCode("ProductionLine");
        productLine.setIds(ids);
        Collection<FacilityDTO> list = jcssManagerService.getList(tenantId, productLine);
        if (CollUtil.isNotEmpty(list)) {
            productLineName = new ArrayList<>(list).get(0).getName();
        }
        return productLineName;
    }

    @Override
    public String getProcessUnitNameById(String processUnitId) {
        // Uses the shared process-unit id query and gives an empty string when nothing matches.
        String processUnitName = "";
        Collection<FacilityDTO> list = getProcessUnitByIds(processUnitId);
        if (CollUtil.isNotEmpty(list)) {
            processUnitName = new ArrayList<>(list).get(0).getName();
        }
        return processUnitName;
    }

    @Override
    public FacilityDTO getByProcessUnitCode(String processUnitCode) {
        // Looks up by code with no sorting, so the first item the manager returns wins; gives null
        // when nothing matches.
        FacilitySearchDTO processUnit = new FacilitySearchDTO();
        processUnit.setTypeCode("ProcessUnit");
        processUnit.setCode(processUnitCode);
        Collection<FacilityDTO> list = jcssManagerService.getList(tenantId, processUnit);
        if (CollUtil.isNotEmpty(list)) {
            return IterableUtils.first(list);
        }
        return null;
    }

    @Override
    public FacilityDTO getByProcessUnitId(String processUnitId) {
        // Gives the first process unit with this id, or null when there is none.
        Collection<FacilityDTO> list = getProcessUnitByIds(processUnitId);
        if (CollUtil.isNotEmpty(list)) {
            return IterableUtils.first(list);
        }
        return null;
    }

    @Override
    public FacilityDTO getMiningAreaByCode(String miningAreaCode) {
        // Gives null on an empty result, otherwise the first mining area with this code.
        FacilitySearchDTO miningArea = new FacilitySearchDTO();
        miningArea.setTypeCode("MiningArea");
        miningArea.setCode(miningAreaCode);
        Collection<FacilityDTO> list = jcssManagerService.getList(tenantId, miningArea);
        if (CollUtil.isEmpty(list)) {
            return null;
        }
        return IterableUtils.first(list);
    }

    @Override
    public List<TreeSelDTO> locationTreeByUserInoutConf(String userId, Boolean ifFilter) {
        // A null ifFilter counts as false. When true, lines must also appear in the inout-config
        // list from getProductLines.
        Collection<FacilityDTO> miningAreaList = getMiningAreaByUserId(tenantId, userId);
        Collection<FacilityDTO> productLineList = getProductLineByUserId(tenantId, userId);
        Set<String> set = new HashSet<>();
        if (CollUtil.isNotEmpty(productLineList)) {
            set = productLineList.stream().map(FacilityDTO::getId).collect(Collectors.toSet());
        }
        return getTree(tenantId, miningAreaList, Boolean.TRUE.equals(ifFilter), set);
    }

    /**
     * Builds a single-id ProcessUnit query against the configured tenantId field.
     */
    private Collection<FacilityDTO> getProcessUnitByIds(String processUnitId) {
        Collection<String> ids = new ArrayList<>();
        ids.add(processUnitId);
        FacilitySearchDTO processUnit = new FacilitySearchDTO();
        processUnit.setTypeCode("ProcessUnit");
        processUnit.setIds(ids);
        return jcssManagerService.getList(tenantId, processUnit);
    }

    /**
     * 根据选矿厂id查询所有车间
     *
     * @param tenantId
     * @param miningAreaIds
     * @return
     */
    public Collection<FacilityDTO> getFactory(String tenantId, Set<String> miningAreaIds) {
        // Queries facilities of type "Workshop" whose MiningAreaId is one of the given ids; the
        // set itself is passed as the condition value.
        FacilitySearchDTO factory = new FacilitySearchDTO();
        List<FacilityMapperDTO> extendData = new ArrayList<>();
        FacilityMapperDTO mapperDTO = new FacilityMapperDTO();
        mapperDTO.setKey("MiningAreaId");
        mapperDTO.setOperator("in");
        mapperDTO.setValue(miningAreaIds);
        extendData.add(mapperDTO);
        factory.setTypeCode("Workshop");
        factory.setExtendData(extendData);
        return  jcssManagerService.getList(tenantId, factory);
    }

    /**
     * 根据选厂id查询产线
     *
     * @param tenantId
     * @param miningAreaIds
     * @return
     */
    public Collection<FacilityDTO> getProductLineByMiningAreaId(String tenantId, Set<String> miningAreaIds) {
        // Server-side query for production lines whose MiningAreaId is in the given set; the
        // result is not sorted here.
        FacilitySearchDTO productionLine = new FacilitySearchDTO();
        FacilityMapperDTO mapperDTO = new FacilityMapperDTO();
        List<FacilityMapperDTO> extendData = new ArrayList<>();
        mapperDTO.setKey("MiningAreaId");
        mapperDTO.setOperator("in");
        mapperDTO.setValue(miningAreaIds);
        extendData.add(mapperDTO);
        productionLine.setExtendData(extendData);


        productionLine.setTypeCode("ProductionLine");
        return jcssManagerService.getList(tenantId, productionLine);
    }

    /**
     * 构建选矿厂 - 产线 - 工序三级树，产线只保留 excludeProductLineIds 中包含的
     */
    private List<TreeSelDTO> getTree(String tenantId, Collection<FacilityDTO> miningAreaList, boolean ifFilterInoutConf, Set<String> excludeProductLineIds) {
        // Gives an empty list if there are no mining areas, no lines left after filtering, or no
        // process units at all. In that last case even mining areas with lines are left out.
        List<TreeSelDTO> list = new ArrayList<>();
        if (CollectionUtil.isNotEmpty(miningAreaList)) {
            List<String> productLineIds = new ArrayList<>();
            // Fetched before any filtering, so the call happens even when the allow set later
            // removes every line.
            Collection<FacilityDTO> productionLineList = getProductLine(tenantId);
            // With filtering on, the inout-config line ids come from getProductLines, and any
            // failure it raises after retrying reaches the caller.
            if (ifFilterInoutConf) {
                productLineIds.addAll(getProductLines());
            }
            // Despite its name, excludeProductLineIds acts as an allow list: only lines whose id
            // it holds are kept, and a null or empty set keeps all.
            if (CollUtil.isNotEmpty(excludeProductLineIds)) {
                productionLineList = productionLineList.stream().filter(a -> excludeProductLineIds.contains(a.getId())).collect(Collectors.toList());
            }
            if (CollectionUtil.isNotEmpty(productionLineList)) {
                Collection<FacilityDTO> processUnitList = getProcessUnit(tenantId);
                if (CollectionUtil.isNotEmpty(processUnitList)) {
                    for (FacilityDTO facility : miningAreaList) {
                        TreeSelDTO sel = new TreeSelDTO();
                        sel.setId(facility.getId());
                        sel.setName(facility.getName());
                        sel.setIsLastLevel(CommonJudgeEnum.NO.getType());
                        List<TreeSelDTO> miningAreaChildList = new ArrayList<>();
                        for (FacilityDTO productLineFacility : productionLineList) {
                            // A line goes under this mining area when its MiningAreaId string
                            // equals the area id. With filtering on, the line must also be in the
                            // inout-config ids, and in the allow set when that set is non-empty.
                            // For example, line L1 with MiningAreaId "A" under area "A" is skipped
                            // when the config list lacks L1.
                            if (!productLineFacility.getDataJson().isEmpty() && productLineFacility.getDataJson().containsKey("MiningAreaId")
                                    && productLineFacility.getDataJson().get("MiningAreaId").toString().equals(facility.getId()) &&
                                    (!ifFilterInoutConf || (!CollUtil.isEmpty(productLineIds) && productLineIds.contains(productLineFacility.getId()) &&
                                            (!CollUtil.isNotEmpty(excludeProductLineIds) || excludeProductLineIds.contains(productLineFacility.getId()))))) {
                                TreeSelDTO childDto = new TreeSelDTO();
                                childDto.setId(productLineFacility.getId());
                                childDto.setName(productLineFacility.getName());
                                childDto.setIsLastLevel(CommonJudgeEnum.NO.getType());
                                List<TreeSelDTO> productUnitList = new ArrayList<>();
                                // Every process unit is scanned for each line, and a unit is
                                // matched when its ProductionLineId string equals the line id.
                                // Matching units become leaf nodes marked as the last level.
                                for (FacilityDTO processUnitFacility : processUnitList) {
                                    TreeSelDTO dto = new TreeSelDTO();
                                    if (!processUnitFacility.getDataJson().isEmpty() && processUnitFacility.getDataJson().containsKey("ProductionLineId") &&
                                            processUnitFacility.getDataJson().get("ProductionLineId").toString().equals(productLineFacility.getId())) {
                                        dto.setId(processUnitFacility.getId());
                                        dto.setName(processUnitFacility.getName());
                                        dto.setIsLastLevel(CommonJudgeEnum.YES.getType());
                                        productUnitList.add(dto);
                                    }
                                }
                                // Children are set only when the line has process units, so a line
                                // with none keeps whatever default children value TreeSelDTO gives
                                // it.
                                if (CollectionUtil.isNotEmpty(productUnitList)) {
                                    childDto.setChildren(productUnitList);
                                }
                                // Lines are added even when they have no process units, and a
                                // mining area is added even when its child list is empty.
                                miningAreaChildList.add(childDto);
                            }
                        }
                        sel.setChildren(miningAreaChildList);
                        list.add(sel);
                    }
                }
            }
        }
        return list;
    }

    /**
     * 查询安康平台的设备总数，失败时返回 0
     */
    public Integer getAnKangNum() {
        // Logs in to the platform first and returns 0 when no access token is obtained. It also
        // returns 0 when the body is empty or when parsing or the request throws; those errors are
        // only logged.
        Integer num = Constants.ZERO;
        LoginResponseDTO loginResponseDTO = thirdPartLoginService.aKLogin();
        if (!org.springframework.util.StringUtils.isEmpty(loginResponseDTO.getAccess_token())) {
            try {
                String url = anKangUrl + ONLINE_PROPORTION + "?access_token=" + loginResponseDTO.getAccess_token();
                // Sends a GET with the token in the query string and a 60-second timeout.
                String body = HttpRequest.get(url).timeout(60000).execute().body();
                if (!org.springframework.util.StringUtils.isEmpty(body)) {
                    JSONObject obj = JSONObject.parseObject(body);
                    // The "data" field is parsed again from its string form, so a missing field
                    // raises NullPointerException, which the catch turns into the default of 0.
                    JSONObject data = JSONObject.parseObject(obj.get("data").toString());
                    if (Objects.nonNull(data.get(AK_COLUMN))){
                        num = Integer.valueOf(data.get(AK_COLUMN).toString());
                    }
                }
            } catch (Exception e) {
                log.error(e.getMessage());
            }
        }
        return num;
    }

    /**
     * Spring Retry repeats the call on any exception, waiting 2 seconds at first and 1.5 times
     * longer on each retry, with the default maximum of three attempts.
     */
    @Retryable(value = Exception.class, backoff = @Backoff(delay = 2000, multiplier = 1.5))
    public List<String> getProductLines() {
        RestResponse<List<String>> res = equipmentFactorFeignClient.getInoutConfProductLine(null);
        // A result equal to CommonJudgeEnum.YES's type is treated as failure and thrown as
        // UnifiedException with the response message, which makes the retry run again.
        if (res.getResult().equals(CommonJudgeEnum.YES.getType())) {
            throw new UnifiedException(res.getMsg());
        }
        return res.getData();
    }

    /**
     * Returns a new list sorted ascending by orderIndex, with null indexes last and ties kept in
     * their original order. For example, indexes 2, null, 1 become 1, 2, null. A null or empty
     * input comes back unchanged.
     */
    private Collection<FacilityDTO> sortList(Collection<FacilityDTO> list) {
        if (CollUtil.isNotEmpty(list)) {
            Collection<FacilityDTO> newList = list.stream().sorted(Comparator.comparing(FacilityDTO::getOrderIndex,
                    Comparator.nullsLast(Integer::compareTo))).collect(Collectors.toList());
            return newList;
        }
        return list;
    }
}
