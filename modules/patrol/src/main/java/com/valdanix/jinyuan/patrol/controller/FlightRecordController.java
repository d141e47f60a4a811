/*
 * Serves saving, detail, paging and batch deletion of flight records through FlightRecordService.
 * save refuses a start later than the end and stamps the caller as creator. detail and page pass
 * the caller's tenant, and page also uses JcssManagerService to limit results to the caller's
 * mining areas before querying. Errors thrown as UnifiedException become fail results in
 * GlobalExceptionHandler.
 */
package com.valdanix.jinyuan.patrol.controller;

import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilityDTO;
import com.valdanix.cloud.vfs.lite.base.dto.DataStoreDTO;
import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.jinyuan.patrol.dto.FlightRecordDetailDTO;
import com.valdanix.jinyuan.patrol.dto.SimpleUserDTO;
import com.valdanix.jinyuan.patrol.dto.request.BatchDeleteRequest;
import com.valdanix.jinyuan.patrol.dto.request.FlightRecordSaveRequest;
import com.valdanix.jinyuan.patrol.dto.request.FlightRecordSearchRequest;
import com.valdanix.jinyuan.patrol.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.patrol.exception.UnifiedException;
import com.valdanix.jinyuan.patrol.manager.JcssManagerService;
import com.valdanix.jinyuan.patrol.service.FlightRecordService;
import com.valdanix.jinyuan.patrol.util.StreamUtils;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.validation.Valid;

import org.springdoc.core.annotations.ParameterObject;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.web.PageableDefault;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/flightRecord")
@Tag(name = "无人机飞行记录")
public class FlightRecordController {

    @Resource
    private FlightRecordService flightRecordService;
    @Resource
    private JcssManagerService jcssManagerService;

    @Operation(summary = "保存飞行记录（新增和修改）")
    @PostMapping("/save")
    public RestResultDTO<Long> save(@RequestBody @Valid FlightRecordSaveRequest req, SimpleUserDTO user) {
        // Equal times pass and only a strictly later start is refused, so 10:00 to 09:00 fails
        // while 10:00 to 10:00 is saved.
        if(req.getStartTime().isAfter(req.getEndTime())){
            throw new UnifiedException(UnifiedExceptionEnum.FLIGHT_RECORD_START_AFTER_END);
        }
        // The creator id is set from the caller before every save, replacing any value sent in the
        // body.
        req.setCreateUserId(user.getUserId());
        return RestResultDTO.newSuccess(flightRecordService.save(req));
    }

    @Operation(summary = "详情")
    @GetMapping("/detail")
    public RestResultDTO<FlightRecordDetailDTO> detail(@RequestParam Long id, SimpleUserDTO user) {
        return RestResultDTO.newSuccess(flightRecordService.detail(id, user.getTenantId()));
    }

    @Operation(summary = "分页")
    @GetMapping("/page")
    public RestResultDTO<DataStoreDTO<FlightRecordDetailDTO>> page(
            @ParameterObject @PageableDefault(sort = "createTime", direction = Sort.Direction.DESC) Pageable pageable,
            @ParameterObject FlightRecordSearchRequest req, SimpleUserDTO user) {
        Collection<FacilityDTO> allMiningAreas = jcssManagerService.getMiningArea(user.getTenantId());
        // allMiningAreas holds every area of the tenant, while miningAreaIds keeps only the ids
        // that getMiningAreaByUserId picks out of it for this user.
        Set<String> miningAreaIds = StreamUtils.mapAsSet(jcssManagerService.getMiningAreaByUserId(user.getUserId(), allMiningAreas), FacilityDTO::getId);

        // The name map spans all tenant areas and is set even when a return below exits early;
        // toMap throws IllegalStateException if two areas share an id.
        Map<String, String> miningMap = allMiningAreas.stream().collect(Collectors.toMap(t -> t.getId(), t -> t.getName()));
        req.setMiningAreaIdNameMap(miningMap);
        // A user with no visible areas gets a success result with no data rather than an
        // unfiltered page.
        if (CollectionUtils.isEmpty(miningAreaIds)) {
            return RestResultDTO.newSuccess();
        }

        List<String> miningAreaIdList = new ArrayList<>();
        // The list is attached before it is filled, and the request keeps this same reference, so
        // the additions below are what the service sees.
        req.setMiningAreaIdList(miningAreaIdList);
        // Example: the user sees {A, B}. A miningAreaId of "C" returns an empty success, "A"
        // filters on [A], and a null or empty id filters on both A and B.
        if(!StringUtils.isEmpty(req.getMiningAreaId())){
            if (!miningAreaIds.contains(req.getMiningAreaId())) {
                return RestResultDTO.newSuccess();
            }
            miningAreaIdList.add(req.getMiningAreaId());
        }else{
            miningAreaIdList.addAll(miningAreaIds);
        }
        return RestResultDTO.newSuccess(flightRecordService.page(pageable, req, user.getTenantId()));
    }

    @Operation(summary = "批量删除")
    @PostMapping("delete_batch")
    public RestResultDTO<String> deleteBatch(@RequestBody @Valid BatchDeleteRequest req) {
        // Only the ids reach the service, and its boolean alone picks the success or fail message.
        if (flightRecordService.deleteBatch(req.getIds())) {
            return RestResultDTO.newSuccess("删除成功！");
        }
        return RestResultDTO.newFail("删除失败！");
    }

}
