/*
 * Exposes the /news HTTP endpoints for news types, news items, publishing, rotation ordering,
 * likes, operation logs and sensitive-word checks. Each handler delegates to NewsService or
 * NewsTypeService and wraps the result with RestResultDTO.newSuccess. Caller context arrives by
 * one of two routes. Some handlers resolve a UserStaffDetailDTO through
 * UmsManagerService.getLoginInfo. Others read the raw tenantId or userId header and throw
 * UnifiedException before any service call when that header is empty. The controller keeps no
 * state beyond the three injected services.
 */
package com.valdanix.jinyuan.oa.controller;

import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.cloud.vfs.lite.base.dto.DataStoreDTO;
import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.jinyuan.oa.dto.request.NewsOperateLogReq;
import com.valdanix.jinyuan.oa.dto.request.NewsPageReq;
import com.valdanix.jinyuan.oa.dto.request.NewsRankSetReq;
import com.valdanix.jinyuan.oa.dto.request.NewsSaveReq;
import com.valdanix.jinyuan.oa.dto.request.NewsTypeSaveReq;
import com.valdanix.jinyuan.oa.dto.request.SensitiveCheckRequest;
import com.valdanix.jinyuan.oa.dto.response.NewsDetailRes;
import com.valdanix.jinyuan.oa.dto.response.NewsPageRes;
import com.valdanix.jinyuan.oa.dto.response.NewsRankSetRes;
import com.valdanix.jinyuan.oa.dto.response.NewsTypeListRes;
import com.valdanix.jinyuan.oa.dto.response.SensitiveWordExistRes;
import com.valdanix.jinyuan.oa.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.oa.exception.UnifiedException;
import com.valdanix.jinyuan.oa.manager.UmsManagerService;
import com.valdanix.jinyuan.oa.service.NewsService;
import com.valdanix.jinyuan.oa.service.NewsTypeService;

import io.swagger.annotations.ApiParam;
import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;
import jakarta.servlet.http.HttpServletRequest;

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

@RestController
@RequestMapping("/news")
@Tag(name = "新闻")
public class NewsController{

    @Resource
    private NewsTypeService newsTypeService;
    @Resource
    private NewsService newsService;
    @Resource
    private UmsManagerService umsManagerService;

    @Operation(summary = "新闻类型新增")
    @PostMapping("news_type/save")
    public RestResultDTO<Boolean> typeSave(@RequestBody @Validated NewsTypeSaveReq req) {
        // @Validated runs bean validation on the body before this line. The same NewsTypeSaveReq
        // type is reused by typeUpdate, so its constraints apply to both create and update.
        return RestResultDTO.newSuccess(newsTypeService.save(req));
    }

    @Operation(summary = "新闻类型修改")
    @PostMapping("news_type/update")
    public RestResultDTO<Boolean> typeUpdate(@RequestBody @Validated NewsTypeSaveReq req) {
        return RestResultDTO.newSuccess(newsTypeService.update(req));
    }

    @Operation(summary = "新闻类型删除")
    @PostMapping("news_type/delete")
    public RestResultDTO<Boolean> typeDelete(@Schema(description = "新闻类型ID") @RequestBody Set<Long> ids) {
        // The JSON array body binds into a Set, so repeated IDs such as [3, 3, 7] reach the
        // service as {3, 7}. An empty array is passed on as an empty set without a check here.
        return RestResultDTO.newSuccess(newsTypeService.delete(ids));
    }

    @Operation(summary = "新闻类型列表")
    @GetMapping("news_type/list")
    public RestResultDTO<List<NewsTypeListRes>> typeList() {
        return RestResultDTO.newSuccess(newsTypeService.typeList());
    }

    @Operation(summary = "新闻新增")
    @PostMapping("save")
    public RestResultDTO<Long> save(@RequestBody @Validated NewsSaveReq req, HttpServletRequest request) {
        // The caller is resolved before the service call so that newsSave receives the creator's
        // detail alongside the validated body.
        UserStaffDetailDTO detail = umsManagerService.getLoginInfo(request);
        // Unlike the other write endpoints, this returns the Long produced by newsSave rather than
        // a Boolean.
        return RestResultDTO.newSuccess(newsService.newsSave(req,detail));
    }

    @Operation(summary = "新闻修改")
    @PostMapping("update")
    public RestResultDTO<Boolean> update(@RequestBody @Validated NewsSaveReq req, HttpServletRequest request) {
        UserStaffDetailDTO detail = umsManagerService.getLoginInfo(request);
        return RestResultDTO.newSuccess(newsService.newsUpdate(req,detail));
    }

    @Operation(summary = "新闻删除")
    @PostMapping("delete")
    public RestResultDTO<Boolean> delete(@Schema(description = "新闻ID") @RequestBody Set<Long> ids ) {
        return RestResultDTO.newSuccess(newsService.deleteNews(ids));
    }

    @Operation(summary = "新闻分页查询")
    @GetMapping("page")
    public RestResultDTO<DataStoreDTO<NewsPageRes>> page(@ParameterObject @PageableDefault(sort = "createTime",direction = Sort.Direction.DESC) Pageable pageable,
                                                         HttpServletRequest request, @ParameterObject @Validated NewsPageReq req) {
        // StringUtils.isEmpty rejects both a missing header (null) and an empty value with
        // TENANT_EMPTY. A value of only spaces passes, because isEmpty does not trim.
        if (StringUtils.isEmpty(request.getHeader("tenantId"))){
            throw new UnifiedException(UnifiedExceptionEnum.TENANT_EMPTY);
        }
        // The admin page sorts by createTime descending unless the client sends its own sort. The
        // tenant comes from the header rather than from a resolved login.
        return RestResultDTO.newSuccess(newsService.newsPage(pageable,req,request.getHeader("tenantId")));
    }

    @Operation(summary = "新闻详情")
    @GetMapping("detail")
    public RestResultDTO<NewsDetailRes> detail(@Schema(description = "新闻ID") @RequestParam Long id,HttpServletRequest request) {
        // This is the same tenant header guard as in page. The lookup is scoped by that header
        // string, not by a login.
        if (StringUtils.isEmpty(request.getHeader("tenantId"))){
            throw new UnifiedException(UnifiedExceptionEnum.TENANT_EMPTY);
        }
        return RestResultDTO.newSuccess(newsService.detail(id,request.getHeader("tenantId")));
    }

    @Operation(summary = "新闻发布")
    @PostMapping("publish")
    public RestResultDTO<Boolean> publish(@Schema(description = "新闻ID") @RequestBody Long id, HttpServletRequest request) {
        // The body is a bare JSON number such as 42, not an object, because id is bound with
        // @RequestBody on a Long.
        UserStaffDetailDTO detail = umsManagerService.getLoginInfo(request);
        return RestResultDTO.newSuccess(newsService.publish(id,detail));
    }

    @Operation(summary = "取消发布")
    @PostMapping("unPublish")
    public RestResultDTO<Boolean> unPublish(@Schema(description = "新闻ID") @RequestBody Long id, HttpServletRequest request) {
        UserStaffDetailDTO detail = umsManagerService.getLoginInfo(request);
        return RestResultDTO.newSuccess(newsService.unPublish(id,detail));
    }

    @Operation(summary = "轮播设置")
    @PostMapping("rotation_set")
    public RestResultDTO<Boolean> rotationSet(@Schema(description = "新闻ID") @RequestBody @Validated NewsRankSetReq req) {
        // Only the validated NewsRankSetReq is passed on. No caller identity or tenant is resolved
        // for rotation changes.
        return RestResultDTO.newSuccess(newsService.rotationSet(req));
    }

    @Operation(summary = "轮播列表")
    @GetMapping("rotation_list")
    public RestResultDTO<List<NewsRankSetRes>> rotationList() {
        return RestResultDTO.newSuccess(newsService.rotationList());
    }

    @Operation(summary = "角标数量")
    @GetMapping("total_num")
    public RestResultDTO<Long> totalNum(@Schema(description = "状态 0：未发布 1：已发布 2：取消发布") @RequestParam Integer status) {
        // status is passed through without a range check here, so a value outside 0, 1 and 2 still
        // reaches totalNum. No tenant or login is resolved for this count.
        return RestResultDTO.newSuccess(newsService.totalNum(status));
    }

    @Operation(summary = "app新闻分页")
    @GetMapping("app/page")
    public RestResultDTO<DataStoreDTO<NewsPageRes>> appPage(@ParameterObject @PageableDefault(sort = "publishTime",direction = Sort.Direction.DESC) Pageable pageable,@ParameterObject @Validated NewsPageReq req) {
        // The app page neither checks the tenantId header nor resolves a login. It defaults to
        // publishTime descending instead of createTime.
        return RestResultDTO.newSuccess(newsService.appPage(pageable,req));
    }

    @Operation(summary = "app新闻详情")
    @GetMapping("app/detail")
    public RestResultDTO<NewsDetailRes> appDetail(@Schema(description = "新闻ID") @RequestParam Long id,HttpServletRequest request) {
        UserStaffDetailDTO detail = umsManagerService.getLoginInfo(request);
        // Tenant and user IDs come from the resolved login detail rather than from headers, which
        // is what separates this from detail.
        return RestResultDTO.newSuccess(newsService.appDetail(id,detail.getTenantId(),detail.getId()));
    }

    @Operation(summary = "点赞")
    @PostMapping("like")
    public RestResultDTO<Boolean> like(@Schema(description = "新闻ID") @RequestBody Long id, HttpServletRequest request) {
        // The userId header must be non-null and non-empty, or USER_EMPTY is thrown. The value
        // goes to the service as a String without parsing. disposeLike applies the same guard.
        if (StringUtils.isEmpty(request.getHeader("userId"))){
            throw new UnifiedException(UnifiedExceptionEnum.USER_EMPTY);
        }
        return RestResultDTO.newSuccess(newsService.like(id,request.getHeader("userId")));
    }

    @Operation(summary = "取消赞")
    @PostMapping("dispose_like")
    public RestResultDTO<Boolean> disposeLike(@Schema(description = "新闻ID") @RequestBody Long id, HttpServletRequest request) {
        if (StringUtils.isEmpty(request.getHeader("userId"))){
            throw new UnifiedException(UnifiedExceptionEnum.USER_EMPTY);
        }
        return RestResultDTO.newSuccess(newsService.unlike(id,request.getHeader("userId")));
    }

    @Operation(summary = "保存日志接口")
    @PostMapping("operate_log")
    public RestResultDTO<Boolean> operateLog(@Schema(description = "新闻ID") @RequestBody @Validated NewsOperateLogReq req) {
        return RestResultDTO.newSuccess(newsService.operateLog(req));
    }

    @Operation(summary = "查询是否有敏感词")
    @PostMapping("querySensitiveWord")
    public RestResultDTO<SensitiveWordExistRes> querySensitiveWord(@RequestBody SensitiveCheckRequest req) {
        // There is no @Validated here, so the body reaches the service without bean validation.
        return RestResultDTO.newSuccess(newsService.querySensitiveWord(req));
    }

    @Operation(summary = "取消轮播")
    @PostMapping("rotation_cancel")
    public RestResultDTO<Boolean> rotationCancel(@Schema(description = "新闻ID") @ApiParam("id") Long id) {
        // id carries neither @RequestBody nor @RequestParam, and @ApiParam only documents it.
        // Spring therefore binds it from a request parameter named id (for example ?id=9) rather
        // than from the body, and it is null when that parameter is absent.
        return RestResultDTO.newSuccess(newsService.rotationCancel(id));
    }
}
