package com.valdanix.jinyuan.oa.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.jinyuan.oa.domain.DynamicCondition;
import com.valdanix.jinyuan.oa.domain.DynamicConditionBrowse;
import com.valdanix.jinyuan.oa.mapper.DynamicConditionBrowseMapper;
import com.valdanix.jinyuan.oa.mapper.DynamicConditionMapper;
import com.valdanix.jinyuan.oa.service.DynamicConditionBrowseService;

import jakarta.annotation.Resource;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 动态浏览记录接口
 */
@Service
public class DynamicConditionBrowseServiceImpl extends ServiceImpl<DynamicConditionBrowseMapper, DynamicConditionBrowse> implements DynamicConditionBrowseService {

    @Resource
    private DynamicConditionMapper dynamicConditionMapper;

    @Transactional
    @Override
    public Boolean read(Set<Long> ids, String userId) {
        // 添加浏览
        List<DynamicConditionBrowse> addList = new ArrayList<>();
        LocalDateTime now = LocalDateTime.now();
        DynamicCondition dynamicCondition;
        for (Long id : ids) {
            // 加锁读取最新浏览数量，避免并发更新时条件不匹配
            dynamicCondition = dynamicConditionMapper.selectOne(new LambdaQueryWrapper<DynamicCondition>()
                    .eq(DynamicCondition::getId, id)
                    .last("for update"));
            if (dynamicCondition != null) {
                DynamicConditionBrowse dynamicConditionBrowse = new DynamicConditionBrowse();
                dynamicConditionBrowse.setDynamicConditionId(id);
                dynamicConditionBrowse.setBrowseTime(now);
                dynamicConditionBrowse.setUserId(userId);
                // 浏览数量加一，以原浏览数量作为更新条件
                int update = dynamicConditionMapper.update(null, new LambdaUpdateWrapper<DynamicCondition>()
                        .eq(DynamicCondition::getId, dynamicCondition.getId())
                        .eq(DynamicCondition::getBrowseNum, dynamicCondition.getBrowseNum())
                        .set(DynamicCondition::getBrowseNum, dynamicCondition.getBrowseNum() + 1));
                if (update > 0) {
                    addList.add(dynamicConditionBrowse);
                }
            }
        }
        return saveBatch(addList);
    }

}
