/*
 * Drives the flow service end to end through MockMvc requests and checks the results through the
 * response JSON, the MyBatis-Plus mappers, raw JDBC and Mockito verifications. Most tests build a
 * flow with addFlow or conditionFlow, report an item against it with reportEvent or a business
 * save endpoint, and then act as the approver to adopt, send back, refuse or revoke it. A
 * per-instance tag from System.nanoTime is appended to names, codes and search keywords, so
 * queries in the shared database pick out only the current test's rows. The static lines list
 * feeds the production-line mock, and the stubs set in users before each test supply the users,
 * facilities, forms and stock updates the service looks up.
 */
package com.valdanix.jinyuan.flow;

import static org.assertj.core.api.Assertions.assertThat;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.atLeastOnce;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.valdanix.cloud.cas.server.ui.service.ICasServerFeignClient;
import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilityDTO;
import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilitySearchDTO;
import com.valdanix.cloud.sdk.api.dto.ums.UserPermissionDTO;
import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.cloud.sdk.api.service.IJcssService;
import com.valdanix.cloud.sdk.api.service.IUmsService;
import com.valdanix.cloud.vfs.data.dto.RestResultDto;
import com.valdanix.jinyuan.consumable.api.ConsumableOutStockDetailReq;
import com.valdanix.jinyuan.consumable.ui.IConsumableOutStockFeignClient;
import com.valdanix.jinyuan.dfs.ui.IFileRecordFeignClient;
import com.valdanix.jinyuan.flow.domain.Event;
import com.valdanix.jinyuan.flow.domain.FlowExample;
import com.valdanix.jinyuan.flow.domain.FlowRun;
import com.valdanix.jinyuan.flow.mapper.EventMapper;
import com.valdanix.jinyuan.flow.mapper.FlowExampleMapper;
import com.valdanix.jinyuan.flow.mapper.FlowRunMapper;
import com.valdanix.jinyuan.flow.scheduler.job.FlowExampleOutTimeJob;
import com.valdanix.jinyuan.medicament.ui.IMedicamentOutStockFeignClient;
import com.valdanix.jinyuan.message.ui.IMsgRecordFeignClient;
import com.valdanix.jinyuan.schedule.api.CustomRpcDTO;
import com.valdanix.jinyuan.schedule.ui.ICustomFormFeignClient;
import com.valdanix.jinyuan.warning.ui.WarningFeignClient;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.mockito.ArgumentCaptor;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.kafka.core.KafkaTemplate;
import org.springframework.test.context.bean.override.mockito.MockitoBean;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/**
 * The flow service's jobs through its controllers, timer and listeners, on the real MariaDB/Redis/Kafka;
 * the platform SDK (UMS, JCSS, CAS) and the other services' Feign clients are mocks.
 */
@SpringBootTest
@AutoConfigureMockMvc
@ExtendWith(OutputCaptureExtension.class)
class FlowJobsTest {

    @Autowired MockMvc mvc;
    @Autowired EventMapper eventMapper;
    @Autowired FlowRunMapper flowRunMapper;
    @Autowired FlowExampleMapper flowExampleMapper;
    /**
     * The overdue timer is called directly by runJob rather than left to its schedule, so a test
     * controls when it fires.
     */
    @Autowired FlowExampleOutTimeJob outTimeJob;
    @Autowired KafkaTemplate<String, String> kafkaTemplate;
    /**
     * Used to seed and read tables of the consumable and medicament services that no mapper here
     * covers.
     */
    @Autowired JdbcTemplate jdbc;

    /**
     * Each of these replaces the bean of that type in the Spring context; their answers are set in
     * users before every test.
     */
    @MockitoBean IUmsService ums;
    @MockitoBean IJcssService jcss;
    @MockitoBean ICasServerFeignClient cas;
    @MockitoBean ICustomFormFeignClient customForm;
    @MockitoBean IFileRecordFeignClient files;
    @MockitoBean WarningFeignClient warning;
    @MockitoBean IMsgRecordFeignClient msg;
    @MockitoBean IConsumableOutStockFeignClient consumableOut;
    @MockitoBean IMedicamentOutStockFeignClient medicamentOut;

    /**
     * JUnit creates a new instance for each test method, so every test gets its own tag; names
     * like "EVENT_HUBS" + tag then match only rows that test created.
     */
    private final String tag = String.valueOf(System.nanoTime());

    /**
     * Static so it outlives the per-test instances and keeps every production-line id made in this
     * class. It is a copy-on-write list, so the jcss answer can stream it while line() appends.
     */
    private static final List<String> lines = new java.util.concurrent.CopyOnWriteArrayList<>();

    @BeforeEach
    void users() {
        // Three users: u1 is staff s1 and the reporter in every flow, u2 is staff s2 and the usual
        // approver, and u3 is staff s3, who approves only one condition branch. Any condition
        // string returns all three.
        when(ums.getusersbycondiction(anyString())).thenReturn(List.of(user("u1", "s1", "张三"), user("u2", "s2", "李四"), user("u3", "s3", "王五")));
        UserPermissionDTO all = new UserPermissionDTO();
        all.setPermissionScope("ALL");
        // Every user gets the permission scope ALL, whatever id is asked.
        when(ums.getUserPermission(anyString())).thenReturn(all);
        // A search with type code ProductionLine returns one facility per id in lines, named "水站"
        // plus the id. Any other type returns the single mining area ma1, whose name
        // facilitiesAndActionTicket checks.
        when(jcss.getList(anyString(), any())).thenAnswer(inv -> "ProductionLine".equals(inv.<FacilitySearchDTO>getArgument(1).getTypeCode())
                ? lines.stream().map(id -> facility(id, "水站" + id)).toList() : List.of(facility("ma1", "一矿")));
        // Form 100 is the customId every flow and report uses, and its name is what the detail
        // checks expect. A customId missing from this map, such as 101, resolves to no form.
        com.valdanix.jinyuan.schedule.api.RestResponse<Map<String, List<CustomRpcDTO>>> forms = new com.valdanix.jinyuan.schedule.api.RestResponse<>();
        CustomRpcDTO form = new CustomRpcDTO();
        form.setId("100");
        form.setTaulukonNimi("上报表单");
        form.setFormJson("{}");
        forms.setData(Map.of("100", List.of(form)));
        when(customForm.getMap(anyString())).thenReturn(forms);
        com.valdanix.jinyuan.consumable.api.RestResponse<Boolean> ok = new com.valdanix.jinyuan.consumable.api.RestResponse<>();
        // Result 0 marks the out-stock update as successful; consumableReturnJob later captures
        // the list passed to it.
        ok.setResult(0);
        when(consumableOut.updOutStockDetai(any())).thenReturn(ok);
    }

    /**
     * Builds a user whose userName equals staffName, so the reporter's name appears in the
     * asserted message title and createBy. The phone ends with the digits after the first
     * character of the id, e.g. "u2" gives "13800000002".
     */
    private static UserStaffDetailDTO user(String id, String staffId, String name) {
        UserStaffDetailDTO u = new UserStaffDetailDTO();
        u.setId(id);
        u.setStaffId(staffId);
        u.setStaffName(name);
        u.setUserName(name);
        u.setPhone("1380000000" + id.substring(1));
        u.setOrgId("org1");
        u.setTenantId("tenant1");
        return u;
    }

    private static FacilityDTO facility(String id, String name) {
        FacilityDTO f = new FacilityDTO();
        f.setId(id);
        f.setName(name);
        return f;
    }

    /**
     * Sends the request as the given user of tenant1 through the userId and tenantId headers. A
     * String body is sent as is and any other body is serialized by fastjson. The response is
     * parsed whatever its status, so refused commands are asserted through their msg field.
     */
    private JSONObject call(MockHttpServletRequestBuilder req, String user, Object body) throws Exception {
        req.header("userId", user).header("tenantId", "tenant1");
        if (body != null) {
            req.contentType(MediaType.APPLICATION_JSON).content(body instanceof String s ? s : JSON.toJSONString(body));
        }
        return JSON.parseObject(mvc.perform(req).andReturn().getResponse().getContentAsString());
    }

    /**
     * Builds one node of a flow command. childNodeIds are its outgoing edges and the name is the
     * type plus the id, e.g. "APPROVAL2". An approver switches the node to approvalType USER with
     * that staff id.
     */
    private static Map<String, Object> node(long nodeId, String type, List<Long> children, String approver) {
        JSONObject n = new JSONObject();
        n.put("nodeId", nodeId);
        n.put("name", type + nodeId);
        n.put("nodeType", type);
        n.put("childNodeIds", children);
        if (approver != null) {
            n.put("approvalType", "USER");
            n.put("approvalUserId", approver);
        }
        return n;
    }

    /**
     * Numbers the id by the list size before appending, so the first call in a run gives
     * "pl0-<tag>" and the next "pl1-<tag>". The id is added to lines at once, so the facility mock
     * can resolve it by the time the flow is saved.
     */
    private String line() {
        String id = "pl" + lines.size() + "-" + tag;
        lines.add(id);
        return id;
    }

    /** Adds a flow START -> APPROVAL(s2) -> END for the scene and returns its id. */
    private long addFlow(String scene, Map<String, Object> extra) throws Exception {
        // Built from the same fields as conditionFlow, differing only in the node list and the
        // scene.
        JSONObject cmd = new JSONObject();
        cmd.put("name", scene + tag);
        // Matches form "100" in the customForm mock, so the flow's customName resolves to the
        // mocked form name.
        cmd.put("customId", 100);
        // Only staff s1, i.e. user u1, may report against this flow.
        cmd.put("canReportIds", List.of("s1"));
        cmd.put("miningAreaId", "ma1");
        cmd.put("productionLineId", line());
        cmd.put("applicationScene", scene);
        cmd.put("nodes", List.of(node(1, "START", List.of(2L), null), node(2, "APPROVAL", List.of(3L), "s2"), node(3, "END", List.of(), null)));
        // Merged last, so the extra keys add to or override the defaults;
        // overdueTimerUsesTheFlowTimeUnit passes its timeout settings this way.
        if (extra != null) {
            cmd.putAll(extra);
        }
        assertThat(call(post("/flow/add"), "u1", cmd).getInteger("result")).isEqualTo(0);
        // The add endpoint is only checked for result 0, so the id is found by paging on the
        // tag-unique name and taking the first row.
        return call(get("/flow/page").param("name", scene + tag).param("page", "0").param("size", "10"), "u1", null)
                .getJSONObject("data").getJSONArray("rows").getJSONObject(0).getLong("id");
    }

    /**
     * Reports an item of type 1 with the given form data as u1 and returns the new event's id.
     */
    private long reportEvent(long flowId, String data) throws Exception {
        JSONObject req = new JSONObject();
        req.put("name", "漏水" + tag);
        req.put("flowId", flowId);
        req.put("flowName", "EVENT_HUBS" + tag);
        req.put("type", 1);
        req.put("customId", "100");
        req.put("data", data);
        assertThat(call(post("/event/save"), "u1", req).getString("data")).isEqualTo("保存成功");
        // The save response holds only a message, so the id is read back as the newest event of
        // the flow, ordered by id descending with limit 1.
        return eventMapper.selectOne(new LambdaQueryWrapper<Event>().eq(Event::getFlowId, flowId).orderByDesc(Event::getId).last("limit 1")).getId();
    }

    /**
     * Returns the run of the instance that has no end time, i.e. the step still waiting for
     * someone. MyBatis-Plus selectOne fails on more than one row, so this also asserts that a
     * single step is open.
     */
    private FlowRun openRun(Long relationId) {
        return flowRunMapper.selectOne(new LambdaQueryWrapper<FlowRun>().eq(FlowRun::getRelationId, relationId).isNull(FlowRun::getEndTime));
    }

    @Test
    void flowConfigurationJob() throws Exception {
        long flowId = addFlow("EVENT_HUBS", null);
        JSONObject detail = call(get("/flow/detail").param("id", String.valueOf(flowId)), "u1", null).getJSONObject("data");
        // Three nodes, as sent by addFlow.
        assertThat(detail.getJSONArray("nodes")).hasSize(3);
        assertThat(detail.getString("customName")).isEqualTo("上报表单");
        // START to APPROVAL to END has no branches, so the path list holds exactly one path.
        assertThat(call(get("/flow/path").param("id", String.valueOf(flowId)), "u1", null).getJSONArray("data")).hasSize(1);
        // a start time without an end time leaves the range open
        assertThat(call(get("/flow/page").param("name", "EVENT_HUBS" + tag).param("startTime", "2020-01-01 00:00:00").param("page", "0").param("size", "10"), "u1", null)
                .getJSONObject("data").getLong("total")).isEqualTo(1);
        // The new flow is among those u1 may report against.
        assertThat(call(get("/event/get_event_flow"), "u1", null).getJSONArray("data").toJavaList(JSONObject.class))
                .anyMatch(f -> f.getLong("id") == flowId);
        // an edit that changes the name makes a new version and retires the old one
        detail.put("name", "改名" + tag);
        assertThat(call(post("/flow/edit"), "u1", detail).getInteger("result")).isEqualTo(0);
        // Searching by the tag alone matches both the old and the new name, so one query shows the
        // new version present and the old one gone.
        assertThat(call(get("/flow/page").param("name", tag).param("page", "0").param("size", "10"), "u1", null)
                .getJSONObject("data").getJSONArray("rows").toJavaList(JSONObject.class)).extracting(r -> r.getString("name"))
                .contains("改名" + tag).doesNotContain("EVENT_HUBS" + tag);
    }

    @Test
    void flowConfigurationRejectsBadCommands() throws Exception {
        // No START node: node 2 is the first and node 3 ends.
        JSONObject noStart = new JSONObject();
        noStart.put("name", "坏流程" + tag);
        noStart.put("canReportIds", List.of("s1"));
        noStart.put("nodes", List.of(node(2, "APPROVAL", List.of(3L), "s2"), node(3, "END", List.of(), null)));
        assertThat(call(post("/flow/add"), "u1", noStart).getString("msg")).isEqualTo("起始节点缺失或重复");
        // With the name removed and START still missing, the name error is returned, so the name
        // is checked before the nodes.
        noStart.remove("name");
        assertThat(call(post("/flow/add"), "u1", noStart).getString("msg")).isEqualTo("流程名称要求非空");
        // nodes that loop back without reaching END are refused
        JSONObject loop = new JSONObject();
        loop.put("name", "环流程" + tag);
        loop.put("canReportIds", List.of("s1"));
        // Node 3 points back to node 2, so from START the path cycles between 2 and 3 and never
        // reaches END node 4.
        loop.put("nodes", List.of(node(1, "START", List.of(2L), null), node(2, "APPROVAL", List.of(3L), "s2"), node(3, "APPROVAL", List.of(2L), "s3"), node(4, "END", List.of(), null)));
        assertThat(call(post("/flow/add"), "u1", loop).getString("msg")).isEqualTo("流程节点配置有误");
        // a flow with an unfinished instance cannot be deleted
        long flowId = addFlow("EVENT_HUBS", null);
        // The report leaves an instance of this flow open, which is what blocks the batch delete.
        reportEvent(flowId, "{}");
        assertThat(call(post("/flow/batch_delete"), "u1", Map.of("ids", List.of(flowId))).getString("msg")).contains("无法删除");
    }

    @Test
    void eventReportApproveAndListeners() throws Exception {
        // Form data is a JSON string stored with the event.
        long eventId = reportEvent(addFlow("EVENT_HUBS", null), "{\"a\":1}");
        // the report listener tells the approver (staff s2 = user u2)
        ArgumentCaptor<List<com.valdanix.jinyuan.message.dto.MessageDTO>> sent = ArgumentCaptor.forClass(List.class);
        verify(msg, atLeastOnce()).sendMulitMsg(sent.capture());
        // getValue is the list from the last captured call.
        assertThat(sent.getValue()).anyMatch(m -> "u2".equals(m.getUserId()) && m.getTitle().contains("张三上报了事件"));

        // u2's to-do list of type 1. The matching row supplies the flowRunId that adopt works on.
        JSONObject todo = call(get("/event/my_deal").param("type", "1").param("page", "0").param("size", "10"), "u2", null).getJSONObject("data");
        JSONObject row = todo.getJSONArray("rows").toJavaList(JSONObject.class).stream().filter(r -> r.getLong("eventId") == eventId).findFirst().orElseThrow();
        // u3 is not the approver of node 2, so the event is absent from u3's list.
        assertThat(call(get("/event/my_deal").param("type", "1").param("page", "0").param("size", "10"), "u3", null)
                .getJSONObject("data").getJSONArray("rows").toJavaList(JSONObject.class)).noneMatch(r -> r.getLong("eventId") == eventId);

        assertThat(call(post("/event/adopt"), "u2", Map.of("flowRunId", row.getLong("flowRunId"), "approvalComment", "同意")).getString("data")).isEqualTo("操作成功");
        JSONObject detail = call(get("/event/detail").param("eventId", String.valueOf(eventId)), "u2", null).getJSONObject("data");
        // After its only approval step the event has state 2 and is finished, since node 2 leads
        // straight to END.
        assertThat(detail.getInteger("state")).isEqualTo(2);
        assertThat(detail.getBoolean("finished")).isTrue();
        // Two runs belong to the instance: the report step and the approval step.
        assertThat(call(get("/flowRun/list").param("relationId", detail.getString("relationId")), "u2", null).getJSONArray("data")).hasSize(2);
        assertThat(call(get("/event/all").param("keyword", tag).param("page", "0").param("size", "10"), "u1", null)
                .getJSONObject("data").getLong("total")).isGreaterThanOrEqualTo(1);
        // approving the same step twice is refused
        assertThat(call(post("/event/adopt"), "u2", Map.of("flowRunId", row.getLong("flowRunId"))).getString("msg")).isEqualTo("该流程状态已变更");
    }

    @Test
    void eventCodesStayUniqueAfterADelete() throws Exception {
        long flowId = addFlow("EVENT_HUBS", null);
        long first = reportEvent(flowId, "{}");
        long second = reportEvent(flowId, "{}");
        assertThat(call(post("/event/delete_by_ids"), "u1", List.of(first)).getString("data")).isEqualTo("删除成功");
        long third = reportEvent(flowId, "{}");
        assertThat(eventMapper.selectById(third).getCode()).isNotEqualTo(eventMapper.selectById(second).getCode());
    }

    @Test
    void refuseBackAndTransferTask() throws Exception {
        // Only used at the end, for the transfer request.
        JSONObject transfer = new JSONObject();
        long flowId = addFlow("EVENT_HUBS", null);
        long eventId = reportEvent(flowId, "{}");
        Event event = eventMapper.selectById(eventId);
        // The open step right after the report is the approval at node 2 assigned to s2.
        FlowRun run = openRun(event.getRelationId());
        // back to the start node: the reporter must report again
        assertThat(call(post("/event/back"), "u2", Map.of("flowRunId", run.getId())).getString("data")).isEqualTo("操作成功");
        // After the send-back the open step belongs to s1 again and is a report step, not an
        // approval.
        FlowRun again = openRun(event.getRelationId());
        assertThat(again.getCanDealUser()).isEqualTo("s1");
        assertThat(again.getIsReport()).isTrue();
        // refuse closes the instance and marks the event refused
        long eventId2 = reportEvent(flowId, "{}");
        // A separate event, so refusing it does not touch the instance that was just sent back.
        FlowRun run2 = openRun(eventMapper.selectById(eventId2).getRelationId());
        assertThat(call(post("/event/refuse"), "u2", Map.of("flowRunId", run2.getId())).getString("data")).isEqualTo("操作成功");
        // State 3 marks a refused event.
        assertThat(eventMapper.selectById(eventId2).getState()).isEqualTo(3);
        // a transfer needs a node that supports it
        transfer.put("flowRunId", again.getId());
        transfer.put("type", 2);
        transfer.put("userId", "s3");
        assertThat(call(post("/event/reassignment"), "u1", transfer).getString("msg")).isEqualTo("当前节点不支持批转");
    }

    /** A flow START - CONDITION - (10: s2 | 11: s3) - END with the given condition groups; returns its id. */
    private long conditionFlow(String name, List<Map<String, Object>> groups) throws Exception {
        // Copies the helper's node so the condition groups can be added to it. Its children 10 and
        // 11 are the two branches, and both lead to END node 3.
        JSONObject cond = new JSONObject(node(2, "CONDITION", List.of(10L, 11L), null));
        cond.put("nodeConditionGroups", groups);
        JSONObject cmd = new JSONObject();
        cmd.put("name", name + tag);
        cmd.put("customId", 100);
        cmd.put("canReportIds", List.of("s1"));
        cmd.put("miningAreaId", "ma1");
        cmd.put("productionLineId", line());
        cmd.put("applicationScene", "EVENT_HUBS");
        cmd.put("nodes", List.of(node(1, "START", List.of(2L), null), cond, node(10, "APPROVAL", List.of(3L), "s2"),
                node(11, "APPROVAL", List.of(3L), "s3"), node(3, "END", List.of(), null)));
        assertThat(call(post("/flow/add"), "u1", cmd).getInteger("result")).isEqualTo(0);
        // Page size 1 is enough, since the tag-unique name matches a single flow.
        return call(get("/flow/page").param("name", name + tag).param("page", "0").param("size", "1"), "u1", null)
                .getJSONObject("data").getJSONArray("rows").getJSONObject(0).getLong("id");
    }

    /**
     * One condition group holding one condition that compares the form field amount with the value
     * by the operator. nodeId is the branch taken when it matches, and priority ranks the groups.
     */
    private static Map<String, Object> condition(int nodeId, int priority, String operator, String value) {
        return Map.of("nodeId", nodeId, "priority", priority, "conditionGroups",
                List.of(Map.of("conditions", List.of(Map.of("param", "amount", "operator", operator, "value", value)))));
    }

    @Test
    void conditionNodeRoutesByFormData() throws Exception {
        long flowId = conditionFlow("条件", List.of(
                condition(10, 1, "GT", "100"), condition(11, 2, "LTE", "100")));
        // 150 is GT 100, so the branch to node 10 is taken and s2 holds the open step.
        assertThat(openRun(eventMapper.selectById(reportEvent(flowId, "{\"amount\":\"150\"}")).getRelationId()).getCanDealUser()).isEqualTo("s2");
        // 100 is not GT 100 but is LTE 100, so node 11 is taken and s3 holds the step; this checks
        // the boundary value.
        assertThat(openRun(eventMapper.selectById(reportEvent(flowId, "{\"amount\":\"100\"}")).getRelationId()).getCanDealUser()).isEqualTo("s3");
    }

    @Test
    void conditionNodeTakesTheBranchOfHighestPriority() throws Exception {
        // both groups match 150; the group stored first has the lower priority
        long flowId = conditionFlow("优先", List.of(condition(11, 2, "GT", "50"), condition(10, 1, "GT", "100")));
        // 150 matches GT 50 on node 11 and GT 100 on node 10. Node 10, with priority 1, wins, so a
        // lower number ranks higher.
        assertThat(openRun(eventMapper.selectById(reportEvent(flowId, "{\"amount\":\"150\"}")).getRelationId()).getCanDealUser()).isEqualTo("s2");
    }

    @Test
    void overdueTimerUsesTheFlowTimeUnit() throws Exception {
        // The flow times out one DAY after the instance starts, counted globally, and the INVALID
        // strategy applies on overdue.
        long flowId = addFlow("EVENT_HUBS", Map.of("ontime", true, "ontimeType", "GLOBAL", "ontimeNum", 1, "ontimeUnit", "DAY", "overtimeStrategy", "INVALID"));
        long eventId = reportEvent(flowId, "{}");
        Long relationId = eventMapper.selectById(eventId).getRelationId();
        // Moving the start back 2 hours stays under the one-day limit, so state stays 1. If the
        // unit were read as hours, 2 hours would already be past the limit.
        flowExampleMapper.update(null, new LambdaUpdateWrapper<FlowExample>().eq(FlowExample::getId, relationId).set(FlowExample::getStartTime, LocalDateTime.now().minusHours(2)));
        runJob();
        assertThat(eventMapper.selectById(eventId).getState()).isEqualTo(1);
        // Two days back is past one day, so the job marks the event with state 4 and ends the
        // instance.
        flowExampleMapper.update(null, new LambdaUpdateWrapper<FlowExample>().eq(FlowExample::getId, relationId).set(FlowExample::getStartTime, LocalDateTime.now().minusDays(2)));
        runJob();
        assertThat(eventMapper.selectById(eventId).getState()).isEqualTo(4);
        assertThat(flowExampleMapper.selectById(relationId).getEndTime()).isNotNull();
    }

    /**
     * Runs the overdue job once, then waits 1.5 s before the caller reads the state.
     */
    private void runJob() throws InterruptedException {
        outTimeJob.dealFlowExampleOutTime();
        Thread.sleep(1500);
    }

    @Test
    void equipmentScrapJob() throws Exception {
        // The same START to APPROVAL to END flow, under the equipment-scrap scene.
        long flowId = addFlow("EQUIPMENT_SCRAP", null);
        JSONObject req = new JSONObject();
        req.put("scrapEquipment", "水泵" + tag);
        req.put("equipmentLocation", "一号泵房");
        req.put("flowId", flowId);
        req.put("flowName", "设备报废");
        req.put("customId", "100");
        req.put("data", "{}");
        req.put("durableYears", 5);
        req.put("unitPrice", 1200.5);
        req.put("equipmentNum", 2);
        assertThat(call(post("/equipment_scrap/save"), "u1", req).getInteger("result")).isEqualTo(0);
        // u2's type 1 list filtered by the tag in the equipment name, so the first row is this
        // test's scrap.
        JSONObject row = call(get("/equipment_scrap/process_scrap_event").param("type", "1").param("scrapEquipment", tag).param("page", "0").param("size", "10"), "u2", null)
                .getJSONObject("data").getJSONArray("rows").getJSONObject(0);
        // createBy holds the reporter's staff name from the ums mock, not the user id u1.
        assertThat(row.getString("createBy")).isEqualTo("张三");
        assertThat(call(post("/equipment_scrap/adopt"), "u2", Map.of("flowRunId", row.getLong("flowRunId"))).getInteger("result")).isEqualTo(0);
        JSONObject detail = call(get("/equipment_scrap/detail").param("equipmentScrapId", row.getString("equipmentScrapId")), "u2", null).getJSONObject("data");
        // The unit price sent on save comes back unchanged in the detail.
        assertThat(detail.getDouble("unitPrice")).isEqualTo(1200.5);
        // After the single approval, exactly one scrap with this tag is in state 2.
        assertThat(call(get("/equipment_scrap/scrap_event").param("scrapEquipment", tag).param("state", "2").param("page", "0").param("size", "10"), "u1", null)
                .getJSONObject("data").getLong("total")).isEqualTo(1);
    }

    /**
     * The items JSON is wrapped as returnData inside the data string. The tag-unique outStoreCode
     * is what the tests filter on, and returnTime uses ISO local date-time form.
     */
    private JSONObject returnReq(long flowId, String items) {
        JSONObject req = new JSONObject();
        req.put("miningAreaId", "ma1");
        req.put("warehouseId", "w1");
        req.put("outStoreCode", "CK" + tag);
        req.put("flowId", flowId);
        req.put("flowName", "回库");
        req.put("customId", "100");
        req.put("returnTime", "2024-05-01T10:00:00");
        req.put("data", JSON.toJSONString(Map.of("returnData", items)));
        return req;
    }

    @Test
    void consumableReturnJob() throws Exception {
        long flowId = addFlow("CONSUMABLE_RETURN", null);
        // Return 6 exceeds the 5 taken out, so the save is refused.
        String bad = "[{\"id\":7,\"consumableId\":9,\"consumableCode\":\"C9\",\"consumableName\":\"手套\",\"unit\":\"副\",\"outStockQuantity\":5,\"transitQuantity\":5,\"wastageQuantity\":0,\"returnQuantity\":6}]";
        assertThat(call(post("/consumable_return/save"), "u1", returnReq(flowId, bad)).getString("msg")).isEqualTo("回库数量不可大于出库数量");
        // Out 5, wastage 1, return 3 makes a valid return.
        String items = "[{\"id\":7,\"consumableId\":9,\"consumableCode\":\"C9\",\"consumableName\":\"手套\",\"unit\":\"副\",\"outStockQuantity\":5,\"transitQuantity\":5,\"wastageQuantity\":1,\"returnQuantity\":3}]";
        assertThat(call(post("/consumable_return/save"), "u1", returnReq(flowId, items)).getInteger("result")).isEqualTo(0);
        // The handled page is filtered by keyword HCTK, the prefix of return codes, and then
        // narrowed to this test's outStoreCode.
        JSONObject row = call(get("/consumable_return/query_handled_page").param("pageSign", "3").param("keywords", "HCTK").param("page", "0").param("size", "50"), "u2", null)
                .getJSONObject("data").getJSONArray("rows").toJavaList(JSONObject.class).stream()
                .filter(r -> ("CK" + tag).equals(r.getString("outStoreCode"))).findFirst().orElseThrow();
        assertThat(row.getString("code")).startsWith("HCTK-");
        assertThat(call(post("/consumable_return/adopt"), "u2", Map.of("flowRunId", row.getLong("flowRunId"))).getInteger("result")).isEqualTo(0);
        ArgumentCaptor<List<ConsumableOutStockDetailReq>> out = ArgumentCaptor.forClass(List.class);
        // verify with no count expects exactly one call in this test, made when the approval
        // passes.
        verify(consumableOut).updOutStockDetai(out.capture());
        // The transit quantity sent to the consumable service is 5 out - 1 wastage - 3 returned =
        // 1.
        assertThat(out.getValue().get(0).getTransitQuantity()).isEqualTo(1);
        assertThat(call(get("/consumable_return/detail").param("id", row.getString("consumableReturnId")), "u1", null)
                .getJSONObject("data").getString("formName")).isEqualTo("上报表单");
    }

    @Test
    void consumableReturnIsRevokedOnlyOnce() throws Exception {
        // the out-store detail and the stock of the consumable service that a revoke gives back
        long warehouse = System.nanoTime();
        jdbc.update("INSERT INTO serv_consumable_out_store (WAREHOUSE_ID) VALUES (?)", warehouse);
        Long storeId = jdbc.queryForObject("SELECT ID FROM serv_consumable_out_store WHERE WAREHOUSE_ID = ?", Long.class, warehouse);
        // Seeds detail 9 with quantity 5, return 3, wastage 1 and transit 1, the state after a
        // return like this one is approved.
        jdbc.update("INSERT INTO serv_consumable_out_store_detail (CONSUMABLE_OUT_STORE_ID, CONSUMABLE_ID, QUANTITY, RETURN_QUANTITY, WASTAGE_QUANTITY, TRANSIT_QUANTITY) VALUES (?, 9, 5, 3, 1, 1)", storeId);
        Long detailId = jdbc.queryForObject("SELECT ID FROM serv_consumable_out_store_detail WHERE CONSUMABLE_OUT_STORE_ID = ?", Long.class, storeId);
        // Seeds stock 10 of consumable 9 in that warehouse, which the revoke changes.
        jdbc.update("INSERT INTO serv_consumable_resource (WAREHOUSE_ID, CONSUMABLE_ID, QUANTITY) VALUES (?, 9, 10)", warehouse);
        try {
            long flowId = addFlow("CONSUMABLE_RETURN", null);
            // The item's id and key both point at the seeded detail row.
            String items = "[{\"id\":" + detailId + ",\"key\":" + detailId + ",\"consumableId\":9,\"consumableCode\":\"C9\",\"consumableName\":\"手套\",\"unit\":\"副\",\"outStockQuantity\":5,\"transitQuantity\":5,\"wastageQuantity\":1,\"returnQuantity\":3}]";
            assertThat(call(post("/consumable_return/save"), "u1", returnReq(flowId, items)).getInteger("result")).isEqualTo(0);
            JSONObject row = call(get("/consumable_return/query_handled_page").param("pageSign", "3").param("keywords", "HCTK").param("page", "0").param("size", "50"), "u2", null)
                    .getJSONObject("data").getJSONArray("rows").toJavaList(JSONObject.class).stream()
                    .filter(r -> ("CK" + tag).equals(r.getString("outStoreCode"))).findFirst().orElseThrow();
            assertThat(call(post("/consumable_return/adopt"), "u2", Map.of("flowRunId", row.getLong("flowRunId"))).getInteger("result")).isEqualTo(0);
            // businessType 3 is sent with the id of the approved return.
            Map<String, Object> revoke = Map.of("id", row.getLong("consumableReturnId"), "businessType", 3);
            assertThat(call(post("/consumable_return/revoke_process"), "u1", revoke).getInteger("result")).isEqualTo(0);
            // The first revoke leaves the process no longer in the ended-and-approved state, so a
            // second one is refused and the stock is changed only once.
            assertThat(call(post("/consumable_return/revoke_process"), "u1", revoke).getString("msg")).isEqualTo("只有已结束且审批通过的流程才可撤单！");
            // Stock goes from 10 to 10 - 3 returned = 7 after the single revoke.
            assertThat(jdbc.queryForObject("SELECT QUANTITY FROM serv_consumable_resource WHERE WAREHOUSE_ID = ?", Integer.class, warehouse)).isEqualTo(7);
        } finally {
            // Removes the seeded rows in child-to-parent order, even when an assertion failed.
            jdbc.update("DELETE FROM serv_consumable_resource WHERE WAREHOUSE_ID = ?", warehouse);
            jdbc.update("DELETE FROM serv_consumable_out_store_detail WHERE CONSUMABLE_OUT_STORE_ID = ?", storeId);
            jdbc.update("DELETE FROM serv_consumable_out_store WHERE ID = ?", storeId);
        }
    }

    @Test
    void medicamentReturnJob() throws Exception {
        long flowId = addFlow("MEDICAMENT_RETURN", null);
        // Two rows of medicament 5 in different units: 2 kg from the first and 0.5 t from the
        // second.
        String items = "[{\"id\":1,\"medicamentId\":5,\"medicamentCode\":\"M5\",\"medicamentName\":\"PAC\",\"unit\":\"kg\",\"outStockQuantity\":10,\"transitQuantity\":10,\"wastageQuantity\":1,\"returnQuantity\":2},"
                + "{\"id\":2,\"medicamentId\":5,\"medicamentCode\":\"M5\",\"medicamentName\":\"PAC\",\"unit\":\"t\",\"outStockQuantity\":1,\"transitQuantity\":1,\"wastageQuantity\":0,\"returnQuantity\":0.5}]";
        assertThat(call(post("/medicamentReturn/save"), "u1", returnReq(flowId, items)).getInteger("result")).isEqualTo(0);
        JSONObject info = call(get("/medicamentReturn/query_return_data").param("outStoreCodes", "CK" + tag), "u1", null).getJSONArray("data").getJSONObject(0);
        assertThat(info.getLong("medicamentId")).isEqualTo(5);
        // 503.0 equals 2 kg plus 0.5 t counted as 500 kg, summed into one row for medicament 5.
        assertThat(Double.parseDouble(info.getString("returnQuantity"))).isEqualTo(503.0);
        JSONObject missing = returnReq(flowId, items);
        // The same items without returnTime are refused with the empty-time message.
        missing.remove("returnTime");
        assertThat(call(post("/medicamentReturn/save"), "u1", missing).getString("msg")).isEqualTo("回库时间不能为空！");
        // the detail of a return whose form is not in the form service still opens
        JSONObject noForm = returnReq(flowId, items);
        // Form 101 is not in the customForm mock, and the distinct out-store code lets the JDBC
        // lookup find this return alone.
        noForm.put("customId", "101");
        noForm.put("outStoreCode", "CKX" + tag);
        assertThat(call(post("/medicamentReturn/save"), "u1", noForm).getInteger("result")).isEqualTo(0);
        Long id = jdbc.queryForObject("SELECT ID FROM serv_medicament_return WHERE OUT_STORE_CODE = ?", Long.class, "CKX" + tag);
        // The detail still loads, with a null formName.
        assertThat(call(get("/medicamentReturn/detail").param("id", String.valueOf(id)), "u1", null).getJSONObject("data").getString("formName")).isNull();
    }

    @Test
    void facilitiesAndActionTicket() throws Exception {
        // The bare token "tk1" goes in the Authorization header while the stub answers "Bearer
        // tk1", so this user resolves only if the token reaches CAS with that prefix.
        when(cas.getUserByToken("Bearer tk1")).thenReturn((RestResultDto) RestResultDto.newSuccess(Map.of("userId", "u1", "tenantId", "tenant1")));
        // Sent without the userId and tenantId headers that call adds, so the caller is known only
        // through the token.
        JSONObject areas = JSON.parseObject(mvc.perform(get("/jcss/mining_area_list").header("Authorization", "tk1")).andReturn().getResponse().getContentAsString());
        assertThat(areas.getJSONArray("data").getJSONObject(0).getString("name")).isEqualTo("一矿");

        // The ticket from the first request is good for exactly one use.
        String ticket = call(get("/cloud/sample/api/v101/actionTicket/get"), "u1", null).getString("data");
        assertThat(call(get("/cloud/sample/api/v101/actionTicket/test").param("key", "k").param("actionTicket", ticket), "u1", null).getString("data")).isEqualTo("test");
        // Reusing the same ticket and key is refused with the duplicate-submit message.
        assertThat(call(get("/cloud/sample/api/v101/actionTicket/test").param("key", "k").param("actionTicket", ticket), "u1", null).getString("msg")).isEqualTo("请勿重复提交");
    }

    @Test
    void kafkaConsumerReceivesFlowTopics(CapturedOutput output) throws Exception {
        // get() waits for the broker to acknowledge the send before polling starts.
        kafkaTemplate.send("jinyuan-flow-test", "hello-" + tag).get();
        // Polls the captured output up to 40 times at 500 ms, about 20 s, until the listener logs
        // this test's value.
        for (int i = 0; i < 40 && !output.getAll().contains("value:hello-" + tag); i++) {
            Thread.sleep(500);
        }
        // Checks the full line the listener logs, with both topic and value.
        assertThat(output.getAll()).contains("topic:jinyuan-flow-test, value:hello-" + tag);
    }
}
