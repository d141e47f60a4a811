/*
 * Pairs like and dislike calls, each keyed by condition id and user id, with IService's generic
 * persistence for DynamicConditionLike.
 */
package com.valdanix.jinyuan.oa.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.jinyuan.oa.domain.DynamicConditionLike;

/**
 * <p>
 * 动态点赞表 服务类
 * </p>
 */
public interface DynamicConditionLikeService extends IService<DynamicConditionLike> {

    Boolean like(Long dynamicConditionId, String userId);

    Boolean dislike(Long dynamicConditionId, String userId);
}
