/*
 * Declares this module's calls to a process-flow engine. It can start an instance for a tenant,
 * find a model id or user task names by key with paging, and read a model's XML. It can also read
 * one instance's history as PurchaseLog entries.
 */
package com.valdanix.jinyuan.equipment.service;

import com.valdanix.cloud.sdk.api.dto.flowable.ProcessInstanceDetailDTO;
import com.valdanix.cloud.sdk.api.dto.flowable.ProcessInstanceStartDTO;
import com.valdanix.jinyuan.equipment.dto.response.PurchaseLog;
import java.util.List;

public interface FlowService {

    ProcessInstanceDetailDTO start(String tenantId, ProcessInstanceStartDTO dto);

    String getModelId(String tenantId, Integer pageNumber, Integer pageSize, String key);

    String getXml(String modelId);

    List<String> getUserTaskName(String tenantId, Integer pageNumber, Integer pageSize, String key);

    List<PurchaseLog> getProcessByInstanceId(String instanceId);
}
