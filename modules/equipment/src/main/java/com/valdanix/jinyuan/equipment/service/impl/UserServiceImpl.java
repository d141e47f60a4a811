/*
 * Builds a tenant's organisation tree with each organisation's users attached, optionally keeping
 * only users linked to one mining area. Both public methods delegate to orgList. orgList fetches
 * the tenant's users and organisations and groups the users by organisation id. It turns each
 * organisation into a node carrying its users, then links the nodes recursively through tree,
 * starting from nodes whose parent id is "-1".
 */
package com.valdanix.jinyuan.equipment.service.impl;

import cn.hutool.core.collection.CollectionUtil;

import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.jinyuan.equipment.dto.response.UserInfoDTO;
import com.valdanix.jinyuan.equipment.dto.response.UserTreeSelDTO;
import com.valdanix.jinyuan.equipment.manager.UmsManagerService;
import com.valdanix.jinyuan.equipment.service.FacilityService;
import com.valdanix.jinyuan.equipment.service.UserService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class UserServiceImpl implements UserService {


    @Resource
    private UmsManagerService umsManagerService;

    @Resource
    private FacilityService facilityService;

    @Override
    public List<UserTreeSelDTO> userTree(String tenantId) {
        // A null mining area id switches off the per-user mining area filter in orgList.
        return orgList(tenantId, null);
    }

    @Override
    public List<UserTreeSelDTO> userTreeByMiningArea(String miningAreaId, String tenantId) {
        return orgList(tenantId, miningAreaId);
    }

    public List<UserTreeSelDTO> orgList(String tenantId, String miningAreaId) {
        /**
         *  用户组织树
         */
        Map<String, List<UserStaffDetailDTO>> userMap = new HashMap<>(16);

        // 1.查询系统下所有用户
        List<UserStaffDetailDTO> userList = umsManagerService.usersByTenantId(tenantId);
        if (CollectionUtil.isNotEmpty(userList)) {
            // Users with neither a department id nor an org id are dropped. The rest are keyed by
            // org id, falling back to department id when the org id is empty, so a user with an
            // empty org id and department d1 is grouped under d1.
            userMap.putAll(userList.stream().filter(e -> !StringUtils.isEmpty(e.getDepartmentId()) || !StringUtils.isEmpty(e.getOrgId()))
                    .collect(Collectors.groupingBy(e -> StringUtils.isEmpty(e.getOrgId()) ? e.getDepartmentId() : e.getOrgId())));
        }
        // 3.拼接组织与用户
        List<UserTreeSelDTO> list = umsManagerService.orgsByTenantId(tenantId).stream().map(x -> {
            UserTreeSelDTO orgDTO = new UserTreeSelDTO();
            BeanUtils.copyProperties(x, orgDTO);
            // Grouping never yields empty lists, so this only skips organisations that no user was
            // keyed to; those nodes keep whatever userList copyProperties gave them.
            if (!userMap.isEmpty() && userMap.containsKey(x.getId()) && CollectionUtil.isNotEmpty(userMap.get(x.getId()))) {
                List<UserInfoDTO> l = new ArrayList<>();
                userMap.get(x.getId()).forEach(i -> {
                    UserInfoDTO user = new UserInfoDTO();
                    BeanUtils.copyProperties(i, user);
                    if (!StringUtils.isEmpty(miningAreaId)) {
                        // This lookup runs once for every grouped user of every organisation.
                        List<String> miningAreaIds = facilityService.getMiningAreaIdsByUserId(i.getId());
                        if (miningAreaIds.contains(miningAreaId))
                            l.add(user);
                    } else {
                        l.add(user);
                    }
                });
                orgDTO.setUserList(l);
            }
            return orgDTO;
        }).collect(Collectors.toList());

        // 6.递归组装树
        List<UserTreeSelDTO> res = list.stream().filter(x -> x.getParentId().equals("-1")).collect(Collectors.toList());
        for (UserTreeSelDTO od : res) {
            tree(od, list);
        }
        return res;
    }

    private void tree(UserTreeSelDTO parent, List<UserTreeSelDTO> children) {
        if (children == null || children.isEmpty()) {
            return;
        }
        List<UserTreeSelDTO> f = children.stream().filter(x -> x.getParentId().equals(parent.getId())).collect(Collectors.toList());
        f.forEach(x -> {
            // Only non-root nodes get a parentName and the "org" type here, because roots are
            // never passed as children.
            x.setParentName(parent.getName());
            x.setType("org");
        });
        // A leaf gets an empty children list rather than null.
        parent.setChildren(f);
        if (!f.isEmpty()) {
            for (UserTreeSelDTO o : f) {
                tree(o, children);
            }
        }
    }
}
