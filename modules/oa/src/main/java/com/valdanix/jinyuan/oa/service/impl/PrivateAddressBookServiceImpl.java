/*
 * Stores, lists, pages, edits and deletes a user's private address book entries, checking before a
 * read, edit or delete that the stored entry's owner matches the caller's id. It also builds an
 * organisation tree for the configured tenant. Orgs and staff are fetched from the UMS manager,
 * staff are grouped under their org, and each staff node gets a count from the mapper. The flat
 * list is then linked into nested child nodes, starting from the root parent id "-1".
 */
package com.valdanix.jinyuan.oa.service.impl;

import cn.hutool.extra.pinyin.PinyinUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.cloud.sdk.api.dto.ums.DeptOrgDetailDTO;
import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.cloud.vfs.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.oa.domain.PrivateAddressBook;
import com.valdanix.jinyuan.oa.dto.IdGroupNumberDTO;
import com.valdanix.jinyuan.oa.dto.OrgStaffTreeDTO;
import com.valdanix.jinyuan.oa.dto.request.PrivateAddressBookCreateReq;
import com.valdanix.jinyuan.oa.dto.request.PrivateAddressBookPageReq;
import com.valdanix.jinyuan.oa.dto.request.PrivateAddressBookUpdateReq;
import com.valdanix.jinyuan.oa.dto.response.PrivateAddressBookDetailRes;
import com.valdanix.jinyuan.oa.dto.response.PrivateAddressBookListRes;
import com.valdanix.jinyuan.oa.dto.response.PrivateAddressBookPageRes;
import com.valdanix.jinyuan.oa.enums.OrgStaffTypeEnum;
import com.valdanix.jinyuan.oa.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.oa.exception.UnifiedException;
import com.valdanix.jinyuan.oa.manager.UmsManagerService;
import com.valdanix.jinyuan.oa.mapper.PrivateAddressBookMapper;
import com.valdanix.jinyuan.oa.service.PrivateAddressBookService;

import jakarta.annotation.Resource;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

/**
 * <p>
 * 私人通信录 服务实现类
 * </p>
 *
 */
@Slf4j
@Service
public class PrivateAddressBookServiceImpl extends ServiceImpl<PrivateAddressBookMapper, PrivateAddressBook> implements PrivateAddressBookService {

    /**
     * Source of the tenant's org and staff lists used by getOrgStaffTree.
     */
    @Resource
    private UmsManagerService umsManagerService;

    /**
     * Tenant id read from the UMS_TENANT_ID property; the one tenant whose orgs and users form the
     * tree.
     */
    @Value("${UMS_TENANT_ID}")
    private String tenantId;

    @Override
    public Long create(PrivateAddressBookCreateReq createReq, String userId) {
        PrivateAddressBook targetModel = new PrivateAddressBook();
        BeanUtils.copyProperties(createReq, targetModel);
        // name Spell
        String pinyin = PinyinUtil.getPinyin(createReq.getName(), "");
        targetModel.setNameSpell(pinyin);
        // Set after the property copy, so the owner is always the caller, whatever the request
        // carries.
        targetModel.setOwnerId(userId);
        this.baseMapper.insert(targetModel);
        // MyBatis-Plus writes the generated key back into the entity on insert, so the new id can
        // be read here.
        return targetModel.getId();
    }

    @Override
    public Boolean delete(Long id, String userId) {
        PrivateAddressBook targetModel = this.baseMapper.selectById(id);
        if (targetModel == null) {
            throw new UnifiedException(UnifiedExceptionEnum.PRIVARE_ADDRESS_BOOK_NOT_EXIST);
        }
        // userId must be non-null, since equals is called on it; a stored null owner never
        // matches.
        if(!userId.equals(targetModel.getOwnerId())){
            //越权
            throw new UnifiedException(UnifiedExceptionEnum.NOT_PERMIT);
        }
        int flag = this.baseMapper.deleteById(id);
        // Reports whether a row was actually removed, so a row gone between the select and the
        // delete returns false.
        return flag > 0;
    }

    @Override
    public PrivateAddressBookDetailRes detail(Long id, String userId) {
        PrivateAddressBookDetailRes res = new PrivateAddressBookDetailRes();
        PrivateAddressBook targetModel = this.baseMapper.selectById(id);
        if (targetModel == null) {
            throw new UnifiedException(UnifiedExceptionEnum.PRIVARE_ADDRESS_BOOK_NOT_EXIST);
        }
        if(!userId.equals(targetModel.getOwnerId())){
            //越权
            throw new UnifiedException(UnifiedExceptionEnum.NOT_PERMIT);
        }
        // Runs only after the ownership check, so another user's entry is never copied into the
        // response.
        BeanUtils.copyProperties(targetModel,res);
        return res;
    }

    @Override
    public Long update(PrivateAddressBookUpdateReq updateReq, String userId) {
        PrivateAddressBook targetModel = this.baseMapper.selectById(updateReq.getId());
        if (targetModel == null) {
            throw new UnifiedException(UnifiedExceptionEnum.PRIVARE_ADDRESS_BOOK_NOT_EXIST);
        }
        if(!userId.equals(targetModel.getOwnerId())){
            //越权
            throw new UnifiedException(UnifiedExceptionEnum.NOT_PERMIT);
        }
        // Spring's BeanUtils copies every readable property, nulls included, so a null field in
        // the request overwrites the stored value before updateById.
        BeanUtils.copyProperties(updateReq,targetModel);
        this.baseMapper.updateById(targetModel);
        return targetModel.getId();
    }

    @Override
    public List<PrivateAddressBookListRes> listMy(String userId) {
        List<PrivateAddressBookListRes> res = new ArrayList<>();
        // Only the caller's own entries, in pinyin order; with no matches the result is an empty
        // list, not null.
        List<PrivateAddressBook> targetModelList = this.baseMapper.selectList(new LambdaQueryWrapper<PrivateAddressBook>().eq(PrivateAddressBook::getOwnerId, userId).orderByAsc(PrivateAddressBook::getNameSpell));
        if (!CollectionUtils.isEmpty(targetModelList)) {
            targetModelList.forEach(t -> {
                PrivateAddressBookListRes resItem = new PrivateAddressBookListRes();
                BeanUtils.copyProperties(t, resItem);
                res.add(resItem);
            });
        }
        return res;
    }

    @Override
    public DataStoreDTO<PrivateAddressBookPageRes> page(Pageable pageable, PrivateAddressBookPageReq pageReq) {
        DataStoreDTO<PrivateAddressBookPageRes> res = new DataStoreDTO<>();
        List<PrivateAddressBookPageRes> resList = new ArrayList<>();
        res.setRows(resList);
        // Spring's Pageable counts pages from 0 and MyBatis-Plus from 1, so page 0 with size 20
        // becomes Page(1, 20).
        Page<PrivateAddressBook> queryPage = new Page<>(pageable.getPageNumber() + 1, pageable.getPageSize());
        LambdaQueryWrapper<PrivateAddressBook> queryWrapper = new LambdaQueryWrapper<>();
        // Owner filtering here uses the id from the request, not a separate caller id.
        queryWrapper.eq(PrivateAddressBook::getOwnerId, pageReq.getOwnerId());
        if (!StringUtils.isEmpty(pageReq.getName())) {
            // Name matching is a substring LIKE, added only when a name is given; sex is filtered
            // only when non-null.
            queryWrapper.like(PrivateAddressBook::getName, pageReq.getName());
        }
        if(pageReq.getSex() != null){
            queryWrapper.eq(PrivateAddressBook::getSex, pageReq.getSex());
        }
        // name Spell
        queryWrapper.orderByAsc(PrivateAddressBook::getNameSpell);
        Page<PrivateAddressBook> page = this.baseMapper.selectPage(queryPage, queryWrapper);
        // The total counts every matching row, not just those on this page, so the client can
        // compute the page count.
        res.setTotal(page.getTotal());
        if (!CollectionUtils.isEmpty(page.getRecords())) {
            page.getRecords().forEach(t -> {
                PrivateAddressBookPageRes item = new PrivateAddressBookPageRes();
                BeanUtils.copyProperties(t, item);
                resList.add(item);
            });
        }
        return res;
    }

    @Override
    public List<OrgStaffTreeDTO> getOrgStaffTree() {
        List<DeptOrgDetailDTO> deptOrgDetailDTOS = umsManagerService.orgsByTenantId(tenantId);
        // Both lists come for the same tenant; orgs become tree nodes and users become leaves
        // under them.
        List<UserStaffDetailDTO> userStaffDetailDTOS = umsManagerService.usersByTenantId(tenantId);
        Map<String, List<UserStaffDetailDTO>> orgKeyUserListMap = new HashMap<>();
        if (!CollectionUtils.isEmpty(userStaffDetailDTOS)) {
            // 兼容可能org id为空
            userStaffDetailDTOS.forEach(t->{
                // A user with an empty org id takes its department id, so it can still be grouped
                // under that org.
                if(StringUtils.isEmpty(t.getOrgId())){
                    t.setOrgId(t.getDepartmentId());
                }
            });
            // Users with an empty department id are dropped. The rest all have a non-empty org id
            // after the loop above, so groupingBy never sees a null key.
            orgKeyUserListMap.putAll(userStaffDetailDTOS.stream().filter(t->!StringUtils.isEmpty(t.getDepartmentId())).collect(Collectors.groupingBy(UserStaffDetailDTO::getOrgId)));
        }
        List<IdGroupNumberDTO> numberList = this.baseMapper.selectNumberGroupByUserId();
        Map<String, Integer> numberMap = new HashMap<>();
        if(!CollectionUtils.isEmpty(numberList)){
            // Collectors.toMap throws on a duplicate id or a null number, so the mapper must
            // return one row per id.
            numberMap.putAll(numberList.stream().collect(Collectors.toMap(IdGroupNumberDTO::getId,t->t.getNumber())));
        }
        List<OrgStaffTreeDTO> orgStaffList = constructOrgUserTree(deptOrgDetailDTOS, orgKeyUserListMap, numberMap);
        // Top-level orgs must have parent id "-1"; orgs whose parent is absent from the list never
        // appear in the result.
        return convertToTree("-1", orgStaffList);
    }

    private List<OrgStaffTreeDTO> constructOrgUserTree(List<DeptOrgDetailDTO> deptOrgDetailDTOS, Map<String, List<UserStaffDetailDTO>> orgKeyUserListMap, Map<String, Integer> numberMap) {
        List<OrgStaffTreeDTO> treeDTOS = new ArrayList<>();

        if (!CollectionUtils.isEmpty(deptOrgDetailDTOS)) {

            for (DeptOrgDetailDTO deptOrgDetailDTO : deptOrgDetailDTOS) {
                OrgStaffTreeDTO orgStaffTreeDTO = new OrgStaffTreeDTO();
                orgStaffTreeDTO.setType(OrgStaffTypeEnum.ORG.getType());
                orgStaffTreeDTO.setName(deptOrgDetailDTO.getName());
                orgStaffTreeDTO.setId(deptOrgDetailDTO.getId());
                orgStaffTreeDTO.setParentId(deptOrgDetailDTO.getParentId());
                treeDTOS.add(orgStaffTreeDTO);
                // Staff are looked up by the org's id, matching the org id used as the grouping
                // key above.
                List<UserStaffDetailDTO> userStaffDetailList = orgKeyUserListMap.get(orgStaffTreeDTO.getId());
                if (!CollectionUtils.isEmpty(userStaffDetailList)) {
                    for (UserStaffDetailDTO userStaffDetailDTO : userStaffDetailList) {
                        OrgStaffTreeDTO staffItem = new OrgStaffTreeDTO();
                        staffItem.setType(OrgStaffTypeEnum.STAFF.getType());
                        staffItem.setName(userStaffDetailDTO.getStaffName());
                        // The staff node's parent is the org being walked, so convertToTree
                        // attaches it under that org.
                        staffItem.setParentId(deptOrgDetailDTO.getId());
                        staffItem.setId(userStaffDetailDTO.getId());
                        Integer number = numberMap.get(staffItem.getId());
                        // Staff with no entry in the count map show 0 instead of null.
                        staffItem.setNumber(number != null ? number : 0);
                        treeDTOS.add(staffItem);
                    }
                }
            }
            // List.sort is stable, so nodes of one type keep their insertion order while all nodes
            // are ordered by the type value. This decides the child order convertToTree produces.
            treeDTOS.sort(Comparator.comparing(OrgStaffTreeDTO::getType));
        }
        return treeDTOS;
    }

    private List<OrgStaffTreeDTO> convertToTree(String parentId, List<OrgStaffTreeDTO> originList) {
        List<OrgStaffTreeDTO> res = new ArrayList<>();
        for (OrgStaffTreeDTO i : originList) {
            // Every node needs a non-null parent id, or equals throws here.
            if (i.getParentId().equals(parentId)) {
                OrgStaffTreeDTO item = new OrgStaffTreeDTO();
                // Copies are added, so the flat input list is left without child links.
                BeanUtils.copyProperties(i, item);
                res.add(item);
                if (i.getType().equals(OrgStaffTypeEnum.ORG.getType())) {
                    // Only org nodes recurse, so staff stay leaves. Each call scans the whole
                    // list, and parent links must not loop, or the recursion never ends.
                    item.setChildNode(convertToTree(i.getId(), originList));
                }
            }
        }
        return res;
    }
}
