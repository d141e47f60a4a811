/*
 * Adds one bulk read call, taking an id set and a user id, to IService's generic persistence for
 * DynamicConditionBrowse.
 */
package com.valdanix.jinyuan.oa.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.jinyuan.oa.domain.DynamicConditionBrowse;

import java.util.Set;

/**
 * <p>
 * 动态浏览表 服务类
 * </p>
 */
public interface DynamicConditionBrowseService extends IService<DynamicConditionBrowse> {

    Boolean read(Set<Long> ids, String userId);
}
