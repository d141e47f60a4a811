/*
 * Creates, updates, deletes, pages and shows alarm settings. The one-per-area-and-source rule is
 * kept by counting matching rows before each insert or update. The three AI warning level lists on
 * a request are packed into single stored values by AiWarningLevelEnum.toLevelsValue on the way in
 * and unpacked with toLevelList on the way out, so the stored and returned shapes differ.
 * Responses also carry the mining area name, looked up in the map that FacilityService returns.
 */
package com.valdanix.jinyuan.warning.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.StringUtils;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.cloud.vfs.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.warning.domain.WarningAlarmSetting;
import com.valdanix.jinyuan.warning.dto.SimpleUserDTO;
import com.valdanix.jinyuan.warning.dto.request.WarningAlarmSettingAddDTO;
import com.valdanix.jinyuan.warning.dto.request.WarningAlarmSettingSearchDTO;
import com.valdanix.jinyuan.warning.dto.request.WarningAlarmSettingUpdateDTO;
import com.valdanix.jinyuan.warning.dto.response.WarningAlarmSettingResDTO;
import com.valdanix.jinyuan.warning.enums.AiWarningLevelEnum;
import com.valdanix.jinyuan.warning.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.warning.exception.UnifiedException;
import com.valdanix.jinyuan.warning.mapper.WarningAlarmSettingMapper;
import com.valdanix.jinyuan.warning.service.FacilityService;
import com.valdanix.jinyuan.warning.service.WarningAlarmSettingService;

import jakarta.annotation.Resource;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.BeanUtils;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Alarm settings: at most one per mining area and warning source.
 */
@Service
public class WarningAlarmSettingServiceImpl extends ServiceImpl<WarningAlarmSettingMapper, WarningAlarmSetting>
        implements WarningAlarmSettingService {

    @Resource
    private FacilityService facilityService;

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void batchAdd(WarningAlarmSettingAddDTO req) {
        // Rows are saved only after every source passes the check, and the method is
        // transactional. One source already taken therefore fails the whole batch with nothing
        // written.
        List<WarningAlarmSetting> settings = new ArrayList<>();
        for (Integer source : req.getSources()) {
            checkExist(req.getMiningAreaId(), source, null);
            WarningAlarmSetting setting = new WarningAlarmSetting();
            // Source is set after the copy so that each row gets its own entry from the source
            // list, whatever the copy left there.
            BeanUtils.copyProperties(req, setting);
            setting.setSource(source);
            setLevels(setting, req.getSoundLightAiWarningLevelList(), req.getCockpitPopoverAiWarningLevelList(), req.getImageAiWarningLevelList());
            settings.add(setting);
        }
        saveBatch(settings);
    }

    @Override
    public void updateData(WarningAlarmSettingUpdateDTO req) {
        // A missing id fails with DATA_EMPTY before the uniqueness check runs.
        WarningAlarmSetting setting = getById(req.getId());
        if (setting == null) {
            throw new UnifiedException(UnifiedExceptionEnum.DATA_EMPTY);
        }
        // The row's own id is left out of the count, so saving a setting with an unchanged area
        // and source does not collide with itself.
        checkExist(req.getMiningAreaId(), req.getSource(), req.getId());
        // The request's properties overwrite the loaded row; the level lists are then converted
        // into stored values over whatever the copy set.
        BeanUtils.copyProperties(req, setting);
        setLevels(setting, req.getSoundLightAiWarningLevelList(), req.getCockpitPopoverAiWarningLevelList(), req.getImageAiWarningLevelList());
        updateById(setting);
    }

    private void checkExist(String miningAreaId, Integer source, Long excludeId) {
        // Counts rows with the same area and source; the not-equal id filter is added only when
        // excludeId is non-null, so on insert every match counts. Example: area A with source 1
        // already stored as id 7 makes an add fail with SOURCE_EXIST, while an update of id 7
        // passes.
        long num = count(Wrappers.<WarningAlarmSetting>lambdaQuery()
                .eq(WarningAlarmSetting::getMiningAreaId, miningAreaId)
                .eq(WarningAlarmSetting::getSource, source)
                .ne(excludeId != null, WarningAlarmSetting::getId, excludeId));
        if (num > 0) {
            throw new UnifiedException(UnifiedExceptionEnum.SOURCE_EXIST);
        }
    }

    /**
     * All three level columns are rewritten together, so every save replaces all three level sets
     * from the request.
     */
    private static void setLevels(WarningAlarmSetting setting, List<AiWarningLevelEnum> soundLight, List<AiWarningLevelEnum> popover,
                                  List<AiWarningLevelEnum> image) {
        setting.setSoundLightAiWarningLevels(AiWarningLevelEnum.toLevelsValue(soundLight));
        setting.setCockpitPopoverAiWarningLevels(AiWarningLevelEnum.toLevelsValue(popover));
        setting.setImageWarningAiLevels(AiWarningLevelEnum.toLevelsValue(image));
    }

    @Override
    public void batchDeleteByIds(List<Long> ids) {
        removeByIds(ids);
    }

    @Override
    public DataStoreDTO<WarningAlarmSettingResDTO> pageData(SimpleUserDTO user, WarningAlarmSettingSearchDTO req, Pageable pageable) {
        // A non-blank single mining area id filters by equality; otherwise the list of ids is used
        // with IN. Source filters only when given, and the newest ids come first.
        LambdaQueryWrapper<WarningAlarmSetting> wrapper = Wrappers.<WarningAlarmSetting>lambdaQuery()
                .eq(StringUtils.isNotBlank(req.getMiningAreaId()), WarningAlarmSetting::getMiningAreaId, req.getMiningAreaId())
                .in(StringUtils.isBlank(req.getMiningAreaId()), WarningAlarmSetting::getMiningAreaId, req.getMiningAreaIds())
                .eq(req.getSource() != null, WarningAlarmSetting::getSource, req.getSource())
                .orderByDesc(WarningAlarmSetting::getId);
        // Spring's Pageable counts pages from zero while MyBatis-Plus Page counts from one, so
        // page 0 of size 10 becomes Page(1, 10).
        Page<WarningAlarmSetting> page = page(new Page<>(pageable.getPageNumber() + 1, pageable.getPageSize()), wrapper);
        // The area map is fetched once per page and shared by every row.
        Map<String, String> miningAreaMap = facilityService.getMiningAreaMap();
        List<WarningAlarmSettingResDTO> rows = new ArrayList<>();
        page.getRecords().forEach(s -> rows.add(toRes(s, miningAreaMap)));
        return new DataStoreDTO<>(page.getTotal(), rows);
    }

    @Override
    public WarningAlarmSettingResDTO detail(SimpleUserDTO user, Long id) {
        WarningAlarmSetting setting = getById(id);
        if (setting == null) {
            throw new UnifiedException(UnifiedExceptionEnum.DATA_EMPTY);
        }
        return toRes(setting, facilityService.getMiningAreaMap());
    }

    private static WarningAlarmSettingResDTO toRes(WarningAlarmSetting setting, Map<String, String> miningAreaMap) {
        WarningAlarmSettingResDTO res = new WarningAlarmSettingResDTO();
        BeanUtils.copyProperties(setting, res);
        // An area id missing from the map leaves the name null.
        res.setMiningAreaName(miningAreaMap.get(setting.getMiningAreaId()));
        res.setSoundLightAiWarningLevelList(AiWarningLevelEnum.toLevelList(setting.getSoundLightAiWarningLevels()));
        res.setCockpitPopoverAiWarningLevelList(AiWarningLevelEnum.toLevelList(setting.getCockpitPopoverAiWarningLevels()));
        res.setImageAiWarningLevelList(AiWarningLevelEnum.toLevelList(setting.getImageWarningAiLevels()));
        return res;
    }
}
