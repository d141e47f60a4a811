/*
 * Holds the metadata for one instrument's pushed data: instrument code, display category, mining
 * area and production line codes, monitoring and upload times, and unit. Lombok @Data generates
 * the accessors, equals, hashCode and toString.
 */
package com.valdanix.jinyuan.equipment.dto.request;

import io.swagger.v3.oas.annotations.media.Schema;
import lombok.Data;

@Data
@Schema(description = "加药泵切换请求")
public class PushDataReq {
    @Schema(description = "仪表编码")
    private String instrumentCode;

    @Schema(description = "展示分类 1.进水水质 2.出水水质  3.进水水量 4.产水水量 5.PAC加药量 6.PAM加药量")
    private Integer type;

    @Schema(description =  "矿区编码")
    private String miningCode;

    @Schema(description =  "产线编码")
    private String productLineCode;

    /**
     * Both times are primitive longs, so an unset time reads as 0 rather than null, unlike the
     * Integer type field.
     */
    @Schema(description = "数据监测时间")
    private long dataTime;

    @Schema(description = "上传时间")
    private long uploadTime;

    @Schema(description =  "仪表单位")
    private String instrumentUnit;

}
