/*
 * Lists, pages, edits and synchronises video channel binding records stored through MyBatis-Plus,
 * each tying a channel to a mining area, product line and process unit. All queries share one
 * filter builder, wrapper. Results pass through convertToVideoBindInfoRes, which resolves the
 * three facility ids to names from the current tenant's facility lists. saveVideoIfAbsent merges
 * an incoming channel list into the stored rows by channel number in one transaction, updating
 * matches and inserting new channels.
 */
package com.valdanix.jinyuan.equipment.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilityDTO;
import com.valdanix.cloud.sdk.api.dto.video.VideoInfoDTO;
import com.valdanix.envcloud.framework.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.equipment.api.VideoBindInfoRes;
import com.valdanix.jinyuan.equipment.domain.VideoBindInfo;
import com.valdanix.jinyuan.equipment.dto.request.VideoBindInfoEditReq;
import com.valdanix.jinyuan.equipment.dto.request.VideoBindInfoReq;
import com.valdanix.jinyuan.equipment.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.equipment.exception.UnifiedException;
import com.valdanix.jinyuan.equipment.manager.JcssManagerService;
import com.valdanix.jinyuan.equipment.mapper.VideoBindInfoMapper;
import com.valdanix.jinyuan.equipment.service.TenantIdHolder;
import com.valdanix.jinyuan.equipment.service.VideoBindInfoService;
import com.valdanix.jinyuan.equipment.util.StreamUtils;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.StringUtils;

@Service
public class VideoBindInfoServiceImpl extends ServiceImpl<VideoBindInfoMapper, VideoBindInfo> implements VideoBindInfoService {

    /**
     * Supplies the tenant whose facility names are fetched during conversion.
     */
    @Resource
    TenantIdHolder tenantIdHolder;
    @Resource
    private JcssManagerService jcssManagerService;


    @Override
    public DataStoreDTO<VideoBindInfoRes> pageData(VideoBindInfoReq req, Pageable pageable) {
        // 翻页
        Page<VideoBindInfo> page = new Page<>(pageable.getPageNumber() + 1, pageable.getPageSize());
        Page<VideoBindInfo> data = page(page, wrapper(req));
        List<VideoBindInfoRes> rows = convertToVideoBindInfoRes(data.getRecords());
        return new DataStoreDTO<>(page.getTotal(), rows);
    }

    /**
     * Fetches the tenant's mining areas, product lines and process units once per call, not once
     * per record, then resolves each record's ids through the three id-to-name maps. An id that is
     * not in its map leaves that name null.
     */
    private List<VideoBindInfoRes> convertToVideoBindInfoRes(List<VideoBindInfo> records) {
        String tenantId = tenantIdHolder.get();
        Collection<FacilityDTO> miningAreas = jcssManagerService.getMiningArea(tenantId);
        Map<String, String> miningAreaIdToNameMap = StreamUtils.toMap(miningAreas, FacilityDTO::getId, FacilityDTO::getName);
        Collection<FacilityDTO> productLines = jcssManagerService.getProductLine(tenantId);
        Map<String, String> productLineIdToNameMap = StreamUtils.toMap(productLines, FacilityDTO::getId, FacilityDTO::getName);
        Collection<FacilityDTO> processUnits = jcssManagerService.getProcessUnit(tenantId);
        Map<String, String> processUnitIdToNameMap = StreamUtils.toMap(processUnits, FacilityDTO::getId, FacilityDTO::getName);
        return StreamUtils.map(records, record -> VideoBindInfoRes.builder()
                .id(record.getId())
                .code(record.getCode())
                .channelNum(record.getChannelNum())
                .deviceId(record.getDeviceId())
                .videoId(record.getVideoChannelId())
                .name(record.getName())
                .miningAreaId(record.getMiningAreaId())
                .miningAreaName(miningAreaIdToNameMap.get(record.getMiningAreaId()))
                .productLineId(record.getProductLineId())
                .productLineName(productLineIdToNameMap.get(record.getProductLineId()))
                .processUnitId(record.getProcessUnitId())
                .processUnitName(processUnitIdToNameMap.get(record.getProcessUnitId()))
                .remark(record.getRemark())
                .isEnable(record.getIsEnable())
                .build());
    }

    private LambdaQueryWrapper<VideoBindInfo> wrapper(VideoBindInfoReq req) {
        LambdaQueryWrapper<VideoBindInfo> wrapper = new LambdaQueryWrapper<>();
        // All three facility ids sort descending, so rows of the same mining area, then product
        // line, then process unit sit together.
        wrapper.orderByDesc(VideoBindInfo::getMiningAreaId, VideoBindInfo::getProductLineId, VideoBindInfo::getProcessUnitId);
        String keyword = req.getKeyword();
        if (StringUtils.hasText(keyword)) {
            // The two keyword clauses sit inside and(...), so the OR between code and name stays
            // in parentheses and cannot override the equality filters added below.
            wrapper.and(query -> {
                query
                        .like(VideoBindInfo::getCode, keyword)
                        .or()
                        .like(VideoBindInfo::getName, keyword);
            });
        }
        // Each remaining filter is added only when supplied; a blank text field counts as absent,
        // while isEnable is checked only for null.
        if (StringUtils.hasText(req.getChannelNum())) {
            wrapper.eq(VideoBindInfo::getChannelNum, req.getChannelNum());
        }
        if (StringUtils.hasText(req.getMiningAreaId())) {
            wrapper.eq(VideoBindInfo::getMiningAreaId, req.getMiningAreaId());
        }
        if (StringUtils.hasText(req.getProcessUnitId())) {
            wrapper.eq(VideoBindInfo::getProcessUnitId, req.getProcessUnitId());
        }
        if (StringUtils.hasText(req.getProductLineId())) {
            wrapper.eq(VideoBindInfo::getProductLineId, req.getProductLineId());
        }
        if (StringUtils.hasText(req.getVideoId())) {
            wrapper.eq(VideoBindInfo::getVideoChannelId, req.getVideoId());
        }

        if (Objects.nonNull(req.getIsEnable())) {
            wrapper.eq(VideoBindInfo::getIsEnable, req.getIsEnable());
        }
        return wrapper;
    }

    @Override
    public void edit(VideoBindInfoEditReq req) {
        // Only the three facility ids, the remark and the enabled flag are copied from req, so
        // code, name, channel and device fields keep their stored values.
        VideoBindInfo dbRecord = getById(req.getId());
        if (Objects.isNull(dbRecord)) {
            // A missing id fails with DATA_EMPTY instead of silently updating nothing.
            throw new UnifiedException(UnifiedExceptionEnum.DATA_EMPTY);
        }
        dbRecord.setMiningAreaId(req.getMiningAreaId());
        dbRecord.setProductLineId(req.getProductLineId());
        dbRecord.setProcessUnitId(req.getProcessUnitId());
        dbRecord.setRemark(req.getRemark());
        dbRecord.setIsEnable(req.getIsEnable());
        updateById(dbRecord);
    }


    @Override
    public List<VideoBindInfoRes> listData(VideoBindInfoReq req) {
        // Uses the same filters and order as pageData but with no limit, so every matching row is
        // converted.
        List<VideoBindInfo> data = list(wrapper(req));
        return convertToVideoBindInfoRes(data);
    }

    @Override
    public VideoBindInfoRes detail(Long id) {
        VideoBindInfo dbRecord = getById(id);
        if (Objects.isNull(dbRecord)) {
            throw new UnifiedException(UnifiedExceptionEnum.DATA_EMPTY);
        }
        // The converter returns one element per record, so wrapping the single record and taking
        // the only element yields its converted form.
        return Iterables.getOnlyElement(convertToVideoBindInfoRes(Lists.newArrayList(dbRecord)));
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void saveVideoIfAbsent(List<VideoInfoDTO> videoInfos) {
        // Loads all stored bindings through list() with no wrapper.
        List<VideoBindInfo> dbVideoInfos = list();
        // Collectors.toMap throws IllegalStateException if two stored rows share a channel number,
        // which rolls the transaction back. From here on, the channel number is the merge key.
        Map<String, VideoBindInfo> codeToVideoMap = dbVideoInfos.stream().collect(Collectors.toMap(VideoBindInfo::getChannelNum, Function.identity()));
        // Incoming channels are built without an id. When a channel number is not yet in the map,
        // merge keeps the new object and it is inserted as one new row. Two incoming entries with
        // the same channel number collapse into one object, and the later entry's fields win.
        videoInfos.stream()
                .map(video -> VideoBindInfo.builder()
                        .code(video.getChannelCode())
                        .name(video.getChannelName())
                        .channelNum(video.getChannelNum())
                        .videoChannelId(video.getVideoChannelId())
                        .deviceId(video.getVideoDeviceId())
                        .build())
                .forEach(video -> codeToVideoMap.merge(video.getChannelNum(), video, (oldValue, newValue) -> {
                    // A stored match keeps its id, remark, facility ids and enabled flag, and only
                    // the channel's descriptive fields are refreshed, so saveOrUpdateBatch updates
                    // that row in place.
                    oldValue.setName(newValue.getName());
                    oldValue.setChannelNum(newValue.getChannelNum());
                    oldValue.setCode(newValue.getCode());
                    oldValue.setDeviceId(video.getDeviceId());
                    oldValue.setVideoChannelId(video.getVideoChannelId());
                    return oldValue;
                }));
        // Every stored row is passed back, including rows absent from videoInfos, which are saved
        // again unchanged; no row is deleted.
        saveOrUpdateBatch(codeToVideoMap.values());
    }

}
