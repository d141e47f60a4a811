/*
 * Describes each AI scene by four values: the text code the AI platform sends, a display name, the
 * number the record filter uses, and the scene's AI warning level. Incoming data is translated by
 * the code, with getNameByType and getAiWarningLevelByType, and a filter number is turned back
 * into a code by getTypeByConfigType. The codes are all different and so are the filter numbers 1
 * to 6, so each lookup has at most one match.
 */
package com.valdanix.jinyuan.warning.enums;

import com.valdanix.jinyuan.warning.util.EnumUtils;

/**
 * AI scene (violation) types: the code sent by the AI platform, its name, the number used by the
 * record filter and the AI warning level of the scene.
 */
public enum SceneTypeEnum implements EnumUtils.CodeEnum {
    NO_HELMET("no_helmet", "未戴安全帽", 1, AiWarningLevelEnum.THREE),
    NO_WORK_CLOTHES("no_work_clothes", "未穿工作服", 2, AiWarningLevelEnum.FOUR),
    SMOKING("smoking", "吸烟", 3, AiWarningLevelEnum.TWO),
    FIRE("fire", "烟火", 4, AiWarningLevelEnum.ONE),
    INTRUSION("intrusion", "区域入侵", 5, AiWarningLevelEnum.TWO),
    LEAVE_POST("leave_post", "离岗", 6, AiWarningLevelEnum.FIVE);

    private final String code;
    private final String name;
    private final Integer configType;
    private final AiWarningLevelEnum aiWarningLevel;

    SceneTypeEnum(String code, String name, Integer configType, AiWarningLevelEnum aiWarningLevel) {
        this.code = code;
        this.name = name;
        this.configType = configType;
        this.aiWarningLevel = aiWarningLevel;
    }

    @Override
    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public Integer getConfigType() {
        return configType;
    }

    public AiWarningLevelEnum getAiWarningLevel() {
        return aiWarningLevel;
    }

    /**
     * Shared by the two code lookups; a null or unknown code matches no constant, because
     * String.equals(null) is false, and the method returns null.
     */
    private static SceneTypeEnum byCode(String type) {
        for (SceneTypeEnum e : values()) {
            if (e.code.equals(type)) {
                return e;
            }
        }
        return null;
    }

    /**
     * For example, "fire" gives "烟火", and an unknown code gives null instead of throwing.
     */
    public static String getNameByType(String type) {
        SceneTypeEnum e = byCode(type);
        return e == null ? null : e.name;
    }

    /**
     * "smoking" gives the TWO level, because that is the level SMOKING declares.
     */
    public static AiWarningLevelEnum getAiWarningLevelByType(String type) {
        SceneTypeEnum e = byCode(type);
        return e == null ? null : e.aiWarningLevel;
    }

    /**
     * Converts a filter number into the code stored in records; for example 3 gives "smoking". A
     * null number or one outside 1 to 6 gives null.
     */
    public static String getTypeByConfigType(Integer configType) {
        for (SceneTypeEnum e : values()) {
            if (e.configType.equals(configType)) {
                return e.code;
            }
        }
        return null;
    }
}
