package com.valdanix.jinyuan.oa.service.impl;

import cn.hutool.core.collection.CollectionUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.jinyuan.oa.domain.DynamicCondition;
import com.valdanix.jinyuan.oa.domain.DynamicConditionComment;
import com.valdanix.jinyuan.oa.domain.DynamicConditionMessage;
import com.valdanix.jinyuan.oa.dto.request.dynamiccondition.DynamicConditionCommentSaveReq;
import com.valdanix.jinyuan.oa.dto.request.dynamiccondition.DynamicConditionReplySaveReq;
import com.valdanix.jinyuan.oa.dto.response.dynamiccondition.DynamicConditionCommentDetailRes;
import com.valdanix.jinyuan.oa.enums.CommonJudgeEnum;
import com.valdanix.jinyuan.oa.enums.DynamicConditionCommentTypeEnum;
import com.valdanix.jinyuan.oa.enums.DynamicConditionMessageTypeEnum;
import com.valdanix.jinyuan.oa.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.oa.exception.UnifiedException;
import com.valdanix.jinyuan.oa.manager.UmsManagerService;
import com.valdanix.jinyuan.oa.mapper.DynamicConditionCommentMapper;
import com.valdanix.jinyuan.oa.mapper.DynamicConditionMapper;
import com.valdanix.jinyuan.oa.mapper.DynamicConditionMessageMapper;
import com.valdanix.jinyuan.oa.service.DynamicConditionCommentService;

import jakarta.annotation.Resource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

/**
 * 动态评论接口
 */
@Service
public class DynamicConditionCommentServiceImpl extends ServiceImpl<DynamicConditionCommentMapper, DynamicConditionComment> implements DynamicConditionCommentService {

    @Resource
    private DynamicConditionMapper dynamicConditionMapper;
    @Resource
    private DynamicConditionMessageMapper dynamicConditionMessageMapper;
    @Resource
    private UmsManagerService umsManagerService;

    @Transactional
    @Override
    public Boolean comment(DynamicConditionCommentSaveReq req, String userId) {
        // 添加评论
        DynamicCondition dynamicCondition = dynamicConditionMapper.selectById(req.getDynamicConditionId());
        if (dynamicCondition == null) {
            throw new UnifiedException(UnifiedExceptionEnum.DYNAMIC_CONDITION_EMPTY);
        }
        DynamicConditionComment dynamicConditionComment = new DynamicConditionComment();
        BeanUtils.copyProperties(req, dynamicConditionComment);
        dynamicConditionComment.setCreatorId(userId);
        dynamicConditionComment.setType(DynamicConditionCommentTypeEnum.COMMENT.getType());
        int insert = baseMapper.insert(dynamicConditionComment);

        // 设置评论的数量
        long count = baseMapper.selectCount(new LambdaQueryWrapper<DynamicConditionComment>().eq(DynamicConditionComment::getDynamicConditionId, req.getDynamicConditionId()));
        dynamicCondition.setCommentNum(count);
        dynamicConditionMapper.updateById(dynamicCondition);

        // 添加消息
        DynamicConditionMessage dynamicConditionMessage = new DynamicConditionMessage();
        dynamicConditionMessage.setDynamicConditionId(dynamicCondition.getId());
        dynamicConditionMessage.setType(DynamicConditionMessageTypeEnum.COMMENT.getType());
        dynamicConditionMessage.setUserId(dynamicCondition.getCreatorId());
        dynamicConditionMessage.setOperationId(dynamicConditionComment.getId());
        dynamicConditionMessage.setIsRead(CommonJudgeEnum.NO.getType());
        dynamicConditionMessageMapper.insert(dynamicConditionMessage);
        return insert > 0;
    }

    @Override
    public Boolean commentDelete(Long id, String userId) {
        DynamicConditionComment dynamicConditionComment = baseMapper.selectById(id);
        if (dynamicConditionComment == null) {
            throw new UnifiedException(UnifiedExceptionEnum.DYNAMIC_CONDITION_COMMENT_EMPTY);
        }
        DynamicCondition dynamicCondition = dynamicConditionMapper.selectById(dynamicConditionComment.getDynamicConditionId());
        if (dynamicCondition == null) {
            throw new UnifiedException(UnifiedExceptionEnum.DYNAMIC_CONDITION_EMPTY);
        }
        if (!userId.equals(dynamicConditionComment.getCreatorId())) {
            throw new UnifiedException(UnifiedExceptionEnum.NOT_PERMIT);
        }
        int i = baseMapper.deleteById(id);

        // 删除关联的回复
        baseMapper.delete(new LambdaUpdateWrapper<DynamicConditionComment>().eq(DynamicConditionComment::getCommentId, id));
        // 设置评论的数量
        long count = baseMapper.selectCount(new LambdaQueryWrapper<DynamicConditionComment>().eq(DynamicConditionComment::getDynamicConditionId, dynamicConditionComment.getDynamicConditionId()));
        dynamicCondition.setCommentNum(count);
        dynamicConditionMapper.updateById(dynamicCondition);

        // 删除消息
        dynamicConditionMessageMapper.delete(
                new LambdaUpdateWrapper<DynamicConditionMessage>()
                        .eq(DynamicConditionMessage::getUserId, dynamicCondition.getCreatorId())
                        .eq(DynamicConditionMessage::getType, DynamicConditionMessageTypeEnum.COMMENT.getType())
                        .eq(DynamicConditionMessage::getDynamicConditionId, dynamicCondition.getId())
                        .eq(DynamicConditionMessage::getOperationId, id)
        );
        return i > 0;
    }

    @Override
    public Boolean reply(DynamicConditionReplySaveReq req, String userId) {
        // 添加回复
        DynamicCondition dynamicCondition = dynamicConditionMapper.selectById(req.getDynamicConditionId());
        if (dynamicCondition == null) {
            throw new UnifiedException(UnifiedExceptionEnum.DYNAMIC_CONDITION_EMPTY);
        }
        DynamicConditionComment comment = baseMapper.selectById(req.getCommentId());
        if (comment == null) {
            throw new UnifiedException(UnifiedExceptionEnum.DYNAMIC_CONDITION_COMMENT_EMPTY);
        }
        DynamicConditionComment dynamicConditionComment = new DynamicConditionComment();
        BeanUtils.copyProperties(req, dynamicConditionComment);
        dynamicConditionComment.setCreatorId(userId);
        dynamicConditionComment.setType(DynamicConditionCommentTypeEnum.REPLY.getType());
        int insert = baseMapper.insert(dynamicConditionComment);

        // 设置评论的数量
        long count = baseMapper.selectCount(new LambdaQueryWrapper<DynamicConditionComment>().eq(DynamicConditionComment::getDynamicConditionId, req.getDynamicConditionId()));
        dynamicCondition.setCommentNum(count);
        dynamicConditionMapper.updateById(dynamicCondition);

        // 添加消息
        DynamicConditionMessage dynamicConditionMessage = new DynamicConditionMessage();
        dynamicConditionMessage.setDynamicConditionId(dynamicCondition.getId());
        dynamicConditionMessage.setType(DynamicConditionMessageTypeEnum.REPLY.getType());
        dynamicConditionMessage.setUserId(dynamicCondition.getCreatorId());
        dynamicConditionMessage.setOperationId(dynamicConditionComment.getId());
        dynamicConditionMessage.setIsRead(CommonJudgeEnum.NO.getType());
        dynamicConditionMessageMapper.insert(dynamicConditionMessage);

        // 添加给被回复评论用户的消息
        DynamicConditionMessage dynamicConditionMessage2 = new DynamicConditionMessage();
        dynamicConditionMessage2.setDynamicConditionId(dynamicCondition.getId());
        dynamicConditionMessage2.setType(DynamicConditionMessageTypeEnum.REPLY.getType());
        dynamicConditionMessage2.setUserId(comment.getCreatorId());
        dynamicConditionMessage2.setOperationId(dynamicConditionComment.getId());
        dynamicConditionMessage2.setIsRead(CommonJudgeEnum.NO.getType());
        dynamicConditionMessageMapper.insert(dynamicConditionMessage2);

        return insert > 0;
    }

    @Override
    public Boolean replyDelete(Long id, String userId) {
        DynamicConditionComment dynamicConditionComment = baseMapper.selectById(id);
        if (dynamicConditionComment == null) {
            throw new UnifiedException(UnifiedExceptionEnum.DYNAMIC_CONDITION_COMMENT_EMPTY);
        }
        DynamicCondition dynamicCondition = dynamicConditionMapper.selectById(dynamicConditionComment.getDynamicConditionId());
        if (dynamicCondition == null) {
            throw new UnifiedException(UnifiedExceptionEnum.DYNAMIC_CONDITION_EMPTY);
        }
        if (!userId.equals(dynamicConditionComment.getCreatorId())) {
            throw new UnifiedException(UnifiedExceptionEnum.NOT_PERMIT);
        }
        int i = baseMapper.deleteById(id);
        // 设置评论的数量
        long count = baseMapper.selectCount(new LambdaQueryWrapper<DynamicConditionComment>().eq(DynamicConditionComment::getDynamicConditionId, dynamicConditionComment.getDynamicConditionId()));
        dynamicCondition.setCommentNum(count);
        dynamicConditionMapper.updateById(dynamicCondition);

        // 删除消息
        dynamicConditionMessageMapper.delete(
                new LambdaUpdateWrapper<DynamicConditionMessage>()
                        .eq(DynamicConditionMessage::getUserId, dynamicCondition.getCreatorId())
                        .eq(DynamicConditionMessage::getType, DynamicConditionMessageTypeEnum.REPLY.getType())
                        .eq(DynamicConditionMessage::getDynamicConditionId, dynamicCondition.getId())
                        .eq(DynamicConditionMessage::getOperationId, id)
        );

        // 删除消息
        dynamicConditionMessageMapper.delete(
                new LambdaUpdateWrapper<DynamicConditionMessage>()
                        .eq(DynamicConditionMessage::getUserId, dynamicConditionComment.getCreatorId())
                        .eq(DynamicConditionMessage::getType, DynamicConditionMessageTypeEnum.REPLY.getType())
                        .eq(DynamicConditionMessage::getDynamicConditionId, dynamicCondition.getId())
                        .eq(DynamicConditionMessage::getOperationId, id)
        );

        return i > 0;
    }

    @Override
    public List<DynamicConditionCommentDetailRes> list(Long dynamicConditionId, String tenantId) {
        DynamicCondition dynamicCondition = dynamicConditionMapper.selectById(dynamicConditionId);
        if (dynamicCondition == null) {
            throw new UnifiedException(UnifiedExceptionEnum.DYNAMIC_CONDITION_EMPTY);
        }
        List<DynamicConditionCommentDetailRes> resList = new ArrayList<>();
        // 动态下的全部评论
        QueryWrapper<DynamicConditionComment> queryWrapper = new QueryWrapper<>();
        queryWrapper.lambda()
                .eq(DynamicConditionComment::getDynamicConditionId, dynamicConditionId)
                .orderByDesc(DynamicConditionComment::getCreateTime);
        List<DynamicConditionComment> list = list(queryWrapper);
        if (!CollectionUtils.isEmpty(list)) {
            Map<String, String> userMap = new HashMap<>(16);
            Map<Long, DynamicConditionComment> dynamicConditionCommentMap = new HashMap<>(16);
            List<UserStaffDetailDTO> userList = umsManagerService.usersByTenantId(tenantId);
            if (CollectionUtil.isNotEmpty(userList)) {
                userMap.putAll(userList.stream().collect(Collectors.toMap(UserStaffDetailDTO::getId, UserStaffDetailDTO::getStaffName)));
            }
            dynamicConditionCommentMap.putAll(list.stream().collect(Collectors.toMap(DynamicConditionComment::getId, Function.identity())));
            for (DynamicConditionComment comment : list) {
                DynamicConditionCommentDetailRes res = new DynamicConditionCommentDetailRes();
                BeanUtils.copyProperties(comment, res);
                resList.add(res);
                if (!StringUtils.isEmpty(res.getCreatorId()) && !userMap.isEmpty()
                        && userMap.containsKey(res.getCreatorId())) {
                    res.setCreatorName(userMap.get(res.getCreatorId()));
                }
                // 回复
                if (res.getCommentId() != null) {
                    DynamicConditionComment dynamicConditionComment = dynamicConditionCommentMap.get(res.getCommentId());
                    if (dynamicConditionComment != null) {
                        res.setParentCreatorId(dynamicConditionComment.getCreatorId());
                        if (!StringUtils.isEmpty(dynamicConditionComment.getCreatorId()) && !userMap.isEmpty()
                                && userMap.containsKey(dynamicConditionComment.getCreatorId())) {
                            res.setParentCreatorName(userMap.get(dynamicConditionComment.getCreatorId()));
                        }
                    }
                }
            }
        }
        return resList;
    }

}
