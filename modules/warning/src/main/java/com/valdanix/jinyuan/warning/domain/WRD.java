/*
 * Gathers the string keys of a warning (alarm) record's fields, so code that reads or writes these
 * records can name each field through a constant rather than a literal. Most keys carry a Schema
 * description; they cover the warning's identity, timing, level and relief state, images, AI scene
 * data, location hierarchy, business link and repeated-trigger tracking.
 */
package com.valdanix.jinyuan.warning.domain;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * 预警（告警）记录表
 */
public interface WRD {
    /**
     * Record identifier key, left without a Schema description like SOURCE below.
     */
    String ID = "_id";

    /**
     * Key with no Schema description, so nothing here documents which values it holds.
     */
    String SOURCE = "source";

    @Schema(description = "编码")
    String CODE = "code";

    @Schema(description = "名称")
    String NAME = "name";

    @Schema(description = "状态")
    String STATUS = "status";

    @Schema(description = "预警开始时间")
    String START_TIME = "startTime";

    @Schema(description = "预警结束时间")
    String END_TIME = "endTime";

    @Schema(description = "预警持续时长")
    String DURATION = "duration";

    @Schema(description = "描述")
    String DESCRIPTION = "description";

    @Schema(description = "创建时间")
    String CREATE_TIME = "createTime";

    @Schema(description = "预警等级")
    String WARNING_LEVEL = "warningLevel";

    @Schema(description = "解除预警标识")
    String RELIEVE_SIGN = "relieveSign";

    @Schema(description = "图片")
    String PICS = "pics";

    @Schema(description = "图片位置")
    String BOX_MAP = "boxMap";

    @Schema(description = "安装位置")
    String LOCATION = "location";

    @Schema(description = "AI场景类型")
    String SCENE_TYPE = "sceneType";

    @Schema(description = "AI通道类型")
    String CHANNEL_TYPE = "channelType";

    @Schema(description = "第三方标识码")
    String THIRD_PART_NUM = "thirdPartNum";

    @Schema(description = "更新时间")
    String UPDATE_TIME = "updateTime";

    @Schema(description = "离线类型 1：设备 2：仪表")
    String OFFLINE_TYPE = "offlineType";

    /**
     * These three keys, along with CODE and CREATE_TIME, use the same strings as in
     * CollectionBaseField, so renaming one here would make them differ.
     */
    @Schema(description = "矿区ID")
    String MINING_AREA_ID = "miningAreaId";

    @Schema(description = "工艺单元id")
    String PROCESS_UNIT_ID = "processUnitId";

    @Schema(description = "产线id")
    String PRODUCT_LINE_ID = "productLineId";

    @Schema(description = "业务类型")
    String BUSINESS_TYPE = "businessType";

    @Schema(description = "业务ID")
    String BUSINESS_ID = "businessId";

    @Schema(description = "安康测点编码")
    String AK_ITEM_CODE = "akItemCode";

    @Schema(description = "任务配置ID")
    String TASK_CONFIG_ID = "taskConfigId";

    @Schema(description = "多次触发标识")
    String MULTIPLE_TRIGGER_SIGN = "multipleTriggerSign";

    /**
     * Read together with MULTIPLE_TRIGGER_SIGN above; only the key names are defined here, not how
     * the ids are stored.
     */
    @Schema(description = "多次触发报警记录的ids")
    String MULTIPLE_TRIGGER_IDS = "multipleTriggerIds";
}
