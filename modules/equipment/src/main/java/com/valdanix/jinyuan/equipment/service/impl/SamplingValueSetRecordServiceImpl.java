/*
 * Translates a sampling-value-set record request into the mapper's query object and runs the
 * mapper's own list query. A second method passes a production line and instrument code straight
 * to a mapper update and returns its int result.
 */
package com.valdanix.jinyuan.equipment.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.jinyuan.equipment.api.SamplingValueSetRecordDTO;
import com.valdanix.jinyuan.equipment.api.SamplingValueSetRecordReq;
import com.valdanix.jinyuan.equipment.domain.SamplingValueSetRecord;
import com.valdanix.jinyuan.equipment.dto.request.SamplingValueSetRecordVo;
import com.valdanix.jinyuan.equipment.mapper.SamplingValueSetRecordMapper;
import com.valdanix.jinyuan.equipment.service.SamplingValueSetRecordService;
import com.valdanix.jinyuan.equipment.support.Constants;

import java.time.LocalDateTime;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

@Service
public class SamplingValueSetRecordServiceImpl extends ServiceImpl<SamplingValueSetRecordMapper, SamplingValueSetRecord>
        implements SamplingValueSetRecordService {

    @Override
    public List<SamplingValueSetRecordDTO> querySamplingSetRecordList(SamplingValueSetRecordReq req) {
        SamplingValueSetRecordVo vo = new SamplingValueSetRecordVo();
        vo.setInstrumentCode(req.getInstrumentCode());
        // Blank bounds leave the valid-time fields unset instead of being parsed, so the mapper
        // receives null for them; a non-blank value that does not match Constants.DF throws
        // DateTimeParseException.
        if (StringUtils.isNotBlank(req.getStartTime())) {
            vo.setValidStartTime(LocalDateTime.parse(req.getStartTime(), Constants.DF));
        }
        if (StringUtils.isNotBlank(req.getEndTime())) {
            vo.setValidEndTime(LocalDateTime.parse(req.getEndTime(), Constants.DF));
        }
        return baseMapper.querySamplingSetRecordList(vo);
    }

    @Override
    public int updateFactEndTime(String productLineId, String instrumentCode) {
        return baseMapper.updateFactEndTime(productLineId, instrumentCode);
    }
}
