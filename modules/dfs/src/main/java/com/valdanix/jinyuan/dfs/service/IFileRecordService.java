package com.valdanix.jinyuan.dfs.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.jinyuan.dfs.domain.FileRecord;

/**
 * <p>
 *  服务类
 * </p>
 */
public interface IFileRecordService extends IService<FileRecord> {

}
