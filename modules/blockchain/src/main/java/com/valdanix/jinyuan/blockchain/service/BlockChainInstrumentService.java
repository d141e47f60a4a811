package com.valdanix.jinyuan.blockchain.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.jinyuan.blockchain.domain.BlockChainInstrument;

/**
 * <p>
 * 仪表对应的上链功能 服务类
 * </p>
 *
 */
public interface BlockChainInstrumentService extends IService<BlockChainInstrument> {

}
