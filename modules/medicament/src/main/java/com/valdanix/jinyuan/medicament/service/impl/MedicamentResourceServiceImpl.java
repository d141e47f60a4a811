/*
 * Reads medicament holding records and turns them into display and export shapes by building query
 * conditions from request filters and running them through the inherited service methods. Each
 * method then fills in the medicament code, name, specification and unit, the supplier name and
 * the warehouse name for every row. These values come from lookup maps that are loaded once per
 * call. pageAll and queryDataList share a keyword step that first turns the keywords into matching
 * medicament ids. queryMedicamentList and querySupplierList group the enriched rows by medicament
 * or by supplier. detail looks up each related entity by id and also resolves the mining area
 * name.
 */
package com.valdanix.jinyuan.medicament.service.impl;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.collection.CollectionUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilityDTO;
import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.envcloud.framework.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.medicament.domain.Medicament;
import com.valdanix.jinyuan.medicament.domain.MedicamentDepository;
import com.valdanix.jinyuan.medicament.domain.MedicamentResource;
import com.valdanix.jinyuan.medicament.domain.Supplier;
import com.valdanix.jinyuan.medicament.dto.request.MedicamentResourceReq;
import com.valdanix.jinyuan.medicament.dto.response.MedicamentResourceDetail;
import com.valdanix.jinyuan.medicament.dto.response.MedicamentResourceExcelVO;
import com.valdanix.jinyuan.medicament.dto.response.MedicamentResourceList;
import com.valdanix.jinyuan.medicament.dto.response.MedicamentResourcePage;
import com.valdanix.jinyuan.medicament.dto.response.MedicamentResourceSupplierList;
import com.valdanix.jinyuan.medicament.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.medicament.exception.UnifiedException;
import com.valdanix.jinyuan.medicament.mapper.MedicamentResourceMapper;
import com.valdanix.jinyuan.medicament.service.MedicamentDepositoryService;
import com.valdanix.jinyuan.medicament.service.MedicamentResourceService;
import com.valdanix.jinyuan.medicament.service.MedicamentService;
import com.valdanix.jinyuan.medicament.service.MiningAreaService;
import com.valdanix.jinyuan.medicament.service.SupplierService;
import com.valdanix.jinyuan.medicament.support.Constants;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.compress.utils.Lists;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;

/**
 * <p>
 * 药品保有量表 服务实现类
 * </p>
 */
@Service
public class MedicamentResourceServiceImpl extends ServiceImpl<MedicamentResourceMapper, MedicamentResource> implements MedicamentResourceService {

    /**
     * Collaborators supply the lookups: medicamentService answers both the keyword search and the
     * full id-to-medicament map, while the other services provide supplier, warehouse and mining
     * area data.
     */
    @Resource
    private MedicamentService medicamentService;
    @Resource
    private SupplierService supplierService;
    @Resource
    private MedicamentDepositoryService medicamentDepositoryService;
    @Resource
    private  MiningAreaService miningAreaService;

    /**
     * Filled from the UMS_TENANT_ID property. In the code here it is read only by detail; the
     * tenantId parameters of the list methods shadow it.
     */
    @Value("${UMS_TENANT_ID}")
    private String tenantId;

    /**
     * Returns one page of enriched rows. The total is always set, but rows are set only when the
     * page has records, so an empty page comes back with rows left unset.
     */
    @Override
    public DataStoreDTO<MedicamentResourcePage> pageAll(Pageable pageable, MedicamentResourceReq req) {

        DataStoreDTO<MedicamentResourcePage> resultData = new DataStoreDTO();
        List<MedicamentResourcePage> dataList = new ArrayList<>();
        QueryWrapper<MedicamentResource> queryWrapper = new QueryWrapper<>();
        // Spring's Pageable counts pages from zero and the MyBatis-Plus Page counts from one, so a
        // request for page 0 with size 20 becomes Page(1, 20).
        Page<MedicamentResource> page = new Page<>(pageable.getPageNumber() + 1L, pageable.getPageSize());

        // A null filter adds no condition; the filters that are present are ANDed together on the
        // same wrapper.
        if (req.getWarehouseId() != null) {
            queryWrapper.lambda().eq(MedicamentResource::getWarehouseId, req.getWarehouseId());
        }
        if (req.getSupplierId() != null) {
            queryWrapper.lambda().eq(MedicamentResource::getSupplierId, req.getSupplierId());
        }

        // Keywords are matched as a LIKE against either the medicament code or its name, inside a
        // nested and, so the OR stays grouped as one condition.
        if (StringUtils.isNotEmpty(req.getKeywords())) {
            final List<Medicament> list = medicamentService.list(Wrappers.<Medicament>lambdaQuery()
                    .and(l -> l.like(Medicament::getCode, req.getKeywords()).or().like(Medicament::getName, req.getKeywords())));
            // When no medicament matches the keywords, the method returns a total of 0 without
            // querying the holding table, and rows stay unset.
            if (CollectionUtil.isEmpty(list)) {
                resultData.setTotal((long) Constants.ZERO.intValue());
                return resultData;
            }

            // Narrows the holdings to the medicaments found by the keyword search; it is ANDed
            // with the warehouse and supplier filters.
            queryWrapper.lambda().in(MedicamentResource::getMedicamentId, list.stream().map(e -> e.getId()).collect(Collectors.toList()));
        }
        // The mining area restriction is added whether or not other filters were given, so
        // getMiningAreaIds is what limits rows to the caller's areas.
        queryWrapper.lambda().in(MedicamentResource::getMiningAreaId, req.getMiningAreaIds());
        // Sorting by medicament id keeps the rows for one medicament next to each other within a
        // page and gives a stable order across pages.
        queryWrapper.lambda().orderByAsc(MedicamentResource::getMedicamentId);
        // page() runs the query and writes both the records and the total count into the same Page
        // object that is read next.
        page(page, queryWrapper);
        resultData.setTotal(page.getTotal());
        if (CollUtil.isNotEmpty(page.getRecords())) {
            // The three maps are fetched once per call instead of once per row; they are only
            // needed when there are records to enrich.
            final Map<Long, Medicament> medicamentMap = medicamentService.getMedical();
            final Map<Long, Supplier> supplierMap = supplierService.getSupplierMap();
            final Map<Long, MedicamentDepository> medicamentDepositoryMap = medicamentDepositoryService.warehouseMap();

            page.getRecords().forEach(i -> {
                MedicamentResourcePage dto = new MedicamentResourcePage();
                // Copies the properties whose names match from the entity. The lookup values below
                // then fill the display fields, and any id missing from a map leaves its fields as
                // copied.
                BeanUtils.copyProperties(i, dto);
                if (!medicamentMap.isEmpty() && medicamentMap.containsKey(i.getMedicamentId())) {
                    dto.setCode(medicamentMap.get(i.getMedicamentId()).getCode());
                    dto.setName(medicamentMap.get(i.getMedicamentId()).getName());
                    dto.setSpecification(medicamentMap.get(i.getMedicamentId()).getSpecification());
                    dto.setMedicamentUnit(medicamentMap.get(i.getMedicamentId()).getUnit());
                }
                if (!supplierMap.isEmpty() && supplierMap.containsKey(i.getSupplierId())) {
                    dto.setSupplierName(supplierMap.get(i.getSupplierId()).getName());
                }
                if (!medicamentDepositoryMap.isEmpty() && medicamentDepositoryMap.containsKey(i.getWarehouseId())) {
                    dto.setWarehouseName(medicamentDepositoryMap.get(i.getWarehouseId()).getName());
                }

                dataList.add(dto);
            });
            resultData.setRows(dataList);
        }
        return resultData;
    }

    /**
     * Loads one holding by id and throws UnifiedException with DATA_EMPTY if none exists. Each
     * related entity is fetched by its own id, so a missing medicament, supplier or warehouse just
     * leaves its fields unset.
     */
    @Override
    public MedicamentResourceDetail detail(Long id) {
        MedicamentResourceDetail result = new MedicamentResourceDetail();
        final MedicamentResource dto = this.getById(id);
        if (dto == null) {
            throw new UnifiedException(UnifiedExceptionEnum.DATA_EMPTY);
        }
        BeanUtils.copyProperties(dto, result);
        final Medicament medicament = medicamentService.getById(dto.getMedicamentId());
        if (medicament != null) {
            result.setName(medicament.getName());
            result.setCode(medicament.getCode());
            result.setSpecification(medicament.getSpecification());
            result.setMedicamentUnit(medicament.getUnit());
        }
        final Supplier supplier = supplierService.getById(dto.getSupplierId());
        if (supplier != null) {
            result.setSupplierName(supplier.getName());
        }
        final MedicamentDepository warehouse = medicamentDepositoryService.getById(dto.getWarehouseId());
        if (warehouse != null) {
            result.setWarehouseName(warehouse.getName());
        }
        // Mining area names come from a map keyed by String and built for the configured tenant;
        // the name is set only when the row's mining area id is found as a key.
        final Map<String, FacilityDTO> facilityMap = miningAreaService.getMiningAreaMap(tenantId);
        if (!facilityMap.isEmpty() && facilityMap.containsKey(dto.getMiningAreaId())) {
            result.setMiningAreaName(facilityMap.get(dto.getMiningAreaId()).getName());
        }
        return result;
    }

    /**
     * Returns holdings grouped by medicament, with no paging and no keyword search. It filters by
     * warehouse, supplier and a single mining area id, and each filter applies only when it is
     * non-null.
     */
    @Override
    public List<MedicamentResourceList> queryMedicamentList(MedicamentResourceReq req, String tenantId) {
        List<MedicamentResourceList> resourceList = new ArrayList<>();
        List<MedicamentResourcePage> dataList = new ArrayList<>();
        QueryWrapper<MedicamentResource> queryWrapper = new QueryWrapper<>();

        if (req.getWarehouseId() != null) {
            queryWrapper.lambda().eq(MedicamentResource::getWarehouseId, req.getWarehouseId());
        }
        if (req.getSupplierId() != null) {
            queryWrapper.lambda().eq(MedicamentResource::getSupplierId, req.getSupplierId());
        }
        if (req.getMiningAreaId() != null) {
            queryWrapper.lambda().eq(MedicamentResource::getMiningAreaId, req.getMiningAreaId());
        }
        // With every filter null the wrapper is empty and list returns all holdings.
        final List<MedicamentResource> list = this.list(queryWrapper);
        if (CollUtil.isNotEmpty(list)) {
            final Map<Long, Medicament> medicamentMap = medicamentService.getMedical();
            final Map<Long, Supplier> supplierMap = supplierService.getSupplierMap();
            final Map<Long, MedicamentDepository> medicamentDepositoryMap = medicamentDepositoryService.warehouseMap();

            list.forEach(i -> {
                MedicamentResourcePage dto = new MedicamentResourcePage();
                BeanUtils.copyProperties(i, dto);
                if (!medicamentMap.isEmpty() && medicamentMap.containsKey(i.getMedicamentId())) {
                    dto.setCode(medicamentMap.get(i.getMedicamentId()).getCode());
                    dto.setName(medicamentMap.get(i.getMedicamentId()).getName());
                    dto.setSpecification(medicamentMap.get(i.getMedicamentId()).getSpecification());
                    dto.setMedicamentUnit(medicamentMap.get(i.getMedicamentId()).getUnit());
                }
                if (!supplierMap.isEmpty() && supplierMap.containsKey(i.getSupplierId())) {
                    dto.setSupplierName(supplierMap.get(i.getSupplierId()).getName());
                }
                if (!medicamentDepositoryMap.isEmpty() && medicamentDepositoryMap.containsKey(i.getWarehouseId())) {
                    dto.setWarehouseName(medicamentDepositoryMap.get(i.getWarehouseId()).getName());
                }

                dataList.add(dto);
            });

            // Groups enriched rows by medicament id. For example, rows (medicament 7, supplier 1),
            // (7, 2) and (9, 1) give two groups: 7 with two rows and 9 with one.
            // Collectors.groupingBy throws if any row's medicament id is null.
            Map<Long,List<MedicamentResourcePage>> collect = dataList.stream().collect(Collectors.groupingBy(MedicamentResourcePage::getMedicamentId));
            // groupingBy returns a HashMap, so the order of the output groups follows hash order,
            // not medicament id.
            for (Long id : collect.keySet()) {
                // A group whose medicament id is absent from the map is dropped entirely, along
                // with its rows.
                if (medicamentMap.get(id) != null) {
                    MedicamentResourceList medicamentResourceList = new MedicamentResourceList();
                    medicamentResourceList.setMedicamentId(id);
                    medicamentResourceList.setCode(medicamentMap.get(id).getCode());
                    medicamentResourceList.setName(medicamentMap.get(id).getName());
                    medicamentResourceList.setSpecification(medicamentMap.get(id).getSpecification());
                    medicamentResourceList.setMeasureUnit(medicamentMap.get(id).getUnit());
                    List<MedicamentResourcePage> medicamentResourcePages = collect.get(id);
                    // The per-supplier rows of one medicament become its supplierList, still
                    // carrying the medicament fields copied onto each row.
                    medicamentResourceList.setSupplierList(medicamentResourcePages);
                    resourceList.add(medicamentResourceList);
                }
            }
        }

        return resourceList;
    }

    /**
     * Mirrors queryMedicamentList with the same filters but groups by supplier, so each supplier
     * lists the holdings it supplies.
     */
    @Override
    public List<MedicamentResourceSupplierList> querySupplierList(MedicamentResourceReq req, String tenantId) {
        List<MedicamentResourceSupplierList> resourceList = new ArrayList<>();
        List<MedicamentResourcePage> dataList = new ArrayList<>();
        QueryWrapper<MedicamentResource> queryWrapper = new QueryWrapper<>();

        if (req.getWarehouseId() != null) {
            queryWrapper.lambda().eq(MedicamentResource::getWarehouseId, req.getWarehouseId());
        }
        if (req.getSupplierId() != null) {
            queryWrapper.lambda().eq(MedicamentResource::getSupplierId, req.getSupplierId());
        }
        if (req.getMiningAreaId() != null) {
            queryWrapper.lambda().eq(MedicamentResource::getMiningAreaId, req.getMiningAreaId());
        }
        final List<MedicamentResource> list = this.list(queryWrapper);
        if (CollUtil.isNotEmpty(list)) {
            final Map<Long, Medicament> medicamentMap = medicamentService.getMedical();
            final Map<Long, Supplier> supplierMap = supplierService.getSupplierMap();
            final Map<Long, MedicamentDepository> medicamentDepositoryMap = medicamentDepositoryService.warehouseMap();

            list.forEach(i -> {
                MedicamentResourcePage dto = new MedicamentResourcePage();
                BeanUtils.copyProperties(i, dto);
                if (!medicamentMap.isEmpty() && medicamentMap.containsKey(i.getMedicamentId())) {
                    dto.setCode(medicamentMap.get(i.getMedicamentId()).getCode());
                    dto.setName(medicamentMap.get(i.getMedicamentId()).getName());
                    dto.setSpecification(medicamentMap.get(i.getMedicamentId()).getSpecification());
                    dto.setMedicamentUnit(medicamentMap.get(i.getMedicamentId()).getUnit());
                }
                if (!supplierMap.isEmpty() && supplierMap.containsKey(i.getSupplierId())) {
                    dto.setSupplierName(supplierMap.get(i.getSupplierId()).getName());
                }
                if (!medicamentDepositoryMap.isEmpty() && medicamentDepositoryMap.containsKey(i.getWarehouseId())) {
                    dto.setWarehouseName(medicamentDepositoryMap.get(i.getWarehouseId()).getName());
                }

                dataList.add(dto);
            });

            // Groups by supplier id. For example, rows (medicament 7, supplier 1), (9, 1) and (7,
            // 2) give supplier 1 two rows and supplier 2 one row. A null supplier id makes
            // groupingBy throw.
            Map<Long,List<MedicamentResourcePage>> collect = dataList.stream().collect(Collectors.groupingBy(MedicamentResourcePage::getSupplierId));
            for (Long id : collect.keySet()) {
                // Suppliers that are missing from the supplier map are left out, along with all of
                // their rows.
                if (supplierMap.get(id) != null) {
                    MedicamentResourceSupplierList medicamentResourceList = new MedicamentResourceSupplierList();
                    medicamentResourceList.setSupplierId(id);
                    medicamentResourceList.setSupplierName(supplierMap.get(id).getName());
                    List<MedicamentResourcePage> medicamentResourcePages = collect.get(id);
                    medicamentResourceList.setMedicamentList(medicamentResourcePages);
                    resourceList.add(medicamentResourceList);
                }
            }
        }

        return resourceList;
    }

    /**
     * Builds the rows for Excel export. It uses the same warehouse, supplier, keyword and mining
     * area filters as pageAll, adds an optional id list, and skips paging so every matching row is
     * returned.
     */
    @Override
    public List<MedicamentResourceExcelVO> queryDataList(MedicamentResourceReq req, List<Long> ids, UserStaffDetailDTO userInfo) {
        List<MedicamentResourceExcelVO> resultData = Lists.newArrayList();
        QueryWrapper<MedicamentResource> queryWrapper = new QueryWrapper<>();

        if (req.getWarehouseId() != null) {
            queryWrapper.lambda().eq(MedicamentResource::getWarehouseId, req.getWarehouseId());
        }
        if (req.getSupplierId() != null) {
            queryWrapper.lambda().eq(MedicamentResource::getSupplierId, req.getSupplierId());
        }

        if (StringUtils.isNotEmpty(req.getKeywords())) {
            final List<Medicament> list = medicamentService.list(Wrappers.<Medicament>lambdaQuery()
                    .and(l -> l.like(Medicament::getCode, req.getKeywords()).or().like(Medicament::getName, req.getKeywords())));
            if (CollectionUtil.isEmpty(list)) {
                // No medicament matches the keywords, so an empty list is returned without
                // querying the holding table.
                return resultData;
            }

            queryWrapper.lambda().in(MedicamentResource::getMedicamentId, list.stream().map(e -> e.getId()).collect(Collectors.toList()));
        }
        // A null or empty ids list adds no id condition, so the export covers all rows that match
        // the other filters; otherwise only the listed ids that also pass those filters are
        // exported.
        if (CollUtil.isNotEmpty(ids)) {
            queryWrapper.lambda().in(MedicamentResource::getId, ids);
        }
        queryWrapper.lambda().in(MedicamentResource::getMiningAreaId, req.getMiningAreaIds());
        queryWrapper.lambda().orderByAsc(MedicamentResource::getMedicamentId);
        // Same ordering by medicament id as pageAll, so exported rows keep the medicament order
        // that the paged view shows.
        final List<MedicamentResource> medicamentResources = this.list(queryWrapper);
        if (CollUtil.isNotEmpty(medicamentResources)) {
            final Map<Long, Medicament> medicamentMap = medicamentService.getMedical();
            final Map<Long, Supplier> supplierMap = supplierService.getSupplierMap();
            final Map<Long, MedicamentDepository> medicamentDepositoryMap = medicamentDepositoryService.warehouseMap();

            medicamentResources.forEach(i -> {
                // Each holding becomes one export row. It gets the same copy-then-lookup
                // enrichment as the paged view but uses the Excel view type.
                MedicamentResourceExcelVO dto = new MedicamentResourceExcelVO();
                BeanUtils.copyProperties(i, dto);
                if (!medicamentMap.isEmpty() && medicamentMap.containsKey(i.getMedicamentId())) {
                    dto.setCode(medicamentMap.get(i.getMedicamentId()).getCode());
                    dto.setName(medicamentMap.get(i.getMedicamentId()).getName());
                    dto.setSpecification(medicamentMap.get(i.getMedicamentId()).getSpecification());
                    dto.setMedicamentUnit(medicamentMap.get(i.getMedicamentId()).getUnit());
                }
                if (!supplierMap.isEmpty() && supplierMap.containsKey(i.getSupplierId())) {
                    dto.setSupplierName(supplierMap.get(i.getSupplierId()).getName());
                }
                if (!medicamentDepositoryMap.isEmpty() && medicamentDepositoryMap.containsKey(i.getWarehouseId())) {
                    dto.setWarehouseName(medicamentDepositoryMap.get(i.getWarehouseId()).getName());
                }

                resultData.add(dto);
            });
        }
        return resultData;
    }
}
