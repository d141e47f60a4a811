/*
 * Serves one dropdown lookup that returns the instrument factors for a tenant. The tenant is read
 * from a request header and passed, together with an optional code, to the pull-down service.
 */
package com.valdanix.jinyuan.equipment.controller;

import com.valdanix.jinyuan.equipment.dto.response.InstrumentFactorDTO;
import com.valdanix.jinyuan.equipment.service.IPullDownService;
import com.valdanix.jinyuan.equipment.api.RestResponse;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.util.List;

import jakarta.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/pull_down")
@RestController
@CrossOrigin
@Tag(name = "下拉列表")
public class PullDownController {
    @Autowired
    private IPullDownService pullDownService;

    /**
     * 仪表因子下拉
     */
    @GetMapping("/get_instrument_factor")
    @Operation(summary = "仪表因子下拉")
    RestResponse<List<InstrumentFactorDTO>> getInstrumentFactor(HttpServletRequest request,
                                                        String code) {
        // The tenantId header is passed on as read. getHeader returns null when the header is
        // absent, and code is null when the query parameter is missing, so the service receives
        // whatever actually arrived.
        return RestResponse.newSuccess(pullDownService.getInstrumentFactor(request.getHeader("tenantId"),code));
    }

}
