/*
 * Serves a mine's introduction text over HTTP under /mini_introduce. All data work is handed to
 * MiniIntroduceService, and each result is wrapped in a RestResponse. GET detail reads mineId from
 * the query string and returns the stored string. POST save_or_update binds the request body as
 * JSON and passes it on for saving.
 */
package com.valdanix.jinyuan.config.controller;

import com.valdanix.jinyuan.config.dto.MineIntroduceSaveReqDTO;
import com.valdanix.jinyuan.config.service.MiniIntroduceService;
import com.valdanix.jinyuan.config.api.RestResponse;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.tags.Tag;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/mini_introduce")
@Tag(name = "矿区介绍")
public class MiniIntroduceController {


    @Autowired
    private MiniIntroduceService miniIntroduceService;

    @Operation(summary = "介绍详情")
    @GetMapping("detail")
    public RestResponse<String> getDetail(@Parameter(description = "矿区id") String mineId) {
        return RestResponse.newSuccess(miniIntroduceService.getDetail(mineId), "查询成功");
    }

    @Operation(summary = "新增或编辑")
    @PostMapping("save_or_update")
    public RestResponse saveOrUpdate(@RequestBody @Parameter(description = "简介信息") MineIntroduceSaveReqDTO req){
        // The service reports the save as a boolean. A false result is turned into a failure
        // response with a message instead of an exception.
        if (miniIntroduceService.saveOrUpdateData(req)){
            return RestResponse.newSuccess("保存成功");
        }
        return RestResponse.newFail("保存失败");
    }
}
