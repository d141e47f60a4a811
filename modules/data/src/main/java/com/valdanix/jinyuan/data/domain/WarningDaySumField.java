/*
 * Holds WarningDaySum field names as constants, so queries and updates avoid raw string literals.
 * The values must equal the Java field names, because the entity declares no separate field-name
 * mapping.
 */
package com.valdanix.jinyuan.data.domain;

import io.swagger.v3.oas.annotations.media.Schema;

public interface WarningDaySumField extends CollectionBaseField {
    @Schema(description = "来源")
    String SOURCE = "source";

    @Schema(description = "名称")
    String NAME = "name";

    @Schema(description = "预警数")
    String WARNING_NUM = "warningNum";

    @Schema(description = "解除预警数")
    String RELIEVE_NUM = "relieveNum";

    @Schema(description = "未解除预警数")
    String UN_RELIEVE_NUM = "unRelieveNum";

    @Schema(description = "预警持续时长")
    String DURATION = "duration";

    @Schema(description = "手动解除数量")
    String MANUAL_RELIEVE_NUM = "manualRelieveNum";

    @Schema(description = "自动解除数量")
    String AUTO_RELIEVE_NUM = "autoRelieveNum";

    @Schema(description = "安装位置")
    String LOCATION_NAME = "locationName";
}
