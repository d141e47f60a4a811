/*
 * Exercises the schedule service through MockMvc and its own form Feign contract, covering shifts,
 * teams, schedules, Excel import, custom forms and lookup endpoints. Before each test six serv_
 * tables are emptied. The helpers create shifts and teams and read back ids of non-deleted rows by
 * name. Dates are taken relative to today, so yesterday and tomorrow cases hold on any day.
 */
package com.valdanix.jinyuan.schedule;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.containsInAnyOrder;
import static org.hamcrest.Matchers.hasSize;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.valdanix.jinyuan.patrol.api.ScheduleTeamInfoDTO;
import com.valdanix.jinyuan.schedule.api.CustomRpcDTO;
import com.valdanix.jinyuan.schedule.ui.ICustomFormFeignClient;

import java.io.ByteArrayOutputStream;
import java.time.LocalDate;
import java.util.List;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.context.TestConfiguration;
import org.springframework.cloud.openfeign.EnableFeignClients;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/**
 * 排班服务各接口: 真实的MariaDB/Redis, 用户与设施来自stubs的数据文件; 对外Feign契约打到本服务
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.DEFINED_PORT,
        properties = {"server.port=18116", "spring.cloud.openfeign.client.config.jinyuan-schedule-webboot.url=http://localhost:18116"})
@AutoConfigureMockMvc
class ScheduleJobsTest {

    // Registers the form Feign client; the url property aims it at this server's fixed port.
    @TestConfiguration
    @EnableFeignClients(clients = ICustomFormFeignClient.class)
    static class ContractClients {
    }

    // One required input field. Tests embed it as a JSON string by escaping its quotes.
    private static final String FIELDS = "{\"list\":[{\"type\":\"input\",\"name\":\"水位\",\"options\":{\"required\":true}}]}";

    @Autowired
    private MockMvc mvc;
    @Autowired
    private JdbcTemplate jdbc;
    @Autowired
    private ICustomFormFeignClient customFormFeignClient;

    // ISO yyyy-MM-dd text, the format the endpoints and Feign calls take for dates.
    private final String today = LocalDate.now().toString();

    @BeforeEach
    void clean() {
        // Only these tables are emptied; any other table keeps its rows between tests.
        for (String t : new String[]{"serv_schedule", "serv_shift", "serv_team", "serv_team_people", "serv_custom_form",
                "serv_custom_form_field_details"}) {
            jdbc.update("DELETE FROM " + t);
        }
    }

    // Adds tenant t1 and user u1; a JSON body is attached only when one is given.
    private ResultActions send(MockHttpServletRequestBuilder req, String body) throws Exception {
        req.header("tenantId", "t1").header("userId", "u1");
        if (body != null) {
            req.contentType(MediaType.APPLICATION_JSON).content(body);
        }
        return mvc.perform(req);
    }

    private Long shift(String name, String start, String end) throws Exception {
        send(post("/shift/save_or_update"), "{\"name\":\"" + name + "\",\"startTime\":\"" + start + "\",\"endTime\":\"" + end
                + "\",\"businessTypeId\":1,\"mineId\":\"ma1\",\"productionLineId\":\"pl1\"}").andExpect(jsonPath("$.result").value(0));
        // Only non-deleted rows match, because a time edit leaves a deleted row with the same
        // name.
        return jdbc.queryForObject("SELECT id FROM serv_shift WHERE name = ? AND is_deleted = 0", Long.class, name);
    }

    // people is a raw JSON fragment put inside the teamPeople array.
    private Long team(String name, String people) throws Exception {
        send(post("/team/save_or_update"), "{\"name\":\"" + name + "\",\"businessType\":1,\"mineId\":\"ma1\",\"productionLineId\":\"pl1\","
                + "\"teamPeople\":[" + people + "]}").andExpect(jsonPath("$.result").value(0));
        return jdbc.queryForObject("SELECT id FROM serv_team WHERE name = ? AND is_deleted = 0", Long.class, name);
    }

    /** Imports one 早班 row of team 一班组 for tomorrow per name. */
    private ResultActions importSchedule(String... names) throws Exception {
        // Header: team, name, then tomorrow's date as a date cell. Each data row puts 早班 under
        // that date.
        HSSFWorkbook wb = new HSSFWorkbook();
        Sheet sheet = wb.createSheet();
        Row head = sheet.createRow(0);
        head.createCell(0).setCellValue("班组");
        head.createCell(1).setCellValue("姓名");
        head.createCell(2).setCellValue(LocalDate.now().plusDays(1));
        for (int i = 0; i < names.length; i++) {
            Row row = sheet.createRow(i + 1);
            row.createCell(0).setCellValue("一班组");
            row.createCell(1).setCellValue(names[i]);
            row.createCell(2).setCellValue("早班");
        }
        // The .xls bytes go in the multipart part "file" with no content type, scoped to business
        // type 1, ma1 and pl1.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        wb.write(out);
        return send(multipart("/schedule/importExcel").file(new MockMultipartFile("file", "s.xls", null, out.toByteArray()))
                .param("businessTypeId", "1").param("mineId", "ma1").param("productionLineId", "pl1"), null);
    }

    @Test
    void shiftsAndTeams() throws Exception {
        shift("早班", "08:00:00", "16:00:00");
        Long night = shift("夜班", "20:00:00", "08:00:00");
        // A second 早班 in the same tenant is rejected as a duplicate name.
        send(post("/shift/save_or_update"), "{\"name\":\"早班\",\"startTime\":\"09:00:00\"}")
                .andExpect(jsonPath("$.result").value(1)).andExpect(jsonPath("$.msg").value("名称重复"));
        // Two shifts, and the mine name is resolved for ma1.
        send(get("/shift/page").param("page", "0").param("size", "10"), null)
                .andExpect(jsonPath("$.data.total").value(2)).andExpect(jsonPath("$.data.rows[0].mineName").value("一号矿区"));
        // The first team has two members; the detail below must list both.
        Long first = team("一班组", "{\"peopleId\":\"u1\",\"name\":\"张明\",\"duty\":1},{\"peopleId\":\"u2\",\"name\":\"李强\",\"duty\":0}");
        team("二班组", "{\"peopleId\":\"u2\",\"name\":\"李强\",\"duty\":1}");
        send(get("/team/detail").param("id", first.toString()), null).andExpect(jsonPath("$.data.teamPeople", hasSize(2)));
        // Deleting a team and a shift only flags them.
        send(post("/team/delete_batch"), "[" + first + "]").andExpect(jsonPath("$.result").value(0));
        send(post("/shift/delete_batch"), "[" + night + "]").andExpect(jsonPath("$.result").value(0));
        // After the delete only 二班组 is listed.
        send(get("/team/list"), null).andExpect(jsonPath("$.data[*].name", containsInAnyOrder("二班组")));
        // The shift map still holds the deleted night shift's id.
        assertThat(customFormFeignClient.getShiftMap("t1").getData()).containsKey(night);
    }

    @Test
    void teamsAndShiftsOfAnotherTenantStay() throws Exception {
        // Tenant t2 data is created without checking the responses.
        mvc.perform(post("/team/save_or_update").header("tenantId", "t2").header("userId", "u1").contentType(MediaType.APPLICATION_JSON)
                .content("{\"name\":\"一班组\",\"teamPeople\":[{\"peopleId\":\"u1\",\"name\":\"张明\",\"duty\":1}]}"));
        mvc.perform(post("/shift/save_or_update").header("tenantId", "t2").header("userId", "u1").contentType(MediaType.APPLICATION_JSON)
                .content("{\"name\":\"早班\",\"startTime\":\"08:00:00\",\"endTime\":\"16:00:00\"}"));
        Long team = jdbc.queryForObject("SELECT id FROM serv_team WHERE tenant_id = 't2'", Long.class);
        Long shift = jdbc.queryForObject("SELECT id FROM serv_shift WHERE tenant_id = 't2'", Long.class);
        // Tenant t1 cannot read, delete or flag t2's team and shift: each call answers result 1.
        send(get("/team/detail").param("id", team.toString()), null).andExpect(jsonPath("$.result").value(1));
        send(post("/team/delete_batch"), "[" + team + "]").andExpect(jsonPath("$.result").value(1));
        send(post("/shift/delete_batch"), "[" + shift + "]").andExpect(jsonPath("$.result").value(1));
        // containsExactly also requires one row per table for t2, each still not deleted.
        assertThat(jdbc.queryForList("SELECT is_deleted FROM serv_team WHERE tenant_id = 't2' UNION ALL SELECT is_deleted FROM serv_team_people "
                + "WHERE tenant_id = 't2' UNION ALL SELECT is_deleted FROM serv_shift WHERE tenant_id = 't2'", Boolean.class)).containsExactly(false, false, false);
    }

    @Test
    void schedules() throws Exception {
        Long day = shift("早班", "08:00:00", "16:00:00");
        Long night = shift("夜班", "20:00:00", "08:00:00");
        Long t1 = team("一班组", "{\"peopleId\":\"u1\",\"name\":\"张明\",\"duty\":1}");
        Long t2 = team("二班组", "{\"peopleId\":\"u2\",\"name\":\"李强\",\"duty\":1}");
        // %s fills the second team's shift id, so the same body tests both a clash and a valid
        // pair.
        String body = "{\"time\":\"" + today + "\",\"mineId\":\"ma1\",\"productionLineId\":\"pl1\",\"businessTypeId\":1,\"scheduleTeamInfos\":["
                + "{\"teamId\":" + t1 + ",\"shiftId\":" + day + ",\"patrolPeopleId\":\"u1\",\"days\":[\"" + today + "\"]},"
                + "{\"teamId\":" + t2 + ",\"shiftId\":%s,\"shiftName\":\"早班\",\"patrolPeopleId\":\"u2\",\"days\":[\"" + today + "\"]}]}";
        // Two teams on the same shift for the same day are rejected with the repeated-shift
        // message.
        send(post("/schedule/save_or_update_batch"), String.format(body, day))
                .andExpect(jsonPath("$.result").value(1)).andExpect(jsonPath("$.msg").value("班次早班重复"));
        // With different shifts the batch saves.
        send(post("/schedule/save_or_update_batch"), String.format(body, night)).andExpect(jsonPath("$.result").value(0));
        send(get("/schedule/detail").param("mineId", "ma1").param("productionLineId", "pl1").param("businessTypeId", "1").param("time", today), null)
                .andExpect(jsonPath("$.data[*].dutyPeopleName", containsInAnyOrder("张明", "李强")));
        // The Feign detail for tenant, mine, line, business type and date returns both shifts.
        List<ScheduleTeamInfoDTO> rpc = customFormFeignClient.getDetail("t1", "ma1", "pl1", 1L, today).getData();
        assertThat(rpc).extracting(ScheduleTeamInfoDTO::getShiftName).containsExactlyInAnyOrder("早班", "夜班");
        // Members on duty today are u1 and u2.
        assertThat(customFormFeignClient.scheduleMemberRpc("t1", "ma1", "pl1", today).getData()).containsExactlyInAnyOrder("u1", "u2");
        // Deleting the range from today to today clears today's schedule.
        send(get("/schedule/deleted_by_time").param("mineId", "ma1").param("productionLineId", "pl1").param("businessTypeId", "1")
                .param("startTime", today).param("endTime", today), null).andExpect(jsonPath("$.result").value(0));
        assertThat(customFormFeignClient.getDetail("t1", "ma1", "pl1", 1L, today).getData()).isEmpty();
    }

    @Test
    void pastDateResaveAndFailedImportKeepStoredRows() throws Exception {
        Long day = shift("早班", "08:00:00", "16:00:00");
        Long night = shift("夜班", "20:00:00", "08:00:00");
        Long t1 = team("一班组", "{\"peopleId\":\"u1\",\"name\":\"张明\",\"duty\":1}");
        String yesterday = LocalDate.now().minusDays(1).toString();
        String tomorrow = LocalDate.now().plusDays(1).toString();
        // Fills in the date, the shift id and the patrol person.
        String body = "{\"time\":\"%s\",\"mineId\":\"ma1\",\"productionLineId\":\"pl1\",\"businessTypeId\":1,\"scheduleTeamInfos\":["
                + "{\"teamId\":" + t1 + ",\"shiftId\":%s,\"patrolPeopleId\":\"%s\"}]}";
        // Saving yesterday twice with s1 and then s2 must leave only s2, so a resave replaces the
        // stored row even for a past date.
        send(post("/schedule/save_or_update_batch"), String.format(body, yesterday, day, "s1")).andExpect(jsonPath("$.result").value(0));
        send(post("/schedule/save_or_update_batch"), String.format(body, yesterday, day, "s2")).andExpect(jsonPath("$.result").value(0));
        assertThat(customFormFeignClient.getDetail("t1", "ma1", "pl1", 1L, yesterday).getData())
                .extracting(ScheduleTeamInfoDTO::getPatrolPeopleId).containsExactly("s2");
        // Tomorrow gets a 夜班 row for s1 before the import is tried.
        send(post("/schedule/save_or_update_batch"), String.format(body, tomorrow, night, "s1")).andExpect(jsonPath("$.result").value(0));
        // This import of two names must fail with result 1.
        importSchedule("张明", "李强").andExpect(jsonPath("$.result").value(1));
        // Tomorrow still shows only 夜班, so the failed import wrote nothing.
        assertThat(customFormFeignClient.getDetail("t1", "ma1", "pl1", 1L, tomorrow).getData())
                .extracting(ScheduleTeamInfoDTO::getShiftName).containsExactly("夜班");
    }

    @Test
    void importAndTemplate() throws Exception {
        shift("早班", "08:00:00", "16:00:00");
        team("一班组", "{\"peopleId\":\"u1\",\"name\":\"张明\",\"duty\":1}");
        // The template download must return a non-empty body.
        send(get("/schedule/template"), null).andExpect(r -> assertThat(r.getResponse().getContentAsByteArray()).isNotEmpty());
        // Importing 张明 must put staff s1 on tomorrow's schedule.
        importSchedule("张明").andExpect(jsonPath("$.result").value(0));
        assertThat(customFormFeignClient.scheduleMemberRpc("t1", "ma1", "pl1", LocalDate.now().plusDays(1).toString()).getData())
                .containsExactly("s1");
        // The blank name sits in sheet row index 1, reported as row 2 because the header is row 1.
        importSchedule("").andExpect(jsonPath("$.msg").value("导入失败！第2行姓名为空，请修改后重新导入。"));
    }

    @Test
    void customForms() throws Exception {
        // Two forms of business type 1 are saved as drafts with the one-field schema.
        for (String name : new String[]{"巡检表", "维修表"}) {
            send(post("/custom_form/save_or_update"), "{\"taulukonNimi\":\"" + name + "\",\"businessTypeId\":1,\"formJson\":"
                    + "\"" + FIELDS.replace("\"", "\\\"") + "\",\"draft\":1,\"formSrc\":1}").andExpect(jsonPath("$.result").value(0));
        }
        // A name in use is rejected even with an empty schema.
        send(post("/custom_form/save_or_update"), "{\"taulukonNimi\":\"维修表\",\"formJson\":\"{}\",\"draft\":1}")
                .andExpect(jsonPath("$.msg").value("表单名称重复!"));
        // A form whose schema has no fields is rejected.
        send(post("/custom_form/save_or_update"), "{\"taulukonNimi\":\"空表\",\"formJson\":\"{}\",\"draft\":1}")
                .andExpect(jsonPath("$.msg").value("自定义表单详情数据不能为空"));
        // One detail row per saved form, since each schema has one field.
        assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM serv_custom_form_field_details", Integer.class)).isEqualTo(2);
        Map<String, List<CustomRpcDTO>> map = customFormFeignClient.getMap("t1").getData();
        // The map is flattened because it groups forms under keys.
        assertThat(map.values()).flatExtracting(l -> l).extracting(CustomRpcDTO::getTaulukonNimi).containsExactlyInAnyOrder("巡检表", "维修表");
        String id = jdbc.queryForObject("SELECT id FROM serv_custom_form WHERE taulukon_nimi = '维修表'", String.class);
        // A first save gets version 1.0.
        send(get("/custom_form/version/维修表"), null).andExpect(jsonPath("$.data[0].version").value("1.0"));
        // Form codes start with BDBM-.
        send(get("/custom_form/custom_form/" + id), null).andExpect(jsonPath("$.data.code").value(org.hamcrest.Matchers.startsWith("BDBM-")));
        // After deleting 维修表, only 巡检表 remains for business type 1 and in the selection list.
        send(post("/custom_form/delete"), "[" + id + "]").andExpect(jsonPath("$.result").value(0));
        send(get("/custom_form/taulukon_new/1"), null).andExpect(jsonPath("$.data", containsInAnyOrder("巡检表")));
        send(get("/custom_form/query_form_sel"), null).andExpect(jsonPath("$.data", hasSize(1)));
    }

    @Test
    void formVersionCountsOwnTenantOnly() throws Exception {
        String form = "{\"taulukonNimi\":\"巡检表\",\"formJson\":\"" + FIELDS.replace("\"", "\\\"") + "\",\"draft\":1,\"formSrc\":1%s}";
        // Saves run for t2, t2, t1, t1. The second save of each tenant passes that tenant's newest
        // id to make a new version.
        for (String tenant : new String[]{"t2", "t2", "t1", "t1"}) {
            // ORDER BY version DESC makes ids.get(0) the latest version.
            List<String> ids = jdbc.queryForList("SELECT id FROM serv_custom_form WHERE tenant_id = ? ORDER BY version DESC", String.class, tenant);
            mvc.perform(post("/custom_form/save_or_update").header("tenantId", tenant).header("userId", "u1").contentType(MediaType.APPLICATION_JSON)
                    .content(String.format(form, ids.isEmpty() ? "" : ",\"id\":\"" + ids.get(0) + "\""))).andExpect(jsonPath("$.result").value(0));
        }
        // t1 ends with 1.0 and 2.0, so t2's versions do not push t1's numbering up.
        assertThat(jdbc.queryForList("SELECT version FROM serv_custom_form WHERE tenant_id = 't1'", String.class)).containsExactlyInAnyOrder("1.0", "2.0");
    }

    @Test
    void pullDownFacilitiesUsers() throws Exception {
        // Enum type 1 yields a map of two entries.
        send(get("/pull_down/get_custom_enum").param("type", "1"), null).andExpect(jsonPath("$.data", org.hamcrest.Matchers.aMapWithSize(2)));
        send(get("/jcss/mining_area_list"), null).andExpect(jsonPath("$.data[0].name").value("一号矿区"));
        // Without the tenant and user headers the call fails with result 1.
        mvc.perform(get("/jcss/mining_area_list")).andExpect(jsonPath("$.result").value(1));
        // The phone number is looked up by staff id s2.
        send(get("/user/get_phone_by_staff_id").param("staffId", "s2"), null).andExpect(jsonPath("$.data").value("13800000002"));
    }
}
