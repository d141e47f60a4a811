/*
 * Totals medicament stock, this month's purchases and this month's in-store receipts for the given
 * mining areas, each split into PAM and everything else and expressed in tons. Stock rows are
 * matched to the medicament catalogue to get each item's unit and type. Purchase and in-store
 * headers that are approved, not revoked and dated from the first of the month up to now are
 * fetched. Their detail rows are then loaded by header id, grouped by medicament and summed. The
 * purchase and in-store queries run only when both stock rows and catalogue entries exist;
 * otherwise all six figures are reported as zero.
 */
package com.valdanix.jinyuan.medicament.service.impl;

import cn.hutool.core.collection.CollectionUtil;

import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.valdanix.jinyuan.medicament.domain.Medicament;
import com.valdanix.jinyuan.medicament.domain.MedicamentInStore;
import com.valdanix.jinyuan.medicament.domain.MedicamentInStoreDetail;
import com.valdanix.jinyuan.medicament.domain.MedicamentResource;
import com.valdanix.jinyuan.medicament.domain.PurchaseMedicament;
import com.valdanix.jinyuan.medicament.domain.PurchaseMedicamentDetail;
import com.valdanix.jinyuan.medicament.enums.CommonJudgeEnum;
import com.valdanix.jinyuan.medicament.enums.MedicamentTypeEnum;
import com.valdanix.jinyuan.medicament.service.MedicamentInStoreDetailService;
import com.valdanix.jinyuan.medicament.service.MedicamentInStoreService;
import com.valdanix.jinyuan.medicament.service.MedicamentResourceService;
import com.valdanix.jinyuan.medicament.service.MedicamentService;
import com.valdanix.jinyuan.medicament.service.PurchaseMedicamentDetailService;
import com.valdanix.jinyuan.medicament.service.PurchaseMedicamentService;
import com.valdanix.jinyuan.medicament.service.TotalAnalysisService;
import com.valdanix.jinyuan.medicament.support.BusinessDataRes;
import com.valdanix.jinyuan.medicament.support.Constants;

import jakarta.annotation.Resource;

import java.text.DecimalFormat;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;

/**
 * @description: 综合分析接口实现类
 */
@Slf4j
@Service
public class TotalAnalysisServiceImpl implements TotalAnalysisService {

    @Resource
    private MedicamentResourceService medicamentResourceService;

    @Resource
    private MedicamentService medicamentService;

    @Resource
    private PurchaseMedicamentService purchaseMedicamentService;

    @Resource
    private PurchaseMedicamentDetailService purchaseMedicamentDetailService;

    @Resource
    private MedicamentInStoreService medicamentInStoreService;

    @Resource
    private MedicamentInStoreDetailService medicamentInStoreDetailService;

    /**
     * 保留2位小数格式
     */
    private static final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("#.00");

    /**
     * Fills all six fields of the result on every path, defaulting to zero. Stock totals come from
     * current resource rows, while purchase and in-store totals cover only the current month up to
     * the moment of the call.
     */
    @Override
    public BusinessDataRes queryBusinessData(Set<String> miningAreaIds) {
        BusinessDataRes dto = new BusinessDataRes();
        double pamNum = 0.00d;
        double pacNum = 0.00d;
        // The four totals updated inside forEach lambdas are one-element arrays, because a lambda
        // cannot reassign a captured local but can write into an array slot.
        double[] purchasePacNum = {0.00d};
        double[] purchasePamNum = {0.00d};
        double[] inStorePacNum = {0.00d};
        double[] inStorePamNum = {0.00d};
        // 查询矿区药剂库存
        List<MedicamentResource> list = medicamentResourceService.list(Wrappers.<MedicamentResource>lambdaQuery().in(MedicamentResource::getMiningAreaId, miningAreaIds));
        // An empty stock list skips the catalogue lookup and both monthly queries.
        if (CollectionUtil.isNotEmpty(list)) {
            // 查询药剂
            List<Medicament> medicamentList = medicamentService.list();
            if (CollectionUtil.isNotEmpty(medicamentList)) {
                // 查询开始日期（本月第一天）
                LocalDateTime startTime = LocalDateTime.now().withDayOfMonth(Constants.ONE_NUM).with(LocalTime.MIN);
                // 查询截止日期
                LocalDateTime endTime = LocalDateTime.now();
                // Collectors.toMap throws IllegalStateException if two catalogue entries share an
                // id.
                Map<Long, Medicament> medicamentMap = medicamentList.stream().collect(Collectors.toMap(Medicament::getId, Function.identity()));
                // Stock rows whose medicament id is not in the catalogue are skipped, not counted.
                for (MedicamentResource item : list) {
                    if (medicamentMap.containsKey(item.getMedicamentId())) {
                        // Quantities are taken as tons unless the unit is exactly "kg", for
                        // example 2500 kg becomes 2.5. A null unit would throw a
                        // NullPointerException.
                        double tonQuantity = item.getQuantity();
                        if (medicamentMap.get(item.getMedicamentId()).getUnit().equals("kg")) {
                            tonQuantity = item.getQuantity() / 1000.0;
                        }
                        // Any type other than PAM, including unknown ones, is added to the PAC
                        // total.
                        if (medicamentMap.get(item.getMedicamentId()).getType().equals(MedicamentTypeEnum.PAM.getType())) {
                            pamNum += tonQuantity;
                        } else {
                            pacNum += tonQuantity;
                        }
                    }
                }
                // 获取本月的采购单
                List<PurchaseMedicament> purchaseList = purchaseMedicamentService.list(Wrappers.<PurchaseMedicament>lambdaQuery()
                        .ge(PurchaseMedicament::getPurchaseDate, Constants.DTF.format(startTime))
                        .le(PurchaseMedicament::getPurchaseDate, Constants.DTF.format(endTime))
                        .eq(PurchaseMedicament::getIsPass, CommonJudgeEnum.YES.getType())
                        .in(PurchaseMedicament::getMiningAreaId, miningAreaIds)
                        .eq(PurchaseMedicament::getIsRevoke, CommonJudgeEnum.NO.getType()));
                if (CollectionUtil.isNotEmpty(purchaseList)) {
                    // Header ids are collected so every matching detail row can be fetched in one
                    // query.
                    Set<Long> ids = purchaseList.stream().map(PurchaseMedicament::getId).collect(Collectors.toSet());
                    // 查询药剂采购详情表
                    List<PurchaseMedicamentDetail> detailList = purchaseMedicamentDetailService.list(Wrappers.<PurchaseMedicamentDetail>lambdaQuery().in(PurchaseMedicamentDetail::getPurchaseId, ids));
                    if (CollectionUtil.isNotEmpty(detailList)) {
                        // 根据药剂分组
                        Map<Long, List<PurchaseMedicamentDetail>> detailsByMedicamentId = detailList.stream().collect(Collectors.groupingBy(PurchaseMedicamentDetail::getMedicamentId));
                        detailsByMedicamentId.forEach((k, v) -> {
                            if (medicamentMap.containsKey(k)) {
                                // The raw sum is replaced for kg items. For example, details of
                                // 500 and 700 kg give 1200, then 0.5 + 0.7 = 1.2 tons.
                                double tonQuantitySum = v.stream().mapToDouble(PurchaseMedicamentDetail::getQuantity).sum();
                                if (medicamentMap.get(k).getUnit().equals("kg")) {
                                    tonQuantitySum = v.stream().mapToDouble(e -> e.getQuantity() / 1000.0).sum();
                                }
                                if (medicamentMap.get(k).getType().equals(MedicamentTypeEnum.PAM.getType())) {
                                    purchasePamNum[0] += tonQuantitySum;
                                } else {
                                    purchasePacNum[0] += tonQuantitySum;
                                }
                            }
                        });
                    }
                }
                // 查询入库单
                List<MedicamentInStore> inStoreList = medicamentInStoreService.list(Wrappers.<MedicamentInStore>lambdaQuery()
                        .ge(MedicamentInStore::getInStoreTime, startTime)
                        .le(MedicamentInStore::getInStoreTime, endTime)
                        .eq(MedicamentInStore::getIsPass, CommonJudgeEnum.YES.getType())
                        .in(MedicamentInStore::getMiningAreaId, miningAreaIds)
                        .eq(MedicamentInStore::getIsRevoke, CommonJudgeEnum.NO.getType()));
                if (CollectionUtil.isNotEmpty(inStoreList)) {
                    Set<Long> ids = inStoreList.stream().map(MedicamentInStore::getId).collect(Collectors.toSet());
                    // 查询入库详情表
                    List<MedicamentInStoreDetail> detailList = medicamentInStoreDetailService.list(Wrappers.<MedicamentInStoreDetail>lambdaQuery().in(MedicamentInStoreDetail::getMedicamentIdStoreId, ids));
                    if (CollectionUtil.isNotEmpty(detailList)) {
                        // 根据药剂分组
                        Map<Long, List<MedicamentInStoreDetail>> detailsByMedicamentId = detailList.stream().collect(Collectors.groupingBy(MedicamentInStoreDetail::getMedicamentId));
                        detailsByMedicamentId.forEach((k, v) -> {
                            if (medicamentMap.containsKey(k)) {
                                // Same conversion as for purchases: a kg group is recomputed with
                                // each quantity divided by 1000.
                                double tonQuantitySum = v.stream().mapToDouble(MedicamentInStoreDetail::getQuantity).sum();
                                if (medicamentMap.get(k).getUnit().equals("kg")) {
                                    tonQuantitySum = v.stream().mapToDouble(e -> e.getQuantity() / 1000.0).sum();
                                }
                                if (medicamentMap.get(k).getType().equals(MedicamentTypeEnum.PAM.getType())) {
                                    inStorePamNum[0] += tonQuantitySum;
                                } else {
                                    inStorePacNum[0] += tonQuantitySum;
                                }
                            }
                        });
                    }
                }
            }
        }
        // The pattern "#.00" rounds half-even to two places and prints no leading zero below one,
        // so 2.5 becomes "2.50", 0.5 becomes ".50" and 0 becomes ".00".
        dto.setPacStoreNum(DECIMAL_FORMAT.format(pacNum));
        dto.setPamStoreNum(DECIMAL_FORMAT.format(pamNum));
        dto.setPacInStoreNum(DECIMAL_FORMAT.format(inStorePacNum[0]));
        dto.setPamInStoreNum(DECIMAL_FORMAT.format(inStorePamNum[0]));
        dto.setPacPurchaseNum(DECIMAL_FORMAT.format(purchasePacNum[0]));
        dto.setPamPurchaseNum(DECIMAL_FORMAT.format(purchasePamNum[0]));
        return dto;
    }
}
