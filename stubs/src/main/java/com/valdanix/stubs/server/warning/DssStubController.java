// Stand-in for the DSS data server that holds AI alarm events (device data with factor values), and
// for the AI alarm platform that lists those events by update time. Used by the warning service.
package com.valdanix.stubs.server.warning;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class DssStubController {

    private static final DateTimeFormatter DF = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** deviceId + "@" + datetime -> record; a record is deviceId, datetime, createTime, factorValues. */
    private final Map<String, Map<String, Object>> records = new ConcurrentHashMap<>();

    /** Creates the record of a device at a data time, or merges the given factor values into it. */
    @PostMapping("/qcwq/dss/updateData")
    public Map<String, Object> updateData(@RequestBody JSONObject body) {
        String deviceId = body.getString("deviceId");
        Long datetime = body.getLong("datetime");
        if (deviceId == null || datetime == null) {
            return result("1", "deviceId and datetime are required", null);
        }
        Map<String, Object> record = records.computeIfAbsent(deviceId + "@" + datetime, k -> {
            Map<String, Object> r = new ConcurrentHashMap<>();
            r.put("deviceId", deviceId);
            r.put("datetime", datetime);
            r.put("createTime", System.currentTimeMillis());
            r.put("factorValues", new ConcurrentHashMap<String, Object>());
            return r;
        });
        JSONObject values = body.getJSONObject("factorValues");
        if (values != null) {
            values.forEach((k, v) -> {
                if (v != null) {
                    factors(record).put(k, v);
                }
            });
        }
        return result("0", null, null);
    }

    /**
     * Records with a data time in [startTime, endTime] (epoch ms) whose channelNum is one of deviceCodes and
     * whose factors match every list of factorTagJsonStr, ordered by data time, one page of them.
     */
    @GetMapping("/qcwq/dss/getMultiDeviceData")
    public Map<String, Object> getMultiDeviceData(@RequestParam("startTime") Long startTime, @RequestParam("endTime") Long endTime,
                                                  @RequestParam(value = "factorCodes", required = false) String factorCodes,
                                                  @RequestParam(value = "deviceCodes", required = false) String deviceCodes,
                                                  @RequestParam(value = "factorTagJsonStr", required = false) String factorTagJsonStr,
                                                  @RequestParam(value = "order", defaultValue = "asc") String order,
                                                  @RequestParam(value = "pageNum", defaultValue = "1") long pageNum,
                                                  @RequestParam(value = "pageSize", defaultValue = "20") long pageSize) {
        JSONObject tags = factorTagJsonStr == null ? new JSONObject() : JSON.parseObject(factorTagJsonStr);
        List<String> channels = deviceCodes == null ? null : Arrays.asList(deviceCodes.split(","));
        Comparator<Map<String, Object>> byTime = Comparator.comparing(r -> (Long) r.get("datetime"));
        List<Map<String, Object>> matched = records.values().stream()
                .filter(r -> (Long) r.get("datetime") >= startTime && (Long) r.get("datetime") <= endTime)
                .filter(r -> channels == null || channels.contains(String.valueOf(factors(r).get("channelNum"))))
                .filter(r -> tags.entrySet().stream().allMatch(t -> ((List<?>) t.getValue()).stream().map(String::valueOf)
                        .anyMatch(v -> v.equals(String.valueOf(factors(r).get(t.getKey()))))))
                .sorted("desc".equalsIgnoreCase(order) ? byTime.reversed() : byTime)
                .collect(Collectors.toList());
        List<String> codes = factorCodes == null ? null : Arrays.asList(factorCodes.split(","));
        List<Map<String, Object>> data = matched.stream().skip((pageNum - 1) * pageSize).limit(pageSize).map(r -> {
            Map<String, Object> copy = new HashMap<>(r);
            copy.put("factorValues", factors(r).entrySet().stream().filter(e -> codes == null || codes.contains(e.getKey()))
                    .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue)));
            return copy;
        }).collect(Collectors.toList());
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("count", (long) matched.size());
        page.put("data", data);
        return result("0", null, page);
    }

    /**
     * AI alarm platform: events whose updateTime factor satisfies the GTE/LTE filters, as alarm items
     * (times as text, the scene code as its constant name).
     */
    @PostMapping("/cloud/ai/event/mine/find")
    public Map<String, Object> findAiEvents(@RequestBody JSONObject request) {
        List<JSONObject> filters = request.getJSONArray("filterPropertyMap") == null ? new ArrayList<>()
                : request.getJSONArray("filterPropertyMap").toJavaList(JSONObject.class);
        int pageSize = request.getIntValue("pageSize") > 0 ? request.getIntValue("pageSize") : 20;
        int pageIndex = request.getIntValue("pageIndex");
        List<Map<String, Object>> matched = records.values().stream().filter(r -> filters.stream().allMatch(f -> {
            Object v = factors(r).get(f.getString("code"));
            if (v == null) {
                return false;
            }
            long value = Long.parseLong(v.toString());
            long bound = f.getLongValue("value");
            return "GTE".equals(f.getString("operate")) ? value >= bound : !"LTE".equals(f.getString("operate")) || value <= bound;
        })).sorted(Comparator.comparing(r -> -Long.parseLong(String.valueOf(factors(r).getOrDefault("updateTime", 0)))))
                .collect(Collectors.toList());
        List<Map<String, Object>> items = matched.stream().skip((long) pageIndex * pageSize).limit(pageSize).map(r -> {
            Map<String, Object> item = new HashMap<>(factors(r));
            item.put("deviceId", r.get("deviceId"));
            item.put("datetime", text(r.get("datetime")));
            item.put("createTime", text(r.get("createTime")));
            for (String time : new String[]{"startTime", "endTime", "updateTime"}) {
                item.put(time, text(item.get(time)));
            }
            Object scene = item.get("violationCode");
            item.put("violationCode", scene == null ? null : scene.toString().toUpperCase());
            return item;
        }).collect(Collectors.toList());
        Map<String, Object> ret = new LinkedHashMap<>();
        ret.put("total", (long) matched.size());
        ret.put("items", items);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("rc", 0);
        result.put("ret", ret);
        return result;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> factors(Map<String, Object> record) {
        return (Map<String, Object>) record.get("factorValues");
    }

    private static String text(Object millis) {
        return millis == null || millis.toString().isEmpty() ? null
                : DF.format(LocalDateTime.ofInstant(Instant.ofEpochMilli(Long.parseLong(millis.toString())), ZoneId.systemDefault()));
    }

    private static Map<String, Object> result(String rc, String err, Object ret) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("rc", rc);
        result.put("err", err);
        result.put("ret", ret);
        return result;
    }
}
