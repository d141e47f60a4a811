/*
 * Exposes the generic MyBatis-Plus create, read, update and delete operations for
 * BlockChainInstrument records through BlockChainInstrumentMapper as a Spring service, adding no
 * logic of its own.
 */
package com.valdanix.jinyuan.blockchain.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.jinyuan.blockchain.domain.BlockChainInstrument;
import com.valdanix.jinyuan.blockchain.mapper.BlockChainInstrumentMapper;
import com.valdanix.jinyuan.blockchain.service.BlockChainInstrumentService;

import org.springframework.stereotype.Service;

@Service
public class BlockChainInstrumentServiceImpl extends ServiceImpl<BlockChainInstrumentMapper, BlockChainInstrument>
        implements BlockChainInstrumentService {
}
