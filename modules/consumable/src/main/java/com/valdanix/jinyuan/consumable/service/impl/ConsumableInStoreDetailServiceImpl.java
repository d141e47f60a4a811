/*
 * Gives in-store detail rows the generic MyBatis-Plus create, read, update, delete and paging
 * operations through ConsumableInStoreDetailMapper, and adds no methods of its own.
 */
package com.valdanix.jinyuan.consumable.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.jinyuan.consumable.domain.ConsumableInStoreDetail;
import com.valdanix.jinyuan.consumable.mapper.ConsumableInStoreDetailMapper;
import com.valdanix.jinyuan.consumable.service.ConsumableInStoreDetailService;

import org.springframework.stereotype.Service;

@Service
public class ConsumableInStoreDetailServiceImpl extends ServiceImpl<ConsumableInStoreDetailMapper, ConsumableInStoreDetail> implements ConsumableInStoreDetailService {
}
