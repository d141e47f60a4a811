/*
 * Keeps warning records, each with a mining area, source code, product line, process unit,
 * description and warn date, and turns them into panel responses. saveData inserts or edits a
 * record. queryWarnRecord reads records of one source in one mining area, while
 * queryWarnRecordList reads records of one source across several mining areas. Both queries
 * resolve ids to display names through the id-to-name maps from FacilityService, fetched once per
 * call and only when at least one record matched.
 */
package com.valdanix.jinyuan.data.service.impl;

import cn.hutool.core.collection.CollUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.jinyuan.data.domain.PanelWarnRecord;
import com.valdanix.jinyuan.data.dto.request.panelConf.WarnRecordSaveReq;
import com.valdanix.jinyuan.data.dto.response.cockpitPanel.WarnRecordListRes;
import com.valdanix.jinyuan.data.dto.response.cockpitPanel.WarningRecordPageRes;
import com.valdanix.jinyuan.data.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.data.exception.UnifiedException;
import com.valdanix.jinyuan.data.mapper.PanelWarnRecordMapper;
import com.valdanix.jinyuan.data.service.FacilityService;
import com.valdanix.jinyuan.data.service.PanelWarnRecordService;
import com.valdanix.jinyuan.data.support.Constants;

import jakarta.annotation.Resource;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.apache.commons.collections4.IterableUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;

@Service
public class PanelWarnRecordServiceImpl extends ServiceImpl<PanelWarnRecordMapper,PanelWarnRecord> implements PanelWarnRecordService {
    @Resource
    private FacilityService facilityService;

    @Override
    public Boolean saveData(WarnRecordSaveReq req) {
        // Only the insert path sets the mining area and source; an edit works on the stored row,
        // so those two fields keep their stored values.
        PanelWarnRecord dto = new PanelWarnRecord();
        if (Objects.nonNull(req.getId())) {
            dto = this.getById(req.getId());
            if (Objects.isNull(dto)) {
                // A given id that matches no row fails with DATA_EMPTY.
                throw new UnifiedException(UnifiedExceptionEnum.DATA_EMPTY);
            }
        } else {
            // 新增
            dto.setMiningAreaId(req.getMiningAreaId());
            dto.setProcessUnitId(req.getProcessUnitId());
            dto.setSource(req.getSource());

        }
        // Product line, process unit, description and warn date take the request's values on both
        // the insert and the edit path.
        dto.setProductLineId(req.getProductLineId());
        dto.setProcessUnitId(req.getProcessUnitId());
        dto.setDescription(req.getDescription());
        dto.setWarnDate(req.getWarnDate());
        return this.saveOrUpdate(dto);
    }

    /**
     * 查询报警来源
     * @param source,miningAreaId
     * @return
     */
    @Override
    public List<WarnRecordListRes> queryWarnRecord(Integer source,String miningAreaId) {
        List<WarnRecordListRes> dataList =  new ArrayList<>();

        QueryWrapper<PanelWarnRecord> queryWrapper = new QueryWrapper<>();
        // The two conditions are combined with AND, so only records of the given source within
        // that one mining area match.
        queryWrapper.lambda().eq(PanelWarnRecord::getSource,source);
        queryWrapper.lambda().eq(PanelWarnRecord::getMiningAreaId,miningAreaId);

        List<PanelWarnRecord> list = list(queryWrapper);
        if (CollUtil.isNotEmpty(list)) {
            Map<String, String> productLineMap = facilityService.getProductLineMap();
            Map<String, String> processUnitMap = facilityService.getProcessUnitMap();
            list.forEach(i -> {
                WarnRecordListRes res = new WarnRecordListRes();
                // Same-named fields are copied first; the product line and process unit names are
                // then set only when the id is a key in its map, and are not set here otherwise.
                BeanUtils.copyProperties(i,res);

                // 产线id
                if (productLineMap.containsKey(i.getProductLineId())) { res.setProductLineName(productLineMap.get(i.getProductLineId())); }
                // 工艺单元id
                if (processUnitMap.containsKey(i.getProcessUnitId())) { res.setProcessUnitName(processUnitMap.get(i.getProcessUnitId())); }

                dataList.add(res);
            });
            // Returns null when nothing matches, unlike queryWarnRecordList, which returns an
            // empty list.
            return dataList;
        }
        return null;
    }

    /**
     * 删除
     * @param id
     * @return
     */
    @Override
    public Boolean deleteWarnRecord(Long id) { return this.removeById(id); }

    @Override
    public List<WarningRecordPageRes> queryWarnRecordList(Set<String> miningAreaIds, Integer source) {
        List<WarningRecordPageRes> dataList = new ArrayList<>();

        QueryWrapper<PanelWarnRecord> queryWrapper = new QueryWrapper<>();
        // Records of every mining area in the set are returned; an empty set matches nothing.
        if (CollUtil.isEmpty(miningAreaIds)) {
            return dataList;
        }
        // The in condition lets a record from any listed mining area match, still narrowed to the
        // one source.
        queryWrapper.lambda().in(PanelWarnRecord::getMiningAreaId,miningAreaIds);
        queryWrapper.lambda().eq(PanelWarnRecord::getSource,source);

        List<PanelWarnRecord> list = list(queryWrapper);
        if(CollUtil.isNotEmpty(list)){
            //矿区名称
            Map<String,String> miningAreaMap = facilityService.getMiningAreaMap();
            //产线名称
            Map<String,String> productLineMap = facilityService.getProductLineMap();
            //工艺单元名称
            Map<String,String> processUnitMap = facilityService.getProcessUnitMap();

            list.forEach(i -> {
                WarningRecordPageRes res = new WarningRecordPageRes();
                // Names start empty, so an id missing from its map gives an empty segment in the
                // location. For example, mining area North, an unknown product line and unit Pump
                // give North--Pump.
                String miningAreaName = "";
                String productLineName = "";
                String processUnitName = "";

                if(miningAreaMap.containsKey(i.getMiningAreaId())){
                    miningAreaName = miningAreaMap.get(i.getMiningAreaId());
                }
                if(productLineMap.containsKey(i.getProductLineId())){
                    productLineName = productLineMap.get(i.getProductLineId());
                }
                if(processUnitMap.containsKey(i.getProcessUnitId())){
                    processUnitName = processUnitMap.get(i.getProcessUnitId());
                }

                //位置取格式：矿区-产线-站点
                res.setLocation(String.format("%s-%s-%s", miningAreaName, productLineName, processUnitName));
                // Both the create time and the start time show the warn date, formatted with
                // Constants.DF.
                res.setCreateTime(Constants.DF.format(i.getWarnDate()));
                res.setStartTime(Constants.DF.format(i.getWarnDate()));
                res.setDescription(i.getDescription());

                dataList.add(res);
            });
        }

        return dataList;
    }
}
