/*
 * Converts between enum constants and their codes or descriptions, building a lookup map per enum
 * class on first use and caching it in shared concurrent maps. codeToDesc and descToCode chain the
 * two lookups, and every method returns null for null or unknown input.
 */
package com.valdanix.jinyuan.imbs.enums;

import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import lombok.experimental.UtilityClass;

@UtilityClass
public final class EnumUtils {

	public static Map<Class<? extends EnumDesc>, Map<String, Enum<?>>> DESC_ENUM_CACHE = Maps.newConcurrentMap();
	public static Map<Class<? extends EnumCode<?>>, Map<String, Enum<?>>> CODE_ENUM_CACHE = Maps.newConcurrentMap();

	@SuppressWarnings("unchecked")
	public static <T extends Enum<T> & EnumDesc> T descToEnum(Class<T> clazz, String desc) {
		// Maps.uniqueIndex throws if two constants share a description, so such an enum fails on
		// its first lookup and nothing is cached for it.
		Map<String, Enum<?>> descToEnumMap = DESC_ENUM_CACHE.computeIfAbsent(clazz, key -> {
			List<EnumDesc> enumNames = new ArrayList<>(EnumSet.allOf(clazz));
			Map<String, EnumDesc> enumNameMap = Maps.uniqueIndex(enumNames, EnumDesc::getDesc);
			Map<String, Enum<?>> enumMap = Maps.newHashMap();
			enumNameMap.forEach((k, v) -> enumMap.put(k, (Enum<?>) v));
			return enumMap;
		});
		return (T) Optional.ofNullable(desc).map(descToEnumMap::get).orElse(null);
	}

	@SuppressWarnings("unchecked")
	public static <T extends Enum<T> & EnumCode<?>> T codeToEnum(Class<T> clazz, Object code) {
		Map<String, Enum<?>> codeToEnumMap = CODE_ENUM_CACHE.computeIfAbsent(clazz, key -> {
			List<EnumCode<?>> enumCodes = new ArrayList<>(EnumSet.allOf(clazz));
			// Codes are keyed by toString, so Integer 3 and String "3" both find
			// InstrumentTypeEnum.YW.
			Map<String, EnumCode<?>> enumCodeMap = Maps.uniqueIndex(enumCodes, e -> e.getCode().toString());
			Map<String, Enum<?>> enumMap = Maps.newHashMap();
			enumCodeMap.forEach((k, v) -> enumMap.put(k, (Enum<?>) v));
			return enumMap;
		});
		return (T) Optional.ofNullable(code).map(Object::toString).map(codeToEnumMap::get).orElse(null);
	}

	public static <T extends Enum<T> & EnumDesc & EnumCode<?>> String codeToDesc(Class<T> clazz, Object code) {
		EnumDesc enumDesc = codeToEnum(clazz, code);
		return Optional.ofNullable(enumDesc).map(EnumDesc::getDesc).orElse(null);
	}

	/**
	 * R is an unchecked cast of the code, so a wrong R only fails where the caller uses the value.
	 */
	public static <T extends Enum<T> & EnumDesc & EnumCode<?>, R> R descToCode(Class<T> clazz, String desc) {
		EnumCode<?> enumDesc = descToEnum(clazz, desc);
		//noinspection unchecked
		return Optional.ofNullable(enumDesc).map(e -> (R) e.getCode()).orElse(null);
	}

}
