package com.valdanix.cloud.sdk.api.service;

import com.valdanix.cloud.sdk.api.dto.flowable.ProcessInstanceDTO;
import com.valdanix.cloud.sdk.api.dto.flowable.ProcessInstanceDetailDTO;
import com.valdanix.cloud.sdk.api.dto.flowable.ProcessInstancePageDTO;
import com.valdanix.cloud.sdk.api.dto.flowable.ProcessInstanceQueryDTO;
import com.valdanix.cloud.sdk.api.dto.flowable.ProcessInstanceStartDTO;
import com.valdanix.cloud.sdk.api.dto.flowable.ProcessInstanceUpdateDTO;
import com.valdanix.cloud.sdk.api.dto.flowable.TaskInstanceCompleteDTO;
import com.valdanix.cloud.vfs.data.dto.DataStore;

/** Stand-in for the platform SDK's process server client. */
public interface IFlowableService {
    ProcessInstanceDTO start(String tenantId, ProcessInstanceStartDTO dto);

    ProcessInstanceDetailDTO get(String id);

    void complete(String userId, TaskInstanceCompleteDTO dto);

    void update(String tenantId, ProcessInstanceUpdateDTO dto);

    DataStore<ProcessInstancePageDTO> pageByStarted(String tenantId, String userId, ProcessInstanceQueryDTO query);

    DataStore<ProcessInstancePageDTO> pageByUnfinished(String tenantId, String userId, ProcessInstanceQueryDTO query);

    DataStore<ProcessInstancePageDTO> pageByTaskFinished(String tenantId, String userId, ProcessInstanceQueryDTO query);
}
