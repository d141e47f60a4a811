// Stand-in for the AR device and work-card platform (ycxz-api, goolton system API), reached over https
// (the stub server's https connector, port 8119). It keeps in memory the equipment it is sent (added, edited,
// deleted, bound to a location) and the work-card tasks; its locations (Bluetooth beacons) are those of the
// stub data file (section arLocations), each listed with the equipment bound to it. Answers carry success,
// code and message, and the data under both "result" and "data". Used by the patrol service (job objects,
// beacon list and binding, AR tasks: ArTaskService) and the equipment service (ArEquipmentService).
package com.valdanix.stubs.server.ar;

import com.valdanix.stubs.sdk.StubData;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/ycxz-api/system-api/goolton")
public class ArPlatformStubController {

    private final StubData data;
    private final Map<String, Map<String, Object>> equipment = new ConcurrentHashMap<>();
    private final Map<String, Map<String, Object>> tasks = new ConcurrentHashMap<>();

    public ArPlatformStubController(@Value("${stubs.data-file:classpath:stubs-data.json}") String dataFile) {
        this.data = new StubData(dataFile);
    }

    @PostMapping("/equipment/add")
    public Map<String, Object> add(@RequestBody Map<String, Object> body) {
        String code = StubData.str(body.get("code"));
        if (code == null || body.get("name") == null) {
            return reply(false, "code and name are required", null);
        }
        return equipment.putIfAbsent(code, body) == null ? reply(true, "success", code)
                : reply(false, "equipment " + code + " already exists", null);
    }

    @PutMapping("/equipment/edit")
    public Map<String, Object> edit(@RequestBody Map<String, Object> body) {
        Map<String, Object> known = equipment.get(String.valueOf(body.get("code")));
        if (known == null) {
            return reply(false, "equipment " + body.get("code") + " not found", null);
        }
        known.putAll(body);
        return reply(true, "success", known.get("code"));
    }

    /** patrol names the equipment by "id", equipment by "code". */
    @DeleteMapping("/equipment/delete")
    public Map<String, Object> delete(@RequestParam(required = false) String id, @RequestParam(required = false) String code) {
        String key = id != null ? id : code;
        return key != null && equipment.remove(key) != null ? reply(true, "success", key)
                : reply(false, "equipment " + key + " not found", null);
    }

    @PostMapping("/equipment/deviceLocationBinding")
    public Map<String, Object> bind(@RequestParam String equipmentCode, @RequestParam String locationId) {
        Map<String, Object> known = equipment.get(equipmentCode);
        if (known == null || data.find("arLocations", "id", locationId) == null) {
            return reply(false, "equipment " + equipmentCode + " or location " + locationId + " not found", null);
        }
        known.put("locationId", locationId);
        return reply(true, "success", equipmentCode);
    }

    /** Pages the locations (pageNo below 1 is the first page), each with the codes of its bound equipment. */
    @GetMapping("/location/listPage")
    public Map<String, Object> listPage(@RequestParam(defaultValue = "1") int pageNo, @RequestParam(defaultValue = "10") int pageSize) {
        List<Map<String, Object>> locations = data.list("arLocations");
        int current = Math.max(pageNo, 1);
        List<Map<String, Object>> records = new ArrayList<>();
        for (int i = (current - 1) * pageSize; i < Math.min(current * pageSize, locations.size()); i++) {
            Map<String, Object> location = new LinkedHashMap<>(locations.get(i));
            location.put("equipmentCodes", equipment.values().stream()
                    .filter(e -> location.get("id").equals(e.get("locationId"))).map(e -> e.get("code")).toList());
            records.add(location);
        }
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("records", records);
        page.put("total", locations.size());
        page.put("current", current);
        page.put("size", pageSize);
        return reply(true, "success", page);
    }

    /** A work-card task: each inspection point must be a known location, each equipment one sent before. */
    @PostMapping("/workCard/addCardTask")
    @SuppressWarnings("unchecked")
    public Map<String, Object> addCardTask(@RequestBody Map<String, Object> body) {
        List<Map<String, Object>> points = (List<Map<String, Object>>) body.get("inspectionList");
        if (body.get("taskCode") == null || points == null || points.isEmpty()) {
            return reply(false, "taskCode and inspectionList are required", null);
        }
        for (Map<String, Object> point : points) {
            if (data.find("arLocations", "id", point.get("locationId")) == null) {
                return reply(false, "location " + point.get("locationId") + " not found", null);
            }
            for (Map<String, Object> e : (List<Map<String, Object>>) point.getOrDefault("equimentList", List.of())) {
                if (!equipment.containsKey(String.valueOf(e.get("equipmentCode")))) {
                    return reply(false, "equipment " + e.get("equipmentCode") + " not found", null);
                }
            }
        }
        tasks.put(String.valueOf(body.get("taskCode")), body);
        return reply(true, "success", body.get("taskCode"));
    }

    private static Map<String, Object> reply(boolean success, String message, Object data) {
        Map<String, Object> res = new LinkedHashMap<>();
        res.put("success", success);
        res.put("code", success ? 200 : 500);
        res.put("message", message);
        res.put("result", data);
        res.put("data", data);
        return res;
    }
}
