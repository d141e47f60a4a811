/*
 * Builds select lists and summary views of which suppliers provide which medicaments from the
 * supplier-medicament link table. Each method loads link rows, then resolves ids to names through
 * whole id-keyed maps fetched from the medicament and supplier services once per call rather than
 * per row. The two single-id lookups and the flat list skip rows whose medicament or supplier is
 * not in those maps. The grouped view keeps every row and leaves the missing names unset.
 */
package com.valdanix.jinyuan.medicament.service.impl;

import cn.hutool.core.collection.CollectionUtil;

import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.jinyuan.medicament.domain.Medicament;
import com.valdanix.jinyuan.medicament.domain.Supplier;
import com.valdanix.jinyuan.medicament.domain.SupplierMedicament;
import com.valdanix.jinyuan.medicament.dto.response.BaseSel;
import com.valdanix.jinyuan.medicament.dto.response.SupplierMedicamentDetail;
import com.valdanix.jinyuan.medicament.dto.response.SupplierMedicamentList;
import com.valdanix.jinyuan.medicament.mapper.SupplierMedicamentMapper;
import com.valdanix.jinyuan.medicament.service.MedicamentService;
import com.valdanix.jinyuan.medicament.service.SupplierMedicamentService;
import com.valdanix.jinyuan.medicament.service.SupplierService;

import jakarta.annotation.Resource;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;

/**
 * (SupplierMedicament)表服务实现类
 *
 */
@Service
public class SupplierMedicamentServiceImpl extends ServiceImpl<SupplierMedicamentMapper, SupplierMedicament> implements SupplierMedicamentService {

    /**
     * Source of the id-to-medicament map used to resolve medicament names and units.
     */
    @Resource
    private MedicamentService medicamentService;
    /**
     * Source of the id-to-supplier map used to resolve supplier names.
     */
    @Resource
    private SupplierService supplierService;

    @Override
    public List<BaseSel> queryMedicament(Long supplierId) {
        List<BaseSel> selList = new ArrayList<>();
        List<SupplierMedicament> list = this.list(Wrappers.<SupplierMedicament>lambdaQuery()
                .eq(SupplierMedicament::getSupplierId, supplierId));
        // The medicament map is fetched only when there are links, so a supplier with none costs
        // one query and returns an empty list.
        if (CollectionUtil.isNotEmpty(list)) {
            Map<Long, Medicament> medicamentMap = medicamentService.getMedical();
            // Each link yields one option whose id is the medicament id as text, so a medicament
            // linked twice to the supplier appears twice.
            list.forEach(i -> {
                if (!medicamentMap.isEmpty() && medicamentMap.containsKey(i.getMedicamentId())) {
                    BaseSel sel = new BaseSel();
                    sel.setId(i.getMedicamentId().toString());
                    sel.setName(medicamentMap.get(i.getMedicamentId()).getName());
                    selList.add(sel);
                }
            });
        }
        return selList;
    }

    @Override
    public List<BaseSel> querySupplier(Long medicamentId) {
        List<BaseSel> selList = new ArrayList<>();
        List<SupplierMedicament> list = this.list(Wrappers.<SupplierMedicament>lambdaQuery()
                .eq(SupplierMedicament::getMedicamentId, medicamentId));
        if (CollectionUtil.isNotEmpty(list)) {
            Map<Long, Supplier> supplierMap = supplierService.getSupplierMap();
            // Mirror of the medicament lookup: options carry the supplier id as text and its name,
            // and links to suppliers absent from the map are dropped.
            list.forEach(i -> {
                if (!supplierMap.isEmpty() && supplierMap.containsKey(i.getSupplierId())) {
                    BaseSel sel = new BaseSel();
                    sel.setId(i.getSupplierId().toString());
                    sel.setName(supplierMap.get(i.getSupplierId()).getName());
                    selList.add(sel);
                }
            });
        }
        return selList;
    }

    @Override
    public List<SupplierMedicamentList> dataList() {
        List<SupplierMedicamentList> list = new ArrayList<>();
        List<SupplierMedicament> dataList = this.list();
        if (CollectionUtil.isNotEmpty(dataList)) {
            Map<Long, Supplier> supplierMap = supplierService.getSupplierMap();
            Map<Long, Medicament> medicamentMap = medicamentService.getMedical();
            // A row is added only when both its medicament and its supplier resolve. Otherwise the
            // partly filled object is discarded.
            dataList.forEach(i -> {
                SupplierMedicamentList res = new SupplierMedicamentList();
                if (!medicamentMap.isEmpty() && medicamentMap.containsKey(i.getMedicamentId())) {
                    res.setMedicalId(i.getMedicamentId());
                    res.setMedicamentName(medicamentMap.get(i.getMedicamentId()).getName());
                    if (!supplierMap.isEmpty() && supplierMap.containsKey(i.getSupplierId())) {
                        res.setSupplierId(i.getSupplierId());
                        res.setSupplierName(supplierMap.get(i.getSupplierId()).getName());
                        list.add(res);
                    }
                }
            });
        }
        return list;
    }

    @Override
    public List<SupplierMedicamentDetail> queryMedicamentData() {
        List<SupplierMedicamentDetail> list = new ArrayList<>();
        List<SupplierMedicament> dataList = this.list();
        if (CollectionUtil.isNotEmpty(dataList)) {
            Map<Long, Supplier> supplierMap = supplierService.getSupplierMap();
            Map<Long, Medicament> medicamentMap = medicamentService.getMedical();
            // Example: links (m1,s1), (m1,s2) and (m2,s1) become two groups, m1 with two supplier
            // options and m2 with one. groupingBy yields a HashMap, so the order of the result is
            // not fixed.
            Map<Long, List<SupplierMedicament>> collect = dataList.stream()
                    .collect(Collectors.groupingBy(SupplierMedicament::getMedicamentId));
            collect.forEach((k, v) -> {
                SupplierMedicamentDetail detail = new SupplierMedicamentDetail();
                List<BaseSel> selList = new ArrayList<>();
                // The medicament id is set even when the medicament is not in the map, and in that
                // case name and unit stay unset.
                detail.setMedicalId(k);
                if (!medicamentMap.isEmpty() && medicamentMap.containsKey(k)) {
                    detail.setMedicamentName(medicamentMap.get(k).getName());
                    detail.setUnit(medicamentMap.get(k).getUnit());
                }
                v.forEach(i -> {
                    BaseSel sel = new BaseSel();
                    // An option is added for every link, so a supplier missing from the map still
                    // produces an entry with no id or name.
                    if (!supplierMap.isEmpty() && supplierMap.containsKey(i.getSupplierId())) {
                        sel.setId(i.getSupplierId().toString());
                        sel.setName(supplierMap.get(i.getSupplierId()).getName());
                    }
                    selList.add(sel);
                });
                detail.setSupplierSel(selList);
                list.add(detail);
            });
        }
        return list;
    }
}
