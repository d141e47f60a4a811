/*
 * Response row for one stocked consumable: its code, name, specification, unit and quantity, plus
 * the warehouse that holds it. Lombok @Data generates the getters, setters, equals, hashCode and
 * toString.
 */
package com.valdanix.jinyuan.consumable.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
@Schema(description = "耗材资源库耗材列表返回")
public class ConsumableResourceList implements Serializable {

    @Schema(description = "ID")
    private Long id;
    @Schema(description = "耗材编码")
    private String code;
    @Schema(description = "耗材名称")
    private String name;
    /**
     * The schema gives this row its own id and the consumable a separate consumableId, so keep the
     * two apart when mapping.
     */
    @Schema(description = "耗材ID")
    private Long consumableId;
    @Schema(description = "规格型号")
    private String specification;
    @Schema(description = "库存数量")
    private Integer quantity;
    @Schema(description = "计量单位")
    private String measureUnit;
    @Schema(description = "所属仓库名称")
    private String warehouseName;
    @Schema(description = "所属仓库ID")
    private Long warehouseId;
}
