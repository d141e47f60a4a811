/*
 * Stores and adjusts the line items of consumable purchases through MyBatis-Plus. It groups line
 * items by purchase id for batch lookups. When a purchase's stock entry is revoked, it moves each
 * revoked quantity from a line item's stock back to its surplus and clears the purchase's sign
 * flag.
 */
package com.valdanix.jinyuan.consumable.service.impl;

import cn.hutool.core.collection.CollectionUtil;

import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.jinyuan.consumable.domain.ConsumableInStoreDetail;
import com.valdanix.jinyuan.consumable.domain.PurchaseConsumable;
import com.valdanix.jinyuan.consumable.domain.PurchaseConsumableDetail;
import com.valdanix.jinyuan.consumable.enums.CommonJudgeEnum;
import com.valdanix.jinyuan.consumable.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.consumable.exception.UnifiedException;
import com.valdanix.jinyuan.consumable.mapper.PurchaseConsumableDetailMapper;
import com.valdanix.jinyuan.consumable.mapper.PurchaseConsumableMapper;
import com.valdanix.jinyuan.consumable.service.PurchaseConsumableDetailService;

import jakarta.annotation.Resource;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class PurchaseConsumableDetailServiceImpl extends ServiceImpl<PurchaseConsumableDetailMapper, PurchaseConsumableDetail> implements PurchaseConsumableDetailService {

    @Resource
    private PurchaseConsumableMapper purchaseConsumableMapper;

    /**
     * Example: rows with purchase ids 1, 1 and 2 give {1=[first, second], 2=[third]}. Ids with no
     * rows are absent from the map, not mapped to an empty list.
     */
    @Override
    public Map<Long, List<PurchaseConsumableDetail>> getConsumableDetail(Set<Long> purchaseIds) {
        Map<Long,List<PurchaseConsumableDetail>> detailMap = new HashMap<Long, List<PurchaseConsumableDetail>>(16);
        List<PurchaseConsumableDetail> purchaseConsumableDetails = this.list(Wrappers.<PurchaseConsumableDetail>lambdaQuery()
                .in(PurchaseConsumableDetail::getPurchaseId, purchaseIds));
        if (CollectionUtil.isNotEmpty(purchaseConsumableDetails)){
            detailMap.putAll(purchaseConsumableDetails.stream().collect(Collectors.groupingBy(PurchaseConsumableDetail::getPurchaseId)));
        }
        return detailMap;
    }

    /**
     * Runs in one transaction that is rolled back on any exception, so a quantity failure partway
     * through persists nothing.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public Boolean dealRevokeData(String purchaseCode, List<ConsumableInStoreDetail> details) {
        PurchaseConsumable consumable = purchaseConsumableMapper.selectOne(Wrappers.<PurchaseConsumable>lambdaQuery()
                .eq(PurchaseConsumable::getCode, purchaseCode));
        if (Objects.isNull(consumable)){
            throw new UnifiedException(UnifiedExceptionEnum.PURCHASE_EMPTY);
        }
        List<PurchaseConsumableDetail> purchaseConsumableDetails = this.list(Wrappers.<PurchaseConsumableDetail>lambdaQuery()
                .eq(PurchaseConsumableDetail::getPurchaseId, consumable.getId()));
        // details is paired with the line items by position, not by id. It must list them in the
        // same order as this query returns them and have at least as many entries, or an
        // IndexOutOfBoundsException is thrown.
        int i = 0;
        for (PurchaseConsumableDetail item:purchaseConsumableDetails) {
            // Example: stock 10 with a revoked quantity of 3 gives stock 7 and raises surplus by
            // 3. A revoked quantity of 12 throws QUANTITY_CHANGE.
            if (item.getStockQuantity()-details.get(i).getQuantity()<0){
                throw new UnifiedException(UnifiedExceptionEnum.QUANTITY_CHANGE);
            }
            item.setStockQuantity(item.getStockQuantity()-details.get(i).getQuantity());
            item.setSurplusQuantity(item.getSurplusQuantity()+details.get(i).getQuantity());
            i++;
        }
        if (consumable.getSign().equals(CommonJudgeEnum.YES.getType())){
            consumable.setSign(CommonJudgeEnum.NO.getType());
            purchaseConsumableMapper.updateById(consumable);
        }
        // The returned value reflects only the line-item batch update.
        return this.updateBatchById(purchaseConsumableDetails);
    }
}
