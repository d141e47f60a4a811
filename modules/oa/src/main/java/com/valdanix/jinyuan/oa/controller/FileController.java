/*
 * Provides file endpoints under /fileManager: a paged list, create, update, delete and detail,
 * plus an APP folder list and an APP file page, all delegating to FileService. Header names come
 * from the TENANT_ID and USER_ID constants. Queries require the tenantId header, writes require
 * the userId header, and delete and folderList read neither. Unlike the dynamic-condition
 * controllers, this class uses Apache Commons StringUtils, does not extend UserInfoController and
 * has no class-level @Validated, so validation happens only where a parameter carries @Validated.
 */
package com.valdanix.jinyuan.oa.controller;

import com.valdanix.cloud.vfs.lite.base.dto.DataStoreDTO;
import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.jinyuan.oa.dto.request.FilePageReq;
import com.valdanix.jinyuan.oa.dto.request.FileSaveReq;
import com.valdanix.jinyuan.oa.dto.response.BaseSelRes;
import com.valdanix.jinyuan.oa.dto.response.FileAppPageRes;
import com.valdanix.jinyuan.oa.dto.response.FileDetailRes;
import com.valdanix.jinyuan.oa.dto.response.FilePageRes;
import com.valdanix.jinyuan.oa.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.oa.exception.UnifiedException;
import com.valdanix.jinyuan.oa.service.FileService;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;
import jakarta.servlet.http.HttpServletRequest;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.springdoc.core.annotations.ParameterObject;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.web.PageableDefault;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@SuppressWarnings({"NullableProblems", "DuplicatedCode"})
@RestController
@RequestMapping("/fileManager")
@Tag(name = "文件")
public class FileController {

    @Resource
    private FileService fileService;

    // Every check and read below uses these header names, so changing one changes which header all
    // the endpoints consult.
    private static final String TENANT_ID = "tenantId";

    private static final String USER_ID = "userId";

    @Operation(summary = "文件分页查询")
    @GetMapping("page")
    public RestResultDTO<DataStoreDTO<FilePageRes>> page(@ParameterObject @PageableDefault(sort = "createTime",
                                                                                                 direction = Sort.Direction.DESC) Pageable pageable,
                                                        @ParameterObject FilePageReq req,
                                                        HttpServletRequest request) {
        // The header is read once for the check and again for the service call. Within one request
        // both reads give the same value, so the value passed on is the one just checked as
        // non-empty.
        if (StringUtils.isEmpty(request.getHeader(TENANT_ID))) {
            throw new UnifiedException(UnifiedExceptionEnum.TENANT_EMPTY);
        }

        return RestResultDTO.newSuccess(fileService.page(pageable, req, request.getHeader(TENANT_ID)));
    }

    // @Validated on the body runs bean validation of FileSaveReq before the method body.
    // Constraint failures therefore surface as Spring's validation error, not as a
    // UnifiedException.
    @Operation(summary = "文件新增")
    @PostMapping("save")
    public RestResultDTO<Boolean> save(@RequestBody @Validated FileSaveReq req, HttpServletRequest request) {

        if (StringUtils.isEmpty(request.getHeader(USER_ID))) {
            throw new UnifiedException(UnifiedExceptionEnum.USER_EMPTY);
        }

        return RestResultDTO.newSuccess(fileService.save(req, request.getHeader(USER_ID)));
    }

    // Update uses the same request type and validation as save; only the service call differs.
    @Operation(summary = "文件修改")
    @PostMapping("update")
    public RestResultDTO<Boolean> update(@RequestBody @Validated FileSaveReq req, HttpServletRequest request) {

        if (StringUtils.isEmpty(request.getHeader(USER_ID))) {
            throw new UnifiedException(UnifiedExceptionEnum.USER_EMPTY);
        }

        return RestResultDTO.newSuccess(fileService.update(req, request.getHeader(USER_ID)));
    }

    // Ids arrive as a JSON array bound to a Set, so duplicates collapse. No header is read.
    @Operation(summary = "文件删除")
    @PostMapping("delete")
    public RestResultDTO<Boolean> delete(@Schema(description = "文件ID") @RequestBody @Validated Set<Long> ids) {
        return RestResultDTO.newSuccess(fileService.delete(ids));
    }

    @Operation(summary = "文件详情")
    @GetMapping("detail")
    public RestResultDTO<FileDetailRes> detail(@Schema(description = "新闻ID") @RequestParam Long id,
                                                   HttpServletRequest request) {
        if (StringUtils.isEmpty(request.getHeader(TENANT_ID))) {
            throw new UnifiedException(UnifiedExceptionEnum.TENANT_EMPTY);
        }

        return RestResultDTO.newSuccess(fileService.detail(id, request.getHeader(TENANT_ID)));
    }

    // Takes no parameters or headers, so the service receives no tenant to filter by.
    @Operation(summary = "APP文件夹左侧")
    @GetMapping("folder_list")
    public RestResultDTO<List<BaseSelRes>> folderList() {

        return RestResultDTO.newSuccess(fileService.folderList());
    }

    // All three filters are optional and arrive as null when absent. The page defaults to
    // createTime descending with size 10.
    @Operation(summary = "APP文件分页")
    @GetMapping("app/page")
    public RestResultDTO<DataStoreDTO<FileAppPageRes>> appPage(@ParameterObject @PageableDefault(sort = "createTime",
            direction = Sort.Direction.DESC) Pageable pageable,
                                         @RequestParam(value = "createTime", required = false) LocalDateTime createTime,
                                         @Schema(description = "文件夹ID") @RequestParam(value = "id", required = false) Long id,
                                         @Schema(description = "文件夹、文件名称") @RequestParam(value = "name", required = false) String name,
                                                         HttpServletRequest request) {
        if (StringUtils.isEmpty(request.getHeader(TENANT_ID))) {
            throw new UnifiedException(UnifiedExceptionEnum.TENANT_EMPTY);
        }

        // Arguments go to the service in the order pageable, id, createTime, tenantId, name, which
        // differs from the parameter order above. Keep that order when editing either side.
        return RestResultDTO.newSuccess(fileService.appPage(pageable,id,createTime,request.getHeader(TENANT_ID), name));
    }
}
