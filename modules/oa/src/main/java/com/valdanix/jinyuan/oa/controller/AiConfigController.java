/*
 * Exposes REST endpoints under /ai_config that create, update, delete, batch-delete, fetch and
 * list AI configuration records. Each endpoint delegates to AiConfigService and wraps the
 * service's answer in RestResultDTO.newSuccess. Create and update apply the same standard check
 * before calling the service: a TIME standard must carry a time, a SCALE standard must carry both
 * a total number and an appearance number, and any other standard is rejected. Create also
 * requires a non-empty userId header, which it passes to the service with the request; update
 * reads no header. A failed check throws UnifiedException, and the service is not called.
 */
package com.valdanix.jinyuan.oa.controller;

import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.jinyuan.oa.dto.request.AiConfigCreateRequest;
import com.valdanix.jinyuan.oa.dto.request.AiConfigUpdateRequest;
import com.valdanix.jinyuan.oa.dto.request.BatchDeleteRequest;
import com.valdanix.jinyuan.oa.dto.response.AiConfigDTO;
import com.valdanix.jinyuan.oa.enums.AiStandardEnum;
import com.valdanix.jinyuan.oa.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.oa.exception.UnifiedException;
import com.valdanix.jinyuan.oa.service.AiConfigService;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;
import jakarta.servlet.http.HttpServletRequest;

import java.util.List;

import javax.validation.Valid;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/ai_config")
@Tag(name = "ai配置")
@Slf4j
public class AiConfigController {

    /**
     * Injected service that does the actual persistence; the controller keeps no state of its own.
     */
    @Resource
    private AiConfigService aiConfigService;

    @Operation(summary = "新增配置")
    @RequestMapping(value = "/create" , method = RequestMethod.POST)
    public RestResultDTO<Boolean> create(@RequestBody @Valid AiConfigCreateRequest req , HttpServletRequest request){

        // The caller identity comes only from the "userId" request header; StringUtils.isEmpty
        // rejects both an absent header (null) and an empty value.
        String userId = request.getHeader("userId");
        if(StringUtils.isEmpty(userId)){
            throw new UnifiedException(UnifiedExceptionEnum.USER_EMPTY);
        }

        // The standard is matched against the type codes of AiStandardEnum.TIME and SCALE, and the
        // branch it matches decides which extra fields are mandatory.
        if(req.getStandard().equals(AiStandardEnum.TIME.getType())){
            if(req.getTime() == null){
                throw new UnifiedException(UnifiedExceptionEnum.AI_TIME_NOT_NULL);
            }
        }else if(req.getStandard().equals(AiStandardEnum.SCALE.getType())){
            // Both counts are required for SCALE, and either one missing gives AI_NUMBER_NOT_NULL;
            // the two values are not compared with each other here.
            if(req.getTotalNumber() == null || req.getAppearanceNumber() == null){
                throw new UnifiedException(UnifiedExceptionEnum.AI_NUMBER_NOT_NULL);
            }
        }else{
            // A standard that matches neither type is reported as AI_STANDARD_NOT_NULL, whatever
            // its actual value.
            throw new UnifiedException(UnifiedExceptionEnum.AI_STANDARD_NOT_NULL);
        }

        // Reached only after validation passes; the service's Boolean is returned unchanged inside
        // a success wrapper.
        return RestResultDTO.newSuccess(aiConfigService.create(req,userId));
    }


    @Operation(summary = "修改配置")
    @RequestMapping(value = "/update" , method = RequestMethod.POST)
    public RestResultDTO<Boolean> update(@RequestBody @Valid AiConfigUpdateRequest req){

        // The rules here are the same as in create, so an update cannot turn a record into a TIME
        // or SCALE standard that lacks its fields; a change to either copy should be mirrored in
        // the other.
        if(req.getStandard().equals(AiStandardEnum.TIME.getType())){
            if(req.getTime() == null){
                throw new UnifiedException(UnifiedExceptionEnum.AI_TIME_NOT_NULL);
            }
        }else if(req.getStandard().equals(AiStandardEnum.SCALE.getType())){
            if(req.getTotalNumber() == null || req.getAppearanceNumber() == null){
                throw new UnifiedException(UnifiedExceptionEnum.AI_NUMBER_NOT_NULL);
            }
        }else{
            throw new UnifiedException(UnifiedExceptionEnum.AI_STANDARD_NOT_NULL);
        }

        return RestResultDTO.newSuccess(aiConfigService.update(req));
    }


    @Operation(summary = "删除配置")
    @RequestMapping(value = "/delete" , method = RequestMethod.POST)
    public RestResultDTO<Boolean> delete(@io.swagger.v3.oas.annotations.Parameter(description="记录id") @RequestParam Long id){
        // id is a required query parameter, so Spring rejects the request before this line when it
        // is absent.
        return RestResultDTO.newSuccess(aiConfigService.delete(id));
    }


    @Operation(summary = "批量删除配置")
    @RequestMapping(value = "/batch_delete" , method = RequestMethod.POST)
    public RestResultDTO<Boolean> batchDelete(@RequestBody @Valid BatchDeleteRequest req){
        return RestResultDTO.newSuccess(aiConfigService.batchDelete(req));
    }


    @Operation(summary = "详情")
    @RequestMapping(value = "/detail" , method = RequestMethod.GET)
    public RestResultDTO<AiConfigDTO> detail(@io.swagger.v3.oas.annotations.Parameter(description="记录id") @RequestParam Long id){
        return RestResultDTO.newSuccess(aiConfigService.detail(id));
    }

    @Operation(summary = "列表")
    @RequestMapping(value = "/list" , method = RequestMethod.GET)
    public RestResultDTO<List<AiConfigDTO>> list(@io.swagger.v3.oas.annotations.Parameter(description="场景类型",required = false)  @RequestParam(required = false) Integer scene) {
        // scene is optional, and when it is omitted the service receives null.
        return RestResultDTO.newSuccess(aiConfigService.list(scene));
    }


}
