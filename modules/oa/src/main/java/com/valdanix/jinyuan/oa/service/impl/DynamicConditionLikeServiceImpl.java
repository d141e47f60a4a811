/*
 * Records and withdraws one user's like on a dynamic condition post. Each call runs in its own
 * transaction and rewrites the post's like number from a fresh count of like rows. It also adds or
 * deletes an unread LIKE message for the post's creator. Both methods first load the post and look
 * up the like row for the post and user before writing. The message points to the like through the
 * like row's id, and dislike uses that id to find the message to remove.
 */
package com.valdanix.jinyuan.oa.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.jinyuan.oa.domain.DynamicCondition;
import com.valdanix.jinyuan.oa.domain.DynamicConditionLike;
import com.valdanix.jinyuan.oa.domain.DynamicConditionMessage;
import com.valdanix.jinyuan.oa.enums.CommonJudgeEnum;
import com.valdanix.jinyuan.oa.enums.DynamicConditionMessageTypeEnum;
import com.valdanix.jinyuan.oa.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.oa.exception.UnifiedException;
import com.valdanix.jinyuan.oa.mapper.DynamicConditionLikeMapper;
import com.valdanix.jinyuan.oa.mapper.DynamicConditionMapper;
import com.valdanix.jinyuan.oa.mapper.DynamicConditionMessageMapper;
import com.valdanix.jinyuan.oa.service.DynamicConditionLikeService;

import jakarta.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * <p>
 * 动态-点赞表 服务实现类
 * </p>
 *
 */
@Service
public class DynamicConditionLikeServiceImpl extends ServiceImpl<DynamicConditionLikeMapper, DynamicConditionLike> implements DynamicConditionLikeService {

    /**
     * Loads the post and saves its recomputed like number.
     */
    @Resource
    private DynamicConditionMapper dynamicConditionMapper;
    /**
     * Stores the notifications addressed to post creators.
     */
    @Resource
    private DynamicConditionMessageMapper dynamicConditionMessageMapper;

    /**
     * 点赞
     *
     * @param dynamicConditionId
     * @return true-处理成功；false-处理失败
     */
    @Override
    @Transactional
    public Boolean like(Long dynamicConditionId, String userId) {
        //动态的点赞数+1
        DynamicCondition dynamicCondition = dynamicConditionMapper.selectById(dynamicConditionId);
        // A missing post fails before anything is written.
        if (dynamicCondition == null) {
            throw new UnifiedException(UnifiedExceptionEnum.DYNAMIC_CONDITION_EMPTY);
        }
        //校验用户是否已点赞
        DynamicConditionLike like = baseMapper.selectOne(new LambdaQueryWrapper<DynamicConditionLike>().eq(DynamicConditionLike::getDynamicConditionId, dynamicConditionId).eq(DynamicConditionLike::getUserId, userId));
        // A second like by the same user on the same post is rejected with an exception rather
        // than counted twice.
        if (like != null) {
            throw new UnifiedException(UnifiedExceptionEnum.DYNAMIC_CONDITION_LIKE_NOT_EMPTY);
        }
        DynamicConditionLike dynamicConditionLike = new DynamicConditionLike();
        dynamicConditionLike.setUserId(userId);
        dynamicConditionLike.setDynamicConditionId(dynamicConditionId);
        int insert = baseMapper.insert(dynamicConditionLike);
        // The count is recomputed from the rows rather than incremented. For example, if 4 rows
        // exist after the insert, likeNum becomes 4 whatever value was stored before.
        // Math.toIntExact throws if the count exceeds the int range.
        Integer count = Math.toIntExact(baseMapper.selectCount(new LambdaQueryWrapper<DynamicConditionLike>().eq(DynamicConditionLike::getDynamicConditionId, dynamicConditionId)));
        dynamicCondition.setLikeNum(count);
        dynamicConditionMapper.updateById(dynamicCondition);
        //给所属动态的发布者的通知
        DynamicConditionMessage dynamicConditionMessage = new DynamicConditionMessage();
        dynamicConditionMessage.setDynamicConditionId(dynamicCondition.getId());
        dynamicConditionMessage.setType(DynamicConditionMessageTypeEnum.LIKE.getType());
        // The message goes to the post's creator, not to the user who liked it, and starts unread.
        dynamicConditionMessage.setUserId(dynamicCondition.getCreatorId());
        dynamicConditionMessage.setOperationId(dynamicConditionLike.getId());
        dynamicConditionMessage.setIsRead(CommonJudgeEnum.NO.getType());
        dynamicConditionMessageMapper.insert(dynamicConditionMessage);
        // The result reflects only the like insert; an exception thrown by a later step aborts the
        // transaction.
        return insert > 0;
    }

    /**
     * 取消点赞
     *
     * @param dynamicConditionId
     * @return true-处理成功；false-处理失败
     */
    @Override
    @Transactional
    public Boolean dislike(Long dynamicConditionId, String userId) {
        DynamicCondition dynamicCondition = dynamicConditionMapper.selectById(dynamicConditionId);
        if (dynamicCondition == null) {
            throw new UnifiedException(UnifiedExceptionEnum.DYNAMIC_CONDITION_EMPTY);
        }
        //校验用户是否已点赞
        DynamicConditionLike like = baseMapper.selectOne(new LambdaQueryWrapper<DynamicConditionLike>().eq(DynamicConditionLike::getDynamicConditionId, dynamicConditionId).eq(DynamicConditionLike::getUserId, userId));
        // Withdrawing a like that was never made fails before any change.
        if (like == null) {
            throw new UnifiedException(UnifiedExceptionEnum.DYNAMIC_CONDITION_LIKE_EMPTY);
        }
        // Deletes every like row matching the post and user.
        int delete = baseMapper.delete(new LambdaUpdateWrapper<DynamicConditionLike>().eq(DynamicConditionLike::getDynamicConditionId, dynamicConditionId).eq(DynamicConditionLike::getUserId, userId));
        //动态的点赞数-1
        Integer count = Math.toIntExact(baseMapper.selectCount(new LambdaQueryWrapper<DynamicConditionLike>().eq(DynamicConditionLike::getDynamicConditionId, dynamicConditionId)));
        // The number is again set from the remaining rows, so 4 likes become 3 after one
        // withdrawal.
        dynamicCondition.setLikeNum(count);
        dynamicConditionMapper.updateById(dynamicCondition);
        //移除消息
        dynamicConditionMessageMapper.delete(new LambdaUpdateWrapper<DynamicConditionMessage>()
                .eq(DynamicConditionMessage::getUserId, dynamicCondition.getCreatorId())
                .eq(DynamicConditionMessage::getType, DynamicConditionMessageTypeEnum.LIKE.getType())
                .eq(DynamicConditionMessage::getDynamicConditionId, dynamicConditionId)
                .eq(DynamicConditionMessage::getOperationId, like.getId()));
        // The message delete above matches creator, LIKE type, post and the id of the like read
        // before deletion, so other users' like messages stay. The return value reflects only the
        // like delete.
        return delete > 0;
    }
}
