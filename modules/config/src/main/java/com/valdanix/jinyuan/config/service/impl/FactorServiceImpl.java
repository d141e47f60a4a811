/*
 * Factor service with no logic of its own: all CRUD comes from MyBatis-Plus ServiceImpl, working
 * through FactorMapper.
 */
package com.valdanix.jinyuan.config.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.jinyuan.config.domain.Factor;
import com.valdanix.jinyuan.config.mapper.FactorMapper;
import com.valdanix.jinyuan.config.service.FactorService;

import org.springframework.stereotype.Service;

@Service
public class FactorServiceImpl extends ServiceImpl<FactorMapper, Factor> implements FactorService {
}
