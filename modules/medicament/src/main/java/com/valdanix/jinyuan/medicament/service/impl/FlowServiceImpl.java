/*
 * Wraps a Flowable workflow backend for the medicament module: it starts process instances, reads
 * process definitions over HTTP and turns finished tasks into purchase log entries. start goes
 * through IFlowableService to create an instance and then completes its first open task for the
 * start user. getUserTaskName chains getModelId, then getXml, then XmlUtil, and returns an empty
 * list if any step yields nothing. getModelId and getXml call REST endpoints under the configured
 * base address, and getProcessByInstanceId reads task history through IFlowableService.
 */
package com.valdanix.jinyuan.medicament.service.impl;

import cn.hutool.core.collection.CollectionUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Maps;
import com.valdanix.cloud.sdk.api.dto.flowable.ModelDTO;
import com.valdanix.cloud.sdk.api.dto.flowable.ProcessInstanceDTO;
import com.valdanix.cloud.sdk.api.dto.flowable.ProcessInstanceDetailDTO;
import com.valdanix.cloud.sdk.api.dto.flowable.ProcessInstanceStartDTO;
import com.valdanix.cloud.sdk.api.dto.flowable.TaskInstanceCompleteDTO;
import com.valdanix.cloud.sdk.api.service.IFlowableService;
import com.valdanix.cloud.vfs.cmmon.web.component.RestTemplateComponent;
import com.valdanix.jinyuan.medicament.dto.response.PurchaseLog;
import com.valdanix.jinyuan.medicament.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.medicament.exception.UnifiedException;
import com.valdanix.jinyuan.medicament.service.FlowService;
import com.valdanix.jinyuan.medicament.util.XmlUtil;

import jakarta.annotation.Resource;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.StringUtils;

/**
 * @Description 流程
 **/
@Service
@Slf4j
public class FlowServiceImpl implements FlowService {

    /**
     * Client used by start and getProcessByInstanceId to create, read and complete process
     * instances and tasks.
     */
    @Resource
    private IFlowableService iFlowableService;

    /**
     * Base address of the Flowable service; the endpoint paths are appended with no separator, so
     * the configured value must end with a slash.
     */
    @Value("${flowable.url}")
    private String url;

    /**
     * HTTP helper used by getModelId (form POST) and getXml (GET).
     */
    private final RestTemplateComponent restTemplateComponent;

    public FlowServiceImpl(RestTemplateComponent restTemplateComponent) {
        this.restTemplateComponent = restTemplateComponent;
    }

    /**
     * The detail is fetched before the first task is completed, so the returned tasks still show
     * that task as open. If the new instance has no tasks, nothing is completed.
     */
    @Override
    @Transactional
    public ProcessInstanceDetailDTO start(String tenantId, ProcessInstanceStartDTO dto) {
        ProcessInstanceDTO re = iFlowableService.start(tenantId, dto);
        log.info("药剂流程发起：{}", re);
        ProcessInstanceDetailDTO detail = iFlowableService.get(re.getId());
        if (CollectionUtil.isNotEmpty(detail.getTasks())) {
            TaskInstanceCompleteDTO taskDto = new TaskInstanceCompleteDTO();
            Map<String, Object> variables = dto.getVariables();
            taskDto.setCompleteUserId(dto.getStartUserId());
            // Only the first task in the list is completed, as the user who started the process;
            // any other open tasks are left as they are.
            taskDto.setId(detail.getTasks().get(0).getId());
            // The status, miningAreaId, purchaseDate and purchaseCode entries go in with the start
            // call but are removed before the same variables are passed on to complete the first
            // task.
            if (!variables.isEmpty()) {
                if (variables.containsKey("status")) {
                    dto.getVariables().remove("status");
                }
                if (variables.containsKey("miningAreaId")) {
                    dto.getVariables().remove("miningAreaId");
                }
                if (variables.containsKey("purchaseDate")) {
                    dto.getVariables().remove("purchaseDate");
                }
                if (variables.containsKey("purchaseCode")) {
                    dto.getVariables().remove("purchaseCode");
                }
            }
            taskDto.setVariables(dto.getVariables());
            iFlowableService.complete(dto.getStartUserId(), taskDto);
        }

        return detail;
    }

    /**
     * Searches only the single page selected by pageNumber and pageSize, so a model on another
     * page gives null. For example, if the rows have keys "a" and "b" and key is "b", the id of
     * the second row is returned.
     */
    @Override
    public String getModelId(String tenantId, Integer pageNumber, Integer pageSize, String key) {
        String flowableUrl = this.url + "cloud/flowable/model/page";
        Map<String, Object> paramMap = Maps.newHashMap();
        paramMap.put("tenantId", tenantId);
        paramMap.put("page", pageNumber);
        paramMap.put("size", pageSize);
        ResponseEntity<String> responseEntity = this.restTemplateComponent.postFormResponse(flowableUrl, paramMap, String.class, null);
        // A response with no body counts as a failed call and throws. A body without data or rows,
        // or with no matching key, gives null instead.
        if (Objects.isNull(responseEntity.getBody())) {
            throw new UnifiedException(UnifiedExceptionEnum.CALL_FAILED);
        }
        Map<String, Object> dataMap = JSON.parseObject(responseEntity.getBody(), Map.class);

        if (dataMap.containsKey("data") && dataMap.get("data") != null) {
            // The casts rely on fastjson parsing nested objects as JSONObject and arrays as
            // JSONArray.
            JSONObject jsonObject = (JSONObject) dataMap.get("data");
            if (!jsonObject.isEmpty()) {
                if (jsonObject.get("rows") != null) {
                    JSONArray array = (JSONArray) jsonObject.get("rows");
                    List<ModelDTO> list = JSONObject.parseArray(array.toJSONString(), ModelDTO.class);
                    if (CollectionUtil.isNotEmpty(list)) {
                        // If several models share the key, the first one in page order wins.
                        List<ModelDTO> modelDTOS = list.stream().filter(e -> e.getKey().equals(key)).collect(Collectors.toList());
                        if (CollectionUtil.isNotEmpty(modelDTOS)) {
                            return modelDTOS.get(0).getId();
                        }
                    }
                }
            }
        }

        return null;

    }

    /**
     * Fetches one model by id with a GET and returns its data.xml field as text. It throws when
     * the body is empty and returns null when data or xml is missing.
     */
    @Override
    public String getXml(String modelId) {
        String getModelUrl = this.url + "cloud/flowable/model/get";
        Map<String, Object> modelParamMap = Maps.newHashMap();
        modelParamMap.put("id", modelId);
        ResponseEntity<String> response = this.restTemplateComponent.getResponse(getModelUrl, modelParamMap, String.class, null);
        if (Objects.isNull(response.getBody())) {
            throw new UnifiedException(UnifiedExceptionEnum.CALL_FAILED);
        }
        Map<String, Object> modelMap = JSON.parseObject(response.getBody(), Map.class);
        if (modelMap.containsKey("data") && modelMap.get("data") != null) {
            JSONObject object = (JSONObject) modelMap.get("data");
            if (!object.isEmpty() && object.get("xml") != null) {
                return object.get("xml").toString();
            }
        }
        return null;

    }

    /**
     * Each failed step (no model, no XML, or missing process, content or userTask in the converted
     * JSON) leaves the list empty instead of raising an error.
     */
    @Override
    public List<String> getUserTaskName(String tenantId, Integer pageNumber, Integer pageSize, String key) {
        List<String> nameList = new ArrayList<>();
        String modelId = this.getModelId(tenantId, pageNumber, pageSize, key);
        if (!StringUtils.isEmpty(modelId)) {
            String xml = this.getXml(modelId);
            if (!StringUtils.isEmpty(xml)) {
                JSONObject object = XmlUtil.xmlToJson(xml);
                if (object != null && object.get("process") != null) {
                    JSONObject process = (JSONObject) object.get("process");
                    if (process != null && process.get("content") != null) {
                        JSONObject content = (JSONObject) process.get("content");
                        if (content != null && content.get("userTask") != null) {
                            // Expects XmlUtil to give process.content.userTask as an array with
                            // one entry per user task element.
                            JSONArray array = (JSONArray) content.get("userTask");
                            List<Map> list = JSONObject.parseArray(array.toJSONString(), Map.class);
                            list.forEach(i -> {
                                // User tasks without a name attribute are skipped, so the list can
                                // be shorter than the number of tasks.
                                if (i.get("name") != null) {
                                    String name = i.get("name").toString();
                                    nameList.add(name);
                                }
                            });
                        }
                    }
                }
            }

        }
        return nameList;
    }

    /**
     * Returns an empty list when the instance is not found or has no tasks.
     */
    @Override
    public List<PurchaseLog> getProcessByInstanceId(String instanceId) {
        ProcessInstanceDetailDTO dto = this.iFlowableService.get(instanceId);
        List<PurchaseLog> logList = new ArrayList<>();
        if (dto != null) {
            if (CollectionUtil.isNotEmpty(dto.getTasks())) {
                dto.getTasks().forEach(i -> {
                    // Only finished tasks, those with an end time, become log entries; open tasks
                    // are left out.
                    if (i.getEndTime() != null) {
                        // Inside this lambda, log is the PurchaseLog entry and hides the class
                        // logger.
                        PurchaseLog log = new PurchaseLog();
                        log.setLinkName(i.getName());
                        // The end time is converted through an Instant into the server's default
                        // time zone, so the same task can show different local times on servers
                        // set to different zones.
                        Instant instant = i.getEndTime().toInstant();
                        ZoneId zoneId = ZoneId.systemDefault();
                        LocalDateTime operateTime = instant.atZone(zoneId).toLocalDateTime();
                        log.setOperateTime(operateTime);

                        if (i.getAssigneeUser() != null) {
                            log.setUserName(i.getAssigneeUser().getName());
                        }
                        if (!i.getVariables().isEmpty()) {
                            if (i.getVariables().containsKey("consequence")) {
                                if (i.getVariables().get("consequence") != null) {
                                    // consequence is parsed from its text form, so a value that is
                                    // not an integer throws NumberFormatException and stops
                                    // building the whole list.
                                    log.setConsequence(Integer.valueOf(i.getVariables().get("consequence").toString()));
                                }
                            }
                            if (i.getVariables().containsKey("remark")) {
                                if (i.getVariables().get("remark") != null) {
                                    log.setRemark(i.getVariables().get("remark").toString());
                                }
                            }
                        }
                        logList.add(log);
                    }
                });
                // 倒序
                Collections.reverse(logList);
            }

        }


        return logList;
    }
}
