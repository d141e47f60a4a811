/*
 * Manages consumable warehouse rows through MyBatis-Plus. save and update refuse a name that
 * another row already uses, and save also gives each new row the next code after the longest
 * existing one. detail and page fill in the principal's staff name and phone from the tenant's
 * user list. They also fill in the mining-area name, detail from a facility lookup and page from
 * the calling user's own mining areas. page and queryWarehouseByUserId return only warehouses in
 * mining areas tied to the user, so what a user sees depends on miningAreaService.
 */
package com.valdanix.jinyuan.consumable.service.impl;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.collection.CollectionUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilityDTO;
import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilitySearchDTO;
import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.cloud.vfs.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.consumable.domain.ConsumableDepository;
import com.valdanix.jinyuan.consumable.dto.request.ConsumableDepositoryPageReq;
import com.valdanix.jinyuan.consumable.dto.request.ConsumableDepositorySaveReq;
import com.valdanix.jinyuan.consumable.dto.response.BaseSel;
import com.valdanix.jinyuan.consumable.dto.response.ConsumableDepositoryDetailRes;
import com.valdanix.jinyuan.consumable.dto.response.ConsumableDepositoryPageRes;
import com.valdanix.jinyuan.consumable.dto.response.MiningAreaSel;
import com.valdanix.jinyuan.consumable.dto.response.WarehouseSelRes;
import com.valdanix.jinyuan.consumable.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.consumable.exception.UnifiedException;
import com.valdanix.jinyuan.consumable.manager.JcssManagerService;
import com.valdanix.jinyuan.consumable.manager.UmsManagerService;
import com.valdanix.jinyuan.consumable.mapper.ConsumableDepositoryMapper;
import com.valdanix.jinyuan.consumable.service.ConsumableDepositoryService;
import com.valdanix.jinyuan.consumable.service.MiningAreaService;

import jakarta.annotation.Resource;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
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
import org.springframework.util.StringUtils;

/**
 * Service for consumable warehouses: name-unique saves, generated codes, and lookups filled with
 * staff and mining-area names from the user and facility services.
 */
@Service
public class ConsumableDepositoryServiceImpl extends ServiceImpl<ConsumableDepositoryMapper, ConsumableDepository> implements ConsumableDepositoryService {

    /**
     * Source of the tenant's staff list, which detail and page read to map a principal id to a
     * staff name and phone.
     */
    @Resource
    private UmsManagerService umsManagerService;

    /**
     * Facility lookup used only by detail, queried for facilities of type MiningArea to resolve
     * the area name.
     */
    @Resource
    private JcssManagerService jcssManagerService;

    /**
     * Gives the mining areas linked to a user; page uses the areas with their names,
     * queryWarehouseByUserId uses just the ids, and both limit warehouses to them.
     */
    @Resource
    private MiningAreaService miningAreaService;

    /**
     * Prefix of every generated code; save strips it from the latest code to get the number, then
     * puts it back in front of the new one.
     */
    private static final String CODE = "HCCK";

    /**
     * Inserts a warehouse after checking that no other row has the same name. A clash throws
     * UnifiedException with the name-exists message, and the result tells whether a row was
     * inserted.
     */
    @Override
    public Boolean save(ConsumableDepositorySaveReq req, String userId) {
        LambdaQueryWrapper<ConsumableDepository> queryWrapper = Wrappers.lambdaQuery();
        queryWrapper.eq(ConsumableDepository::getName, req.getName());
        // When the request carries an id, that row is left out of the name check, so a row keeping
        // its own name does not count as a clash.
        if (Objects.nonNull(req.getId())) {
            queryWrapper.ne(ConsumableDepository::getId, req.getId());
        }
        List<ConsumableDepository> consumables = baseMapper.selectList(queryWrapper);
        if (CollectionUtil.isNotEmpty(consumables)) {
            throw new UnifiedException("名称已存在");
        }

        // Sorting by code length puts the longest code last. Numbers above 9999 are not padded
        // (10000 becomes "HCCK10000"), so they stay longer than every four-digit code. When
        // several codes have the same length, the last one in the order selectByCode returned is
        // used.
        List<ConsumableDepository> consumableDepories = baseMapper.selectByCode();
        List<ConsumableDepository> newCodeRes = new ArrayList<>();
        String code = "";
        if (CollectionUtil.isNotEmpty(consumableDepories)) {
            //筛选有编码有值的
            consumableDepories = consumableDepories.stream()
                    .filter(f -> StringUtils.hasText(f.getCode()))
                    .sorted(Comparator.comparing(e -> e.getCode().length()))
                    .collect(Collectors.toList());
            //按编码长度升序排列，取最后一个生成新的编码
            ConsumableDepository consumableDepository = consumableDepories.get(consumableDepories.size()-1);
            String oldCode = consumableDepository.getCode();
            // Worked example: "HCCK0041" becomes "0041", parses to 41, and the next number is 42.
            oldCode = oldCode.replace(CODE, "");
            // parseInt throws NumberFormatException when what remains after removing the prefix is
            // not a plain integer, and the save then fails with nothing inserted.
            int codeNumber = Integer.parseInt(oldCode) + 1;
            // Left-pads the number to four digits: 7 gives "0007", 42 gives "0042", 123 gives
            // "0123", and 1000 or more is used as it is.
            if (Integer.toString(codeNumber).length() == 1) {
                code = "000" + codeNumber;
            }else if(Integer.toString(codeNumber).length() == 2){
                code = "00" + codeNumber;
            }else if(Integer.toString(codeNumber).length() == 3){
                code = "0" + codeNumber;
            }else {
                code = Integer.toString(codeNumber);
            }
        }else {
            // With no existing rows the first code is "HCCK0001".
            code = "0001";
        }

        ConsumableDepository consumableDepository = new ConsumableDepository();
        // Copies matching properties from the request; code and creatorId are set afterwards, so
        // they win over anything the request carried under those names.
        BeanUtils.copyProperties(req, consumableDepository);
        consumableDepository.setCode(CODE+code);
        consumableDepository.setCreatorId(userId);
        int insert = baseMapper.insert(consumableDepository);
        // insert returns the affected row count, so true means the row was written.
        return insert > 0;
    }

    /**
     * Loads the row first and throws CONSUMABLE_DEPOSITORY_EMPTY when the id matches nothing. It
     * then applies the same name-uniqueness check as save, with this row excluded.
     */
    @Override
    public Boolean update(ConsumableDepositorySaveReq req, String userId) {
        ConsumableDepository consumableDepository = baseMapper.selectById(req.getId());
        if (consumableDepository == null) {
            throw new UnifiedException(UnifiedExceptionEnum.CONSUMABLE_DEPOSITORY_EMPTY);
        }
        LambdaQueryWrapper<ConsumableDepository> queryWrapper = Wrappers.lambdaQuery();
        queryWrapper.eq(ConsumableDepository::getName, req.getName());
        if (Objects.nonNull(req.getId())) {
            queryWrapper.ne(ConsumableDepository::getId, req.getId());
        }
        List<ConsumableDepository> consumables = baseMapper.selectList(queryWrapper);
        if (CollectionUtil.isNotEmpty(consumables)) {
            throw new UnifiedException("名称已存在");
        }

        // Spring's copyProperties copies every readable request property onto the loaded row,
        // nulls included, so fields missing from the request overwrite stored values with null. No
        // new code is generated here.
        BeanUtils.copyProperties(req, consumableDepository);
        consumableDepository.setUpdateUserId(userId);
        int insert = baseMapper.updateById(consumableDepository);
        return insert > 0;
    }

    @Override
    public Boolean delete(Set<Long> ids) {
        // deleteBatchIds returns how many rows were removed, and the result is true only when that
        // equals the number of ids. An id with no row therefore makes it false even though the
        // other rows are deleted.
        int i = baseMapper.deleteBatchIds(ids);
        return ids.size() == i ;
    }

    @Override
    public ConsumableDepositoryDetailRes detail(Long id, String tenantId) {
        ConsumableDepositoryDetailRes res = new ConsumableDepositoryDetailRes();
        ConsumableDepository consumableDepository = baseMapper.selectById(id);
        if (consumableDepository == null) {
            throw new UnifiedException(UnifiedExceptionEnum.CONSUMABLE_DEPOSITORY_EMPTY);
        }
        BeanUtils.copyProperties(consumableDepository, res);

        Map<String, UserStaffDetailDTO> userMap = new HashMap<>(16);
        List<UserStaffDetailDTO> userList = umsManagerService.usersByTenantId(tenantId);
        if (CollectionUtil.isNotEmpty(userList)) {
            // Collectors.toMap throws IllegalStateException if the user list holds two entries
            // with the same id.
            userMap.putAll(userList.stream().collect(Collectors.toMap(UserStaffDetailDTO::getId, Function.identity())));
        }
        // Name and phone are filled only when the principal id is set and found among the tenant's
        // staff; otherwise they stay as copied from the row.
        if (!StringUtils.isEmpty(res.getPrincipalId()) && !userMap.isEmpty() && userMap.containsKey(res.getPrincipalId())) {
            res.setPrincipalName(userMap.get(res.getPrincipalId()).getStaffName());
            res.setPrincipalPhone(userMap.get(res.getPrincipalId()).getPhone());
        }

        FacilitySearchDTO facilitySearchDTO = new FacilitySearchDTO();
        facilitySearchDTO.setTypeCode("MiningArea");
        Collection<FacilityDTO> miningAreaList = jcssManagerService.getList(tenantId, facilitySearchDTO);
        Map<String, String> miningAreaMap = new HashMap<>(16);
        if (CollectionUtil.isNotEmpty(miningAreaList)){
            // The same duplicate-key rule applies to facility ids; the map lets the area name be
            // looked up by the row's miningAreaId.
            miningAreaMap.putAll(miningAreaList.stream().collect(Collectors.toMap(FacilityDTO::getId, FacilityDTO::getName)));
        }
        // An area id that is not among the facilities, or a null id, leaves miningAreaName null.
        res.setMiningAreaName(miningAreaMap.get(res.getMiningAreaId()));

        return res;
    }

    @Override
    public Map<Long, ConsumableDepository> warehouseMap() {
        Map<Long, ConsumableDepository> detailMap = new HashMap<>(16);
        List<ConsumableDepository> list = this.list();
        if (CollectionUtil.isNotEmpty(list)) {
            detailMap.putAll(list.stream().collect(Collectors.toMap(ConsumableDepository::getId, Function.identity())));
        }
        return detailMap;
    }

    @Override
    public List<BaseSel> queryByMiningAreaId(String miningAreaId) {
        List<BaseSel> selList = new ArrayList<>();
        List<ConsumableDepository> list = this.list(Wrappers.<ConsumableDepository>lambdaQuery().eq(ConsumableDepository::getMiningAreaId, miningAreaId));
        if (CollectionUtil.isNotEmpty(list)){
            list.forEach(i->{
                BaseSel sel = new BaseSel();
                sel.setId(i.getId().toString());
                sel.setName(i.getName());
                selList.add(sel);
            });
        }
        return selList;
    }

    @Override
    public List<WarehouseSelRes> queryWarehouseByUserId(String userId) {
        List<WarehouseSelRes> list = new ArrayList<>();
        List<String> miningAreaIds = miningAreaService.getMiningAreaIdByUser(userId);
        // The warehouse query runs only when the user has mining areas; otherwise the result is an
        // empty list.
        if (CollUtil.isNotEmpty(miningAreaIds)){
            List<ConsumableDepository> warehouseList = this.list(Wrappers.<ConsumableDepository>lambdaQuery().in(ConsumableDepository::getMiningAreaId, miningAreaIds));
            if (CollUtil.isNotEmpty(warehouseList)){
                warehouseList.forEach(i->{
                    WarehouseSelRes sel = new WarehouseSelRes();
                    sel.setId(i.getId().toString());
                    sel.setName(i.getName());
                    sel.setMiningAreaId(i.getMiningAreaId());
                    list.add(sel);
                });
            }
        }
        return list;
    }

    @Override
    public DataStoreDTO<ConsumableDepositoryPageRes> page(Pageable pageable, ConsumableDepositoryPageReq req, UserStaffDetailDTO userInfo) {
        DataStoreDTO<ConsumableDepositoryPageRes> resultData = new DataStoreDTO<>();
        List<ConsumableDepositoryPageRes> dataList = new ArrayList<>();
        // Pageable counts pages from zero while the MyBatis-Plus Page counts from one, so page=0
        // with size=10 becomes current page 1 with 10 rows.
        Page<ConsumableDepository> page = new Page<>(pageable.getPageNumber() + 1, pageable.getPageSize());
        Map<String, UserStaffDetailDTO> userMap = new HashMap<>(16);
        Map<String, String> miningAreaMap = new HashMap<>(16);
        QueryWrapper<ConsumableDepository> queryWrapper = new QueryWrapper<>();
        List<UserStaffDetailDTO> userList = umsManagerService.usersByTenantId(userInfo.getTenantId());
        if (CollectionUtil.isNotEmpty(userList)) {
            userMap.putAll(userList.stream().collect(Collectors.toMap(UserStaffDetailDTO::getId, Function.identity())));
        }

        List<String> userIds = new ArrayList<>();
        // A principal-name filter becomes principal ids by substring match on staff names, so "明"
        // matches "张明". When the tenant has no staff or no name matches, the method returns the
        // untouched resultData at once, without querying the table.
        if (StringUtils.hasText(req.getUserName())) {
            if (!CollectionUtil.isNotEmpty(userList)) {
                return resultData;
            }else {
                for (UserStaffDetailDTO staffDetailDTO : userList) {
                    if (staffDetailDTO.getStaffName().contains(req.getUserName())){
                        userIds.add(staffDetailDTO.getId());
                    }
                }
                if (CollectionUtil.isEmpty(userIds)) {
                    return resultData;
                }
            }
        }
        // Warehouses are limited to the user's mining areas, so a user with none gets total 0 and
        // no rows.
        List<MiningAreaSel> miningAreas = miningAreaService.getMiningAreaByUser(userInfo.getId());
        if (CollUtil.isEmpty(miningAreas)){
            return new DataStoreDTO<>(0L, new ArrayList<>());
        }else {
            miningAreaMap.putAll(miningAreas.stream().collect(Collectors.toMap(BaseSel::getId, BaseSel::getName)));
        }

        // A requested area outside the user's areas returns an empty page without a query.
        // Otherwise the filter is that one area, or all of the user's areas when none is
        // requested.
        if (!StringUtils.isEmpty(req.getMiningAreaId())){
            if (!miningAreaMap.containsKey(req.getMiningAreaId())) {
                return new DataStoreDTO<>(0L, new ArrayList<>());
            }
            queryWrapper.lambda().in(ConsumableDepository::getMiningAreaId,req.getMiningAreaId());
        }else {
            queryWrapper.lambda().in(ConsumableDepository::getMiningAreaId,miningAreaMap.keySet());
        }
        // Each condition is added only when its flag is true, and all of them are ANDed. A
        // principal-name match and a principalId must therefore both hold when both are given.
        queryWrapper.lambda()
                .like(StringUtils.hasText(req.getName()), ConsumableDepository::getName, req.getName())
                .eq(req.getId() != null, ConsumableDepository::getId, req.getId())
                .in(CollectionUtil.isNotEmpty(userIds), ConsumableDepository::getPrincipalId, userIds)
                .eq(StringUtils.hasText(req.getPrincipalId()),ConsumableDepository::getPrincipalId,req.getPrincipalId())
                .orderByDesc(ConsumableDepository::getCreateTime);

        // Fills page in place with the records and the total count of the query.
        this.page(page, queryWrapper);

        if (CollectionUtil.isNotEmpty(page.getRecords())) {
            page.getRecords().forEach(i -> {
                ConsumableDepositoryPageRes res = new ConsumableDepositoryPageRes();
                BeanUtils.copyProperties(i, res);
                // Names come from the maps built above, so no per-row remote calls are made; the
                // area name comes from the user's own areas, which the query already limited the
                // rows to.
                if (!StringUtils.isEmpty(res.getPrincipalId()) && !userMap.isEmpty() && userMap.containsKey(res.getPrincipalId())) {
                    res.setPrincipalName(userMap.get(res.getPrincipalId()).getStaffName());
                    res.setPrincipalPhone(userMap.get(res.getPrincipalId()).getPhone());
                }
                res.setMiningAreaName(miningAreaMap.get(res.getMiningAreaId()));
                dataList.add(res);
            });
        }

        resultData.setRows(dataList);
        // total counts every matching row, not just the rows on this page.
        resultData.setTotal(page.getTotal());
        return resultData;
    }

    @Override
    public List<ConsumableDepositoryPageRes> list(String userId) {
        List<ConsumableDepositoryPageRes> dataList = new ArrayList<>();
        QueryWrapper<ConsumableDepository> queryWrapper = new QueryWrapper<>();
        queryWrapper.lambda()
                .orderByDesc(ConsumableDepository::getCreateTime);
        List<ConsumableDepository> list = this.list(queryWrapper);
        if (CollectionUtil.isNotEmpty(list)) {
            list.forEach(i -> {
                ConsumableDepositoryPageRes res = new ConsumableDepositoryPageRes();
                BeanUtils.copyProperties(i, res);
                dataList.add(res);
            });
        }
        return dataList;
    }
}
