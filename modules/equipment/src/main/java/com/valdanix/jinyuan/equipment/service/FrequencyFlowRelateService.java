/*
 * Manages FrequencyFlowRelate records through MyBatis-Plus IService, adding request-based save,
 * update, paging and deletion. An Excel cycle covers the template, the export list and import,
 * each filtered by product line and dosage pump code. Two further lookups take a product line and
 * a dosage pump code: one maps a Double flow to an Integer frequency, and the other returns a
 * DosagePumpDetailRes.
 */
package com.valdanix.jinyuan.equipment.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.envcloud.framework.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.equipment.api.DosagePumpDetailRes;
import com.valdanix.jinyuan.equipment.domain.FrequencyFlowRelate;
import com.valdanix.jinyuan.equipment.dto.request.FrequencyFlowImportReq;
import com.valdanix.jinyuan.equipment.dto.request.FrequencyFlowPageReq;
import com.valdanix.jinyuan.equipment.dto.request.FrequencyFlowSaveReq;
import com.valdanix.jinyuan.equipment.dto.response.FrequencyFlowExcelVo;
import com.valdanix.jinyuan.equipment.dto.response.FrequencyFlowPageRes;

import java.util.List;
import java.util.Set;

import jakarta.servlet.http.HttpServletResponse;

import org.springframework.data.domain.Pageable;

public interface FrequencyFlowRelateService extends IService<FrequencyFlowRelate> {

    /**
     * Unlike update, save receives no user name.
     */
    Boolean save(FrequencyFlowSaveReq saveReq);

    /**
     * The String is the staff name of the user making the change.
     */
    Boolean update(FrequencyFlowSaveReq saveReq, String userName);

    DataStoreDTO<FrequencyFlowPageRes> frequencyFlowPage(Pageable pageable, FrequencyFlowPageReq pageReq);


    Boolean deleteByIds(Set<Long> idSet);

    /**
     * The filter arguments mirror queryFrequencyFlowExcelList; output reaches the client only
     * through the response, since the method returns void.
     */
    void exportTemplate(String productLineId, String dosagePumpCode, String dosagePumpName, HttpServletResponse response);

    List<FrequencyFlowExcelVo> queryFrequencyFlowExcelList(String productLineId, String dosagePumpCode, List<Long> idList);

    /**
     * Request-level data comes in importReq, separate from the parsed rows, which reuse the export
     * row type FrequencyFlowExcelVo.
     */
    void importExcel(FrequencyFlowImportReq importReq, List<FrequencyFlowExcelVo> importData);

    /**
     * Looks up a frequency as an Integer from a requested flow for one product line and dosage pump.
     */
    Integer queryFrequencyByFlow(String productLineId, String dosagePumpCode, Double assignedFlow);

    DosagePumpDetailRes queryFrequencyThreshold(String productLineId, String dosagePumpCode);

    /**
     * Takes the same FrequencyFlowPageReq as frequencyFlowPage but returns unpaged nested lists
     * instead of a DataStoreDTO.
     */
    List<List<FrequencyFlowPageRes>> frequencyFlowList(FrequencyFlowPageReq pageReq);

}
