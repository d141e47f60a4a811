/*
 * Declares news calls over IService<News>: admin save, update, delete, paging and detail; publish
 * and unPublish with a UserStaffDetailDTO for the acting user; rotation set, list and cancel; app
 * paging and detail, like and unlike, operation logging; and a sensitive-word check that returns
 * SensitiveWordExistRes.
 */
package com.valdanix.jinyuan.oa.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.cloud.vfs.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.oa.domain.News;
import com.valdanix.jinyuan.oa.dto.request.NewsOperateLogReq;
import com.valdanix.jinyuan.oa.dto.request.NewsPageReq;
import com.valdanix.jinyuan.oa.dto.request.NewsRankSetReq;
import com.valdanix.jinyuan.oa.dto.request.NewsSaveReq;
import com.valdanix.jinyuan.oa.dto.request.SensitiveCheckRequest;
import com.valdanix.jinyuan.oa.dto.response.NewsDetailRes;
import com.valdanix.jinyuan.oa.dto.response.NewsPageRes;
import com.valdanix.jinyuan.oa.dto.response.NewsRankSetRes;
import com.valdanix.jinyuan.oa.dto.response.SensitiveWordExistRes;

import java.util.List;
import java.util.Set;

import org.springframework.data.domain.Pageable;

/**
 * 新闻表 服务类
 *
 */
public interface NewsService extends IService<News> {

  /**
   * Returns a Long, unlike newsUpdate, which returns a Boolean.
   */
  Long newsSave(NewsSaveReq saveDTO, UserStaffDetailDTO user);

  Boolean newsUpdate(NewsSaveReq saveDTO, UserStaffDetailDTO user);

  Boolean deleteNews(Set<Long> ids);

  DataStoreDTO<NewsPageRes> newsPage(Pageable page, NewsPageReq queryDTO, String tenantId);

  NewsDetailRes detail(Long id, String tenantId);

  Boolean publish(Long id, UserStaffDetailDTO user);

  Boolean unPublish(Long id, UserStaffDetailDTO user);

  Boolean rotationSet(NewsRankSetReq req);

  List<NewsRankSetRes> rotationList();

  /**
   * 查询新闻未读数量
   */
  Long totalNum(Integer status);

  /**
   * appPage takes no tenantId, unlike newsPage and detail.
   */
  DataStoreDTO<NewsPageRes> appPage(Pageable page, NewsPageReq queryDTO);

  /**
   * App detail also takes a userId, unlike the admin detail.
   */
  NewsDetailRes appDetail(Long id, String tenantId, String userId);

  /**
   * like and unlike are both keyed by news id and user id.
   */
  Boolean like(Long id, String userId);

  Boolean unlike(Long id, String userId);

  Boolean operateLog(NewsOperateLogReq operateLogReqDTO);

  SensitiveWordExistRes querySensitiveWord(SensitiveCheckRequest request);

  /**
   * Cancels rotation for one news id, while rotationSet takes a request object instead.
   */
  Boolean rotationCancel(Long id);
}
