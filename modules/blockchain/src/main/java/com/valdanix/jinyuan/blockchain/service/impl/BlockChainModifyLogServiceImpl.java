/*
 * Exposes the generic MyBatis-Plus persistence operations for BlockChainModifyLog records through
 * BlockChainModifyLogMapper as a Spring service, with nothing added beyond the inherited methods.
 */
package com.valdanix.jinyuan.blockchain.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.jinyuan.blockchain.domain.BlockChainModifyLog;
import com.valdanix.jinyuan.blockchain.mapper.BlockChainModifyLogMapper;
import com.valdanix.jinyuan.blockchain.service.BlockChainModifyLogService;

import org.springframework.stereotype.Service;

@Service
public class BlockChainModifyLogServiceImpl extends ServiceImpl<BlockChainModifyLogMapper, BlockChainModifyLog> implements BlockChainModifyLogService {
}
