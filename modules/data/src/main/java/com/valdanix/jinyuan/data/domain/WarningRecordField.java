/*
 * Names the fields of documents in the warning_record_data collection, each holding one warning
 * with its status, start and end times, duration, level, relieve flag, images and location. Query
 * and update code can then refer to these fields by constant.
 */
package com.valdanix.jinyuan.data.domain;

import io.swagger.v3.oas.annotations.media.Schema;

public interface WarningRecordField extends CollectionBaseField {

    /**
     * Unlike the sibling field interfaces, this one carries the collection name alongside the
     * field names.
     */
    String COLLECTION = "warning_record_data";

    String SOURCE = "source";

    @Schema(description = "名称")
    String ID = "_id";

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

    @Schema(description = "预警等级")
    String WARNING_LEVEL = "warningLevel";

    @Schema(description = "解除预警标识")
    String RELIEVE_SIGN = "relieveSign";

    @Schema(description = "图片")
    String PICS = "pics";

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

    /**
     * Uses the same field name and the same 1/2 coding as offlineType on WarningDaySum.
     */
    @Schema(description = "离线类型 1：设备 2：仪表")
    String OFFLINE_TYPE = "offlineType";
}
