/*
 * Serves read-only lookups of the links between suppliers and medicaments under
 * /supplier_medicament, delegating each call to SupplierMedicamentService. There are no header,
 * tenant or user checks, so every endpoint answers any caller that reaches it.
 */
package com.valdanix.jinyuan.medicament.controller;

import com.valdanix.jinyuan.medicament.dto.response.BaseSel;
import com.valdanix.jinyuan.medicament.dto.response.SupplierMedicamentDetail;
import com.valdanix.jinyuan.medicament.dto.response.SupplierMedicamentList;
import com.valdanix.jinyuan.medicament.service.SupplierMedicamentService;
import com.valdanix.jinyuan.medicament.support.RestResponse;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;

import java.util.List;

import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 供应商药剂关联
 */
@RestController
@RequestMapping("/supplier_medicament")
@Validated
@Tag(name  = "供应商药剂关联")
public class SupplierMedicamentController {

    @Resource
    private SupplierMedicamentService supplierMedicamentService;

    /**
     * supplierId is optional; when it is omitted, null is passed straight to the service, which
     * decides what that returns.
     */
    @Operation(summary = "根据供应商查询药剂")
    @GetMapping("query_medicament")
    public RestResponse<List<BaseSel>> queryPurchaseMedicament(@Schema(description = "供应商ID") @RequestParam(value = "supplierId",required = false)Long supplierId) {
        return RestResponse.newSuccess(supplierMedicamentService.queryMedicament(supplierId));
    }

    /**
     * Mirrors the supplier lookup in the other direction; an omitted medicamentId reaches the
     * service as null.
     */
    @Operation(summary = "根据药剂查询供应商")
    @GetMapping("query_supplier")
    public RestResponse<List<BaseSel>> queryPurchaseSupplier(@Schema(description = "药剂ID") @RequestParam(value = "medicamentId",required = false)Long medicamentId) {
        return RestResponse.newSuccess(supplierMedicamentService.querySupplier(medicamentId));
    }

    /**
     * Returns every link as SupplierMedicamentList entries with no filtering or paging.
     */
    @Operation(summary = "查询所有药剂与供应商关联数据")
    @GetMapping("list")
    public RestResponse<List<SupplierMedicamentList>> dataList() {
        return RestResponse.newSuccess(supplierMedicamentService.dataList());
    }

    /**
     * Also returns all link data, but in the SupplierMedicamentDetail shape built by a separate
     * service method.
     */
    @Operation(summary = "查询所有药剂与供应商关联数据")
    @GetMapping("query_medicament_data")
    public RestResponse<List<SupplierMedicamentDetail>> queryMedicamentData() {
        return RestResponse.newSuccess(supplierMedicamentService.queryMedicamentData());
    }
}
