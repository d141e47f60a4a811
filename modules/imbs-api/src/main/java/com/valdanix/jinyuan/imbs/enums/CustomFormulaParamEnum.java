/*
 * Names the parameters a custom dosing formula can use, each pairing a short code with a
 * description that mostly includes its unit.
 */
package com.valdanix.jinyuan.imbs.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public enum CustomFormulaParamEnum implements EnumCode<String>, EnumDesc {

	IN_SS("inSs", "进水ss mg/L"),
	IN_FLOW("inFlow", "进水瞬时流量 m³/h"),
	PAC_ACC("pacAcc", "pac加药浓度 x%, x为pacAcc"),
	PAC_DOSING_FLOW("pacDosing", "pac实时加药流量 L/h"),
	PAC_DOSING_TOTAL("pacTotal", "pac瞬时加药量 kg/h"),

	/**
	 * The two feedback bounds have no unit in their descriptions.
	 */
	FEEDBACK_RANGE_LOWER("frl", "反馈调节范围下限"),
	FEEDBACK_RANGE_UPPER("frh", "反馈调节范围上限"),
	;

	private final String code;
	private final String desc;

}
