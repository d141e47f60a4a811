/*
 * Lists the dashboard panels configured for a page by reading them from CockpitPanelEnum and
 * copying each one's code, name, configuration type and order into a response DTO; no service or
 * storage is involved.
 */
package com.valdanix.jinyuan.data.controller;

import cn.hutool.core.collection.CollUtil;

import com.valdanix.jinyuan.data.dto.response.cockpitPanel.CockpitPanelRes;
import com.valdanix.jinyuan.data.enums.CockpitPageSignEnum;
import com.valdanix.jinyuan.data.enums.CockpitPanelEnum;
import com.valdanix.jinyuan.data.support.RestResponse;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.util.ArrayList;
import java.util.List;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/cockpit_panel_conf")
@Tag(name = "驾驶舱面板配置")
public class CockpitPanelConfController {

    @Operation(summary = "查询驾驶舱面板列表")
    @GetMapping("query_cockpit_panel")
    public RestResponse<List<CockpitPanelRes>> queryInoutWaterReal(@Parameter(description="页面标识")@RequestParam(value = "cockpitPageSignEnum") CockpitPageSignEnum cockpitPageSignEnum){
        // Because this list starts empty and CollUtil.isNotEmpty treats null as empty, a page with
        // no panels yields an empty list rather than null.
        List<CockpitPanelRes> panelList = new ArrayList<>();
        List<CockpitPanelEnum> list = CockpitPanelEnum.getPanelsByPageSignEnum(cockpitPageSignEnum);
        if(CollUtil.isNotEmpty(list)){
            list.forEach(i -> {
                // Entries keep the order returned by getPanelsByPageSignEnum; the order field is
                // copied but not sorted on here, and confWayEnum carries the enum's type field
                // rather than the enum itself.
                panelList.add(CockpitPanelRes.builder()
                        .panelCode(i.panelCode)
                        .panelName(i.panelName)
                        .confWayEnum(i.confWayEnum.type)
                        .order(i.order)
                        .build());
            });
        }
        return RestResponse.newSuccess(panelList);
    }
}
