/*
 * Manages the public address book's catalog tree, where each catalog row has a parent id, a name,
 * an org flag and an id path such as "/0/5/9/" that lists its ancestors. Create, update and delete
 * work on single rows and check sibling names, the org flag, child catalogs and attached address
 * book entries before writing. Read methods rebuild the hierarchy in different shapes: a nested
 * tree with subtree entry counts, the top-level catalogs, a flat list with resolved name paths,
 * and one catalog's children mixed with its entries. The id path written by create is what list
 * and listChildWithStaff rely on to find ancestors and descendants without recursive queries.
 */
package com.valdanix.jinyuan.oa.service.impl;

import cn.hutool.core.lang.tree.Tree;
import cn.hutool.core.lang.tree.TreeNodeConfig;
import cn.hutool.core.lang.tree.TreeUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.jinyuan.oa.domain.PublicAddressBook;
import com.valdanix.jinyuan.oa.domain.PublicAddressBookCatalog;
import com.valdanix.jinyuan.oa.dto.PublicAddressBookCatalogCountDTO;
import com.valdanix.jinyuan.oa.dto.PublicAddressBookCatalogTreeDTO;
import com.valdanix.jinyuan.oa.dto.request.PublicAddressBookCatalogCreateReq;
import com.valdanix.jinyuan.oa.dto.request.PublicAddressBookCatalogListReq;
import com.valdanix.jinyuan.oa.dto.request.PublicAddressBookCatalogTreeReq;
import com.valdanix.jinyuan.oa.dto.request.PublicAddressBookCatalogUpdateReq;
import com.valdanix.jinyuan.oa.dto.response.PublicAddressBookCatalogListRes;
import com.valdanix.jinyuan.oa.dto.response.PublicAddressBookCatalogListWithStaffRes;
import com.valdanix.jinyuan.oa.enums.CommonJudgeEnum;
import com.valdanix.jinyuan.oa.enums.OrgStaffTypeEnum;
import com.valdanix.jinyuan.oa.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.oa.exception.UnifiedException;
import com.valdanix.jinyuan.oa.mapper.PublicAddressBookCatalogMapper;
import com.valdanix.jinyuan.oa.mapper.PublicAddressBookMapper;
import com.valdanix.jinyuan.oa.service.PublicAddressBookCatalogService;

import jakarta.annotation.Resource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

/**
 * <p>
 * 公共通讯录目录 服务实现类
 * </p>
 *
 */
@Slf4j
@Service
public class PublicAddressBookCatalogServiceImpl extends ServiceImpl<PublicAddressBookCatalogMapper, PublicAddressBookCatalog> implements PublicAddressBookCatalogService {

    /**
     * Used to read and count address book entries attached to catalogs, both for tree counts and
     * to block deleting a catalog that still has entries.
     */
    @Resource
    private PublicAddressBookMapper publicAddressBookMapper;

    /**
     * Parent id that marks a top-level catalog; it is the root passed to the tree builder and the
     * filter for first-level catalogs.
     */
    private static Long ROOT_ID = 0L;

    /**
     * 查询目录树形结构
     *
     * @return
     */
    @Override
    public List<PublicAddressBookCatalogTreeDTO> tree(PublicAddressBookCatalogTreeReq req) {
        // Stays empty when the mapper returns no rows, so the caller gets an empty list rather
        // than null.
        List<PublicAddressBookCatalogTreeDTO> treeDTOS = new ArrayList<>();
        // Each row carries id, parent id, name, org flag and the number of entries filed directly
        // under that catalog, which the tree then aggregates.
        List<PublicAddressBookCatalogTreeDTO> catalogList = publicAddressBookMapper.getNumberGroupByCatalogId();
        if (!CollectionUtils.isEmpty(catalogList)) {
            log.info(JSON.toJSONString(catalogList));
            TreeNodeConfig treeNodeConfig = new TreeNodeConfig();
            // Children are stored under "childNodes" so the JSON round trip below maps them onto
            // the DTO's child list.
            treeNodeConfig.setChildrenKey("childNodes");
            // Rows whose parent id is ROOT_ID become the top-level nodes; the extra org flag and
            // number are copied as plain map entries.
            List<Tree<Long>> treeList = TreeUtil.build(catalogList, ROOT_ID, treeNodeConfig,
                    (treeNode, tree) -> {
                        tree.setId(treeNode.getId());
                        tree.setParentId(treeNode.getParentId());
                        tree.setName(treeNode.getName());
                        tree.put("isOrg", treeNode.getIsOrg());
                        tree.put("number", treeNode.getNumber());
                    });
            if (!CollectionUtils.isEmpty(treeList)) {
                log.info("公共通讯录树数据：" + treeList);
                log.info("树大小：" + treeList.size());
                // The hutool trees are serialized and parsed back so the result is typed DTOs with
                // nested childNodes instead of generic tree maps.
                treeDTOS.addAll(JSONArray.parseArray(JSON.toJSONString(treeList), PublicAddressBookCatalogTreeDTO.class));
            }
        }
        // Rewrites each node's number in place so it includes all descendants; the returned total
        // is only logged.
        Integer total = getAndSetLevelNumber(treeDTOS);
        log.info("tree总数为：" + total);
        return treeDTOS;
    }

    /**
     * Post-order walk: children are summed first, and their total is added to the parent's own
     * count. For example, a parent with 2 entries whose children hold 3 and null ends with 5.
     * Returns the sum of positive numbers at this level.
     */
    private int getAndSetLevelNumber(List<PublicAddressBookCatalogTreeDTO> treeDTOS) {
        Integer originNum = 0;
        for (PublicAddressBookCatalogTreeDTO item : treeDTOS) {
            if (!CollectionUtils.isEmpty(item.getChildNodes())) {
                Integer itemNum = getAndSetLevelNumber(item.getChildNodes());
                // A null own count is treated as 0 so a catalog with no direct entries still shows
                // its subtree total.
                item.setNumber((item.getNumber() != null ? item.getNumber() : 0) + itemNum);
            }
            // Null or non-positive numbers are left out of the level total.
            if (item.getNumber() != null && item.getNumber() > 0)
                originNum = originNum + item.getNumber();
        }
        return originNum;
    }


    /**
     * 查询一级目录
     *
     * @return
     */
    @Override
    public List<PublicAddressBookCatalogTreeDTO> firstLevel() {
        List<PublicAddressBookCatalogTreeDTO> treeDTOS = new ArrayList<>();
        // Reads rows straight from the catalog table, so the number field is not filled here,
        // unlike in tree.
        List<PublicAddressBookCatalog> catalogList = baseMapper.selectList(new LambdaQueryWrapper<PublicAddressBookCatalog>()
                .eq(PublicAddressBookCatalog::getParentId, ROOT_ID));
        if (!CollectionUtils.isEmpty(catalogList)) {
            catalogList.forEach(t -> {
                PublicAddressBookCatalogTreeDTO dto = new PublicAddressBookCatalogTreeDTO();
                dto.setId(t.getId());
                dto.setParentId(t.getParentId());
                dto.setIsOrg(t.getIsOrg());
                dto.setName(t.getName());
                treeDTOS.add(dto);
            });
        }
        return treeDTOS;
    }

    /**
     * 创建目录
     *
     * @param req
     * @param userId
     * @return
     */
    @Override
    public Boolean create(PublicAddressBookCatalogCreateReq req, String userId) {
        // 判断父节点是否存在
        String parentPath;
        // Parent id 0 means a top-level catalog, a positive id must name an existing non-org
        // catalog, and a negative id is rejected.
        if (req.getParentId() > 0) {
            PublicAddressBookCatalog parentCatalog = baseMapper.selectById(req.getParentId());
            if (parentCatalog == null)
                throw new UnifiedException(UnifiedExceptionEnum.PUBLIC_ADDRESS_BOOK_CATALOG_NOT_EXSIT);
            // Org catalogs cannot receive manually created sub-catalogs.
            if (CommonJudgeEnum.YES.getType().equals(parentCatalog.getIsOrg()))
                throw new UnifiedException(UnifiedExceptionEnum.PUBLIC_ADDRESS_BOOK_CATALOG_CREATE_NOT_PERMIT);
            // The parent's path becomes the prefix of the new catalog's path.
            parentPath = parentCatalog.getIdPath();
        } else if (req.getParentId() < 0) {
            throw new UnifiedException(UnifiedExceptionEnum.PUBLIC_ADDRESS_BOOK_CATALOG_PARENT_ID_ERROR);
        } else
            parentPath = "/0/";
        // 判断同一节点下子节点是否存在相同名称
        List<PublicAddressBookCatalog> catalogList = baseMapper.selectList(new LambdaQueryWrapper<PublicAddressBookCatalog>()
                .eq(PublicAddressBookCatalog::getParentId, req.getParentId()));
        // The name check is exact and limited to siblings under the same parent, so the same name
        // may appear under different parents.
        if (!CollectionUtils.isEmpty(catalogList)) {
            List<String> childNodeNameList = catalogList.stream().map(t -> t.getName()).collect(Collectors.toList());
            if (childNodeNameList.contains(req.getName()))
                throw new UnifiedException(UnifiedExceptionEnum.PUBLIC_ADDRESS_BOOK_CATALOG_NAME_EXIST);
        }
        // 添加目录
        PublicAddressBookCatalog catalog = new PublicAddressBookCatalog();
        catalog.setCreatorId(userId);
        catalog.setUpdateUserId(userId);
        // Catalogs created here are never org catalogs, so they stay editable and deletable.
        catalog.setIsOrg(CommonJudgeEnum.NO.getType());
        catalog.setName(req.getName());
        catalog.setParentId(req.getParentId());

        // The id path needs the generated id, so the row is inserted first and completed by a
        // second write.
        int flag = baseMapper.insert(catalog);
        int flag1 = 0;
        // 维护id_path字段
        if (flag > 0) {
            // With parent path "/0/5/" and new id 9 the path becomes "/0/5/9/"; the trailing slash
            // lets later substring matches avoid confusing 9 with 91.
            catalog.setIdPath(parentPath + catalog.getId() + "/");
            flag1 = baseMapper.updateById(catalog);
        }
        // Either write failing raises an error instead of returning false.
        if (flag > 0 && flag1 > 0)
            return true;
        else
            throw new UnifiedException(UnifiedExceptionEnum.PUBLIC_ADDRESS_BOOK_CATALOG_CREATE_ERROR);
    }

    /**
     * 删除目录
     *
     * @param id
     * @return
     */
    @Override
    public Boolean delete(Long id) {
        PublicAddressBookCatalog catalog = baseMapper.selectById(id);
        if (catalog == null)
            throw new UnifiedException(UnifiedExceptionEnum.PUBLIC_ADDRESS_BOOK_CATALOG_NOT_EXSIT);
        // Org catalogs cannot be deleted, and a catalog still holding address book entries is
        // rejected below. A catalog that still has child catalogs is rejected as well.
        if (CommonJudgeEnum.YES.getType().equals(catalog.getIsOrg()))
            throw new UnifiedException(UnifiedExceptionEnum.PUBLIC_ADDRESS_BOOK_CATALOG_DELETE_NOT_PERMIT);
        long childNum = baseMapper.selectCount(new LambdaQueryWrapper<PublicAddressBookCatalog>()
                .eq(PublicAddressBookCatalog::getParentId, id));
        // Only direct children are counted; any child at all blocks the delete.
        if (childNum > 0)
            throw new UnifiedException(UnifiedExceptionEnum.PUBLIC_ADDRESS_BOOK_CATALOG_DELETE_NOT_PERMIT);
        // 判断目录下是否存在数据
        long num = publicAddressBookMapper.selectCount(new LambdaQueryWrapper<PublicAddressBook>()
                .eq(PublicAddressBook::getCatalogId, id));
        if (num > 0)
            throw new UnifiedException(UnifiedExceptionEnum.PUBLIC_ADDRESS_BOOK_CATALOG_EXIST_DATA);
        // Reached only after the org, child and entry checks have all passed.
        int flag = baseMapper.deleteById(catalog);
        return flag > 0;
    }

    /**
     * 编辑目录
     *
     * @param req
     * @param userId
     * @return
     */
    @Override
    public Boolean update(PublicAddressBookCatalogUpdateReq req, String userId) {
        // Only the name and updater change; the parent and id path are never moved here.
        PublicAddressBookCatalog catalog = baseMapper.selectById(req.getId());
        if (catalog == null)
            throw new UnifiedException(UnifiedExceptionEnum.PUBLIC_ADDRESS_BOOK_CATALOG_NOT_EXSIT);
        if (CommonJudgeEnum.YES.getType().equals(catalog.getIsOrg()))
            throw new UnifiedException(UnifiedExceptionEnum.PUBLIC_ADDRESS_BOOK_CATALOG_UPDATE_NOT_PERMIT);
        // 判断同一节点下子节点是否存在相同名称
        List<PublicAddressBookCatalog> catalogList = baseMapper.selectList(new LambdaQueryWrapper<PublicAddressBookCatalog>()
                .eq(PublicAddressBookCatalog::getParentId, catalog.getParentId()));
        if (!CollectionUtils.isEmpty(catalogList)) {
            // The catalog itself is filtered out, so saving it with its current name does not
            // count as a clash.
            List<String> childNodeNameList = catalogList.stream().filter(t -> !t.getId().equals(catalog.getId())).map(t -> t.getName()).collect(Collectors.toList());
            if (childNodeNameList.contains(req.getName()))
                throw new UnifiedException(UnifiedExceptionEnum.PUBLIC_ADDRESS_BOOK_CATALOG_NAME_EXIST);
        }

        // 更新名称
        catalog.setName(req.getName());
        catalog.setUpdateUserId(userId);
        int flag = baseMapper.updateById(catalog);
        return flag > 0;
    }

    /**
     * 查询目录列表
     *
     * @param req
     * @return
     */
    @Override
    public List<PublicAddressBookCatalogListRes> list(PublicAddressBookCatalogListReq req) {
        List<PublicAddressBookCatalogListRes> resList = new ArrayList<>();
        LambdaQueryWrapper<PublicAddressBookCatalog> lambdaQueryWrapper = new LambdaQueryWrapper<>();
        // An empty name means no filter, so every catalog is listed.
        if (!StringUtils.isEmpty(req.getName()))
            lambdaQueryWrapper.like(PublicAddressBookCatalog::getName, req.getName());
        // 按创建时间升序排序
        lambdaQueryWrapper.orderByAsc(PublicAddressBookCatalog::getCreateTime);
        // Rows that fail the name filter can still appear as ancestors, because their names are
        // resolved later from the id paths.
        List<PublicAddressBookCatalog> catalogList = baseMapper.selectList(lambdaQueryWrapper);
        if (!CollectionUtils.isEmpty(catalogList)) {
            Set<Long> catalogIdSet = new HashSet<>();
            Map<Long, String[]> idPathMap = new HashMap<>();
            catalogList.forEach(t -> {
                PublicAddressBookCatalogListRes res = new PublicAddressBookCatalogListRes();
                BeanUtils.copyProperties(t, res);
                // 收集路径上的目录id
                String[] idsArr = t.getIdPath().split("/");
                for (String s : idsArr) {
                    if (!StringUtils.isEmpty(s) && !s.equals("0") && !catalogIdSet.contains(s))
                        catalogIdSet.add(Long.valueOf(s));
                }
                // 维护目录的id_path信息
                idPathMap.put(t.getId(), idsArr);
                // 添加目录结果
                resList.add(res);
            });
            // 获取目录名称的map
            Map<Long, String> nameMap = getCatalogNameMap(catalogIdSet);
            resList.forEach(t -> {
                // 放置每个目录的一级目录、所有目录
                StringBuffer idPathName = new StringBuffer();
                // Index 2 is always the top-level catalog, because index 0 is the empty string
                // before the first slash and index 1 is the root 0.
                String[] idPathArr = idPathMap.get(t.getId());
                String firstLevelName = nameMap.get(Long.valueOf(idPathArr[2]));
                t.setFirstCatalogName(firstLevelName);
                idPathName.append(firstLevelName);
                List<String> namePathList = new ArrayList<>();
                t.setCatalogNameList(namePathList);
                namePathList.add(firstLevelName);
                // For "/0/5/9/" the loop adds only 9's name, giving a path such as "Top>Child" and
                // a name list of two entries.
                if (idPathArr.length > 3) {
                    for (int i = 3; i < idPathArr.length; i++) {
                        namePathList.add(nameMap.get(Long.valueOf(idPathArr[i])));
                        idPathName.append(">");
                        idPathName.append(nameMap.get(Long.valueOf(idPathArr[i])));
                    }
                }
                t.setCatalogNamePath(idPathName.toString());
            });
        }
        return resList;
    }

    /**
     * An empty id set returns an empty map without querying.
     */
    private Map<Long, String> getCatalogNameMap(Set<Long> ids) {
        Map<Long, String> nameMap = new HashMap<>();
        if (!CollectionUtils.isEmpty(ids)) {
            List<PublicAddressBookCatalog> catalogList = baseMapper.selectList(new LambdaQueryWrapper<PublicAddressBookCatalog>()
                    .in(PublicAddressBookCatalog::getId, ids));
            if (!CollectionUtils.isEmpty(catalogList)) {
                nameMap.putAll(catalogList.stream().collect(Collectors.toMap(PublicAddressBookCatalog::getId, t -> t.getName())));
            }
        }
        return nameMap;
    }

    /**
     * 查看当前目录下子目录和通讯录用户
     *
     * @param catalogId
     * @return
     */
    @Override
    public List<PublicAddressBookCatalogListWithStaffRes> listChildWithStaff(Long catalogId) {
        // 查询当前目录下的通讯录用户集合
        List<PublicAddressBook> publicAddressBooks = publicAddressBookMapper.selectList(new LambdaQueryWrapper<PublicAddressBook>()
                .eq(PublicAddressBook::getCatalogId, catalogId));
        // 查询当前目录下的子目录
        List<PublicAddressBookCatalog> childCatalog = baseMapper.selectList(new LambdaQueryWrapper<PublicAddressBookCatalog>()
                .eq(PublicAddressBookCatalog::getParentId, catalogId));
        // 查询各目录的通讯录数量
        List<PublicAddressBookCatalogCountDTO> catalogList = baseMapper.getCatalogCount(catalogId);
        // Keyed by catalog id for direct lookup of each counted catalog.
        Map<Long, PublicAddressBookCatalogCountDTO> catalogMap = new HashMap<>();
        if (!CollectionUtils.isEmpty(catalogList))
            catalogMap.putAll(catalogList.stream().collect(Collectors.toMap(PublicAddressBookCatalogCountDTO::getCatalogId, t -> t)));
        List<PublicAddressBookCatalogListWithStaffRes> res = new ArrayList<>();
        if (!CollectionUtils.isEmpty(childCatalog)) {
            for (PublicAddressBookCatalog t : childCatalog) {
                PublicAddressBookCatalogListWithStaffRes item = new PublicAddressBookCatalogListWithStaffRes();
                item.setId(t.getId());
                item.setType(OrgStaffTypeEnum.ORG.getType());
                item.setName(t.getName());
                Integer number = 0;
                // 累加该子目录及其下级目录的通讯录数量
                for (PublicAddressBookCatalogCountDTO publicAddressBookCatalogCountDTO : catalogList) {
                    // A count row belongs to this child's subtree when its id path contains the
                    // child's path, so the child and all its descendants are summed.
                    if (publicAddressBookCatalogCountDTO.getIdPath().contains(t.getIdPath())) {
                        number += publicAddressBookCatalogCountDTO.getNumber();
                    }
                }
                item.setNumber(number);
                res.add(item);
            }
        }
        // Entries follow the child catalogs in the result, typed STAFF and without a number.
        if (!CollectionUtils.isEmpty(publicAddressBooks)) {
            for (PublicAddressBook t : publicAddressBooks) {
                PublicAddressBookCatalogListWithStaffRes item = new PublicAddressBookCatalogListWithStaffRes();
                item.setId(t.getId());
                item.setType(OrgStaffTypeEnum.STAFF.getType());
                item.setName(t.getName());
                res.add(item);
            }
        }
        return res;
    }
}
