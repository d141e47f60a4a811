package com.valdanix.jinyuan.dfs.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.jinyuan.dfs.domain.FileRecord;
import com.valdanix.jinyuan.dfs.mapper.FileRecordMapper;
import com.valdanix.jinyuan.dfs.service.IFileRecordService;

import org.springframework.stereotype.Service;

/**
 * <p>
 *  服务实现类
 * </p>
 *
 */
@Service
public class FileRecordServiceImpl extends ServiceImpl<FileRecordMapper, FileRecord> implements IFileRecordService {

}
