package com.valdanix.jinyuan.dfs.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.jinyuan.dfs.domain.FileMergeRecord;
import com.valdanix.jinyuan.dfs.mapper.FileMergeRecordMapper;
import com.valdanix.jinyuan.dfs.service.FileMergeRecordService;

import org.springframework.stereotype.Service;

/**
 * @description 合并后的文件记录的数据库操作Service实现
 */
@Service
public class FileMergeRecordServiceImpl extends ServiceImpl<FileMergeRecordMapper, FileMergeRecord>
        implements FileMergeRecordService {

}
