/*
 * Declares notice calls over IService<Notice>: admin and app paging and detail, save, update,
 * delete, publish, unPublish, topping and an unread-style count. Every call except delete and
 * topping takes a UserStaffDetailDTO for the acting user, so its results and writes can differ per
 * user.
 */
package com.valdanix.jinyuan.oa.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.cloud.vfs.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.oa.domain.Notice;
import com.valdanix.jinyuan.oa.dto.request.NoticePageReq;
import com.valdanix.jinyuan.oa.dto.request.NoticeSaveReq;
import com.valdanix.jinyuan.oa.dto.request.ToppingSetReq;
import com.valdanix.jinyuan.oa.dto.response.NoticeDetailRes;
import com.valdanix.jinyuan.oa.dto.response.NoticePageRes;

import java.util.Set;

import org.springframework.data.domain.Pageable;

/**
 * <p>
 * 公告表 服务类
 * </p>
 */
public interface NoticeService extends IService<Notice> {

    DataStoreDTO<NoticePageRes> page(Pageable pageable, NoticePageReq query, UserStaffDetailDTO user);

    Boolean save(NoticeSaveReq req,UserStaffDetailDTO user);

    Boolean update(NoticeSaveReq req,UserStaffDetailDTO user);

    Boolean delete(Set<Long> ids);

    NoticeDetailRes detail(Long id, UserStaffDetailDTO user);

    Boolean publish(Long id, UserStaffDetailDTO user);

    Boolean unPublish(Long id, UserStaffDetailDTO user);

    /**
     * Topping settings arrive in one ToppingSetReq, not as an id plus a user.
     */
    Boolean topping(ToppingSetReq req);

    /**
     * App paging uses the same NoticePageReq as the admin page.
     */
    DataStoreDTO<NoticePageRes> appPage(Pageable pageable, NoticePageReq query,UserStaffDetailDTO user);

    NoticeDetailRes appDetail(Long id, UserStaffDetailDTO user);

    /**
     * Counts by status for the given user.
     */
    Long totalNum(Integer status, UserStaffDetailDTO user);
}
