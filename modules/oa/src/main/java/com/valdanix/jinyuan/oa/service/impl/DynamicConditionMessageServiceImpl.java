package com.valdanix.jinyuan.oa.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.jinyuan.oa.domain.DynamicConditionComment;
import com.valdanix.jinyuan.oa.domain.DynamicConditionLike;
import com.valdanix.jinyuan.oa.domain.DynamicConditionMessage;
import com.valdanix.jinyuan.oa.dto.response.dynamiccondition.DynamicConditionMessageDetailRes;
import com.valdanix.jinyuan.oa.enums.CommonJudgeEnum;
import com.valdanix.jinyuan.oa.enums.DynamicConditionMessageTypeEnum;
import com.valdanix.jinyuan.oa.manager.UmsManagerService;
import com.valdanix.jinyuan.oa.mapper.DynamicConditionCommentMapper;
import com.valdanix.jinyuan.oa.mapper.DynamicConditionLikeMapper;
import com.valdanix.jinyuan.oa.mapper.DynamicConditionMessageMapper;
import com.valdanix.jinyuan.oa.service.DynamicConditionMessageService;

import jakarta.annotation.Resource;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

/**
 * 动态消息：评论、回复、点赞生成的未读消息，按接收人查询与置为已读
 */
@Service
public class DynamicConditionMessageServiceImpl extends ServiceImpl<DynamicConditionMessageMapper, DynamicConditionMessage>
        implements DynamicConditionMessageService {

    @Resource
    private DynamicConditionCommentMapper dynamicConditionCommentMapper;

    @Resource
    private DynamicConditionLikeMapper dynamicConditionLikeMapper;

    @Resource
    private UmsManagerService umsManagerService;

    @Override
    public List<DynamicConditionMessageDetailRes> unreadList(String userId, String tenantId) {
        List<DynamicConditionMessage> messages = list(unread(userId).orderByDesc(DynamicConditionMessage::getId));
        List<DynamicConditionMessageDetailRes> result = new ArrayList<>();
        for (DynamicConditionMessage message : messages) {
            DynamicConditionMessageDetailRes res = new DynamicConditionMessageDetailRes();
            BeanUtils.copyProperties(message, res);
            // The operator is the creator of the comment or reply, or the user who liked.
            String operatorId = null;
            if (DynamicConditionMessageTypeEnum.LIKE.getType().equals(message.getType())) {
                DynamicConditionLike like = dynamicConditionLikeMapper.selectById(message.getOperationId());
                operatorId = like == null ? null : like.getUserId();
            } else {
                DynamicConditionComment comment = dynamicConditionCommentMapper.selectById(message.getOperationId());
                if (comment != null) {
                    operatorId = comment.getCreatorId();
                    res.setCommentContent(comment.getCommentContent());
                }
            }
            res.setOperatorId(operatorId);
            if (operatorId != null) {
                res.setOperatorName(umsManagerService.getUserNameById(tenantId, operatorId));
            }
            result.add(res);
        }
        return result;
    }

    @Override
    public Long count(String userId) {
        return count(unread(userId));
    }

    @Override
    public Boolean read(Set<Long> ids, String userId) {
        if (CollectionUtils.isEmpty(ids)) {
            return false;
        }
        return update(new LambdaUpdateWrapper<DynamicConditionMessage>()
                .in(DynamicConditionMessage::getId, ids)
                .eq(DynamicConditionMessage::getUserId, userId)
                .set(DynamicConditionMessage::getIsRead, CommonJudgeEnum.YES.getType()));
    }

    private LambdaQueryWrapper<DynamicConditionMessage> unread(String userId) {
        return new LambdaQueryWrapper<DynamicConditionMessage>()
                .eq(DynamicConditionMessage::getUserId, userId)
                .eq(DynamicConditionMessage::getIsRead, CommonJudgeEnum.NO.getType());
    }
}
