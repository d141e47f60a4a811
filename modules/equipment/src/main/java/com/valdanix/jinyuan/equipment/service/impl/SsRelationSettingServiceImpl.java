/*
 * Maintains the ss relation settings of a production line as one set: saving replaces every row of
 * that line, listing returns them ordered by ss, and deletion removes chosen ids. Each saved row
 * carries the mining area and production line of the request that saved it.
 */
package com.valdanix.jinyuan.equipment.service.impl;

import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.jinyuan.equipment.domain.SsRelationSetting;
import com.valdanix.jinyuan.equipment.dto.request.SsRelationSettingSaveReq;
import com.valdanix.jinyuan.equipment.dto.response.SsRelationSettingDetailRes;
import com.valdanix.jinyuan.equipment.mapper.SsRelationSettingMapper;
import com.valdanix.jinyuan.equipment.service.SsRelationSettingService;
import com.valdanix.jinyuan.equipment.util.StreamUtils;

import java.util.List;
import java.util.Set;

import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class SsRelationSettingServiceImpl extends ServiceImpl<SsRelationSettingMapper, SsRelationSetting>
        implements SsRelationSettingService {

    /**
     * The delete and the insert share one transaction, and rollbackFor Exception rolls back on
     * checked exceptions too, so a failed insert restores the deleted rows instead of leaving the
     * line empty.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public Boolean batchSave(SsRelationSettingSaveReq req, UserStaffDetailDTO userInfo) {
        remove(Wrappers.<SsRelationSetting>lambdaQuery().eq(SsRelationSetting::getProductLineId, req.getProductLineId()));
        List<SsRelationSetting> rows = StreamUtils.map(req.getDataList(), i -> {
            SsRelationSetting setting = new SsRelationSetting();
            BeanUtils.copyProperties(i, setting);
            // The request-level area and line overwrite any values copied from the item, so every
            // new row belongs to the line just cleared.
            setting.setMiningAreaId(req.getMiningAreaId());
            setting.setProductLineId(req.getProductLineId());
            return setting;
        });
        // An empty data list still counts as success: the line's rows are deleted and none
        // inserted, which clears its settings.
        return rows.isEmpty() || saveBatch(rows);
    }

    @Override
    public List<SsRelationSettingDetailRes> queryList(String productLineId) {
        return StreamUtils.map(list(Wrappers.<SsRelationSetting>lambdaQuery()
                .eq(SsRelationSetting::getProductLineId, productLineId).orderByAsc(SsRelationSetting::getSs)), s -> {
            SsRelationSettingDetailRes res = new SsRelationSettingDetailRes();
            BeanUtils.copyProperties(s, res);
            return res;
        });
    }

    @Override
    public Boolean deleteByIds(Set<Long> ids) {
        return removeByIds(ids);
    }
}
