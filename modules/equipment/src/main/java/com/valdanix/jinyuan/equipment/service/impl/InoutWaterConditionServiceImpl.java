/*
 * Stores and lists InoutWaterCondition rows through MyBatis-Plus. saveOrUpdate takes one edit
 * request that carries both rows to upsert and ids to delete, and applies the deletions before a
 * batch upsert. page reads one page of stored rows and turns each into a response DTO. Mining
 * area, product line and process unit ids are resolved to names through FacilityService maps for
 * the configured tenant. Instrument codes held in a JSON column are resolved to names through
 * InstrumentService.
 */
package com.valdanix.jinyuan.equipment.service.impl;

import cn.hutool.core.collection.CollUtil;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.envcloud.framework.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.equipment.domain.InoutWaterCondition;
import com.valdanix.jinyuan.equipment.dto.request.InoutWaterConditionEditReq;
import com.valdanix.jinyuan.equipment.dto.response.InoutWaterConditionPageRes;
import com.valdanix.jinyuan.equipment.dto.response.PredictiveLiquidLevelRes;
import com.valdanix.jinyuan.equipment.mapper.InoutWaterConditionMapper;
import com.valdanix.jinyuan.equipment.service.FacilityService;
import com.valdanix.jinyuan.equipment.service.InoutWaterConditionService;
import com.valdanix.jinyuan.equipment.service.InstrumentService;
import com.valdanix.jinyuan.equipment.support.Constants;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;

@Service
public class InoutWaterConditionServiceImpl extends ServiceImpl<InoutWaterConditionMapper, InoutWaterCondition> implements InoutWaterConditionService {

    @Resource
    private FacilityService facilityService;

    @Resource
    private InstrumentService instrumentService;

    /**
     * Tenant id read from the UMS_TENANT_ID property and passed to every FacilityService lookup in
     * page.
     */
    @Value("${UMS_TENANT_ID}")
    private String tenantId;

    @Override
    public Boolean saveOrUpdate(InoutWaterConditionEditReq req) {
        // Each request item is copied into a new entity by matching property names, so request
        // fields without a same-named entity property are dropped.
        List<InoutWaterCondition> saveOrUpdateList = new ArrayList<>();
        // Stays true when the request has neither items nor delete ids. When both are present, the
        // later batch upsert overwrites the delete result, so the returned value reflects only the
        // upsert.
        boolean flag = true;
        if (CollUtil.isNotEmpty(req.getDataList())) {
            req.getDataList().forEach(i -> {
                InoutWaterCondition dto = new InoutWaterCondition();
                BeanUtils.copyProperties(i, dto);
                saveOrUpdateList.add(dto);
            });
        }
        if (CollUtil.isNotEmpty(req.getDeleteIds())) {
            flag = this.deleteByIds(req.getDeleteIds());
        }
        if (CollUtil.isNotEmpty(saveOrUpdateList)) {
            flag = this.saveOrUpdateBatch(saveOrUpdateList);
        }
        return flag;
    }

    @Override
    public DataStoreDTO<InoutWaterConditionPageRes> page(Pageable pageable) {
        DataStoreDTO<InoutWaterConditionPageRes> dataStoreDTO = new DataStoreDTO<>();
        // Constants.PAGE_NUM is added to the Pageable page index before the MyBatis-Plus Page is
        // built, and the page size is taken from the request unchanged.
        Page<InoutWaterCondition> page = new Page(pageable.getPageNumber() + Constants.PAGE_NUM, pageable.getPageSize());
        List<InoutWaterConditionPageRes> dataList = new ArrayList<>();
        // The return value is not used because page() fills the records and the total into the
        // same Page object passed in.
        this.page(page);
        if (CollUtil.isNotEmpty(page.getRecords())) {
            // The four lookup maps are fetched once per call and only when the page has rows, so
            // an empty page makes no facility or instrument calls.
            Map<String, String> miningAreaMap = facilityService.getMiningAreaMap(tenantId);
            Map<String, String> productLineMap = facilityService.getProductLineMap(tenantId);
            Map<String, String> processUnitMap = facilityService.getProcessUnitMap(tenantId);
            Map<String, String> instrumentMap = instrumentService.getInstrumentMap();
            page.getRecords().forEach(i -> {
                InoutWaterConditionPageRes dto = new InoutWaterConditionPageRes();
                BeanUtils.copyProperties(i, dto);

                // An id that is missing from its map leaves that name unset rather than failing.
                if (!miningAreaMap.isEmpty() && miningAreaMap.containsKey(i.getMiningAreaId())) {
                    dto.setMiningAreaName(miningAreaMap.get(i.getMiningAreaId()));
                }

                if (!productLineMap.isEmpty() && productLineMap.containsKey(i.getProductLineId())) {
                    dto.setProductLineName(productLineMap.get(i.getProductLineId()));
                }

                if (!processUnitMap.isEmpty() && processUnitMap.containsKey(i.getProcessUnitId())) {
                    dto.setProcessUnitName(processUnitMap.get(i.getProcessUnitId()));
                }

                if (StringUtils.isNotBlank(i.getPredictiveLiquidLevel())) {
                    // The predictiveLiquidLevel column holds a JSON object. Its liquidCode,
                    // inFlowCode and outFlowCode are each resolved to an instrument name on their
                    // own, so one unknown code does not block the others.
                    PredictiveLiquidLevelRes res = JSONObject.parseObject(i.getPredictiveLiquidLevel(), PredictiveLiquidLevelRes.class);
                    if (StringUtils.isNotBlank(res.getLiquidCode()) && !instrumentMap.isEmpty() && instrumentMap.containsKey(res.getLiquidCode())) {
                        dto.setLiquidName(instrumentMap.get(res.getLiquidCode()));
                    }

                    if (StringUtils.isNotBlank(res.getInFlowCode()) && !instrumentMap.isEmpty() && instrumentMap.containsKey(res.getInFlowCode())) {
                        dto.setInFlowName(instrumentMap.get(res.getInFlowCode()));
                    }

                    if (StringUtils.isNotBlank(res.getOutFlowCode()) && !instrumentMap.isEmpty() && instrumentMap.containsKey(res.getOutFlowCode())) {
                        dto.setOutFlowName(instrumentMap.get(res.getOutFlowCode()));
                    }
                }
                dataList.add(dto);
            });
        }
        dataStoreDTO.setRows(dataList);
        // The total comes from the count MyBatis-Plus ran for the page, not from the size of
        // dataList.
        dataStoreDTO.setTotal(page.getTotal());
        return dataStoreDTO;
    }

    @Override
    public Boolean deleteByIds(Set<Long> ids) {
        // Delegates to MyBatis-Plus removeByIds, and saveOrUpdate also routes its deletions
        // through here.
        return this.removeByIds(ids);
    }
}
