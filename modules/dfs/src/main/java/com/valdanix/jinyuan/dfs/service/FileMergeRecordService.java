package com.valdanix.jinyuan.dfs.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.jinyuan.dfs.domain.FileMergeRecord;

/**
* @description 合并后的文件记录的数据库操作Service
*/
public interface FileMergeRecordService extends IService<FileMergeRecord> {

}
