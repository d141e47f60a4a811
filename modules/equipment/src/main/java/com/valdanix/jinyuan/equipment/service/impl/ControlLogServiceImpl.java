/*
 * Pages through control change log records with optional keyword, business type and time filters,
 * newest first, and maps each record into a response row.
 */
package com.valdanix.jinyuan.equipment.service.impl;

import cn.hutool.core.collection.CollUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.StringUtils;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.envcloud.framework.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.equipment.domain.ControlLog;
import com.valdanix.jinyuan.equipment.dto.request.ControlLogPageReq;
import com.valdanix.jinyuan.equipment.dto.response.ControlLogPageRes;
import com.valdanix.jinyuan.equipment.enums.CommonJudgeEnum;
import com.valdanix.jinyuan.equipment.mapper.ControlLogMapper;
import com.valdanix.jinyuan.equipment.service.ControlLogService;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.springframework.beans.BeanUtils;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;

/**
 * 控制修改记录
 */
@Service
public class ControlLogServiceImpl extends ServiceImpl<ControlLogMapper, ControlLog> implements ControlLogService {

    @Override
    public DataStoreDTO<ControlLogPageRes> pageList(Pageable pageable, ControlLogPageReq req) {
        // Spring's Pageable counts pages from 0 while MyBatis-Plus Page counts from 1, so page 0
        // of size 20 becomes Page(1, 20).
        Page<ControlLog> page = new Page(pageable.getPageNumber() + 1, pageable.getPageSize());
        QueryWrapper<ControlLog> queryWrapper = new QueryWrapper<>();
        List<ControlLogPageRes> dataList = new ArrayList<>();
        if (StringUtils.isNotBlank(req.getKeywords())) {
            // The keyword matches code or name by LIKE. The nested and() keeps the OR inside
            // brackets so it cannot bypass the other filters.
            queryWrapper.lambda().and(l -> l.like(ControlLog::getCode, req.getKeywords()).or().like(ControlLog::getName, req.getKeywords()));
        }
        if (Objects.nonNull(req.getBusinessType())) {
            queryWrapper.lambda().eq(ControlLog::getBusinessType, req.getBusinessType());
        }
        // Both time bounds are inclusive and are applied only when present.
        queryWrapper.lambda().ge(Objects.nonNull(req.getStartTime()), ControlLog::getCreateTime, req.getStartTime()).le(Objects.nonNull(req.getEndTime()), ControlLog::getCreateTime, req.getEndTime());
        queryWrapper.lambda().orderByDesc(ControlLog::getCreateTime);

        // page() runs the query and fills both the records and the total count used in the result.
        page(page, queryWrapper);
        if (CollUtil.isNotEmpty(page.getRecords())) {
            page.getRecords().forEach(i -> {
                ControlLogPageRes control = new ControlLogPageRes();
                BeanUtils.copyProperties(i, control);
                // Execute status defaults to NO and becomes YES, with isError cleared, only when
                // the record has no factual execute result.
                control.setExecuteStatus(CommonJudgeEnum.NO.getType());
                // The user name shown is the record's creator name.
                control.setUserName(i.getCreateUserName());
                if(Objects.isNull(i.getFactExecuteResult())){
                    control.setExecuteStatus(CommonJudgeEnum.YES.getType());
                    control.setIsError(null);
                }
                dataList.add(control);
            });
        }
        // The total is the full match count, not the size of this page.
        return new DataStoreDTO<>(page.getTotal(), dataList);
    }
}
