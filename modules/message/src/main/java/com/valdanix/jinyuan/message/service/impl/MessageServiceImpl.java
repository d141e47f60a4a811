/*
 * Stores, pages, counts, reads and deletes messages through the MyBatis-Plus ServiceImpl base,
 * with most queries scoped to a user id. Read state lives in the isRead column as the YES and NO
 * types of CommonJudgeEnum. readAll and read set both isRead and readTime. appPage pages in two
 * ways. The first page uses plain page number paging with the database total. Later pages need a
 * createTime cursor and always take the first page of rows older than it, with the total counted
 * separately without the cursor.
 */
package com.valdanix.jinyuan.message.service.impl;

import cn.hutool.core.collection.CollectionUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.cloud.vfs.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.message.domain.Message;
import com.valdanix.jinyuan.message.dto.MessagePageRes;
import com.valdanix.jinyuan.message.enums.CommonJudgeEnum;
import com.valdanix.jinyuan.message.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.message.exception.UnifiedException;
import com.valdanix.jinyuan.message.mapper.MessageMapper;
import com.valdanix.jinyuan.message.service.MessageService;

import jakarta.servlet.http.HttpServletRequest;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.BeanUtils;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

/**
 * 消息表 服务实现类
 * </p>
 *
 */
@Service
public class MessageServiceImpl extends ServiceImpl<MessageMapper, Message> implements MessageService {

    @Override
    public Boolean sendMsg(Message message) {
        // Inserts the entity through the mapper and returns whether the save succeeded.
        return save(message);
    }

    @Override
    public DataStoreDTO<MessagePageRes> appPage(Pageable pageable, Integer status, String businessType, LocalDateTime createTime, String tenantId, String userId, String startTime, String endTime) {
        DataStoreDTO<MessagePageRes> resultData = new DataStoreDTO<>();
        List<MessagePageRes> dataList = new ArrayList<>();
        // Spring Pageable numbers pages from 0 but the MyBatis-Plus Page numbers them from 1, so
        // pageNumber 0 becomes page 1.
        Page<Message> page = new Page<>(pageable.getPageNumber() + 1, pageable.getPageSize());
        QueryWrapper<Message> queryWrapper = new QueryWrapper<>();
        // queryWrapper selects the rows, while wrapper repeats every filter except the createTime
        // cursor and is used only to count the total when a cursor is given.
        QueryWrapper<Message> wrapper = new QueryWrapper<>();
        boolean ifFirst = true;
        Long num = 0L;

        // createTime works as a cursor that keeps only rows strictly older than it; asking for any
        // page past the first without a cursor throws END_TIME_NOT_NULL.
        if (createTime != null) {
            queryWrapper.lambda().lt(Message::getCreateTime, createTime);
            ifFirst = false;
        } else if (createTime == null && pageable.getPageNumber() > 0) {
            throw new UnifiedException(UnifiedExceptionEnum.END_TIME_NOT_NULL);
        }
        if (status != null) {
            queryWrapper.lambda().eq(Message::getIsRead, status);
            wrapper.lambda().eq(Message::getIsRead, status);
        }
        if (StringUtils.hasText(businessType)) {
            queryWrapper.lambda().eq(Message::getBusinessType, businessType);
            wrapper.lambda().eq(Message::getBusinessType, businessType);
        }
        if (StringUtils.hasText(startTime)) {
            // startTime and endTime are passed as text and compared against the createTime column
            // as inclusive bounds.
            queryWrapper.lambda().ge(Message::getCreateTime, startTime);
            wrapper.lambda().ge(Message::getCreateTime, startTime);
        }
        if (StringUtils.hasText(endTime)) {
            queryWrapper.lambda().le(Message::getCreateTime, endTime);
            wrapper.lambda().le(Message::getCreateTime, endTime);
        }
        queryWrapper.lambda().eq(Message::getUserId, userId);
        wrapper.lambda().eq(Message::getUserId, userId);
        queryWrapper.lambda().orderByDesc(Message::getCreateTime);
        if (!ifFirst) {
            // With a cursor the offset is dropped: pageable page 2, size 10 plus a cursor returns
            // the 10 newest rows older than the cursor, not rows 21 to 30.
            page = new Page<>(1, pageable.getPageSize());
            wrapper.lambda().orderByDesc(Message::getCreateTime);
            // num counts all matching rows regardless of the cursor, so the total stays the same
            // while the client scrolls.
            num = count(wrapper);
        }
        page(page, queryWrapper);
        if (CollectionUtil.isNotEmpty(page.getRecords())) {
            page.getRecords().forEach(record -> {
                MessagePageRes dto = new MessagePageRes();
                BeanUtils.copyProperties(record, dto);
                // Only an isRead equal to the YES type gives status YES; null or any other value
                // gives NO.
                if (record.getIsRead() != null && record.getIsRead().equals(CommonJudgeEnum.YES.getType())) {
                    dto.setStatus(CommonJudgeEnum.YES.getType());
                } else {
                    dto.setStatus(CommonJudgeEnum.NO.getType());
                }
                dataList.add(dto);
            });
        }
        resultData.setRows(dataList);
        // Cursor requests report the cursor-free count, and first-page requests report the total
        // the page query filled in.
        if (!ifFirst) {
            resultData.setTotal(num);
        } else {
            resultData.setTotal(page.getTotal());
        }
        return resultData;
    }

    @Override
    public MessagePageRes detail(String tenantId, String userId, Long id) {
        // Matching on both id and userId makes the lookup return null when the id does not exist
        // or belongs to another user.
        Message message = getOne(new LambdaQueryWrapper<Message>().eq(Message::getId, id).eq(Message::getUserId, userId));
        if (message != null && message.getId() != null) {
            MessagePageRes messagePageRes = new MessagePageRes();
            BeanUtils.copyProperties(message, messagePageRes);
            return messagePageRes;
        }
        return null;
    }

    @Override
    public Integer mesNum(Integer status, String userId, String businessType) {
        QueryWrapper<Message> queryWrapper = new QueryWrapper<>();
        queryWrapper.lambda().eq(Message::getUserId, userId);
        if (status != null) {
            queryWrapper.lambda().eq(Message::getIsRead, status);
        }
        if (StringUtils.hasText(businessType)) {
            queryWrapper.lambda().eq(Message::getBusinessType, businessType);
        }
        // Math.toIntExact throws ArithmeticException if the count exceeds the int range.
        return Math.toIntExact(count(queryWrapper));
    }

    /**
     * 当前用户(请求头 userId)各业务类型的未读数量，key 为业务类型，total 为合计
     */
    @Override
    public Map<String, Integer> getNum(HttpServletRequest request, String systemCode) {
        // The user comes from the userId request header, and a missing or blank header throws
        // USER_EMPTY.
        String userId = request.getHeader("userId");
        if (!StringUtils.hasText(userId)) {
            throw new UnifiedException(UnifiedExceptionEnum.USER_EMPTY);
        }
        Map<String, Integer> result = new HashMap<>();
        int total = 0;
        // Loads every unread message of the user and tallies them in memory, keyed by
        // String.valueOf(businessType), so a null type is counted under "null".
        for (Message m : list(Wrappers.<Message>lambdaQuery().eq(Message::getUserId, userId)
                .eq(Message::getIsRead, CommonJudgeEnum.NO.getType()))) {
            result.merge(String.valueOf(m.getBusinessType()), 1, Integer::sum);
            total++;
        }
        // total is written after the loop, so it replaces any business-type entry keyed "total";
        // with no unread messages the map holds only total 0.
        result.put("total", total);
        return result;
    }

    @Override
    public Boolean readAll(String userId) {
        LambdaUpdateWrapper<Message> updateWrapper = new LambdaUpdateWrapper<>();
        updateWrapper.eq(Message::getUserId, userId);
        // Restricting the update to unread rows keeps the readTime of messages that were already
        // read.
        updateWrapper.eq(Message::getIsRead, CommonJudgeEnum.NO.getType());
        updateWrapper.set(Message::getIsRead, CommonJudgeEnum.YES.getType());
        updateWrapper.set(Message::getReadTime, LocalDateTime.now());
        return update(updateWrapper);
    }

    @Override
    public Boolean clearAll(String userId) {
        // Deletes every message of the user, read or unread.
        return remove(Wrappers.<Message>lambdaQuery().eq(Message::getUserId, userId));
    }

    @Override
    public Boolean read(Set<Long> ids) {
        LambdaUpdateWrapper<Message> updateWrapper = new LambdaUpdateWrapper<>();
        // Ids are matched with no user condition, and every listed message gets the current
        // readTime, even if it was read before.
        updateWrapper.in(Message::getId, ids);
        updateWrapper.set(Message::getIsRead, CommonJudgeEnum.YES.getType());
        updateWrapper.set(Message::getReadTime, LocalDateTime.now());
        return update(updateWrapper);
    }

}
