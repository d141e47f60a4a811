// Stand-in for the platform process server (IFlowableService). Process instances, their tasks and
// variables are kept in memory while the service runs. The user tasks of a process come from the
// stub data file ("processes": the process definition key, or "default"): each task has a key, a
// name, an optional assignee ("${variable}" or a user id) and optional candidate role codes; a
// completed task goes to the next one, or to the task / "end" that a matching route names.
package com.valdanix.stubs.sdk;

import static com.valdanix.stubs.sdk.StubData.str;
import static com.valdanix.stubs.sdk.StubData.strings;

import com.valdanix.cloud.sdk.api.dto.flowable.ProcessInstanceDTO;
import com.valdanix.cloud.sdk.api.dto.flowable.ProcessInstanceDetailDTO;
import com.valdanix.cloud.sdk.api.dto.flowable.ProcessInstancePageDTO;
import com.valdanix.cloud.sdk.api.dto.flowable.ProcessInstanceQueryDTO;
import com.valdanix.cloud.sdk.api.dto.flowable.ProcessInstanceStartDTO;
import com.valdanix.cloud.sdk.api.dto.flowable.ProcessInstanceUpdateDTO;
import com.valdanix.cloud.sdk.api.dto.flowable.ProcessInstanceVariableQueryDTO;
import com.valdanix.cloud.sdk.api.dto.flowable.TaskInstanceCompleteDTO;
import com.valdanix.cloud.sdk.api.dto.flowable.TaskInstanceDTO;
import com.valdanix.cloud.sdk.api.dto.ums.CloudUserDTO;
import com.valdanix.cloud.sdk.api.service.IFlowableService;
import com.valdanix.cloud.vfs.data.dto.DataStore;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class FlowableStub implements IFlowableService {

    private static final String END = "end";

    private final StubData data;
    private final Map<String, Instance> instances = new LinkedHashMap<>();

    public FlowableStub(StubData data) {
        this.data = data;
    }

    private static class Instance {
        String id;
        String tenantId;
        String definitionKey;
        String businessKey;
        String startUserId;
        Date startTime;
        Date endTime;
        Map<String, Object> variables = new HashMap<>();
        List<Task> tasks = new ArrayList<>();

        Task current() {
            return tasks.stream().filter(t -> t.endTime == null).findFirst().orElse(null);
        }
    }

    private static class Task {
        String id;
        String key;
        String name;
        String assignee;
        List<String> candidateRoles;
        Date endTime;
        Map<String, Object> variables = new HashMap<>();
    }

    @Override
    public synchronized ProcessInstanceDTO start(String tenantId, ProcessInstanceStartDTO dto) {
        Instance instance = new Instance();
        instance.id = UUID.randomUUID().toString();
        instance.tenantId = tenantId;
        instance.definitionKey = dto.getProcessDefinitionKey();
        instance.businessKey = dto.getBusinessKey();
        instance.startUserId = dto.getStartUserId();
        instance.startTime = new Date();
        if (dto.getVariables() != null) {
            instance.variables.putAll(dto.getVariables());
        }
        instance.variables.putIfAbsent("startUserId", dto.getStartUserId());
        List<Map<String, Object>> definition = taskDefinitions(instance.definitionKey);
        if (definition.isEmpty()) {
            instance.endTime = new Date();
        } else {
            openTask(instance, definition.get(0));
        }
        instances.put(instance.id, instance);
        ProcessInstanceDTO result = new ProcessInstanceDTO();
        result.setId(instance.id);
        return result;
    }

    @Override
    public synchronized ProcessInstanceDetailDTO get(String id) {
        Instance instance = instances.get(id);
        if (instance == null) {
            return null;
        }
        ProcessInstanceDetailDTO dto = new ProcessInstanceDetailDTO();
        dto.setId(instance.id);
        dto.setEndTime(instance.endTime);
        List<TaskInstanceDTO> tasks = new ArrayList<>();
        // newest task first, as the process server lists them
        for (int i = instance.tasks.size() - 1; i >= 0; i--) {
            Task task = instance.tasks.get(i);
            TaskInstanceDTO t = new TaskInstanceDTO();
            t.setId(task.id);
            t.setName(task.name);
            t.setEndTime(task.endTime);
            t.setVariables(new HashMap<>(task.variables));
            t.setAssigneeUser(user(task.assignee));
            tasks.add(t);
        }
        dto.setTasks(tasks);
        return dto;
    }

    @Override
    public synchronized void complete(String userId, TaskInstanceCompleteDTO dto) {
        Instance instance = instances.values().stream().filter(i -> i.current() != null && i.current().id.equals(dto.getId()))
                .findFirst().orElseThrow(() -> new IllegalArgumentException("no open task " + dto.getId()));
        Task task = instance.current();
        task.endTime = new Date();
        task.assignee = dto.getCompleteUserId() != null ? dto.getCompleteUserId() : userId;
        if (dto.getVariables() != null) {
            task.variables.putAll(dto.getVariables());
            instance.variables.putAll(dto.getVariables());
        }
        String next = nextTaskKey(instance, task);
        List<Map<String, Object>> definition = taskDefinitions(instance.definitionKey);
        Map<String, Object> nextTask = definition.stream().filter(d -> Objects.equals(str(d.get("key")), next)).findFirst().orElse(null);
        if (nextTask == null) {
            instance.endTime = new Date();
        } else {
            openTask(instance, nextTask);
        }
    }

    @Override
    public synchronized void update(String tenantId, ProcessInstanceUpdateDTO dto) {
        Instance instance = instances.get(dto.getId());
        if (instance == null) {
            throw new IllegalArgumentException("no process instance " + dto.getId());
        }
        if (dto.getVariables() != null) {
            instance.variables.putAll(dto.getVariables());
        }
    }

    @Override
    public DataStore<ProcessInstancePageDTO> pageByStarted(String tenantId, String userId, ProcessInstanceQueryDTO query) {
        return page(tenantId, query, i -> Objects.equals(i.startUserId, userId));
    }

    @Override
    public DataStore<ProcessInstancePageDTO> pageByUnfinished(String tenantId, String userId, ProcessInstanceQueryDTO query) {
        return page(tenantId, query, i -> i.endTime == null && canHandle(i.current(), userId));
    }

    @Override
    public DataStore<ProcessInstancePageDTO> pageByTaskFinished(String tenantId, String userId, ProcessInstanceQueryDTO query) {
        return page(tenantId, query, i -> i.tasks.stream().anyMatch(t -> t.endTime != null && Objects.equals(t.assignee, userId)));
    }

    private synchronized DataStore<ProcessInstancePageDTO> page(String tenantId, ProcessInstanceQueryDTO query, Predicate<Instance> filter) {
        List<Instance> found = instances.values().stream()
                .filter(i -> Objects.equals(i.tenantId, tenantId))
                .filter(i -> query.getProcessDefinitionKeys() == null || query.getProcessDefinitionKeys().isEmpty()
                        || query.getProcessDefinitionKeys().contains(i.definitionKey))
                .filter(i -> query.getQueryVariableValues() == null || query.getQueryVariableValues().stream().allMatch(q -> matches(i, q)))
                .filter(filter)
                .sorted(Comparator.comparing((Instance i) -> i.startTime).reversed())
                .collect(Collectors.toList());
        int size = query.getSize() == null || query.getSize() <= 0 ? found.size() : query.getSize();
        int from = query.getPage() == null ? 0 : query.getPage() * size;
        List<ProcessInstancePageDTO> rows = found.stream().skip(from).limit(size).map(i -> {
            ProcessInstancePageDTO dto = new ProcessInstancePageDTO();
            dto.setId(i.id);
            dto.setBusinessKey(i.businessKey);
            dto.setRuntimeTaskId(i.current() == null ? null : i.current().id);
            return dto;
        }).collect(Collectors.toList());
        return new DataStore<>(found.size(), rows);
    }

    private static boolean matches(Instance instance, ProcessInstanceVariableQueryDTO query) {
        return StubData.matches(instance.variables.get(query.getName()), query.getOperator(), query.getValue());
    }

    private boolean canHandle(Task task, String userId) {
        if (task == null) {
            return false;
        }
        if (task.assignee != null) {
            return task.assignee.equals(userId);
        }
        if (task.candidateRoles.isEmpty()) {
            return true;
        }
        Map<String, Object> user = data.find("users", "id", userId);
        return user != null && strings(user.get("roleCodes")).stream().anyMatch(task.candidateRoles::contains);
    }

    private void openTask(Instance instance, Map<String, Object> definition) {
        Task task = new Task();
        task.id = UUID.randomUUID().toString();
        task.key = str(definition.get("key"));
        task.name = str(definition.get("name"));
        String assignee = str(definition.get("assignee"));
        if (assignee != null && assignee.startsWith("${") && assignee.endsWith("}")) {
            assignee = str(instance.variables.get(assignee.substring(2, assignee.length() - 1)));
        }
        task.assignee = assignee;
        task.candidateRoles = strings(definition.get("candidateRoles"));
        instance.tasks.add(task);
    }

    @SuppressWarnings("unchecked")
    private String nextTaskKey(Instance instance, Task task) {
        List<Map<String, Object>> definition = taskDefinitions(instance.definitionKey);
        for (Map<String, Object> route : (List<Map<String, Object>>) process(instance.definitionKey).getOrDefault("routes", List.of())) {
            if (Objects.equals(str(route.get("from")), task.key)
                    && StubData.matches(instance.variables.get(str(route.get("variable"))), "eq", route.get("value"))) {
                return str(route.get("to"));
            }
        }
        for (int i = 0; i < definition.size() - 1; i++) {
            if (Objects.equals(str(definition.get(i).get("key")), task.key)) {
                return str(definition.get(i + 1).get("key"));
            }
        }
        return END;
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> process(String key) {
        Map<String, Object> processes = data.map("processes");
        return (Map<String, Object>) processes.getOrDefault(key, processes.getOrDefault("default", Map.of()));
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> taskDefinitions(String key) {
        return (List<Map<String, Object>>) process(key).getOrDefault("tasks", List.of());
    }

    private CloudUserDTO user(String userId) {
        Map<String, Object> user = userId == null ? null : data.find("users", "id", userId);
        if (user == null) {
            return null;
        }
        CloudUserDTO dto = new CloudUserDTO();
        dto.setId(userId);
        dto.setName(str(user.get("staffName")));
        return dto;
    }
}
