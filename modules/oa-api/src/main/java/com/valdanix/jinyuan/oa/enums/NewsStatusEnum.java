/*
 * Codes the news publishing state: 0 for an unpublished draft, 1 for published and 2 for withdrawn
 * from publication, each with a label.
 */
package com.valdanix.jinyuan.oa.enums;

/**
 * 发布状态
 */
public enum NewsStatusEnum {
    DRAFT(0, "未发布"),
    PUBLISHED(1, "已发布"),
    UNPUBLISHED(2, "取消发布");

    private final Integer type;
    private final String name;

    NewsStatusEnum(Integer type, String name) {
        this.type = type;
        this.name = name;
    }

    public Integer getType() {
        return type;
    }

    public String getName() {
        return name;
    }
}
