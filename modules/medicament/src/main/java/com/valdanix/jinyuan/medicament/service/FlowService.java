/*
 * Contract for the workflow engine: start a process instance, find a model's ID by key using
 * paging, read that model's XML, list its user-task names, and return an instance's approval trail
 * as PurchaseLog entries.
 */
package com.valdanix.jinyuan.medicament.service;

import com.valdanix.cloud.sdk.api.dto.flowable.ProcessInstanceDetailDTO;
import com.valdanix.cloud.sdk.api.dto.flowable.ProcessInstanceStartDTO;
import com.valdanix.jinyuan.medicament.dto.response.PurchaseLog;
import java.util.List;

/**
 * FlowService, as its implementation offers it.
 */
public interface FlowService {

    ProcessInstanceDetailDTO start(String tenantId, ProcessInstanceStartDTO dto);

    String getModelId(String tenantId, Integer pageNumber, Integer pageSize, String key);

    /**
     * Expects a model ID of the kind getModelId returns, so a caller resolves the key first and
     * then reads the XML.
     */
    String getXml(String modelId);

    List<String> getUserTaskName(String tenantId, Integer pageNumber, Integer pageSize, String key);

    List<PurchaseLog> getProcessByInstanceId(String instanceId);
}
