/*
 * Saves and reads the PAC and PAM unit price configuration. Saving either updates the row with the
 * given id or builds a new row stamped with the user as creator, then writes both prices through
 * saveOrUpdate. Reading returns the row with the highest id. A save without an id inserts a new
 * row, and that row then becomes the one read back.
 */
package com.valdanix.jinyuan.data.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.jinyuan.data.domain.MedicamentPriceConf;
import com.valdanix.jinyuan.data.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.data.exception.UnifiedException;
import com.valdanix.jinyuan.data.mapper.MedicamentPriceConfMapper;
import com.valdanix.jinyuan.data.request.MedicamentPriceSaveDto;
import com.valdanix.jinyuan.data.service.MedicamentPriceConfService;

import java.util.Objects;

import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;

/**
 * <p>
 * 药剂单价配置表 服务实现类: 最新一条配置为当前单价
 * </p>
 */
@Service
public class MedicamentPriceConfServiceImpl extends ServiceImpl<MedicamentPriceConfMapper, MedicamentPriceConf> implements MedicamentPriceConfService {

    @Override
    public Boolean confMedicamentPrice(MedicamentPriceSaveDto req, UserStaffDetailDTO user) {
        MedicamentPriceConf conf = new MedicamentPriceConf();
        // With an id, the stored row is loaded and changed in place, and its creator is left as it
        // was. An unknown id fails with DATA_EMPTY instead of creating a row.
        if (Objects.nonNull(req.getId())) {
            conf = getById(req.getId());
            if (Objects.isNull(conf)) {
                throw new UnifiedException(UnifiedExceptionEnum.DATA_EMPTY);
            }
        } else {
            // The user is read only on this branch, so only new rows need it and get their creator
            // from it.
            conf.setCreator(user.getId());
        }
        // Both prices are always overwritten with the request values, so a save must carry both.
        conf.setPacPrice(req.getPacPrice());
        conf.setPamPrice(req.getPamPrice());
        return saveOrUpdate(conf);
    }

    @Override
    public MedicamentPriceSaveDto queryMedicamentPriceConf() {
        // Sorts by id descending and appends the raw SQL "limit 1", so getOne sees at most one
        // row: the newest insert.
        MedicamentPriceConf conf = getOne(new LambdaQueryWrapper<MedicamentPriceConf>()
                .orderByDesc(MedicamentPriceConf::getId).last("limit 1"));
        // With no configuration saved yet, the caller gets null, not an empty DTO.
        if (Objects.isNull(conf)) {
            return null;
        }
        MedicamentPriceSaveDto dto = new MedicamentPriceSaveDto();
        // Copies the properties that have the same names, among them the id and both prices, so
        // the result can be sent back to update this row.
        BeanUtils.copyProperties(conf, dto);
        return dto;
    }
}
