/*
 * Manages the cockpit video carousel configuration: saving the set, deleting one video entry,
 * changing the carousel interval, and reading the configuration back. Reads come in two forms.
 * getConfig returns the stored configuration as it is. cockpitConfig first loads the tenant's
 * mining areas through JcssManagerService and narrows them to those the user may access. It then
 * keeps only the configuration details that belong to those areas.
 */
package com.valdanix.jinyuan.equipment.controller;

import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilityDTO;
import com.valdanix.jinyuan.equipment.api.RestResponse;
import com.valdanix.jinyuan.equipment.dto.SimpleUserDTO;
import com.valdanix.jinyuan.equipment.dto.request.CockpitCastingConfigDeleteReq;
import com.valdanix.jinyuan.equipment.dto.request.CockpitCastingConfigSaveReq;
import com.valdanix.jinyuan.equipment.dto.request.UpdateStowingIntervalReq;
import com.valdanix.jinyuan.equipment.dto.response.CockpitCastingConfigRes;
import com.valdanix.jinyuan.equipment.manager.JcssManagerService;
import com.valdanix.jinyuan.equipment.service.CockpitCastingConfigService;
import com.valdanix.jinyuan.equipment.util.StreamUtils;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.util.Collection;
import java.util.Set;

import javax.annotation.Resource;

import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Tag(name = "驾驶舱轮播配置")
@RestController
@RequestMapping("/cockpit_casting_config")
public class CockpitCastingConfigController {

    @Resource
    JcssManagerService jcssManagerService;

    @Resource
    CockpitCastingConfigService cockpitCastingConfigService;


    @Operation(summary = "保存")
    @PostMapping("/save")
    public RestResponse<Void> save(@RequestBody CockpitCastingConfigSaveReq req) {
        // The whole configuration in the request is handed to saveAll in one call.
        cockpitCastingConfigService.saveAll(req);
        return RestResponse.newSuccess();
    }

    @Operation(summary = "删除")
    @PostMapping("/delete")
    public RestResponse<Void> delete(@RequestBody @Validated CockpitCastingConfigDeleteReq req) {
        // deleteByChannelNum matches entries against the video id from the request.
        cockpitCastingConfigService.deleteByChannelNum(req.getVideoId());
        return RestResponse.newSuccess();
    }



    @Operation(summary = "驾驶舱视频配置信息")
    @GetMapping("/cockpit_config")
    public RestResponse<CockpitCastingConfigRes> cockpitConfig(SimpleUserDTO user) {
        CockpitCastingConfigRes data = cockpitCastingConfigService.getConfig();
        // All mining areas of the user's tenant are loaded first, because getMiningAreaByUserId
        // picks the permitted ones out of that collection.
        Collection<FacilityDTO> allMiningAreas = jcssManagerService.getMiningArea(user.getTenantId());
        // 用户拥有权限的园区
        Set<String> miningAreaIds = StreamUtils.mapAsSet(jcssManagerService.getMiningAreaByUserId(user.getUserId(), allMiningAreas), FacilityDTO::getId);
        // A detail is kept only if its mining area id is in the permitted set, so a user with no
        // permitted areas gets no details. The filtered list replaces the details on the returned
        // configuration.
        data.setDetails(StreamUtils.filter(data.getDetails(), d -> miningAreaIds.contains(d.getMiningAreaId())));
        return RestResponse.newSuccess(data);
    }

    @Operation(summary = "获取配置信息")
    @GetMapping("/get_config")
    public RestResponse<CockpitCastingConfigRes> getConfig() {
        CockpitCastingConfigRes data = cockpitCastingConfigService.getConfig();
        return RestResponse.newSuccess(data);
    }

    @Operation(summary = "修改时间间隔")
    @PostMapping("/update_interval")
    public RestResponse<Void> updateStowingInterval(@RequestBody @Validated UpdateStowingIntervalReq req) {
        cockpitCastingConfigService.updateStowingInterval(req);
        return RestResponse.newSuccess();
    }
}
