/*
 * Manages which instruments are bound to which factors on each product line, stored as EquipFactor
 * rows, and joins those rows with factor records and with the instrument list fetched through the
 * remote instrument client. Read paths follow the same sequence: load factors, then the bindings
 * for those factors, then index the instruments by id, and build one result entry per factor
 * listing the instruments that pass each method's filters. Saving replaces all bindings of a
 * product line and writes the submitted rule back onto the factor records. The paging and
 * product-line lookups work on facility data from FacilityService, with paging done in memory.
 */
package com.valdanix.jinyuan.config.service.impl;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.collection.CollectionUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.StringUtils;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilityDTO;
import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.cloud.vfs.lite.base.dto.DataStoreDTO;
import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.jinyuan.config.api.EquipmentDetailDTO;
import com.valdanix.jinyuan.config.api.EquipmentFactorDetailDTO;
import com.valdanix.jinyuan.config.domain.EquipFactor;
import com.valdanix.jinyuan.config.domain.Factor;
import com.valdanix.jinyuan.config.dto.EquipDTO;
import com.valdanix.jinyuan.config.dto.EquipFactorDetailInfoDTO;
import com.valdanix.jinyuan.config.dto.EquipFactorInfoDTO;
import com.valdanix.jinyuan.config.dto.request.EquipFactorPageReq;
import com.valdanix.jinyuan.config.dto.request.EquipFactorSaveReq;
import com.valdanix.jinyuan.config.dto.response.EquipFactorPageRes;
import com.valdanix.jinyuan.config.enums.FactorTypeEnum;
import com.valdanix.jinyuan.config.enums.RuleEnum;
import com.valdanix.jinyuan.config.mapper.EquipFactorMapper;
import com.valdanix.jinyuan.config.service.EquipFactorService;
import com.valdanix.jinyuan.config.service.FacilityService;
import com.valdanix.jinyuan.config.service.FactorService;
import com.valdanix.jinyuan.equipment.api.BaseSelDTO;
import com.valdanix.jinyuan.equipment.api.InstrumentInfoRes;
import com.valdanix.jinyuan.equipment.ui.IInstrumentFeignClient;

import jakarta.annotation.Resource;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.compress.utils.Lists;
import org.springframework.beans.BeanUtils;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * The inherited ServiceImpl supplies list, remove and saveOrUpdateBatch over the EquipFactor
 * table, and baseMapper is the EquipFactorMapper used for queryProductLineIds.
 */
@Slf4j
@Service
public class EquipFactorServiceImpl extends ServiceImpl<EquipFactorMapper, EquipFactor> implements EquipFactorService {

    /**
     * Source of Factor rows (type, factorType, name, rule); saveData also writes rules back
     * through it.
     */
    @Resource
    private FactorService factorService;

    /**
     * Every call in this class passes three nulls, and the response is then indexed by instrument
     * id.
     */
    @Resource
    private IInstrumentFeignClient iInstrumentFeignClient;

    /**
     * Resolves a user's mining areas and the product lines under mining areas.
     */
    @Resource
    private FacilityService facilityService;

    /**
     * Builds the four factor sections (inflow, outflow, PAM, PAC) for one product line. The
     * bindings and the instrument index are loaded once and shared by all four getInfo calls.
     */
    @Override
    public EquipFactorInfoDTO getConfig(String productLineId, String tenantId) {
        EquipFactorInfoDTO result = new EquipFactorInfoDTO();
        // Bindings with a null equipId are dropped before grouping, so only bindings that can
        // match an instrument reach getInfo.
        Map<Long, List<EquipFactor>> feMap = this.list(Wrappers.<EquipFactor>lambdaQuery()
                        .eq(EquipFactor::getProductLineId, productLineId))
                .stream()
                .filter(e -> e.getEquipId() != null)
                .collect(Collectors.groupingBy(EquipFactor::getFactorId));

        // Grouping by id yields a list per id; getInfo only ever reads the first element of each
        // list.
        Map<Long, List<InstrumentInfoRes>> eqMap = iInstrumentFeignClient.queryInstrumentList(null, null, null)
                .getData()
                .stream()
                .collect(Collectors.groupingBy(InstrumentInfoRes::getId));
        //进水
        List<EquipFactorDetailInfoDTO> inInfo = Lists.newArrayList();
        // Each factor type is a separate query, so every section lists all factors of its type,
        // whether or not they have bindings on this product line.
        List<Factor> inFactor = factorService.list(new LambdaQueryWrapper<Factor>()
                .eq(Factor::getType, FactorTypeEnum.JS.getCode()));
        this.getInfo(inFactor, feMap, eqMap, inInfo);
        result.setInInfo(inInfo);

        //出水
        List<EquipFactorDetailInfoDTO> outInfo = Lists.newArrayList();
        List<Factor> outFactor = factorService.list(new LambdaQueryWrapper<Factor>()
                .eq(Factor::getType, FactorTypeEnum.CS.getCode()));
        this.getInfo(outFactor, feMap, eqMap, outInfo);
        result.setOutInfo(outInfo);

        //PAM
        List<EquipFactorDetailInfoDTO> pamInfo = Lists.newArrayList();
        List<Factor> pamFactor = factorService.list(new LambdaQueryWrapper<Factor>()
                .eq(Factor::getType, FactorTypeEnum.PAM.getCode()));
        this.getInfo(pamFactor, feMap, eqMap, pamInfo);
        result.setPamInfo(pamInfo);

        //PAC
        List<EquipFactorDetailInfoDTO> pacInfo = Lists.newArrayList();
        List<Factor> pacFactor = factorService.list(new LambdaQueryWrapper<Factor>()
                .eq(Factor::getType, FactorTypeEnum.PAC.getCode()));
        this.getInfo(pacFactor, feMap, eqMap, pacInfo);
        result.setPacInfo(pacInfo);
        return result;
    }

    /**
     * Appends one entry per factor to info and adds nothing when factor is null or empty. A factor
     * with no bindings gets no equipInfos list at all, while one whose bindings match no known
     * instrument gets an empty list. For example, factor 7 bound to equip 3 (rule A) and equip 9
     * (rule B), both known instruments, yields two EquipDTOs with rule B.
     */
    private void getInfo(List<Factor> factor, Map<Long, List<EquipFactor>> feMap, Map<Long, List<InstrumentInfoRes>> eqMap, List<EquipFactorDetailInfoDTO> info) {
        if (CollUtil.isNotEmpty(factor)) {
            for (Factor f : factor) {
                EquipFactorDetailInfoDTO dto = new EquipFactorDetailInfoDTO();
                dto.setFactorId(f.getId());
                dto.setFactorName(f.getName());
                dto.setFactorType(f.getFactorType());
                // SUM is only the default; it survives when the factor has no binding whose
                // instrument is found.
                dto.setRule(RuleEnum.SUM.getKey());
                if (feMap.containsKey(dto.getFactorId())) {
                    List<EquipFactor> equipFactors = feMap.get(dto.getFactorId());
                    List<EquipDTO> equipDTOS = Lists.newArrayList();
                    for (EquipFactor equipFactor : equipFactors) {
                        if (eqMap.containsKey(equipFactor.getEquipId())) {
                            InstrumentInfoRes equipmentInfo = eqMap.get(equipFactor.getEquipId()).get(0);
                            EquipDTO equipDTO = new EquipDTO();
                            equipDTO.setEquipId(equipmentInfo.getId());
                            equipDTO.setEquipName(equipmentInfo.getName());
                            equipDTOS.add(equipDTO);
                            // Each matched binding overwrites the rule, so the last matched
                            // binding in list order decides it. Bindings whose instrument is
                            // unknown leave the rule unchanged.
                            dto.setRule(equipFactor.getRule());
                        }
                    }
                    dto.setEquipInfos(equipDTOS);
                }
                info.add(dto);
            }
        }
    }

    /**
     * Replaces all bindings of the request's product line. The delete and the inserts run in one
     * transaction, so a runtime exception during the inserts also undoes the delete.
     */
    @Override
    @Transactional
    public Boolean saveData(EquipFactorSaveReq req) {
        this.remove(new LambdaQueryWrapper<EquipFactor>()
                .eq(EquipFactor::getProductLineId, req.getProductLineId()));
        // Factors are loaded without any product-line filter, so the rule written here lands on
        // the shared factor row. getConfigByType reports that rule for every product line.
        Map<Long, List<Factor>> fMap = factorService.list().stream().collect(Collectors.groupingBy(Factor::getId));
        List<Factor> factorsSave = Lists.newArrayList();
        List<EquipFactor> entrys = Lists.newArrayList();
        // dataList and every equipInfos must be non-null. An entry with an empty equipInfos
        // creates no binding, but it still updates its factor's rule.
        for (EquipFactorDetailInfoDTO eq : req.getDataList()) {
            for (EquipDTO equip : eq.getEquipInfos()) {
                EquipFactor entry = new EquipFactor();
                entry.setEquipId(equip.getEquipId());
                entry.setFactorId(eq.getFactorId());
                entry.setMiningAreaId(req.getMiningAreaId());
                entry.setProductLineId(req.getProductLineId());
                entry.setRule(eq.getRule());
                entrys.add(entry);
            }

            //修改因子规则
            if (fMap.containsKey(eq.getFactorId())) {
                // If the same factor id appears twice in dataList, the same Factor object is added
                // twice, and the later rule is the one saved.
                Factor temp = fMap.get(eq.getFactorId()).get(0);
                temp.setRule(eq.getRule());
                factorsSave.add(temp);
            }
        }
        // Skipping an empty batch keeps a request with no equipment from reaching the batch
        // insert.
        if (CollUtil.isNotEmpty(entrys)) {
            this.saveOrUpdateBatch(entrys);
        }
        // The returned flag reflects only the factor rule update, not the binding insert.
        return factorService.saveOrUpdateBatch(factorsSave);
    }

    /**
     * Null type or factorType means that condition is not applied to the factor query. Instruments
     * are fetched only when at least one binding exists, and the per-instrument filter below then
     * uses miningAreaId, productLineId and processUnitIds together.
     */
    @Override
    public List<EquipmentFactorDetailDTO> getConfigByType(Integer type, Integer factorType, String miningAreaId, String productLineId, Set<String> processUnitIds) {
        List<EquipmentFactorDetailDTO> list = new ArrayList<>();
        LambdaQueryWrapper<Factor> wrappers = new LambdaQueryWrapper<>();
        if (type != null) {
            wrappers.eq(Factor::getType, type);
        }
        if (factorType != null) {
            wrappers.eq(Factor::getFactorType, factorType);
        }
        List<Factor> factorList = factorService.list(wrappers);
        if (CollectionUtil.isNotEmpty(factorList)) {
            // These maps stay empty when no binding exists, and then no result entry gets an
            // equipmentList.
            Map<Long, InstrumentInfoRes> instrumentMap = new HashMap<>(16);
            Map<Long, List<EquipFactor>> equipmentFactorMap = new HashMap<>(16);
            List<Long> factorIds = factorList.stream().map(Factor::getId).collect(Collectors.toList());
            // Bindings are filtered by productLineId when it is given; a blank value means all
            // product lines.
            List<EquipFactor> equipmentFactorList = this.list(Wrappers.<EquipFactor>lambdaQuery()
                    .in(EquipFactor::getFactorId, factorIds).eq(StringUtils.isNotBlank(productLineId), EquipFactor::getProductLineId, productLineId));
            if (CollectionUtil.isNotEmpty(equipmentFactorList)) {
                equipmentFactorMap.putAll(equipmentFactorList.stream().collect(Collectors.groupingBy(EquipFactor::getFactorId)));
                RestResultDTO<List<InstrumentInfoRes>> restResponse = iInstrumentFeignClient.queryInstrumentList(null, null, null);
                // A non-zero result code is only logged; processing continues with whatever data
                // came back.
                if (!restResponse.getResult().equals(0)) {
                    log.error("获取仪表数据报错，错误信息为{}", restResponse.getMsg());
                }
                if (CollectionUtil.isNotEmpty(restResponse.getData())) {
                    // Unlike the groupingBy in getConfig, Collectors.toMap throws
                    // IllegalStateException if two instruments share an id.
                    instrumentMap.putAll(restResponse.getData().stream().collect(Collectors.toMap(InstrumentInfoRes::getId, Function.identity())));
                }
            }
            factorList.forEach(i -> {
                EquipmentFactorDetailDTO dto = new EquipmentFactorDetailDTO();
                dto.setFactorId(i.getId());
                dto.setFactorType(i.getFactorType());
                dto.setFactorName(i.getName());
                // Here the rule comes from the factor row, not from the individual bindings.
                dto.setRule(i.getRule());
                dto.setType(i.getType());
                if (!equipmentFactorMap.isEmpty()) {
                    if (equipmentFactorMap.containsKey(i.getId())) {
                        List<EquipmentDetailDTO> equipmentList = new ArrayList<>();
                        equipmentFactorMap.get(i.getId()).forEach(e -> {
                            // The flag decides whether the bound instrument is listed. If
                            // miningAreaId is given, the instrument's area must equal it. Then, if
                            // productLineId is given, its production line must equal it, and a
                            // non-empty processUnitIds must contain its location. With
                            // miningAreaId given and productLineId blank, processUnitIds is not
                            // checked at all. With both blank, processUnitIds alone narrows the
                            // list. Example: area M1, blank line, units {U1} keeps an M1
                            // instrument located at U2; a blank area with the same inputs drops
                            // it.
                            boolean flag = false;
                            if (!instrumentMap.isEmpty() && instrumentMap.containsKey(e.getEquipId())) {
                                if (StringUtils.isNotBlank(miningAreaId)) {
                                    if (instrumentMap.get(e.getEquipId()).getMiningAreaId().equals(miningAreaId)) {
                                        if (StringUtils.isNotBlank(productLineId)) {
                                            if (Objects.nonNull(instrumentMap.get(e.getEquipId()).getProductionLineId()) && instrumentMap.get(e.getEquipId()).getProductionLineId().equals(productLineId)) {
                                                if (CollUtil.isNotEmpty(processUnitIds)) {
                                                    if (processUnitIds.contains(instrumentMap.get(e.getEquipId()).getLocation())) {
                                                        flag = true;
                                                    }
                                                } else {
                                                    flag = true;
                                                }

                                            }
                                        } else {
                                            flag = true;
                                        }
                                    }

                                } else {
                                    if (StringUtils.isNotBlank(productLineId)) {
                                        if (Objects.nonNull(instrumentMap.get(e.getEquipId()).getProductionLineId()) && instrumentMap.get(e.getEquipId()).getProductionLineId().equals(productLineId)) {
                                            if (CollectionUtil.isNotEmpty(processUnitIds)) {
                                                if (processUnitIds.contains(instrumentMap.get(e.getEquipId()).getLocation())) {
                                                    flag = true;
                                                }
                                            } else {
                                                flag = true;
                                            }
                                        }
                                    } else {
                                        if (StringUtils.isBlank(productLineId) && CollectionUtil.isNotEmpty(processUnitIds)) {
                                            if (processUnitIds.contains(instrumentMap.get(e.getEquipId()).getLocation())) {
                                                flag = true;
                                            }
                                        } else {
                                            flag = true;
                                        }
                                    }
                                }
                            }
                            if (flag) {
                                EquipmentDetailDTO infoRes = new EquipmentDetailDTO();
                                InstrumentInfoRes res = instrumentMap.get(e.getEquipId());
                                // copyProperties fills same-named properties only, so the location
                                // has to be mapped onto processUnitId explicitly.
                                BeanUtils.copyProperties(res, infoRes);
                                infoRes.setProcessUnitId(res.getLocation());
                                equipmentList.add(infoRes);
                            }
                        });
                        // When the factor has bindings but none pass the filter, the list is
                        // empty; a factor without bindings keeps no equipmentList.
                        dto.setEquipmentList(equipmentList);
                    }
                }
                list.add(dto);
            });
        }
        return list;
    }

    /**
     * Pages the product lines visible to the user and returns the total row count together with
     * the rows of the requested page. The user is granted access to mining areas, not product
     * lines, and the requested area and line only narrow that set.
     */
    @Override
    public DataStoreDTO<EquipFactorPageRes> pageList(Pageable pageable, EquipFactorPageReq req, UserStaffDetailDTO userInfo) {
        List<EquipFactorPageRes> dataList = new ArrayList<>();
        long totalPageSize = 0L;
        Collection<FacilityDTO> miningAreaList = facilityService.getMiningAreaByUserId(userInfo.getId());
        if (CollUtil.isNotEmpty(miningAreaList)) {
            Set<String> miningAreaIds = new HashSet<>();
            Map<String, String> miningAreaMap = miningAreaList.stream().collect(Collectors.toMap(FacilityDTO::getId, FacilityDTO::getName));
            if (StringUtils.isNotBlank(req.getMiningAreaId())) {
                // A requested mining area outside the user's areas yields an empty page with a
                // total of 0.
                if (!miningAreaMap.containsKey(req.getMiningAreaId())) {
                    return new DataStoreDTO<>(totalPageSize, dataList);
                } else {
                    miningAreaIds.add(req.getMiningAreaId());
                }
            } else {
                miningAreaIds.addAll(miningAreaMap.keySet());
            }
            List<FacilityDTO> newProductLineList = new ArrayList<>();
            Collection<FacilityDTO> productLines = facilityService.getProductLineByMiningAreaIds(miningAreaIds);
            if (CollUtil.isNotEmpty(productLines)) {
                if (StringUtils.isNotBlank(req.getProductLineId())) {
                    // An unknown productLineId leaves the list empty, and the method returns a
                    // total of 0.
                    newProductLineList.addAll(productLines.stream().filter(e -> e.getId().equals(req.getProductLineId())).collect(Collectors.toList()));
                } else {
                    newProductLineList.addAll(productLines);
                }

                if (CollUtil.isNotEmpty(newProductLineList)) {
                    //排序
                    newProductLineList.sort(Comparator.comparing(FacilityDTO::getName));

                    // 分页处理
                    int pageSize = pageable.getPageSize();
                    // Despite its name, totalPageSize holds the number of product lines, and this
                    // count is returned as the total.
                    totalPageSize = newProductLineList.size();
                    // This is a ceiling division. For example, 23 lines with a page size of 10
                    // give 3 pages.
                    long totalPage = totalPageSize % pageSize > 0 ? totalPageSize / pageSize + 1 : totalPageSize / pageSize;
                    // The loop scans page indices 1..totalPage for the one equal to the zero-based
                    // page number plus one. With 23 lines, size 10 and page number 1, index 2
                    // matches and rows 11–20 are returned. A page number past the last page
                    // matches nothing, giving empty data with the total still 23.
                    Stream.iterate(1, i -> i + 1).limit(totalPage).forEach(pageIndex -> {
                        if (pageIndex.equals(pageable.getPageNumber() + 1)) {
                            List<FacilityDTO> collectList = newProductLineList.stream().skip((pageIndex - 1) * pageSize).limit(pageSize).collect(Collectors.toList());
                            if (CollUtil.isNotEmpty(collectList)) {
                                collectList.forEach(i -> {
                                    EquipFactorPageRes res = new EquipFactorPageRes();
                                    // The mining area id is read from the product line's dataJson
                                    // under "MiningAreaId". A line without that key makes get
                                    // return null, and toString then throws NullPointerException.
                                    res.setMiningAreaId(i.getDataJson().get("MiningAreaId").toString());
                                    // The name comes from the user's area map, so it is null for
                                    // an area that is not in that map.
                                    res.setMiningAreaName(miningAreaMap.get(res.getMiningAreaId()));
                                    res.setProductLineId(i.getId());
                                    res.setProductLineName(i.getName());
                                    dataList.add(res);
                                });
                            }
                        }
                    });
                }
            }
        }
        return new DataStoreDTO<>(totalPageSize, dataList);
    }

    /**
     * Works like getConfigByType, but mining-area and product-line limits are applied to the
     * bindings in the query through id sets, where a null or empty set means no limit. Only
     * processUnitIds is checked against the instrument, and the rule is reported per instrument
     * from its binding; the factor entry's rule is left unset.
     */
    @Override
    public List<EquipmentFactorDetailDTO> getInOutWaterConf(Integer type, Integer factorType, Set<String> miningAreaIds, Set<String> productLineIds, Set<String> processUnitIds) {
        List<EquipmentFactorDetailDTO> list = new ArrayList<>();
        LambdaQueryWrapper<Factor> wrappers = new LambdaQueryWrapper<>();
        LambdaQueryWrapper<EquipFactor> equipWrappers = new LambdaQueryWrapper<>();
        if (Objects.nonNull(type)) {
            wrappers.eq(Factor::getType, type);
        }
        if (Objects.nonNull(factorType)) {
            wrappers.eq(Factor::getFactorType, factorType);
        }
        List<Factor> factorList = factorService.list(wrappers);
        if (CollectionUtil.isNotEmpty(factorList)) {
            Map<Long, InstrumentInfoRes> instrumentMap = new HashMap<>(16);
            Map<Long, List<EquipFactor>> equipmentFactorMap = new HashMap<>(16);
            List<Long> factorIds = factorList.stream().map(Factor::getId).collect(Collectors.toList());
            // The factor-id restriction is always applied, so only bindings of the selected
            // factors are loaded.
            equipWrappers.in(EquipFactor::getFactorId, factorIds);
            if (CollUtil.isNotEmpty(miningAreaIds)) {
                equipWrappers.in(EquipFactor::getMiningAreaId, miningAreaIds);
            }
            if (CollUtil.isNotEmpty(productLineIds)) {
                equipWrappers.in(EquipFactor::getProductLineId, productLineIds);
            }
            List<EquipFactor> equipmentFactorList = this.list(equipWrappers);
            if (CollectionUtil.isNotEmpty(equipmentFactorList)) {
                equipmentFactorMap.putAll(equipmentFactorList.stream().collect(Collectors.groupingBy(EquipFactor::getFactorId)));
                RestResultDTO<List<InstrumentInfoRes>> restResponse = iInstrumentFeignClient.queryInstrumentList(null, null, null);
                if (!restResponse.getResult().equals(0)) {
                    log.error("获取仪表数据报错，错误信息为{}", restResponse.getMsg());
                }
                if (CollectionUtil.isNotEmpty(restResponse.getData())) {
                    instrumentMap.putAll(restResponse.getData().stream().collect(Collectors.toMap(InstrumentInfoRes::getId, Function.identity())));
                }
            }
            factorList.forEach(i -> {
                EquipmentFactorDetailDTO dto = new EquipmentFactorDetailDTO();
                dto.setFactorId(i.getId());
                dto.setFactorType(i.getFactorType());
                dto.setFactorName(i.getName());
                dto.setType(i.getType());
                if (!equipmentFactorMap.isEmpty()) {
                    if (equipmentFactorMap.containsKey(i.getId())) {
                        List<EquipmentDetailDTO> equipmentList = new ArrayList<>();
                        equipmentFactorMap.get(i.getId()).forEach(e -> {
                            boolean flag = false;
                            // An instrument must be known to the index; a non-empty processUnitIds
                            // further requires its location to be in the set.
                            if (!instrumentMap.isEmpty() && instrumentMap.containsKey(e.getEquipId())) {
                                if (CollectionUtil.isNotEmpty(processUnitIds)) {
                                    if (processUnitIds.contains(instrumentMap.get(e.getEquipId()).getLocation())) {
                                        flag = true;
                                    }
                                } else {
                                    flag = true;
                                }
                            }
                            if (flag) {
                                EquipmentDetailDTO infoRes = new EquipmentDetailDTO();
                                InstrumentInfoRes res = instrumentMap.get(e.getEquipId());
                                BeanUtils.copyProperties(res, infoRes);
                                infoRes.setProcessUnitId(res.getLocation());
                                // Each instrument carries its own binding's rule, so one factor
                                // can show different rules per instrument.
                                infoRes.setRule(e.getRule());
                                equipmentList.add(infoRes);
                            }
                        });
                        dto.setEquipmentList(equipmentList);
                    }
                }
                list.add(dto);
            });
        }
        return list;
    }

    /**
     * Returns the facility product lines of the area (or of all areas when the id is blank) whose
     * ids appear in queryProductLineIds, keeping the facility order.
     */
    @Override
    public List<BaseSelDTO> getProductLineByMin(String miningAreaId) {
        List<BaseSelDTO> list = new ArrayList<>();
        Collection<FacilityDTO> facilityList = this.getProductLines(miningAreaId);
        if (CollUtil.isNotEmpty(facilityList)) {
            // The lookup uses List.contains, so the cost is the number of facilities times the
            // number of returned ids.
            List<String> productLineIds = baseMapper.queryProductLineIds();
            facilityList.forEach(i -> {
                if (productLineIds.contains(i.getId())) {
                    BaseSelDTO dto = new BaseSelDTO();
                    dto.setId(i.getId());
                    dto.setName(i.getName());
                    list.add(dto);
                }
            });
        }
        return list;
    }

    /**
     * Returns the same intersection as getProductLineByMin, but as bare ids in the mapper's order.
     * Any duplicates from the mapper are kept.
     */
    @Override
    public List<String> getInoutConfProductLine(String miningAreaId) {
        Collection<FacilityDTO> facilityList = this.getProductLines(miningAreaId);
        if (CollUtil.isNotEmpty(facilityList)) {
            List<String> allProductLineIds = facilityList.stream().map(FacilityDTO::getId).collect(Collectors.toList());
            List<String> productLineIds = baseMapper.queryProductLineIds();
            if (CollUtil.isNotEmpty(productLineIds)) {
                return productLineIds.stream().filter(e -> allProductLineIds.contains(e)).collect(Collectors.toList());
            }
        }
        return new ArrayList<>();
    }

    /**
     * 查询全部产线或者矿区下的产线
     *
     * @param miningAreaId 矿区id
     * @return 产线列表
     */
    private Collection<FacilityDTO> getProductLines(String miningAreaId) {
        // Blank covers null, empty and whitespace-only ids, and in that case the product lines of
        // every mining area are returned.
        if (StringUtils.isNotBlank(miningAreaId)) {
            Set<String> miningAreaIds = new HashSet<>();
            miningAreaIds.add(miningAreaId);
            return facilityService.getProductLineByMiningAreaIds(miningAreaIds);
        } else {
            return facilityService.getProductLine();
        }
    }
}
