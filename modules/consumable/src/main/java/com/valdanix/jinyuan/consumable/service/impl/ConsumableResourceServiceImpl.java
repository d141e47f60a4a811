/*
 * Reads stock rows for consumables and turns them into response objects: a paged list, a
 * single-row detail, a per-warehouse list and export rows. Name and type filters are first
 * resolved into a set of consumable ids through the consumable service. Those ids then restrict
 * the stock query together with warehouse and mining-area conditions. After querying, each row is
 * filled in memory from lookup maps supplied by the consumable, warehouse and type services, so a
 * row whose key is missing from a map just keeps that field unset. pageAll and queryDataList share
 * the same filter and fill steps; one pages, the other returns every match, optionally limited to
 * chosen ids.
 */
package com.valdanix.jinyuan.consumable.service.impl;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.collection.CollectionUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilityDTO;
import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.envcloud.framework.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.consumable.domain.Consumable;
import com.valdanix.jinyuan.consumable.domain.ConsumableDepository;
import com.valdanix.jinyuan.consumable.domain.ConsumableResource;
import com.valdanix.jinyuan.consumable.domain.ConsumableType;
import com.valdanix.jinyuan.consumable.dto.request.ConsumableResourceReq;
import com.valdanix.jinyuan.consumable.dto.response.ConsumableResourceDetail;
import com.valdanix.jinyuan.consumable.dto.response.ConsumableResourceExcelVO;
import com.valdanix.jinyuan.consumable.dto.response.ConsumableResourceList;
import com.valdanix.jinyuan.consumable.dto.response.ConsumableResourcePage;
import com.valdanix.jinyuan.consumable.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.consumable.exception.UnifiedException;
import com.valdanix.jinyuan.consumable.manager.FileHelper;
import com.valdanix.jinyuan.consumable.mapper.ConsumableResourceMapper;
import com.valdanix.jinyuan.consumable.service.ConsumableDepositoryService;
import com.valdanix.jinyuan.consumable.service.ConsumableResourceService;
import com.valdanix.jinyuan.consumable.service.ConsumableService;
import com.valdanix.jinyuan.consumable.service.ConsumableTypeService;
import com.valdanix.jinyuan.consumable.service.MiningAreaService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.compress.utils.Lists;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;

/**
 * <p>
 * 服务实现类
 * </p>
 */
@Service
public class ConsumableResourceServiceImpl extends ServiceImpl<ConsumableResourceMapper, ConsumableResource> implements ConsumableResourceService {

    /**
     * Used in two ways: to pre-filter consumables by name or type, and to supply the
     * id-to-consumable map used to fill code, name, specification and unit.
     */
    @Resource
    private ConsumableService consumableService;
    /**
     * Supplies the id-to-warehouse map for list rows and looks up one warehouse by id for the
     * detail view.
     */
    @Resource
    private ConsumableDepositoryService consumableDepositoryService;
    /**
     * Supplies the id-to-type map used to build the joined large-medium-small type name.
     */
    @Resource
    private ConsumableTypeService consumableTypeService;
    /**
     * Turns the comma-separated picture and file fields of a consumable into file objects for the
     * detail view.
     */
    @Resource
    private FileHelper fileHelper;
    /**
     * Supplies the mining-area map used only by detail to resolve the area name.
     */
    @Resource
    private MiningAreaService miningAreaService;


    /**
     * Builds one page of stock rows. It adds the conditions in order (warehouse, consumable ids
     * from name/type, mining areas), runs the paged query, then fills each record from lookup
     * maps. The total comes from the paged query. Rows are set only when the page has records.
     */
    @Override
    public DataStoreDTO<ConsumableResourcePage> pageAll(Pageable pageable, ConsumableResourceReq req) {
        // 总返回结果
        DataStoreDTO<ConsumableResourcePage> resultData = new DataStoreDTO<>();
        // 数据
        List<ConsumableResourcePage> dataList = new ArrayList<>();
        QueryWrapper<ConsumableResource> queryWrapper = new QueryWrapper<>();
        // Spring's Pageable counts pages from zero, while MyBatis-Plus Page counts from one. For
        // example, page 0 with size 20 becomes Page(1, 20).
        Page<ConsumableResource> page = new Page(pageable.getPageNumber() + 1, pageable.getPageSize());
        if (req.getWarehouseId() != null) {
            queryWrapper.lambda().eq(ConsumableResource::getWarehouseId, req.getWarehouseId());
        }
        //判断物资类型, 名称条件，并在物资中查出物资id集合，然后在库存信息里查
        boolean isFlag = false;
        QueryWrapper<Consumable> wrapper = new QueryWrapper<>();
        // Three mutually exclusive cases: name only uses a LIKE on the name; type only matches the
        // type id at any of the three levels; both combine the LIKE and the level match with AND.
        if(StringUtils.isNotEmpty(req.getName()) && req.getType() == null){
            wrapper.lambda().like(Consumable::getName,req.getName());
            isFlag = true;
        } else if (StringUtils.isEmpty(req.getName()) && req.getType() != null){
            // The nested and(...) wraps the three ORs in brackets. Without it, they would combine
            // loosely with other conditions. A type id matches when it equals the large, medium or
            // small type of a consumable.
            wrapper.lambda().and(l->l.eq(Consumable::getLargeTypeId, req.getType()).or().eq(Consumable::getMediumTypeId, req.getType()).or().eq(Consumable::getSmallTypeId, req.getType()));
            isFlag = true;
        } else if (StringUtils.isNotEmpty(req.getName()) && req.getType() != null){
            wrapper.lambda().like(Consumable::getName,req.getName());
            wrapper.lambda().and(l->l.eq(Consumable::getLargeTypeId, req.getType()).or().eq(Consumable::getMediumTypeId, req.getType()).or().eq(Consumable::getSmallTypeId, req.getType()));
            isFlag = true;
        }
        if(isFlag){
            List<Consumable> consumables = consumableService.list(wrapper);
            // If no consumable matches the name/type filter, no stock row can match either. The
            // method returns at once, with no total or rows set.
            if(CollectionUtil.isEmpty(consumables)){
                return resultData;
            } else{
                Set<Long> consumableIds = consumables.stream().map(Consumable::getId).collect(Collectors.toSet());
                // Limits stock rows to the consumables that passed the name/type filter. A set is
                // used, so repeated ids appear only once in the IN list.
                queryWrapper.lambda().in(ConsumableResource::getConsumableId, consumableIds);
            }
        }
        // The mining-area restriction is added on every call, whether or not other filters were
        // given.
        queryWrapper.lambda().in(ConsumableResource::getMiningAreaId, req.getMiningAreaIds());
        // Sorting by consumable id keeps stock rows of the same consumable next to each other and
        // makes page order stable across requests.
        queryWrapper.lambda().orderByAsc(ConsumableResource::getConsumableId);
        // The paged query writes both the records and the total count into the same Page object
        // read below.
        this.page(page, queryWrapper);
        resultData.setTotal(page.getTotal());
        // Each lookup map is fetched once per page rather than once per row. Every record then
        // resolves its consumable, warehouse and types by key in memory.
        if (CollUtil.isNotEmpty(page.getRecords())) {
            // 物品信息
            Map<Long, Consumable> consumableMap = consumableService.getConsumable();
            // 仓库
            Map<Long, ConsumableDepository> consumableDepositoryMap = consumableDepositoryService.warehouseMap();
            // 物资类型
            Map<Long, ConsumableType> consumableTypeMap = consumableTypeService.getConsumableType();
            // 物资类型
            Map<Long, ConsumableType> consumableTypes = consumableTypeService.getConsumableType();
            // BeanUtils copies the stock fields that share names with the response type.
            // Consumable and warehouse fields are then filled from the maps.
            page.getRecords().forEach(i -> {
                ConsumableResourcePage dto = new ConsumableResourcePage();
                BeanUtils.copyProperties(i, dto);
                // A stock row whose consumable is missing from the map keeps only its copied stock
                // fields. Code, name, specification, unit and type name stay unset.
                if (!consumableMap.isEmpty() && consumableMap.containsKey(i.getConsumableId())) {
                    dto.setCode(consumableMap.get(i.getConsumableId()).getCode());
                    dto.setName(consumableMap.get(i.getConsumableId()).getName());
                    dto.setSpecification(consumableMap.get(i.getConsumableId()).getSpecification());
                    dto.setMeasureUnit(consumableMap.get(i.getConsumableId()).getUnit());
                    // 物资类型
                    List<String> names = new ArrayList<>();
                    // Each level is added only when its id is set and found in the type map.
                    // Levels are joined with "-" in large, medium, small order. For example, large
                    // "A" with no medium and small "C" gives "A-C".
                    if (consumableMap.get(i.getConsumableId()).getLargeTypeId() != null && !consumableTypes.isEmpty() && consumableTypeMap.containsKey(consumableMap.get(i.getConsumableId()).getLargeTypeId())) {
                        names.add(consumableTypeMap.get(consumableMap.get(i.getConsumableId()).getLargeTypeId()).getName());
                    }
                    if (consumableMap.get(i.getConsumableId()).getMediumTypeId() != null && !consumableTypes.isEmpty() && consumableTypeMap.containsKey(consumableMap.get(i.getConsumableId()).getMediumTypeId())) {
                        names.add(consumableTypeMap.get(consumableMap.get(i.getConsumableId()).getMediumTypeId()).getName());
                    }
                    if (consumableMap.get(i.getConsumableId()).getSmallTypeId() != null && !consumableTypes.isEmpty() && consumableTypeMap.containsKey(consumableMap.get(i.getConsumableId()).getSmallTypeId())) {
                        names.add(consumableTypeMap.get(consumableMap.get(i.getConsumableId()).getSmallTypeId()).getName());
                    }
                    // If no level resolves, the type name is left unset rather than set to an
                    // empty string.
                    if (CollectionUtil.isNotEmpty(names)) {
                        dto.setTypeName(String.join("-", names));
                    }
                }
                // The warehouse name is filled only when the row's warehouse id is found in the
                // warehouse map.
                if (!consumableDepositoryMap.isEmpty() && consumableDepositoryMap.containsKey(i.getWarehouseId())) {
                    dto.setWarehouseName(consumableDepositoryMap.get(i.getWarehouseId()).getName());
                }
                dataList.add(dto);
            });
            resultData.setRows(dataList);
        }
        return resultData;
    }

    /**
     * Loads one stock row by id and fills it with its consumable's details, its files, its type
     * names, its mining-area name and its warehouse name. Each lookup is done by a separate call
     * instead of the bulk maps used by the list methods.
     */
    @Override
    public ConsumableResourceDetail detail(Long id) {
        ConsumableResourceDetail result = new ConsumableResourceDetail();
        ConsumableResource dto = this.getById(id);
        // A missing stock row throws DATA_EMPTY, so nothing below runs with a null row.
        if (dto == null) {
            throw new UnifiedException(UnifiedExceptionEnum.DATA_EMPTY);
        } else {
            BeanUtils.copyProperties(dto, result);
        }
        // If the consumable is missing, all consumable-derived fields are skipped. Mining area and
        // warehouse are still resolved.
        Consumable consumable = consumableService.getById(dto.getConsumableId());
        if (consumable != null) {
            result.setName(consumable.getName());
            result.setCode(consumable.getCode());
            result.setSpecification(consumable.getSpecification());
            result.setMeasureUnit(consumable.getUnit());
            // 物资图片
            if (StringUtils.isNotEmpty(consumable.getPics())) {
                // The pictures field holds comma-separated references, which are split into a list
                // and passed to the file helper. An empty or null field is skipped by the
                // isNotEmpty check.
                result.setPics(fileHelper.getFiles(Arrays.asList(consumable.getPics().split(","))));
            }
            // 物资文件
            if (StringUtils.isNotEmpty(consumable.getFiles())) {
                result.setFiles(fileHelper.getFiles(Arrays.asList(consumable.getFiles().split(","))));
            }

            // 物资类型
            Map<Long, ConsumableType> consumableTypeMap = consumableTypeService.getConsumableType();
            // Uses the same large-medium-small "-" join as the list methods. An empty type map
            // leaves the type name unset.
            if (!consumableTypeMap.isEmpty()) {
                List<String> names = new ArrayList<>();
                if (consumable.getLargeTypeId() != null && consumableTypeMap.containsKey(consumable.getLargeTypeId())) {
                    names.add(consumableTypeMap.get(consumable.getLargeTypeId()).getName());
                }
                if (consumable.getMediumTypeId() != null && consumableTypeMap.containsKey(consumable.getMediumTypeId())) {
                    names.add(consumableTypeMap.get(consumable.getMediumTypeId()).getName());
                }
                if (consumable.getSmallTypeId() != null && consumableTypeMap.containsKey(consumable.getSmallTypeId())) {
                    names.add(consumableTypeMap.get(consumable.getSmallTypeId()).getName());
                }
                if (CollectionUtil.isNotEmpty(names)) {
                    result.setTypeName(String.join("-", names));
                }
            }
        }
        // The area name is set only when the row's mining-area id is a key of the mining-area map.
        Map<String, FacilityDTO> facilityMap = miningAreaService.getMiningAreaMap();
        if (!facilityMap.isEmpty() && facilityMap.containsKey(dto.getMiningAreaId())) {
            result.setMiningAreaName(facilityMap.get(dto.getMiningAreaId()).getName());
        }
        // The warehouse is loaded by id. A missing warehouse leaves the name unset and does not
        // throw an error.
        ConsumableDepository warehouse = consumableDepositoryService.getById(dto.getWarehouseId());
        if (warehouse != null) {
            result.setWarehouseName(warehouse.getName());
        }
        return result;
    }

    /**
     * Returns every stock row, optionally limited to one warehouse. No name, type or mining-area
     * filter is applied, there is no paging, and no type name is built. Only consumable and
     * warehouse fields are filled from the maps.
     */
    @Override
    public List<ConsumableResourceList> queryConsumableList(ConsumableResourceReq req,String tenantId) {
        // 数据
        List<ConsumableResourceList> dataList = new ArrayList<>();
        QueryWrapper<ConsumableResource> queryWrapper = new QueryWrapper<>();
        if (req.getWarehouseId() != null) {
            queryWrapper.lambda().eq(ConsumableResource::getWarehouseId, req.getWarehouseId());
        }
        List<ConsumableResource> list = this.list(queryWrapper);
        if (CollUtil.isNotEmpty(list)) {
            // 物品信息
            Map<Long, Consumable> consumableMap = consumableService.getConsumable();
            // 仓库
            Map<Long, ConsumableDepository> consumableDepositoryMap = consumableDepositoryService.warehouseMap();
            list.forEach(i -> {
                ConsumableResourceList dto = new ConsumableResourceList();
                BeanUtils.copyProperties(i, dto);
                if (!consumableMap.isEmpty() && consumableMap.containsKey(i.getConsumableId())) {
                    // The consumable id is set again here after the bean copy, but only for rows
                    // whose consumable was found in the map.
                    dto.setConsumableId(i.getConsumableId());
                    dto.setCode(consumableMap.get(i.getConsumableId()).getCode());
                    dto.setName(consumableMap.get(i.getConsumableId()).getName());
                    dto.setSpecification(consumableMap.get(i.getConsumableId()).getSpecification());
                    dto.setMeasureUnit(consumableMap.get(i.getConsumableId()).getUnit());
                }
                if (!consumableDepositoryMap.isEmpty() && consumableDepositoryMap.containsKey(i.getWarehouseId())) {
                    dto.setWarehouseName(consumableDepositoryMap.get(i.getWarehouseId()).getName());
                }
                dataList.add(dto);
            });
        }
        return dataList;
    }

    /**
     * Builds export rows with the same warehouse, name/type and mining-area filters and the same
     * fill steps as pageAll. It returns the full matching list instead of a page and can also
     * narrow the result to the given stock row ids.
     */
    @Override
    public List<ConsumableResourceExcelVO> queryDataList(ConsumableResourceReq req, List<Long> ids, UserStaffDetailDTO userInfo) {
        List<ConsumableResourceExcelVO> resultData = Lists.newArrayList();
        QueryWrapper<ConsumableResource> queryWrapper = new QueryWrapper<>();
        if (req.getWarehouseId() != null) {
            queryWrapper.lambda().eq(ConsumableResource::getWarehouseId, req.getWarehouseId());
        }
        //判断物资类型, 名称条件，并在物资中查出物资id集合，然后在库存信息里查
        boolean isFlag = false;
        QueryWrapper<Consumable> wrapper = new QueryWrapper<>();
        if(StringUtils.isNotEmpty(req.getName()) && req.getType() == null){
            wrapper.lambda().like(Consumable::getName,req.getName());
            isFlag = true;
        } else if (StringUtils.isEmpty(req.getName()) && req.getType() != null){
            wrapper.lambda().and(l->l.eq(Consumable::getLargeTypeId, req.getType()).or().eq(Consumable::getMediumTypeId, req.getType()).or().eq(Consumable::getSmallTypeId, req.getType()));
            isFlag = true;
        } else if (StringUtils.isNotEmpty(req.getName()) && req.getType() != null){
            wrapper.lambda().like(Consumable::getName,req.getName());
            wrapper.lambda().and(l->l.eq(Consumable::getLargeTypeId, req.getType()).or().eq(Consumable::getMediumTypeId, req.getType()).or().eq(Consumable::getSmallTypeId, req.getType()));
            isFlag = true;
        }
        if(isFlag){
            List<Consumable> consumables = consumableService.list(wrapper);
            if(CollectionUtil.isEmpty(consumables)){
                // If no consumable matches the name/type filter, an empty list is returned without
                // querying stock.
                return resultData;
            } else{
                Set<Long> consumableIds = consumables.stream().map(Consumable::getId).collect(Collectors.toSet());
                queryWrapper.lambda().in(ConsumableResource::getConsumableId, consumableIds);
            }
        }

        queryWrapper.lambda().in(ConsumableResource::getMiningAreaId, req.getMiningAreaIds());
        // With ids given, only those stock rows are exported, and only if they also meet every
        // other filter. With null or empty ids, every row that meets the filters is exported.
        if(CollUtil.isNotEmpty(ids)){
            queryWrapper.lambda().in(ConsumableResource::getId, ids);
        }
        queryWrapper.lambda().orderByAsc(ConsumableResource::getConsumableId);
        // Unpaged, so the result size is bounded only by the filters.
        List<ConsumableResource> consumableResources = this.list(queryWrapper);

        if (CollUtil.isNotEmpty(consumableResources)) {
            // 物品信息
            Map<Long, Consumable> consumableMap = consumableService.getConsumable();
            // 仓库
            Map<Long, ConsumableDepository> consumableDepositoryMap = consumableDepositoryService.warehouseMap();
            // 物资类型
            Map<Long, ConsumableType> consumableTypeMap = consumableTypeService.getConsumableType();
            // 物资类型
            Map<Long, ConsumableType> consumableTypes = consumableTypeService.getConsumableType();
            // Each stock row becomes one export row, in consumable-id order. Type names are joined
            // the same way as in pageAll.
            consumableResources.forEach(i -> {
                ConsumableResourceExcelVO dto = new ConsumableResourceExcelVO();
                BeanUtils.copyProperties(i, dto);
                if (!consumableMap.isEmpty() && consumableMap.containsKey(i.getConsumableId())) {
                    dto.setCode(consumableMap.get(i.getConsumableId()).getCode());
                    dto.setName(consumableMap.get(i.getConsumableId()).getName());
                    dto.setSpecification(consumableMap.get(i.getConsumableId()).getSpecification());
                    dto.setMeasureUnit(consumableMap.get(i.getConsumableId()).getUnit());
                    // 物资类型
                    List<String> names = new ArrayList<>();
                    if (consumableMap.get(i.getConsumableId()).getLargeTypeId() != null && !consumableTypes.isEmpty() && consumableTypeMap.containsKey(consumableMap.get(i.getConsumableId()).getLargeTypeId())) {
                        names.add(consumableTypeMap.get(consumableMap.get(i.getConsumableId()).getLargeTypeId()).getName());
                    }
                    if (consumableMap.get(i.getConsumableId()).getMediumTypeId() != null && !consumableTypes.isEmpty() && consumableTypeMap.containsKey(consumableMap.get(i.getConsumableId()).getMediumTypeId())) {
                        names.add(consumableTypeMap.get(consumableMap.get(i.getConsumableId()).getMediumTypeId()).getName());
                    }
                    if (consumableMap.get(i.getConsumableId()).getSmallTypeId() != null && !consumableTypes.isEmpty() && consumableTypeMap.containsKey(consumableMap.get(i.getConsumableId()).getSmallTypeId())) {
                        names.add(consumableTypeMap.get(consumableMap.get(i.getConsumableId()).getSmallTypeId()).getName());
                    }
                    if (CollectionUtil.isNotEmpty(names)) {
                        dto.setTypeName(String.join("-", names));
                    }
                }
                if (!consumableDepositoryMap.isEmpty() && consumableDepositoryMap.containsKey(i.getWarehouseId())) {
                    dto.setWarehouseName(consumableDepositoryMap.get(i.getWarehouseId()).getName());
                }
                resultData.add(dto);
            });
        }

        // The list is empty when the pre-filter matched nothing or when no stock row met the
        // conditions.
        return resultData;
    }
}
