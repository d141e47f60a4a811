package com.valdanix.jinyuan.patrol.util;

import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import lombok.experimental.UtilityClass;

@UtilityClass
public final class EnumUtils {

    /**
     * Per-enum-class lookup maps built on first use and kept for the life of the class loader.
     */
    public static Map<Class<? extends EnumDesc>, Map<String, Enum<?>>> DESC_ENUM_CACHE = Maps.newConcurrentMap();
    public static Map<Class<? extends EnumCode<?>>, Map<String, Enum<?>>> CODE_ENUM_CACHE = Maps.newConcurrentMap();

    /**
     * 描述 转化成 枚举
     *
     * @param clazz 枚举类
     * @param desc  枚举描述
     * @param <T>   枚举类型
     * @return 枚举
     */
    public static <T extends Enum<T> & EnumDesc> T descToEnum(Class<T> clazz, String desc) {
        // Maps.uniqueIndex throws IllegalArgumentException if two constants share a description,
        // or NullPointerException if one is null; the cache entry is then not stored.
        Map<String, Enum<?>> descToEnumMap = DESC_ENUM_CACHE.computeIfAbsent(clazz, key -> {
            List<EnumDesc> enumNames = new ArrayList<>(EnumSet.allOf(clazz));
            Map<String, EnumDesc> enumNameMap = Maps.uniqueIndex(enumNames, EnumDesc::desc);
            Map<String, Enum<?>> enumMap = Maps.newHashMap();
            enumNameMap.forEach((k, v) -> enumMap.put(k, (Enum<?>) v));
            return enumMap;
        });

        // Null or unknown descriptions return null.
        return (T) Optional.ofNullable(desc).map(v -> descToEnumMap.get(v)).orElse(null);
    }

    /**
     * code 转化 枚举
     * @param clazz 枚举类
     * @param code 枚举code
     * @return 枚举
     * @param <T> 枚举类型
     */
    public static <T extends Enum<T> & EnumCode<?>> T codeToEnum(Class<T> clazz, Object code) {
        Map<String, Enum<?>> codeToEnumMap = CODE_ENUM_CACHE.computeIfAbsent(clazz, key -> {
            List<EnumCode<?>> enumCodes = new ArrayList<>(EnumSet.allOf(clazz));
            // Codes are keyed by toString, so the code 1 and the string "1" find the same
            // constant; duplicate code strings make the build fail.
            Map<String, EnumCode<?>> enumCodeMap = Maps.uniqueIndex(enumCodes, enumCode -> enumCode.code().toString());
            Map<String, Enum<?>> enumMap = Maps.newHashMap();
            enumCodeMap.forEach((k, v) -> enumMap.put(k, (Enum<?>) v));
            return enumMap;
        });

        // Any code type works as long as its toString equals the constant's code string.
        return (T) Optional.ofNullable(code).map(Object::toString).map(v -> codeToEnumMap.get(v)).orElse(null);

    }

    /**
     * code 转化成 描述
     *
     * @param clazz 枚举 类
     * @param code  枚举 code
     * @param <T>   枚举类型
     * @return code 的名称
     */
    public static <T extends Enum<T> & EnumDesc & EnumCode<?>> String codeToDesc(Class<T> clazz,Object code) {
        EnumDesc enumDesc = codeToEnum(clazz,code);
        return Optional.ofNullable(enumDesc).map(EnumDesc::desc).orElse(null);
    }

    /**
     * 描述 转化成  code
     *
     * @param clazz 枚举 类
     * @param desc  枚举 desc
     * @param <T>   枚举类型
     * @return 枚举 code
     */
    public static <T extends Enum<T> & EnumDesc & EnumCode<?>, R> R descToCode(Class<T> clazz, String desc) {
        EnumCode<?> enumDesc = descToEnum(clazz, desc);
        // The cast to R is unchecked; a wrong target type only fails with ClassCastException at
        // the caller.
        return Optional.ofNullable(enumDesc).map(enumCode -> (R) enumCode.code()).orElse(null);
    }

}
