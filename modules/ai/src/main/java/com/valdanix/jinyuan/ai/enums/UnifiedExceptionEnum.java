/*
 * Lists business error codes with their messages. 2008 is a general data error; 3001–3003 concern
 * scenes, 3011–3013 labels and 3021–3024 dataset items. UnifiedException wraps each of them.
 */
package com.valdanix.jinyuan.ai.enums;

/**
 * 业务异常的编码与提示
 */
public enum UnifiedExceptionEnum {
    DATA_ERROR(2008, "数据异常！"),
    AI_SCENE_NOT_EXIST(3001, "业务场景不存在！"),
    AI_SCENE_NAME_EXISTED(3002, "业务场景名称已存在！"),
    AI_SCENE_CODE_EXISTED(3003, "业务场景编码已存在！"),
    AI_LABEL_NOT_EXIST(3011, "标签不存在！"),
    AI_LABEL_NAME_EXISTED(3012, "标签名称已存在！"),
    AI_LABEL_CODE_EXISTED(3013, "标签编码已存在！"),
    AI_DATASET_NOT_EXIST(3021, "数据不存在！"),
    AI_DATASET_ALREADY_SIGN(3022, "数据已标记！"),
    AI_DATASET_LABEL_NOT_EXIST(3023, "数据未识别出标签！"),
    /**
     * Marking fails with this code when the image could not be downloaded.
     */
    AI_DATASET_SIGN_ERROR(3024, "标记失败，图片下载失败！");

    /**
     * UnifiedException copies this into its own code field.
     */
    private final Integer code;
    private final String message;

    UnifiedExceptionEnum(Integer code, String message) {
        this.code = code;
        this.message = message;
    }

    public Integer getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
