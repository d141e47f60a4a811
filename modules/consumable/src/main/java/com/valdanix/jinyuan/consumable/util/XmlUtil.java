package com.valdanix.jinyuan.consumable.util;

import cn.hutool.json.XML;

import com.alibaba.fastjson.JSONObject;

/**
 * Reads a process model's BPMN XML as JSON.
 */
public final class XmlUtil {

    private XmlUtil() {
    }

    public static JSONObject xmlToJson(String xml) {
        return JSONObject.parseObject(XML.toJSONObject(xml).toString());
    }
}
