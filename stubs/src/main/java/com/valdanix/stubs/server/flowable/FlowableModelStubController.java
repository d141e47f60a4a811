// Stand-in for the process server's model API (cloud/flowable/model/page and /get): the models are the
// "models" keys of the stub data file, each drawn as BPMN from the user tasks that the process stand-in
// (FlowableStub) runs for that key ("processes", else "default"). Used by the consumable and medicament
// services' process diagrams.
package com.valdanix.stubs.server.flowable;

import static com.valdanix.stubs.sdk.StubData.str;

import com.valdanix.stubs.sdk.StubData;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.util.HtmlUtils;

@RestController
@RequestMapping("/flowable/cloud/flowable/model")
public class FlowableModelStubController {

    private final StubData data;

    public FlowableModelStubController(@Value("${stubs.data-file:classpath:stubs-data.json}") String dataFile) {
        this.data = new StubData(dataFile);
    }

    /** One page of the models, each with the id, key and name that its process key gives. */
    @PostMapping("/page")
    public Map<String, Object> page(@RequestParam(defaultValue = "0") int page, @RequestParam(defaultValue = "10") int size) {
        List<String> keys = StubData.strings(data.map("models").get("keys"));
        List<Map<String, Object>> rows = keys.stream().skip((long) page * size).limit(size)
                .map(k -> Map.<String, Object>of("id", k, "key", k, "name", k)).collect(Collectors.toList());
        return result(Map.of("total", keys.size(), "rows", rows));
    }

    /** The model with its BPMN XML; an unknown id gives no data. */
    @GetMapping("/get")
    public Map<String, Object> get(@RequestParam String id) {
        if (!StubData.strings(data.map("models").get("keys")).contains(id)) {
            return result(null);
        }
        StringBuilder xml = new StringBuilder("<definitions xmlns=\"http://www.omg.org/spec/BPMN/20100524/MODEL\">")
                .append("<process id=\"").append(HtmlUtils.htmlEscape(id)).append("\"><startEvent id=\"start\"/>");
        for (Map<String, Object> task : tasks(id)) {
            xml.append("<userTask id=\"").append(HtmlUtils.htmlEscape(str(task.get("key")))).append("\" name=\"")
                    .append(HtmlUtils.htmlEscape(str(task.get("name")))).append("\"/>");
        }
        xml.append("<endEvent id=\"end\"/></process></definitions>");
        return result(Map.of("id", id, "key", id, "xml", xml.toString()));
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> tasks(String key) {
        Map<String, Object> processes = data.map("processes");
        Map<String, Object> process = (Map<String, Object>) processes.getOrDefault(key, processes.getOrDefault("default", Map.of()));
        return (List<Map<String, Object>>) process.getOrDefault("tasks", List.of());
    }

    private static Map<String, Object> result(Object payload) {
        Map<String, Object> res = new LinkedHashMap<>();
        res.put("result", 0);
        res.put("data", payload);
        return res;
    }
}
