/*
 * Reads and adjusts the per-medicament line items of purchase orders through MyBatis-Plus. One
 * method gathers the line items of several purchases into lists keyed by purchase id. The other
 * reverses a stock-in against one purchase found by its code. It moves each line's revoked
 * quantity from stock back to surplus and clears the purchase's sign flag, all in one transaction.
 */
package com.valdanix.jinyuan.medicament.service.impl;

import cn.hutool.core.collection.CollectionUtil;

import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.jinyuan.medicament.domain.MedicamentInStoreDetail;
import com.valdanix.jinyuan.medicament.domain.PurchaseMedicament;
import com.valdanix.jinyuan.medicament.domain.PurchaseMedicamentDetail;
import com.valdanix.jinyuan.medicament.enums.CommonJudgeEnum;
import com.valdanix.jinyuan.medicament.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.medicament.exception.UnifiedException;
import com.valdanix.jinyuan.medicament.mapper.PurchaseMedicamentDetailMapper;
import com.valdanix.jinyuan.medicament.mapper.PurchaseMedicamentMapper;
import com.valdanix.jinyuan.medicament.service.PurchaseMedicamentDetailService;

import jakarta.annotation.Resource;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * (PurchaseMedicamentDetail)表服务实现类
 *
 */
@Service
public class PurchaseMedicamentDetailServiceImpl extends ServiceImpl<PurchaseMedicamentDetailMapper, PurchaseMedicamentDetail> implements PurchaseMedicamentDetailService {

    /**
     * Mapper for the purchase header table, used to find a purchase by its code and to save its
     * sign flag.
     */
    @Resource
    private PurchaseMedicamentMapper purchaseMedicamentMapper;

    @Override
    public Map<Long, List<PurchaseMedicamentDetail>> getMedicamentDetail(Set<Long> purchaseIds) {
        Map<Long, List<PurchaseMedicamentDetail>> detailMap = new HashMap<>(16);
        List<PurchaseMedicamentDetail> purchaseMedicamentDetails = this.list(Wrappers.<PurchaseMedicamentDetail>lambdaQuery().in(PurchaseMedicamentDetail::getPurchaseId, purchaseIds));
        if (CollectionUtil.isNotEmpty(purchaseMedicamentDetails)) {
            // Purchase ids that have no line items get no key in the returned map, not an empty
            // list, so callers must handle a missing key.
            detailMap.putAll(purchaseMedicamentDetails.stream().collect(Collectors.groupingBy(PurchaseMedicamentDetail::getPurchaseId)));
        }
        return detailMap;
    }

    /**
     * Any exception rolls back the sign update on the header together with the line updates, so
     * the two change together or not at all.
     */
    @Transactional(rollbackFor = Exception.class)
    @Override
    public Boolean dealRevokeData(String purchaseCode, List<MedicamentInStoreDetail> details) {
        PurchaseMedicament medicament = purchaseMedicamentMapper.selectOne(Wrappers.<PurchaseMedicament>lambdaQuery()
                .eq(PurchaseMedicament::getCode, purchaseCode));
        if (Objects.isNull(medicament)) {
            throw new UnifiedException(UnifiedExceptionEnum.PURCHASE_EMPTY);
        }
        // Line items are paired with the given details by position, so details must list
        // quantities in the same order as this query returns line items and hold at least as many
        // entries.
        List<PurchaseMedicamentDetail> purchaseConsumableDetails = this.list(Wrappers.<PurchaseMedicamentDetail>lambdaQuery()
                .eq(PurchaseMedicamentDetail::getPurchaseId, medicament.getId()));
        int i = 0;
        for (PurchaseMedicamentDetail item : purchaseConsumableDetails) {
            // Example: stock 10 and a revoked quantity of 4 give stock 6 and surplus raised by 4,
            // while revoking 12 would go below zero and throws before any row is written.
            if (item.getStockQuantity() - details.get(i).getQuantity() < 0) {
                throw new UnifiedException(UnifiedExceptionEnum.QUANTITY_CHANGE);
            }
            item.setStockQuantity(item.getStockQuantity() - details.get(i).getQuantity());
            item.setSurplusQuantity(item.getSurplusQuantity() + details.get(i).getQuantity());
            i++;
        }
        // The header is only written when the flag is currently YES, so no update is issued when
        // it is already NO.
        if (medicament.getSign().equals(CommonJudgeEnum.YES.getType())) {
            medicament.setSign(CommonJudgeEnum.NO.getType());
            purchaseMedicamentMapper.updateById(medicament);
        }
        // The result is the batch update's success flag for the changed line items.
        return this.updateBatchById(purchaseConsumableDetails);
    }
}
