/*
 * Stock-out detail response that wraps one MedicamentOutStoreInfo as its basic information and is
 * Serializable.
 */
package com.valdanix.jinyuan.medicament.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;

import lombok.Data;

@Data
@Schema(description = "药剂出库详情返回")
public class MedicamentOutStoreDetailRes implements Serializable {

    @Schema(description = "基本信息")
    private MedicamentOutStoreInfo info;

}
