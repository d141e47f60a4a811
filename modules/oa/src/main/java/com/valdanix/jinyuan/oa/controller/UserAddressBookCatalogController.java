/*
 * Maps the endpoints for managing the personnel address book's catalog tree: tree and first-level
 * reads, create, update, delete, a filtered list, and child catalogs together with their staff.
 * Each endpoint passes its input straight to UserAddressBookCatalogService and wraps whatever it
 * returns in a success result. Create and update also need the userId request header, which they
 * hand to the service alongside the request body. The read and delete endpoints take no caller
 * identity.
 */
package com.valdanix.jinyuan.oa.controller;

import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.jinyuan.oa.dto.PublicAddressBookCatalogTreeDTO;
import com.valdanix.jinyuan.oa.dto.request.PublicAddressBookCatalogCreateReq;
import com.valdanix.jinyuan.oa.dto.request.PublicAddressBookCatalogListReq;
import com.valdanix.jinyuan.oa.dto.request.PublicAddressBookCatalogTreeReq;
import com.valdanix.jinyuan.oa.dto.request.PublicAddressBookCatalogUpdateReq;
import com.valdanix.jinyuan.oa.dto.response.PublicAddressBookCatalogListRes;
import com.valdanix.jinyuan.oa.dto.response.PublicAddressBookCatalogListWithStaffRes;
import com.valdanix.jinyuan.oa.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.oa.exception.UnifiedException;
import com.valdanix.jinyuan.oa.service.UserAddressBookCatalogService;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;
import jakarta.servlet.http.HttpServletRequest;

import java.util.List;

import javax.validation.Valid;

import org.apache.commons.lang3.StringUtils;
import org.springdoc.core.annotations.ParameterObject;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/user_address_book/catalog")
@Tag(name = "人员通讯录所在部门目录管理")
public class UserAddressBookCatalogController extends UserInfoController {
    /**
     * Single collaborator for every endpoint; all catalog logic for this controller lives behind
     * it.
     */
    @Resource
    private UserAddressBookCatalogService userOrgCatalogService;

    @Operation(summary = "人员通讯录目录树")
    @GetMapping("/tree")
    public RestResultDTO<List<PublicAddressBookCatalogTreeDTO>> tree(@ParameterObject PublicAddressBookCatalogTreeReq req) {
        return RestResultDTO.newSuccess(userOrgCatalogService.tree(req));
    }

    @Operation(summary = "一级公共通讯录目录")
    @GetMapping("/first_level")
    public RestResultDTO<List<PublicAddressBookCatalogTreeDTO>> firstLevel() {
        return RestResultDTO.newSuccess(userOrgCatalogService.firstLevel());
    }

    /**
     * The body is validated before the method runs, and the creator is taken from the userId
     * header rather than from the body.
     */
    @Operation(summary = "人员通讯录目录新增")
    @PostMapping("/create")
    public RestResultDTO<Boolean> create(@RequestBody @Valid PublicAddressBookCatalogCreateReq req, HttpServletRequest request) {
        String userId = request.getHeader("userId");
        // commons-lang3 isEmpty: a null or empty header throws USER_EMPTY, while a blank value
        // such as " " is still accepted.
        if (StringUtils.isEmpty(userId)) {
            throw new UnifiedException(UnifiedExceptionEnum.USER_EMPTY);
        }
        return RestResultDTO.newSuccess(userOrgCatalogService.create(req, userId));
    }

    /**
     * Deletes by the id query parameter alone; a request without id is rejected by Spring before
     * this method runs, since the parameter is required.
     */
    @Operation(summary = "人员通讯录目录删除")
    @PostMapping("/delete")
    public RestResultDTO<Boolean> delete(@Parameter(description = "目录id") @RequestParam Long id, HttpServletRequest request) {
        return RestResultDTO.newSuccess(userOrgCatalogService.delete(id));
    }

    /**
     * Same header rule as create: the updater id comes from userId, while the validated body
     * carries the changes.
     */
    @Operation(summary = "人员通讯录目录修改")
    @PostMapping("/update")
    public RestResultDTO<Boolean> update(@Valid @RequestBody PublicAddressBookCatalogUpdateReq req, HttpServletRequest request) {
        String userId = request.getHeader("userId");
        if (StringUtils.isEmpty(userId)) {
            throw new UnifiedException(UnifiedExceptionEnum.USER_EMPTY);
        }
        return RestResultDTO.newSuccess(userOrgCatalogService.update(req, userId));
    }


    /**
     * Binds the filter fields from query parameters and returns the service's list unchanged.
     */
    @GetMapping("/list")
    @Operation(summary = "查询(最多返回前100个)")
    public RestResultDTO<List<PublicAddressBookCatalogListRes>> list(@ParameterObject PublicAddressBookCatalogListReq req) {
        return RestResultDTO.newSuccess(userOrgCatalogService.list(req));
    }


    /**
     * catalogId is a required query parameter; each returned entry pairs a child catalog with the
     * staff the service finds under it.
     */
    @GetMapping("/list_child_with_staff")
    @Operation(summary = "查询子层级和其下的人员")
    public RestResultDTO<List<PublicAddressBookCatalogListWithStaffRes>> listChildWithStaff(@Parameter(description = "当前目录(组织)id") @RequestParam Long catalogId) {
        return RestResultDTO.newSuccess(userOrgCatalogService.listChildWithStaff(catalogId));
    }

}
