/*
 * Reads, reviews and updates AI alarm records kept in a DSS data store through dssManagerService,
 * and marks repeat alarms in MongoDB. Reads come from getDssData and pass through transferFromDss,
 * which builds DTOs and adds channel names looked up over the video bind client. Manual review and
 * incoming messages both write checkState back with updateData, and announce records that end up
 * passed through publishPassAiData as a Spring application event. New messages also choose manual
 * or automatic review per scene type from system config, and notify DingTalk under a shared rate
 * limiter. updateAIWarningMultipleTrigger counts similar Mongo records over a day, then a week,
 * then a month, and stores the first window whose count reaches its threshold.
 */
package com.valdanix.jinyuan.warning.service;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.TypeReference;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.util.concurrent.RateLimiter;
import com.mongodb.client.result.UpdateResult;
import com.valdanix.cloud.vfs.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.equipment.api.VideoBindInfoRes;
import com.valdanix.jinyuan.equipment.ui.IVideoBindInfoFeignClient;
import com.valdanix.jinyuan.warning.constants.AiWarningConstants;
import com.valdanix.jinyuan.warning.domain.WarningRecordData;
import com.valdanix.jinyuan.warning.dto.ar.AiAlarmRecordCheckDTO;
import com.valdanix.jinyuan.warning.dto.ar.AiAlarmRecordDTO;
import com.valdanix.jinyuan.warning.dto.ar.DssDTO;
import com.valdanix.jinyuan.warning.dto.ar.DssPageDTO;
import com.valdanix.jinyuan.warning.dto.ar.DssUpdateDTO;
import com.valdanix.jinyuan.warning.dto.ar.MessageContent;
import com.valdanix.jinyuan.warning.dto.ar.MessageFactorDTO;
import com.valdanix.jinyuan.warning.dto.ar.ZdRyAlarmQueryDTO;
import com.valdanix.jinyuan.warning.dto.thirdpart.AIWarningPullBoxItem;
import com.valdanix.jinyuan.warning.enums.CheckStateEnum;
import com.valdanix.jinyuan.warning.enums.CheckTypeEnum;
import com.valdanix.jinyuan.warning.enums.SceneTypeEnum;
import com.valdanix.jinyuan.warning.helper.DingTalkPushUtil;
import com.valdanix.jinyuan.warning.support.Constants;
import com.valdanix.jinyuan.warning.util.EnumUtils;
import com.valdanix.jinyuan.warning.util.StreamUtils;
import com.valdanix.jinyuan.warning.util.TimeUtils;

import jakarta.annotation.Resource;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.data.mongodb.core.query.Update;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

@Slf4j
@Service
public class AiAlarmRecordServiceImpl
        implements AiAlarmRecordService {

    @Resource
    DssManagerService dssManagerService;
    @Resource
    IVideoBindInfoFeignClient iVideoBindInfoFeignClient;
    @Resource
    SystemConfigService systemConfigService;
    @Resource
    private DingTalkPushUtil dingTalkPushUtil;
    @Resource
    private ApplicationEventPublisher  applicationEventPublisher;
    @Resource
    private MongoTemplate      mongoTemplate;

    /**
     * Allows 0.1 permits per second, about one DingTalk push every ten seconds, shared by all
     * calls on this bean; tryAcquire never waits, so pushes over the rate are skipped and only
     * logged.
     */
    final RateLimiter rateLimiterDingTalk = RateLimiter.create(0.1);


    @Override
    public DataStoreDTO<AiAlarmRecordDTO> page(String tenantId, Pageable pageable, ZdRyAlarmQueryDTO queryDTO) {
        DssPageDTO<DssDTO> faceData = dssManagerService.getDssData(pageable, queryDTO);

        // The total comes from the DSS count, not from the size of the converted rows.
        List<AiAlarmRecordDTO> rows = transferFromDss(faceData.getData());

        return new DataStoreDTO<>(faceData.getCount(), rows);
    }

    @Override
    public void check(AiAlarmRecordCheckDTO req) {
        List<String> ids = req.getIds();
        // No ids means nothing is queried, updated or published.
        if (CollectionUtils.isEmpty(ids)) {
            return;
        }
        ZdRyAlarmQueryDTO params = new ZdRyAlarmQueryDTO();
        params.setIds(Lists.newArrayList(ids));
        // Without bounds in the request, only records whose alarm start is in the last seven days
        // are found, so older ids are silently left unchanged.
        params.setAlarmStartDateTimeStart(Optional.ofNullable(req.getAlarmStartDateTimeStart()).orElse(LocalDateTime.now().minusDays(7)));
        params.setAlarmStartDateTimeEnd(Optional.ofNullable(req.getAlarmStartDateTimeEnd()).orElse(LocalDateTime.now()));

        // One page of Integer.MAX_VALUE rows fetches every match in a single call.
        DssPageDTO<DssDTO> faceData = dssManagerService.getDssData(PageRequest.of(0, Integer.MAX_VALUE), params);
        // If none of the ids are found, nothing is updated and no event is published, even for a
        // PASS request.
        if (CollectionUtils.isEmpty(faceData.getData())) {
            return;
        }
        List<DssUpdateDTO> updateBody = faceData.getData()
                .stream()
                .map(dss -> {
                    Assert.isTrue(CheckStateEnum.TODO.getKey().equals(dss.getValue("checkState")),
                            "存在已审核的数据");
                    DssUpdateDTO updateDTO = new DssUpdateDTO();
                    HashMap<String, Object> factorValues = Maps.newHashMap();
                    factorValues.put("checkState", req.getCheckState().name());
                    // Device id plus datetime identify the DSS row; only checkState is sent, so
                    // the other stored values are left as they are.
                    updateDTO.setDeviceId(dss.getDeviceId());
                    updateDTO.setDatetime(dss.getDatetime());
                    updateDTO.setFactorValues(factorValues);
                    return updateDTO;
                })
                .collect(Collectors.toList());
        dssManagerService.updateData(updateBody);
        // The event carries every requested id, including ids that were not found in the date
        // window.
        if (req.getCheckState().getKey().equals(CheckStateEnum.PASS.getKey())) {
            publishPassAiData(req.getIds());
        }
    }

    @Override
    public List<AiAlarmRecordDTO> list(String tenantId, ZdRyAlarmQueryDTO queryDTO) {
        // Integer.MAX_VALUE as page size turns the paged DSS query into a full list.
        Pageable pageable =
                PageRequest.of(0, Integer.MAX_VALUE);
        DssPageDTO<DssDTO> faceData = dssManagerService.getDssData(pageable, queryDTO);
        return transferFromDss(faceData.getData());
    }


    @Override
    public void accept(String tenantId, MessageContent message) {
        Map<String, Object> params = message.getParams();
        if (params != null && params.size() > 0) {
            log.info("accept params=" + params);
        }
        log.info("accept dataOperate="+MapUtils.getString(params, "dataOperate"));
        // dataList must be a fastjson JSONArray; any other type fails the cast with
        // ClassCastException.
        Object dateList = params.get("dataList");
        if (Objects.isNull(dateList)) {
            log.error("message data list is empty:{}", message);
            return;
        }
        List<MessageFactorDTO> factors = ((JSONArray) dateList).toJavaObject(new TypeReference<List<MessageFactorDTO>>() {
        });
        if (CollectionUtils.isEmpty(factors)) {
            log.error("message factory is empty:{}", message);
            return;
        }
        // The record id is the value of the first factor whose code is "id", converted with
        // toString.
        String id = factors.stream()
                .filter(f -> Objects.equals(f.getCode(), "id"))
                .findFirst()
                .map(MessageFactorDTO::getValue)
                .map(Object::toString)
                .orElse(null);
        if (Objects.isNull(id)) {
            log.error("message id de is null:{}", message);
            return;
        }
        // dataOperate "0" falls through to the insert path below; "1" runs the update path; any
        // other value, or none, returns at the end of this block without doing anything.
        if (!Objects.equals("0", MapUtils.getString(params, "dataOperate"))) {
            //更新数据
            if (Objects.equals("1", MapUtils.getString(params, "dataOperate"))) {
                ZdRyAlarmQueryDTO zdRyAlarmQueryDTO = new ZdRyAlarmQueryDTO();
                zdRyAlarmQueryDTO.setIds(Lists.newArrayList(id));
                // Same seven-day window as check, so an update message for an older record finds
                // nothing and returns.
                zdRyAlarmQueryDTO.setAlarmStartDateTimeStart(LocalDateTime.now().minusDays(7));
                zdRyAlarmQueryDTO.setAlarmStartDateTimeEnd(LocalDateTime.now());

                long time = System.currentTimeMillis();
                DssPageDTO<DssDTO> faceData = dssManagerService.getDssData(PageRequest.of(0, Integer.MAX_VALUE), zdRyAlarmQueryDTO);
                log.info("dss根据id获取数据时间为：" + (System.currentTimeMillis() - time));

                if (faceData == null || CollectionUtils.isEmpty(faceData.getData())) {
                    return;
                }
                //因为id是唯一的，所以只有一条
                DssDTO dto = faceData.getData().get(0);
                log.info("factorData:" + dto);
                Object checkState = dto.getValue("checkState");
                if (checkState == null) {
                    return;
                }

                log.info("当前的审核状态为：" + checkState);
                //如果数据通过审核，也需要同步数据
                CheckStateEnum checkStateEnum = EnumUtils.codeToEnum(CheckStateEnum.class, String.valueOf(checkState));
                if (checkStateEnum != null && checkStateEnum.getCode().equals(CheckStateEnum.PASS.getCode())) {

                    log.info("接收kafka更新消息，且数据通过审核，发布消息同步数据！");
                    publishPassAiData(Lists.newArrayList(id));
                }

            }
            return;
        }
        //新增数据
        log.info("处理新增数据！");
        // The DSS row time is taken from the last factor in the list, not from the "id" factor.
        Long dateTime = Iterables.getLast(factors).getTime();
        // A missing violationCode, or one that EnumUtils cannot map to a SceneTypeEnum, stops
        // processing before anything is written.
        SceneTypeEnum violationCode = factors.stream()
                .filter(f -> Objects.equals(f.getCode(), "violationCode"))
                .findFirst()
                .map(MessageFactorDTO::getValue)
                .map(Object::toString)
                .map(t -> EnumUtils.codeToEnum(SceneTypeEnum.class, t))
                .orElse(null);
        if (Objects.isNull(violationCode)) {
            log.error("message violation code is empty:{}", message);
            return;
        }
        DssUpdateDTO dssUpdateDTO = new DssUpdateDTO();
        // The DSS device id is the source device type and id joined with no separator, for example
        // type "AI" and id "7" give "AI7".
        dssUpdateDTO.setDeviceId(message.getSourceDeviceType() + message.getSourceDeviceId());
        dssUpdateDTO.setDatetime(dateTime);
        HashMap<String, Object> factorValues = Maps.newHashMap();
        Map<SceneTypeEnum, Boolean> aiAlarmRecordConfigmap = systemConfigService.aiAlarmRecordConfig();
        Boolean manCheckOpen = aiAlarmRecordConfigmap.get(violationCode);
        if (manCheckOpen) {
            factorValues.put("checkWay", CheckTypeEnum.MAN_CHECK.name());
            factorValues.put("checkState", CheckStateEnum.TODO.name());
        } else {
            // With manual review off, the record is written as auto-checked and already passed,
            // and the pass event is published straight after the update.
            factorValues.put("checkWay", CheckTypeEnum.AUTO_CHECK.name());
            factorValues.put("checkState", CheckStateEnum.PASS.getKey());
        }
        dssUpdateDTO.setFactorValues(factorValues);
        dssManagerService.updateData(Lists.newArrayList(dssUpdateDTO));

        if (manCheckOpen) {
            // The try block covers only the DingTalk push, so a failed push is logged and does not
            // undo the DSS update that has already been sent.
            try {
                if (rateLimiterDingTalk.tryAcquire()) {
                    dingTalkPushUtil.pushText("【ai审核】您有新的待审核消息！");
                }else{
                    log.info("每分钟最多发20条！");
                }
            }catch (Exception e){
                log.error(e.getMessage());
            }
        } else {
            publishPassAiData(Lists.newArrayList(id));
        }
    }

    /**
     * Null entries are dropped, and loosely typed values such as the image list and box map are
     * converted by a JSON round trip into typed collections; an empty or null input returns a new
     * empty list without calling the video bind client.
     */
    private List<AiAlarmRecordDTO> transferFromDss(List<DssDTO> dssDtoList) {
        if (CollectionUtils.isEmpty(dssDtoList)) {
            return Lists.newArrayList();
        }
        List<AiAlarmRecordDTO> rows = dssDtoList
                .stream()
                .filter(Objects::nonNull)
                .map(dss -> {
                    AiAlarmRecordDTO entity = new AiAlarmRecordDTO();
                    // createTime and datetime go straight to TimeUtils, while startTime, endTime
                    // and updateTime go through toLocalDateTime below, which accepts any value
                    // whose string form is a number.
                    entity.setCreateTime(TimeUtils.toLocalDateTime(dss.getCreateTime()));
                    entity.setId(getString(dss.getValue("id")));
                    entity.setChannelId(getString(dss.getValue("channelId")));
                    entity.setChannelNum(getString(dss.getValue("channelNum")));
                    entity.setChannelType(getString(dss.getValue("channelType")));
                    Object imageValue = dss.getValue("capturedImageFileIdList");
                    if (Objects.nonNull(imageValue)) {
                        List<String> imageList = JSON.parseObject(JSON.toJSONString(imageValue), new TypeReference<List<String>>() {
                        });
                        entity.setCapturedImageFileIdList(imageList);
                    }
                    entity.setPictureClassCode(getString(dss.getValue("pictureClassCode")));
                    entity.setViolationCode(EnumUtils.codeToEnum(SceneTypeEnum.class, getString(dss.getValue("violationCode"))));
                    Object boxMapValue = dss.getValue("boxMap");
                    if (Objects.nonNull(boxMapValue)) {
                        Map<String, List<AIWarningPullBoxItem>> boxMap = JSON.parseObject(JSON.toJSONString(boxMapValue), new TypeReference<Map<String, List<AIWarningPullBoxItem>>>() {
                        });
                        entity.setBoxMap(boxMap);
                    }
                    entity.setDeviceId(dss.getDeviceId());
                    entity.setDatetime(TimeUtils.toLocalDateTime(dss.getDatetime()));
                    entity.setStartTime(toLocalDateTime(dss.getValue("startTime")));
                    entity.setEndTime(toLocalDateTime(dss.getValue("endTime")));
                    entity.setUpdateTime(toLocalDateTime(dss.getValue("updateTime")));
                    entity.setCheckWay(EnumUtils.codeToEnum(CheckTypeEnum.class, getString(dss.getValue("checkWay"))));
                    entity.setCheckState(EnumUtils.codeToEnum(CheckStateEnum.class, getString(dss.getValue("checkState"))));
                    return entity;
                })
                .collect(Collectors.toList());

        // One call to the video bind client per conversion fetches the bindings, and a channel
        // number with no binding leaves channelName null.
        List<VideoBindInfoRes> videoBindInfos = iVideoBindInfoFeignClient.list(null, null, null, null, null)
                .getData();
        Map<String, String> channelNumToNameMap = StreamUtils.putToMap(videoBindInfos, VideoBindInfoRes::getChannelNum, VideoBindInfoRes::getName);
        rows.forEach(row -> row.setChannelName(channelNumToNameMap.get(row.getChannelNum())));
        return rows;
    }

    /**
     * A null or empty value gives null; anything else must parse as a long, or Long.valueOf throws
     * NumberFormatException.
     */
    private LocalDateTime toLocalDateTime(Object o) {
        String timestamp = getString(o);
        if (StringUtils.isEmpty(timestamp)) {
            return null;
        }
        return TimeUtils.toLocalDateTime(Long.valueOf(timestamp));
    }

    private String getString(Object o) {
        if (Objects.isNull(o)) {
            return null;
        }
        return o.toString();
    }

    /**
     * Only ids are set on the published DTO; the check state and date bounds stay unset.
     */
    private void publishPassAiData(List<String> ids) {
        AiAlarmRecordCheckDTO dto = new AiAlarmRecordCheckDTO();
        dto.setIds(ids);
        applicationEventPublisher.publishEvent(dto);

    }

    @Override
    public Boolean updateDssRelieveInfo(String id,  Integer relieveSign,String pics){
        log.info("【ai报警数据解除更新字段到dss】");
        boolean flag = false;
        try {
            String startPicId ;
            String endPicId ;
            // Comma-separated pics give the first and last entries, for example "a,b,c" gives "a"
            // and "c", and "a" gives "a" for both; null or empty stores "" for both. A value made
            // only of commas splits into an empty array, the index throws, and the method returns
            // false.
            if(!StringUtils.isEmpty(pics)){
                String [] picsArr = pics.split(",");
                if(picsArr.length > 1){
                    startPicId = picsArr[0];
                    endPicId = picsArr[picsArr.length-1];
                }else{
                    startPicId = picsArr[0];
                    endPicId = picsArr[0];
                }
            }else{
                startPicId = "";
                endPicId = "";
            }

            List<String> ids = new ArrayList<>();
            ids.add(id);
            ZdRyAlarmQueryDTO params = new ZdRyAlarmQueryDTO();
            params.setIds(Lists.newArrayList(ids));
            params.setAlarmStartDateTimeStart(LocalDateTime.now().minusDays(7));
            params.setAlarmStartDateTimeEnd(LocalDateTime.now());
            log.info("【同步数据到dss，参数为】"+params);

            DssPageDTO<DssDTO> faceData = dssManagerService.getDssData(PageRequest.of(0, Integer.MAX_VALUE), params);
            log.info("【获取dss数据，结果为】"+faceData);

            if(CollectionUtils.isEmpty(faceData.getData())){
                log.info("【未获取到dss数据！】");
                return false;
            }
            log.info("【获取到dss数据！】");
            // Each matched row gets relieveSign and the two picture ids; the start and end ids are
            // assigned exactly once in each branch, which lets the lambda use them.
            List<DssUpdateDTO> updateBody = faceData.getData()
                    .stream()
                    .map(dss -> {
                        DssUpdateDTO updateDTO = new DssUpdateDTO();
                        HashMap<String, Object> factorValues = Maps.newHashMap();
                        factorValues.put("relieveSign", relieveSign);
                        factorValues.put("firstPicId", startPicId);
                        factorValues.put("lastPicId", endPicId);
                        updateDTO.setDeviceId(dss.getDeviceId());
                        updateDTO.setDatetime(dss.getDatetime());
                        updateDTO.setFactorValues(factorValues);
                        return updateDTO;
                    })
                    .collect(Collectors.toList());

            log.info("【准备更新dss，数据为】"+updateBody);
            dssManagerService.updateData(updateBody);
            flag = true;
        } catch (Exception e) {
           log.error(e.getMessage());
        }
        return flag;
    }

    @Override
    public Boolean updateAIWarningMultipleTrigger(WarningRecordData data){
        // A record without an id cannot be updated, so nothing is queried.
        if(data.getId()== null){
            return false;
        }
        try {
            String multipleTriggerIds = "";
            Integer sign = AiWarningConstants.MULTIPLE_TRIGGER_SIGN_NO;
            // Every window ends at this record's startTime and excludes it, because the query uses
            // lt, so rows sharing the same startTime are not counted. For start time T the first
            // window is [T minus one day, T).
            String searchEndTime = data.getStartTime();
            String searchStartTime = LocalDateTime.parse(data.getStartTime(), Constants.DF).minusDays(1).format(Constants.DF);
            // The query limit caps each count at 1000 rows.
            List<WarningRecordData> warningRecordDataList =  this.mongoTemplate .find(buildMongoQueryCriteria(data,searchStartTime,searchEndTime), WarningRecordData.class, "warning_record_data");
            // Reaching the day threshold sets the day sign and keeps those ids, and the wider
            // windows below are skipped.
            if(!CollectionUtils.isEmpty(warningRecordDataList)&&warningRecordDataList.size() >= AiWarningConstants.MULTIPLE_TRIGGER_DAY_NUM) {
                sign = AiWarningConstants.MULTIPLE_TRIGGER_SIGN_DAY;
                //获取id
                List<String> ids = warningRecordDataList.stream().map(t->t.getId()).collect(Collectors.toList());
                multipleTriggerIds = constructMultipleTriggerIdStr(ids);
            }
            // The week window is queried only while sign is still below 1, which is how this code
            // tells that the day window did not match.
            if(sign < 1) {
                searchEndTime = data.getStartTime();
                searchStartTime = LocalDateTime.parse(data.getStartTime(), Constants.DF).minusDays(7).format(Constants.DF);
                warningRecordDataList = this.mongoTemplate.find(buildMongoQueryCriteria(data, searchStartTime, searchEndTime), WarningRecordData.class, "warning_record_data");
                if (!CollectionUtils.isEmpty(warningRecordDataList) && warningRecordDataList.size() >= AiWarningConstants.MULTIPLE_TRIGGER_WEEK_NUM) {
                    sign = AiWarningConstants.MULTIPLE_TRIGGER_SIGN_WEEK;
                    //获取id
                    List<String> ids = warningRecordDataList.stream().map(t -> t.getId()).collect(Collectors.toList());
                    multipleTriggerIds = constructMultipleTriggerIdStr(ids);
                }
            }
            // The month window is queried on the same condition, so the sign records the narrowest
            // window that reached its threshold, or stays at the "no" sign with empty ids.
            if(sign < 1) {
                searchEndTime = data.getStartTime();
                searchStartTime = LocalDateTime.parse(data.getStartTime(), Constants.DF).minusMonths(1).format(Constants.DF);
                warningRecordDataList = this.mongoTemplate.find(buildMongoQueryCriteria(data, searchStartTime, searchEndTime), WarningRecordData.class, "warning_record_data");
                if (!CollectionUtils.isEmpty(warningRecordDataList) && warningRecordDataList.size() >= AiWarningConstants.MULTIPLE_TRIGGER_MONTH_NUM) {
                    sign = AiWarningConstants.MULTIPLE_TRIGGER_SIGN_MONTH;
                    //获取id
                    List<String> ids = warningRecordDataList.stream().map(t -> t.getId()).collect(Collectors.toList());
                    multipleTriggerIds = constructMultipleTriggerIdStr(ids);
                }
            }
            //更新数据
            Query queryObj = new Query(Criteria.where("_id").is(data.getId()));
            Update update = new Update();
            update.set("multipleTriggerSign", sign);
            update.set("multipleTriggerIds", multipleTriggerIds);
            UpdateResult updateResult= this.mongoTemplate.updateFirst(queryObj,update, WarningRecordData.class);
            // MongoDB counts a document as modified only if a value actually changed, so rewriting
            // the same sign and ids returns false; parse or query errors also return false.
            return updateResult.getModifiedCount() > 0;
        }catch (Exception e){
            log.error(e.getMessage());
            return false;
        }
    }

    private Query buildMongoQueryCriteria(WarningRecordData dto,String startTime,String endTime){
        Query query = new Query();
        //查询条件
        query.addCriteria(Criteria.where("code").in(dto.getCode()));
        query.addCriteria(Criteria.where("source").is(dto.getSource()));
        query.addCriteria(Criteria.where("sceneType").is(dto.getSceneType()));
        // startTime is compared as a string, so the range holds only while stored values use the
        // same Constants.DF format as the bounds built above.
        query.addCriteria(Criteria.where("startTime").gte(startTime).lt(endTime));
        // Newest first, so the truncation in constructMultipleTriggerIdStr keeps the most recent
        // ids.
        query.with(Sort.by(new Sort.Order[] { new Sort.Order(Sort.Direction.DESC, "startTime") }));
        query.limit(1000);
        return query;
    }

    /**
     * Joins at most MULTIPLE_TRIGGER_MAX_NUM ids with commas, for example [a, b, c] under the
     * limit gives "a,b,c"; an empty list gives "".
     */
    private String constructMultipleTriggerIdStr(List<String> ids){
        if(CollectionUtils.isEmpty(ids)){
            return "";
        }
        if(ids.size() > AiWarningConstants.MULTIPLE_TRIGGER_MAX_NUM){
            ids = ids.subList(0,AiWarningConstants.MULTIPLE_TRIGGER_MAX_NUM);
        }
        return  String.join(",",ids);
    }
}
