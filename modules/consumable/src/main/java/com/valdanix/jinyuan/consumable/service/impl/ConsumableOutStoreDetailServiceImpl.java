/*
 * Gives out-store detail rows the generic MyBatis-Plus create, read, update, delete and paging
 * operations through ConsumableOutStoreDetailMapper, and adds no methods of its own.
 */
package com.valdanix.jinyuan.consumable.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.jinyuan.consumable.domain.ConsumableOutStoreDetail;
import com.valdanix.jinyuan.consumable.mapper.ConsumableOutStoreDetailMapper;
import com.valdanix.jinyuan.consumable.service.ConsumableOutStoreDetailService;

import org.springframework.stereotype.Service;

@Service
public class ConsumableOutStoreDetailServiceImpl extends ServiceImpl<ConsumableOutStoreDetailMapper, ConsumableOutStoreDetail> implements ConsumableOutStoreDetailService {
}
