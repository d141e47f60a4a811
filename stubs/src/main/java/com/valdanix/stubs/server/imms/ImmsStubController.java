// Stand-in for the IMMS model server (intelligent model management) that the imbs service calls
// through IImTaskFeignClient: model tasks with a custom formula, the history of each task's formula
// versions, the binding of task parameters (x1, x2, ...) to factors, the binding of a business
// (dosage or water-quality forecast) to a task, and the calculation of a task's formula on the
// values it is given (x1, x2, x3 and the named params), evaluated with the expression tool.
// Everything is kept in memory, from what the calls store. Mounted under /imms on the stub server.
package com.valdanix.stubs.server.imms;

import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.tool.expression.IExpressionEngine;
import com.valdanix.tool.expression.ProtocolSelectExpressionEngine;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/imms")
public class ImmsStubController {

    private final IExpressionEngine engine = new ProtocolSelectExpressionEngine();
    private final Map<Integer, Map<String, Object>> tasks = new ConcurrentHashMap<>();
    private final List<Map<String, Object>> histories = new ArrayList<>();
    private final Map<Integer, List<Map<String, Object>>> factorBinds = new ConcurrentHashMap<>();
    private final Map<String, Map<String, Object>> businessTasks = new ConcurrentHashMap<>();
    private final AtomicInteger taskIds = new AtomicInteger();

    /** Creates a task: name and customFormula (e.g. "x1*x2/1000+pacAcc"). */
    @PostMapping("/task/save")
    public RestResultDTO<Map<String, Object>> saveTask(@RequestBody Map<String, Object> req) {
        if (req.get("name") == null || req.get("customFormula") == null) {
            return RestResultDTO.newFail("任务名称和自定义公式不能为空！");
        }
        Map<String, Object> task = new LinkedHashMap<>();
        task.put("id", taskIds.incrementAndGet());
        task.put("name", req.get("name"));
        task.put("configVersion", 0);
        task.put("createTime", LocalDateTime.now().toString());
        tasks.put((Integer) task.get("id"), task);
        return updateFormula(Map.of("id", task.get("id"), "customFormula", req.get("customFormula")));
    }

    /** Sets a new formula on a task; the version before it is kept as a history entry. */
    @PostMapping("/task/update_custom_formula")
    public synchronized RestResultDTO<Map<String, Object>> updateFormula(@RequestBody Map<String, Object> req) {
        Map<String, Object> task = req.get("id") == null ? null : tasks.get(((Number) req.get("id")).intValue());
        if (task == null || req.get("customFormula") == null) {
            return RestResultDTO.newFail("任务不存在或公式为空！");
        }
        task.put("customFormula", req.get("customFormula"));
        task.put("configVersion", (Integer) task.get("configVersion") + 1);
        Map<String, Object> history = new LinkedHashMap<>();
        history.put("id", (long) histories.size() + 1);
        history.put("taskId", ((Integer) task.get("id")).longValue());
        history.put("taskVersion", task.get("configVersion"));
        history.put("configContentStr", req.get("customFormula"));
        history.put("createTime", LocalDateTime.now().toString());
        histories.add(history);
        return RestResultDTO.newSuccess(task);
    }

    @GetMapping("/task/list_all")
    public RestResultDTO<List<Map<String, Object>>> listAll() {
        return RestResultDTO.newSuccess(new ArrayList<>(tasks.values()));
    }

    @GetMapping("/task_history/list")
    public synchronized RestResultDTO<List<Map<String, Object>>> listHistory(@RequestParam("taskId") Long taskId) {
        List<Map<String, Object>> list = new ArrayList<>();
        histories.stream().filter(h -> taskId.equals(h.get("taskId"))).forEach(list::add);
        return RestResultDTO.newSuccess(list);
    }

    /** Binds task parameters to factors: {taskId, paramFactorConfigs: [{parameter, factorId}]}. */
    @SuppressWarnings("unchecked")
    @PostMapping("/task/bind_param_factor")
    public RestResultDTO<List<Map<String, Object>>> bindParamFactor(@RequestBody Map<String, Object> req) {
        Object taskId = req.get("taskId");
        if (taskId == null || !tasks.containsKey(((Number) taskId).intValue())) {
            return RestResultDTO.newFail("任务不存在！");
        }
        List<Map<String, Object>> binds = (List<Map<String, Object>>) req.getOrDefault("paramFactorConfigs", new ArrayList<>());
        factorBinds.put(((Number) taskId).intValue(), binds);
        return RestResultDTO.newSuccess(binds);
    }

    @GetMapping("/task/param_factor")
    public RestResultDTO<List<Map<String, Object>>> paramFactor(@RequestParam("taskId") Integer taskId) {
        return RestResultDTO.newSuccess(factorBinds.getOrDefault(taskId, new ArrayList<>()));
    }

    /** Binds a business to a task: {businessId, businessType, taskId}. */
    @PostMapping("/business_task_config/save")
    public RestResultDTO<Map<String, Object>> saveBusinessTask(@RequestBody Map<String, Object> req) {
        if (req.get("businessId") == null || req.get("businessType") == null || req.get("taskId") == null) {
            return RestResultDTO.newFail("业务id、业务类型、加药任务id不能为空！");
        }
        Map<String, Object> config = new LinkedHashMap<>(req);
        businessTasks.put(req.get("businessType") + ":" + req.get("businessId"), config);
        return RestResultDTO.newSuccess(config);
    }

    @GetMapping("/business_task_config/detailByBusiness")
    public RestResultDTO<Map<String, Object>> detailByBusiness(@RequestParam("businessType") Integer businessType,
                                                               @RequestParam("businessId") Long businessId) {
        Map<String, Object> config = businessTasks.get(businessType + ":" + businessId);
        if (config == null) {
            return RestResultDTO.newSuccess(null);
        }
        Map<String, Object> detail = new LinkedHashMap<>(config);
        detail.put("task", tasks.get(((Number) config.get("taskId")).intValue()));
        return RestResultDTO.newSuccess(detail);
    }

    /** {taskId, data: {x1, x2, x3, params}}: the task's formula evaluated on those values. */
    @SuppressWarnings("unchecked")
    @PostMapping("/calculator/calculate")
    public RestResultDTO<Double> calculate(@RequestBody Map<String, Object> req) {
        Object taskId = req.get("taskId");
        Map<String, Object> task = taskId == null ? null : tasks.get(((Number) taskId).intValue());
        if (task == null) {
            return RestResultDTO.newFail("任务不存在！");
        }
        return evaluate((String) task.get("customFormula"), (Map<String, Object>) req.get("data"));
    }

    @SuppressWarnings("unchecked")
    @PostMapping("/calculator/calculate_by_business")
    public RestResultDTO<Double> calculateByBusiness(@RequestBody Map<String, Object> req) {
        Map<String, Object> config = businessTasks.get(req.get("businessType") + ":" + req.get("businessId"));
        if (config == null) {
            return RestResultDTO.newFail("业务未绑定任务！");
        }
        Map<String, Object> task = tasks.get(((Number) config.get("taskId")).intValue());
        return evaluate((String) task.get("customFormula"), (Map<String, Object>) req.get("data"));
    }

    @SuppressWarnings("unchecked")
    private RestResultDTO<Double> evaluate(String formula, Map<String, Object> data) {
        Map<String, Object> context = new HashMap<>();
        if (data != null) {
            Object params = data.get("params");
            if (params instanceof Map) {
                context.putAll((Map<String, Object>) params);
            }
            for (String x : List.of("x1", "x2", "x3")) {
                if (data.get(x) != null) {
                    context.put(x, ((Number) data.get(x)).doubleValue());
                }
            }
        }
        try {
            Object value = engine.eval(formula, context);
            return RestResultDTO.newSuccess(value == null ? null : ((Number) value).doubleValue());
        } catch (RuntimeException e) {
            return RestResultDTO.newFail("公式计算失败：" + e.getMessage());
        }
    }
}
