/*
 * Pages dosing pump records through the mapper and fills in mining area, product line and process
 * unit names from tenant-wide facility maps. It also builds Excel rows from the same mapper query,
 * adding a formatted prompt time and a condition label to each row. Deletion by id set is handed
 * to the MyBatis-Plus base service. A private helper narrows a query wrapper to matching condition
 * ids, found by equipment name and the area, line, unit and condition filters. It returns false
 * when nothing can match.
 */
package com.valdanix.jinyuan.equipment.service.impl;

import cn.hutool.core.collection.CollUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.envcloud.framework.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.equipment.domain.DosingPumpCondition;
import com.valdanix.jinyuan.equipment.domain.DosingPumpRecord;
import com.valdanix.jinyuan.equipment.dto.request.DosingPumpRecordExcelReq;
import com.valdanix.jinyuan.equipment.dto.request.DosingPumpRecordPageReq;
import com.valdanix.jinyuan.equipment.dto.response.DosingPumpRecordExcelVo;
import com.valdanix.jinyuan.equipment.dto.response.DosingPumpRecordPageRes;
import com.valdanix.jinyuan.equipment.dto.response.EquipmentPageRes;
import com.valdanix.jinyuan.equipment.mapper.DosingPumpRecordMapper;
import com.valdanix.jinyuan.equipment.service.DosingPumpConditionService;
import com.valdanix.jinyuan.equipment.service.DosingPumpRecordService;
import com.valdanix.jinyuan.equipment.service.EquipmentService;
import com.valdanix.jinyuan.equipment.service.FacilityService;
import com.valdanix.jinyuan.equipment.support.Constants;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class DosingPumpRecordServiceImpl extends ServiceImpl<DosingPumpRecordMapper, DosingPumpRecord> implements DosingPumpRecordService {

    @Resource
    private EquipmentService equipmentService;
    @Resource
    private DosingPumpConditionService dosingPumpConditionService;
    @Resource
    private FacilityService facilityService;
    /**
     * Tenant id from the UMS_TENANT_ID property, passed to each facility map lookup.
     */
    @Value("${UMS_TENANT_ID}")
    private String tenantId;

    @Override
    public DataStoreDTO<DosingPumpRecordPageRes> recordPage(Pageable pageable, DosingPumpRecordPageReq req) {
        DataStoreDTO<DosingPumpRecordPageRes> dataStoreDTO = new DataStoreDTO<>();
        dataStoreDTO.setTotal(Constants.ZERO.longValue());


        // The count uses the same request filters without paging, so the total covers every
        // matching row, not just this page.
        Integer num = baseMapper.queryDataCount(req);
        // The offset is pageNumber times pageSize on a zero-based Pageable: page 2 with size 10
        // gives offset 20, the 21st row onward. The trailing null means no id list is passed.
        List<DosingPumpRecordPageRes> dataList = baseMapper.queryDataPage(pageable.getPageNumber() * pageable.getPageSize(),
                pageable.getPageSize(), req,null);
        //组装参数
        if (CollUtil.isNotEmpty(dataList)) {
            // The three name maps are keyed by id and are fetched only when the page has rows, so
            // an empty page makes no facility calls.
            Map<String, String> miningAreaMap = facilityService.getMiningAreaMap(tenantId);
            Map<String, String> productLineMap = facilityService.getProductLineMap(tenantId);
            Map<String, String> processUnitMap = facilityService.getProcessUnitMap(tenantId);

            dataList.forEach(i -> {
                // A name is set only when its id is a key in the map; otherwise the row keeps
                // whatever name the mapper returned.
                if (!miningAreaMap.isEmpty() && miningAreaMap.containsKey(i.getMiningAreaId())) {
                    i.setMiningAreaName(miningAreaMap.get(i.getMiningAreaId()));
                }
                if (!productLineMap.isEmpty() && productLineMap.containsKey(i.getProductLineId())) {
                    i.setProductLineName(productLineMap.get(i.getProductLineId()));
                }
                if (!processUnitMap.isEmpty() && processUnitMap.containsKey(i.getProcessUnitId())) {
                    i.setProcessUnitName(processUnitMap.get(i.getProcessUnitId()));
                }
            });

        }
        dataStoreDTO.setTotal(num.longValue());
        dataStoreDTO.setRows(dataList);
        return dataStoreDTO;
    }

    @Override
    public Boolean deleteByIds(Set<Long> ids) {
        // Returns the base service's removeByIds result for the given ids.
        return removeByIds(ids);
    }

    @Override
    public List<DosingPumpRecordExcelVo> queryDataList(DosingPumpRecordExcelReq req) {
        List<DosingPumpRecordExcelVo> dataList = new ArrayList<>();

        DosingPumpRecordPageReq excelReq = new DosingPumpRecordPageReq();
        // Copies same-named properties into a page request so the paged mapper query can be reused
        // for export.
        BeanUtils.copyProperties(req, excelReq);

        // Passes null offset and size, and adds the request's ids as the fourth argument.
        List<DosingPumpRecordPageRes> list = baseMapper.queryDataPage(null,null, excelReq, req.getIds());
        if (CollUtil.isNotEmpty(list)) {
            Map<String, String> miningAreaMap = facilityService.getMiningAreaMap(tenantId);
            Map<String, String> productLineMap = facilityService.getProductLineMap(tenantId);
            Map<String, String> processUnitMap = facilityService.getProcessUnitMap(tenantId);

            list.forEach(i -> {
                DosingPumpRecordExcelVo vo = new DosingPumpRecordExcelVo();
                BeanUtils.copyProperties(i, vo);

                if (!miningAreaMap.isEmpty() && miningAreaMap.containsKey(i.getMiningAreaId())) {
                    vo.setMiningAreaName(miningAreaMap.get(i.getMiningAreaId()));
                }
                if (!productLineMap.isEmpty() && productLineMap.containsKey(i.getProductLineId())) {
                    vo.setProductLineName(productLineMap.get(i.getProductLineId()));
                }
                if (!processUnitMap.isEmpty() && processUnitMap.containsKey(i.getProcessUnitId())) {
                    vo.setProcessUnitName(processUnitMap.get(i.getProcessUnitId()));
                }
                // createTime is formatted with Constants.DF, and the label is the fixed prefix
                // plus the serial number, so serial 3 gives the prefix followed by 3.
                vo.setPromptTime(Constants.DF.format(i.getCreateTime()));
                vo.setConditionName("条件" + i.getSerialNo());
                dataList.add(vo);
            });
        }

        return dataList;
    }

    /**
     * 通过名称等查询条件
     *
     * @param req          请求参数
     * @param queryWrapper 查询条件
     * @return 是否继续查询 true/false
     */
    private boolean queryWrapper(DosingPumpRecordPageReq req, QueryWrapper<DosingPumpRecord> queryWrapper) {
        // Stays empty when no equipment name is given, and the empty set is still passed on to the
        // condition lookup.
        Set<String> equipmentCodes = new HashSet<>();

        if (!StringUtils.isEmpty(req.getEquipmentName())) {
            //首先通过名称查询, 若没有设备则答案就是没有,可以直接返回出参
            List<EquipmentPageRes> equipmentList = equipmentService
                    .queryEquipmentList(null, null, null, null, req.getEquipmentName(), null);
            if (CollUtil.isEmpty(equipmentList)) {
                // If the name matches no equipment, no record can match either, so the wrapper is
                // left untouched and false is returned.
                return false;
            }
            equipmentCodes.addAll(equipmentList.stream().map(EquipmentPageRes::getCode).collect(Collectors.toSet()));
        }

        // Combines the equipment codes with the request's area, line, unit and condition id
        // filters.
        List<DosingPumpCondition> conditionList = getConditionList(equipmentCodes, req);
        if (CollUtil.isNotEmpty(conditionList)) {
            Set<Long> conditionIds = conditionList.stream()
                    .map(DosingPumpCondition::getId)
                    .collect(Collectors.toSet());
            // Records are limited to the found condition ids. The IN is added only when at least
            // one id exists; otherwise false is returned.
            queryWrapper.lambda().in(DosingPumpRecord::getConditionId, conditionIds);
            return true;
        } else {
            return false;
        }
    }

    /**
     * 组装设备条件数据
     *
     * @param equipmentCodes 设备编码
     * @param req            条件
     * @return 加药/加酸条件记录列表
     */
    private List<DosingPumpCondition> getConditionList(Set<String> equipmentCodes,
                                                       DosingPumpRecordPageReq req) {
        return dosingPumpConditionService
                .queryList(equipmentCodes, req.getMiningAreaId(), req.getProductLineId(), req.getProcessUnitId(), req.getConditionId());
    }


}
