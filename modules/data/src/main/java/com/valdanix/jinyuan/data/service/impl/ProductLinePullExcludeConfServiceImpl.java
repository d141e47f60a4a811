/*
 * Exposes the ProductLinePullExcludeConf table only through the generic MyBatis-Plus service
 * methods it inherits, adding no queries or rules of its own.
 */
package com.valdanix.jinyuan.data.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.jinyuan.data.domain.ProductLinePullExcludeConf;
import com.valdanix.jinyuan.data.mapper.ProductLinePullExcludeConfMapper;
import com.valdanix.jinyuan.data.service.ProductLinePullExcludeConfService;

import org.springframework.stereotype.Service;

@Service
public class ProductLinePullExcludeConfServiceImpl
        extends ServiceImpl<ProductLinePullExcludeConfMapper, ProductLinePullExcludeConf>
        implements ProductLinePullExcludeConfService {}
