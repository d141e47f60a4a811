/*
 * Turns a form's JSON content into one CustomFormFieldDetails row per field and saves them in one
 * batch. The field array is the parsed JSON itself or, when that is an object, its list entry,
 * falling back to fields. Empty text, a value that is neither an array nor an object, or an empty
 * array return false without writing.
 */
package com.valdanix.jinyuan.schedule.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.jinyuan.schedule.domain.CustomFormFieldDetails;
import com.valdanix.jinyuan.schedule.mapper.CustomFormFieldDetailsMapper;
import com.valdanix.jinyuan.schedule.service.CustomFormFieldDetailsService;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

/**
 * 表单字段详情：表单内容是字段数组，或含字段数组 list / fields 的对象
 */
@Service
public class CustomFormFieldDetailsServiceImpl extends ServiceImpl<CustomFormFieldDetailsMapper, CustomFormFieldDetails>
        implements CustomFormFieldDetailsService {

    @Override
    public boolean saveBatch(String customFormId, String formJson) {
        if (!StringUtils.hasText(formJson)) {
            return false;
        }
        Object parsed = JSON.parse(formJson);
        JSONArray fields = null;
        if (parsed instanceof JSONArray) {
            fields = (JSONArray) parsed;
        } else if (parsed instanceof JSONObject) {
            JSONObject form = (JSONObject) parsed;
            // A present list key wins even when fields also exists; if list maps to null, the
            // method returns false below.
            fields = form.containsKey("list") ? form.getJSONArray("list") : form.getJSONArray("fields");
        }
        if (fields == null || fields.isEmpty()) {
            return false;
        }
        LocalDateTime now = LocalDateTime.now();
        List<CustomFormFieldDetails> details = new ArrayList<>();
        for (int i = 0; i < fields.size(); i++) {
            JSONObject field = fields.getJSONObject(i);
            // Flags are read from a nested options object when there is one, otherwise from the
            // field itself.
            JSONObject options = field.containsKey("options") ? field.getJSONObject("options") : field;
            // Example: {"list":[{"type":"input","label":"A","options":{"required":true}}]} gives
            // one row with fieldName A, serialNumber 1, required 1, isUnique 0 and isTableColumn
            // 0.
            details.add(CustomFormFieldDetails.builder()
                    .customFormId(customFormId)
                    .type(field.getString("type"))
                    .fieldName(field.containsKey("name") ? field.getString("name") : field.getString("label"))
                    .fieldJson(field.toJSONString())
                    .serialNumber(i + 1)
                    .required(Boolean.TRUE.equals(options.getBoolean("required")) ? 1 : 0)
                    .isUnique(Boolean.TRUE.equals(options.getBoolean("unique")) ? 1 : 0)
                    .isTableColumn(Boolean.TRUE.equals(options.getBoolean("tableColumn")) ? 1 : 0)
                    .createTime(now)
                    .updateTime(now)
                    .deleted(false)
                    .build());
        }
        // Calls IService's collection saveBatch, not this method, since the argument is a List.
        return saveBatch(details);
    }
}
