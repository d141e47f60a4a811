/*
 * Declares a GET endpoint at /dosingPredict/page that accepts Spring paging parameters, a
 * validated DosingPredictPageReq bound from query parameters, and the raw servlet request.
 */
package com.valdanix.jinyuan.equipment.controller;

import com.valdanix.envcloud.framework.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.dfs.api.RestResponse;
import com.valdanix.jinyuan.equipment.dto.request.DosingPredictPageReq;
import com.valdanix.jinyuan.equipment.dto.response.DosingPredictPageRes;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.servlet.http.HttpServletRequest;

import lombok.extern.slf4j.Slf4j;

import org.springdoc.core.annotations.ParameterObject;
import org.springframework.data.domain.Pageable;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * <p>
 * 加药预测
 * </p>
 *
 */
@Tag(name = "加药预测")
 @Slf4j
@RestController
@RequestMapping("/dosingPredict")
public class DosingPredictController {

    @Operation(summary = "分页列表")
    @GetMapping("page")
    public RestResponse<DataStoreDTO<DosingPredictPageRes>> page(final Pageable pageable, @Validated @ParameterObject DosingPredictPageReq req, final HttpServletRequest request) {
        // None of the three arguments is used. Once validation of req passes, the handler returns
        // RestResponse.newSuccess() with no argument, so no DataStoreDTO page is built here.
        return RestResponse.newSuccess();
    }


}
