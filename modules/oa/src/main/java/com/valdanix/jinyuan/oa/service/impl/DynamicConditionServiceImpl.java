package com.valdanix.jinyuan.oa.service.impl;

import cn.hutool.core.collection.CollectionUtil;

import com.baomidou.mybatisplus.core.conditions.Wrapper;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.baomidou.mybatisplus.core.toolkit.support.SFunction;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.cloud.vfs.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.oa.domain.DynamicCondition;
import com.valdanix.jinyuan.oa.domain.DynamicConditionBrowse;
import com.valdanix.jinyuan.oa.domain.DynamicConditionComment;
import com.valdanix.jinyuan.oa.domain.DynamicConditionLike;
import com.valdanix.jinyuan.oa.dto.FileBusinessDTO;
import com.valdanix.jinyuan.oa.dto.request.dynamiccondition.DynamicConditionPageReq;
import com.valdanix.jinyuan.oa.dto.request.dynamiccondition.DynamicConditionSaveReq;
import com.valdanix.jinyuan.oa.dto.response.dynamiccondition.DynamicConditionCommentDetailRes;
import com.valdanix.jinyuan.oa.dto.response.dynamiccondition.DynamicConditionDetailRes;
import com.valdanix.jinyuan.oa.dto.response.dynamiccondition.DynamicConditionPageRes;
import com.valdanix.jinyuan.oa.enums.CommonJudgeEnum;
import com.valdanix.jinyuan.oa.enums.DynamicConditionSpecialColumnEnum;
import com.valdanix.jinyuan.oa.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.oa.exception.UnifiedException;
import com.valdanix.jinyuan.oa.manager.FileHelper;
import com.valdanix.jinyuan.oa.manager.UmsManagerService;
import com.valdanix.jinyuan.oa.mapper.DynamicConditionBrowseMapper;
import com.valdanix.jinyuan.oa.mapper.DynamicConditionCommentMapper;
import com.valdanix.jinyuan.oa.mapper.DynamicConditionLikeMapper;
import com.valdanix.jinyuan.oa.mapper.DynamicConditionMapper;
import com.valdanix.jinyuan.oa.service.DynamicConditionService;
import com.valdanix.jinyuan.oa.util.PageUtils;

import jakarta.annotation.Resource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.springframework.beans.BeanUtils;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

/**
 * 动态服务实现类
 */
@Service
public class DynamicConditionServiceImpl extends ServiceImpl<DynamicConditionMapper, DynamicCondition> implements DynamicConditionService {

    @Resource
    private DynamicConditionCommentMapper dynamicConditionCommentMapper;
    @Resource
    private DynamicConditionLikeMapper dynamicConditionLikeMapper;
    @Resource
    private DynamicConditionBrowseMapper dynamicConditionBrowseMapper;
    @Resource
    private UmsManagerService umsManagerService;
    @Resource
    private FileHelper fileHelper;

    @Override
    public Boolean save(DynamicConditionSaveReq req, String userId) {
        // The admin save requires an explicit creator id in the request. userSave instead takes
        // the creator from the logged-in user.
        if (!StringUtils.hasText(req.getCreatorId())) {
            throw new UnifiedException(UnifiedExceptionEnum.CREATOR_ID_EMPTY);
        }
        DynamicCondition dynamicCondition = new DynamicCondition();
        BeanUtils.copyProperties(req, dynamicCondition);
        // Counters start at zero. Any values copied from the request are overwritten so a new
        // dynamic never begins with a non-zero count.
        dynamicCondition.setBrowseNum(0);
        dynamicCondition.setLikeNum(0);
        dynamicCondition.setCommentNum(0L);
        int insert = baseMapper.insert(dynamicCondition);
        return insert > 0;
    }

    @Override
    public Boolean userSave(DynamicConditionSaveReq req, String userId) {
        DynamicCondition dynamicCondition = new DynamicCondition();
        BeanUtils.copyProperties(req, dynamicCondition);
        // This is set after copyProperties so that a creator id supplied in the request cannot
        // override the current user.
        dynamicCondition.setCreatorId(userId);
        dynamicCondition.setBrowseNum(0);
        dynamicCondition.setLikeNum(0);
        dynamicCondition.setCommentNum(0L);
        int insert = baseMapper.insert(dynamicCondition);
        return insert > 0;
    }

    @Override
    public Boolean delete(Set<Long> ids) {
        int i = baseMapper.deleteBatchIds(ids);
        // Child rows in the comment, like and browse tables are deleted by dynamic id after the
        // main rows. The shown code opens no transaction, so a failure partway through can leave
        // some children behind.
        dynamicConditionCommentMapper.delete(new LambdaUpdateWrapper<DynamicConditionComment>().in(DynamicConditionComment::getDynamicConditionId, ids));
        dynamicConditionLikeMapper.delete(new LambdaUpdateWrapper<DynamicConditionLike>().in(DynamicConditionLike::getDynamicConditionId, ids));
        dynamicConditionBrowseMapper.delete(new LambdaUpdateWrapper<DynamicConditionBrowse>().in(DynamicConditionBrowse::getDynamicConditionId, ids));
        // This returns true only if every id was deleted. Ids that do not exist, or duplicates in
        // the Set, make the count differ, and the result is false even though the child rows are
        // still removed.
        return ids.size() == i;
    }

    @Override
    public DynamicConditionDetailRes detail(Long id, String tenantId, String userId) {
        DynamicConditionDetailRes detail = new DynamicConditionDetailRes();
        DynamicCondition dynamicCondition = baseMapper.selectById(id);
        if (dynamicCondition == null) {
            throw new UnifiedException(UnifiedExceptionEnum.DYNAMIC_CONDITION_EMPTY);
        }
        BeanUtils.copyProperties(dynamicCondition, detail);
        detail.setSpecialColumnName(DynamicConditionSpecialColumnEnum.getName(detail.getSpecialColumn()));
        // pics holds comma-separated file ids, for example "a,b" gives two ids that are resolved
        // into file DTOs. An empty or blank value leaves pics unset in the response.
        if (StringUtils.hasText(dynamicCondition.getPics())) {
            List<FileBusinessDTO> files = fileHelper.getFiles(Arrays.asList(dynamicCondition.getPics().split(",")));
            detail.setPics(files);
        }

        // The like flag is YES when the current user has at least one like row on this dynamic,
        // and NO otherwise.
        List<DynamicConditionLike> dynamicConditionLikes = dynamicConditionLikeMapper.selectList(new LambdaQueryWrapper<DynamicConditionLike>()
                .eq(DynamicConditionLike::getDynamicConditionId, id)
                .eq(DynamicConditionLike::getUserId, userId));
        if (CollectionUtil.isNotEmpty(dynamicConditionLikes)) {
            detail.setLike(CommonJudgeEnum.YES.getType());
        } else {
            detail.setLike(CommonJudgeEnum.NO.getType());
        }

        List<DynamicConditionCommentDetailRes> resList = new ArrayList<>();
        QueryWrapper<DynamicConditionComment> queryWrapper = new QueryWrapper<>();
        queryWrapper.lambda()
                .eq(DynamicConditionComment::getDynamicConditionId, id)
                .orderByAsc(DynamicConditionComment::getCreateTime);
        List<DynamicConditionComment> list = dynamicConditionCommentMapper.selectList(queryWrapper);
        if (!CollectionUtils.isEmpty(list)) {
            Map<String, String> userMap = new HashMap<>(16);
            Map<Long, DynamicConditionComment> dynamicConditionCommentMap = new HashMap<>(16);
            // The user directory for the whole tenant is loaded to turn creator ids into staff
            // names. It is fetched only when there are comments to name.
            List<UserStaffDetailDTO> userList = umsManagerService.usersByTenantId(tenantId);
            if (CollectionUtil.isNotEmpty(userList)) {
                // Collectors.toMap throws on a duplicate user id. A null staff name also fails,
                // because toMap rejects null values.
                userMap.putAll(userList.stream().collect(Collectors.toMap(UserStaffDetailDTO::getId, UserStaffDetailDTO::getStaffName)));
            }
            // Comment ids are primary keys, so toMap cannot meet duplicates here. The map lets a
            // reply find its parent comment among the comments of the same dynamic.
            dynamicConditionCommentMap.putAll(list.stream().collect(Collectors.toMap(DynamicConditionComment::getId, Function.identity())));
            // Comments are ordered by ascending creation time, so a reply follows its parent. The
            // replies still form a flat list, not a tree.
            for (DynamicConditionComment comment : list) {
                DynamicConditionCommentDetailRes res = new DynamicConditionCommentDetailRes();
                BeanUtils.copyProperties(comment, res);
                resList.add(res);
                // Names are filled only for ids found in the tenant directory. Unknown creators
                // keep a null name.
                if (!StringUtils.isEmpty(res.getCreatorId()) && !userMap.isEmpty()) {
                    if (userMap.containsKey(res.getCreatorId())) {
                        res.setCreatorName(userMap.get(res.getCreatorId()));
                    }
                }
                // commentId points at the parent comment. A parent that is not in the loaded list
                // leaves parentCreatorId and parentCreatorName unset, and no error is raised.
                if (res.getCommentId() != null) {
                    DynamicConditionComment dynamicConditionComment = dynamicConditionCommentMap.get(res.getCommentId());
                    if (dynamicConditionComment != null) {
                        res.setParentCreatorId(dynamicConditionComment.getCreatorId());
                        if (!StringUtils.isEmpty(dynamicConditionComment.getCreatorId()) && !userMap.isEmpty()) {
                            if (userMap.containsKey(dynamicConditionComment.getCreatorId())) {
                                res.setParentCreatorName(userMap.get(dynamicConditionComment.getCreatorId()));
                            }
                        }
                    }
                }

            }
        }
        detail.setCommentList(resList);
        return detail;
    }

    @Override
    public DataStoreDTO<DynamicConditionPageRes> page(Pageable pageable, DynamicConditionPageReq req, String tenantId, String userId) {
        DataStoreDTO<DynamicConditionPageRes> resultData = new DataStoreDTO<>();
        List<DynamicConditionPageRes> dataList = new ArrayList<>();

        Map<String, String> userMap = new HashMap<>(16);
        // The user list is loaded before paging because the creator-name filter needs it even when
        // the page is empty.
        List<UserStaffDetailDTO> userList = umsManagerService.usersByTenantId(tenantId);
        if (CollectionUtil.isNotEmpty(userList)) {
            userMap.putAll(userList.stream().collect(Collectors.toMap(UserStaffDetailDTO::getId, UserStaffDetailDTO::getStaffName)));
        }
        List<String> userIds = new ArrayList<>();
        // A creator-name filter is resolved to user ids first, because the table stores only
        // creator ids. If no staff name contains the text, or the tenant has no users, an empty
        // result is returned at once, with rows and total unset, and no query is run.
        if (StringUtils.hasText(req.getCreatorName())) {
            if (CollectionUtil.isNotEmpty(userList)) {
                for (UserStaffDetailDTO staffDetailDTO : userList) {
                    if (staffDetailDTO.getStaffName().contains(req.getCreatorName())) {
                        userIds.add(staffDetailDTO.getId());
                    }
                }
                if (CollectionUtil.isEmpty(userIds)) {
                    return resultData;
                }
            } else {
                return resultData;
            }
        }

        // Spring Pageable is zero-based and the MyBatis-Plus Page is one-based, so page 0 from the
        // request becomes page 1 here; dropping the +1 would skip the first page.
        Page<DynamicCondition> page = new Page<>(pageable.getPageNumber() + 1, pageable.getPageSize());
        QueryWrapper<DynamicCondition> queryWrapper = new QueryWrapper<>();
        queryWrapper.lambda()
                .like(StringUtils.hasText(req.getTheme()), DynamicCondition::getTheme, req.getTheme())
                .eq(req.getSpecialColumn() != null, DynamicCondition::getSpecialColumn, req.getSpecialColumn())
                .gt(req.getStartCreateTime() != null, DynamicCondition::getCreateTime, req.getStartCreateTime())
                .lt(req.getEndCreateTime() != null, DynamicCondition::getCreateTime, req.getEndCreateTime())
                .in(CollectionUtil.isNotEmpty(userIds), DynamicCondition::getCreatorId, userIds)
        ;
        // Sorting comes from the caller's Pageable. Unlike listMy there is no fixed default order,
        // so an unsorted request leaves row order to the database.
        PageUtils.transferSort(queryWrapper, pageable.getSort());
        this.page(page, queryWrapper);
        if (CollectionUtil.isNotEmpty(page.getRecords())) {
            Map<Long, List<DynamicConditionLike>> dynamicConditionLikeMap = new HashMap<>(16);
            Map<Long, List<DynamicConditionComment>> dynamicConditionCommentListMap = new HashMap<>(16);
            List<Long> ids = page.getRecords().stream().map(DynamicCondition::getId).collect(Collectors.toList());
            // Like rows are limited to the current user and grouped by dynamic id. A dynamic with
            // no entry gets like = NO.
            List<DynamicConditionLike> dynamicConditionLikes = dynamicConditionLikeMapper.selectList(new LambdaQueryWrapper<DynamicConditionLike>()
                    .in(DynamicConditionLike::getDynamicConditionId, ids)
                    .eq(DynamicConditionLike::getUserId, userId));
            if (CollectionUtil.isNotEmpty(dynamicConditionLikes)) {
                dynamicConditionLikeMap.putAll(dynamicConditionLikes.stream().collect(Collectors.groupingBy(DynamicConditionLike::getDynamicConditionId)));
            }

            // All comments of the page's dynamics are loaded at once, not paged. A dynamic with
            // many comments makes the response larger.
            List<DynamicConditionComment> dynamicConditionComments = dynamicConditionCommentMapper.selectList(new LambdaQueryWrapper<DynamicConditionComment>()
                    .in(DynamicConditionComment::getDynamicConditionId, ids));
            if (CollectionUtil.isNotEmpty(dynamicConditionComments)) {
                dynamicConditionCommentListMap.putAll(dynamicConditionComments.stream().collect(Collectors.groupingBy(DynamicConditionComment::getDynamicConditionId)));
            }

            // Rows keep the order of the page query. Comment grouping looks up by id, so the order
            // of the comments within a row is whatever the database returned; no sort is set here.
            page.getRecords().forEach(i -> {
                DynamicConditionPageRes res = new DynamicConditionPageRes();
                BeanUtils.copyProperties(i, res);
                if (StringUtils.hasText(i.getPics())) {
                    List<FileBusinessDTO> files = fileHelper.getFiles(Arrays.asList(i.getPics().split(",")));
                    res.setPics(files);
                }
                res.setSpecialColumnName(DynamicConditionSpecialColumnEnum.getName(i.getSpecialColumn()));
                if (!StringUtils.isEmpty(i.getCreatorId()) && !userMap.isEmpty()) {
                    if (userMap.containsKey(i.getCreatorId())) {
                        res.setCreatorName(userMap.get(i.getCreatorId()));
                    }
                }
                List<DynamicConditionLike> dynamicConditionLikeList = dynamicConditionLikeMap.get(i.getId());
                if (CollectionUtil.isNotEmpty(dynamicConditionLikeList)) {
                    res.setLike(CommonJudgeEnum.YES.getType());
                } else {
                    res.setLike(CommonJudgeEnum.NO.getType());
                }
                List<DynamicConditionCommentDetailRes> resList = new ArrayList<>();
                // The lookup uses res.getId(), which copyProperties has taken from the entity. It
                // is equivalent to i.getId().
                List<DynamicConditionComment> list = dynamicConditionCommentListMap.get(res.getId());
                if (!CollectionUtils.isEmpty(list)) {
                    // Parent lookup is scoped to the comments of the same dynamic, so a parent
                    // from another dynamic is never matched.
                    Map<Long, DynamicConditionComment> dynamicConditionCommentMap = new HashMap<>(16);
                    dynamicConditionCommentMap.putAll(list.stream().collect(Collectors.toMap(DynamicConditionComment::getId, Function.identity())));
                    for (DynamicConditionComment comment : list) {
                        DynamicConditionCommentDetailRes commentDetailRes = new DynamicConditionCommentDetailRes();
                        BeanUtils.copyProperties(comment, commentDetailRes);
                        resList.add(commentDetailRes);
                        if (!StringUtils.isEmpty(commentDetailRes.getCreatorId()) && !userMap.isEmpty()) {
                            if (userMap.containsKey(commentDetailRes.getCreatorId())) {
                                commentDetailRes.setCreatorName(userMap.get(commentDetailRes.getCreatorId()));
                            }
                        }
                        if (commentDetailRes.getCommentId() != null) {
                            DynamicConditionComment dynamicConditionComment = dynamicConditionCommentMap.get(commentDetailRes.getCommentId());
                            if (dynamicConditionComment != null) {
                                commentDetailRes.setParentCreatorId(dynamicConditionComment.getCreatorId());
                                if (!StringUtils.isEmpty(dynamicConditionComment.getCreatorId()) && !userMap.isEmpty()) {
                                    if (userMap.containsKey(dynamicConditionComment.getCreatorId())) {
                                        commentDetailRes.setParentCreatorName(userMap.get(dynamicConditionComment.getCreatorId()));
                                    }
                                }
                            }
                        }

                    }
                }
                res.setCommentList(resList);
                dataList.add(res);
            });
        }
        // An empty page still returns an empty rows list and the database total.
        resultData.setRows(dataList);
        resultData.setTotal(page.getTotal());

        return resultData;
    }

    @Override
    public DataStoreDTO<DynamicConditionPageRes> listMy(Pageable pageable, DynamicConditionPageReq req, String tenantId, String userId) {
        DataStoreDTO<DynamicConditionPageRes> resultData = new DataStoreDTO<>();
        List<DynamicConditionPageRes> dataList = new ArrayList<>();

        Page<DynamicCondition> page = new Page<>(pageable.getPageNumber() + 1, pageable.getPageSize());
        QueryWrapper<DynamicCondition> queryWrapper = new QueryWrapper<>();
        queryWrapper.lambda()
                .eq(DynamicCondition::getCreatorId, userId)
                .like(StringUtils.hasText(req.getTheme()), DynamicCondition::getTheme, req.getTheme())
                .eq(req.getSpecialColumn() != null, DynamicCondition::getSpecialColumn, req.getSpecialColumn())
                .gt(req.getStartCreateTime() != null, DynamicCondition::getCreateTime, req.getStartCreateTime())
                .lt(req.getEndCreateTime() != null, DynamicCondition::getCreateTime, req.getEndCreateTime())
                .orderByDesc(DynamicCondition::getCreateTime);
        this.page(page, queryWrapper);
        if (CollectionUtil.isNotEmpty(page.getRecords())) {
            Map<String, String> userMap = new HashMap<>(16);
            Map<Long, List<DynamicConditionLike>> dynamicConditionLikeMap = new HashMap<>(16);
            Map<Long, List<DynamicConditionComment>> dynamicConditionCommentListMap = new HashMap<>(16);
            // The tenant directory is fetched only when the page has rows, since here it is needed
            // only for naming.
            List<UserStaffDetailDTO> userList = umsManagerService.usersByTenantId(tenantId);
            if (CollectionUtil.isNotEmpty(userList)) {
                userMap.putAll(userList.stream().collect(Collectors.toMap(UserStaffDetailDTO::getId, UserStaffDetailDTO::getStaffName)));
            }
            List<Long> ids = page.getRecords().stream().map(DynamicCondition::getId).collect(Collectors.toList());
            List<DynamicConditionLike> dynamicConditionLikes = dynamicConditionLikeMapper.selectList(new LambdaQueryWrapper<DynamicConditionLike>()
                    .in(DynamicConditionLike::getDynamicConditionId, ids)
                    .eq(DynamicConditionLike::getUserId, userId));
            if (CollectionUtil.isNotEmpty(dynamicConditionLikes)) {
                dynamicConditionLikeMap.putAll(dynamicConditionLikes.stream().collect(Collectors.groupingBy(DynamicConditionLike::getDynamicConditionId)));
            }

            List<DynamicConditionComment> dynamicConditionComments = dynamicConditionCommentMapper.selectList(new LambdaQueryWrapper<DynamicConditionComment>()
                    .in(DynamicConditionComment::getDynamicConditionId, ids));
            if (CollectionUtil.isNotEmpty(dynamicConditionComments)) {
                dynamicConditionCommentListMap.putAll(dynamicConditionComments.stream().collect(Collectors.groupingBy(DynamicConditionComment::getDynamicConditionId)));
            }

            page.getRecords().forEach(i -> {
                DynamicConditionPageRes res = new DynamicConditionPageRes();
                BeanUtils.copyProperties(i, res);
                if (StringUtils.hasText(i.getPics())) {
                    List<FileBusinessDTO> files = fileHelper.getFiles(Arrays.asList(i.getPics().split(",")));
                    res.setPics(files);
                }
                res.setSpecialColumnName(DynamicConditionSpecialColumnEnum.getName(i.getSpecialColumn()));
                if (!StringUtils.isEmpty(i.getCreatorId()) && !userMap.isEmpty()) {
                    if (userMap.containsKey(i.getCreatorId())) {
                        res.setCreatorName(userMap.get(i.getCreatorId()));
                    }
                }
                List<DynamicConditionLike> dynamicConditionLikeList = dynamicConditionLikeMap.get(i.getId());
                if (CollectionUtil.isNotEmpty(dynamicConditionLikeList)) {
                    res.setLike(CommonJudgeEnum.YES.getType());
                } else {
                    res.setLike(CommonJudgeEnum.NO.getType());
                }
                List<DynamicConditionCommentDetailRes> resList = new ArrayList<>();
                List<DynamicConditionComment> list = dynamicConditionCommentListMap.get(res.getId());
                if (!CollectionUtils.isEmpty(list)) {
                    Map<Long, DynamicConditionComment> dynamicConditionCommentMap = new HashMap<>(16);
                    dynamicConditionCommentMap.putAll(list.stream().collect(Collectors.toMap(DynamicConditionComment::getId, Function.identity())));
                    for (DynamicConditionComment comment : list) {
                        DynamicConditionCommentDetailRes commentDetailRes = new DynamicConditionCommentDetailRes();
                        BeanUtils.copyProperties(comment, commentDetailRes);
                        resList.add(commentDetailRes);
                        if (!StringUtils.isEmpty(commentDetailRes.getCreatorId()) && !userMap.isEmpty()) {
                            if (userMap.containsKey(commentDetailRes.getCreatorId())) {
                                commentDetailRes.setCreatorName(userMap.get(commentDetailRes.getCreatorId()));
                            }
                        }
                        if (commentDetailRes.getCommentId() != null) {
                            DynamicConditionComment dynamicConditionComment = dynamicConditionCommentMap.get(commentDetailRes.getCommentId());
                            if (dynamicConditionComment != null) {
                                commentDetailRes.setParentCreatorId(dynamicConditionComment.getCreatorId());
                                if (!StringUtils.isEmpty(dynamicConditionComment.getCreatorId()) && !userMap.isEmpty()) {
                                    if (userMap.containsKey(dynamicConditionComment.getCreatorId())) {
                                        commentDetailRes.setParentCreatorName(userMap.get(dynamicConditionComment.getCreatorId()));
                                    }
                                }
                            }
                        }

                    }
                }
                res.setCommentList(resList);
                dataList.add(res);
            });
        }
        resultData.setRows(dataList);
        resultData.setTotal(page.getTotal());

        return resultData;
    }
}
