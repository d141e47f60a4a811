/*
 * Response pairing a list of historical data records with a second list for comparison; Lombok
 * generates accessors for both.
 */
package com.valdanix.jinyuan.equipment.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;
import lombok.Data;

import java.util.List;

@Data
@Schema(description = "数据分析返回")
public class DataAnalysisRes {

    @Schema(description = "数据列表")
    List<SdsHisDataRes> dataList;

    @Schema(description = "对比数据列表")
    List<SdsHisDataRes> compareDataList;

}
