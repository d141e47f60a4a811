/*
 * Stores and reads offset-direction settings keyed by production line and dosage pump code. Saving
 * finds an existing row by id, or else by the line and pump pair, overlays the request onto it and
 * lets saveOrUpdate choose between insert and update. Both read methods share the query helper, so
 * a blank argument simply drops that filter.
 */
package com.valdanix.jinyuan.equipment.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.jinyuan.equipment.api.OffsetDirectRes;
import com.valdanix.jinyuan.equipment.domain.OffsetDirectionConf;
import com.valdanix.jinyuan.equipment.dto.request.OffsetDirectSaveReq;
import com.valdanix.jinyuan.equipment.mapper.OffsetDirectionConfMapper;
import com.valdanix.jinyuan.equipment.service.OffsetDirectionConfService;
import com.valdanix.jinyuan.equipment.util.StreamUtils;

import java.util.List;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;

@Service
public class OffsetDirectionConfServiceImpl extends ServiceImpl<OffsetDirectionConfMapper, OffsetDirectionConf>
        implements OffsetDirectionConfService {

    @Override
    public Boolean offsetDirectionConf(OffsetDirectSaveReq req) {
        // "limit 1" keeps getOne from failing when several rows share the line and pump pair; when
        // both values are blank the query has no conditions and the first row returned is used.
        OffsetDirectionConf conf = Objects.nonNull(req.getId()) ? getById(req.getId())
                : getOne(query(req.getProductLineId(), req.getDosagePumpCode()).last("limit 1"));
        if (Objects.isNull(conf)) {
            conf = new OffsetDirectionConf();
        }
        // Skipping id keeps the loaded row's key, so an update always targets the row that was
        // found; if nothing was found the id stays null and saveOrUpdate inserts, even when the
        // request carried an id that matched no row.
        BeanUtils.copyProperties(req, conf, "id");
        return saveOrUpdate(conf);
    }

    @Override
    public List<OffsetDirectRes> offsetDirectionConfList(String productLineId, String dosagePumpCode) {
        return StreamUtils.map(list(query(productLineId, dosagePumpCode)), this::toRes);
    }

    @Override
    public OffsetDirectRes queryOffsetDirectionConf(String productLineId, String dosagePumpCode) {
        OffsetDirectionConf conf = getOne(query(productLineId, dosagePumpCode).last("limit 1"));
        return Objects.isNull(conf) ? null : toRes(conf);
    }

    private LambdaQueryWrapper<OffsetDirectionConf> query(String productLineId, String dosagePumpCode) {
        return Wrappers.<OffsetDirectionConf>lambdaQuery()
                .eq(StringUtils.isNotBlank(productLineId), OffsetDirectionConf::getProductLineId, productLineId)
                .eq(StringUtils.isNotBlank(dosagePumpCode), OffsetDirectionConf::getDosagePumpCode, dosagePumpCode);
    }

    private OffsetDirectRes toRes(OffsetDirectionConf conf) {
        OffsetDirectRes res = new OffsetDirectRes();
        BeanUtils.copyProperties(conf, res);
        return res;
    }
}
