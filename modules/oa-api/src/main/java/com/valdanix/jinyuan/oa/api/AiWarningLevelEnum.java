/*
 * Defines five warning levels and converts between a list of levels and one int bitmask in which
 * level n takes bit n-1. toLevelsValue ORs in each distinct level's bit, while toLevelList keeps
 * every level whose bit hasLevel finds set, so a round trip keeps the levels but drops duplicates
 * and input order.
 */
package com.valdanix.jinyuan.oa.api;

import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.util.CollectionUtils;

/**
 * @Description: 预警等级
 */
public enum AiWarningLevelEnum {

    ONE(1, "等级1"),
    TWO(2, "等级2"),
    THREE(3, "等级3"),
    FOUR(4, "等级4"),
    FIVE(5, "等级5"),
    ;

    private int value;

    private String name;

    public int getValue() {
        return value;
    }

    public String getName() {
        return name;
    }

    AiWarningLevelEnum(int value, String name) {
        this.value = value;
        this.name = name;
    }

    public static List<AiWarningLevelEnum> toLevelList(Integer levelsValue) {
        // A null, zero or negative mask yields an empty mutable list, even if a negative value has
        // level bits set.
        if (levelsValue == null || levelsValue <= 0) {
            return Lists.newArrayList();
        }

        // For example, mask 5 (binary 101) yields [ONE, THREE] in declaration order.
        return Arrays.stream(AiWarningLevelEnum.values()).filter(e -> hasLevel(levelsValue, e)).collect(Collectors.toList());
    }

    public static int toLevelsValue(List<AiWarningLevelEnum> levelList) {
        int levelsValue = 0;
        if (CollectionUtils.isEmpty(levelList)) {
            return levelsValue;
        }

        // Duplicate levels collapse here; the result would match without this because OR is
        // idempotent.
        Set<AiWarningLevelEnum> levelSet = levelList.stream().collect(Collectors.toSet());
        for (AiWarningLevelEnum levelEnum : levelSet) {
            levelsValue |= levelEnum.getRealValue();
        }
        return levelsValue;
    }

    public static boolean hasLevel(Integer levelsValue, AiWarningLevelEnum levelEnum) {
        if (levelsValue == null || levelsValue <= 0) {
            return false;
        }
        int realValue = levelEnum.getRealValue();
        // Example: a mask of 6 with TWO gives 6 & 2 = 2, so true; with ONE it gives 6 & 1 = 0, so
        // false.
        return realValue == (levelsValue & realValue);
    }

    // Bit flag for this level: level n maps to bit (n - 1)
    private int getRealValue() {
        return 1 << (this.getValue() - 1);
    }
}
