/*
 * Stores process unit water conditions and serves them as a paged list. saveOrUpdate copies
 * request rows into entities, deletes the requested ids through deleteByIds, then batch saves the
 * copies. page reads one page of all rows and fills mining area, production line, process unit and
 * instrument names from lookup maps fetched for the configured tenant. It also adds the downstream
 * instrument and process unit parsed from each row's postCondition JSON.
 */
package com.valdanix.jinyuan.equipment.service.impl;

import cn.hutool.core.collection.CollUtil;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.toolkit.StringUtils;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.envcloud.framework.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.equipment.domain.ProcessUnitWaterCondition;
import com.valdanix.jinyuan.equipment.dto.request.ProcessUnitWaterConditionEditReq;
import com.valdanix.jinyuan.equipment.dto.response.InoutWaterPostConditionRes;
import com.valdanix.jinyuan.equipment.dto.response.ProcessUnitWaterConditionPageRes;
import com.valdanix.jinyuan.equipment.mapper.ProcessUnitWaterConditionMapper;
import com.valdanix.jinyuan.equipment.service.FacilityService;
import com.valdanix.jinyuan.equipment.service.InstrumentService;
import com.valdanix.jinyuan.equipment.service.ProcessUnitWaterConditionService;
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
public class ProcessUnitWaterConditionServiceImpl extends ServiceImpl<ProcessUnitWaterConditionMapper, ProcessUnitWaterCondition> implements ProcessUnitWaterConditionService {

    @Resource
    private FacilityService facilityService;
    @Resource
    private InstrumentService instrumentService;

    /**
     * Tenant id from the UMS_TENANT_ID property; page passes it to the facility lookups.
     */
    @Value("${UMS_TENANT_ID}")
    private String tenantId;

    /**
     * Deletion runs before saving. The flag returned is the result of the last step that ran: the
     * save result when there are rows, else the delete result, else true when the request carries
     * neither.
     */
    @Override
    public Boolean saveOrUpdate(ProcessUnitWaterConditionEditReq req) {
        List<ProcessUnitWaterCondition> saveOrUpdateList = new ArrayList<>();
        boolean flag = true;
        if (CollUtil.isNotEmpty(req.getDataList())) {
            req.getDataList().forEach(i -> {
                ProcessUnitWaterCondition dto = new ProcessUnitWaterCondition();
                // Properties are copied by matching names; MyBatis-Plus's saveOrUpdateBatch then
                // decides insert or update for each row from its primary key.
                BeanUtils.copyProperties(i, dto);
                saveOrUpdateList.add(dto);
            });
        }
        if (CollUtil.isNotEmpty(req.getDeleteIds())) {
            flag = deleteByIds(req.getDeleteIds());
        }
        if (CollUtil.isNotEmpty(saveOrUpdateList)) {
            flag = saveOrUpdateBatch(saveOrUpdateList);
        }
        return flag;
    }

    @Override
    public DataStoreDTO<ProcessUnitWaterConditionPageRes> page(Pageable pageable) {
        DataStoreDTO<ProcessUnitWaterConditionPageRes> dataStoreDTO = new DataStoreDTO<>();
        //page
        Page<ProcessUnitWaterCondition> page = new Page<>(pageable.getPageNumber() + Constants.PAGE_NUM, pageable.getPageSize());
        //data
        List<ProcessUnitWaterConditionPageRes> dataList = new ArrayList<>();

        // query
        page(page);

        // The four lookup maps are fetched only when the page has rows, once per page rather than
        // once per row.
        if(CollUtil.isNotEmpty(page.getRecords())){
            Map<String, String> miningAreaMap = facilityService.getMiningAreaMap(tenantId);
            Map<String, String> productLineMap = facilityService.getProductLineMap(tenantId);
            Map<String, String> processUnitMap = facilityService.getProcessUnitMap(tenantId);
            Map<String, String> instrumentMap = instrumentService.getInstrumentMap();

            page.getRecords().forEach(i -> {
                ProcessUnitWaterConditionPageRes dto = new ProcessUnitWaterConditionPageRes();
                BeanUtils.copyProperties(i,dto);

                // postCondition is stored as JSON holding the downstream instrument and process
                // unit; if parsing gives null, the downstream fields are left unset.
                InoutWaterPostConditionRes res = JSONObject.parseObject(i.getPostCondition(),InoutWaterPostConditionRes.class);
                dto.setPostInstrumentCode(res == null ? null : res.getInstrumentCode());
                dto.setPostProcessUnitId(res == null ? null : res.getProcessUnitId());

                // Each name is filled only when its map holds the row's id; otherwise it stays
                // unset.
                if(!miningAreaMap.isEmpty() && miningAreaMap.containsKey(i.getMiningAreaId())){
                    dto.setMiningAreaName(miningAreaMap.get(i.getMiningAreaId()));
                }
                if(!productLineMap.isEmpty() && productLineMap.containsKey(i.getProductLineId())){
                    dto.setProductLineName(productLineMap.get(i.getProductLineId()));
                }
                if(!processUnitMap.isEmpty()){
                    if(processUnitMap.containsKey(i.getProcessUnitId())){
                        dto.setProcessUnitName(processUnitMap.get(i.getProcessUnitId()));
                    }
                    // The downstream process unit name needs parsed JSON with a non-blank unit id
                    // that is present in the same process unit map; the instrument check below
                    // follows the same rule.
                    if(res != null && StringUtils.isNotBlank(res.getProcessUnitId()) && processUnitMap.containsKey(res.getProcessUnitId())){
                        dto.setPostProcessUnitName(processUnitMap.get(res.getProcessUnitId()));
                    }
                }
                if(!instrumentMap.isEmpty()){
                    if(instrumentMap.containsKey(i.getInstrumentCode())){
                        dto.setInstrumentName(instrumentMap.get(i.getInstrumentCode()));
                    }
                    if(res != null && StringUtils.isNotBlank(res.getInstrumentCode()) && instrumentMap.containsKey(res.getInstrumentCode())){
                        dto.setPostInstrumentName(instrumentMap.get(res.getInstrumentCode()));
                    }
                }
                dataList.add(dto);
            });

        }

        // Rows are set even when empty, and the total comes from the page count rather than the
        // list size.
        dataStoreDTO.setRows(dataList);

        dataStoreDTO.setTotal(page.getTotal());
        return dataStoreDTO;
    }

    /**
     * Delegates to MyBatis-Plus removeByIds and returns its result; saveOrUpdate reuses it for
     * deletions.
     */
    @Override
    public Boolean deleteByIds(Set<Long> ids) {
        return  removeByIds(ids);
    }
}
