/*
 * Reads scrap events that are waiting to be handled. processScrapEvent returns the matching rows,
 * and countProcessScrapEvent returns their total for the same search.
 */
package com.valdanix.jinyuan.flow.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.flow.domain.EquipmentScrap;
import com.valdanix.jinyuan.flow.dto.scrap.HandleScrapEventSearchDTO;
import com.valdanix.jinyuan.flow.dto.scrap.ScrapEventResDTO;

import java.util.List;

public interface EquipmentScrapMapper extends BaseMapper<EquipmentScrap> {

    List<ScrapEventResDTO> processScrapEvent(HandleScrapEventSearchDTO searchDTO);

    Integer countProcessScrapEvent(HandleScrapEventSearchDTO searchDTO);
}
