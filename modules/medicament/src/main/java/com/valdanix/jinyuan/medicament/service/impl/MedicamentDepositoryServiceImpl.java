/*
 * Manages medicament depository records through MyBatis-Plus. It creates them with a generated
 * "YJCK" code and a unique-name check, and it updates, deletes and reads them. Detail and page
 * results are filled with the principal's name and phone from the tenant's staff list, and with
 * mining area names. Detail takes those names from facility lookups, and page takes them from the
 * areas the user may see. page and queryWarehouseByUserId only return depositories in the mining
 * areas that miningAreaService grants the user. All calls are independent, and the class holds no
 * state besides the injected services and one constant.
 */
package com.valdanix.jinyuan.medicament.service.impl;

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
import com.valdanix.envcloud.framework.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.medicament.domain.MedicamentDepository;
import com.valdanix.jinyuan.medicament.dto.request.MedicamentDepositoryPageReq;
import com.valdanix.jinyuan.medicament.dto.request.MedicamentDepositorySaveReq;
import com.valdanix.jinyuan.medicament.dto.response.BaseSel;
import com.valdanix.jinyuan.medicament.dto.response.MedicamentDepositoryDetailRes;
import com.valdanix.jinyuan.medicament.dto.response.MedicamentDepositoryPageRes;
import com.valdanix.jinyuan.medicament.dto.response.MiningAreaSel;
import com.valdanix.jinyuan.medicament.dto.response.WarehouseSelRes;
import com.valdanix.jinyuan.medicament.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.medicament.exception.UnifiedException;
import com.valdanix.jinyuan.medicament.manager.JcssManagerService;
import com.valdanix.jinyuan.medicament.manager.UmsManagerService;
import com.valdanix.jinyuan.medicament.mapper.MedicamentDepositoryMapper;
import com.valdanix.jinyuan.medicament.service.MedicamentDepositoryService;
import com.valdanix.jinyuan.medicament.service.MiningAreaService;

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

@Service
public class MedicamentDepositoryServiceImpl extends ServiceImpl<MedicamentDepositoryMapper, MedicamentDepository> implements MedicamentDepositoryService {

    /**
     * Supplies the tenant's staff list, which detail and page turn into an id-keyed map for
     * filling principal name and phone.
     */
    @Resource
    private UmsManagerService umsManagerService;

    /**
     * Facility source that only detail uses, to resolve the mining area name.
     */
    @Resource
    private JcssManagerService jcssManagerService;

    /**
     * Gives the mining areas visible to a user, which scope page and queryWarehouseByUserId.
     */
    @Resource
    private MiningAreaService miningAreaService;

    /**
     * Prefix put in front of every generated code and stripped off again before the numeric part
     * is parsed.
     */
    private static final String CODE = "YJCK";

    /**
     * Inserts a new depository after checking that its name is unique, and gives it the next
     * sequential code.
     */
    @Override
    public Boolean save(MedicamentDepositorySaveReq req, String userId) {
        LambdaQueryWrapper<MedicamentDepository> queryWrapper = Wrappers.lambdaQuery();
        queryWrapper.eq(MedicamentDepository::getName, req.getName());
        // With an id present, that row is left out of the name check. Without one, any existing
        // row with the same name rejects the save.
        if (Objects.nonNull(req.getId())) {
            queryWrapper.ne(MedicamentDepository::getId, req.getId());
        }
        List<MedicamentDepository> consumables = baseMapper.selectList(queryWrapper);
        if (CollectionUtil.isNotEmpty(consumables)) {
            throw new UnifiedException("名称已存在");
        }

        // Existing rows whose codes are used to derive the next code.
        List<MedicamentDepository> medicamentDepories = baseMapper.selectByCode();
        List<MedicamentDepository> newCodeRes = new ArrayList<>();
        String code = "";
        if (CollectionUtil.isNotEmpty(medicamentDepories)) {
            //筛选有编码有值的
            medicamentDepories = medicamentDepories.stream()
                    .filter(f -> StringUtils.hasText(f.getCode()))
                    .sorted(Comparator.comparing(e -> e.getCode().length()))
                    .collect(Collectors.toList());
            //按编码长度升序排列，取最后一个生成新的编码
            MedicamentDepository medicamentDepository = medicamentDepories.get(medicamentDepories.size()-1);
            String oldCode = medicamentDepository.getCode();
            oldCode = oldCode.replace(CODE, "");
            // Integer.parseInt throws NumberFormatException unless what remains after removing the
            // prefix is a decimal integer.
            int codeNumber = Integer.parseInt(oldCode) + 1;
            // Pads to at least four digits. For example, "YJCK0009" gives 9, then 10, which has
            // two digits, so the code becomes "0010" and the saved code is "YJCK0010". Once the
            // number reaches 10000 it is used unpadded, as in "YJCK10000". Being the longest code,
            // that one is then picked first by the length sort.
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
            // Starts the sequence at "YJCK0001" when the query returns no rows.
            code = "0001";
        }

        MedicamentDepository medicamentDepository = new MedicamentDepository();
        // The code and creator are set after the copy, so they win over any same-named properties
        // copied from the request.
        BeanUtils.copyProperties(req, medicamentDepository);
        medicamentDepository.setCode(CODE+code);
        medicamentDepository.setCreatorId(userId);
        int insert = baseMapper.insert(medicamentDepository);
        return insert > 0;
    }

    /**
     * Requires the id to exist; a missing row throws MEDICAMENT_DEPOSITORY_EMPTY before any checks
     * run.
     */
    @Override
    public Boolean update(MedicamentDepositorySaveReq req, String userId) {
        MedicamentDepository medicamentDepository = baseMapper.selectById(req.getId());
        if (medicamentDepository == null) {
            throw new UnifiedException(UnifiedExceptionEnum.MEDICAMENT_DEPOSITORY_EMPTY);
        }
        // Name uniqueness is checked against every other row, so keeping the row's own name
        // passes.
        LambdaQueryWrapper<MedicamentDepository> queryWrapper = Wrappers.lambdaQuery();
        queryWrapper.eq(MedicamentDepository::getName, req.getName());
        if (Objects.nonNull(req.getId())) {
            queryWrapper.ne(MedicamentDepository::getId, req.getId());
        }
        List<MedicamentDepository> consumables = baseMapper.selectList(queryWrapper);
        if (CollectionUtil.isNotEmpty(consumables)) {
            throw new UnifiedException("名称已存在");
        }

        // Spring BeanUtils copies every matching property, null values included, so any field left
        // null in the request overwrites the stored value.
        BeanUtils.copyProperties(req, medicamentDepository);
        medicamentDepository.setUpdateUserId(userId);
        int insert = baseMapper.updateById(medicamentDepository);
        return insert > 0;
    }

    @Override
    public Boolean delete(Set<Long> ids) {
        // Returns true only when the affected-row count equals the number of ids. For example,
        // with three ids where one no longer exists, two rows are removed and the result is false.
        int i = baseMapper.deleteBatchIds(ids);
        return ids.size() == i ;
    }

    /**
     * Loads one depository and adds the principal's name and phone plus the mining area name. A
     * missing id throws MEDICAMENT_DEPOSITORY_EMPTY.
     */
    @Override
    public MedicamentDepositoryDetailRes detail(Long id, String tenantId) {
        MedicamentDepositoryDetailRes res = new MedicamentDepositoryDetailRes();
        MedicamentDepository medicamentDepository = baseMapper.selectById(id);
        if (medicamentDepository == null) {
            throw new UnifiedException(UnifiedExceptionEnum.MEDICAMENT_DEPOSITORY_EMPTY);
        }
        BeanUtils.copyProperties(medicamentDepository, res);

        Map<String, UserStaffDetailDTO> userMap = new HashMap<>(16);
        List<UserStaffDetailDTO> userList = umsManagerService.usersByTenantId(tenantId);
        if (CollectionUtil.isNotEmpty(userList)) {
            // Collectors.toMap throws IllegalStateException if two staff entries share an id.
            userMap.putAll(userList.stream().collect(Collectors.toMap(UserStaffDetailDTO::getId, Function.identity())));
        }
        // Principal name and phone stay unset when the principal id is empty or not in the
        // tenant's staff list.
        if (!StringUtils.isEmpty(res.getPrincipalId()) && !userMap.isEmpty() && userMap.containsKey(res.getPrincipalId())) {
            res.setPrincipalName(userMap.get(res.getPrincipalId()).getStaffName());
            res.setPrincipalPhone(userMap.get(res.getPrincipalId()).getPhone());
        }

        FacilitySearchDTO facilitySearchDTO = new FacilitySearchDTO();
        // Only facilities of this type code are fetched, and their id-to-name pairs form the
        // lookup for the mining area name.
        facilitySearchDTO.setTypeCode("MiningArea");
        Collection<FacilityDTO> miningAreaList = jcssManagerService.getList(tenantId, facilitySearchDTO);
        Map<String, String> miningAreaMap = new HashMap<>(16);
        if (CollectionUtil.isNotEmpty(miningAreaList)){
            miningAreaMap.putAll(miningAreaList.stream().collect(Collectors.toMap(FacilityDTO::getId, FacilityDTO::getName)));
        }
        // The name stays null when the depository's mining area id matches no returned facility.
        res.setMiningAreaName(miningAreaMap.get(res.getMiningAreaId()));

        return res;
    }

    @Override
    public Map<Long, MedicamentDepository> warehouseMap() {
        Map<Long, MedicamentDepository> detailMap = new HashMap<>(16);
        List<MedicamentDepository> list = this.list();
        if (CollectionUtil.isNotEmpty(list)) {
            detailMap.putAll(list.stream().collect(Collectors.toMap(MedicamentDepository::getId, Function.identity())));
        }
        return detailMap;
    }

    @Override
    public List<BaseSel> queryByMiningAreaId(String miningAreaId) {
        List<BaseSel> selList = new ArrayList<>();
        List<MedicamentDepository> list = this.list(Wrappers.<MedicamentDepository>lambdaQuery().eq(MedicamentDepository::getMiningAreaId, miningAreaId));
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
        // An empty or null area list returns the empty result without querying depositories.
        if (CollUtil.isNotEmpty(miningAreaIds)){
            List<MedicamentDepository> warehouseList = this.list(Wrappers.<MedicamentDepository>lambdaQuery().in(MedicamentDepository::getMiningAreaId, miningAreaIds));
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
    public DataStoreDTO<MedicamentDepositoryPageRes> page(Pageable pageable, MedicamentDepositoryPageReq req, UserStaffDetailDTO userInfo) {
        DataStoreDTO<MedicamentDepositoryPageRes> resultData = new DataStoreDTO<>();
        List<MedicamentDepositoryPageRes> dataList = new ArrayList<>();
        // Pageable is zero-based while the MyBatis-Plus Page is one-based, so pageable page 0
        // becomes current page 1.
        Page<MedicamentDepository> page = new Page<>(pageable.getPageNumber() + 1, pageable.getPageSize());
        Map<String, UserStaffDetailDTO> userMap = new HashMap<>(16);
        Map<String, String> miningAreaMap = new HashMap<>(16);
        QueryWrapper<MedicamentDepository> queryWrapper = new QueryWrapper<>();
        List<UserStaffDetailDTO> userList = umsManagerService.usersByTenantId(userInfo.getTenantId());
        if (CollectionUtil.isNotEmpty(userList)) {
            userMap.putAll(userList.stream().collect(Collectors.toMap(UserStaffDetailDTO::getId, Function.identity())));
        }

        List<String> userIds = new ArrayList<>();
        // A staff-name filter is resolved to principal ids by substring match. When no staff list
        // exists or nothing matches, the freshly built result is returned without rows or total
        // set.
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
        // An empty area list returns total 0 with no rows.
        List<MiningAreaSel> miningAreas = miningAreaService.getMiningAreaByUser(userInfo.getTenantId(), userInfo.getId());
        if (CollUtil.isEmpty(miningAreas)){
            return new DataStoreDTO<>(0L, new ArrayList<>());
        }else {
            miningAreaMap.putAll(miningAreas.stream().collect(Collectors.toMap(BaseSel::getId, BaseSel::getName)));
        }

        // A requested mining area outside the user's areas returns total 0. Otherwise the query is
        // restricted to that single area, and without a requested area to all of the user's areas.
        if (!StringUtils.isEmpty(req.getMiningAreaId())){
            if (!miningAreaMap.containsKey(req.getMiningAreaId())) {
                return new DataStoreDTO<>(0L, new ArrayList<>());
            }
            queryWrapper.lambda().in(MedicamentDepository::getMiningAreaId,req.getMiningAreaId());
        }else {
            queryWrapper.lambda().in(MedicamentDepository::getMiningAreaId,miningAreaMap.keySet());
        }
        // Each condition is added only when its flag holds, and all conditions are joined with
        // AND. So if both the name-derived ids and principalId are given, a row must satisfy both.
        queryWrapper.lambda()
                .like(StringUtils.hasText(req.getName()), MedicamentDepository::getName, req.getName())
                .eq(req.getId() != null, MedicamentDepository::getId, req.getId())
                .in(CollectionUtil.isNotEmpty(userIds), MedicamentDepository::getPrincipalId, userIds)
                .eq(StringUtils.hasText(req.getPrincipalId()),MedicamentDepository::getPrincipalId,req.getPrincipalId())
                .orderByDesc(MedicamentDepository::getCreateTime);

        // Fills the page's records and total in place.
        this.page(page, queryWrapper);

        if (CollectionUtil.isNotEmpty(page.getRecords())) {
            page.getRecords().forEach(i -> {
                MedicamentDepositoryPageRes res = new MedicamentDepositoryPageRes();
                BeanUtils.copyProperties(i, res);
                // Principal name and phone come from the tenant staff map. The area name comes
                // from the user's own area map, so it is always one of the areas the query
                // allowed.
                if (!StringUtils.isEmpty(res.getPrincipalId()) && !userMap.isEmpty() && userMap.containsKey(res.getPrincipalId())) {
                    res.setPrincipalName(userMap.get(res.getPrincipalId()).getStaffName());
                    res.setPrincipalPhone(userMap.get(res.getPrincipalId()).getPhone());
                }
                res.setMiningAreaName(miningAreaMap.get(res.getMiningAreaId()));
                dataList.add(res);
            });
        }

        resultData.setRows(dataList);
        resultData.setTotal(page.getTotal());
        return resultData;
    }

    @Override
    public List<MedicamentDepositoryPageRes> list(String userId) {
        List<MedicamentDepositoryPageRes> dataList = new ArrayList<>();
        QueryWrapper<MedicamentDepository> queryWrapper = new QueryWrapper<>();
        queryWrapper.lambda()
                .orderByDesc(MedicamentDepository::getCreateTime);
        List<MedicamentDepository> list = this.list(queryWrapper);
        if (CollectionUtil.isNotEmpty(list)) {
            list.forEach(i -> {
                MedicamentDepositoryPageRes res = new MedicamentDepositoryPageRes();
                BeanUtils.copyProperties(i, res);
                dataList.add(res);
            });
        }
        return dataList;
    }
}
