/*
 * Reports whether a string parses as JSON, using a per-instance Jackson ObjectMapper and turning
 * any parse failure into false instead of an exception.
 */
package com.valdanix.jinyuan.equipment.util;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

public class JsonValidator {

    private final ObjectMapper objectMapper = new ObjectMapper();

    public boolean isValidJson(String jsonString) {
        try {
            // 尝试将字符串解析为 JsonNode 即可判断
            JsonNode jsonNode = objectMapper.readTree(jsonString);
            // Input with no content, such as an empty string, can yield null or a missing node
            // rather than an error, so both count as invalid.
            return jsonNode != null && !jsonNode.isMissingNode();
        } catch (Exception e) {
            // 解析异常则说明不是有效的 JSON 格式
            return false;
        }
    }
}
