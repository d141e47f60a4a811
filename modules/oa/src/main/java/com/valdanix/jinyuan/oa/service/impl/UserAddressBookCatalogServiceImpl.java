/*
 * Manages the catalog tree of the public address book: building the counted tree, listing
 * top-level catalogs, creating, renaming and deleting catalogs, a flat list with name paths, and
 * one catalog's direct children mixed with its staff entries. Each catalog row keeps a parentId (0
 * for top level) and an idPath of ancestor ids such as "/0/5/12/", which create writes and list
 * and listChildWithStaff read. Catalog rows go through baseMapper, and address-book entries
 * through userAddressBookMapper. Subtree totals come from per-catalog counts summed up the tree,
 * either recursively (tree) or by idPath prefix matching (listChildWithStaff).
 */
package com.valdanix.jinyuan.oa.service.impl;

import cn.hutool.core.lang.tree.Tree;
import cn.hutool.core.lang.tree.TreeNodeConfig;
import cn.hutool.core.lang.tree.TreeUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.jinyuan.oa.domain.UserAddressBook;
import com.valdanix.jinyuan.oa.domain.UserAddressBookCatalog;
import com.valdanix.jinyuan.oa.dto.PublicAddressBookCatalogCountDTO;
import com.valdanix.jinyuan.oa.dto.PublicAddressBookCatalogTreeDTO;
import com.valdanix.jinyuan.oa.dto.request.PublicAddressBookCatalogCreateReq;
import com.valdanix.jinyuan.oa.dto.request.PublicAddressBookCatalogListReq;
import com.valdanix.jinyuan.oa.dto.request.PublicAddressBookCatalogTreeReq;
import com.valdanix.jinyuan.oa.dto.request.PublicAddressBookCatalogUpdateReq;
import com.valdanix.jinyuan.oa.dto.response.PublicAddressBookCatalogListRes;
import com.valdanix.jinyuan.oa.dto.response.PublicAddressBookCatalogListWithStaffRes;
import com.valdanix.jinyuan.oa.enums.OrgStaffTypeEnum;
import com.valdanix.jinyuan.oa.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.oa.exception.UnifiedException;
import com.valdanix.jinyuan.oa.mapper.UserAddressBookCatalogMapper;
import com.valdanix.jinyuan.oa.mapper.UserAddressBookMapper;
import com.valdanix.jinyuan.oa.service.UserAddressBookCatalogService;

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

@Service
@Slf4j
public class UserAddressBookCatalogServiceImpl extends ServiceImpl<UserAddressBookCatalogMapper, UserAddressBookCatalog>
    implements UserAddressBookCatalogService {
    
    /**
     * Mapper for address-book entries, used for per-catalog counts, for the delete guard and to
     * load the staff rows of a catalog.
     */
    @Resource
    private UserAddressBookMapper userAddressBookMapper;
    
    /**
     * Parent id shared by all top-level catalogs; it is the root passed to TreeUtil.build and the
     * filter in firstLevel.
     */
    private static Long ROOT_ID = 0L;
    
    @Override
    public List<PublicAddressBookCatalogTreeDTO> tree(PublicAddressBookCatalogTreeReq req) {
        List<PublicAddressBookCatalogTreeDTO> treeDTOS = new ArrayList<>();
        // Each row carries a catalog's id, parentId, name, isOrg and its own direct entry count;
        // the rows arrive flat and are nested below.
        List<PublicAddressBookCatalogTreeDTO> catalogList = userAddressBookMapper.getNumberGroupByCatalogId();
        
        if (!CollectionUtils.isEmpty(catalogList)) {
            // 往处理成树的list放数据
            log.info(JSON.toJSONString(catalogList));
            // 设置显示的属性字段与方式：
            TreeNodeConfig treeNodeConfig = new TreeNodeConfig();
            // 自定义属性名 都要默认值的
            treeNodeConfig.setChildrenKey("childNodes");
            //转换器
            List<Tree<Long>> treeList = TreeUtil.build(catalogList, ROOT_ID, treeNodeConfig,
                (treeNode, tree) -> {
                    tree.setId(treeNode.getId());
                    tree.setParentId(treeNode.getParentId());
                    tree.setName(treeNode.getName());
                    // isOrg and number are not standard tree fields, so they are put as extra map
                    // entries, which survive the JSON round trip below.
                    tree.put("isOrg", treeNode.getIsOrg());
                    tree.put("number", treeNode.getNumber());
                });
            if (!CollectionUtils.isEmpty(treeList)) {
                log.info("公共通讯录树数据：" + treeList);
                log.info("树大小：" + treeList.size());
                // Serialising the hutool trees and parsing them back into DTOs turns the
                // "childNodes" key into each DTO's child list.
                treeDTOS.addAll(JSONArray.parseArray(JSON.toJSONString(treeList),
                    PublicAddressBookCatalogTreeDTO.class));
            }
            
        }
        // Runs even when the tree is empty; it then returns 0 and changes nothing. Its main job is
        // rewriting each node's number into a subtree total.
        Integer total = getAndSetLevelNumber(treeDTOS);
        log.info("tree总数为：" + total);
        return treeDTOS;
    }
    
    /**
     * 获取并设置每个节点下通讯录总数
     *
     * @param treeDTOS
     * @return
     */
    private int getAndSetLevelNumber(List<PublicAddressBookCatalogTreeDTO> treeDTOS) {
        Integer originNum = 0;
        for (PublicAddressBookCatalogTreeDTO item : treeDTOS) {
            //递归获取节点下总数
            if (!CollectionUtils.isEmpty(item.getChildNodes())) {
                Integer itemNum = getAndSetLevelNumber(item.getChildNodes());
                item.setNumber((item.getNumber() != null ? item.getNumber() : 0) + itemNum);
            }
            if (item.getNumber() != null && item.getNumber() > 0) {
                originNum = originNum + item.getNumber();
            }
            
        }
        return originNum;
    }
    
    /**
     * 获取第一级结构
     *
     * @return
     */
    @Override
    public List<PublicAddressBookCatalogTreeDTO> firstLevel() {
        List<PublicAddressBookCatalogTreeDTO> treeDTOS = new ArrayList<>();
        // Only direct children of ROOT_ID are loaded, with id, parentId and name; number and child
        // nodes are left unset.
        List<UserAddressBookCatalog> catalogList = baseMapper.selectList(new LambdaQueryWrapper<UserAddressBookCatalog>()
            .eq(UserAddressBookCatalog::getParentId, ROOT_ID));
        if (!CollectionUtils.isEmpty(catalogList)) {
            catalogList.forEach(t -> {
                PublicAddressBookCatalogTreeDTO dto = new PublicAddressBookCatalogTreeDTO();
                dto.setId(t.getId());
                dto.setParentId(t.getParentId());
                dto.setName(t.getName());
                treeDTOS.add(dto);
            });
        }
        
        return treeDTOS;
    }
    
    @Override
    public Boolean create(PublicAddressBookCatalogCreateReq req, String userId) {
        // 校验父节点的存在性
        String parentPath;
        // A positive parentId must name an existing catalog, whose idPath becomes the prefix; 0
        // means top level with prefix "/0/"; a negative id is rejected.
        if (req.getParentId() > 0) {
            UserAddressBookCatalog parentCatalog = baseMapper.selectById(req.getParentId());
            if (parentCatalog == null) {
                throw new UnifiedException(UnifiedExceptionEnum.PUBLIC_ADDRESS_BOOK_CATALOG_NOT_EXSIT);
            }
            parentPath = parentCatalog.getIdPath();
        } else if (req.getParentId() < 0) {
            throw new UnifiedException(UnifiedExceptionEnum.PUBLIC_ADDRESS_BOOK_CATALOG_PARENT_ID_ERROR);
        } else {
            parentPath = "/0/";
        }
        // 校验同一父节点下名字的唯一性
        List<UserAddressBookCatalog> catalogList = baseMapper.selectList(new LambdaQueryWrapper<UserAddressBookCatalog>()
            .eq(UserAddressBookCatalog::getParentId, req.getParentId()));
        if (!CollectionUtils.isEmpty(catalogList)) {
            List<String> childNodeNameList = catalogList.stream().map(t -> t.getName()).collect(Collectors.toList());
            // Names must be unique among siblings only, by exact string match; the same name may
            // appear under a different parent.
            if (childNodeNameList.contains(req.getName())) {
                throw new UnifiedException(UnifiedExceptionEnum.PUBLIC_ADDRESS_BOOK_CATALOG_NAME_EXIST);
            }
        }
        // 新增此节点
        UserAddressBookCatalog catalog = new UserAddressBookCatalog();
        catalog.setCreatorId(userId);
        catalog.setUpdateUserId(userId);
        catalog.setName(req.getName());
        catalog.setParentId(req.getParentId());
        // The id is only known after the insert, so the row is saved first and its idPath is
        // written by a second update.
        int flag = baseMapper.insert(catalog);
        // 获取新增的节点后，更新此节点的全路径
        int flag1 = 0;
        if (flag > 0) {
            // Example: parent path "/0/5/" and new id 12 give "/0/5/12/"; a top-level catalog with
            // id 7 gets "/0/7/".
            catalog.setIdPath(parentPath + catalog.getId() + "/");
            flag1 = baseMapper.updateById(catalog);
        }
        // Either write returning 0 rows ends in an exception rather than false, so callers only
        // ever see true here.
        if (flag > 0 && flag1 > 0) {
            return true;
        } else {
            throw new UnifiedException(UnifiedExceptionEnum.PUBLIC_ADDRESS_BOOK_CATALOG_CREATE_ERROR);
        }
        
    }
    
    @Override
    public Boolean delete(Long id) {
        UserAddressBookCatalog catalog = baseMapper.selectById(id);
        if (catalog == null) {
            throw new UnifiedException(UnifiedExceptionEnum.PUBLIC_ADDRESS_BOOK_CATALOG_NOT_EXSIT);
        }
        //校验此节点是否存在数据
        long num = userAddressBookMapper.selectCount(new LambdaQueryWrapper<UserAddressBook>()
            .eq(UserAddressBook::getCatalogId, id));
        num += baseMapper.selectCount(new LambdaQueryWrapper<UserAddressBookCatalog>()
            .eq(UserAddressBookCatalog::getParentId, id));
        if (num > 0) {
            throw new UnifiedException(UnifiedExceptionEnum.PUBLIC_ADDRESS_BOOK_CATALOG_EXIST_DATA);
        }
        // 删除自己
        int flag = baseMapper.deleteById(catalog);
        return flag > 0;
    }
    
    @Override
    public Boolean update(PublicAddressBookCatalogUpdateReq req, String userId) {
        UserAddressBookCatalog catalog = baseMapper.selectById(req.getId());
        if (catalog == null) {
            throw new UnifiedException(UnifiedExceptionEnum.PUBLIC_ADDRESS_BOOK_CATALOG_NOT_EXSIT);
        }
        // 校验同一父节点下名字的唯一性
        List<UserAddressBookCatalog> catalogList = baseMapper.selectList(new LambdaQueryWrapper<UserAddressBookCatalog>()
            .eq(UserAddressBookCatalog::getParentId, catalog.getParentId()));
        if (!CollectionUtils.isEmpty(catalogList)) {
            // The catalog's own row is dropped from the sibling names, so saving it under its
            // current name is allowed; only the name and updater change, never the parent or
            // idPath.
            List<String> childNodeNameList = catalogList.stream().filter(t -> !t.getId().equals(catalog.getId()))
                .map(t -> t.getName()).collect(Collectors.toList());
            if (childNodeNameList.contains(req.getName())) {
                throw new UnifiedException(UnifiedExceptionEnum.PUBLIC_ADDRESS_BOOK_CATALOG_NAME_EXIST);
            }
        }
        catalog.setName(req.getName());
        catalog.setUpdateUserId(userId);
        int flag = baseMapper.updateById(catalog);
        return flag > 0;
    }
    
    @Override
    public List<PublicAddressBookCatalogListRes> list(PublicAddressBookCatalogListReq req) {
        List<PublicAddressBookCatalogListRes> resList = new ArrayList<>();
        LambdaQueryWrapper<UserAddressBookCatalog> lambdaQueryWrapper = new LambdaQueryWrapper<>();
        // A blank name means no filter; otherwise the match is a SQL LIKE on the name, and results
        // come oldest first.
        if (!StringUtils.isEmpty(req.getName())) {
            lambdaQueryWrapper.like(UserAddressBookCatalog::getName, req.getName());
        }
        lambdaQueryWrapper.orderByAsc(UserAddressBookCatalog::getCreateTime);
        List<UserAddressBookCatalog> catalogList = baseMapper.selectList(lambdaQueryWrapper);
        if (!CollectionUtils.isEmpty(catalogList)) {
            Set<Long> catalogIdSet = new HashSet<>();
            Map<Long, String[]> idPathMap = new HashMap<>();
            catalogList.forEach(t -> {
                PublicAddressBookCatalogListRes res = new PublicAddressBookCatalogListRes();
                BeanUtils.copyProperties(t, res);
                // split drops the trailing empty piece but keeps the leading one, so "/0/5/12/"
                // becomes ["", "0", "5", "12"]: index 1 is the root marker and index 2 is the
                // top-level catalog.
                String[] idsArr = t.getIdPath().split("/");
                for (String s : idsArr) {
                    if (!StringUtils.isEmpty(s) && !s.equals("0") && !catalogIdSet.contains(s)) {
                        // Ancestor ids from every matched row are gathered into one set, so all
                        // names are fetched in a single query rather than per row.
                        catalogIdSet.add(Long.valueOf(s));
                    }
                }
                idPathMap.put(t.getId(), idsArr);
                resList.add(res);
            });
            // 获取目录的名称
            Map<Long, String> nameMap = getCatalogNameMap(catalogIdSet);
            resList.forEach(t -> {
                StringBuffer idPathName = new StringBuffer();
                String[] idPathArr = idPathMap.get(t.getId());
                // Example, with path "/0/5/12/" where 5 is named A and 12 is named B:
                // firstCatalogName is A, catalogNameList is [A, B] and catalogNamePath is "A>B". A
                // top-level catalog, such as "/0/5/", gets just "A".
                String firstLevelName = nameMap.get(Long.valueOf(idPathArr[2]));
                t.setFirstCatalogName(firstLevelName);
                idPathName.append(firstLevelName);
                List<String> namePathList = new ArrayList<>();
                t.setCatalogNameList(namePathList);
                namePathList.add(firstLevelName);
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
     * 根据目录id获取目录的名称
     *
     * @param ids
     * @return
     */
    private Map<Long, String> getCatalogNameMap(Set<Long> ids) {
        Map<Long, String> nameMap = new HashMap<>();
        if (!CollectionUtils.isEmpty(ids)) {
            List<UserAddressBookCatalog> catalogList = baseMapper.selectList(new LambdaQueryWrapper<UserAddressBookCatalog>()
                .in(UserAddressBookCatalog::getId, ids));
            if (!CollectionUtils.isEmpty(catalogList)) {
                nameMap.putAll(catalogList.stream().
                    collect(Collectors.toMap(UserAddressBookCatalog::getId, t -> t.getName())));
            }
        }
        return nameMap;
    }
    
    @Override
    public List<PublicAddressBookCatalogListWithStaffRes> listChildWithStaff(Long catalogId) {
        // 查询catalogId下所有员工数据
        List<UserAddressBook> publicAddressBooks = userAddressBookMapper.selectList(new LambdaQueryWrapper<UserAddressBook>()
            .eq(UserAddressBook::getCatalogId, catalogId));
        // 查询catalogId下第一级目录
        List<UserAddressBookCatalog> childCatalog = baseMapper.selectList(new LambdaQueryWrapper<UserAddressBookCatalog>()
            .eq(UserAddressBookCatalog::getParentId, catalogId));
        //查询此目录下所有数据
        List<PublicAddressBookCatalogCountDTO> catalogList = baseMapper.getCatalogCount(catalogId);
        Map<Long, PublicAddressBookCatalogCountDTO> catalogMap = new HashMap<>();
        if (!CollectionUtils.isEmpty(catalogList)) {
            catalogMap.putAll(catalogList.stream().collect(Collectors.toMap(PublicAddressBookCatalogCountDTO::getCatalogId, t -> t)));
        }
        // 组装返回
        List<PublicAddressBookCatalogListWithStaffRes> res = new ArrayList<>();
        if (!CollectionUtils.isEmpty(childCatalog)) {
            for (UserAddressBookCatalog t : childCatalog) {
                PublicAddressBookCatalogListWithStaffRes item = new PublicAddressBookCatalogListWithStaffRes();
                item.setId(t.getId());
                item.setType(OrgStaffTypeEnum.ORG.getType());
                item.setName(t.getName());
                //通讯录数量
                Integer number = 0;
                for (PublicAddressBookCatalogCountDTO publicAddressBookCatalogCountDTO : catalogList) {
                    // A row counts toward a child when its idPath contains the child's path, which
                    // covers the child itself and every catalog beneath it. The slashes bound each
                    // id, so "/0/1/" does not match "/0/11/".
                    if (publicAddressBookCatalogCountDTO.getIdPath().contains(t.getIdPath())) {
                        number = number + publicAddressBookCatalogCountDTO.getNumber();
                    }
                }
                item.setNumber(number);
                res.add(item);
            }
        }
        // Staff entries filed directly in catalogId follow the child catalogs in the result and
        // carry no number.
        if (!CollectionUtils.isEmpty(publicAddressBooks)) {
            for (UserAddressBook t : publicAddressBooks) {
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
