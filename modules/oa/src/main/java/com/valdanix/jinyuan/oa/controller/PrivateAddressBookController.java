/*
 * Exposes HTTP endpoints for a personal address book and hands each one to
 * PrivateAddressBookService, wrapping whatever the service returns in RestResultDTO.newSuccess.
 * Five of the seven endpoints first read the caller's id from the "userId" request header and pass
 * it to the service along with the record id or request body. The tree and paging endpoints read
 * no header. A missing header stops the request with a UnifiedException before the service is
 * called.
 */
package com.valdanix.jinyuan.oa.controller;

import com.valdanix.cloud.vfs.lite.base.dto.DataStoreDTO;
import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.jinyuan.oa.dto.OrgStaffTreeDTO;
import com.valdanix.jinyuan.oa.dto.request.PrivateAddressBookCreateReq;
import com.valdanix.jinyuan.oa.dto.request.PrivateAddressBookPageReq;
import com.valdanix.jinyuan.oa.dto.request.PrivateAddressBookUpdateReq;
import com.valdanix.jinyuan.oa.dto.response.PrivateAddressBookDetailRes;
import com.valdanix.jinyuan.oa.dto.response.PrivateAddressBookListRes;
import com.valdanix.jinyuan.oa.dto.response.PrivateAddressBookPageRes;
import com.valdanix.jinyuan.oa.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.oa.exception.UnifiedException;
import com.valdanix.jinyuan.oa.service.PrivateAddressBookService;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;
import jakarta.servlet.http.HttpServletRequest;

import java.util.List;

import javax.validation.Valid;

import org.apache.commons.lang3.StringUtils;
import org.springdoc.core.annotations.ParameterObject;
import org.springframework.data.domain.Pageable;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/private_address_book")
@Tag(name = "个人通讯录")
public class PrivateAddressBookController extends UserInfoController {

    @Resource
    private PrivateAddressBookService privateAddressBookService;

    @GetMapping("/org_staff_tree")
    @Operation(summary = "组织架构人员树(带通讯录人员数量)")
    public RestResultDTO<List<OrgStaffTreeDTO>> getOrgStaffTree(){
        // No header is read and the service call takes no arguments; the tree it builds is
        // returned unchanged.
        return RestResultDTO.newSuccess(privateAddressBookService.getOrgStaffTree());
    }

    @GetMapping("/page")
    @Operation(summary = "分页(查询当前用户下的个人通讯录)")
    public RestResultDTO<DataStoreDTO<PrivateAddressBookPageRes>> page(@ParameterObject Pageable pageable, @ParameterObject PrivateAddressBookPageReq req){
        // Pageable and the filter object are bound from query parameters, with @ParameterObject
        // documenting them as separate parameters. Both go to the service unchanged, and no userId
        // is passed from here.
        return RestResultDTO.newSuccess(privateAddressBookService.page(pageable, req));
    }

    @GetMapping("/detail")
    @Operation(summary = "详情")
    public RestResultDTO<PrivateAddressBookDetailRes> detail(@Parameter(description = "记录id")@RequestParam Long id, HttpServletRequest httpServletRequest) {
        // getHeader gives null when the header is absent, and StringUtils.isEmpty treats both null
        // and "" as empty, so either case throws USER_EMPTY. A value made only of spaces is not
        // empty and reaches the service. The same check is repeated in the four endpoints below.
        String userId = httpServletRequest.getHeader("userId");
        if (StringUtils.isEmpty(userId)) {
            throw new UnifiedException(UnifiedExceptionEnum.USER_EMPTY);
        }
        // The service gets both the record id and the header value, e.g. id=5 with userId "u1", so
        // any per-user restriction on the lookup is up to the service.
        return RestResultDTO.newSuccess(privateAddressBookService.detail(id, userId));
    }

    @PostMapping("/delete")
    @Operation(summary = "删除个人通讯录")
    public RestResultDTO<Boolean> delete(@RequestParam Long id, HttpServletRequest httpServletRequest){
        String userId = httpServletRequest.getHeader("userId");
        if (StringUtils.isEmpty(userId)) {
            throw new UnifiedException(UnifiedExceptionEnum.USER_EMPTY);
        }
        // The response carries the Boolean the service returns for the deletion with this id and
        // userId.
        return RestResultDTO.newSuccess(privateAddressBookService.delete(id, userId));
    }

    @PostMapping("/create")
    @Operation(summary = "创建个人通讯录")
    public RestResultDTO<Long> create(@RequestBody @Valid PrivateAddressBookCreateReq req, HttpServletRequest httpServletRequest){
        String userId = httpServletRequest.getHeader("userId");
        if (StringUtils.isEmpty(userId)) {
            throw new UnifiedException(UnifiedExceptionEnum.USER_EMPTY);
        }
        // The Long the service returns for the new record is passed straight through as the
        // response data.
        return RestResultDTO.newSuccess(privateAddressBookService.create(req, userId));
    }

    @PostMapping("/update")
    @Operation(summary = "修改个人通讯录")
    public RestResultDTO<Long> update(@RequestBody @Valid PrivateAddressBookUpdateReq req, HttpServletRequest httpServletRequest){
        String userId = httpServletRequest.getHeader("userId");
        if (StringUtils.isEmpty(userId)) {
            throw new UnifiedException(UnifiedExceptionEnum.USER_EMPTY);
        }
        // As with create, the service's Long result is returned unchanged.
        return RestResultDTO.newSuccess(privateAddressBookService.update(req, userId));
    }

    @GetMapping("/list_my")
    @Operation(summary = "我的通讯录列表")
    public RestResultDTO<List<PrivateAddressBookListRes>> listMy(HttpServletRequest httpServletRequest){
        String userId = httpServletRequest.getHeader("userId");
        if (StringUtils.isEmpty(userId)) {
            throw new UnifiedException(UnifiedExceptionEnum.USER_EMPTY);
        }
        // Returns the whole list the service builds for this userId, with no paging applied here.
        return RestResultDTO.newSuccess(privateAddressBookService.listMy(userId));
    }

}
