package com.valdanix.jinyuan.blockchain.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.jinyuan.blockchain.domain.SettlementInstrument;
import com.valdanix.jinyuan.blockchain.mapper.SettlementInstrumentMapper;
import com.valdanix.jinyuan.blockchain.service.SettlementInstrumentService;

import org.springframework.stereotype.Service;

/**
 * <p>
 * 结算仪表 服务实现类
 * </p>
 */
@Service
public class SettlementInstrumentServiceImpl extends ServiceImpl<SettlementInstrumentMapper, SettlementInstrument> implements SettlementInstrumentService {

}
