package com.valdanix.jinyuan.oa.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.jinyuan.oa.domain.NoticeInvisibleOrg;

/**
 * <p>
 * 新闻不可见机构表 服务类
 * </p>
 */
public interface NoticeInvisibleOrgService extends IService<NoticeInvisibleOrg> {


}
