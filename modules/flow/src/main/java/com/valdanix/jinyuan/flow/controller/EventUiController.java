/*
 * Spring REST controller under /event with one GET endpoint declared to return flow event
 * statistics for a business day.
 */
package com.valdanix.jinyuan.flow.controller;

import com.valdanix.jinyuan.flow.api.FlowEventStatsDto;
import com.valdanix.jinyuan.flow.api.RestResponse;

import io.swagger.v3.oas.annotations.tags.Tag;
import io.swagger.v3.oas.annotations.tags.Tags;

import java.time.LocalDate;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * Both tags group this controller's endpoints in the OpenAPI docs.
 */
@Tags({
        @Tag(name = "流程配置"),
        @Tag(name = "事件")
})
@RestController
@RequestMapping("/event")
public class EventUiController {

    // Serves GET /event/stats; businessDay comes from an optional request parameter of that name,
    // null when absent.
    @GetMapping("stats")
    public RestResponse<FlowEventStatsDto> flowEventStats(LocalDate businessDay) {
        return null;
    }
}
