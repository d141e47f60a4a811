package com.valdanix.jinyuan.warning.dto.ar;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.Data;

/**
 * One DSS record of an AI event device: its factor values at one data time (epoch milliseconds).
 */
@Data
public class DssDTO {

    /**
     * getAllKey joins these in this exact order, "id,channelId,channelNum,..." through
     * "lastPicId".
     */
    private static final List<String> ALL_KEY = Arrays.asList("id", "channelId", "channelNum", "channelType",
            "capturedImageFileIdList", "pictureClassCode", "violationCode", "boxMap", "startTime", "endTime",
            "updateTime", "checkWay", "checkState", "relieveSign", "firstPicId", "lastPicId");

    private String deviceId;

    private Long datetime;

    private Long createTime;

    /**
     * Starts empty, but the setter can replace it with null, which is why getValue checks for
     * null.
     */
    private Map<String, Object> factorValues = new HashMap<>();

    /**
     * The factor codes of an AI event, joined by commas.
     */
    public static String getAllKey() {
        return String.join(",", ALL_KEY);
    }

    public Object getValue(String factorCode) {
        // Both a missing code and a stored null return null, so the two cannot be told apart.
        return factorValues == null ? null : factorValues.get(factorCode);
    }
}
