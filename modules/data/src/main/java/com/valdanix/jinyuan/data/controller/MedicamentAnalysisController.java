/*
 * Serves the medicament analysis query under /medicament_analysis, passing the bound request to
 * DosageDayTotalService and wrapping its result in a success response.
 */
package com.valdanix.jinyuan.data.controller;

import com.valdanix.jinyuan.data.dto.response.MedicamentAnalysisDTO;
import com.valdanix.jinyuan.data.request.MedicamentAnalysisReq;
import com.valdanix.jinyuan.data.service.DosageDayTotalService;
import com.valdanix.jinyuan.data.support.RestResponse;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import lombok.RequiredArgsConstructor;

import org.springdoc.core.annotations.ParameterObject;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Tag(name = "药剂分析")
@RestController
@RequestMapping("/medicament_analysis")
@RequiredArgsConstructor
public class MedicamentAnalysisController {

    /**
     * Final, so Lombok's required-args constructor takes it and Spring injects it through that
     * constructor.
     */
    final DosageDayTotalService dosageDayTotalService;

    @Operation(summary = "药剂分析")
    @GetMapping("query_medicament_analysis")
    public RestResponse<MedicamentAnalysisDTO> queryMedicamentAnalysis(@ParameterObject MedicamentAnalysisReq req) {
        return RestResponse.newSuccess(dosageDayTotalService.queryMedicamentAnalysis(req));
    }

}
