/*
 * Maps one warning record in the MongoDB collection warning_record_data. The same document holds
 * the fields of every warning source: equipment, AI scene, offline, third-party, task and
 * threshold warnings. A field that does not apply to a source is left null.
 */
package com.valdanix.jinyuan.warning.domain;

import com.valdanix.jinyuan.warning.dto.thirdpart.AIWarningPullBoxItem;

import java.util.List;
import java.util.Map;

import lombok.Data;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.mapping.Document;

/**
 * One warning record in the warning_record_data collection; field names are those of WRD, times
 * are "yyyy-MM-dd HH:mm:ss" text and the duration is in seconds.
 */
@Data
@Document(collection = "warning_record_data")
public class WarningRecordData {

    /**
     * Maps to MongoDB's _id; when it is null on insert, MongoDB generates the id.
     */
    @Id
    private String id;

    private Integer source;

    private String code;

    private String name;

    private Integer status;

    /**
     * The fixed-width "yyyy-MM-dd HH:mm:ss" layout makes text order the same as time order, so
     * these strings can be compared and sorted directly.
     */
    private String startTime;

    private String endTime;

    private Long duration;

    private String description;

    private String createTime;

    private String updateTime;

    private Integer warningLevel;

    private Integer relieveSign;

    private String pics;

    /**
     * Groups lists of AI detection boxes under string keys.
     */
    private Map<String, List<AIWarningPullBoxItem>> boxMap;

    private String location;

    private String sceneType;

    private Integer channelType;

    private String thirdPartNum;

    private Integer offlineType;

    private String miningAreaId;

    private String productLineId;

    private String processUnitId;

    private Integer businessType;

    private String businessId;

    private String akItemCode;

    private Integer cycleNum;

    private String taskName;

    private String taskConfigId;

    private Integer multipleTriggerSign;

    private String multipleTriggerIds;

    /**
     * Value, unit, threshold and rule are stored as text, as the warning gives them.
     */
    private String warningValue;

    private String warningUnit;

    private String warningFactorName;

    private String warningThreshold;

    private String warningThresholdRule;
}
