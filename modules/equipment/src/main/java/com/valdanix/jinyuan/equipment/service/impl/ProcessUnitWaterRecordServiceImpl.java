/*
 * Serves paged and export listings of process-unit water records. Both entry points fetch rows
 * through the mapper's queryDataPage and, when rows come back, pass them to loadDataList. That
 * method fills display names by looking IDs and codes up in tenant-scoped facility maps and the
 * instrument map. It also parses the post-condition JSON stored on each row to name the downstream
 * process unit and instrument. recordPage also asks the mapper for a count with the same request,
 * so the page rows and the total are reported together.
 */
package com.valdanix.jinyuan.equipment.service.impl;

import cn.hutool.core.collection.CollUtil;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.toolkit.StringUtils;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.envcloud.framework.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.equipment.domain.ProcessUnitWaterRecord;
import com.valdanix.jinyuan.equipment.dto.request.DosingPumpRecordExcelReq;
import com.valdanix.jinyuan.equipment.dto.request.DosingPumpRecordPageReq;
import com.valdanix.jinyuan.equipment.dto.response.InoutWaterPostConditionRes;
import com.valdanix.jinyuan.equipment.dto.response.ProcessUnitWaterRecordPageRes;
import com.valdanix.jinyuan.equipment.mapper.ProcessUnitWaterRecordMapper;
import com.valdanix.jinyuan.equipment.service.FacilityService;
import com.valdanix.jinyuan.equipment.service.InstrumentService;
import com.valdanix.jinyuan.equipment.service.ProcessUnitWaterRecordService;
import com.valdanix.jinyuan.equipment.support.Constants;

import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;

@Service
public class ProcessUnitWaterRecordServiceImpl extends ServiceImpl<ProcessUnitWaterRecordMapper,ProcessUnitWaterRecord> implements ProcessUnitWaterRecordService {

    @Resource
    private FacilityService facilityService;

    @Resource
    private InstrumentService instrumentService;

    /**
     * Tenant ID read from the UMS_TENANT_ID property; loadDataList passes it to the mining area,
     * product line and process unit map lookups, while the instrument map is fetched without it.
     */
    @Value("${UMS_TENANT_ID}")
    private String TENANT_ID;

    @Override
    public DataStoreDTO<ProcessUnitWaterRecordPageRes> recordPage(Pageable pageable, DosingPumpRecordPageReq req) {
        DataStoreDTO<ProcessUnitWaterRecordPageRes> dataStoreDTO = new DataStoreDTO<>();
        dataStoreDTO.setTotal(Constants.ZERO.longValue());
        // The count uses the same request filters as the page query, so the total reflects every
        // match, not only the rows on this page.
        Integer num = baseMapper.queryDataCount(req);
        // Offset is page number times page size with zero-based pages, so page 2 of size 20 starts
        // at row 40; the last argument is the id filter, left null when paging.
        List<ProcessUnitWaterRecordPageRes> list = baseMapper.queryDataPage(pageable.getPageNumber() * pageable.getPageSize(), pageable.getPageSize(), req,null);
        // Enrichment is skipped for an empty page so the four lookup maps are not fetched for
        // nothing.
        if (CollUtil.isNotEmpty(list)){
            loadDataList(list);
        }
        dataStoreDTO.setTotal(num.longValue());
        dataStoreDTO.setRows(list);
        return dataStoreDTO;
    }

    @Override
    public Boolean deleteByIds(Set<Long> ids) {
        // Delegates to the MyBatis-Plus batch removeByIds and returns its success flag.
        return removeByIds(ids);
    }

    @Override
    public List<ProcessUnitWaterRecordPageRes> queryDataList(DosingPumpRecordExcelReq req) {
        DosingPumpRecordPageReq excelReq = new DosingPumpRecordPageReq();
        // The export request is copied onto a page request by matching property names and types,
        // so the same mapper query and filters can be reused.
        BeanUtils.copyProperties(req,excelReq);
        // Null offset and size plus the selected ids mark this as the export call rather than a
        // paged one.
        List<ProcessUnitWaterRecordPageRes> list = baseMapper.queryDataPage(null, null, excelReq,req.getIds());
        if (CollUtil.isNotEmpty(list)){
            loadDataList(list);
        }
        return list;
    }

    /**
     * Mutates each row in place. All four lookup maps are loaded once per call, not once per row.
     * Each row's IDs and codes are then turned into names where a key matches, and rows whose key
     * is missing keep their name fields as they were.
     */
    private void loadDataList(List<ProcessUnitWaterRecordPageRes> list) {
        Map<String, String> miningAreaMap = facilityService.getMiningAreaMap(TENANT_ID);
        Map<String, String> productLineMap = facilityService.getProductLineMap(TENANT_ID);
        Map<String, String> processUnitMap = facilityService.getProcessUnitMap(TENANT_ID);
        Map<String, String> instrumentMap = instrumentService.getInstrumentMap();
        list.forEach(i->{
            // postCondition is JSON carrying the downstream process unit ID and instrument code,
            // read into InoutWaterPostConditionRes for the two lookups below.
            InoutWaterPostConditionRes res = JSONObject.parseObject(i.getPostCondition(), InoutWaterPostConditionRes.class);
            if (!miningAreaMap.isEmpty() && miningAreaMap.containsKey(i.getMiningAreaId())){
                i.setMiningAreaName(miningAreaMap.get(i.getMiningAreaId()));
            }
            if (!productLineMap.isEmpty() && productLineMap.containsKey(i.getProductLineId())){
                i.setProductLineName(productLineMap.get(i.getProductLineId()));
            }
            if (!processUnitMap.isEmpty()){
                if (processUnitMap.containsKey(i.getProcessUnitId())){
                    i.setProcessUnitName(processUnitMap.get(i.getProcessUnitId()));
                }
                // The downstream ID is copied only when it resolves to a known unit, so
                // postProcessUnitId and postProcessUnitName are set together or not at all.
                if (StringUtils.isNotBlank(res.getProcessUnitId()) && processUnitMap.containsKey(res.getProcessUnitId())){
                    i.setPostProcessUnitId(res.getProcessUnitId());
                    i.setPostProcessUnitName(processUnitMap.get(res.getProcessUnitId()));
                }
            }
            if (!instrumentMap.isEmpty()){
                if (instrumentMap.containsKey(i.getInstrumentCode())){
                    i.setInstrumentName(instrumentMap.get(i.getInstrumentCode()));
                }
                // Same pairing rule for the downstream instrument: postInstrumentCode and
                // postInstrumentName are set only when the code is non-blank and found in the
                // instrument map.
                if (StringUtils.isNotBlank(res.getInstrumentCode()) && instrumentMap.containsKey(res.getInstrumentCode())){
                    i.setPostInstrumentCode(res.getInstrumentCode());
                    i.setPostInstrumentName(instrumentMap.get(res.getInstrumentCode()));
                }
            }
            // promptTime is createTime rendered through the shared Constants.DF formatter.
            i.setPromptTime(Constants.DF.format(i.getCreateTime()));
            // Label is the fixed prefix followed by the serial number, e.g. serialNo 3 gives 条件3.
            i.setConditionName("条件"+i.getSerialNo());
        });
    }
}
