/*
 * MyBatis-Plus mapper; BaseMapper supplies CRUD for BlockChainLog, nothing is added.
 */
package com.valdanix.jinyuan.blockchain.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.blockchain.domain.BlockChainLog;

public interface BlockChainLogMapper extends BaseMapper<BlockChainLog> {
}
