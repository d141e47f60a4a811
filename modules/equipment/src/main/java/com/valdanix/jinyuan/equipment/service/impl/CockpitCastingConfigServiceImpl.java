/*
 * Keeps the ordered list of video channels cast to the cockpit and one stowing interval, and
 * assembles both into a single view. saveAll replaces the whole channel list and
 * deleteByChannelNum drops one channel. getConfig joins the stored order with video bind info and
 * with device names from the video service, and updateStowingInterval edits the newest interval
 * row. Writes run in transactions that roll back on any exception. Both the read and the update
 * treat the interval row with the latest create time as the current one.
 */
package com.valdanix.jinyuan.equipment.service.impl;

import com.baomidou.mybatisplus.core.conditions.Wrapper;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.support.SFunction;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.google.common.collect.Lists;
import com.valdanix.cloud.sdk.api.dto.video.VideoDeviceInfoDTO;
import com.valdanix.cloud.sdk.api.dto.video.VideoInfoDTO;
import com.valdanix.cloud.sdk.api.dto.video.VideoSearchDTO;
import com.valdanix.cloud.sdk.api.service.IVideoService;
import com.valdanix.jinyuan.equipment.api.VideoBindInfoRes;
import com.valdanix.jinyuan.equipment.domain.CockpitCastingConfig;
import com.valdanix.jinyuan.equipment.domain.CockpitCastingIntervalConfig;
import com.valdanix.jinyuan.equipment.dto.request.CockpitCastingConfigSaveReq;
import com.valdanix.jinyuan.equipment.dto.request.UpdateStowingIntervalReq;
import com.valdanix.jinyuan.equipment.dto.request.VideoBindInfoReq;
import com.valdanix.jinyuan.equipment.dto.response.CockpitCastingConfigDataDto;
import com.valdanix.jinyuan.equipment.dto.response.CockpitCastingConfigRes;
import com.valdanix.jinyuan.equipment.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.equipment.exception.UnifiedException;
import com.valdanix.jinyuan.equipment.mapper.CockpitCastingConfigMapper;
import com.valdanix.jinyuan.equipment.service.CockpitCastingConfigService;
import com.valdanix.jinyuan.equipment.service.CockpitCastingIntervalConfigService;
import com.valdanix.jinyuan.equipment.service.TenantIdHolder;
import com.valdanix.jinyuan.equipment.service.VideoBindInfoService;
import com.valdanix.jinyuan.equipment.util.StreamUtils;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class CockpitCastingConfigServiceImpl extends ServiceImpl<CockpitCastingConfigMapper, CockpitCastingConfig> implements CockpitCastingConfigService {


    @Resource
    CockpitCastingIntervalConfigService cockpitCastingIntervalConfigService;

    @Resource
    VideoBindInfoService videoBindInfoService;

    @Resource
    IVideoService iVideoService;

    @Resource
    TenantIdHolder tenantIdHolder;

    /**
     * Replaces every stored channel with the request's channels, and a null list just clears the
     * table. Deletion and batch insert share one transaction, so a failed insert also restores the
     * old rows.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void saveAll(CockpitCastingConfigSaveReq req) {
        List<String> videoChannelIds = Optional.ofNullable(req.getVideoChannelIds()).orElse(Lists.newArrayList());

        // An empty wrapper has no conditions, so every row is deleted before the new ones are
        // inserted.
        remove(new LambdaQueryWrapper<>());
        // Numbers follow request order starting at 1: channels [a, b, c] get orderNum 1, 2 and 3,
        // which getConfig later sorts on.
        AtomicInteger orderNum = new AtomicInteger();
        List<CockpitCastingConfig> needSaveConfigs = videoChannelIds.stream().map(c -> CockpitCastingConfig.builder().videoId(c)
                .orderNum(orderNum.incrementAndGet()).build()).collect(Collectors.toList());
        saveBatch(needSaveConfigs);
    }

    /**
     * Fails with DATA_EMPTY when no row has this video id, so callers get an error instead of a
     * silent no-op. Otherwise it removes every matching row.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void deleteByChannelNum(String channelNum) {
        List<CockpitCastingConfig> configs = this.list(new LambdaQueryWrapper<CockpitCastingConfig>().eq(CockpitCastingConfig::getVideoId, channelNum));
        if (CollectionUtils.isEmpty(configs)) {
            throw new UnifiedException(UnifiedExceptionEnum.DATA_EMPTY);
        }
        remove(new LambdaQueryWrapper<CockpitCastingConfig>().eq(CockpitCastingConfig::getVideoId, channelNum));
    }

    @Override
    public CockpitCastingConfigRes getConfig() {
        List<VideoBindInfoRes> bindInfos = videoBindInfoService.listData(new VideoBindInfoReq());
        // Bind info is indexed by video id so each configured channel is looked up without another
        // query.
        Map<String, VideoBindInfoRes> bindInfoMap = StreamUtils.putToMap(bindInfos, VideoBindInfoRes::getVideoId, Function.identity());
        List<CockpitCastingConfig> configs = list(new LambdaQueryWrapper<CockpitCastingConfig>()
                .orderByAsc(CockpitCastingConfig::getOrderNum));
        VideoSearchDTO videoSearchDTO = new VideoSearchDTO();
        videoSearchDTO.setTenantId(tenantIdHolder.get());
        final List<VideoInfoDTO> videoInfos = iVideoService.getVideoInfos(tenantIdHolder.get(), videoSearchDTO);
        // Only videos with channel code, number and name all present contribute device names, and
        // the rest stay out of the lookup map.
        final List<VideoInfoDTO> collect = videoInfos.stream().filter(v -> Objects.nonNull(v.getChannelCode()) && Objects.nonNull(v.getChannelNum()) && Objects.nonNull(v.getChannelName()))
                .collect(Collectors.toList());
        final Map<String, String> videoDeviceNameMap = StreamUtils.putToMap(collect, VideoInfoDTO::getVideoChannelId, VideoDeviceInfoDTO::getVideoDeviceName);
        List<CockpitCastingConfigDataDto> details = StreamUtils.map(configs, detail -> {
            // A channel with no bind info gets an empty object, so its detail holds only default
            // fields and its copied video id is null.
            VideoBindInfoRes bindInfo = bindInfoMap.getOrDefault(detail.getVideoId(), new VideoBindInfoRes());
            CockpitCastingConfigDataDto result = new CockpitCastingConfigDataDto();
            BeanUtils.copyProperties(bindInfo, result);
            // The device name is looked up with the video id copied from the bind info, not the
            // config row's own id.
            result.setVideoDeviceName(videoDeviceNameMap.get(result.getVideoId()));
            return result;
        });
        // The interval reported is that of the row with the greatest create time, or null when no
        // row exists.
        return CockpitCastingConfigRes.builder().details(details).stowingInterval(cockpitCastingIntervalConfigService.list().stream()
                .max(Comparator.comparing(CockpitCastingIntervalConfig::getCreateTime))
                .map(CockpitCastingIntervalConfig::getStowingInterval)
                .orElse(null)).build();
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void updateStowingInterval(UpdateStowingIntervalReq req) {
        List<CockpitCastingIntervalConfig> dbConfigs = cockpitCastingIntervalConfigService.list();
        // With no stored row a new one is built and saveOrUpdate inserts it. Otherwise the newest
        // row is updated and older rows are left unchanged.
        CockpitCastingIntervalConfig config = dbConfigs.stream().max(Comparator.comparing(CockpitCastingIntervalConfig::getCreateTime))
                .orElse(CockpitCastingIntervalConfig.builder().stowingInterval(req.getStowingInterval()).build());
        config.setStowingInterval(req.getStowingInterval());
        cockpitCastingIntervalConfigService.saveOrUpdate(config);
    }
}
