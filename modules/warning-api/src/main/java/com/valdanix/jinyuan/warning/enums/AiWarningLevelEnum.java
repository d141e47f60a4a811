/*
 * Lists the five AI warning levels and converts between a level list and one packed integer.
 * toLevelsValue sets bit (value - 1) for each level, and toLevelList reads those bits back in
 * declaration order. The two methods invert each other, so 5 unpacks to ONE and THREE.
 */
package com.valdanix.jinyuan.warning.enums;

import com.valdanix.jinyuan.warning.dto.response.AiWarningLevelDTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/**
 * AI warning levels. A set of levels is stored as one integer: level n is bit (n - 1).
 */
public enum AiWarningLevelEnum {
    ONE(1, "等级1"),
    TWO(2, "等级2"),
    THREE(3, "等级3"),
    FOUR(4, "等级4"),
    FIVE(5, "等级5");

    private final int value;
    private final String name;

    AiWarningLevelEnum(int value, String name) {
        this.value = value;
        this.name = name;
    }

    public int getValue() {
        return value;
    }

    public String getName() {
        return name;
    }

    /**
     * Pairs each constant with its number for option lists.
     */
    public static List<AiWarningLevelDTO> getAll() {
        return Arrays.stream(values()).map(e -> new AiWarningLevelDTO(e, e.getValue())).collect(Collectors.toList());
    }

    /**
     * Null, zero or a negative value gives an empty mutable list; bits above 16 match no level, so
     * 32 also gives an empty list.
     */
    public static List<AiWarningLevelEnum> toLevelList(Integer levelsValue) {
        if (levelsValue == null || levelsValue <= 0) {
            return new ArrayList<>();
        }
        return Arrays.stream(values()).filter(e -> (levelsValue & e.bit()) == e.bit()).collect(Collectors.toList());
    }

    /**
     * Null gives 0, and a repeated level changes nothing because OR is idempotent; all five levels
     * give 31.
     */
    public static Integer toLevelsValue(List<AiWarningLevelEnum> levelList) {
        int levelsValue = 0;
        if (levelList != null) {
            for (AiWarningLevelEnum level : levelList) {
                levelsValue |= level.bit();
            }
        }
        return levelsValue;
    }

    /**
     * Level n maps to 1 << (n - 1), so FOUR maps to 8.
     */
    private int bit() {
        return 1 << (value - 1);
    }
}
