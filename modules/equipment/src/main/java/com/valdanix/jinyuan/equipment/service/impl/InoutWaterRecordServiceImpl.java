/*
 * Lists and exports InoutWaterRecord rows through custom mapper queries, and deletes them by id.
 * recordPage and queryDataList both call queryDataPage. The first passes an offset and limit, and
 * the second passes neither but adds an optional id list. Both then hand the rows to loadDataList,
 * which fills the display fields in place.
 */
package com.valdanix.jinyuan.equipment.service.impl;

import cn.hutool.core.collection.CollUtil;

import com.baomidou.mybatisplus.core.toolkit.StringUtils;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.envcloud.framework.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.equipment.domain.InoutWaterRecord;
import com.valdanix.jinyuan.equipment.dto.request.DosingPumpRecordExcelReq;
import com.valdanix.jinyuan.equipment.dto.request.DosingPumpRecordPageReq;
import com.valdanix.jinyuan.equipment.dto.response.InoutWaterRecordPageRes;
import com.valdanix.jinyuan.equipment.mapper.InoutWaterRecordMapper;
import com.valdanix.jinyuan.equipment.service.FacilityService;
import com.valdanix.jinyuan.equipment.service.InoutWaterRecordService;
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
public class InoutWaterRecordServiceImpl extends ServiceImpl<InoutWaterRecordMapper, InoutWaterRecord> implements InoutWaterRecordService {

    @Resource
    private FacilityService facilityService;
    @Value("${UMS_TENANT_ID}")
    private String tenantId;
    @Override
    public DataStoreDTO<InoutWaterRecordPageRes> recordPage(Pageable pageable, DosingPumpRecordPageReq req) {
        DataStoreDTO<InoutWaterRecordPageRes> dataStoreDTO = new DataStoreDTO<>();
        // Preset to zero, then overwritten with the mapper count once both queries have returned.
        dataStoreDTO.setTotal(Constants.ZERO.longValue());
        Integer num = baseMapper.queryDataCount(req);
        // The offset is page index times page size: page 2 with size 20 starts at row 40. The
        // count and the page come from separate queries over the same request filters.
        List<InoutWaterRecordPageRes> dataList = baseMapper.queryDataPage(pageable.getPageNumber() * pageable.getPageSize(),
                pageable.getPageSize(), req, null);
        this.loadDataList(dataList);
        dataStoreDTO.setTotal(num.longValue());
        dataStoreDTO.setRows(dataList);
        return dataStoreDTO;
    }

    @Override
    public Boolean deleteByIds(Set<Long> ids) {
        return this.removeByIds(ids);
    }

    @Override
    public List<InoutWaterRecordPageRes> queryDataList(DosingPumpRecordExcelReq req) {
        // The export request is copied into the page request type so that the same queryDataPage
        // filters apply. Offset and limit are null, and the export's ids go in as the last
        // argument.
        DosingPumpRecordPageReq excelReq = new DosingPumpRecordPageReq();
        BeanUtils.copyProperties(req,excelReq);
        List<InoutWaterRecordPageRes> dataList = baseMapper.queryDataPage(null, null, excelReq, req.getIds());
        this.loadDataList(dataList);
        return dataList;
    }

    private void loadDataList(List<InoutWaterRecordPageRes> list){
        if (CollUtil.isNotEmpty(list)) {
            Map<String, String> miningAreaMap = facilityService.getMiningAreaMap(tenantId);
            Map<String, String> productLineMap = facilityService.getProductLineMap(tenantId);
            Map<String, String> processUnitMap = facilityService.getProcessUnitMap(tenantId);
            // Each row is changed in place. A failure on one row is logged, that row keeps only
            // the fields set before the error, and later rows are still processed.
            list.forEach(i-> {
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
                    if (StringUtils.isNotBlank(i.getErrorVal())) {
                        // Numeric text is reformatted to six decimals, so "1.5" becomes
                        // "1.500000". Text that does not parse ends this row's processing in the
                        // catch.
                        i.setErrorVal(String.format("%.6f", Double.parseDouble(i.getErrorVal())));
                    }
                    i.setPromptTime(Constants.DF.format(i.getCreateTime()));
                    // The label is the fixed prefix followed by serialNo, so serialNo 3 gives
                    // "条件3".
                    i.setConditionName("条件"+i.getSerialNo());
                } catch (Exception e) {
                    log.error(e.getMessage(), e);
                }
            });
        }
    }
}
