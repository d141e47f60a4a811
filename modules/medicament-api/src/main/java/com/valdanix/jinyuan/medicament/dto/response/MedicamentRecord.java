/*
 * Describes one entry in a medicament's stock history, sent as an API response with no Excel
 * mapping.
 */
package com.valdanix.jinyuan.medicament.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@EqualsAndHashCode
@ToString
@Schema(description = "药剂历史记录返回")
public class MedicamentRecord implements Serializable {
    
    @Schema(description = "ID")
    private Long id;
    
    @Schema(description = "操作时间")
    private LocalDateTime operateTime;
    
    /**
     * Codes 1 and 2 are the only values named in the schema, so any other value has no documented
     * meaning here.
     */
    @Schema(description = "操作 1:入库 2:出库")
    private Integer type;
    
    @Schema(description = "申请人")
    private String userName;
    
    @Schema(description = "数量")
    private Double quantity;
    
    @Schema(description = "当前库存量")
    private Double storeQuantity;
    
    @Schema(description = "累计入库量")
    private Double storeQuantityTotal;
    
    @Schema(description = "业务ID")
    private Long businessId;
    
    /**
     * Uses 1/0 Integer flags rather than a Boolean, so the value can also be null when unset.
     */
    @Schema(description = "是否撤单 1:是 0:否")
    private Integer isRevoke;
    
}
