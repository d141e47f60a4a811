// Stand-in for the SDS device-factor data server: stores the factor values that are sent to it
// (acs receive, add, upsert) and answers real-time and history queries from them. Answers carry
// both rc (0 ok) and success, the two forms the services' SDS result classes read.
// Used by the equipment, data and blockchain services (setting VORTEX_SDS_HOST).
package com.valdanix.stubs.server.sds;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/sds")
public class SdsStubController {

    /** deviceId -> acquisition time (ms) -> factor code -> value. */
    private final Map<String, NavigableMap<Long, Map<String, String>>> data = new ConcurrentHashMap<>();

    @PostMapping("/data/acs/receive")
    public Map<String, Object> acsReceive(@RequestBody JSONArray body) {
        for (int i = 0; i < body.size(); i++) {
            JSONObject o = body.getJSONObject(i);
            put(o.getString("deviceId"), o.getLong("time"), o.getString("code"), o.getString("value"));
        }
        return ok(body.size());
    }

    @PostMapping("/deviceFactorData/addDeviceFactorsData")
    public Map<String, Object> add(@RequestBody JSONObject body) {
        int n = 0;
        JSONArray devices = body.getJSONArray("params");
        for (int i = 0; devices != null && i < devices.size(); i++) {
            n += putFactors(devices.getJSONObject(i).getJSONArray("deviceFactorDataList"));
        }
        return ok(n);
    }

    @PostMapping("/deviceFactorData/upsertDeviceFactorsData")
    public Map<String, Object> upsert(@RequestBody JSONObject body) {
        return ok(putFactors(body.getJSONArray("deviceFactorDataList")));
    }

    /** The latest value of each factor of a device. */
    @GetMapping("/deviceFactorData/getRealTimeData")
    public Map<String, Object> realTime(@RequestParam String deviceId) {
        Map<String, JSONObject> latest = new LinkedHashMap<>();
        data.getOrDefault(deviceId, new TreeMap<>()).forEach((time, values) ->
                values.forEach((code, value) -> latest.put(code, factor(code, time, value))));
        return ok(new ArrayList<>(latest.values()));
    }

    /** One page of the device's values in a time range, grouped by acquisition time. */
    @GetMapping("/deviceFactorData/findHistoryDataRawByGroup")
    public Map<String, Object> history(@RequestParam String deviceId, @RequestParam long startDatetime,
                                       @RequestParam long endDatetime,
                                       @RequestParam(required = false) List<String> factorCodes,
                                       @RequestParam(defaultValue = "1") int pageIndex,
                                       @RequestParam(defaultValue = "1000") int pageSize,
                                       @RequestParam(defaultValue = "asc") String sort) {
        NavigableMap<Long, Map<String, String>> range = data.getOrDefault(deviceId, new TreeMap<>())
                .subMap(startDatetime, true, endDatetime, true);
        if ("desc".equalsIgnoreCase(sort)) {
            range = range.descendingMap();
        }
        List<List<JSONObject>> groups = new ArrayList<>();
        range.forEach((time, values) -> {
            List<JSONObject> group = new ArrayList<>();
            values.forEach((code, value) -> {
                if (factorCodes == null || factorCodes.isEmpty() || factorCodes.contains(code)) {
                    group.add(factor(code, time, value));
                }
            });
            if (!group.isEmpty()) {
                groups.add(group);
            }
        });
        int from = Math.min(Math.max(pageIndex - 1, 0) * pageSize, groups.size());
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("items", groups.subList(from, Math.min(from + pageSize, groups.size())));
        page.put("rowCount", (long) groups.size());
        return ok(page);
    }

    private int putFactors(JSONArray factors) {
        for (int i = 0; factors != null && i < factors.size(); i++) {
            JSONObject f = factors.getJSONObject(i);
            put(f.getString("deviceId"), f.getLong("acquisitionDatetime"), f.getString("deviceFactorCode"),
                    f.getString("deviceFactorValue"));
        }
        return factors == null ? 0 : factors.size();
    }

    private void put(String deviceId, Long time, String code, String value) {
        if (deviceId == null || time == null || code == null) {
            return;
        }
        data.computeIfAbsent(deviceId, k -> new ConcurrentSkipListMap<>())
                .computeIfAbsent(time, k -> new ConcurrentHashMap<>()).put(code, value == null ? "" : value);
    }

    private static JSONObject factor(String code, Long time, String value) {
        JSONObject o = new JSONObject(true);
        o.put("code", code);
        o.put("time", time);
        o.put("value", value);
        return o;
    }

    private static Map<String, Object> ok(Object ret) {
        Map<String, Object> res = new LinkedHashMap<>();
        res.put("rc", 0);
        res.put("success", true);
        res.put("ret", ret);
        res.put("err", null);
        return res;
    }
}
