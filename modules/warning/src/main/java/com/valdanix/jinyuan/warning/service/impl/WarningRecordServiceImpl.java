/*
 * Serves queries and updates on the Mongo collection "warning_record_data", where each document is
 * one warning with a source, a status, start and end times, and facility ids. Paged and listed
 * views first build a Criteria in buildQueryWrapper, which applies the role check. loadPage then
 * counts and fetches one page through queryData, while loadList sorts and adds display names.
 * relieve closes one warning under a distributed lock, then calls updRelieveWarnTime to record the
 * relieve time in a relational table and in Redis. listCockpitPopover joins recent open warnings
 * with alarm, push and camera settings, adds dosing anomalies, and returns popover items. The
 * class keeps no mutable state of its own; every call reads the shared stores afresh.
 */
package com.valdanix.jinyuan.warning.service.impl;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.toolkit.StringUtils;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.mongodb.client.result.UpdateResult;
import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilityDTO;
import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilitySearchDTO;
import com.valdanix.cloud.vfs.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.config.ui.IConfigurationDiagramFeignClient;
import com.valdanix.jinyuan.equipment.api.DosingAbnormalRecordListRes;
import com.valdanix.jinyuan.equipment.api.RestResponse;
import com.valdanix.jinyuan.equipment.api.VideoBindInfoRes;
import com.valdanix.jinyuan.equipment.ui.IInstrumentRealDataFeignClient;
import com.valdanix.jinyuan.equipment.ui.IVideoBindInfoFeignClient;
import com.valdanix.jinyuan.warning.api.RelateWarnReq;
import com.valdanix.jinyuan.warning.api.WarnDataRes;
import com.valdanix.jinyuan.warning.api.WarningRecordListRes;
import com.valdanix.jinyuan.warning.api.WarningRelieveReq;
import com.valdanix.jinyuan.warning.api.WarningReq;
import com.valdanix.jinyuan.warning.constants.AiWarningConstants;
import com.valdanix.jinyuan.warning.domain.RelieveWarn;
import com.valdanix.jinyuan.warning.domain.WarningAlarmSetting;
import com.valdanix.jinyuan.warning.domain.WarningPushSetting;
import com.valdanix.jinyuan.warning.domain.WarningRecordData;
import com.valdanix.jinyuan.warning.domain.WarningSetting;
import com.valdanix.jinyuan.warning.dto.request.WarningPageReq;
import com.valdanix.jinyuan.warning.dto.request.WarningRecordPageReq;
import com.valdanix.jinyuan.warning.dto.request.WarningRecordStatusSearchDTO;
import com.valdanix.jinyuan.warning.dto.response.BaseChartDTO;
import com.valdanix.jinyuan.warning.dto.response.EquipmentWarnDTO;
import com.valdanix.jinyuan.warning.dto.response.InstrumentWarnDTO;
import com.valdanix.jinyuan.warning.dto.response.WainingCockpitPopoverRes;
import com.valdanix.jinyuan.warning.dto.response.WainingCockpitPopoverVideoDTO;
import com.valdanix.jinyuan.warning.dto.response.WarningEquipmentRes;
import com.valdanix.jinyuan.warning.dto.response.WarningRecordDTO;
import com.valdanix.jinyuan.warning.dto.response.WarningRecordDetailRes;
import com.valdanix.jinyuan.warning.dto.response.WarningRecordPageRes;
import com.valdanix.jinyuan.warning.dto.response.WarningRecordRes;
import com.valdanix.jinyuan.warning.dto.response.WarningStatusDTO;
import com.valdanix.jinyuan.warning.dto.response.WarningSumDTO;
import com.valdanix.jinyuan.warning.enums.AiWarningLevelEnum;
import com.valdanix.jinyuan.warning.enums.CommonJudgeEnum;
import com.valdanix.jinyuan.warning.enums.DataTypeEnum;
import com.valdanix.jinyuan.warning.enums.RelieveSignEnum;
import com.valdanix.jinyuan.warning.enums.SceneTypeEnum;
import com.valdanix.jinyuan.warning.enums.WarnBusinessTypeEnum;
import com.valdanix.jinyuan.warning.enums.WarnShowStatusEnum;
import com.valdanix.jinyuan.warning.enums.WarningLevelEnum;
import com.valdanix.jinyuan.warning.enums.WarningSourceEnum;
import com.valdanix.jinyuan.warning.enums.WarningStatusEnum;
import com.valdanix.jinyuan.warning.exception.UnifiedException;
import com.valdanix.jinyuan.warning.manager.DosingAbnormalService;
import com.valdanix.jinyuan.warning.manager.JcssManagerService;
import com.valdanix.jinyuan.warning.manager.UmsManagerService;
import com.valdanix.jinyuan.warning.service.AiAlarmRecordService;
import com.valdanix.jinyuan.warning.service.FacilityService;
import com.valdanix.jinyuan.warning.service.RelieveWarnService;
import com.valdanix.jinyuan.warning.service.WarningAlarmSettingService;
import com.valdanix.jinyuan.warning.service.WarningPushSettingService;
import com.valdanix.jinyuan.warning.service.WarningRecordService;
import com.valdanix.jinyuan.warning.service.WarningSettingService;
import com.valdanix.jinyuan.warning.support.Constants;
import com.valdanix.jinyuan.warning.util.DistributedLock;
import com.valdanix.jinyuan.warning.util.RedisUtil;
import com.valdanix.jinyuan.warning.util.StreamUtils;
import com.valdanix.jinyuan.warning.util.TimeUtils;

import jakarta.annotation.Resource;

import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.function.Function;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections4.IterableUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.springframework.beans.BeanUtils;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.aggregation.Aggregation;
import org.springframework.data.mongodb.core.aggregation.AggregationOptions;
import org.springframework.data.mongodb.core.aggregation.AggregationResults;
import org.springframework.data.mongodb.core.aggregation.GroupOperation;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.data.mongodb.core.query.Update;
import org.springframework.stereotype.Service;

/**
 * Spring singleton with only injected collaborators and constants as fields, so concurrent
 * requests share nothing here except the external stores and the relieve lock.
 */
@Slf4j
@Service
public class WarningRecordServiceImpl implements WarningRecordService {

    /**
     * Reads name the collection "warning_record_data" explicitly, while delete and relieve pass
     * only WarningRecordData.class to remove and updateFirst, so that entity's mapping has to
     * resolve to the same collection.
     */
    @Resource
    private MongoTemplate mongoTemplate;

    /**
     * Returns facility lists filtered by a type code ("MiningArea", "ProductionLine",
     * "ProcessUnit"), used here to turn facility ids into names and process-unit codes into ids.
     */
    @Resource
    private JcssManagerService jcssManagerService;

    /**
     * Supplies the current value of one instrument code for queryInstrumentWarn.
     */
    @Resource
    private IInstrumentRealDataFeignClient instrumentRealDataFeignClient;

    @Resource
    private WarningSettingService warningSettingService;

    /**
     * Maps a configuration diagram id to the equipment codes drawn on it, used by
     * queryEquInsRealWarn.
     */
    @Resource
    private IConfigurationDiagramFeignClient configurationDiagramFeignClient;

    /**
     * Gives the role codes of a user; ifHadAuth checks them for WARNING_AUTH_ROLE.
     */
    @Resource
    private UmsManagerService umsManagerService;

    /**
     * Holds the latest relieve time per code and source under keys built from RELIEVE_WARN_KEY.
     */
    @Resource
    private RedisUtil redisUtil;

    /**
     * Relational store of one relieve-time row per code and source, queried with MyBatis-Plus
     * lambda wrappers.
     */
    @Resource
    private RelieveWarnService relieveWarnService;

    /**
     * Alarm settings, keyed in listCockpitPopover by mining area and source, decide popover,
     * sound-light and image display.
     */
    @Resource
    private WarningAlarmSettingService warningAlarmSettingService;

    /**
     * Push settings, keyed by process unit and warning source, decide whether a popover carries a
     * camera stream.
     */
    @Resource
    private WarningPushSettingService warningPushSettingService;

    /**
     * Lists the mining area ids a user may see; listCockpitPopover drops everything outside them.
     */
    @Resource
    private FacilityService facilityService;

    /**
     * Camera bindings, indexed by channel number, whose fields are copied into popover video data.
     */
    @Resource
    private IVideoBindInfoFeignClient iVideoBindInfoFeignClient;

    /**
     * Source of dosing anomaly records, which are merged into the cockpit popover after the
     * warnings.
     */
    @Resource
    private DosingAbnormalService dosingAbnormalService;

    /**
     * Told asynchronously about a manual relieve of an AI-source warning.
     */
    @Resource
    private AiAlarmRecordService aiAlarmRecordService;

    /**
     * Runs the AI relieve notification off the request thread, so relieve returns without waiting
     * for it and errors thrown there never reach relieve's catch block.
     */
    @Resource(name = "taskExecutor")
    private Executor executor;

    //解除报警时间的缓存key前缀
    private final static String RELIEVE_WARN_KEY = "relieveWarn_";

    /**
     * Role code that lets a user see relieved warnings when the request asks for a permission
     * check; users without it only see open warnings.
     */
    private static final String WARNING_AUTH_ROLE = "WARNING_AUTH_ROLE";

    //按报警名称统计设备报警的标志
    private final static Integer TAB_SIGN = 1;

    //解除报警锁
    private final static String RELIEVE_WARN_LOCK = "relieveWarn_lock:";

    /**
     * Returns one page of warnings filtered by buildQueryWrapper. It returns total 0 with no rows
     * when the request has no mining areas, or when buildQueryWrapper rejects the request.
     */
    @Override
    public DataStoreDTO<WarningRecordPageRes> pageList(Pageable pageable, WarningRecordPageReq req, String userId) {
        DataStoreDTO<WarningRecordPageRes> dataStore = new DataStoreDTO<>();
        List<WarningRecordPageRes> dataList = new ArrayList<>();
        Criteria matchCriteria = new Criteria();
        Query query = new Query();
        // This early exit makes an empty area list always give an empty page, even when a location
        // is given that would otherwise bypass the area filter.
        if (CollUtil.isEmpty(req.getMiningAreaIds())) {
            return new DataStoreDTO<>(Constants.ZERO.longValue(), dataList);
        }
        // buildQueryWrapper fills matchCriteria and adds it to query; a false result means a user
        // without the role asked for relieved warnings.
        if (buildQueryWrapper(matchCriteria, query, req, userId)) {
            return loadPage(pageable, query, dataStore);
        }
        return new DataStoreDTO<>(0L, new ArrayList<>());
    }

    /**
     * Same filtering as pageList but with no paging: every match is returned, sorted and decorated
     * by loadList.
     */
    @Override
    public List<WarningRecordPageRes> warningList(WarningRecordPageReq req, String userId) {
        List<WarningRecordPageRes> dataList = new ArrayList<>();
        Criteria matchCriteria = new Criteria();
        Query query = new Query();
        if (CollUtil.isEmpty(req.getMiningAreaIds())) {
            return dataList;
        }
        if (buildQueryWrapper(matchCriteria, query, req, userId)) {
            return loadList (query);
        }
        return dataList;
    }

    /**
     * Lists open warnings, that is documents whose endTime is null or missing, narrowed by
     * whichever optional filters are set.
     */
    @Override
    public List<WarningRecordListRes> queryUnRelieveWarningList(WarningReq req) {
        Query query = new Query();
        // The start-time range applies only when both bounds are non-blank; the bounds are
        // compared with stored strings, so they must share the stored fixed-width format for the
        // order to hold.
        if (StrUtil.isNotBlank(req.getStartTime()) && StrUtil.isNotBlank(req.getEndTime())) {
            query.addCriteria(Criteria.where("startTime").gte(req.getStartTime()).lte(req.getEndTime()));
        }
        if (Objects.nonNull(req.getSource())) {
            query.addCriteria(Criteria.where("source").is(req.getSource()));
        }
        if (Objects.nonNull(req.getStatus())) {
            query.addCriteria(Criteria.where("status").is(req.getStatus()));
        }
        if (StringUtils.isNotBlank(req.getCode())) {
            query.addCriteria(Criteria.where("code").is(req.getCode()));
        }
        if (StringUtils.isNotBlank(req.getMiningAreaId())) {
            query.addCriteria(Criteria.where("miningAreaId").is(req.getMiningAreaId()));
        }
        if (StringUtils.isNotBlank(req.getProductLineId())) {
            query.addCriteria(Criteria.where("productLineId").is(req.getProductLineId()));
        }
        if (StringUtils.isNotBlank(req.getProcessUnitId())) {
            query.addCriteria(Criteria.where("processUnitId").is(req.getProcessUnitId()));
        }
        // Always added, so a status filter on a relieved value can only match documents that still
        // lack an end time.
        query.addCriteria(Criteria.where("endTime").is(null));
        return mongoTemplate.find(query, WarningRecordListRes.class, "warning_record_data");
    }

    /**
     * Sorts by status ascending, then by newest startTime, and maps each document to a page row
     * with readable names.
     */
    private List<WarningRecordPageRes> loadList(Query query) {
        List<WarningRecordPageRes> dataList = new ArrayList<>();
        List<Sort.Order> orders = new ArrayList<>();
        Sort.Order statusOrder = new Sort.Order(Sort.Direction.ASC, "status");
        Sort.Order createTimeOrder = new Sort.Order(Sort.Direction.DESC, "startTime");
        orders.add(statusOrder);
        orders.add(createTimeOrder);
        query.with(Sort.by(orders));
        List<WarningRecordDTO> recordList = mongoTemplate.find(query, WarningRecordDTO.class, "warning_record_data");
        if (CollUtil.isNotEmpty(recordList)) {
            for (WarningRecordDTO dto : recordList) {
                WarningRecordPageRes res = new WarningRecordPageRes();
                BeanUtils.copyProperties(dto, res);
                // Scene name and AI level are filled only when sceneType is present; AI level
                // stays null unless the source is AI.
                if (StringUtils.isNotBlank(dto.getSceneType())) {
                    res.setSceneName(SceneTypeEnum.getNameByType(dto.getSceneType()));
                    res.setAiWarningLevel(getAiWarningLevel(dto.getSource(), dto.getSceneType()));
                }
                res.setSourceName(null != res.getSource() ? WarningSourceEnum.getNameByType(res.getSource()) : null);
                // Status 1 reads as not relieved; any other non-null status reads as relieved.
                res.setStatusName(null != res.getStatus() ? (res.getStatus() == 1 ? "未解除" : "已解除") : null);
                // Duration is written in seconds by relieve and divided by 60 here for a minute
                // label; a missing duration shows "-".
                res.setDurationStr(null != res.getDuration() ? (res.getDuration() / 60 + "min") : "-");
                res.setWarningLevelStr(null != res.getWarningLevel() ? WarningLevelEnum.getNameByType(res.getWarningLevel()) : null);
                dataList.add(res);
            }
        }

        return dataList;
    }

    /**
     * Builds cockpit popover items for warnings created in the last few seconds, plus dosing
     * anomalies, for the user's authorized mining areas. Each warning item carries flags for
     * popover, sound-light and image, resolved from its area and source alarm setting. It carries
     * video data when the push setting of its process unit enables a camera.
     */
    @Override
    public List<WainingCockpitPopoverRes> listCockpitPopover(LocalDateTime time, String userId, String tenantId) {
        // An empty authorization list returns early, before the recent-data query or any remote
        // calls run.
        List<String> authMiningAreaIds = facilityService.getMiningAreaIdByUser(userId);
        if (CollectionUtils.isEmpty(authMiningAreaIds)) {
            return new ArrayList<>();
        }
        //传入时间(默认当前时间)前5s
        LocalDateTime adjustStartTime = Optional.ofNullable(time).map(t -> t.minusSeconds(5L)).orElse(LocalDateTime.now().minusSeconds(5L));
        // 1. 批量查询所有相关warn数据
        List<WarningRecordPageRes> warns;
        // Caps the look-back window. A time passed in from an hour ago still only fetches warnings
        // created in the last five minutes, while a null time looks back five seconds from now.
        long maxRangeMinute = 5L;
        //起始时间最早为5分钟前
        if (adjustStartTime.isBefore(LocalDateTime.now().minusMinutes(maxRangeMinute))) {
            adjustStartTime = LocalDateTime.now().minusMinutes(maxRangeMinute);
        }

        //仅查询起始时间之后新增的预警数据
        warns = getRecentWarnData(adjustStartTime);

        //过滤出授权区域的预警信息
        warns = warns.stream().filter(t -> authMiningAreaIds.contains(t.getMiningAreaId()))
                .collect(Collectors.toList());

        // Area filtering happens after getRecentWarnData applies its 1000-record cap, so the cap
        // counts warnings from all areas.
        if (CollectionUtils.isEmpty(warns)) {
            return Lists.newArrayList();
        }
        // One search object is reused: first for mining area names, then, with its type code
        // changed, for production line names.
        FacilitySearchDTO searchDTO = new FacilitySearchDTO();
        searchDTO.setTypeCode("MiningArea");
        Collection<FacilityDTO> miningAreas = jcssManagerService.getList(tenantId, searchDTO);
        Map<String, String> miningAreaMap = Maps.newHashMap();
        if (CollUtil.isNotEmpty(miningAreas)) {
            // Collectors.toMap throws on a duplicate facility id or a null name, so the remote
            // list is expected to hold unique ids with names.
            miningAreaMap = miningAreas.stream().collect(Collectors.toMap(FacilityDTO::getId, FacilityDTO::getName));
        }

        searchDTO.setTypeCode("ProductionLine");
        Collection<FacilityDTO> productLines = jcssManagerService.getList(tenantId, searchDTO);
        Map<String, String> productLineMap = Maps.newHashMap();
        if (CollUtil.isNotEmpty(productLines)) {
            productLineMap = productLines.stream().collect(Collectors.toMap(FacilityDTO::getId, FacilityDTO::getName));
        }

        // 2. 查询所有报警配置
        List<WarningAlarmSetting> alarmSettings = warningAlarmSettingService.list();
        // Keyed by mining area id and source, matching the lookup with the warning's own mining
        // area and source.
        Map<Pair<String, Integer>, WarningAlarmSetting> alarmSettingMap = StreamUtils.putToMap(alarmSettings, s -> Pair.of(s.getMiningAreaId(), s.getSource()), Function.identity());
        // 3. 查询所有推送配置
        List<WarningPushSetting> settings = warningPushSettingService.list();
        // Keyed by process unit id and warning source, matching the lookup made only for warnings
        // that get a popover.
        Map<Pair<String, Integer>, WarningPushSetting> settingMap = StreamUtils.putToMap(settings, s -> Pair.of(s.getProcessUnitId(), s.getWarningSource()), Function.identity());

        // 3. 查询所有摄像机的播放地址
        List<VideoBindInfoRes> videoBindInfos = iVideoBindInfoFeignClient.list(null,null,null,null,null).getData();
        // Indexed by camera channel number, the same value a push setting stores in channelNum.
        Map<String, VideoBindInfoRes> videoBindInfoMap = StreamUtils.putToMap(videoBindInfos, VideoBindInfoRes::getChannelNum, Function.identity());

        // 4. 批量处理数据
        List<WainingCockpitPopoverRes> res = new ArrayList<>();
        // The name maps are reassigned above, so these effectively final copies are what the
        // lambdas below may capture.
        Map<String, String> finalMiningAreaMap = miningAreaMap;
        Map<String, String> finalProductLineMap = productLineMap;
        // Maps each warning to a popover item. The copied bean properties come first, then names,
        // the AI level, the display flags, video data and picture ids are set on top.
        List<WainingCockpitPopoverRes> warningWainingCockpitPopoverRes = StreamUtils.map(warns, warn -> {
            WainingCockpitPopoverRes target = new WainingCockpitPopoverRes();
            BeanUtils.copyProperties(warn, target);

            if (CollUtil.isNotEmpty(finalMiningAreaMap) && finalMiningAreaMap.containsKey(warn.getMiningAreaId())) {
                target.setMiningAreaName(finalMiningAreaMap.get(warn.getMiningAreaId()));
            }
            if (CollUtil.isNotEmpty(finalProductLineMap) && finalProductLineMap.containsKey(warn.getProductLineId())) {
                target.setProductLineName(finalProductLineMap.get(warn.getProductLineId()));
            }

            // A missing setting yields null, which turns off all three display flags below,
            // because each one also requires its switch through orElse(false).
            WarningAlarmSetting warningAlarmSetting = alarmSettingMap.get(Pair.of(warn.getMiningAreaId(), warn.getSource()));
            //AI预警等级
            if (Objects.equals(warn.getSource(), WarningSourceEnum.AI.getType())) {
                // The AI level comes from the scene type and is set only for AI-source warnings;
                // needShowSpecificAiWarn returns false when it is null.
                target.setAiWarningLevel(SceneTypeEnum.getAiWarningLevelByType(warn.getSceneType()));
            }

            // The AI-specific flags stay false unless an alarm setting exists and lists the
            // warning's AI level for the matching channel.
            boolean showAiSoundLight = false;
            boolean showAiPopover = false;
            boolean showAiImage = false;
            if (warningAlarmSetting != null) {
                target.setSoundLightAiWarningLevelList(AiWarningLevelEnum.toLevelList(warningAlarmSetting.getSoundLightAiWarningLevels()));
                target.setCockpitPopoverAiWarningLevelList(AiWarningLevelEnum.toLevelList(warningAlarmSetting.getCockpitPopoverAiWarningLevels()));
                target.setImageAiWarningLevelList(AiWarningLevelEnum.toLevelList(warningAlarmSetting.getImageWarningAiLevels()));
                showAiSoundLight = this.needShowSpecificAiWarn(target.getAiWarningLevel(), warningAlarmSetting.getSoundLightOpen(), target.getSoundLightAiWarningLevelList());
                showAiPopover = this.needShowSpecificAiWarn(target.getAiWarningLevel(), warningAlarmSetting.getCockpitPopoverOpen(), target.getCockpitPopoverAiWarningLevelList());
                showAiImage = this.needShowSpecificAiWarn(target.getAiWarningLevel(), warningAlarmSetting.getImageOpen(), target.getImageAiWarningLevelList());
            }

            //是否显示预警弹窗,通知配置页面的设置和预警数据的等级是否匹配
            boolean showPopover = (this.needShowWarn(warn, warningAlarmSetting) || showAiPopover) && Optional.ofNullable(warningAlarmSetting).map(WarningAlarmSetting::getCockpitPopoverOpen).orElse(false);

            //是否显示三色灯
            boolean showSoundLightOpen = (this.needShowWarn(warn, warningAlarmSetting) || showAiSoundLight) && Optional.ofNullable(warningAlarmSetting).map(WarningAlarmSetting::getSoundLightOpen).orElse(false);

            //是否显示图片
            boolean showImage = (this.needShowWarn(warn, warningAlarmSetting) || showAiImage) && Optional.ofNullable(warningAlarmSetting).map(WarningAlarmSetting::getImageOpen).orElse(false);

            // A popover needs either needShowWarn or the AI level check, plus the setting's
            // cockpitPopoverOpen. For example, a monitor-data level-one warning whose setting has
            // oneCockpitPopover and cockpitPopoverOpen true is shown. The same warning is hidden
            // once cockpitPopoverOpen is false.
            if (showPopover) {
                // 3. 设置视频信息
                WarningPushSetting setting = settingMap.get(Pair.of(warn.getProcessUnitId(), warn.getSource()));
                // Video is attached only when the process unit's push setting exists, isVideo
                // equals 1 and a channel number is set.
                boolean showVideo = Objects.nonNull(setting) && Objects.equals(setting.getIsVideo(), 1) && StringUtils.isNotBlank(setting.getChannelNum());
                if (showVideo) {
                    // An unknown channel falls back to an empty binding, so the item gets a video
                    // object with empty fields rather than none.
                    VideoBindInfoRes videoBindInfo = videoBindInfoMap.getOrDefault(setting.getChannelNum(), new VideoBindInfoRes());
                    WainingCockpitPopoverVideoDTO video = new WainingCockpitPopoverVideoDTO();
                    BeanUtils.copyProperties(videoBindInfo, video);
                    target.setVideoBindInfo(video);
                }
            }
            // These flags are always set, so a false value hides the popover or light on the
            // client even when video data is absent.
            target.setShowPopover(showPopover);
            target.setShowLightSound(showSoundLightOpen);
            target.setDataType(DataTypeEnum.WARNING.getType());

            target.setShowImage(showImage);
            // Always a fresh list, so callers get an empty list rather than null when the warning
            // has no pictures.
            target.setImageFileIdList(Lists.newArrayList());
            // Keeps at most the first and last picture ids. "a,b,c" gives [a, c] and "a" gives
            // [a]. ",b" gives [b], because the blank first id is skipped. "a," gives [a], because
            // split drops trailing empty strings.
            if (StringUtils.isNotBlank(warn.getPics())) {
                String[] fileIdArray = warn.getPics().split(",");
                int fileIdNum = fileIdArray.length;
                if (fileIdNum >= 1 && StringUtils.isNotBlank(fileIdArray[0])) {
                    target.getImageFileIdList().add(fileIdArray[0]);
                }
                if (fileIdNum >= 2 && StringUtils.isNotBlank(fileIdArray[fileIdNum - 1])) {
                    target.getImageFileIdList().add(fileIdArray[fileIdNum - 1]);
                }
            }

            return target;
        });

        if (CollectionUtils.isNotEmpty(warningWainingCockpitPopoverRes)) {
            res.addAll(warningWainingCockpitPopoverRes);
        }

        //加药异常
        List<WainingCockpitPopoverRes> dosingWainingCockpitPopoverRes = new ArrayList<>();
        // Dosing anomalies use the same window as the warnings, from the adjusted start time until
        // now, with the other filters left null.
        List<DosingAbnormalRecordListRes> dosingAbnormalRecordListRes = dosingAbnormalService.queryDosingAbnormalData(null, null, null, null, null, adjustStartTime, LocalDateTime.now(), 0);
        if (CollectionUtils.isNotEmpty(dosingAbnormalRecordListRes)) {
            // Records without a mining area, or outside the user's areas, are dropped before
            // mapping.
            dosingAbnormalRecordListRes.stream().filter(t -> t.getMiningAreaId() != null && authMiningAreaIds.contains(t.getMiningAreaId())).forEach(t -> {
                WainingCockpitPopoverRes item = new WainingCockpitPopoverRes();
                item.setDataType(DataTypeEnum.DOSING.getType());
                item.setCode(t.getDeviceCode());
                item.setDescription(t.getExceptionMessage());
                item.setLocation(t.getOccurLocation());
                item.setId(t.getId().toString());
                // Dosing items always request both popover and sound-light, with no check against
                // alarm settings.
                item.setShowLightSound(true);
                item.setShowPopover(true);
                item.setCreateTime(TimeUtils.format(t.getOccurTime()));
                item.setMiningAreaId(t.getMiningAreaId());
                if (CollUtil.isNotEmpty(finalMiningAreaMap) && finalMiningAreaMap.containsKey(t.getMiningAreaId())) {
                    item.setMiningAreaName(finalMiningAreaMap.get(t.getMiningAreaId()));
                }
                if (CollUtil.isNotEmpty(finalProductLineMap) && finalProductLineMap.containsKey(t.getProductLineId())) {
                    item.setProductLineName(finalProductLineMap.get(t.getProductLineId()));
                }
                item.setProductLineId(t.getProductLineId());
                dosingWainingCockpitPopoverRes.add(item);
            });
        }

        if (CollectionUtils.isNotEmpty(dosingWainingCockpitPopoverRes)) {
            res.addAll(dosingWainingCockpitPopoverRes);
        }

        // Warning items come first, in createTime-descending order, followed by the dosing items.
        return res;
    }

    /**
     * True only when the warning has an AI level, the channel switch is on, and the configured
     * list contains that level. For example, with levels [ONE, TWO], an AI warning at ONE passes
     * and one at THREE does not.
     */
    private boolean needShowSpecificAiWarn(AiWarningLevelEnum aiWarningLevel, Boolean isOpen, List<AiWarningLevelEnum> aiWarningLevelList) {
        if (aiWarningLevel == null || isOpen == null || !isOpen || CollectionUtils.isEmpty(aiWarningLevelList)) {
            return false;
        }
        Set<AiWarningLevelEnum> aiWarningLevelSet = aiWarningLevelList.stream().collect(Collectors.toSet());
        return aiWarningLevelSet.contains(aiWarningLevel);
    }

    /**
     * Decides the non-AI part of the display rule; listCockpitPopover applies this same result to
     * popover, sound-light and image.
     */
    private boolean needShowWarn(WarningRecordPageRes warn, WarningAlarmSetting setting) {
        if (Objects.isNull(setting)) {
            return false;
        }
        //非监测数据直接显示, AI预警按配置的AI等级显示
        final boolean isMonitorData = Objects.equals(setting.getSource(), WarningSourceEnum.MONITOR_DATA.getType());
        // The setting was looked up by the warning's own source, so its source equals the
        // warning's. AI warnings get false here and depend on the AI level lists, while other
        // non-monitor sources always pass.
        if (!isMonitorData) {
            return !Objects.equals(setting.getSource(), WarningSourceEnum.AI.getType());
        }
        //监测数据=1级预警，且驾驶舱弹窗开启
        final boolean onePopover = Objects.equals(warn.getWarningLevel(), WarningLevelEnum.ONE.getType()) && BooleanUtils.isTrue(setting.getOneCockpitPopover());
        // Monitor data passes at level one when oneCockpitPopover is true, or at level two when
        // twoCockpitPopover is true; any other level gives false.
        if (onePopover) {
            return true;
        }
        return Objects.equals(warn.getWarningLevel(), WarningLevelEnum.TWO.getType()) && BooleanUtils.isTrue(setting.getTwoCockpitPopover());
    }

    /**
     * Fetches open warnings whose createTime lies between the given time and now, newest first and
     * capped at 1000 documents. Both bounds are formatted by TimeUtils, so they compare as strings
     * in the stored layout.
     */
    private List<WarningRecordPageRes> getRecentWarnData(LocalDateTime adjustTime) {
        Query query = new Query();
        String fromTime = TimeUtils.format(adjustTime);
        String endTime = TimeUtils.format(LocalDateTime.now());
        query.addCriteria(Criteria.where("createTime").gte(fromTime)
                .lte(endTime));
        query.addCriteria(Criteria.where("status").is(WarningStatusEnum.WARN.getType()));
        List<Sort.Order> orders = Lists.newArrayList(
                new Sort.Order(Sort.Direction.DESC, "createTime"));

        query.with(Sort.by(orders));
        query.limit(1000);

        return mongoTemplate.find(query, WarningRecordPageRes.class, "warning_record_data");
    }

    /**
     * Deletes one warning by id after checking that it exists; a missing id raises
     * UnifiedException and an existing one returns true.
     */
    @Override
    public Boolean delete(String id) {
        Query queryObj = new Query(Criteria.where("_id").is(id));
        WarningRecordData warnData = mongoTemplate.findOne(queryObj, WarningRecordData.class, "warning_record_data");
        if (warnData != null) {
            mongoTemplate.remove(queryObj, WarningRecordData.class);
        } else {
            throw new UnifiedException("数据不存在！");
        }
        return true;
    }

    /**
     * Manually relieves one warning. It sets endTime, duration in seconds, relieved status and the
     * manual relieve sign, then records the relieve time. Every exception, including the
     * UnifiedException thrown for a held lock, a relieved record or a missing record, is caught
     * and logged. The caller then gets false instead of an error.
     */
    @Override
    public Boolean relieve(WarningRelieveReq req) {
        try {
            // Locks per warning id, so two concurrent relieves of one record cannot both pass the
            // status check; the second sees no lock and ends with false.
            boolean canDo = DistributedLock.getLock(RELIEVE_WARN_LOCK + req.getId(), "1", 30);
            if (!canDo) {
                throw new UnifiedException("正在解除中！");
            }
            String now;
            // A given end time must parse with Constants.DF below, or the parse error makes the
            // method return false.
            if (Objects.isNull(req.getEndTime())) {
                now = Constants.DF.format(LocalDateTime.now());
            } else {
                now = req.getEndTime();
            }
            Query queryObj = new Query(Criteria.where("_id").is(req.getId()));
            WarningRecordData warnData = mongoTemplate.findOne(queryObj, WarningRecordData.class, "warning_record_data");
            if (warnData != null) {
                // A record that is already relieved is refused, so a repeat call neither
                // overwrites endTime nor recomputes duration.
                if (WarningStatusEnum.RELIEVE_WARN.getType().equals(warnData.getStatus())) {
                    throw new UnifiedException("报警记录已解除！");
                }
                //处理耗时与结束时间
                long duration = ChronoUnit.SECONDS.between(LocalDateTime.parse(warnData.getStartTime(), Constants.DF), LocalDateTime.parse(now, Constants.DF));
                Update updateObj = new Update()
                        .set("endTime", now)
                        .set("duration", duration)
                        .set("status", WarningStatusEnum.RELIEVE_WARN.getType())
                        .set("relieveSign", RelieveSignEnum.MANUAL.getType())
                        .set("updateTime", Constants.DF.format(LocalDateTime.now()));
                UpdateResult updateFirst = mongoTemplate.updateFirst(queryObj, updateObj, WarningRecordData.class);
                // A modified count of 0 skips the relieve-time update and makes the result false.
                boolean flag = updateFirst.getModifiedCount() > 0;
                if (flag) {
                    // The relieve time is mirrored into the relational table and Redis only after
                    // the Mongo update changed the document.
                    flag = updRelieveWarnTime(warnData, now);
                }

                log.info("准备处理ai同步dss");
                log.info("【报警数据】" + warnData.toString());
                // The AI notification is queued whenever the source is AI, even if flag turned out
                // false.
                if (warnData.getSource() != null && WarningSourceEnum.AI.getType().equals(warnData.getSource())) {
                    executor.execute(() -> aiAlarmRecordService.updateDssRelieveInfo(warnData.getThirdPartNum(), RelieveSignEnum.MANUAL.getType(), warnData.getPics()));
                }
                return flag;
            }
            throw new UnifiedException("记录不存在！");
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        } finally {
            DistributedLock.releaseLock(RELIEVE_WARN_LOCK + req.getId(), "1");
        }
        return false;
    }

    /**
     * Returns one warning's detail by id, or an empty object when no document matches.
     */
    @Override
    public WarningRecordDetailRes detail(String id) {
        WarningRecordDetailRes res = new WarningRecordDetailRes();
        Query query = new Query();
        query.addCriteria(Criteria.where("_id").is(id));
        List<WarningRecordDTO> dataList = mongoTemplate.find(query, WarningRecordDTO.class, "warning_record_data");
        if (CollUtil.isNotEmpty(dataList)) {
            WarningRecordDTO dto = dataList.get(0);
            BeanUtils.copyProperties(dto, res);
            // The first picture id is always kept, and the last is added only when there are more
            // ids than Constants.PAGE_NUM; the AI level is filled only inside this picture branch.
            if (StringUtils.isNotBlank(dto.getPics())) {
                List<String> picList = new ArrayList<>();
                List<String> allPicList = Arrays.asList(dto.getPics().split(","));
                picList.add(IterableUtils.first(allPicList));
                if (allPicList.size() > Constants.PAGE_NUM) {
                    picList.add(allPicList.get(allPicList.size() - 1));
                }
                res.setPicIds(picList);
                res.setAiWarningLevel(getAiWarningLevel(dto.getSource(), dto.getSceneType()));
            }
        }
        return res;
    }

    /**
     * Lists the warnings merged into a multiple-trigger warning, newest first. A missing id raises
     * UnifiedException. A null or "no" trigger sign, or an empty id list, returns an empty list.
     */
    @Override
    public List<WarningRecordPageRes> listMultipleTriggerWarningRecord(String id) {
        WarningRecordDTO warningRecordDTO = mongoTemplate.findById(id, WarningRecordDTO.class, "warning_record_data");
        if (warningRecordDTO == null) {
            throw new UnifiedException("报警不存在！");
        }

        if (warningRecordDTO.getMultipleTriggerSign() == null || warningRecordDTO.getMultipleTriggerSign().equals(AiWarningConstants.MULTIPLE_TRIGGER_SIGN_NO)) {
            return new ArrayList<>();
        }

        if (warningRecordDTO.getMultipleTriggerIds() == null || warningRecordDTO.getMultipleTriggerIds().length() <= 0) {
            return new ArrayList<>();
        }

        // The ids are stored as one comma-separated string; each part becomes a separate value in
        // the "in" filter.
        String[] idsArr = warningRecordDTO.getMultipleTriggerIds().split(",");
        Query query = new Query();
        // The Object[] cast hands the ids to the varargs parameter as its array, one value per id.
        query.addCriteria(Criteria.where("_id").in((Object[])idsArr));
        query.with(Sort.by(new Sort.Order(Sort.Direction.DESC, "startTime")));
        List<WarningRecordPageRes> pageRes = mongoTemplate.find(query, WarningRecordPageRes.class, "warning_record_data");

        if (!CollectionUtils.isEmpty(pageRes)) {
            for (WarningRecordPageRes res: pageRes) {
                res.setSceneName(SceneTypeEnum.getNameByType(res.getSceneType()));
                res.setAiWarningLevel(getAiWarningLevel(res.getSource(), res.getSceneType()));
            }
        }

        return pageRes;
    }

    /**
     * Returns open warnings in the given mining areas, sorted newest startTime first in memory,
     * each with its AI level.
     */
    @Override
    public List<WarningRecordRes> queryRealWarn(Set<String> miningAreaIds) {
        Query query = new Query();
        query.addCriteria(Criteria.where("miningAreaId").in(miningAreaIds));
        query.addCriteria(Criteria.where("endTime").is(null));
        List<WarningRecordRes> dataList = mongoTemplate.find(query, WarningRecordRes.class, "warning_record_data");
        if (CollectionUtils.isNotEmpty(dataList)) {
            dataList.sort(Comparator.comparing(WarningRecordRes::getStartTime).reversed());
        }
        dataList.forEach(res -> res.setAiWarningLevel(getAiWarningLevel(res.getSource(), res.getSceneType())));
        return dataList;
    }

    /**
     * Open warnings of one source in the given areas, sorted newest first in memory; scene name
     * and AI level are added only where sceneType is set.
     */
    @Override
    public List<WarningRecordPageRes> queryStationWarnTotal(Set<String> miningAreaIds,Integer source) {
        Query query = new Query();
        query.addCriteria(Criteria.where("miningAreaId").in(miningAreaIds));
        query.addCriteria(Criteria.where("endTime").is(null));
        query.addCriteria(Criteria.where("source").is(source));
        List<WarningRecordPageRes> recordList = mongoTemplate.find(query, WarningRecordPageRes.class, "warning_record_data");
        if (CollUtil.isNotEmpty(recordList)) {
            for (WarningRecordPageRes dto : recordList) {
                if (StringUtils.isNotBlank(dto.getSceneType())) {
                    dto.setSceneName(SceneTypeEnum.getNameByType(dto.getSceneType()));
                    dto.setAiWarningLevel(getAiWarningLevel(dto.getSource(), dto.getSceneType()));
                }
            }
        }
        recordList.sort(Comparator.comparing(WarningRecordPageRes::getStartTime).reversed());
        return recordList;
    }

    /**
     * The newest open warnings of one mining area, at most Constants.PAGE_NUM of them, each with
     * its AI level.
     */
    @Override
    public List<WarningRecordRes> queryWarnByMiningArea(String miningAreaId) {
        Query query = new Query();
        query.addCriteria(Criteria.where("miningAreaId").is(miningAreaId));
        query.addCriteria(Criteria.where("endTime").is(null));
        query.with(Sort.by(new Sort.Order(Sort.Direction.DESC, "startTime")));
        List<WarningRecordRes> dataList = mongoTemplate.find(query.limit(Constants.PAGE_NUM), WarningRecordRes.class, "warning_record_data");
        dataList.forEach(res -> res.setAiWarningLevel(getAiWarningLevel(res.getSource(), res.getSceneType())));
        return dataList;
    }

    @Override
    public InstrumentWarnDTO queryInstrumentWarn(String code) {
        InstrumentWarnDTO dto = new InstrumentWarnDTO();
        var res = instrumentRealDataFeignClient.queryRealDataByCode(code);
        if (res.getResult().equals(CommonJudgeEnum.NO.getType())) {
            WarningSetting warningSetting = warningSettingService.detailByCode(code);
            if (Objects.nonNull(warningSetting)) {
                dto.setDataVal(res.getData());
                dto.setStatus(WarnShowStatusEnum.NORMAL.getType());
                // Thresholds are joined as labelled text. oneMin 1.5 with twoMin 0.5 gives
                // "(I级)1.5 (II级)0.5", and a missing level is left out.
                StringBuilder minStr = new StringBuilder();
                if (Objects.nonNull(warningSetting.getOneMinThreshold())) {
                    minStr.append("(I级)").append(warningSetting.getOneMinThreshold()).append(" ");
                }
                if (Objects.nonNull(warningSetting.getTwoMinThreshold())) {
                    minStr.append("(II级)").append(warningSetting.getTwoMinThreshold());
                }
                dto.setMinThreshold(minStr.toString());
                StringBuilder maxStr = new StringBuilder();
                if (Objects.nonNull(warningSetting.getOneMaxThreshold())) {
                    maxStr.append("(I级)").append(warningSetting.getOneMaxThreshold()).append(" ");
                }
                if (Objects.nonNull(warningSetting.getTwoMaxThreshold())) {
                    maxStr.append("(II级)").append(warningSetting.getTwoMaxThreshold());
                }
                dto.setMinThreshold(minStr.toString());
                dto.setMaxThreshold(maxStr.toString());

                // Status turns from NORMAL to WARN when an open monitor-data warning exists; the
                // newest one supplies startTime and description.
                Query query = new Query();
                query.addCriteria(Criteria.where("code").is(code));
                query.addCriteria(Criteria.where("source").is(WarningSourceEnum.MONITOR_DATA.getType()));
                query.addCriteria(Criteria.where("endTime").is(null));
                query.with(Sort.by(new Sort.Order(Sort.Direction.DESC, "startTime")));
                List<WarningRecordRes> dataList = mongoTemplate.find(query.limit(Constants.PAGE_NUM), WarningRecordRes.class, "warning_record_data");
                if (CollUtil.isNotEmpty(dataList)) {
                    dto.setStartTime(dataList.get(0).getStartTime());
                    dto.setDescription(dataList.get(0).getDescription());
                    dto.setStatus(WarnShowStatusEnum.WARN.getType());
                }
            }
        }
        return dto;
    }

    /**
     * Reports one device's state from its open offline and equipment warnings. Offline takes
     * precedence: with one offline and two equipment warnings open, the result is OFFLINE with the
     * newest offline warning's data.
     */
    @Override
    public EquipmentWarnDTO queryEquipmentWarn(String code) {
        EquipmentWarnDTO dto = new EquipmentWarnDTO();
        List<Integer> sources = new ArrayList<>();
        sources.add(WarningSourceEnum.OFFLINE.getType());
        sources.add(WarningSourceEnum.EQUIPMENT.getType());
        Query query = new Query();
        query.addCriteria(Criteria.where("code").is(code));
        query.addCriteria(Criteria.where("source").in(sources));
        query.addCriteria(Criteria.where("endTime").is(null));
        query.with(Sort.by(new Sort.Order(Sort.Direction.DESC, "startTime")));
        List<WarningRecordRes> dataList = mongoTemplate.find(query, WarningRecordRes.class, "warning_record_data");
        if (CollUtil.isNotEmpty(dataList)) {
            List<WarningRecordRes> warnList = dataList.stream().filter(e -> e.getSource().equals(WarningSourceEnum.OFFLINE.getType())).collect(Collectors.toList());
            if (CollUtil.isNotEmpty(warnList)) {
                dto.setDescription(warnList.get(0).getDescription());
                dto.setStatus(WarnShowStatusEnum.OFFLINE.getType());
                dto.setStartTime(warnList.get(0).getStartTime());
            } else {
                // With no offline warning, the newest open warning, which is then an equipment
                // fault, gives ERROR; with none open the device is NORMAL.
                dto.setDescription(dataList.get(0).getDescription());
                dto.setStatus(WarnShowStatusEnum.ERROR.getType());
                dto.setStartTime(dataList.get(0).getStartTime());
            }
        } else {
            dto.setStatus(WarnShowStatusEnum.NORMAL.getType());
        }
        return dto;
    }

    /**
     * Returns the newest open equipment, monitor-data or offline warning among the equipment codes
     * of a configuration diagram. It returns null when the remote call fails, the diagram has no
     * codes, or nothing is open.
     */
    @Override
    public WarningEquipmentRes queryEquInsRealWarn(Long id) {
        List<Integer> sources = new ArrayList<>();
        com.valdanix.jinyuan.config.api.RestResponse<List<String>> res = configurationDiagramFeignClient.queryEquByConfigId(id);
        // The remote result equal to Constants.ZERO marks a successful response here.
        if (res.getResult().equals(Constants.ZERO) && CollUtil.isNotEmpty(res.getData())) {
            sources.add(WarningSourceEnum.EQUIPMENT.getType());
            sources.add(WarningSourceEnum.MONITOR_DATA.getType());
            sources.add(WarningSourceEnum.OFFLINE.getType());
            Query query = new Query();
            query.addCriteria(Criteria.where("source").in(sources));
            query.addCriteria(Criteria.where("endTime").is(null));
            query.addCriteria(Criteria.where("code").in(res.getData()));
            query.with(Sort.by(new Sort.Order(Sort.Direction.DESC, "startTime")));
            List<WarningEquipmentRes> dataList = mongoTemplate.find(query.limit(Constants.PAGE_NUM), WarningEquipmentRes.class, "warning_record_data");
            if (CollUtil.isNotEmpty(dataList)) {
                return dataList.get(0);
            }
        }
        return null;
    }

    /**
     * Counts warnings per source for one process unit over whole days. For example, endDate
     * "2024-05-02" becomes the upper bound "2024-05-02 23:59:59".
     */
    @Override
    public List<BaseChartDTO> queryWarnSituation(String processUnitId, String startDate, String endDate) {
        // Every source name is pre-filled with 0, so the chart lists sources with no warnings too;
        // the output order follows HashMap iteration.
        Map<String, BaseChartDTO> sourceMap = new HashMap<>(16);
        for (String s : WarningSourceEnum.getAllName()) {
            BaseChartDTO dto = new BaseChartDTO();
            dto.setName(s);
            dto.setValue(Constants.ZERO.longValue());
            sourceMap.put(s,dto);
        }
        String startTime = startDate + " 00:00:00";
        String endTime = endDate + " 23:59:59";
        Criteria criteria = new Criteria();
        criteria.and("startTime").gte(startTime).lte(endTime);
        criteria.and("processUnitId").is(processUnitId);
        // Group by source with a count; the projection keeps only the fields the match and group
        // need, and allowDiskUse lets a large group stage spill to disk.
        AggregationResults<WarningSumDTO> aggregate = mongoTemplate.aggregate(Aggregation.newAggregation(
                        Aggregation.match(criteria),
                        Aggregation.project("processUnitId","startTime","source"),
                        Aggregation.group("source").count().as("value"))
                .withOptions(AggregationOptions.builder().allowDiskUse(true).build()), "warning_record_data", WarningSumDTO.class);
        List<WarningSumDTO> list = aggregate.getMappedResults();
        if (CollUtil.isNotEmpty(list)) {
            list.forEach(i -> {
                // The group key comes back as a string and is parsed to the source code. Only
                // names already pre-filled get a value, so a source with no enum name is dropped.
                String sourceName = WarningSourceEnum.getNameByType(Integer.valueOf(i.getId()));
                if (!sourceMap.isEmpty() && sourceMap.containsKey(sourceName)) {
                    sourceMap.get(sourceName).setValue(i.getValue());
                }
            });
        }
        return new ArrayList<>(sourceMap.values());
    }

    /**
     * Links a business record to a warning by appending its id. For example, stored "11" plus
     * request "12" becomes "11,12", and businessType is overwritten with the request's value.
     */
    @Override
    public Boolean relateBusiness(RelateWarnReq req) {
        boolean flag = false;
        Query queryObj = new Query(Criteria.where("_id").is(req.getId()));
        WarningRecordData data = mongoTemplate.findOne(queryObj, WarningRecordData.class, "warning_record_data");
        if (Objects.nonNull(data)) {
            String businessIds = data.getBusinessId();
            if(StringUtils.isNotBlank(businessIds)){
                businessIds = businessIds + "," + req.getBusinessId();
            }else{
                businessIds = req.getBusinessId();
            }
            Update updateObj = new Update()
                    .set("businessType", req.getBusinessType())
                    .set("businessId", businessIds)
                    .set("updateTime", Constants.DF.format(LocalDateTime.now()));
            UpdateResult updateFirst = mongoTemplate.updateFirst(queryObj, updateObj, WarningRecordData.class);
            // False when the warning is missing or Mongo reports no change.
            flag = updateFirst.getModifiedCount() > 0;
        }
        return flag;
    }

    /**
     * Lists warnings that carry a businessId field, narrowed by optional filters, each with its AI
     * level.
     */
    @Override
    public List<WarnDataRes> queryBusinessWarn(Integer source, Integer businessType, String startTime, String endTime, String code, List<String> miningAreaIds) {
        Query query = new Query();
        query.addCriteria(Criteria.where("businessId").exists(true));
        if (Objects.nonNull(source)) {
            query.addCriteria(Criteria.where("source").is(source));
        }
        if (Objects.nonNull(businessType)) {
            query.addCriteria(Criteria.where("businessType").is(businessType));
        }
        // The time range is applied only when both bounds are non-null; blank strings still count
        // as given.
        if (Objects.nonNull(startTime) && Objects.nonNull(endTime)) {
            query.addCriteria(Criteria.where("startTime").gte(startTime).lte(endTime));
        }
        if (StringUtils.isNotBlank(code)) {
            query.addCriteria(Criteria.where("code").is(code));
        }
        if (CollUtil.isNotEmpty(miningAreaIds)) {
            query.addCriteria(Criteria.where("miningAreaId").in(miningAreaIds));
        }
        List<WarnDataRes> dataList = mongoTemplate.find(query, WarnDataRes.class, "warning_record_data");
        dataList.forEach(res -> res.setAiWarningLevel(getAiWarningLevel(res.getSource(), res.getSceneType())));
        return dataList;
    }

    /**
     * Finds the event id linked to the newest equipment warning on a code that started at or after
     * startTime. When no end is given, warnings still open or ended by now both match.
     */
    @Override
    public Long queryEventId(String code, String startTime, String endTime) {
        Query query = new Query();
        Criteria criteria = new Criteria();
        criteria.and("businessType").is(WarnBusinessTypeEnum.EVENT.getCode());
        criteria.and("businessId").ne(null);
        criteria.and("code").is(code);
        criteria.and("source").is(WarningSourceEnum.EQUIPMENT.getType());
        criteria.and("startTime").gte(startTime);
        if (StringUtils.isBlank(endTime)) {
            endTime = Constants.DF.format(LocalDateTime.now());
            // Either endTime is null or missing, or it is no later than now; each branch is
            // wrapped so that the alternative becomes one $or clause.
            Criteria startOperate = new Criteria().andOperator(Criteria.where("endTime").is(null));
            Criteria endOperate = new Criteria().andOperator(Criteria.where("endTime").lte(endTime));
            criteria.andOperator(new Criteria().orOperator(startOperate, endOperate));
        } else {
            criteria.and("endTime").lte(endTime);
        }
        query.addCriteria(criteria);
        query.with(Sort.by(new Sort.Order(Sort.Direction.DESC, "startTime")));
        WarningRecordData data = mongoTemplate.findOne(query, WarningRecordData.class, "warning_record_data");
        if (Objects.nonNull(data)) {
            // The last linked id is taken as the event id. "11,12" returns 12, and a non-numeric
            // last part throws NumberFormatException.
            List<String> businessIds = Arrays.asList(data.getBusinessId().split(","));
            return Long.parseLong(businessIds.get(businessIds.size() - 1));
        }
        return null;
    }

    /**
     * Pages warnings in a start-time range, narrowed to one process unit when its code resolves.
     */
    @Override
    public DataStoreDTO<WarningRecordPageRes> pageByProcessUnitCode(Pageable pageable, WarningPageReq req, String tenantId) {
        DataStoreDTO<WarningRecordPageRes> dataStore = new DataStoreDTO<>();
        Criteria matchCriteria = new Criteria();
        Query query = new Query();
        matchCriteria.and("startTime").gte(req.getStartTime()).lte(req.getEndTime());
        if (StringUtils.isNotBlank(req.getProcessUnitCode())) {
            FacilitySearchDTO processUnit = new FacilitySearchDTO();
            processUnit.setTypeCode("ProcessUnit");
            Collection<FacilityDTO> processUnitList = jcssManagerService.getList(tenantId, processUnit);
            // Facilities without a code are dropped before grouping; if several share a code, the
            // first one's id is used.
            Map<String, List<FacilityDTO>> pMap = processUnitList.stream().filter(e -> org.springframework.util.StringUtils.hasText(e.getCode()))
                    .collect(Collectors.groupingBy(FacilityDTO::getCode));
            // An unknown code leaves out the process-unit filter, so the page then covers every
            // process unit in the range.
            if (pMap.containsKey(req.getProcessUnitCode())) {
                matchCriteria.and("processUnitId").is(pMap.get(req.getProcessUnitCode()).get(0).getId());
            }
        }
        query.addCriteria(matchCriteria);

        return loadPage(pageable, query, dataStore);
    }

    /**
     * Returns the latest end time of a finished maintenance-source warning for a task config, or
     * null when there is none.
     */
    @Override
    public String getMaintainLatestOverTime(Long taskConfigId) {
        Query query = new Query();
        query.addCriteria(Criteria.where("source").is(WarningSourceEnum.EQUIPMENT_MAINTAIN.getType()));
        query.addCriteria(Criteria.where("endTime").exists(true));
        // taskConfigId is stored as a string, so the numeric id is converted before matching.
        query.addCriteria(Criteria.where("taskConfigId").is(taskConfigId.toString()));
        query.with(Sort.by(new Sort.Order(Sort.Direction.DESC, "endTime")));
        query.limit(1);
        List<WarningRecordDTO> records = mongoTemplate.find(query, WarningRecordDTO.class, "warning_record_data");
        return Optional.ofNullable(Iterables.getFirst(records, null)).map(WarningRecordDTO::getEndTime).orElse(null);
    }

    /**
     * Returns the status projection of the listed ids; ids with no document are simply absent.
     */
    @Override
    public List<WarningStatusDTO> listStatusByIds(WarningRecordStatusSearchDTO req) {
        Query query = new Query();
        query.addCriteria(Criteria.where("_id").in(req.getIds()));
        return mongoTemplate.find(query, WarningStatusDTO.class, "warning_record_data");
    }

    /**
     * All three filters are always applied. A null source or status matches only documents where
     * that field is null or missing, under Mongo equality rules.
     */
    @Override
    public List<WarningRecordData> queryWarnList(Integer status, Integer source, String startTime, String endTime) {
        Query query = new Query();
        query.addCriteria(Criteria.where("source").is(source));
        query.addCriteria(Criteria.where("status").is(status));
        query.addCriteria(Criteria.where("startTime").gte(startTime).lte(endTime));
        return mongoTemplate.find(query, WarningRecordData.class, "warning_record_data");
    }

    /**
     * Ranks warning counts in the given areas over whole days. When type equals TAB_SIGN, only
     * equipment warnings are counted, grouped by warning name. Otherwise all warnings are counted
     * per source name.
     */
    @Override
    public List<BaseChartDTO> queryWarningRank(String startDate, String endDate, Set<String> miningAreaIds,Integer type) {
        List<BaseChartDTO> dataList = new ArrayList<>();
        String startTime = startDate + " 00:00:00";
        String endTime = endDate + " 23:59:59";
        Criteria criteria = new Criteria();
        Map<String, BaseChartDTO> dataMap = new HashMap<>(16);
        criteria.and("startTime").gte(startTime).lte(endTime);
        criteria.and("miningAreaId").in(miningAreaIds);
        // In source mode every source name starts at 0, but those zeros are returned only if the
        // aggregation yields at least one row.
        if (!type.equals(TAB_SIGN)) {
            for (String s : WarningSourceEnum.getAllName()) {
                BaseChartDTO dto = new BaseChartDTO();
                dto.setName(s);
                dto.setValue(Constants.ZERO.longValue());
                dataMap.put(s, dto);
            }
        }
        GroupOperation groupOperation;
        if (type.equals(TAB_SIGN)) {
            criteria.and("source").is(WarningSourceEnum.EQUIPMENT.getType());
            groupOperation = Aggregation.group("name").count().as("value");
        } else {
            groupOperation = Aggregation.group("source").count().as("value");
        }
        AggregationResults<WarningSumDTO> aggregate = mongoTemplate.aggregate(Aggregation
                .newAggregation(
                        Aggregation.match(criteria),
                        Aggregation.project("miningAreaId","startTime","source","name"),
                        groupOperation)
                .withOptions(AggregationOptions.builder().allowDiskUse(true).build()), "warning_record_data", WarningSumDTO.class);
        List<WarningSumDTO> list = aggregate.getMappedResults();
        if (CollUtil.isNotEmpty(list)) {
            list.forEach(i -> {
                BaseChartDTO baseChartDTO = new BaseChartDTO();
                baseChartDTO.setValue(i.getValue());
                if (!type.equals(TAB_SIGN)) {
                    baseChartDTO.setName(WarningSourceEnum.getNameByType(Integer.valueOf(i.getId())));
                    // Replaces the pre-filled zero entry for that source with the counted one.
                    dataMap.put(WarningSourceEnum.getNameByType(Integer.valueOf(i.getId())), baseChartDTO);
                } else {
                    baseChartDTO.setName(i.getId());
                    dataMap.put(i.getId(),baseChartDTO);
                }
            });
            dataList.addAll(dataMap.values());
            // Highest count first; with no aggregation rows the method returns an empty list.
            dataList.sort(Comparator.comparing(BaseChartDTO::getValue).reversed());
        }
        return dataList;
    }

    /**
     * Records the relieve time for a code and source. It upserts the relational row, then writes
     * Redis only if the save succeeded. The returned flag is the result of the last step that ran.
     */
    @Override
    public Boolean updRelieveWarnTime(WarningRecordData warnData, String now) {
        RelieveWarn dto = new RelieveWarn();
        // One row per code and source is expected; MyBatis-Plus getOne with a wrapper fails when
        // several rows match.
        RelieveWarn relieveWarn = relieveWarnService.getOne(Wrappers.<RelieveWarn>lambdaQuery()
                .eq(RelieveWarn::getCode, warnData.getCode())
                .eq(RelieveWarn::getSource, warnData.getSource()));
        if (Objects.nonNull(relieveWarn)) {
            dto = relieveWarn;
        } else {
            dto.setCode(warnData.getCode());
            dto.setSource(warnData.getSource());
        }
        dto.setRelieveTime(LocalDateTime.parse(now, Constants.DF));
        dto.setUpdateTime(LocalDateTime.now());
        boolean flag = relieveWarnService.saveOrUpdate(dto);
        if (flag) {
            // For example, code "P01" with source 2 writes key "relieveWarn_P01_2" holding the
            // relieve time string.
            flag = redisUtil.set(RELIEVE_WARN_KEY + warnData.getCode() + "_" + warnData.getSource(), now);
        }
        return flag;
    }

    /**
     * Lists warnings by start-time range plus optional filters, with relieved ones included,
     * unlike queryUnRelieveWarningList. The range is always applied, so both bounds have to be
     * set.
     */
    @Override
    public List<WarningRecordListRes> queryWarningList(WarningReq req) {
        Query query = new Query();
        query.addCriteria(Criteria.where("startTime").gte(req.getStartTime()).lte(req.getEndTime()));
        if (Objects.nonNull(req.getSource())) {
            query.addCriteria(Criteria.where("source").is(req.getSource()));
        }
        if (Objects.nonNull(req.getStatus())) {
            query.addCriteria(Criteria.where("status").is(req.getStatus()));
        }
        if (StringUtils.isNotBlank(req.getCode())) {
            query.addCriteria(Criteria.where("code").is(req.getCode()));
        }
        if (StringUtils.isNotBlank(req.getMiningAreaId())) {
            query.addCriteria(Criteria.where("miningAreaId").is(req.getMiningAreaId()));
        }
        if (StringUtils.isNotBlank(req.getProductLineId())) {
            query.addCriteria(Criteria.where("productLineId").is(req.getProductLineId()));
        }
        if (StringUtils.isNotBlank(req.getProcessUnitId())) {
            query.addCriteria(Criteria.where("processUnitId").is(req.getProcessUnitId()));
        }

        List<WarningRecordListRes> dataList = mongoTemplate.find(query, WarningRecordListRes.class, "warning_record_data");
        dataList.forEach(res -> res.setAiWarningLevel(getAiWarningLevel(res.getSource(), res.getSceneType())));
        return dataList;
    }

    /**
     * Turns the queryData result into a page. Total is the full match count. Rows are set only
     * when the page holds records, and otherwise keep the DataStoreDTO default.
     */
    private DataStoreDTO<WarningRecordPageRes> loadPage(Pageable pageable, Query query, DataStoreDTO<WarningRecordPageRes> dataStore) {
        List<WarningRecordPageRes> dataList = new ArrayList<>();
        Map<String, Object> dataMap = queryData(pageable, query);
        dataStore.setTotal(Long.parseLong(dataMap.get("count").toString()));
        List<WarningRecordDTO> recordList = (List<WarningRecordDTO>) dataMap.get("recordList");
        if (CollUtil.isNotEmpty(recordList)) {
            for (WarningRecordDTO dto : recordList) {
                WarningRecordPageRes res = new WarningRecordPageRes();
                BeanUtils.copyProperties(dto, res);
                if (StringUtils.isNotBlank(dto.getSceneType())) {
                    res.setSceneName(SceneTypeEnum.getNameByType(dto.getSceneType()));
                    res.setAiWarningLevel(getAiWarningLevel(dto.getSource(), dto.getSceneType()));
                }
                dataList.add(res);
            }
            dataStore.setRows(dataList);
        }
        return dataStore;
    }

    /**
     * The AI level exists only for AI-source warnings, derived from the scene type; every other
     * source gives null.
     */
    private AiWarningLevelEnum getAiWarningLevel(Integer source, String sceneType) {
        if (Objects.equals(source, WarningSourceEnum.AI.getType())) {
            return SceneTypeEnum.getAiWarningLevelByType(sceneType);
        }
        return null;
    }

    /**
     * Counts before adding sort, skip and limit, so the total covers all matches. The caller's
     * query is modified in place.
     */
    private Map<String, Object> queryData(Pageable pageable, Query query) {
        Map<String, Object> map = new HashMap<>(16);
        long mongoCount = mongoTemplate.count(query, WarningRecordDTO.class, "warning_record_data");
        // Pageable is zero-based and Page is one-based. Index 2 with size 20 becomes page 3, so
        // the offset is (3 - 1) * 20 = 40.
        Page<WarningRecordDTO> dataPage = new Page<>(pageable.getPageNumber() + 1, pageable.getPageSize(), mongoCount);
        long offset = dataPage.offset();
        List<Sort.Order> orders = new ArrayList<>();
        Sort.Order statusOrder = new Sort.Order(Sort.Direction.ASC, "status");
        Sort.Order createTimeOrder = new Sort.Order(Sort.Direction.DESC, "startTime");
        orders.add(statusOrder);
        orders.add(createTimeOrder);
        query.with(Sort.by(orders));
        query.skip(offset);
        query.limit(pageable.getPageSize());
        List<WarningRecordDTO> recordList = mongoTemplate.find(query, WarningRecordDTO.class, "warning_record_data");
        map.put("count", mongoCount);
        map.put("recordList", recordList);

        return map;
    }

    /**
     * Fills the criteria shared by pageList and warningList and adds it to query. It returns false
     * only when a permission check is asked for, a user without WARNING_AUTH_ROLE requests
     * relieved status, and so nothing may be shown.
     */
    private boolean buildQueryWrapper(Criteria matchCriteria, Query query, WarningRecordPageReq req, String userId) {
        matchCriteria.and("startTime").gte(req.getStartTime()).lte(req.getEndTime());
        if (req.getSource() != null) {
            matchCriteria.and("source").is(req.getSource());
        }
        //权限校验：无权限用户只能查看未解除的报警
        if (req.getIfCheckAuth().equals(CommonJudgeEnum.YES.getType())) {
            // With a check, a user lacking the role is held to open warnings: a request for
            // another non-relieved status is also narrowed to WARN. A user with the role gets
            // exactly the status asked for, or all statuses when none is given.
            if (req.getStatus() != null) {
                if (!ifHadAuth(userId)) {
                    if (req.getStatus().equals(WarningStatusEnum.RELIEVE_WARN.getType())) {
                        return false;
                    }
                    matchCriteria.and("status").is(WarningStatusEnum.WARN.getType());
                } else {
                    matchCriteria.and("status").is(req.getStatus());
                }
            } else {
                if (!ifHadAuth(userId)) {
                    matchCriteria.and("status").is(WarningStatusEnum.WARN.getType());
                }
            }
        } else {
            if (req.getStatus() != null) {
                matchCriteria.and("status").is(req.getStatus());
            }
        }

        if (StringUtils.isNotBlank(req.getName())) {
            // Pattern.quote makes the name a literal substring match, so characters such as "(" or
            // "." match themselves.
            matchCriteria.and("name").regex(Pattern.quote(req.getName()));
        }
        if (StringUtils.isNotBlank(req.getScene())) {
            // The scene arrives as a numeric config type string and is translated to the stored
            // scene type; a non-numeric value throws NumberFormatException.
            matchCriteria.and("sceneType").is(SceneTypeEnum.getTypeByConfigType(Integer.valueOf(req.getScene())));
        }
        if (StringUtils.isNotBlank(req.getLocation())) {
            // A location id may be a mining area, production line or process unit id; this match
            // replaces the requested area list instead of narrowing it.
            Criteria firstOperate = new Criteria().andOperator(Criteria.where("miningAreaId").is(req.getLocation()));
            Criteria secondOperate = new Criteria().andOperator(Criteria.where("productLineId").is(req.getLocation()));
            Criteria thirdOperate = new Criteria().andOperator(Criteria.where("processUnitId").is(req.getLocation()));
            matchCriteria.andOperator(new Criteria().orOperator(firstOperate, secondOperate, thirdOperate));
        } else {
            matchCriteria.and("miningAreaId").in(req.getMiningAreaIds());
        }
        query.addCriteria(matchCriteria);
        return true;
    }

    /**
     * True only when the user's role list contains WARNING_AUTH_ROLE; a null or empty list gives
     * false.
     */
    private boolean ifHadAuth(String userId) {
        List<String> list = umsManagerService.getRoleByUserId(userId);
        if (CollUtil.isNotEmpty(list)) {
            return list.contains(WARNING_AUTH_ROLE);
        }
        return false;
    }
}
