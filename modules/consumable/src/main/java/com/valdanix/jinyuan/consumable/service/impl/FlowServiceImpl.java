/*
 * Wraps a Flowable workflow backend for consumable purchasing. It starts process instances and
 * completes their first task on behalf of the starter, turns an instance's finished tasks into
 * purchase log entries, and reads user task names from a stored process model. Instance operations
 * go through the injected SDK service, while model lookups call the backend's HTTP endpoints
 * through the REST component, using the configured base address. getUserTaskName chains the other
 * two lookups: getModelId resolves a model id from its key, getXml fetches that model's XML, and
 * the XML is then parsed for user task names.
 */
package com.valdanix.jinyuan.consumable.service.impl;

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
import com.valdanix.jinyuan.consumable.dto.response.PurchaseLog;
import com.valdanix.jinyuan.consumable.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.consumable.exception.UnifiedException;
import com.valdanix.jinyuan.consumable.service.FlowService;
import com.valdanix.jinyuan.consumable.util.XmlUtil;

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
import org.springframework.util.StringUtils;

@Service
@Slf4j
public class FlowServiceImpl implements FlowService {

    @Resource
    private IFlowableService iFlowableService;

    /**
     * Base address of the workflow backend. Endpoint paths are appended directly with no
     * separator, so the configured value must end with one.
     */
    @Value("${flowable.url}")
    private String url;

    private final RestTemplateComponent restTemplateComponent;

    public FlowServiceImpl(RestTemplateComponent restTemplateComponent) {
        this.restTemplateComponent = restTemplateComponent;
    }

    /**
     * Starts the instance and re-reads it to see its open tasks. If there are any, it completes
     * the first task in that list as the start user, so the submitter's own step is passed
     * automatically; any other tasks stay open. The variables map in dto must not be null.
     * Business keys such as status and purchaseCode are removed from that same map after start has
     * received them, so they become process variables but are not sent again as completion
     * variables. This also changes the caller's dto. The returned detail was read before
     * completion, so it still lists the completed task as open.
     */
    @Override
    public ProcessInstanceDetailDTO start(String tenantId, ProcessInstanceStartDTO dto) {
        ProcessInstanceDTO re = iFlowableService.start(tenantId,dto);
        log.info("耗材流程发起：{}",re);
        ProcessInstanceDetailDTO detail = iFlowableService.get(re.getId());
        if (CollectionUtil.isNotEmpty(detail.getTasks())){
            TaskInstanceCompleteDTO taskDto = new TaskInstanceCompleteDTO();
            Map<String,Object> variables = dto.getVariables();
            taskDto.setCompleteUserId(dto.getStartUserId());
            taskDto.setId(detail.getTasks().get(0).getId());
            if (!variables.isEmpty()){
                if (variables.containsKey("status")){
                    dto.getVariables().remove("status");
                }
                if (variables.containsKey("miningAreaId")){
                    dto.getVariables().remove("miningAreaId");
                }
                if (variables.containsKey("purchaseDate")){
                    dto.getVariables().remove("purchaseDate");
                }
                if (variables.containsKey("warehouseId")){
                    dto.getVariables().remove("warehouseId");
                }
                if (variables.containsKey("purchaseCode")){
                    dto.getVariables().remove("purchaseCode");
                }
            }
            taskDto.setVariables(dto.getVariables());
            iFlowableService.complete(dto.getStartUserId(),taskDto);
        }
        return detail;
    }

    /**
     * Requests one page of the tenant's models and returns the id of the first model whose key
     * equals key. It returns null when there is no data, no rows or no match on that page, so a
     * model on a later page is not found. A null response body raises CALL_FAILED.
     */
    @Override
    public String getModelId(String tenantId, Integer pageNumber, Integer pageSize,String key) {
        String flowableUrl = url + "cloud/flowable/model/page";
        Map<String,Object> paramMap = Maps.newHashMap();
        paramMap.put("tenantId",tenantId);
        paramMap.put("page",pageNumber);
        paramMap.put("size",pageSize);
        ResponseEntity<String> responseEntity = restTemplateComponent.postFormResponse(flowableUrl, paramMap, String.class, null);
        if (Objects.isNull(responseEntity.getBody())) {
            throw new UnifiedException(UnifiedExceptionEnum.CALL_FAILED);
        }
        // fastjson parses nested objects as JSONObject and arrays as JSONArray, and the casts
        // below rely on that.
        Map<String, Object> dataMap = JSON.parseObject(responseEntity.getBody(), Map.class);
        if (dataMap.containsKey("data")&&dataMap.get("data")!=null){
            JSONObject jsonObject = (JSONObject) dataMap.get("data");
            if (!jsonObject.isEmpty()&&jsonObject.get("rows")!=null){
                JSONArray array = (JSONArray) jsonObject.get("rows");
                List<ModelDTO> list =JSONObject.parseArray(array.toJSONString(),ModelDTO.class);
                if (CollectionUtil.isNotEmpty(list)){
                    List<ModelDTO> models = list.stream().filter(e->e.getKey().equals(key)).collect(Collectors.toList());
                    if (CollectionUtil.isNotEmpty(models)){
                        return models.get(0).getId();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Fetches one model by id and returns its xml field as text, or null when data or xml is
     * missing. A null body raises CALL_FAILED.
     */
    @Override
    public String getXml(String modelId) {
        String getModelUrl = url + "cloud/flowable/model/get";
        Map<String,Object> modelParamMap = Maps.newHashMap();
        modelParamMap.put("id",modelId);
        ResponseEntity<String> response = restTemplateComponent.getResponse(getModelUrl, modelParamMap, String.class, null);
        if (Objects.isNull(response.getBody())) {
            throw new UnifiedException(UnifiedExceptionEnum.CALL_FAILED);
        }
        Map<String, Object> modelMap = JSON.parseObject(response.getBody(), Map.class);
        if (modelMap.containsKey("data")&&modelMap.get("data")!=null){
            JSONObject object = (JSONObject) modelMap.get("data");
            if (!object.isEmpty()&&object.get("xml")!=null){
                return object.get("xml").toString();
            }
        }
        return null;
    }

    /**
     * Returns an empty list, not null, whenever the model, its XML or any expected node is
     * missing.
     */
    @Override
    public List<String> getUserTaskName(String tenantId,Integer pageNumber,Integer pageSize,String key) {
        List<String> nameList = new ArrayList<>();
        //先根据key值找到模型id
        String modelId = getModelId(tenantId,pageNumber,pageSize,key);
        //根据模型id获取xml数据
        if (!StringUtils.isEmpty(modelId)){
            String xml = getXml(modelId);
            if (!StringUtils.isEmpty(xml)){
                // The parsed XML is expected to hold process, then content, then a userTask array.
                // Each entry that has a name adds it in document order, and entries without a name
                // are skipped.
                JSONObject object =  XmlUtil.xmlToJson(xml);
                if (object!=null&&object.get("process")!=null){
                    JSONObject process = (JSONObject) object.get("process");
                    if (process!=null&&process.get("content")!=null){
                        JSONObject content = (JSONObject) process.get("content");
                        if (content!=null&&content.get("userTask")!=null){
                            JSONArray array = (JSONArray) content.get("userTask");
                            List<Map> list = JSONObject.parseArray(array.toJSONString(),Map.class);
                            list.forEach(i->{
                                if (i.get("name")!=null){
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
     * Builds an instance's approval log from its finished tasks only; tasks with no end time are
     * left out. Each task's variables map must not be null. The entries are reversed before
     * return, so they come out in the opposite order to the SDK's task list.
     */
    @Override
    public List<PurchaseLog> getProcessByInstanceId(String instanceId){
        ProcessInstanceDetailDTO dto = iFlowableService.get(instanceId);
        List<PurchaseLog> logList = new ArrayList<>();
        if (dto!=null&&CollectionUtil.isNotEmpty(dto.getTasks())){
            dto.getTasks().forEach(i->{
                if (i.getEndTime()!=null){
                    PurchaseLog log = new PurchaseLog();
                    log.setLinkName(i.getName());
                    Instant instant = i.getEndTime().toInstant();
                    // End times are converted with the server's default time zone, so the same
                    // instant gives a different local time on servers in different zones.
                    ZoneId zoneId = ZoneId.systemDefault();
                    LocalDateTime operateTime = instant.atZone(zoneId).toLocalDateTime();
                    log.setOperateTime(operateTime);
                    if (i.getAssigneeUser()!=null){
                        log.setUserName(i.getAssigneeUser().getName());
                    }
                    if (!i.getVariables().isEmpty()&&i.getVariables().containsKey("consequence")
                            &&i.getVariables().get("consequence")!=null){
                        // consequence is read through its string form, so a stored 1 or "1" both
                        // become 1. A non-numeric value throws NumberFormatException.
                        log.setConsequence(Integer.valueOf(i.getVariables().get("consequence").toString()));
                    }
                    if (!i.getVariables().isEmpty()&&i.getVariables().containsKey("remark")
                            &&i.getVariables().get("remark")!=null){
                        log.setRemark(i.getVariables().get("remark").toString());
                    }
                    logList.add(log);
                }
            });
            Collections.reverse(logList);
        }
        return logList;
    }
}
