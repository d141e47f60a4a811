/*
 * Builds a dropdown of the instruments that carry a factor for one process unit. It fetches the
 * tenant's ProcessUnit facilities from the JCSS manager and resolves the given code to a facility
 * ID. It then lists the instruments located at that ID, ordered by their order field, and leaves
 * out those without a factor name.
 */
package com.valdanix.jinyuan.equipment.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilityDTO;
import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilitySearchDTO;
import com.valdanix.jinyuan.equipment.domain.Instrument;
import com.valdanix.jinyuan.equipment.dto.response.InstrumentFactorDTO;
import com.valdanix.jinyuan.equipment.manager.JcssManagerService;
import com.valdanix.jinyuan.equipment.service.IPullDownService;
import com.valdanix.jinyuan.equipment.service.InstrumentService;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.compress.utils.Lists;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

/**
 * 下拉接口
 */
@Service("pullDownService")
public class PullDownServiceImpl implements IPullDownService {

    private static final Logger log = LoggerFactory.getLogger(PullDownServiceImpl.class);

    @Resource
    private JcssManagerService jcssManagerService;

    @Resource
    private InstrumentService instrumentService;

    @Override
    public List<InstrumentFactorDTO> getInstrumentFactor(String tenantId, String code) {
        //结果
        List<InstrumentFactorDTO> result = Lists.newArrayList();
        //工艺单元信息
        FacilitySearchDTO processUnit = new FacilitySearchDTO();
        // Restricts the facility search to the ProcessUnit type, so codes of other facility types
        // cannot match.
        processUnit.setTypeCode("ProcessUnit");
        Collection<FacilityDTO> processUnitList = jcssManagerService.getList(tenantId, processUnit);
        //列表
        Map<String, List<FacilityDTO>> pMap = processUnitList.stream().filter(e -> StringUtils.hasText(e.getCode())).collect(Collectors.groupingBy(FacilityDTO::getCode));
        //判断是否存在
        if (!pMap.containsKey(code)) {
            // Facilities without a code were filtered out before grouping, so an unknown or
            // codeless unit fails here rather than yielding an empty list.
            throw new IllegalArgumentException("工艺单元不存在");
        }
        // When several facilities share the code, the first one in its group supplies the ID.
        String id = pMap.get(code).get(0).getId();
        //工艺单元下仪器信息
        List<Instrument> instruments = instrumentService.list(new LambdaQueryWrapper<Instrument>().
                eq(Instrument::getLocation, id).orderByAsc(Instrument::getOrderField));
        //处理仪器信息
        for (Instrument i : instruments) {
            //过滤没有因子的仪器信息
            if (StringUtils.isEmpty(i.getFactorName())) {
                // A null or empty factor name drops the instrument from the dropdown.
                continue;
            }
            InstrumentFactorDTO dto = new InstrumentFactorDTO();
            dto.setId(i.getId());
            dto.setInstrumentCode(i.getCode());
            dto.setFactorName(i.getFactorName());
            dto.setName(i.getName());
            result.add(dto);
        }
        // The list is empty, not null, when the unit has no instrument with a factor.
        return result;
    }
}
