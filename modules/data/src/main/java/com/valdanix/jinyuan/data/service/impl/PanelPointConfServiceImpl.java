/*
 * Keeps show-name/show-value configuration rows per layer type and point code, and joins them with
 * the instrument list from the instrument client to build panel responses. setPointConf replaces
 * every row of one layer type and point code with the request's entries. queryPointConf returns
 * the configured instruments of a point. When nothing is configured it falls back to the
 * instrument named by the point, or to the instruments located at the point's process unit.
 * getRealData returns each configured row's show value as an instrument reading, optionally
 * narrowed to one process unit. Both reads build the instrument map through queryInstrumentMap,
 * one remote call per request.
 */
package com.valdanix.jinyuan.data.service.impl;

import cn.hutool.core.collection.CollUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.StringUtils;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilityDTO;
import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.jinyuan.data.domain.PanelPointConf;
import com.valdanix.jinyuan.data.dto.request.panelConf.PointConfSaveReq;
import com.valdanix.jinyuan.data.dto.response.cockpitPanel.InstrumentRealInfoRes;
import com.valdanix.jinyuan.data.dto.response.cockpitPanel.PointConfRes;
import com.valdanix.jinyuan.equipment.enums.CommonJudgeEnum;
import com.valdanix.jinyuan.data.mapper.PanelPointConfMapper;
import com.valdanix.jinyuan.data.service.FacilityService;
import com.valdanix.jinyuan.data.service.PanelPointConfService;
import com.valdanix.jinyuan.equipment.api.InstrumentInfoRes;
import com.valdanix.jinyuan.equipment.ui.IInstrumentFeignClient;

import jakarta.annotation.Resource;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;

/**
 * 地图图标/工段仪表值配置表 服务实现类
 *
 */
@Service
public class PanelPointConfServiceImpl extends ServiceImpl<PanelPointConfMapper, PanelPointConf> implements PanelPointConfService {

    /**
     * Remote client that supplies the full instrument list read by queryInstrumentMap.
     */
    @Resource
    private IInstrumentFeignClient instrumentFeignClient;
    /**
     * Resolves a process unit code to a facility, whose id is compared with each instrument's
     * location.
     */
    @Resource
    private FacilityService facilityService;

    @Override
    public Boolean setPointConf(PointConfSaveReq req) {
        List<PanelPointConf> saveList = new ArrayList<>();
        // Deleting every existing row of this layer type and point code before inserting makes the
        // save a full replace. An empty data list leaves the point with no rows.
        remove(Wrappers.<PanelPointConf>lambdaQuery().eq(PanelPointConf::getLayerType, req.getLayerType()).eq(PanelPointConf::getPointCode, req.getPointCode()));
        req.getDataList().forEach(i -> {
            PanelPointConf dto = new PanelPointConf();
            // Copies the request's shared fields, such as layer type and point code, into each
            // row; only show name and show value differ per entry.
            BeanUtils.copyProperties(req, dto);
            dto.setShowName(i.getShowName());
            dto.setShowValue(i.getShowValue());
            saveList.add(dto);
        });
        return saveBatch(saveList);
    }

    @Override
    public List<PointConfRes> queryPointConf(Integer layerType, String pointCode, Integer relationType) {
        List<PointConfRes> list = new ArrayList<>();
        QueryWrapper<PanelPointConf> queryWrapper = new QueryWrapper<>();
        queryWrapper.lambda().eq(PanelPointConf::getPointCode, pointCode);
        // relationType is optional. When it is null, rows of any relation type match, and the
        // mapping below uses the show name as the instrument key.
        if(Objects.nonNull(relationType)){
            queryWrapper.lambda().eq(PanelPointConf::getRelationType, relationType);
        }
        queryWrapper.lambda().eq(PanelPointConf::getLayerType, layerType);
        List<PanelPointConf> dataList = list(queryWrapper);
        // The instrument map is fetched even when no rows are found, because the fallback branch
        // needs it too.
        Map<String, InstrumentInfoRes> instrumentMap = queryInstrumentMap();
        if(CollUtil.isNotEmpty(dataList)){
            dataList.forEach(i -> {
                PointConfRes confRes = new PointConfRes();
                BeanUtils.copyProperties(i, confRes);
                // With a relation type given, the point code must itself be a known instrument
                // code; rows whose point code is not in the map are dropped.
                if(Objects.nonNull(relationType)){
                    // 点位code为仪表code
                    if(instrumentMap.containsKey(i.getPointCode())){
                        confRes.setInstrumentName(instrumentMap.get(i.getPointCode()).getName());
                        confRes.setFactorName(instrumentMap.get(i.getPointCode()).getFactorName());
                        // The show name is replaced by the instrument code when it is itself an
                        // instrument code; otherwise the stored show name is kept.
                        confRes.setShowName(instrumentMap.containsKey(i.getShowName()) ? instrumentMap.get(i.getShowName()).getCode() : i.getShowName());
                        list.add(confRes);
                    }
                }else {
                    // 仪表code
                    if(instrumentMap.containsKey(i.getShowName())){
                        confRes.setInstrumentName(instrumentMap.get(i.getShowName()).getName());
                        confRes.setFactorName(instrumentMap.get(i.getShowName()).getFactorName());
                        confRes.setShowName(instrumentMap.get(i.getShowName()).getCode());
                        list.add(confRes);
                    }
                }
            });
        }else {
            // With no stored rows, a layer type equal to CommonJudgeEnum.YES's type treats
            // pointCode as an instrument code and returns at most one entry.
            if(layerType.equals(CommonJudgeEnum.YES.getType())){
                // 查询仪表信息
                PointConfRes res = new PointConfRes();
                if(instrumentMap.containsKey(pointCode)){
                    res.setInstrumentName(instrumentMap.get(pointCode).getName());
                    res.setFactorName(instrumentMap.get(pointCode).getFactorName());
                    res.setShowName(instrumentMap.get(pointCode).getCode());
                    list.add(res);
                }
            }else {
                // 查询工段下的仪表列表
                FacilityDTO facilityDTO = facilityService.getProcessUnitByCode(pointCode);
                if(Objects.isNull(facilityDTO)){
                    return list;
                }
                // Keeps instruments whose location equals the facility id; blank or null locations
                // are filtered out before equals is called.
                List<InstrumentInfoRes> l = instrumentMap.values().stream().filter(e -> StringUtils.isNotBlank(e.getLocation()) && e.getLocation().equals(facilityDTO.getId()))
                        .collect(Collectors.toList());
                if(CollUtil.isNotEmpty(l)){
                    l.forEach(i -> {
                        PointConfRes res = new PointConfRes();
                        res.setInstrumentName(i.getName());
                        res.setFactorName(i.getFactorName());
                        res.setShowName(i.getCode());
                        list.add(res);
                    });
                }
            }
        }
        return list;
    }

    @Override
    public List<InstrumentRealInfoRes> getRealData(String processUnitCode) {
        List<InstrumentRealInfoRes> dataList = new ArrayList<>();
        QueryWrapper<PanelPointConf> queryWrapper = new QueryWrapper<>();
        // A blank unit code adds no filter, so every configuration row is read.
        if(StringUtils.isNotBlank(processUnitCode)){
            queryWrapper.lambda().eq(PanelPointConf::getPointCode, processUnitCode);
        }
        List<PanelPointConf> list = list(queryWrapper);
        // When the unit code matches no row by point code, every row is read instead. Rows keyed
        // by instrument code can still reach the result through the unit's instrument check below.
        if(CollUtil.isEmpty(list)){
            list = list();
        }
        if(CollUtil.isNotEmpty(list)){
            // 获取仪表信息
            Map<String, InstrumentInfoRes> instrumentMap = queryInstrumentMap();
            List<String> filterInstrumentCodes = new ArrayList<>();
            // filterInstrumentCodes collects the codes of instruments located at the unit's
            // facility, and an unknown unit returns an empty list at once.
            if(StringUtils.isNotBlank(processUnitCode)) {
                FacilityDTO dto = facilityService.getProcessUnitByCode(processUnitCode);
                if (Objects.isNull(dto)) {
                    return dataList;
                }
                filterInstrumentCodes.addAll(instrumentMap.values().stream().filter(e -> StringUtils.isNotBlank(e.getLocation()) && e.getLocation().equals(dto.getId()))
                        .map(e -> e.getCode()).collect(Collectors.toList()));
            }
            // Any row that fails a unit check is skipped, and the remaining rows are still read.
            for(PanelPointConf i : list){
                // With a unit code, a row with a relation type passes only if its point code is
                // one of the unit's instruments, and any other row passes only if its point code
                // equals the unit code. If the unit has no instruments, the first row ends the
                // call with an empty list.
                if(StringUtils.isNotBlank(processUnitCode)){
                    // 传入工点号
                    if(CollUtil.isEmpty(filterInstrumentCodes)){
                        // 工点下无仪表信息 终止流程
                        return dataList;
                    }else {
                        if(CollUtil.isNotEmpty(filterInstrumentCodes)){
                            // 工点下有仪表信息
                            if(Objects.nonNull(i.getRelationType())){
                                if(!filterInstrumentCodes.contains(i.getPointCode())){
                                    // 仪表code不在关联仪表列表里 跳过
                                    continue;
                                }
                            }else {
                                if(!i.getPointCode().equals(processUnitCode)){
                                    // 工点号不是传入的工点号 跳过
                                    continue;
                                }
                            }
                        }
                    }
                }
                InstrumentRealInfoRes res = new InstrumentRealInfoRes();
                // For a relation-type row the point code is the instrument key; otherwise the show
                // name is. Rows whose key is not a known instrument are left out.
                if(Objects.nonNull(i.getRelationType())){
                    if(instrumentMap.containsKey(i.getPointCode())){
                        res.setData(i.getShowValue());
                        // The reading time is the moment of the call, and the reading itself is
                        // the configured show value.
                        res.setDataTime(LocalDateTime.now());
                        res.setFactorName(instrumentMap.get(i.getPointCode()).getFactorName());
                        res.setName(instrumentMap.get(i.getPointCode()).getName());
                        // The code shown is the show name, or the point code when the show name is
                        // blank.
                        res.setCode(StringUtils.isBlank(i.getShowName()) ? i.getPointCode() : i.getShowName());
                        dataList.add(res);
                    }
                }else {
                    if(instrumentMap.containsKey(i.getShowName())){
                        res.setData(i.getShowValue());
                        res.setDataTime(LocalDateTime.now());
                        res.setFactorName(instrumentMap.get(i.getShowName()).getFactorName());
                        res.setName(instrumentMap.get(i.getShowName()).getName());
                        res.setCode(StringUtils.isBlank(i.getShowName()) ? i.getPointCode() : i.getShowName());
                        dataList.add(res);
                    }
                }
            }
        }
        return dataList;
    }

    /**
     * Calls the instrument client with three null arguments and keys the returned list by
     * instrument code.
     */
    private Map<String, InstrumentInfoRes> queryInstrumentMap(){
        Map<String, InstrumentInfoRes> instrumentMap = new HashMap<>(16);
        RestResultDTO<List<InstrumentInfoRes>> res = instrumentFeignClient.queryInstrumentList(null, null, null);
        // The data is used only when the result code equals CommonJudgeEnum.NO's type and the list
        // is not empty; otherwise the map stays empty and every lookup misses.
        if(res.getResult().equals(CommonJudgeEnum.NO.getType()) && CollUtil.isNotEmpty(res.getData())){
            // On duplicate codes the earlier instrument wins, so toMap does not throw; for
            // example, two entries with code A keep the first.
            instrumentMap.putAll(res.getData().stream().collect(Collectors.toMap(InstrumentInfoRes::getCode, Function.identity(), (e1, e2) -> e1)));
        }
        return instrumentMap;
    }
}
