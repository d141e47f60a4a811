// Stand-in for the blockchain platform: records the instrument data put on chain (receivePLC) and
// answers the chain-data and DTU-data queries of a time window from what it recorded.
// Used by the blockchain service (setting BLOCK_CHAIN_URL_PREFIX).
package com.valdanix.stubs.server.blockchain;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/block")
public class BlockChainStubController {

    private static final DateTimeFormatter DF = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final List<JSONObject> chain = new CopyOnWriteArrayList<>();

    /**
     * Puts the records of the pushed envelope {"msg":"PLC","totalCnt":n,"data":[...]} on chain: times (ms) are kept
     * as yyyy-MM-dd HH:mm:ss, codes as text.
     */
    @PostMapping("/receivePLC")
    public Map<String, Object> receivePlc(@RequestBody(required = false) String body) {
        JSONArray records = body == null ? null : JSON.parseObject(body).getJSONArray("data");
        if (records == null || records.isEmpty()) {
            return Map.of("state", "fail", "msg", "no data", "recieveCnt", 0);
        }
        for (int i = 0; i < records.size(); i++) {
            JSONObject r = records.getJSONObject(i);
            r.put("dataTime", time(r.get("dataTime")));
            r.put("uploadTime", time(r.get("uploadTime")));
            r.put("instrumentType", r.getString("instrumentType"));
            r.put("functionType", r.getString("functionType"));
            chain.add(r);
        }
        return Map.of("state", "ok", "msg", "", "recieveCnt", records.size());
    }

    @GetMapping("/getChainData")
    public Map<String, Object> chainData(@RequestParam String startTime, @RequestParam String endTime) {
        return window(startTime, endTime);
    }

    @GetMapping("/getDTUData")
    public Map<String, Object> dtuData(@RequestParam String startTime, @RequestParam String endTime) {
        return window(startTime, endTime);
    }

    /** The records whose data time lies in [startTime, endTime]. */
    private Map<String, Object> window(String startTime, String endTime) {
        List<JSONObject> data = chain.stream()
                .filter(r -> r.getString("dataTime") != null && r.getString("dataTime").compareTo(startTime) >= 0
                        && r.getString("dataTime").compareTo(endTime) <= 0)
                .collect(Collectors.toList());
        return Map.of("msg", "", "totalCnt", data.size(), "data", data);
    }

    private static String time(Object value) {
        if (value instanceof Number) {
            return DF.format(LocalDateTime.ofInstant(Instant.ofEpochMilli(((Number) value).longValue()), ZoneId.systemDefault()));
        }
        return value == null ? null : value.toString();
    }
}
