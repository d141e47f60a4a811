/*
 * Holds one device message: occurrence time, source device id and type, tag, topic and free-form
 * parameters.
 */
package com.valdanix.jinyuan.equipment.dto.dataAddendum;

import java.io.Serializable;
import java.util.Map;

import lombok.Data;

@Data
public class MessageContent implements Serializable {

    private static final long serialVersionUID = -8814777832085886948L;

    private Long occurTime;
    private String sourceDeviceId;
    private String sourceDeviceType;
    private String tag;
    private String topic;
    /**
     * Values are untyped Objects, so callers must cast each one by its key.
     */
    private Map<String, Object> params;
}
