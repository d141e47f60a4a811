/*
 * Resolves enum constants from a description string or a code for any enum that implements
 * EnumDesc or EnumCode, and chains these lookups into code-to-description and description-to-code.
 * Each enum class gets one lookup map, built on first use and kept in a concurrent cache keyed by
 * class. Later calls are plain map reads. Null input and unknown keys return null.
 */
package com.valdanix.jinyuan.equipment.enums;

import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import lombok.experimental.UtilityClass;

/**
 * @Title: EnumUtils
 * @Description: EnumUtils
 */
@UtilityClass
public class EnumUtils {

    /**
     * Shared per-class lookup tables, filled lazily by the methods below; entries are never
     * removed, and because enum constants are fixed, a built map stays correct.
     */
    public static Map<Class<? extends EnumDesc>, Map<String, Enum<?>>> DESC_ENUM_CACHE = Maps.newConcurrentMap();
    public static Map<Class<? extends EnumCode<?>>, Map<String, Enum<?>>> CODE_ENUM_CACHE = Maps.newConcurrentMap();

    /**
     * 根据描述转换为枚举
     *
     * @param clazz Class<T>
     * @param desc  String
     * @return T
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public <T extends Enum<T> & EnumDesc> T descToEnum(Class<T> clazz, String desc) {
        // computeIfAbsent on a concurrent map builds the table at most once per class; if building
        // throws, nothing is stored and the next call tries again.
        Map<String, Enum<?>> descToEnumMap = DESC_ENUM_CACHE.computeIfAbsent(clazz, key -> {
            List<EnumDesc> enumNames = new ArrayList<>(EnumSet.allOf(clazz));
            // Guava uniqueIndex rejects two constants with the same description by throwing
            // IllegalArgumentException, and it throws NullPointerException if any description is
            // null.
            Map<String, EnumDesc> enumNameMap = Maps.uniqueIndex(enumNames, EnumDesc::getDesc);
            Map<String, Enum<?>> enumMap = Maps.newHashMap();
            enumNameMap.forEach((k, v) -> enumMap.put(k, (Enum) v));
            return enumMap;
        });
        // A null desc returns null before the map is read; an unknown desc also returns null.
        return (T) Optional.ofNullable(desc).map(v -> (Enum<?>) descToEnumMap.get(v)).orElse(null);
    }

    /**
     * 根据编码转换为枚举
     *
     * @param clazz Class<T>
     * @param code  Object
     * @return T
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public <T extends Enum<T> & EnumCode<?>> T codeToEnum(Class<T> clazz, Object code) {
        Map<String, Enum<?>> codeToEnumMap = CODE_ENUM_CACHE.computeIfAbsent(clazz, key -> {
            List<EnumCode<?>> enumCodes = new ArrayList<>(EnumSet.allOf(clazz));
            // Codes are keyed by toString(), so Integer 1 and String "1" resolve to the same
            // constant, and two codes with equal string forms make uniqueIndex throw.
            Map<String, EnumCode<?>> enumCodeMap = Maps.uniqueIndex(enumCodes, e -> e.getCode().toString());
            Map<String, Enum<?>> enumMap = Maps.newHashMap();
            enumCodeMap.forEach((k, v) -> enumMap.put(k, (Enum) v));
            return enumMap;
        });
        // The incoming code is also converted with toString(), so codeToEnum(clazz, "1") and
        // codeToEnum(clazz, 1) both find the constant whose code prints as "1".
        return (T) Optional.ofNullable(code).map(Object::toString).map(v -> (Enum<?>) codeToEnumMap.get(v)).orElse(null);
    }

    /**
     * 根据编码转换为描述
     *
     * @param clazz Class<T>
     * @param code  Object
     * @return String
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public <T extends Enum<T> & EnumDesc & EnumCode<?>> String codeToDesc(Class<T> clazz, Object code) {
        // Goes through codeToEnum, so it shares that method's cache and string matching, and a
        // null or unknown code gives null.
        EnumDesc enumDesc = codeToEnum(clazz, code);
        return Optional.ofNullable(enumDesc).map(EnumDesc::getDesc).orElse(null);
    }

    /**
     * 根据描述转换为编码
     *
     * @param clazz Class<T>
     * @param desc  String
     * @return R
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public <T extends Enum<T> & EnumDesc & EnumCode<?>, R> R descToCode(Class<T> clazz, String desc) {
        // The cast to R is unchecked, so the caller's expected type must match what getCode
        // returns for that enum.
        EnumCode<?> enumDesc = descToEnum(clazz, desc);
        return (R) Optional.ofNullable(enumDesc).map(EnumCode::getCode).orElse(null);
    }

}
