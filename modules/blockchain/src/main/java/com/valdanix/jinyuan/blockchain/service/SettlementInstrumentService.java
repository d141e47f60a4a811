package com.valdanix.jinyuan.blockchain.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.jinyuan.blockchain.domain.SettlementInstrument;

/**
 * <p>
 * 结算配置仪表信息 服务类
 * </p>
 *
 */
public interface SettlementInstrumentService extends IService<SettlementInstrument> {

}
