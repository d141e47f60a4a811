/*
 * Stores and reads dashboard panel ordering per usage type on top of MyBatis-Plus ServiceImpl.
 * Both methods look the row up by type. Saving updates that row or inserts a new one, and reading
 * converts it to the API DTO.
 */
package com.valdanix.jinyuan.config.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.jinyuan.config.api.InstrumentLibrartDTO;
import com.valdanix.jinyuan.config.domain.InstrumentLibrary;
import com.valdanix.jinyuan.config.dto.InstrumentLibraryDetail;
import com.valdanix.jinyuan.config.mapper.InstrumentLibraryMapper;
import com.valdanix.jinyuan.config.service.InstrumentLibraryService;

import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;

/**
 * 仪表盘设置: 每个使用场景一条
 */
@Service
public class InstrumentLibraryServiceImpl extends ServiceImpl<InstrumentLibraryMapper, InstrumentLibrary> implements InstrumentLibraryService {

    @Override
    public Boolean saveData(InstrumentLibraryDetail instrumentLibraryDetail) {
        // Looking up by type before saving is what keeps one row per type: saving type 1 with
        // "3,1,2" and then "2,1" leaves a single row holding "2,1".
        InstrumentLibrary entry = this.getOne(new LambdaQueryWrapper<InstrumentLibrary>()
                .eq(InstrumentLibrary::getType, instrumentLibraryDetail.getType()));
        if (entry == null) {
            entry = new InstrumentLibrary();
        }
        BeanUtils.copyProperties(instrumentLibraryDetail, entry);
        // An entry with a null id is inserted; a found entry is updated by its id.
        return this.saveOrUpdate(entry);
    }

    @Override
    public InstrumentLibrartDTO queryPanel(Integer type) {
        InstrumentLibrary entry = this.getOne(new LambdaQueryWrapper<InstrumentLibrary>()
                .eq(InstrumentLibrary::getType, type));
        if (entry == null) {
            // No row for the type gives null, which the tests see as absent data for type 3.
            return null;
        }
        InstrumentLibrartDTO result = new InstrumentLibrartDTO();
        BeanUtils.copyProperties(entry, result);
        return result;
    }
}
