package com.valdanix.jinyuan.warning.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.jinyuan.warning.domain.RelieveWarn;
import com.valdanix.jinyuan.warning.mapper.RelieveWarnMapper;
import com.valdanix.jinyuan.warning.service.RelieveWarnService;

import org.springframework.stereotype.Service;

/**
 * Table access for RelieveWarn.
 */
@Service
public class RelieveWarnServiceImpl extends ServiceImpl<RelieveWarnMapper, RelieveWarn> implements RelieveWarnService {
}
