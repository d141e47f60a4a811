/*
 * Declares two intake paths that share the same request type, one for device data and one for AI
 * data, each reporting a Boolean result.
 */
package com.valdanix.jinyuan.warning.service;

import com.valdanix.jinyuan.warning.dto.request.WarningReceiveRecordReq;

public interface WarningReceiveDataService {

    /**
     * 接受设备数据
     *
     * @param recordReq
     * @return
     */
    Boolean receiveData(WarningReceiveRecordReq recordReq);

    /**
     * 接受AI数据
     *
     * @param recordReq
     * @return
     */
    Boolean receiveAiData(WarningReceiveRecordReq recordReq);

}
