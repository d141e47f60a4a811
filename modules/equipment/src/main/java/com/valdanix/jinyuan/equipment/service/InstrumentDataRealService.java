/*
 * Reads real-time instrument data held as InstrumentDataReal entities: a single String value by
 * code and factor, DTOs by code and tenant, or maps over a list of codes.
 */
package com.valdanix.jinyuan.equipment.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.jinyuan.equipment.domain.InstrumentDataReal;
import com.valdanix.jinyuan.equipment.dto.response.InstrumentRealDataDTO;

import java.util.List;
import java.util.Map;

import jakarta.validation.constraints.NotNull;

public interface InstrumentDataRealService extends IService<InstrumentDataReal> {


    String queryRealDataByCode(String code, String factorCode);

    List<InstrumentRealDataDTO> getRealData(String code, @NotNull(message = "请先登录") String tenantId);

    Map<String,List<InstrumentDataReal>> queryRealDataMap(List<String> codeList);

    /**
     * For the same list of codes, queryRealDataMap holds a List per key, while this map holds a
     * single entity per key.
     */
    Map<String,InstrumentDataReal> queryRealDataDefaultFactorMap(List<String> codeList);


}
