/*
 * Stores and lists abnormal running condition rows through MyBatis-Plus. saveOrUpdate applies one
 * edit request as a delete of the listed ids followed by a batch upsert of copied rows. page reads
 * one database page and fills in mining area, product line, process unit and instrument names by
 * looking each row's ids up in maps from FacilityService and InstrumentService.
 */
package com.valdanix.jinyuan.equipment.service.impl;

import cn.hutool.core.collection.CollUtil;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.envcloud.framework.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.equipment.domain.AbnormalRunningCondition;
import com.valdanix.jinyuan.equipment.dto.request.AbnormalRunningConditionEditReq;
import com.valdanix.jinyuan.equipment.dto.response.AbnormalRunningConditionPageRes;
import com.valdanix.jinyuan.equipment.mapper.AbnormalRunningConditionMapper;
import com.valdanix.jinyuan.equipment.service.AbnormalRunningConditionService;
import com.valdanix.jinyuan.equipment.service.FacilityService;
import com.valdanix.jinyuan.equipment.service.InstrumentService;
import com.valdanix.jinyuan.equipment.support.Constants;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;

@Service
public class AbnormalRunningConditionServiceImpl extends ServiceImpl<AbnormalRunningConditionMapper, AbnormalRunningCondition> implements AbnormalRunningConditionService {

    @Resource
    private FacilityService facilityService;
    @Resource
    private InstrumentService instrumentService;
    /**
     * Injected from the UMS_TENANT_ID property and passed to every FacilityService map lookup in
     * this class.
     */
    @Value(value = "${UMS_TENANT_ID}")
    private String tenantId;


    @Override
    public Boolean saveOrUpdate(AbnormalRunningConditionEditReq req) {
        // Each request item is copied by matching property names into a new entity;
        // saveOrUpdateBatch then inserts rows without an id and, for the rest, updates or inserts
        // by id.
        List<AbnormalRunningCondition> saveOrUpdateList = new ArrayList<>();
        boolean flag = true;
        if (CollUtil.isNotEmpty(req.getDataList())) {
            req.getDataList().forEach(i -> {
                AbnormalRunningCondition dto = new AbnormalRunningCondition();
                BeanUtils.copyProperties(i, dto);
                saveOrUpdateList.add(dto);
            });
        }
        // Deletes run before the upsert. The returned flag comes from the last step that ran: the
        // batch save when rows were given, otherwise the delete, otherwise true.
        if (CollUtil.isNotEmpty(req.getDeleteIds())) {
            flag = this.deleteByIds(req.getDeleteIds());
        }
        if (CollUtil.isNotEmpty(saveOrUpdateList)) {
            flag = this.saveOrUpdateBatch(saveOrUpdateList);
        }
        return flag;
    }

    @Override
    public DataStoreDTO<AbnormalRunningConditionPageRes> page(Pageable pageable) {
        DataStoreDTO<AbnormalRunningConditionPageRes> dataStoreDTO = new DataStoreDTO<>();
        // Constants.PAGE_NUM is added because Spring's Pageable counts pages from zero while
        // MyBatis-Plus Page counts from one.
        Page<AbnormalRunningCondition> page = new Page<>(pageable.getPageNumber() + Constants.PAGE_NUM, pageable.getPageSize());
        List<AbnormalRunningConditionPageRes> dataList = new ArrayList<>();
        // The return value is unused because the call fills records and total into this same Page
        // object.
        this.page(page);
        if (CollUtil.isNotEmpty(page.getRecords())) {
            // The four name maps are fetched once per page, not once per row, and only when the
            // page has rows.
            Map<String, String> miningAreaMap = facilityService.getMiningAreaMap(tenantId);
            Map<String, String> productLineMap = facilityService.getProductLineMap(tenantId);
            Map<String, String> processUnitMap = facilityService.getProcessUnitMap(tenantId);
            Map<String, String> instrumentMap = instrumentService.getInstrumentMap();
            page.getRecords().forEach(i -> {
                AbnormalRunningConditionPageRes dto = new AbnormalRunningConditionPageRes();
                BeanUtils.copyProperties(i,dto);
                // A name is set only when its id is a key in the map; otherwise the field keeps
                // whatever copyProperties gave it.
                if (!miningAreaMap.isEmpty() && miningAreaMap.containsKey(i.getMiningAreaId())) {
                    dto.setMiningAreaName(miningAreaMap.get(i.getMiningAreaId()));
                }
                if (!productLineMap.isEmpty() && productLineMap.containsKey(i.getProductLineId())) {
                    dto.setProductLineName(productLineMap.get(i.getProductLineId()));
                }
                if (!processUnitMap.isEmpty() && processUnitMap.containsKey(i.getProcessUnitId())) {
                    dto.setProcessUnitName(processUnitMap.get(i.getProcessUnitId()));
                }
                if (!instrumentMap.isEmpty() && instrumentMap.containsKey(i.getInstrumentCode())) {
                    dto.setInstrumentName(instrumentMap.get(i.getInstrumentCode()));
                }
                dataList.add(dto);
            });
        }
        dataStoreDTO.setTotal(page.getTotal());
        dataStoreDTO.setRows(dataList);
        return dataStoreDTO;
    }

    @Override
    public Boolean deleteByIds(Set<Long> ids) {
        return this.removeByIds(ids);
    }

}
