/*
 * Connects equipment purchase approval to a Flowable workflow service. start launches a process
 * instance through IFlowableService and at once completes its first task as the starting user.
 * getProcessByInstanceId reads an instance back and turns finished tasks into purchase log
 * entries. getUserTaskName chains getModelId and getXml, which call workflow REST endpoints under
 * flowable.url, and extracts the user-task names from the model XML.
 */
package com.valdanix.jinyuan.equipment.service.impl;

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
import com.valdanix.cloud.sdk.api.dto.flowable.TaskInstanceDTO;
import com.valdanix.cloud.sdk.api.service.IFlowableService;
import com.valdanix.cloud.vfs.cmmon.web.component.RestTemplateComponent;
import com.valdanix.jinyuan.equipment.dto.response.PurchaseLog;
import com.valdanix.jinyuan.equipment.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.equipment.exception.UnifiedException;
import com.valdanix.jinyuan.equipment.service.FlowService;
import com.valdanix.jinyuan.equipment.util.XmlUtil;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.StringUtils;

@Service
public class FlowServiceImpl implements FlowService {

    private static final Logger log = LoggerFactory.getLogger(FlowServiceImpl.class);



    @Resource
    private IFlowableService iFlowableService;
    /**
     * Base address of the workflow REST service; the paths are appended with no separator, so the
     * value must end in "/".
     */
    @Value("${flowable.url}")
    private String url;

    private final RestTemplateComponent restTemplateComponent;

    public FlowServiceImpl(RestTemplateComponent restTemplateComponent) {
        this.restTemplateComponent = restTemplateComponent;
    }

    /**
     * 设备采购审批流程
     * @param tenantId
     * @param dto
     */
    @Override
    @Transactional
    public ProcessInstanceDetailDTO start(String tenantId, ProcessInstanceStartDTO dto){
        // The detail is fetched by the returned instance id to find the first open task.
        ProcessInstanceDTO re = iFlowableService.start(tenantId, dto);
        log.info("设备采购流程发起：{}", re);
        //发起后完成第一个申请节点
        ProcessInstanceDetailDTO detail = iFlowableService.get(re.getId());
        // When the instance has no tasks, nothing is completed and the detail is returned as is.
        if(CollectionUtil.isNotEmpty(detail.getTasks())){
            TaskInstanceCompleteDTO taskDto = new TaskInstanceCompleteDTO();
            Map<String, Object> variables = dto.getVariables();
            taskDto.setCompleteUserId(dto.getStartUserId());
            // Only the first task in the list is completed, and it is completed as the starting
            // user.
            taskDto.setId(detail.getTasks().get(0).getId());
            // status, miningAreaId and purchaseDate are removed from the caller's own variables
            // map, so they are used for the start but not passed to the completion, and the
            // caller's dto no longer holds them afterwards.
            if(!variables.isEmpty()){
                if(variables.containsKey("status")){
                    dto.getVariables().remove("status");
                }
                if(variables.containsKey("miningAreaId")){
                    dto.getVariables().remove("miningAreaId");
                }
                if(variables.containsKey("purchaseDate")){
                    dto.getVariables().remove("purchaseDate");
                }
            }
            taskDto.setVariables(dto.getVariables());
            iFlowableService.complete(dto.getStartUserId(), taskDto);
        }
        // The returned detail was read before the completion, so its task list shows the state
        // right after start.
        return detail;
    }

    /**
     * 获取模型id
     * @param tenantId
     * @param pageNumber
     * @param pageSize
     * @param key
     * @return
     */
    @Override
    public String getModelId(String tenantId, Integer pageNumber, Integer pageSize, String key){
        // Fetches one page of models, sending tenantId, page and size as form parameters, and
        // searches only that page; a matching model on another page is not found. Returns the id
        // of the first model whose key equals key, or null when data, rows or a match is missing.
        String flowableUrl = url + "cloud/flowable/model/page";
        Map<String, Object> paramMap = Maps.newHashMap();
        paramMap.put("tenantId", tenantId);
        paramMap.put("page", pageNumber);
        paramMap.put("size", pageSize);
        ResponseEntity<String> responseEntity = restTemplateComponent.postFormResponse(flowableUrl, paramMap, String.class, null);
        // A null body throws UnifiedException with CALL_FAILED, while a body without usable data
        // only makes the method return null.
        if (Objects.isNull(responseEntity.getBody())) {
            throw new UnifiedException(UnifiedExceptionEnum.CALL_FAILED);
        }
        Map<String, Object> dataMap = JSON.parseObject(responseEntity.getBody(), Map.class);
        if(dataMap.containsKey("data")){
            if(dataMap.get("data") != null){
                JSONObject jsonObject = (JSONObject)dataMap.get("data");
                if(!jsonObject.isEmpty() && jsonObject.get("rows") != null){
                    JSONArray array = (JSONArray)jsonObject.get("rows");
                    List<ModelDTO> list = JSONObject.parseArray(array.toJSONString(), ModelDTO.class);
                    if(CollectionUtil.isNotEmpty(list)){
                        // getKey().equals(key) is called on each model, so every model in the page
                        // needs a non-null key.
                        List<ModelDTO> modelDTOS = list.stream().filter(e -> e.getKey().equals(key)).collect(Collectors.toList());
                        if(CollectionUtil.isNotEmpty(modelDTOS)){
                            return modelDTOS.get(0).getId();
                        }
                    }
                }
            }
        }
        return null;
    }


    /**
     * 获取XML
     * @param modelId
     * @return
     */
    @Override
    public String getXml(String modelId){
        // Reads one model by id with a GET and returns the xml property of its data object.
        // Returns null when data or xml is missing, and throws CALL_FAILED on a null body.
        String getModelUrl = url + "cloud/flowable/model/get";
        Map<String, Object> modelParamMap = Maps.newHashMap();
        modelParamMap.put("id", modelId);
        ResponseEntity<String> response = restTemplateComponent.getResponse(getModelUrl, modelParamMap, String.class, null);
        if (Objects.isNull(response.getBody())) {
            throw new UnifiedException(UnifiedExceptionEnum.CALL_FAILED);
        }
        Map<String, Object> modelMap = JSON.parseObject(response.getBody(), Map.class);
        if(modelMap.containsKey("data")){
            if(modelMap.get("data") != null){
                JSONObject object = (JSONObject)modelMap.get("data");
                if(!object.isEmpty() && object.get("xml") != null){
                    return object.get("xml").toString();
                }
            }
        }
        return null;
    }


    /**
     * 获取节点名称集合
     * @param tenantId
     * @param pageNumber
     * @param pageSize
     * @param key
     * @return
     */
    @Override
    public List<String> getUserTaskName(String tenantId, Integer pageNumber, Integer pageSize, String key) {
        List<String> nameList = new ArrayList<>();
        //先通过租户id去获取工作流模型id
        String modelId = getModelId(tenantId, pageNumber, pageSize, key);
        // A missing model id or empty XML gives an empty list rather than null.
        if(!StringUtils.isEmpty(modelId)){
            //再通过模型id，获取工作流配置的节点信息
            String xml = getXml(modelId);
            if(!StringUtils.isEmpty(xml)){
                // The converted XML must nest user tasks under process.content.userTask, and the
                // cast requires userTask to be a JSONArray.
                JSONObject object = XmlUtil.xmlToJson(xml);
                if(object != null && object.get("process") != null){
                    JSONObject process = (JSONObject)object.get("process");
                    if(process != null && process.get("content") != null){
                        JSONObject content = (JSONObject)process.get("content");
                        if(content != null && content.get("userTask") != null){
                            JSONArray array = (JSONArray)content.get("userTask");
                            List<Map> list = JSONObject.parseArray(array.toJSONString(), Map.class);
                            // Names keep the array order; tasks without a name are skipped, and
                            // duplicate names are kept.
                            list.forEach(i ->{
                                if(i.get("name") != null){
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
     * 返回流程详情
     * @param instanceId
     * @return
     */
    @Override
    public List<PurchaseLog> getProcessByInstanceId(String instanceId) {
        // Only tasks with an end time become log entries, so open tasks are left out.
        ProcessInstanceDetailDTO dto = iFlowableService.get(instanceId);
        List<PurchaseLog> logList = new ArrayList<>();
        if(dto != null && CollectionUtil.isNotEmpty(dto.getTasks())){
            List<TaskInstanceDTO> tasks = dto.getTasks();
            tasks.forEach(i -> {
                if(i.getEndTime() != null){
                    // This local log shadows the class logger inside the lambda.
                    PurchaseLog log = new PurchaseLog();
                    log.setLinkName(i.getName());
                    // The Date end time is converted to a LocalDateTime in the system default
                    // zone.
                    Instant instant = i.getEndTime().toInstant();
                    ZoneId zoneId = ZoneId.systemDefault();
                    LocalDateTime operateTime = instant.atZone(zoneId).toLocalDateTime();
                    log.setOperateTime(operateTime);
                    if(i.getAssigneeUser() != null){
                        log.setUserName(i.getAssigneeUser().getName());
                    }
                    // consequence is read through toString and Integer.valueOf, so "1" or 1 gives
                    // 1; a non-numeric value throws NumberFormatException.
                    if(!i.getVariables().isEmpty() && i.getVariables().containsKey("consequence")){
                        if(i.getVariables().get("consequence") != null){
                            log.setConsequence(Integer.valueOf(i.getVariables().get("consequence").toString()));
                        }
                    }
                    if(!i.getVariables().isEmpty() && i.getVariables().containsKey("remark")){
                        if(i.getVariables().get("remark") != null){
                            log.setRemark(i.getVariables().get("remark").toString());
                        }
                    }
                    logList.add(log);
                }
            });
            // The list is reversed, so entries come out in the opposite order to the tasks
            // returned by the service.
            Collections.reverse(logList);
        }
        return logList;
    }
}
