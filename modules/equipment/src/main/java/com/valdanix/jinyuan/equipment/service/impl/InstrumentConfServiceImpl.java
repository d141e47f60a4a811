/*
 * Returns instrument configuration rows for a factor type by passing it straight to
 * InstrumentConfMapper.queryInstrumentConf, with no extra filtering, mapping or caching in the
 * service.
 */
package com.valdanix.jinyuan.equipment.service.impl;

import com.valdanix.jinyuan.equipment.dto.response.InstrumentConfRes;
import com.valdanix.jinyuan.equipment.mapper.InstrumentConfMapper;
import com.valdanix.jinyuan.equipment.service.InstrumentConfService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * <p>
 * 设备配置表 服务实现类
 * </p>
 *
 */
@Service
public class InstrumentConfServiceImpl implements InstrumentConfService {

    @Resource
    private InstrumentConfMapper instrumentConfMapper;

    @Override
    public List<InstrumentConfRes> queryInstrumentConf(Integer factorType) {
        return instrumentConfMapper.queryInstrumentConf(factorType);
    }
}
