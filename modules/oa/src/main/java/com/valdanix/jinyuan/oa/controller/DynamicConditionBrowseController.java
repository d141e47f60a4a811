/*
 * Offers one endpoint that marks a set of dynamic item ids as read for the user named in the
 * userId header. The work is delegated to DynamicConditionBrowseService, and the service's Boolean
 * is returned as a success.
 */
package com.valdanix.jinyuan.oa.controller;

import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.jinyuan.oa.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.oa.exception.UnifiedException;
import com.valdanix.jinyuan.oa.service.DynamicConditionBrowseService;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;
import jakarta.servlet.http.HttpServletRequest;

import java.util.Set;

import org.springframework.util.StringUtils;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * <p>
 * 动态浏览记录 前端控制器
 * </p>
 */
@RestController
@RequestMapping("/dynamic_condition_browse")
@Validated
@Tag(name = "动态浏览")
public class DynamicConditionBrowseController extends UserInfoController {

    @Resource
    private DynamicConditionBrowseService dynamicConditionBrowseService;

    @Operation(summary = "批量已读")
    @PostMapping("read")
    public RestResultDTO<Boolean> read(@Parameter(description = "动态ID集合") @RequestBody Set<Long> ids, HttpServletRequest request) {

        // Spring's StringUtils.isEmpty treats both null and "" as empty, so a missing header is
        // rejected before the service is called.
        String userId = request.getHeader("userId");
        if (StringUtils.isEmpty(userId)) {
            throw new UnifiedException(UnifiedExceptionEnum.USER_EMPTY);
        }

        // The ids arrive as a JSON array bound to a Set, so duplicate ids in the body collapse to
        // one before they reach the service.
        return RestResultDTO.newSuccess(dynamicConditionBrowseService.read(ids,userId));
    }
}
