/*
 * Maps the /device_factor_relate endpoints onto DeviceFactorRelateService. These list relations
 * between devices or meters and factors, bind factors, offer type drop-downs by business type, and
 * delete relations. Each handler passes its bound parameters to one service method and wraps the
 * return value with RestResponse.newSuccess. All filtering and persistence rules therefore live in
 * the service, and the controller holds no state beyond the injected service.
 */
package com.valdanix.jinyuan.equipment.controller;

import com.valdanix.jinyuan.dfs.api.RestResponse;
import com.valdanix.jinyuan.equipment.api.BaseSelDTO;
import com.valdanix.jinyuan.equipment.api.DeviceFactorRelateDTO;
import com.valdanix.jinyuan.equipment.dto.request.DeviceFactorRelateReq;
import com.valdanix.jinyuan.equipment.dto.response.DeviceFactorRelateRes;
import com.valdanix.jinyuan.equipment.enums.DeviceTypeEnum;
import com.valdanix.jinyuan.equipment.service.DeviceFactorRelateService;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.util.List;
import java.util.Set;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/device_factor_relate")
@Tag(name = "设备因子关联")
public class DeviceFactorRelateController {
	private static final Logger log = LoggerFactory.getLogger(DeviceFactorRelateController.class);

	@Resource
	private DeviceFactorRelateService deviceFactorRelateService;

	/**
	 * Both parameters are optional, so the service may receive null for businessType, for
	 * equipmentCodes, or for both.
	 */
	@Operation(summary = "内部-查询设备因子列表")
	@GetMapping("query_device_factor_list")
	public RestResponse<List<DeviceFactorRelateDTO>> queryDeviceFactorList(
			@Schema(description = "业务类型 1：设备 2：仪表") @RequestParam(value = "businessType", required = false) Integer businessType,
			@Schema(description = "设备编码") @RequestParam(value = "equipmentCodes", required = false) List<String> equipmentCodes
	) {
		return RestResponse.newSuccess(deviceFactorRelateService.queryDeviceFactorList(businessType, equipmentCodes));
	}

	@Operation(summary = "关联绑定因子")
	@PostMapping("relate_device_factor")
	public RestResponse<Boolean> relateDeviceFactor(@RequestBody @Validated DeviceFactorRelateReq req) {
		return RestResponse.newSuccess(deviceFactorRelateService.relateDeviceFactor(req));
	}

	/**
	 * deviceTypeEnum is required and is converted from the query string to a DeviceTypeEnum
	 * constant. A value matching no constant name fails binding before the service runs, while an
	 * absent isPump reaches the service as null.
	 */
	@Operation(summary = "根据业务类型查询类型下拉")
	@GetMapping("query_type_by_business")
	public RestResponse<List<BaseSelDTO>> queryTypeByBusiness(
			@Parameter(description = "业务类型 1：设备 2：仪表") @RequestParam(value = "deviceTypeEnum") DeviceTypeEnum deviceTypeEnum,
			@Parameter(description = "是否是泵类 true:是 false：否") @RequestParam(value = "isPump", required = false) Boolean isPump
	) {
		return RestResponse.newSuccess(deviceFactorRelateService.queryTypeByBusiness(deviceTypeEnum, isPump));
	}

	/**
	 * The service takes the code first and the business type second, the reverse of the parameter
	 * order here. Both parameters are required.
	 */
	@Operation(summary = "查询设备因子列表")
	@GetMapping("query_data_list")
	public RestResponse<List<DeviceFactorRelateRes>> queryDataList(@Schema(description = "业务类型 1：设备 2：仪表") @RequestParam(value = "businessType") Integer businessType,
	                                                               @Schema(description = "设备编码") @RequestParam(value = "code") String code) {
		return RestResponse.newSuccess(deviceFactorRelateService.queryDataList(code, businessType));
	}

	/**
	 * The body is a JSON array of ids bound into a Set, so a repeated id reaches the service only
	 * once.
	 */
	@Operation(summary = "删除")
	@PostMapping("delete_by_ids")
	public RestResponse<Boolean> deleteByIds(@RequestBody Set<Long> ids) {
		return RestResponse.newSuccess(deviceFactorRelateService.deleteByIds(ids));
	}

}
