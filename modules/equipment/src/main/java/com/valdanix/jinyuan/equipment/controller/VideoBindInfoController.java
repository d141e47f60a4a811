/*
 * Handles video binding records under /video_bind_info: editing one, listing them paged or
 * unpaged, loading one by id, and joining them with the tenant's video catalogue. Most handlers
 * forward straight to VideoBindInfoService. listVideo combines two sources. It loads the filtered
 * bindings, fetches the tenant's videos from IVideoService and indexes the complete entries by
 * channel number. It then returns the catalogue entry for each binding whose number matches,
 * ordered by channel name.
 */
package com.valdanix.jinyuan.equipment.controller;

import com.valdanix.cloud.sdk.api.dto.video.VideoInfoDTO;
import com.valdanix.cloud.sdk.api.dto.video.VideoSearchDTO;
import com.valdanix.cloud.sdk.api.service.IVideoService;
import com.valdanix.envcloud.framework.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.dfs.api.RestResponse;
import com.valdanix.jinyuan.equipment.api.VideoBindInfoRes;
import com.valdanix.jinyuan.equipment.dto.request.VideoBindInfoEditReq;
import com.valdanix.jinyuan.equipment.dto.request.VideoBindInfoReq;
import com.valdanix.jinyuan.equipment.service.VideoBindInfoService;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import jakarta.servlet.http.HttpServletRequest;

import org.springframework.data.domain.Pageable;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * <p>
 * 视频基础信息
 * </p>
 *
 */
@Tag(name = "视频基础信息")
@RestController
@RequestMapping("/video_bind_info")
public class VideoBindInfoController {

    /**
     * Package-private injected field supplying the stored binding records for every handler.
     */
    @Resource
    VideoBindInfoService videoBindInfoService;

    /**
     * Supplies the tenant's video catalogue, used only by listVideo.
     */
    @Resource
    IVideoService iVideoService;

    @Operation(summary = "修改")
    @PostMapping("update")
    public RestResponse<Boolean> update(
            @RequestBody @Validated VideoBindInfoEditReq req) {
        // A failure in edit propagates as an exception. Otherwise the handler returns a success
        // response carrying no value.
        videoBindInfoService.edit(req);
        return RestResponse.newSuccess();
    }

    @Operation(summary = "分页列表")
    @GetMapping("page")
    public RestResponse<DataStoreDTO<VideoBindInfoRes>> page(@Schema(description = "分页参数") Pageable pageable,
            @Schema(description = "查询条件") @Validated VideoBindInfoReq req) {
        // Paging comes from the bound Pageable and filters from the validated req; the service
        // returns the page as the framework's DataStoreDTO.
        DataStoreDTO<VideoBindInfoRes> page = videoBindInfoService.pageData(req, pageable);
        return RestResponse.newSuccess(page);
    }

    @Operation(summary = "列表")
    @GetMapping("list")
    public RestResponse<List<VideoBindInfoRes>> list(
            @Schema(description = "查询条件") @Validated VideoBindInfoReq req) {
        // Same filters as page but unpaged, so every matching binding is returned.
        List<VideoBindInfoRes> data = videoBindInfoService.listData(req);
        return RestResponse.newSuccess(data);
    }

    @Operation(summary = "列表")
    @GetMapping("list_video")
    public RestResponse<List<VideoInfoDTO>> listVideo(
            @Schema(description = "查询条件") @Validated VideoBindInfoReq req,
            HttpServletRequest request) {
        // The bindings decide which catalogue videos appear in the result; they are loaded with
        // the same filters as the list endpoint.
        List<VideoBindInfoRes> data = videoBindInfoService.listData(req);
        VideoSearchDTO videoSearchDTO = new VideoSearchDTO();
        // The tenant header value is set on the search object and also passed as the call's own
        // argument; no other search criteria are set here.
        String tenantId = request.getHeader("tenantId");
        videoSearchDTO.setTenantId(tenantId);
        List<VideoInfoDTO> videoInfos = iVideoService.getVideoInfos(tenantId, videoSearchDTO);
        // Entries missing code, number or name are dropped, so getChannelName is never null in the
        // sort below. If two kept videos share a channel number, the first one is kept.
        Map<String, VideoInfoDTO> channelNumToVideoMap = videoInfos.stream()
                .filter(v -> Objects.nonNull(v.getChannelCode()) && Objects.nonNull(v.getChannelNum())
                        && Objects.nonNull(v.getChannelName()))
                .collect(Collectors.toMap(VideoInfoDTO::getChannelNum, Function.identity(), (a, b) -> a));

        // Each binding is looked up by channel number, and bindings with no matching complete
        // video drop out. Bindings sharing a number all map to the same video, so it can repeat.
        // Example: bindings 3, 5, 3 against catalogue {3: Gate, 5: Dock} give Dock, Gate, Gate
        // after the case-sensitive name sort.
        List<VideoInfoDTO> rows = data.stream()
                .map(bind -> channelNumToVideoMap.get(bind.getChannelNum()))
                .filter(Objects::nonNull)
                .sorted(Comparator.comparing(VideoInfoDTO::getChannelName))
                .collect(Collectors.toList());

        return RestResponse.newSuccess(rows);
    }


    @Operation(summary = "查询详情")
    @GetMapping("detail")
    public RestResponse<VideoBindInfoRes> detail(@Schema(description = "ID") @RequestParam("id") Long id) {
        // id is a required parameter; what comes back for an unknown id is decided by the service.
        VideoBindInfoRes data = videoBindInfoService.detail(id);
        return RestResponse.newSuccess(data);
    }
}
