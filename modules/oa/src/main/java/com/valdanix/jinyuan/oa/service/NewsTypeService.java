/*
 * Declares news type calls: save and update share NewsTypeSaveReq, delete takes an id set, and
 * typeList returns NewsTypeListRes entries.
 */
package com.valdanix.jinyuan.oa.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.jinyuan.oa.domain.NewsType;
import com.valdanix.jinyuan.oa.dto.request.NewsTypeSaveReq;
import com.valdanix.jinyuan.oa.dto.response.NewsTypeListRes;

import java.util.List;
import java.util.Set;

/**
 * <p>
 * 新闻类型表 服务类
 * </p>
 */
public interface NewsTypeService extends IService<NewsType> {

    Boolean save(NewsTypeSaveReq req);

    Boolean update(NewsTypeSaveReq req);

    /**
     * Because the argument is a Set, each id reaches the implementation only once.
     */
    Boolean delete(Set<Long> ids);

    List<NewsTypeListRes> typeList();


}
