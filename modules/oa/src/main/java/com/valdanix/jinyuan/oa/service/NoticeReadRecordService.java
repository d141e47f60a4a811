package com.valdanix.jinyuan.oa.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.jinyuan.oa.domain.NoticeReadRecord;

/**
 * <p>
 * 公告阅读记录表 服务类
 * </p>
 */
public interface NoticeReadRecordService extends IService<NoticeReadRecord> {

}
