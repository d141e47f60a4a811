/*
 * MyBatis-Plus mapper; BaseMapper supplies CRUD for BlockChainInstrument, and no methods are
 * added.
 */
package com.valdanix.jinyuan.blockchain.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.blockchain.domain.BlockChainInstrument;

public interface BlockChainInstrumentMapper extends BaseMapper<BlockChainInstrument> {
}
