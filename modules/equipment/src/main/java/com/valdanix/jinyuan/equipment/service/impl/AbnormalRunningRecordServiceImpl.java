/*
 * Serves abnormal running records through hand-written mapper queries rather than MyBatis-Plus
 * paging. recordPage runs a count query and an offset query. queryDataList reuses the same page
 * query for a listing filtered by ids. Both pass their rows to loadDataList, which edits them in
 * place by adding facility names from tenant-scoped FacilityService maps and formatting values,
 * times and condition labels.
 */
package com.valdanix.jinyuan.equipment.service.impl;

import cn.hutool.core.collection.CollUtil;

import com.baomidou.mybatisplus.core.toolkit.StringUtils;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.envcloud.framework.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.equipment.domain.AbnormalRunningRecord;
import com.valdanix.jinyuan.equipment.dto.request.DosingPumpRecordExcelReq;
import com.valdanix.jinyuan.equipment.dto.request.DosingPumpRecordPageReq;
import com.valdanix.jinyuan.equipment.dto.response.AbnormalRunningRecordPageRes;
import com.valdanix.jinyuan.equipment.mapper.AbnormalRunningRecordMapper;
import com.valdanix.jinyuan.equipment.service.AbnormalRunningRecordService;
import com.valdanix.jinyuan.equipment.service.FacilityService;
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
public class AbnormalRunningRecordServiceImpl extends ServiceImpl<AbnormalRunningRecordMapper, AbnormalRunningRecord> implements AbnormalRunningRecordService {

    @Resource
    private FacilityService facilityService;
    @Value(value = "${UMS_TENANT_ID}")
    private String tenantId;

    @Override
    public DataStoreDTO<AbnormalRunningRecordPageRes> recordPage(Pageable pageable, DosingPumpRecordPageReq req) {
        DataStoreDTO<AbnormalRunningRecordPageRes> dataStoreDTO = new DataStoreDTO<>();
        // This zero total is overwritten below with the count query's result.
        dataStoreDTO.setTotal(Constants.ZERO.longValue());
        Integer num = this.baseMapper.queryDataCount(req);
        // The offset is page number times page size; for example, page 2 with size 10 skips 20
        // rows. The last argument is null, so no id filter is passed.
        List<AbnormalRunningRecordPageRes> dataList = this.baseMapper.queryDataPage(pageable.getPageNumber() * pageable.getPageSize(),pageable.getPageSize(),req, null);
        loadDataList(dataList);
        dataStoreDTO.setTotal(num.longValue());
        dataStoreDTO.setRows(dataList);
        return dataStoreDTO;
    }

    @Override
    public Boolean deleteByIds(Set<Long> ids) {
        return this.removeByIds(ids);
    }

    @Override
    public List<AbnormalRunningRecordPageRes> queryDataList(DosingPumpRecordExcelReq req) {
        // The export request is copied by property name into the page request type so one mapper
        // query serves both methods. Null offset and size are passed, and the request's ids go in
        // the slot that recordPage leaves null.
        DosingPumpRecordPageReq excelReq = new DosingPumpRecordPageReq();
        BeanUtils.copyProperties(req,excelReq);
        List<AbnormalRunningRecordPageRes> dataList = this.baseMapper.queryDataPage(null, null, excelReq,req.getIds());
        loadDataList(dataList);
        return dataList;
    }


    /**
     * Mutates the given rows in place; a null or empty list does nothing and fetches no maps.
     */
    private void loadDataList(List<AbnormalRunningRecordPageRes> list) {
        if (CollUtil.isNotEmpty(list)) {
            Map<String, String> miningAreaMap = facilityService.getMiningAreaMap(tenantId);
            Map<String, String> productLineMap = facilityService.getProductLineMap(tenantId);
            Map<String, String> processUnitMap = facilityService.getProcessUnitMap(tenantId);
            list.forEach(i -> {
                // Each row has its own try block, so a failure such as a non-numeric value skips
                // the remaining steps for that row only and is logged. Later rows are still
                // processed.
                try {
                    if (!miningAreaMap.isEmpty() && miningAreaMap.containsKey(i.getMiningAreaId())) {
                        i.setMiningAreaName(miningAreaMap.get(i.getMiningAreaId()));
                    }
                    if (!productLineMap.isEmpty() && productLineMap.containsKey(i.getProductLineId())) {
                        i.setProductLineName(productLineMap.get(i.getProductLineId()));
                    }
                    if (!processUnitMap.isEmpty() && processUnitMap.containsKey(i.getProcessUnitId())) {
                        i.setProcessUnitName(processUnitMap.get(i.getProcessUnitId()));
                    }
                    if (!processUnitMap.isEmpty() && processUnitMap.containsKey(i.getProcessUnitId())) {
                        i.setProcessUnitName(processUnitMap.get(i.getProcessUnitId()));
                    }
                    // Numeric strings are reformatted to six decimals, so "1.5" becomes
                    // "1.500000"; blank values are left unchanged.
                    if (StringUtils.isNotBlank(i.getPostVal())) {
                        i.setPostVal(String.format("%.6f", Double.parseDouble(i.getPostVal())));
                    }
                    if (StringUtils.isNotBlank(i.getPreVal())) {
                        i.setPreVal(String.format("%.6f", Double.parseDouble(i.getPreVal())));
                    }
                    i.setPromptTime(Constants.DF.format(i.getCreateTime()));
                    // The label joins the fixed prefix and the serial number, so serial number 3
                    // gives 条件3.
                    i.setConditionName("条件" + i.getSerialNo());
                } catch (Exception e) {
                    log.error(e.getMessage(), e);
                }
            });
        }
    }
}
