/*
 * MyBatis-Plus service for log records, plus saveLog, which takes integer result and type codes
 * and a message.
 */
package com.valdanix.jinyuan.blockchain.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.jinyuan.blockchain.domain.BlockChainLog;

/**
 * <p>
 * 操作日志记录表 服务类
 * </p>
 *
 */
public interface BlockChainLogService extends IService<BlockChainLog> {
    Boolean saveLog(Integer result, Integer type, String msg);
}
