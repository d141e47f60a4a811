/*
 * Provides inherited MyBatis-Plus CRUD for ProductLinePullExcludeConf rows; the class declares
 * nothing of its own, so all work is done by ServiceImpl through ProductLinePullExcludeConfMapper.
 */
package com.valdanix.jinyuan.equipment.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.jinyuan.equipment.domain.ProductLinePullExcludeConf;
import com.valdanix.jinyuan.equipment.mapper.ProductLinePullExcludeConfMapper;
import com.valdanix.jinyuan.equipment.service.ProductLinePullExcludeConfService;

import org.springframework.stereotype.Service;

@Service
public class ProductLinePullExcludeConfServiceImpl extends ServiceImpl<ProductLinePullExcludeConfMapper, ProductLinePullExcludeConf> implements ProductLinePullExcludeConfService {
}
