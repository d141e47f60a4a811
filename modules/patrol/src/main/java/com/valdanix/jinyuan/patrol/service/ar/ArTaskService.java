/*
 * Synchronises patrol data with an external AR service over HTTP and records the outcome of
 * uploads in UploadRecord rows keyed by a type string and a target id. Outbound, it pushes
 * AR-executed task records with their beacon-grouped task objects, adds or edits job objects as AR
 * equipment, deletes equipment, sends beacon bindings raised as BeaconBindEvent, and pages through
 * the AR beacon list. Inbound, a push request is first stored as an ArTaskPush row and announced
 * by event; processArPushReq then marks task objects finished, copies their media into the file
 * service and closes the task record once nothing is open. Job objects are identified on the AR
 * side by their own id as a string, so pushed equipment codes are matched against job object ids.
 * Failed bind uploads are stored as unprocessed and retried by checkUploadBindBeacon, while task
 * and job object uploads are skipped once a succeeded record exists for their target.
 */
package com.valdanix.jinyuan.patrol.service.ar;

import com.alibaba.fastjson.JSON;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.jinyuan.dfs.api.FileDetail;
import com.valdanix.jinyuan.dfs.ui.IFileRecordFeignClient;
import com.valdanix.jinyuan.equipment.api.EquipmentInfoArDTO;
import com.valdanix.jinyuan.equipment.ui.IEquipmentFeignClient;
import com.valdanix.jinyuan.patrol.domain.ArTaskPush;
import com.valdanix.jinyuan.patrol.domain.BusinessType;
import com.valdanix.jinyuan.patrol.domain.JobObject;
import com.valdanix.jinyuan.patrol.domain.TaskObject;
import com.valdanix.jinyuan.patrol.domain.TaskRecord;
import com.valdanix.jinyuan.patrol.domain.UploadRecord;
import com.valdanix.jinyuan.patrol.dto.ArEquipmentDTO;
import com.valdanix.jinyuan.patrol.dto.ArInspectionDTO;
import com.valdanix.jinyuan.patrol.dto.ArResourceDTO;
import com.valdanix.jinyuan.patrol.dto.ArTaskObjectDto;
import com.valdanix.jinyuan.patrol.dto.ArTaskPushEvent;
import com.valdanix.jinyuan.patrol.dto.BeaconDto;
import com.valdanix.jinyuan.patrol.dto.TaskEquipmentDTO;
import com.valdanix.jinyuan.patrol.dto.TaskRecordDetailDTO;
import com.valdanix.jinyuan.patrol.dto.TaskRecordPushReq;
import com.valdanix.jinyuan.patrol.dto.UploadRecordStatusEnum;
import com.valdanix.jinyuan.patrol.enums.ArResourceEnum;
import com.valdanix.jinyuan.patrol.enums.ArTaskStatusEnum;
import com.valdanix.jinyuan.patrol.enums.TaskConfigTypeEnum;
import com.valdanix.jinyuan.patrol.enums.TaskRecordStateEnum;
import com.valdanix.jinyuan.patrol.event.BeaconBindEvent;
import com.valdanix.jinyuan.patrol.exception.UnifiedException;
import com.valdanix.jinyuan.patrol.manager.UmsManagerService;
import com.valdanix.jinyuan.patrol.service.ArTaskPushService;
import com.valdanix.jinyuan.patrol.service.BusinessTypeService;
import com.valdanix.jinyuan.patrol.service.JobObjectService;
import com.valdanix.jinyuan.patrol.service.TaskObjectService;
import com.valdanix.jinyuan.patrol.service.TaskRecordService;
import com.valdanix.jinyuan.patrol.service.UploadRecordService;
import com.valdanix.jinyuan.patrol.service.ar.dto.ArAddTaskResponse;
import com.valdanix.jinyuan.patrol.service.ar.dto.ArBeaconGetBody;
import com.valdanix.jinyuan.patrol.service.ar.dto.ArBeaconGetRecordDto;
import com.valdanix.jinyuan.patrol.service.ar.dto.ArBeaconGetResponse;
import com.valdanix.jinyuan.patrol.service.ar.dto.ArResponse;
import com.valdanix.jinyuan.patrol.service.ar.util.DfsHelper;
import com.valdanix.jinyuan.patrol.util.StreamUtils;
import com.valdanix.jinyuan.patrol.util.TimeUtils;

import jakarta.annotation.Resource;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.context.event.EventListener;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.multipart.MultipartFile;

@Slf4j
@Service
public class ArTaskService {

    /**
     * Every request to the AR service in this class goes through this named RestTemplate bean, and
     * each one carries the tenant header whose name and value come from arConfig.
     */
    @Resource(name = "unSslRestTemplate")
    private RestTemplate unSslRestTemplate;
    @Resource
    private BusinessTypeService businessTypeService;
    @Resource
    private UmsManagerService umsManagerService;
    @Resource
    private IFileRecordFeignClient fileRecordFeignClient;
    @Resource
    private TaskObjectService taskObjectService;
    @Resource
    private JobObjectService jobObjectService;
    @Resource
    private TaskRecordService taskRecordService;
    @Resource
    private IEquipmentFeignClient iEquipmentFeignClient;
    @Resource
    private UploadRecordService uploadRecordService;
    @Resource
    private DfsHelper dfsHelper;
    @Resource
    private ArConfig arConfig;
    /**
     * Tenant id from the UMS_TENANT_ID property; it scopes the business type, job object and open
     * task object queries and the staff lookup, and is separate from the AR tenant header taken
     * from arConfig.
     */
    @Value("${UMS_TENANT_ID}")
    private String tenantId;
    @Resource
    private ArTaskPushService arTaskPushService;
    @Resource
    private ApplicationEventPublisher applicationEventPublisher;

    /**
     * Page size requested by listBeacon; a page holding exactly this many beacons makes it ask for
     * the next page.
     */
    private static final int PAGE_SIZE = 100;
    /**
     * Only task records whose executeTerminal equals this value are sent to AR by uploadTask.
     */
    private static final int AR_EXECUTE_TERMINAL_TYPE = 1;
    /**
     * Value of isOver for a task object that is still open; 1 is written when AR reports it
     * finished.
     */
    private static final int TASK_NOT_OVERED = 0;
    /**
     * Type keys of UploadRecord rows, one per kind of upload, so each success check and retry
     * query only sees rows of its own kind.
     */
    private static final String AR_TASK_UPLOAD_TYPE = "AR_TASK_UPLOAD_TYPE";
    private static final String AR_JOB_OBJECT_UPLOAD_TYPE = "AR_JOB_OBJECT_UPLOAD_TYPE";
    private static final String AR_BIND_BEACON_UPLOAD_TYPE = "AR_BIND_BEACON_UPLOAD_TYPE";

    /**
     * Stores the request serialised as JSON with status UNPROCESSED, then publishes an
     * ArTaskPushEvent carrying the id that the save set on the entity, which is why the publish
     * must come after the save.
     */
    @Transactional
    public void saveArPushReq(TaskRecordPushReq req) {
        log.info("save ar push req, data:{}", req);
        ArTaskPush arTaskPush = ArTaskPush.builder().data(JSON.toJSONString(req)).status(UploadRecordStatusEnum.UNPROCESSED.getValue()).build();
        arTaskPushService.save(arTaskPush);
        applicationEventPublisher.publishEvent(new ArTaskPushEvent(arTaskPush.getId()));
    }

    /**
     * Applies a pushed AR result to the top-level task objects (parentId null) of the task record
     * whose id is req.getCode(). Returns true when there is no such task object or record, as
     * there is nothing to apply; otherwise returns the result of the batch save. Objects with no
     * detail for their beacon stay unchanged; those whose job object is missing or bound to
     * another beacon, or with no matching equipment or no resources, keep only the isOver update.
     */
    public boolean processArPushReq(TaskRecordPushReq req) {
        List<TaskObject> taskObjects = taskObjectService.list(
                new LambdaQueryWrapper<TaskObject>()
                        .eq(TaskObject::getTaskRecordId, req.getCode())
                        .isNull(TaskObject::getParentId));
        if (CollectionUtils.isEmpty(taskObjects)) {
            log.info("not exist task object for task record id:{}", req.getCode());
            return true;
        }
        // The record id is read back from the loaded rows; the query filter makes every row share
        // it.
        Long taskRecordId = Iterables.getLast(taskObjects).getTaskRecordId();
        TaskRecord taskRecord = taskRecordService.getById(taskRecordId);
        if (Objects.isNull(taskRecord)) {
            log.info("not exist task record for task record id:{}", taskRecordId);
            return true;
        }
        String userId = taskRecord.getUserId();
        Set<Long> jobObjectIds = taskObjects.stream().map(TaskObject::getJobObjectId).collect(Collectors.toSet());
        List<JobObject> jobObjects = jobObjectService.listByIds(jobObjectIds);
        ImmutableMap<Long, JobObject> jobObjectMap = Maps.uniqueIndex(jobObjects, JobObject::getId);
        // Maps.uniqueIndex throws on a duplicate or null key, so a push must carry at most one
        // detail per beacon id.
        Map<String, TaskRecordDetailDTO> beaconIdAndDetailMap = Maps.uniqueIndex(req.getDetails(), TaskRecordDetailDTO::getBeaconId);
        taskObjects.forEach(taskObject -> {
            TaskRecordDetailDTO detail = beaconIdAndDetailMap.get(taskObject.getBeaconId());
            if (Objects.isNull(detail)) {
                log.info("not find detail for task object task object id:{}, beacon:{}", taskObject.getId(), taskObject.getBeaconId());
                return;
            }
            // Only open objects are touched: once an object is finished, a later push with another
            // status can neither reopen it nor move its overTime.
            if (taskObject.getIsOver() == TASK_NOT_OVERED) {
                boolean finished = Objects.equals(ArTaskStatusEnum.FINISHED.getValue(), detail.getTaskStatus());
                taskObject.setIsOver(finished ? 1 : 0);
                if (finished) {
                    taskObject.setOverTime(LocalDateTime.now());
                }
            }
            JobObject jobObject = jobObjectMap.get(taskObject.getJobObjectId());
            // The job object must still be bound to the same beacon as the task object; otherwise
            // the pushed equipment for that beacon is not applied to it.
            if (Objects.isNull(jobObject) || !Objects.equals(jobObject.getBeaconId(), taskObject.getBeaconId())) {
                log.info("not find job object for task beaconId:{}, taskJobId:{}", taskObject.getBeaconId(), taskObject.getJobObjectId());
                return;
            }
            // Equipment codes in the push are job object ids as strings, the value sent as code by
            // transferEquipmentToParam and in each ArEquipmentDTO by uploadTask; for job object 42
            // the lookup key is "42". Duplicate codes within one detail make uniqueIndex throw.
            Map<String, TaskEquipmentDTO> codeAndEquipmentMap = Maps.uniqueIndex(detail.getEquipments(), TaskEquipmentDTO::getEquipmentCode);
            TaskEquipmentDTO taskEquipment = codeAndEquipmentMap.get(jobObject.getId().toString());
            if (Objects.isNull(taskEquipment)) {
                log.info("not find equipment for task object task object id:{},code:{}", jobObject.getId(), jobObject.getRelationCode());
                return;
            }
            if (CollectionUtils.isEmpty(taskEquipment.getResources())) {
                return;
            }
            // Groups resource URLs by file type, so two image entries u1, u2 and one video entry
            // u3 give the IMAGE value mapped to [u1, u2] and the VIDEO value to [u3]. Each type
            // present replaces its comma-separated file id field; a type absent from the push
            // leaves that field as it was.
            Map<String, List<String>> typeAndUrlsMap = taskEquipment.getResources().stream().
                    collect(Collectors.groupingBy(ArResourceDTO::getFileType, Collectors.mapping(ArResourceDTO::getFileUrl, Collectors.toList())));
            List<String> imageUrls = typeAndUrlsMap.get(ArResourceEnum.IMAGE.getValue());
            if (CollectionUtils.isNotEmpty(imageUrls)) {
                taskObject.setImageFileIds(Joiner.on(",").join(uploadDfs(userId, imageUrls)));
            }
            List<String> audioUrls = typeAndUrlsMap.get(ArResourceEnum.AUDIO.getValue());
            if (CollectionUtils.isNotEmpty(audioUrls)) {
                taskObject.setAudioFileIds(Joiner.on(",").join(uploadDfs(userId, audioUrls)));
            }
            List<String> videoUrls = typeAndUrlsMap.get(ArResourceEnum.VIDEO.getValue());
            if (CollectionUtils.isNotEmpty(videoUrls)) {
                taskObject.setVideoFileIds(Joiner.on(",").join(uploadDfs(userId, videoUrls)));
            }
        });
        // Saves every loaded top-level object, changed or not, then closes the task record only
        // when no task object of this record and tenant still has isOver 0; children count too, as
        // this query has no parentId filter.
        boolean saved = taskObjectService.saveOrUpdateBatch(taskObjects);
        if (taskObjectService.count(
                new LambdaQueryWrapper<TaskObject>()
                        .eq(TaskObject::getTaskRecordId, req.getCode())
                        .eq(TaskObject::getTenantId, tenantId)
                        .eq(TaskObject::getIsOver, TASK_NOT_OVERED)) == 0) {
            // Completion stamps overTime with now and sets the state to YWC's code; while any
            // object is open the record is left as it was.
            taskRecord.setOverTime(LocalDateTime.now());
            taskRecord.setState(TaskRecordStateEnum.YWC.getCode());
            taskRecordService.saveOrUpdate(taskRecord);
        }

        return saved;
    }

    /**
     * Downloads each URL through dfsHelper and uploads it to the file service as the given user,
     * returning the new file ids in URL order. A URL whose download or upload throws, or whose
     * response has null data, is logged or skipped and dropped rather than failing the push, so
     * three URLs with the second failing give two ids, joined by the caller as "id1,id3".
     */
    private List<String> uploadDfs(String userId, List<String> imageUrls) {
        return imageUrls.stream().map(url -> {
                    try {
                        MultipartFile multipartFile = dfsHelper.urlToMultipartFile(url);
                        return fileRecordFeignClient.upload(multipartFile, userId).getData();
                    } catch (Exception e) {
                        log.error("upload url resource fail, url:{}", url, e);
                    }
                    return null;
                }).filter(Objects::nonNull)
                .map(FileDetail::getId)
                .collect(Collectors.toList());
    }

    /**
     * Sends to AR each record executed on the AR terminal that has at least one beacon-bound task
     * object and a known person in charge. Task objects come from two queries, the top-level
     * objects of the records and then their direct children, and only those with a beacon id are
     * grouped by task record id for building the payloads.
     */
    @Transactional
    public void uploadTask(List<TaskRecord> records) {
        log.info("uploadTask start!");
        // Records from other terminals are dropped first; an empty remainder ends the call before
        // any query runs.
        records = records.stream().filter(r -> Objects.equals(r.getExecuteTerminal(), AR_EXECUTE_TERMINAL_TYPE)).collect(Collectors.toList());
        if (CollectionUtils.isEmpty(records)) {
            return;
        }
        List<BusinessType> businessTypes = businessTypeService.list(new LambdaQueryWrapper<BusinessType>().eq(BusinessType::getTenantId, tenantId));
        // Collectors.toMap throws on a duplicate business type id or a null name, so every
        // business type of the tenant needs a name.
        Map<Long, String> businessIdToNameMap = businessTypes.stream().collect(Collectors.toMap(BusinessType::getId, BusinessType::getName));
        List<Long> recordIds = records.stream().map(TaskRecord::getId).collect(Collectors.toList());
        List<TaskObject> parentTaskObjects = taskObjectService.list(new LambdaQueryWrapper<TaskObject>().in(TaskObject::getTaskRecordId, recordIds).isNull(TaskObject::getParentId));
        List<Long> parentTaskObjectIds = parentTaskObjects.stream().map(TaskObject::getId).collect(Collectors.toList());
        // Children are fetched by the ids of the top-level objects, so only one level below the
        // top is included.
        List<TaskObject> taskObjects = taskObjectService.list(new LambdaQueryWrapper<TaskObject>().in(TaskObject::getParentId, parentTaskObjectIds));
        taskObjects.addAll(parentTaskObjects);
        Map<Long, List<TaskObject>> taskObjectMap = taskObjects.stream().filter(to -> Objects.nonNull(to.getBeaconId()))
                .collect(Collectors.groupingBy(TaskObject::getTaskRecordId));
        log.info("taskObjectMap size : "+taskObjectMap.size());
        // With no task objects at all no request is made; records whose objects all lack a beacon
        // are removed later by the empty-inspection filter.
        if (CollectionUtils.isEmpty(taskObjects)) {
            return;
        }
        log.info("records 构造，"+records.size()+"个");
        List<ArTaskObjectDto> arTasks =
                records.stream().map(r -> {
                    log.info("records to string "+r.toString());
                    // Records whose type equals XH's code get the first label and every other type
                    // gets the second; the label is sent to AR as taskType.
                    String taskType = Objects.equals(r.getType(), TaskConfigTypeEnum.XH.getCode()) ? "循环任务" : "指派任务";
                    String taskCode = r.getId().toString();
                    // The tenant's staff list is loaded again for each record and indexed by staff
                    // id; toMap throws if two staff share an id or a user name is null.
                    List<UserStaffDetailDTO> users = umsManagerService.usersByTenantId(tenantId);
                    Map<String, String> staffIdToUsernameMap = users.stream()
                            .collect(Collectors.toMap(UserStaffDetailDTO::getStaffId, UserStaffDetailDTO::getUserName));
                    List<TaskObject> recordObjects = taskObjectMap.getOrDefault(r.getId(), Lists.newArrayList());
                    // Each beacon becomes one inspection entry listing, as strings, the job object
                    // ids of its task objects: objects on beacon b1 with job objects 5 and 6 and
                    // on b2 with 7 give b1 with ["5","6"] and b2 with ["7"].
                    Map<String, List<TaskObject>> recordObjectMap = StreamUtils.groupBy(recordObjects, TaskObject::getBeaconId);
                    log.info("recordObjects size : "+recordObjects.size());
                    List<ArInspectionDTO> inspectionList = recordObjectMap.entrySet().stream()
                            .filter(e -> CollectionUtils.isNotEmpty(e.getValue()))
                            .map(e -> new ArInspectionDTO(e.getKey(),
                                e.getValue().stream().map(to->new ArEquipmentDTO(to.getJobObjectId().toString())).collect(Collectors.toList())))
                            .collect(Collectors.toList());
                    log.info("inspectionList size : "+inspectionList.size());
                    inspectionList.forEach(t -> {
                        log.info("ArInspectionDTO:"+ t.toString());
                    });
                    log.info("userName"+staffIdToUsernameMap.get(r.getUserId()));
                    return ArTaskObjectDto.builder()
                            .recordId(r.getId().toString())
                            .taskName(r.getName())
                            .taskCode(taskCode)
                            .taskType(taskType)
                            .businessType(businessIdToNameMap.get(r.getBusinessTypeId()))
                            .personCharge(staffIdToUsernameMap.get(r.getUserId()))
                            .inspectionList(inspectionList)
                            .build();
                }).filter(r -> CollectionUtils.isNotEmpty(r.getInspectionList()) && Objects.nonNull(r.getPersonCharge()))
                        .collect(Collectors.toList());
        log.info("arTasks.forEach，"+arTasks.size()+"个");

        // Tasks are sent one at a time; an exception thrown by a request stops the uploads still
        // left in the list.
        arTasks.forEach(this::uploadTask);
    }

    /**
     * Posts one task as JSON unless a SUCCEED row of the task upload type already exists for its
     * record id; FAILED rows do not block, so a failed task is sent again on the next call. The
     * outcome is saved as a new row with the AR message either way.
     */
    private void uploadTask(ArTaskObjectDto task) {
        int count = Math.toIntExact(uploadRecordService.count(
                new LambdaQueryWrapper<UploadRecord>()
                        .eq(UploadRecord::getTarget, task.getRecordId())
                        .eq(UploadRecord::getType, AR_TASK_UPLOAD_TYPE)
                        .eq(UploadRecord::getStatus, UploadRecordStatusEnum.SUCCEED.getValue())));
        if (count > 0) {
            log.info("ar task has already uploaded, taskId:{}, type:{}", task.getRecordId(), AR_TASK_UPLOAD_TYPE);
            return;
        }
        final HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        headers.add(arConfig.getTenantIdName(), arConfig.getTenantIdValue());
        HttpEntity<ArTaskObjectDto> httpEntity = new HttpEntity<>(task, headers);
        ArAddTaskResponse response = unSslRestTemplate.exchange(
                arConfig.buildAddTaskUrl(),
                HttpMethod.POST, httpEntity, ArAddTaskResponse.class).getBody();
        log.info("upload ar task, response:{}, task:{}", response, task);
        // A missing body and a null success flag both count as failure, because Optional.map turns
        // a null result into an empty Optional.
        Boolean success = Optional.ofNullable(response).map(ArResponse::getSuccess).orElse(false);
        UploadRecordStatusEnum status = success ? UploadRecordStatusEnum.SUCCEED : UploadRecordStatusEnum.FAILED;
        uploadRecordService.save(UploadRecord.builder()
                .type(AR_TASK_UPLOAD_TYPE)
                .status(status.getValue())
                .target(task.getRecordId())
                .message(Optional.ofNullable(response).map(ArResponse::getMessage).orElse(null))
                .build());
    }

    /**
     * Fetches all AR beacons page by page from page 0, stopping at the first page shorter than
     * PAGE_SIZE: 230 beacons take pages of 100, 100 and 30, while exactly 200 need a third request
     * that returns none. Any request error aborts the listing with a UnifiedException instead of
     * returning a partial list.
     */
    public List<BeaconDto> listBeacon() {
        List<BeaconDto> results = Lists.newArrayList();
        int pageNo = 0;
        List<BeaconDto> data;
        do {
            // pageNo is incremented after the URL is built, so the first request asks for page 0.
            String beaconUrl = arConfig.buildGetBeaconUrl(pageNo++, PAGE_SIZE);
            final HttpHeaders headers = new HttpHeaders();
            headers.add(arConfig.getTenantIdName(), arConfig.getTenantIdValue());
            HttpEntity<Void> httpEntity = new HttpEntity<>(headers);
            ArBeaconGetResponse response;
            try {
                response = unSslRestTemplate.exchange(beaconUrl, HttpMethod.GET, httpEntity, ArBeaconGetResponse.class).getBody();
            } catch (Exception e) {
                log.error("get beacon list fail", e);
                throw new UnifiedException("获取蓝牙信标列表失败");
            }
            // A null body, result or record list becomes an empty page, which also ends the loop.
            List<ArBeaconGetRecordDto> beaconDtos = Optional.ofNullable(response).map(ArResponse::getResult).map(ArBeaconGetBody::getRecords).orElse(Lists.newArrayList());
            data = beaconDtos.stream().map(beacon -> new BeaconDto(beacon.getId(), beacon.getName())).collect(Collectors.toList());
            results.addAll(data);
        } while (data.size() == PAGE_SIZE);
        return results;
    }

    /**
     * Sends a beacon binding when the event is published and records it with the event serialised
     * into detail for later retries. A failed send is stored as UNPROCESSED rather than FAILED, so
     * checkUploadBindBeacon picks it up; a success is stored as SUCCEED.
     */
    @EventListener
    public void handleBeaconBindEvent(BeaconBindEvent event) {
        ArResponse<?> response = doUploadBindBeacon(event);
        Boolean success = Optional.ofNullable(response).map(ArResponse::getSuccess).orElse(false);
        UploadRecordStatusEnum status = success ? UploadRecordStatusEnum.SUCCEED : UploadRecordStatusEnum.UNPROCESSED;
        uploadRecordService.save(UploadRecord.builder()
                .type(AR_BIND_BEACON_UPLOAD_TYPE)
                .status(status.getValue())
                .target(String.valueOf(event.getJobObjectId()))
                .detail(JSON.toJSONString(event))
                .message(Optional.ofNullable(response).map(ArResponse::getMessage).orElse(null))
                .build());
    }

    /**
     * Posts the binding with the job object id and beacon id placed in the URL by arConfig and no
     * body. It catches every exception and returns null, which both callers treat as failure.
     */
    private ArResponse<?> doUploadBindBeacon(BeaconBindEvent event) {
        String beaconBindUrl = arConfig.buildBindBeaconUrl(event.getJobObjectId().toString(), event.getBeaconId());
        final HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        headers.add(arConfig.getTenantIdName(), arConfig.getTenantIdValue());
        HttpEntity<MultiValueMap<String, Object>> httpEntity = new HttpEntity<>(headers);
        log.info("start upload bind relation to ar, equipmentCode:{}, locationId:{}", event.getJobObjectId(), event.getBeaconId());
        ArResponse<?> response = null;
        try {
            response = unSslRestTemplate.exchange(beaconBindUrl, HttpMethod.POST, httpEntity, ArResponse.class).getBody();
            log.info("beacon bind upload to ar, event{}, result:{}", event, response);
        } catch (Exception e) {
            log.error("upload bind beacon fail,event:{}", event, e);
        }
        log.info("beacon bind upload to ar, event{}, result:{}", event, response);
        return response;
    }

    /**
     * Retries stored bind uploads still UNPROCESSED, newest first. A row is closed as FAILED
     * without sending when a SUCCEED row for the same job object was created after it, since a
     * later binding has already been accepted. Otherwise the event is rebuilt from detail and
     * resent, and the same row is updated to SUCCEED or FAILED, so this method retries each stored
     * row at most once.
     */
    public void checkUploadBindBeacon() {
        List<UploadRecord> records = uploadRecordService.list(
                new LambdaQueryWrapper<UploadRecord>()
                        .eq(UploadRecord::getType, AR_BIND_BEACON_UPLOAD_TYPE)
                        .eq(UploadRecord::getStatus, UploadRecordStatusEnum.UNPROCESSED.getValue())
                        .orderByDesc(UploadRecord::getCreateTime));
        records.forEach(record -> {
            BeaconBindEvent event = JSON.parseObject(record.getDetail(), BeaconBindEvent.class);
            // Only successes created strictly after this row count; one with the same create time
            // does not suppress the retry.
            int existNewestSuccess = Math.toIntExact(uploadRecordService.count(
                    new LambdaQueryWrapper<UploadRecord>()
                            .eq(UploadRecord::getType, AR_BIND_BEACON_UPLOAD_TYPE)
                            .eq(UploadRecord::getStatus, UploadRecordStatusEnum.SUCCEED.getValue())
                            .eq(UploadRecord::getTarget, record.getTarget())
                            .gt(UploadRecord::getCreateTime, record.getCreateTime())));
            if (existNewestSuccess > 0) {
                record.setStatus(UploadRecordStatusEnum.FAILED.getValue());
                uploadRecordService.updateById(record);
            } else {
                ArResponse<?> response = doUploadBindBeacon(event);
                Boolean success = Optional.ofNullable(response).map(ArResponse::getSuccess).orElse(false);
                UploadRecordStatusEnum status = success ? UploadRecordStatusEnum.SUCCEED : UploadRecordStatusEnum.FAILED;
                log.info("beacon bind upload to ar, event{}, result:{}", event, response);
                record.setStatus(status.getValue());
                uploadRecordService.updateById(record);
            }
        });
    }

    /**
     * Loads all AR equipment infos, failing with a RuntimeException when the response data is
     * null, and indexes them by code so each job object finds the equipment named by its relation
     * code; duplicate codes make uniqueIndex throw. Both passes work on the same list of the
     * tenant's job objects.
     */
    public void uploadJobObject() {
        List<EquipmentInfoArDTO> equipments = Optional.ofNullable(iEquipmentFeignClient.listAllArEquipmentInfo().getData())
                .orElseThrow(() -> new RuntimeException("获取设备信息失败"));
        Map<String, EquipmentInfoArDTO> equipmentMap = Maps.uniqueIndex(equipments, EquipmentInfoArDTO::getCode);
        List<JobObject> jobObjects = jobObjectService.list(new LambdaQueryWrapper<JobObject>().eq(JobObject::getTenantId, tenantId));
        // The edit pass reads upload records after the add pass has saved its rows, so an object
        // just added that was also updated within the window is sent again as an edit.
        processAddedJobObject(jobObjects, equipmentMap);//上传尚未成功上传的巡检对象
        processEditJobObject(jobObjects, equipmentMap);//重新上传近两天修改过的巡检对象
    }

    /**
     * Sends one DELETE per job object id, used as the AR equipment code; responses are only
     * logged, no UploadRecord is written, and an exception from one request stops the rest.
     */
    public void processDeleteJobObject(List<Long> jobObjectIds) {
        jobObjectIds.forEach(jobObjectId -> {
            final HttpHeaders headers = new HttpHeaders();
            headers.add(arConfig.getTenantIdName(), arConfig.getTenantIdValue());
            HttpEntity<MultiValueMap<String, String>> httpEntity = new HttpEntity<>(headers);
            ArResponse<?> response = unSslRestTemplate.exchange(arConfig.buildDeleteEquipmentUrl(jobObjectId.toString()), HttpMethod.DELETE, httpEntity, ArResponse.class).getBody();
            log.info("delete ar equipment, jobObjectId:{}, response:{}", jobObjectId, response);
        });
    }

    /**
     * Re-sends with PUT the job objects updated after the midnight that starts the day two days
     * ago and that have a SUCCEED job object upload row: on day D, anything updated after the
     * start of D-2 qualifies. Children are grouped over all given job objects, and no UploadRecord
     * is written for edits.
     */
    public void processEditJobObject(List<JobObject> jobObjects, Map<String, EquipmentInfoArDTO> equipmentMap) {
        List<UploadRecord> uploadRecords = uploadRecordService.list(
                new LambdaQueryWrapper<UploadRecord>()
                        .eq(UploadRecord::getType, AR_JOB_OBJECT_UPLOAD_TYPE)
                        .eq(UploadRecord::getStatus, UploadRecordStatusEnum.SUCCEED.getValue()));
        // SUCCEED rows are read for every target, not only the given job objects, and ids are
        // compared as strings.
        Set<String> uploadJobObjectIds = uploadRecords.stream()
                .map(UploadRecord::getTarget)
                .collect(Collectors.toSet());
        Map<Long, List<JobObject>> parentIdToChildJobObjectMap =
                jobObjects.stream().filter(jo -> Objects.nonNull(jo.getParentId()))
                        .collect(Collectors.groupingBy(JobObject::getParentId));
        jobObjects.stream()
                .filter(jo -> jo.getUpdateTime().isAfter(TimeUtils.startOfDay(LocalDate.now().minusDays(2))))
                .filter(jobObject -> uploadJobObjectIds.contains(jobObject.getId().toString()))
                .forEach(jobObject -> {
                    // codes lists the non-null relation codes of direct children followed by the
                    // object's own, so children with codes A and B and own code C give [A, B, C].
                    List<String> codes = parentIdToChildJobObjectMap.getOrDefault(jobObject.getId(), Lists.newArrayList()).stream()
                            .map(JobObject::getRelationCode).filter(Objects::nonNull).collect(Collectors.toList());
                    if (Objects.nonNull(jobObject.getRelationCode())) {
                        codes.add(jobObject.getRelationCode());
                    }
                    // A relation code that is null or missing from equipmentMap yields null, and
                    // transferEquipmentToParam then sends the equipment fields as null.
                    EquipmentInfoArDTO relationEquipment = equipmentMap.get(jobObject.getRelationCode());
                    Map<String, Object> param = transferEquipmentToParam(jobObject, relationEquipment, codes);
                    final HttpHeaders headers = new HttpHeaders();
                    HttpEntity<Map<String, Object>> httpEntity = new HttpEntity<>(param, headers);
                    headers.add(arConfig.getTenantIdName(), arConfig.getTenantIdValue());
                    ArResponse<?> response = unSslRestTemplate.exchange(arConfig.buildEditEquipmentUrl(), HttpMethod.PUT, httpEntity, ArResponse.class).getBody();
                    log.info("update ar equipment, equipment:{}, response:{}", jobObject, response);
                });
    }

    /**
     * Posts each given job object that has no SUCCEED job object upload row yet and saves a
     * SUCCEED or FAILED row against its id, so failures are tried again on the next call.
     */
    public void processAddedJobObject(List<JobObject> jobObjects, Map<String, EquipmentInfoArDTO> equipmentMap) {
        List<Long> jobObjectIds = jobObjects.stream().map(JobObject::getId).collect(Collectors.toList());
        List<UploadRecord> uploadRecords = uploadRecordService.list(
                new LambdaQueryWrapper<UploadRecord>()
                        .in(UploadRecord::getTarget, jobObjectIds)
                        .eq(UploadRecord::getType, AR_JOB_OBJECT_UPLOAD_TYPE)
                        .eq(UploadRecord::getStatus, UploadRecordStatusEnum.SUCCEED.getValue()));
        Set<String> uploadIds = uploadRecords.stream().map(UploadRecord::getTarget).collect(Collectors.toSet());
        List<JobObject> addJobObjects = jobObjects.stream().filter(object -> !uploadIds.contains(object.getId().toString())).collect(Collectors.toList());
        // Children are grouped only among objects not yet uploaded, so a child that already
        // succeeded is left out of its parent's codes in this pass, while the edit pass groups
        // over all job objects.
        Map<Long, List<JobObject>> parentIdToChildJobObjectMap =
                addJobObjects.stream().filter(jo -> Objects.nonNull(jo.getParentId()))
                .collect(Collectors.groupingBy(JobObject::getParentId));
        addJobObjects.forEach(jobObject -> {
            List<String> codes = parentIdToChildJobObjectMap.getOrDefault(jobObject.getId(), Lists.newArrayList()).stream()
                    .map(JobObject::getRelationCode).filter(Objects::nonNull).collect(Collectors.toList());
            if (Objects.nonNull(jobObject.getRelationCode())) {
                codes.add(jobObject.getRelationCode());
            }
            EquipmentInfoArDTO relationEquipment = equipmentMap.get(jobObject.getRelationCode());
            Map<String, Object> param = transferEquipmentToParam(jobObject, relationEquipment, codes);
            final HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.APPLICATION_JSON);
            headers.add(arConfig.getTenantIdName(), arConfig.getTenantIdValue());
            HttpEntity<Map<String, Object>> httpEntity = new HttpEntity<>(param, headers);
            // An exception from this request is not caught, so it stops the remaining adds and no
            // row is saved for the failing object.
            ArResponse<?> response = unSslRestTemplate.exchange(arConfig.buildAddEquipmentUrl(), HttpMethod.POST, httpEntity, ArResponse.class).getBody();
            log.info("add ar equipment, e:{}, response:{}", jobObject, response);
            Boolean success = Optional.ofNullable(response).map(ArResponse::getSuccess).orElse(false);
            UploadRecordStatusEnum status = success ? UploadRecordStatusEnum.SUCCEED : UploadRecordStatusEnum.FAILED;
            uploadRecordService.save(UploadRecord.builder()
                    .type(AR_JOB_OBJECT_UPLOAD_TYPE)
                    .status(status.getValue())
                    .target(jobObject.getId().toString())
                    .message(Optional.ofNullable(response).map(ArResponse::getMessage).orElse(null))
                    .build());
        });
    }

    /**
     * Builds the AR equipment body: code is the job object id, the value processArPushReq matches
     * pushed equipment codes against; name comes from the job object; type, manufacturer, times
     * and file fields come from the related equipment. A null equipment is replaced by an empty
     * DTO, so those fields are sent as null instead of throwing.
     */
    private Map<String, Object> transferEquipmentToParam(JobObject jobObject, EquipmentInfoArDTO equipment, List<String> codes) {
        equipment = Optional.ofNullable(equipment).orElse(new EquipmentInfoArDTO());
        Map<String, Object> param = Maps.newHashMap();
        param.put("code", jobObject.getId());
        param.put("equipmentCodes", codes);
        param.put("name", jobObject.getName());
        param.put("type", equipment.getType());
        param.put("manufacturer", equipment.getManufacturer());
        param.put("installationTime", equipment.getInstallationTime());
        param.put("releaseTime", equipment.getReleaseTime());
        param.put("fileUrl", equipment.getFileUrl());
        param.put("fileName", equipment.getFileName());

        return param;
    }
}
