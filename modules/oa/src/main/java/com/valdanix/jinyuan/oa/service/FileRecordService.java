package com.valdanix.jinyuan.oa.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.jinyuan.oa.domain.FileRecord;

/**
 * <p>
 * 文件关联表 服务类
 * </p>
 */
public interface FileRecordService extends IService<FileRecord> {


}
