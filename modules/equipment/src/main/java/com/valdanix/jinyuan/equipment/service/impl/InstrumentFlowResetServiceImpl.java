/*
 * Returns flow-reset records as DTOs, filtered by instrument code and by a use-time window that
 * arrives as strings in the request. Each filter is optional: a blank code or bound leaves that
 * condition out, so an empty request lists every record. Rows come back in ascending use time and
 * are copied field by field into InstrumentResetDTO.
 */
package com.valdanix.jinyuan.equipment.service.impl;

import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.jinyuan.equipment.api.InstrumentResetDTO;
import com.valdanix.jinyuan.equipment.api.InstrumentResetRequest;
import com.valdanix.jinyuan.equipment.domain.InstrumentFlowReset;
import com.valdanix.jinyuan.equipment.mapper.InstrumentFlowResetMapper;
import com.valdanix.jinyuan.equipment.service.InstrumentFlowResetService;
import com.valdanix.jinyuan.equipment.support.Constants;
import com.valdanix.jinyuan.equipment.util.StreamUtils;

import java.time.LocalDateTime;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;

@Service
public class InstrumentFlowResetServiceImpl extends ServiceImpl<InstrumentFlowResetMapper, InstrumentFlowReset>
        implements InstrumentFlowResetService {

    @Override
    public List<InstrumentResetDTO> getByCodeAndTime(InstrumentResetRequest req) {
        List<InstrumentFlowReset> list = list(Wrappers.<InstrumentFlowReset>lambdaQuery()
                .eq(StringUtils.isNotBlank(req.getCode()), InstrumentFlowReset::getCode, req.getCode())
                .ge(StringUtils.isNotBlank(req.getStartTime()), InstrumentFlowReset::getUseTime, parse(req.getStartTime()))
                .le(StringUtils.isNotBlank(req.getEndTime()), InstrumentFlowReset::getUseTime, parse(req.getEndTime()))
                .orderByAsc(InstrumentFlowReset::getUseTime));
        return StreamUtils.map(list, r -> {
            InstrumentResetDTO dto = new InstrumentResetDTO();
            BeanUtils.copyProperties(r, dto);
            return dto;
        });
    }

    private static LocalDateTime parse(String time) {
        return StringUtils.isBlank(time) ? null : LocalDateTime.parse(time, Constants.DF);
    }
}
