package com.valdanix.jinyuan.blockchain.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.jinyuan.blockchain.domain.BlockChainModifyLog;

/**
 * <p>
 * 隐藏差量数据修改时间补偿日志记录 服务类
 * </p>
 *
 */
public interface BlockChainModifyLogService extends IService<BlockChainModifyLog> {

}
