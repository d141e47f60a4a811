/*
 * Lets a client save and read the medicament unit-price configuration under /medicamentPriceConf.
 * Saving resolves the logged-in staff member from the request and hands both to
 * MedicamentPriceConfService. Reading returns the stored configuration in the same DTO shape used
 * for saving.
 */
package com.valdanix.jinyuan.data.controller;

import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.jinyuan.data.support.RestResponse;
import com.valdanix.jinyuan.data.manager.UmsManagerService;
import com.valdanix.jinyuan.data.request.MedicamentPriceSaveDto;
import com.valdanix.jinyuan.data.service.MedicamentPriceConfService;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.validation.Valid;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/medicamentPriceConf")
@Tag(name = "药剂单价配置")
public class MedicamentPriceConfController {

    @Resource
    private MedicamentPriceConfService medicamentPriceConfService;

    @Resource
    private UmsManagerService umsManagerService;

    @Operation(summary = "配置药剂单价")
    @PostMapping("/conf_medicament_price")
    public RestResponse<Boolean> confMedicamentPrice(@RequestBody @Valid MedicamentPriceSaveDto req, HttpServletRequest request) {
        // The login lookup runs before saving so the service receives both the prices and the
        // staff member who set them.
        UserStaffDetailDTO useInfo = umsManagerService.getLoginInfo(request);
        medicamentPriceConfService.confMedicamentPrice(req,useInfo);
        return RestResponse.newSuccess();
    }


    @Operation(summary = "配置药剂单价")
    @GetMapping("/query_medicament_price_conf")
    public RestResponse<MedicamentPriceSaveDto> queryMedicamentPriceConf() {
        return RestResponse.newSuccess(medicamentPriceConfService.queryMedicamentPriceConf());

    }
}
