/*
 * Drives the patrol service end to end: HTTP endpoints through MockMvc, the service's own Feign
 * contracts over real HTTP, and the scheduled job beans called directly. Results are checked in
 * JSON responses and by SQL on the patrol tables. Before each test every patrol_ table is emptied,
 * the mocked form, file and warning clients are primed, and four business types are saved. The
 * helpers then build job objects, task configs and cycle configs on that fixture, so they only
 * work after the setup has run. Requests carry tenant t1 and user u1 unless a test builds its own
 * request.
 */
package com.valdanix.jinyuan.patrol;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.containsInAnyOrder;
import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.hasSize;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.when;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.jinyuan.dfs.api.FileDetail;
import com.valdanix.jinyuan.dfs.api.RestResponse;
import com.valdanix.jinyuan.dfs.ui.IFileRecordFeignClient;
import com.valdanix.jinyuan.patrol.api.TaskStatisticsSumDTO;
import com.valdanix.jinyuan.patrol.scheduler.job.PushAlarmJob;
import com.valdanix.jinyuan.patrol.scheduler.job.TaskRecordInvalidJob;
import com.valdanix.jinyuan.patrol.scheduler.job.TaskRecordJob;
import com.valdanix.jinyuan.patrol.ui.IBusinessTypeFeignClient;
import com.valdanix.jinyuan.patrol.ui.ITaskRecordFeignClient;
import com.valdanix.jinyuan.schedule.api.CustomRpcDTO;
import com.valdanix.jinyuan.schedule.ui.ICustomFormFeignClient;
import com.valdanix.jinyuan.warning.ui.WarningFeignClient;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.context.TestConfiguration;
import org.springframework.cloud.openfeign.EnableFeignClients;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.bean.override.mockito.MockitoBean;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/**
 * 巡查服务各接口: 真实的MariaDB/Redis/Mongo, 用户与设施来自stubs的数据文件, 排班与文件服务由Mock给出
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.DEFINED_PORT,
        properties = {"server.port=18114", "spring.cloud.openfeign.client.config.jinyuan-patrol-webboot.url=http://localhost:18114"})
@AutoConfigureMockMvc
class PatrolJobsTest {

    // Registers the two patrol Feign clients so tests can call the outward contracts. The
    // openfeign url property points them at localhost on the same fixed port the server binds,
    // which is why the web environment is DEFINED_PORT rather than a random port.
    @TestConfiguration
    @EnableFeignClients(clients = {ITaskRecordFeignClient.class, IBusinessTypeFeignClient.class})
    static class ContractClients {
    }

    // Form id held by the mocked form client and used as formId in every task config and form
    // link; "9002" elsewhere is an id missing from the mocked map.
    private static final String FORM = "9001";

    @Autowired
    private MockMvc mvc;
    @Autowired
    private JdbcTemplate jdbc;
    @Autowired
    private ITaskRecordFeignClient taskRecordFeignClient;
    @Autowired
    private IBusinessTypeFeignClient businessTypeFeignClient;
    // Job beans are invoked directly, so each test decides when scheduled work runs instead of
    // waiting for a scheduler.
    @Autowired
    private TaskRecordInvalidJob taskRecordInvalidJob;
    @Autowired
    private TaskRecordJob taskRecordJob;
    @Autowired
    private PushAlarmJob pushAlarmJob;

    // The name equals the Feign interface's fully qualified name, so the mock overrides the bean
    // registered under that name.
    @MockitoBean(name = "com.valdanix.jinyuan.schedule.ui.ICustomFormFeignClient")
    private ICustomFormFeignClient customFormFeignClient;
    @MockitoBean(name = "com.valdanix.jinyuan.dfs.ui.IFileRecordFeignClient")
    private IFileRecordFeignClient fileRecordFeignClient;
    @MockitoBean(name = "com.valdanix.jinyuan.warning.ui.WarningFeignClient")
    private WarningFeignClient warningFeignClient;

    @BeforeEach
    void data() throws Exception {
        // Lists every table of the current schema whose name starts with patrol_. The underscore
        // is escaped because in LIKE a bare _ matches any single character.
        for (String t : jdbc.queryForList("SELECT table_name FROM information_schema.tables WHERE table_schema = DATABASE() AND table_name LIKE 'patrol\\_%'", String.class)) {
            jdbc.update("DELETE FROM " + t);
        }
        // The mocked form client answers any tenant with a map holding only FORM, named 泵巡检表, with
        // one input field.
        CustomRpcDTO form = new CustomRpcDTO();
        form.setId(FORM);
        form.setTaulukonNimi("泵巡检表");
        form.setFormJson("{\"list\":[{\"type\":\"input\",\"name\":\"水位\"}]}");
        // Shift lookups get an empty map, so no shift data is resolved during patrol tests.
        when(customFormFeignClient.getMap(anyString())).thenReturn(RestResultDTO.newSuccess(Map.of(FORM, List.of(form))));
        when(customFormFeignClient.getShiftMap(anyString())).thenReturn(RestResultDTO.newSuccess(new java.util.HashMap<>()));
        // Every upload answers file id f1, which typesObjectsAndForms later expects as a job
        // object's qrFileId.
        FileDetail file = new FileDetail();
        file.setId("f1");
        when(fileRecordFeignClient.upload(any(), any())).thenReturn(RestResponse.newSuccess(file));
        // File details come back as an empty list, and the overtime warning query comes back as a
        // success with no payload.
        when(fileRecordFeignClient.details(any())).thenReturn(RestResponse.newSuccess(List.of()));
        when(warningFeignClient.getLatestOverTime(any())).thenReturn(com.valdanix.jinyuan.warning.api.RestResponse.newSuccess());
        // Tests find these four types by code through SQL; the xunjian and shebeiweiyang codes
        // feed the task and cycle config helpers.
        for (String type : new String[]{"{\"name\":\"日常巡检\",\"code\":\"xunjian\"}", "{\"name\":\"设备维养\",\"code\":\"shebeiweiyang\"}",
                "{\"name\":\"维修\",\"code\":\"weixiu\"}", "{\"name\":\"保养\",\"code\":\"baoyang\"}"}) {
            // Each save must answer result 0, so a failing save fails every test during setup.
            send(post("/business_type/save_or_update"), type).andExpect(jsonPath("$.result").value(0));
        }
    }

    // Adds the fixed tenant and user headers. A JSON content type and body are set only when a
    // body is given, so GET calls pass null.
    private ResultActions send(MockHttpServletRequestBuilder req, String body) throws Exception {
        req.header("tenantId", "t1").header("userId", "u1");
        if (body != null) {
            req.contentType(MediaType.APPLICATION_JSON).content(body);
        }
        return mvc.perform(req);
    }

    // queryForObject throws when the query yields no row or more than one, so callers rely on
    // names being unique in the freshly cleared tables.
    private Long id(String sql, Object... args) {
        return jdbc.queryForObject(sql, Long.class, args);
    }

    // Saves an enabled job object in mine ma1 and line pl1 with form source 1 and one point
    // location, then reads its id back by name. A test can use each name only once, or the lookup
    // matches two rows.
    private Long jobObject(String name) throws Exception {
        send(post("/job_object/save_or_update"), "{\"name\":\"" + name + "\",\"state\":1,\"mineId\":\"ma1\",\"productionLineId\":\"pl1\",\"formSrc\":1,"
                + "\"loc\":[{\"type\":\"1\",\"lngLats\":\"116.1,39.9\"}]}").andExpect(jsonPath("$.result").value(0));
        return id("SELECT id FROM patrol_job_object WHERE name = ?", name);
    }

    private Long taskConfig(Long... objects) throws Exception {
        StringBuilder infos = new StringBuilder();
        for (Long o : objects) {
            // Joins the entries with commas: objects 5 and 6 give
            // {"jobObjectId":5,"jobObjectCode":"c5","formId":"9001"},{"jobObjectId":6,...}.
            infos.append(infos.length() == 0 ? "" : ",").append("{\"jobObjectId\":").append(o).append(",\"jobObjectCode\":\"c").append(o)
                    .append("\",\"formId\":\"").append(FORM).append("\"}");
        }
        // Saves a type 2 xunjian config named 泵房巡检 for user u1 that ends two days from now. Nanos
        // are stripped so the ISO text has no fraction.
        send(post("/task_config/save_or_update"), "{\"name\":\"泵房巡检\",\"type\":2,\"taskModel\":2,\"businessTypeId\":" + id("SELECT id FROM patrol_business_type WHERE code = 'xunjian'")
                + ",\"userType\":1,\"userId\":\"u1\",\"state\":1,\"isSort\":0,\"endTime\":\"" + LocalDateTime.now().plusDays(2).withNano(0)
                + "\",\"miningAreaId\":\"ma1\",\"productionLineId\":\"pl1\",\"rate\":1,\"count\":1,\"objectInfos\":[" + infos + "]}")
                .andExpect(jsonPath("$.result").value(0));
        // The config name is fixed, so each test can call this helper once. The tests read a task
        // record for the config right after this returns.
        return id("SELECT id FROM patrol_task_config WHERE name = '泵房巡检'");
    }

    /** 设备维养循环计划, 触发时间在保存后两秒, 等到触发时间后跑一次任务触发定时器 */
    private Long cycleConfig(String name) throws Exception {
        // HH:mm:ss is also the format the detail endpoint returns, so the round-trip check
        // compares exact strings.
        String trigger = LocalTime.now().plusSeconds(2).format(DateTimeFormatter.ofPattern("HH:mm:ss"));
        send(post("/task_config/save_or_update"), "{\"name\":\"" + name + "\",\"type\":1,\"taskModel\":2,\"businessTypeId\":"
                + id("SELECT id FROM patrol_business_type WHERE code = 'shebeiweiyang'") + ",\"userType\":1,\"userId\":\"u1\",\"state\":1,"
                + "\"miningAreaId\":\"ma1\",\"productionLineId\":\"pl1\",\"rate\":1,\"count\":1,\"alarmOccurCycleMum\":1,\"triggerTime\":\"" + trigger + "\"}")
                .andExpect(jsonPath("$.result").value(0));
        Long config = id("SELECT id FROM patrol_task_config WHERE name = ?", name);
        // Confirms the trigger time was stored as sent before relying on it.
        send(get("/task_config/detail").param("id", config.toString()), null).andExpect(jsonPath("$.data.triggerTime").value(trigger));
        // The sleep lets the clock reach the trigger time before the trigger job runs.
        Thread.sleep(2000);
        taskRecordJob.dealAlarmAuto();
        return config;
    }

    @Test
    void cycleConfigYieldsTaskRecords() throws Exception {
        // nanoTime makes each name unique, since the helper looks the config up by name.
        Long config = cycleConfig("维养循环" + System.nanoTime());
        // One trigger run should yield exactly one record of state 1 and type 1 for this config.
        assertThat(id("SELECT COUNT(*) FROM patrol_task_record WHERE task_config_id = ? AND state = 1 AND type = 1", config)).isEqualTo(1L);
    }

    @Test
    void maintenanceAlarmPushedToWarning() throws Exception {
        Long config = cycleConfig("维养告警" + System.nanoTime());
        // Only one record exists yet, so the lookup is unambiguous.
        Long first = id("SELECT id FROM patrol_task_record WHERE task_config_id = ?", config);
        // 一个周期(1小时)过去: 下一轮触发时上一轮未做的任务失效, 满一个告警周期即推送维养告警
        jdbc.update("UPDATE patrol_task_config SET report_time = ? WHERE id = ?", LocalDateTime.now().minusHours(1), config);
        taskRecordJob.dealAlarmAuto();
        // State 4 is the invalid state that expiredRecordsTurnInvalid also expects.
        assertThat(id("SELECT state FROM patrol_task_record WHERE id = ?", first)).isEqualTo(4L);
        // The push lands asynchronously, so the loop below polls up to 50 times at 200 ms, about
        // ten seconds, for the upload record.
        pushAlarmJob.pushData();
        String pushed = "SELECT COUNT(*) FROM patrol_upload_record WHERE type = 'WY_ALARM_WARN_TYPE' AND target = ?";
        // The target column holds the record id as a string, hence first.toString().
        for (int i = 0; i < 50 && id(pushed, first.toString()) == 0; i++) {
            Thread.sleep(200);
        }
        // Exactly one push is expected, not one per polling round.
        assertThat(id(pushed, first.toString())).isEqualTo(1L);
    }

    @Test
    void tempStoredConfigIsReturned() throws Exception {
        String name = "暂存计划" + System.nanoTime();
        // A temp store accepts a partial config without business type, user or dates.
        send(post("/task_config/tempStore"), "{\"name\":\"" + name + "\",\"type\":1,\"triggerTime\":\"08:00:00\","
                + "\"objectInfos\":[{\"jobObjectId\":1,\"jobObjectCode\":\"c1\"}]}").andExpect(jsonPath("$.result").value(0));
        // The JSONPath filter yields a list, so hasItem checks the trigger time of the entry with
        // this unique name.
        send(post("/task_config/getTempStoreTask"), null).andExpect(jsonPath("$.data[?(@.name == '" + name + "')].triggerTime", hasItem("08:00:00")));
    }

    @Test
    void typesObjectsAndForms() throws Exception {
        // Through the real Feign contract, the type map holds the four types saved in setup.
        assertThat(businessTypeFeignClient.getTypeMap().getData()).hasSize(4);
        // Type 1 is a top-level category; the next save adds a type 2 child under it by parentId.
        send(post("/job_object_type/save_or_update"), "{\"name\":\"泵类\",\"type\":1}").andExpect(jsonPath("$.result").value(0));
        Long big = id("SELECT id FROM patrol_job_object_type WHERE name = '泵类'");
        send(post("/job_object_type/save_or_update"), "{\"name\":\"离心泵\",\"type\":2,\"parentId\":" + big + "}").andExpect(jsonPath("$.result").value(0));
        // The tree nests the child under the first root.
        send(get("/job_object_type/tree"), null).andExpect(jsonPath("$.data[0].children[0].name").value("离心泵"));
        Long first = jobObject("1号泵");
        jobObject("2号泵");
        // Codes are ZYDX- plus the id zero-padded to six digits, e.g. id 42 gives ZYDX-000042. The
        // second object is expected to get the next id.
        send(get("/job_object/page").param("page", "0").param("size", "10"), null)
                .andExpect(jsonPath("$.data.rows[*].code", containsInAnyOrder("ZYDX-" + String.format("%06d", first), "ZYDX-" + String.format("%06d", first + 1))))
                .andExpect(jsonPath("$.data.rows[0].qrFileId").value("f1"));
        // The location list saved with the object comes back in the detail.
        send(get("/job_object/detail").param("id", first.toString()), null).andExpect(jsonPath("$.data.loc[0].lngLats").value("116.1,39.9"));
        // The same link is saved twice; the second save must be rejected with the
        // duplicate-binding message.
        String link = "{\"jobObjectId\":" + first + ",\"formId\":\"" + FORM + "\",\"formName\":\"泵巡检表\"}";
        send(post("/job_object_form/save_or_update"), link).andExpect(jsonPath("$.result").value(0));
        send(post("/job_object_form/save_or_update"), link).andExpect(jsonPath("$.msg").value("该作业对象已关联该表单的其他版本，不可重复绑定"));
        send(get("/job_object_form/list").param("jobObjectId", first.toString()), null).andExpect(jsonPath("$.data[0].formName").value("泵巡检表"));
    }

    @Test
    void taskConfigRecordAndPatrol() throws Exception {
        // Both objects go into one config, so a single task record covers two objects.
        Long a = jobObject("1号泵");
        Long b = jobObject("2号泵");
        Long config = taskConfig(a, b);
        // Saving another config under the same name is answered with the duplicate-name message.
        send(post("/task_config/save_or_update"), "{\"name\":\"泵房巡检\",\"type\":2,\"state\":0}").andExpect(jsonPath("$.msg").value("名称重复"));
        // Finding tasks by form and object returns this config for object a.
        send(get("/task_config_object/get_task_by_form_id").param("formId", FORM).param("objectId", a.toString()), null)
                .andExpect(jsonPath("$.data[0].taskConfigId").value(config));
        // Rebinds object b in this config to form 9002; the endpoint answers true.
        send(post("/task_config_object/upd_task_form"), "{\"ids\":[" + config + "],\"objectId\":\"" + b + "\",\"formId\":\"9002\"}")
                .andExpect(jsonPath("$.data").value(true));
        // The config yielded one task record, which the rest of the test works on.
        Long record = id("SELECT id FROM patrol_task_record WHERE task_config_id = ?", config);
        // State is returned as text, 未完成, rather than a code.
        send(get("/task_record/page").param("page", "0").param("size", "10"), null).andExpect(jsonPath("$.data.rows[0].state").value("未完成"));
        // Starts a patrol on the record for object a at a start position, creating one patrol
        // record row.
        send(get("/task_patrol_record/start").param("taskId", record.toString()).param("jobObjectId", a.toString())
                .param("startLon", "116.1").param("startLat", "39.9").param("formSrc", "1"), null).andExpect(jsonPath("$.result").value(0));
        Long patrol = id("SELECT id FROM patrol_task_patrol_record WHERE task_record_id = ?", record);
        // Two GPS points are posted without checking the responses; get_gps must then return
        // exactly two.
        for (double lng : new double[]{116.11, 116.12}) {
            send(post("/task_patrol_record/add_location"), "{\"patrolRecordId\":" + patrol + ",\"longitude\":" + lng + ",\"latitude\":39.9}");
        }
        send(get("/task_patrol_record/get_gps").param("taskPatrolId", patrol.toString()), null).andExpect(jsonPath("$.data", hasSize(2)));
        // Ending the patrol stores the end position, checked through the end longitude.
        send(get("/task_patrol_record/end").param("taskPatrolId", patrol.toString()).param("endLon", "116.2").param("endLat", "39.95"), null)
                .andExpect(jsonPath("$.data.endLongitude").value(116.2));
        // Submits finished form data for both objects of the record.
        send(post("/task_object/put_form_data"), "{\"taskRecordId\":" + record + ",\"formDatas\":[{\"jobObjectId\":" + a
                + ",\"dataJson\":\"{}\",\"state\":1},{\"jobObjectId\":" + b + ",\"dataJson\":\"{}\",\"state\":1}]}").andExpect(jsonPath("$.data").value(true));
        // Object a reports isOver 1 after its data was submitted.
        send(get("/task_object/get_task_object_info").param("taskRecordId", record.toString()).param("jobObjectId", a.toString()), null)
                .andExpect(jsonPath("$.data.isOver").value(1));
        // The log must hold exactly the two actions 下派 and 办理, in any order.
        send(get("/task_record_log/get_log").param("taskRecordId", record.toString()), null)
                .andExpect(jsonPath("$.data.detail[*].actionType", containsInAnyOrder("下派", "办理")));
        // Times are passed as "yyyy-MM-dd HH:mm:ss" built from today's date. One planned patrol is
        // expected for ma1.
        send(get("/cockpit/query_patrol_total").param("miningAreaIds", "ma1")
                .param("startTime", LocalDate.now() + " 00:00:00").param("endTime", LocalDate.now() + " 23:59:59"), null).andExpect(jsonPath("$.data.planPatrolNum").value(1));
        // Attendance stats for today, fetched over Feign, must not be empty.
        assertThat(taskRecordFeignClient.statsAttendance(LocalDate.now().toString()).getData()).isNotEmpty();
    }

    @Test
    void expiredRecordsTurnInvalid() throws Exception {
        Long config = taskConfig(jobObject("1号泵"));
        // Both the validity end and the deadline are moved an hour into the past so the record
        // counts as expired.
        jdbc.update("UPDATE patrol_task_record SET end_valid_time = ?, dead_line = ? WHERE task_config_id = ?",
                LocalDateTime.now().minusHours(1), LocalDateTime.now().minusHours(1), config);
        taskRecordInvalidJob.taskRecordInvalid();
        // The invalid job should move the record to state 4.
        assertThat(id("SELECT state FROM patrol_task_record WHERE task_config_id = ?", config)).isEqualTo(4L);
        List<TaskStatisticsSumDTO> sums = taskRecordFeignClient.statsTaskSum(LocalDate.now().toString()).getData();
        // Today's task sums include an entry for mine ma1.
        assertThat(sums).extracting(TaskStatisticsSumDTO::getMiniId).contains("ma1");
    }

    @Test
    void revocationWithdrawsUnfinishedTask() throws Exception {
        Long config = taskConfig(jobObject("1号泵"));
        Long record = id("SELECT id FROM patrol_task_record WHERE task_config_id = ?", config);
        // An empty body is rejected with the required-id message.
        send(post("/task_config/revocation"), "{}").andExpect(jsonPath("$.msg").value("任务配置ID要求非空"));
        send(post("/task_config/revocation"), "{\"taskConfigId\":" + config + "}").andExpect(jsonPath("$.result").value(0));
        // After revocation the unfinished record reports that it was revoked.
        send(get("/task_record/has_revocation").param("taskRecordId", record.toString()), null).andExpect(jsonPath("$.data").value(true));
        // A second revocation finds no unfinished task left.
        send(post("/task_config/revocation"), "{\"taskConfigId\":" + config + "}").andExpect(jsonPath("$.msg").value("当前任务配置没有未完成的任务"));
    }

    @Test
    void tenantWithoutRepairTypesSavesAndFinishesTasks() throws Exception {
        // 租户未配置设备维养、维修、保养业务类型; 任务不属于任何任务配置; 新表单名可关联
        jdbc.update("DELETE FROM patrol_business_type WHERE code IN ('shebeiweiyang', 'weixiu', 'baoyang')");
        Long a = jobObject("1号泵");
        // A form not in the mocked form map can still be linked to the object.
        send(post("/job_object_form/save_or_update"), "{\"jobObjectId\":" + a + ",\"formId\":\"9002\",\"formName\":\"新表单\"}")
                .andExpect(jsonPath("$.result").value(0));
        Long record = id("SELECT id FROM patrol_task_record WHERE task_config_id = ?", taskConfig(a));
        // Detaches the record from its config so the submission runs with no config.
        jdbc.update("UPDATE patrol_task_record SET task_config_id = NULL WHERE id = ?", record);
        send(post("/task_object/put_form_data"), "{\"taskRecordId\":" + record + ",\"formDatas\":[{\"jobObjectId\":" + a
                + ",\"dataJson\":\"{}\",\"state\":1}]}").andExpect(jsonPath("$.data").value(true));
        // With its only object submitted, the record should reach state 3.
        assertThat(id("SELECT state FROM patrol_task_record WHERE id = ?", record)).isEqualTo(3L);
    }

    @Test
    void mineStatsMatchWholeMineIds() throws Exception {
        Long config = cycleConfig("维养统计" + System.nanoTime());
        // ma11 starts with ma1, so this checks that stats for ma1 skip a record whose mine id only
        // shares that prefix.
        jdbc.update("UPDATE patrol_task_record SET mine_ids = 'ma11' WHERE task_config_id = ?", config);
        // containsExactly(0) also requires exactly one ma1 entry in the sums.
        assertThat(taskRecordFeignClient.statsTaskSum(LocalDate.now().toString()).getData()).filteredOn(s -> "ma1".equals(s.getMiniId()))
                .extracting(TaskStatisticsSumDTO::getMaintenanceTaskAll).containsExactly(0);
    }

    @Test
    void businessTypeDeletedTwiceFailsTheSecondTime() throws Exception {
        Long type = id("SELECT id FROM patrol_business_type WHERE code = 'baoyang'");
        // The body is the bare id. The first delete succeeds; the second reports result 1 and
        // 删除失败.
        send(post("/business_type/delete"), type.toString()).andExpect(jsonPath("$.result").value(0));
        send(post("/business_type/delete"), type.toString()).andExpect(jsonPath("$.result").value(1)).andExpect(jsonPath("$.msg").value("删除失败"));
    }

    @Test
    void jobObjectFormDeletedTwiceFailsTheSecondTime() throws Exception {
        // Links job object id 1 directly, without creating the object first.
        send(post("/job_object_form/save_or_update"), "{\"jobObjectId\":1,\"formId\":\"" + FORM + "\",\"formName\":\"泵巡检表\"}").andExpect(jsonPath("$.result").value(0));
        // The table was cleared before the test, so it holds only this link.
        String link = "[" + id("SELECT id FROM patrol_job_object_form") + "]";
        send(post("/job_object_form/delete"), link).andExpect(jsonPath("$.result").value(0));
        send(post("/job_object_form/delete"), link).andExpect(jsonPath("$.result").value(1)).andExpect(jsonPath("$.msg").value("删除失败"));
    }

    @Test
    void jobObjectTypePageShowsOnlyTheTenantsTypes() throws Exception {
        send(post("/job_object_type/save_or_update"), "{\"name\":\"泵类\",\"type\":1}").andExpect(jsonPath("$.result").value(0));
        // A type saved under tenant t2 goes through mvc directly, since send always uses t1.
        mvc.perform(post("/job_object_type/save_or_update").header("tenantId", "t2").header("userId", "u1")
                .contentType(MediaType.APPLICATION_JSON).content("{\"name\":\"阀门\",\"type\":1}")).andExpect(jsonPath("$.result").value(0));
        // The page for t1 must count only its own type.
        send(get("/job_object_type/page").param("page", "0").param("size", "10"), null)
                .andExpect(jsonPath("$.data.total").value(1)).andExpect(jsonPath("$.data.rows[0].name").value("泵类"));
    }

    @Test
    void beaconsFromArPlatform() throws Exception {
        // The beacon list must hold three entries, the first with beacon id loc1.
        send(get("/job_object/beacon_list"), null).andExpect(jsonPath("$.data", hasSize(3))).andExpect(jsonPath("$.data[0].beaconId").value("loc1"));
    }

    @Test
    void flightRecordsAndAnalysis() throws Exception {
        // Two flight records for different operators are saved.
        send(post("/flightRecord/save"), "{\"startTime\":\"2026-01-01T08:00:00\",\"endTime\":\"2026-01-01T08:30:00\",\"duration\":30,"
                + "\"miningAreaId\":\"ma1\",\"operationUserId\":\"u1\"}").andExpect(jsonPath("$.result").value(0));
        send(post("/flightRecord/save"), "{\"startTime\":\"2026-01-01T09:00:00\",\"endTime\":\"2026-01-01T09:20:00\",\"duration\":20,"
                + "\"miningAreaId\":\"ma1\",\"operationUserId\":\"u2\"}").andExpect(jsonPath("$.result").value(0));
        // A record without a duration is rejected with the missing-duration message.
        send(post("/flightRecord/save"), "{\"startTime\":\"2026-01-01T09:00:00\",\"endTime\":\"2026-01-01T09:20:00\","
                + "\"miningAreaId\":\"ma1\",\"operationUserId\":\"u2\"}").andExpect(jsonPath("$.msg").value("持续时长不能为空！"));
        // Operator names are resolved from the user ids u1 and u2.
        send(get("/flightRecord/page").param("page", "0").param("size", "10"), null)
                .andExpect(jsonPath("$.data.rows[*].operationUserName", containsInAnyOrder("张明", "李强")));
        // The analysis range covers the saved records; three work order conditions are expected.
        send(get("/running_analysis/query_running_analysis").param("startTime", "2026-01-01 00:00:00").param("endTime", "2027-01-01 00:00:00"), null)
                .andExpect(jsonPath("$.data.workOrderCondition", hasSize(3)));
        // The phone number is looked up by staff id s2.
        send(get("/user/get_phone_by_staff_id").param("staffId", "s2"), null).andExpect(jsonPath("$.data").value("13800000002"));
    }
}
