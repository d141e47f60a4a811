/*
 * Exposes the /notice HTTP endpoints for admin and app paging, create, update, delete, detail,
 * publish, unpublish, pinning and badge counts. Each handler delegates to NoticeService and wraps
 * its result with RestResultDTO.newSuccess. Every handler except delete and topping first resolves
 * the caller through UmsManagerService.getLoginInfo and hands the whole UserStaffDetailDTO to the
 * service. No tenant or user header is read directly in this class.
 */
package com.valdanix.jinyuan.oa.controller;

import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.cloud.vfs.lite.base.dto.DataStoreDTO;
import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.jinyuan.oa.dto.request.NoticePageReq;
import com.valdanix.jinyuan.oa.dto.request.NoticeSaveReq;
import com.valdanix.jinyuan.oa.dto.request.ToppingSetReq;
import com.valdanix.jinyuan.oa.dto.response.NoticeDetailRes;
import com.valdanix.jinyuan.oa.dto.response.NoticePageRes;
import com.valdanix.jinyuan.oa.manager.UmsManagerService;
import com.valdanix.jinyuan.oa.service.NoticeService;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;
import jakarta.servlet.http.HttpServletRequest;

import java.util.Set;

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

@RestController
@RequestMapping("/notice")
@Tag(name = "公告")
public class NoticeController{

    @Resource
    private NoticeService noticeService;

    @Resource
    private UmsManagerService umsManagerService;

    @Operation(summary = "公告分页查询")
    @GetMapping("page")
    public RestResultDTO<DataStoreDTO<NoticePageRes>> page(@ParameterObject @PageableDefault(sort = "createTime",direction = Sort.Direction.DESC) Pageable pageable, @ParameterObject @Validated NoticePageReq req , HttpServletRequest request){
        UserStaffDetailDTO detail = umsManagerService.getLoginInfo(request);
        // Both page and appPage default to createTime descending when the client sends no sort.
        // Both pass the login detail so the service receives the caller alongside the filters.
        return RestResultDTO.newSuccess(noticeService.page(pageable,req,detail));
    }

    @Operation(summary = "公告新增")
    @PostMapping("save")
    public RestResultDTO<Boolean> save(@RequestBody @Validated NoticeSaveReq req, HttpServletRequest request) {
        UserStaffDetailDTO detail = umsManagerService.getLoginInfo(request);
        // Save returns the service's Boolean, not a new ID. The same NoticeSaveReq type and its
        // validation are shared with update.
        return RestResultDTO.newSuccess(noticeService.save(req,detail));
    }

    @Operation(summary = "公告修改")
    @PostMapping("update")
    public RestResultDTO<Boolean> update(@RequestBody @Validated NoticeSaveReq req, HttpServletRequest request) {
        UserStaffDetailDTO detail = umsManagerService.getLoginInfo(request);
        return RestResultDTO.newSuccess(noticeService.update(req,detail));
    }

    @Operation(summary = "公告删除")
    @PostMapping("delete")
    public RestResultDTO<Boolean> delete(@Schema(description = "公告ID") @RequestBody @Validated Set<Long> ids ) {
        // The JSON array binds into a Set, so duplicate IDs collapse before deletion. No login is
        // resolved for this call.
        return RestResultDTO.newSuccess(noticeService.delete(ids));
    }

    @Operation(summary = "公告详情")
    @GetMapping("detail")
    public RestResultDTO<NoticeDetailRes> detail(@Schema(description = "公告ID") @RequestParam Long id,HttpServletRequest request) {
        UserStaffDetailDTO detail = umsManagerService.getLoginInfo(request);
        // The admin detail passes the whole login detail rather than separate tenant and user IDs.
        return RestResultDTO.newSuccess(noticeService.detail(id,detail));
    }

    @Operation(summary = "公告发布")
    @PostMapping("publish")
    public RestResultDTO<Boolean> publish(@Schema(description = "公告ID") @RequestBody @Validated Long id, HttpServletRequest request) {
        UserStaffDetailDTO detail = umsManagerService.getLoginInfo(request);
        // The body is a bare JSON number such as 15, bound directly to the Long id. unPublish
        // takes the same body shape.
        return RestResultDTO.newSuccess(noticeService.publish(id,detail));
    }

    @Operation(summary = "取消发布")
    @PostMapping("unPublish")
    public RestResultDTO<Boolean> unPublish(@Schema(description = "公告ID") @RequestBody @Validated Long id, HttpServletRequest request) {
        UserStaffDetailDTO detail = umsManagerService.getLoginInfo(request);
        return RestResultDTO.newSuccess(noticeService.unPublish(id,detail));
    }

    @Operation(summary = "设置置顶")
    @PostMapping("topping")
    public RestResultDTO<Boolean> topping(@RequestBody ToppingSetReq req) {
        // Neither @Validated nor a login lookup is applied, so ToppingSetReq reaches the service
        // exactly as bound from the body.
        return RestResultDTO.newSuccess(noticeService.topping(req));
    }

    @Operation(summary = "App公告分页查询")
    @GetMapping("app/page")
    public RestResultDTO<DataStoreDTO<NoticePageRes>> appPage(@ParameterObject @PageableDefault(sort = "createTime",direction = Sort.Direction.DESC) Pageable pageable, @ParameterObject @Validated  NoticePageReq req, HttpServletRequest request){
        UserStaffDetailDTO detail = umsManagerService.getLoginInfo(request);
        // Unlike the news app page, which defaults to publishTime, this app listing defaults to
        // createTime descending.
        return RestResultDTO.newSuccess(noticeService.appPage(pageable,req,detail));
    }

    @Operation(summary = "app公告详情")
    @GetMapping("app/detail")
    public RestResultDTO<NoticeDetailRes> appDetail(@RequestParam("id") Long id ,HttpServletRequest request){
        // id is bound from the request parameter named id, for example /notice/app/detail?id=15.
        UserStaffDetailDTO detail = umsManagerService.getLoginInfo(request);
        return RestResultDTO.newSuccess(noticeService.appDetail(id,detail));
    }

    @Operation(summary = "角标数量")
    @GetMapping("total_num")
    public RestResultDTO<Long> totalNum(@Schema(description = "状态 0：未发布 1：已发布 2：取消发布") @RequestParam Integer status,HttpServletRequest request) {
        UserStaffDetailDTO detail = umsManagerService.getLoginInfo(request);
        // The status code (0 unpublished, 1 published, 2 publish cancelled, per the schema) is
        // passed unchecked together with the caller detail. The news badge count, by contrast,
        // takes status alone.
        return RestResultDTO.newSuccess(noticeService.totalNum(status,detail));
    }
}
