/*
 * Persists operation log entries as BlockChainLog rows through the inherited MyBatis-Plus save.
 */
package com.valdanix.jinyuan.blockchain.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.jinyuan.blockchain.domain.BlockChainLog;
import com.valdanix.jinyuan.blockchain.mapper.BlockChainLogMapper;
import com.valdanix.jinyuan.blockchain.service.BlockChainLogService;

import org.springframework.stereotype.Service;

@Service
public class BlockChainLogServiceImpl extends ServiceImpl<BlockChainLogMapper, BlockChainLog> implements BlockChainLogService {
    @Override
    public Boolean saveLog(Integer result, Integer type, String msg) {
        // Only result, message and type are set on the built entity, and the returned Boolean is
        // whatever save reports for the insert.
        return save(BlockChainLog.builder().operateResult(result).operateMsg(msg).type(type).build());
    }
}
