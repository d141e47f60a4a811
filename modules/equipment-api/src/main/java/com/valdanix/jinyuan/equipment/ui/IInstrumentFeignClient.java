/*
 * Declares the calls that read instrument lists from the equipment service and read and write
 * flow-reset records. Simple filters go as individual query parameters, a parameter bean is
 * flattened into the query string, and a new reset record is posted as the request body.
 */
package com.valdanix.jinyuan.equipment.ui;

import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.jinyuan.equipment.api.InstrumentInfoRes;
import com.valdanix.jinyuan.equipment.api.InstrumentParamReq;
import com.valdanix.jinyuan.equipment.api.InstrumentResetDTO;

import java.util.List;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.cloud.openfeign.SpringQueryMap;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * Failures route to InstrumentFallCallback.
 */
@FeignClient(name = "jinyuan-equipment-webboot", fallback = InstrumentFallCallback.class)
public interface IInstrumentFeignClient {

    /**
     * Same filters as queryInstrumentList plus an optional tenantId, sent to a different path.
     * Every parameter is optional.
     */
    @GetMapping("/instrument/query_list")
    RestResultDTO<List<InstrumentInfoRes>> queryList(
            @RequestParam(value = "tenantId", required = false) String tenantId,
            @RequestParam(value = "code", required = false) String code,
            @RequestParam(value = "type", required = false) Integer type,
            @RequestParam(value = "name", required = false) String name);

    /**
     * Omits the tenant filter that queryList carries.
     */
    @GetMapping("/instrument/query_instrument_list")
    RestResultDTO<List<InstrumentInfoRes>> queryInstrumentList(
            @RequestParam(value = "code", required = false) String code,
            @RequestParam(value = "type", required = false) Integer type,
            @RequestParam(value = "name", required = false) String name);

    /**
     * Reads flow-reset records for a code within a time window. The parameters are optional
     * strings and are passed through without being checked here.
     */
    @GetMapping("/instrument_flow_reset/get_by_code_and_time")
    RestResultDTO<List<InstrumentResetDTO>> getByCodeAndTime(
            @RequestParam(value = "code", required = false) String code,
            @RequestParam(value = "startTime", required = false) String startTime,
            @RequestParam(value = "endTime", required = false) String endTime);

    @GetMapping("/instrument/query_instrument_list_rpc")
    RestResultDTO<List<InstrumentInfoRes>> queryInstrumentRpc(@SpringQueryMap InstrumentParamReq req);

    /**
     * Posts the reset record as the request body and returns a Boolean result wrapped in
     * RestResultDTO.
     */
    @PostMapping("/instrument_flow_reset/add_record")
    RestResultDTO<Boolean> addRecord(@RequestBody InstrumentResetDTO req);

}
