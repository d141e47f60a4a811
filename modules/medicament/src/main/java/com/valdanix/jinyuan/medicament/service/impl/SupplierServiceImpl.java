/*
 * Manages supplier records and the link rows that tie each supplier to the medicaments it
 * provides. The writes (save, update and delete) run in transactions. Save and update check that
 * the supplier name is unique, write the supplier through the inherited base mapper, and then
 * rewrite its link rows. Delete first refuses any ids still used by resource, purchase or in-store
 * rows. The reads (detail and page) load suppliers, fetch their link rows and linked medicaments
 * in bulk, index them by id in hash maps, and join them in memory into response objects.
 */
package com.valdanix.jinyuan.medicament.service.impl;

import cn.hutool.core.collection.CollectionUtil;

import com.baomidou.mybatisplus.core.conditions.Wrapper;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.core.toolkit.support.SFunction;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.envcloud.framework.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.medicament.domain.Medicament;
import com.valdanix.jinyuan.medicament.domain.MedicamentInStoreDetail;
import com.valdanix.jinyuan.medicament.domain.MedicamentResource;
import com.valdanix.jinyuan.medicament.domain.PurchaseMedicamentDetail;
import com.valdanix.jinyuan.medicament.domain.Supplier;
import com.valdanix.jinyuan.medicament.domain.SupplierMedicament;
import com.valdanix.jinyuan.medicament.dto.request.SupplierPageReq;
import com.valdanix.jinyuan.medicament.dto.request.SupplierSaveReq;
import com.valdanix.jinyuan.medicament.dto.response.SupplierDetailRes;
import com.valdanix.jinyuan.medicament.dto.response.SupplierMedicamentRes;
import com.valdanix.jinyuan.medicament.dto.response.SupplierPageRes;
import com.valdanix.jinyuan.medicament.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.medicament.exception.UnifiedException;
import com.valdanix.jinyuan.medicament.mapper.MedicamentInStoreDetailMapper;
import com.valdanix.jinyuan.medicament.mapper.MedicamentMapper;
import com.valdanix.jinyuan.medicament.mapper.MedicamentResourceMapper;
import com.valdanix.jinyuan.medicament.mapper.PurchaseMedicamentDetailMapper;
import com.valdanix.jinyuan.medicament.mapper.SupplierMapper;
import com.valdanix.jinyuan.medicament.mapper.SupplierMedicamentMapper;
import com.valdanix.jinyuan.medicament.service.SupplierService;

import jakarta.annotation.Resource;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.springframework.beans.BeanUtils;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.StringUtils;

/**
 * Extends the MyBatis-Plus ServiceImpl, so baseMapper, list() and page() all act on the supplier
 * table through SupplierMapper.
 */
@Service
public class SupplierServiceImpl extends ServiceImpl<SupplierMapper, Supplier> implements SupplierService {

    /**
     * Link table between suppliers and medicaments. Save and update write to it, delete clears it,
     * and detail and page read it to build the medicament lists.
     */
    @Resource
    private SupplierMedicamentMapper supplierMedicamentMapper;

    @Resource
    private MedicamentMapper medicamentMapper;

    /**
     * This mapper and the two below it are read only by delete, to block removing a supplier that
     * is still referenced elsewhere.
     */
    @Resource
    private MedicamentResourceMapper medicamentResourceMapper;

    @Resource
    private PurchaseMedicamentDetailMapper purchaseMedicamentDetailMapper;

    @Resource
    private MedicamentInStoreDetailMapper medicamentInStoreDetailMapper;

    @Override
    @Transactional
    public Boolean save(SupplierSaveReq req, String userId) {
        // 名称验重
        LambdaQueryWrapper<Supplier> queryWrapper = Wrappers.lambdaQuery();
        // When the request carries an id, that row is excluded from the check so a supplier can
        // keep its own name. For example, saving id 7 named A fails only if some other row is
        // named A.
        queryWrapper.eq(Supplier::getName, req.getName());
        if (Objects.nonNull(req.getId())) {
            queryWrapper.ne(Supplier::getId, req.getId());
        }
        List<Supplier> consumables = baseMapper.selectList(queryWrapper);
        if (CollectionUtil.isNotEmpty(consumables)) {
            throw new UnifiedException("名称已存在");
        }

        // 添加供应商
        Supplier supplier = new Supplier();
        BeanUtils.copyProperties(req, supplier);
        supplier.setCreatorId(userId);
        // Insert writes the generated key back onto supplier, and the link rows below read it
        // through supplier.getId(). The returned Boolean reflects only this insert, not the link
        // inserts.
        int insert = baseMapper.insert(supplier);

        // 供应商药品关联
        for (Long medicamentId : req.getMedicamentIds()) {
            SupplierMedicament supplierMedicament = new SupplierMedicament();
            supplierMedicament.setSupplierId(supplier.getId());
            supplierMedicament.setMedicamentId(medicamentId);
            supplierMedicamentMapper.insert(supplierMedicament);
        }

        return insert > 0;
    }

    @Override
    @Transactional
    public Boolean update(SupplierSaveReq req, String userId) {
        // The existing row is loaded first, so a missing id fails before any write.
        Supplier supplier = baseMapper.selectById(req.getId());
        if (supplier == null) {
            throw new UnifiedException(UnifiedExceptionEnum.MEDICAMENT_EMPTY);
        }

        // 名称验重
        LambdaQueryWrapper<Supplier> queryWrapper = Wrappers.lambdaQuery();
        queryWrapper.eq(Supplier::getName, req.getName());
        if (Objects.nonNull(req.getId())) {
            queryWrapper.ne(Supplier::getId, req.getId());
        }
        List<Supplier> consumables = baseMapper.selectList(queryWrapper);
        if (CollectionUtil.isNotEmpty(consumables)) {
            throw new UnifiedException("名称已存在");
        }

        // 更新供应商
        BeanUtils.copyProperties(req, supplier);
        supplier.setUpdateUserId(userId);
        int insert = baseMapper.updateById(supplier);

        // 清除供应商关联药品
        supplierMedicamentMapper.delete(new LambdaUpdateWrapper<SupplierMedicament>().in(SupplierMedicament::getSupplierId, req.getId()));

        // 供应商药品关联
        for (Long medicamentId : req.getMedicamentIds()) {
            SupplierMedicament supplierMedicament = new SupplierMedicament();
            supplierMedicament.setSupplierId(supplier.getId());
            supplierMedicament.setMedicamentId(medicamentId);
            supplierMedicamentMapper.insert(supplierMedicament);
        }

        return insert > 0;
    }

    @Override
    @Transactional
    public Boolean delete(Set<Long> ids) {
        // 资源库致配置的供应商无法删除
        List<MedicamentResource> medicamentResources = medicamentResourceMapper.selectList(new LambdaQueryWrapper<MedicamentResource>().in(MedicamentResource::getSupplierId, ids));
        // A resource row pointing at any of the given ids aborts the whole batch, so no id is
        // deleted.
        if (CollectionUtil.isNotEmpty(medicamentResources)) {
            throw new UnifiedException("资源库存在关联供应商，无法删除");
        }

        // 采购药品致使用的供应商无法删除
        List<PurchaseMedicamentDetail> purchaseMedicamentDetails = purchaseMedicamentDetailMapper.selectList(new LambdaQueryWrapper<PurchaseMedicamentDetail>().in(PurchaseMedicamentDetail::getSupplierId, ids));
        if (CollectionUtil.isNotEmpty(purchaseMedicamentDetails)) {
            throw new UnifiedException("采购单存在关联供应商，无法删除");
        }

        // 入库药品致使用的供应商无法删除
        List<MedicamentInStoreDetail> medicamentInStoreDetails = medicamentInStoreDetailMapper.selectList(new LambdaQueryWrapper<MedicamentInStoreDetail>().in(MedicamentInStoreDetail::getSupplierId, ids));
        if (CollectionUtil.isNotEmpty(medicamentInStoreDetails)) {
            throw new UnifiedException("入库单存在关联供应商，无法删除");
        }

        // The three reference checks above must all pass before this delete runs. Link rows are
        // cleared only after the suppliers themselves are removed.
        int i = baseMapper.deleteBatchIds(ids);
        // 删除供应商关联药品
        supplierMedicamentMapper.delete(new LambdaUpdateWrapper<SupplierMedicament>().in(SupplierMedicament::getSupplierId, ids));

        // Returns true only if every id matched a row. For example, with ids {1,2,3} where 3 is
        // already gone, i is 2 and the result is false, even though 1 and 2 were deleted.
        return ids.size() == i;
    }

    @Override
    public SupplierDetailRes detail(Long id, String tenantId) {
        SupplierDetailRes res = new SupplierDetailRes();
        Supplier supplier = baseMapper.selectById(id);
        if (supplier == null) {
            throw new UnifiedException(UnifiedExceptionEnum.MEDICAMENT_EMPTY);
        }
        BeanUtils.copyProperties(supplier, res);

        // The link rows drive the list. All linked medicaments are fetched in one IN query,
        // indexed by id, and then looked up once per link.
        Map<Long, Medicament> medicamentMap = new HashMap<>(16);
        List<SupplierMedicament> supplierMedicaments = supplierMedicamentMapper.selectList(new LambdaQueryWrapper<SupplierMedicament>()
                .eq(SupplierMedicament::getSupplierId, res.getId()));
        if (CollectionUtil.isNotEmpty(supplierMedicaments)) {
            List<Long> medicamentIds = supplierMedicaments.stream().map(SupplierMedicament::getMedicamentId).collect(Collectors.toList());
            List<Medicament> medicaments = medicamentMapper.selectList(new LambdaQueryWrapper<Medicament>()
                    .in(Medicament::getId, medicamentIds));
            if (CollectionUtil.isNotEmpty(medicaments)) {
                medicamentMap.putAll(medicaments.stream().collect(Collectors.toMap(Medicament::getId, Function.identity())));
            }

            List<SupplierMedicamentRes> medicamentList = new ArrayList<>();
            // The list is attached only when links exist, so a supplier without links leaves
            // medicamentList unset.
            res.setMedicamentList(medicamentList);
            for (SupplierMedicament supplierMedicament : supplierMedicaments) {
                Medicament medicament = medicamentMap.get(supplierMedicament.getMedicamentId());
                // Links pointing at a medicament id that has no row are skipped.
                if (medicament != null) {
                    SupplierMedicamentRes medicamentRes = new SupplierMedicamentRes();
                    BeanUtils.copyProperties(medicament, medicamentRes);
                    // Copying the medicament fills id with the medicament id, so the ids are
                    // reassigned here: medicamentId takes the medicament id and id is overwritten
                    // with the link row id.
                    medicamentRes.setMedicamentId(medicament.getId());
                    medicamentRes.setSupplierId(supplierMedicament.getSupplierId());
                    medicamentRes.setId(supplierMedicament.getId());
                    medicamentList.add(medicamentRes);
                }
            }
        }

        return res;
    }

    @Override
    public Map<Long, Supplier> getSupplierMap() {

        // Every supplier is loaded, so the map grows with the table. Keys are the supplier primary
        // keys.
        Map<Long, Supplier> supplierMap = new HashMap<>(16);
        List<Supplier> suppliers = this.list();
        if (CollectionUtil.isNotEmpty(suppliers)) {
            supplierMap.putAll(suppliers.stream().collect(Collectors.toMap(Supplier::getId, Function.identity())));
        }
        return supplierMap;
    }

    @Override
    public DataStoreDTO<SupplierPageRes> page(Pageable pageable, SupplierPageReq req, String tenantId) {
        DataStoreDTO<SupplierPageRes> resultData = new DataStoreDTO<>();
        List<SupplierPageRes> dataList = new ArrayList<>();
        // Spring's Pageable counts pages from 0 and the MyBatis-Plus Page counts from 1, hence the
        // +1. For example, pageNumber 0 with size 10 requests rows 1 to 10.
        Page<Supplier> page = new Page<>(pageable.getPageNumber() + 1, pageable.getPageSize());
        // 药品名称搜索
        List<Long> supplierIds = new ArrayList<>();
        // A medicament-name filter is resolved to supplier ids first: medicaments whose names
        // contain the text, then their link rows, then the suppliers on those links.
        if (StringUtils.hasText(req.getMedicamentName())) {
            List<Medicament> medicaments = medicamentMapper.selectList(new LambdaQueryWrapper<Medicament>().like(Medicament::getName, req.getMedicamentName()));
            if (CollectionUtil.isNotEmpty(medicaments)) {
                List<Long> medicamentIds = medicaments.stream().map(Medicament::getId).collect(Collectors.toList());
                List<SupplierMedicament> supplierMedicaments = supplierMedicamentMapper.selectList(new LambdaQueryWrapper<SupplierMedicament>().in(SupplierMedicament::getMedicamentId, medicamentIds));
                if (CollectionUtil.isNotEmpty(supplierMedicaments)) {
                    // The list may hold the same supplier id more than once when that supplier has
                    // several matching medicaments. The IN condition below treats repeats as one.
                    supplierIds = supplierMedicaments.stream().map(SupplierMedicament::getSupplierId).collect(Collectors.toList());
                } else {
                    // With no matching links no supplier can qualify, so the method returns early
                    // without setting rows or total.
                    return resultData;
                }
            } else {
                return resultData;
            }
        }

        QueryWrapper<Supplier> queryWrapper = new QueryWrapper<>();
        // Each condition applies only when its flag is true, so blank text and null dates add
        // nothing. The id filter applies only when the medicament search produced ids. Both date
        // bounds are inclusive, and results are ordered newest first.
        queryWrapper.lambda()
                .like(StringUtils.hasText(req.getName()), Supplier::getName, req.getName())
                .like(StringUtils.hasText(req.getPrincipal()), Supplier::getPrincipal, req.getPrincipal())
                .ge(req.getStartCreateTime() != null, Supplier::getCreateTime, req.getStartCreateTime())
                .in(CollectionUtil.isNotEmpty(supplierIds), Supplier::getId, supplierIds)
                .le(req.getEndCreateTime() != null, Supplier::getCreateTime, req.getEndCreateTime())
                .orderByDesc(Supplier::getCreateTime);
        // Runs the paged query into page, whose records and total feed the result below.
        page(page, queryWrapper);

        if (CollectionUtil.isNotEmpty(page.getRecords())) {
            Map<Long, List<SupplierMedicament>> supplierMedicamentMap = new HashMap<>(16);
            Map<Long, Medicament> medicamentMap = new HashMap<>(16);
            List<Long> ids = page.getRecords().stream().map(Supplier::getId).collect(Collectors.toList());
            List<SupplierMedicament> supplierMedicaments = supplierMedicamentMapper.selectList(new LambdaQueryWrapper<SupplierMedicament>()
                    .in(SupplierMedicament::getSupplierId, ids));
            if (CollectionUtil.isNotEmpty(supplierMedicaments)) {
                // groupingBy gathers each supplier's links into a list, so a supplier with several
                // medicaments keeps all of them.
                supplierMedicamentMap.putAll(supplierMedicaments.stream().collect(Collectors.groupingBy(SupplierMedicament::getSupplierId)));

                // Medicament ids may repeat across suppliers, but the IN query returns each
                // matching medicament row once, and those rows are then keyed by id.
                List<Long> medicamentIds = supplierMedicaments.stream().map(SupplierMedicament::getMedicamentId).collect(Collectors.toList());
                List<Medicament> medicaments = medicamentMapper.selectList(new LambdaQueryWrapper<Medicament>()
                        .in(Medicament::getId, medicamentIds));
                if (CollectionUtil.isNotEmpty(medicaments)) {
                    medicamentMap.putAll(medicaments.stream().collect(Collectors.toMap(Medicament::getId, Function.identity())));
                }
            }

            // Performs the same join as detail for each supplier on the page. Records keep their
            // newest-first order in dataList.
            page.getRecords().forEach(i -> {
                SupplierPageRes res = new SupplierPageRes();
                BeanUtils.copyProperties(i, res);

                List<SupplierMedicament> supplierMedicamentList = supplierMedicamentMap.get(res.getId());
                if (CollectionUtil.isNotEmpty(supplierMedicamentList)) {
                    List<SupplierMedicamentRes> medicamentList = new ArrayList<>();
                    res.setMedicamentList(medicamentList);
                    for (SupplierMedicament supplierMedicament : supplierMedicamentList) {
                        Medicament medicament = medicamentMap.get(supplierMedicament.getMedicamentId());
                        if (medicament != null) {
                            SupplierMedicamentRes medicamentRes = new SupplierMedicamentRes();
                            BeanUtils.copyProperties(medicament, medicamentRes);
                            medicamentRes.setMedicamentId(medicament.getId());
                            medicamentRes.setSupplierId(supplierMedicament.getSupplierId());
                            medicamentRes.setId(supplierMedicament.getId());
                            medicamentList.add(medicamentRes);
                        }
                    }
                }
                dataList.add(res);
            });
        }

        resultData.setRows(dataList);
        // The total comes from the paged query, not from dataList, so it counts matches across all
        // pages.
        resultData.setTotal(page.getTotal());

        return resultData;
    }

    @Override
    public List<SupplierPageRes> list(String userId) {

        // Returns every supplier newest first, with no paging and no medicament lists, unlike
        // page.
        List<SupplierPageRes> dataList = new ArrayList<>();
        QueryWrapper<Supplier> queryWrapper = new QueryWrapper<>();
        queryWrapper.lambda()
                .orderByDesc(Supplier::getCreateTime);
        // Calls the inherited ServiceImpl list with the ordering wrapper, not this method's String
        // overload.
        List<Supplier> list = list(queryWrapper);
        if (CollectionUtil.isNotEmpty(list)) {
            list.forEach(i -> {
                SupplierPageRes res = new SupplierPageRes();
                BeanUtils.copyProperties(i, res);
                dataList.add(res);
            });
        }

        return dataList;
    }

}
