/*
 * Returns code-to-label options for a numbered enum type, wrapped in RestResultDTO.
 */
package com.valdanix.jinyuan.schedule.service;

import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;

import java.util.Map;

/**
 * 下拉选项
 */
public interface IPullDownService {

    RestResultDTO<Map<Integer, String>> getCustomEnum(Integer type);
}
