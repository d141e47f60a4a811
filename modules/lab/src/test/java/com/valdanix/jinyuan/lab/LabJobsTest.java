/*
 * Exercises the lab service through MockMvc and its own Feign contracts in a server started on a
 * fixed port, with the LIMS stub imported into the same server. Before the context starts, the
 * stub's data file is copied with its plan release date moved to yesterday, so the scheduled pull
 * finds a plan. Each test begins with truncated lab tables, so ids given out by the helpers start
 * from 1 and later requests can name them. Helpers create indexes and sampling points and post
 * assay results. Tests then check validation messages, exports and imports, audit records,
 * statistics, LIMS sync, binding and pulls.
 */
package com.valdanix.jinyuan.lab;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.containsInAnyOrder;
import static org.hamcrest.Matchers.hasSize;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.alibaba.fastjson.JSON;
import com.valdanix.jinyuan.lab.api.AssayStatsDto;
import com.valdanix.jinyuan.lab.api.LabAssayDataDTO;
import com.valdanix.jinyuan.lab.scheduler.LabAssayDataScheduler;
import com.valdanix.jinyuan.lab.service.impl.LabDataServiceImpl;
import com.valdanix.jinyuan.lab.ui.AssayIndexResultFeignClient;
import com.valdanix.jinyuan.lab.ui.AssayStatsFeignClient;
import com.valdanix.stubs.server.lims.LimsStubController;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.context.TestConfiguration;
import org.springframework.cloud.openfeign.EnableFeignClients;
import org.springframework.context.annotation.Import;
import org.springframework.core.io.ClassPathResource;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;

/**
 * 化验服务各接口: 真实的MariaDB/Redis; 用户、设施来自stubs的数据文件; 实验室LIMS由stubs的替身(挂在本测试服务上)给出,
 * 其数据文件中的一个计划发布于昨天
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.DEFINED_PORT,
        properties = {"server.port=18110", "lab.lims-url=http://localhost:18110",
                "spring.cloud.openfeign.client.config.jinyuan-lab-webboot.url=http://localhost:18110"})
@AutoConfigureMockMvc
class LabJobsTest {

    // Adds the LIMS stub controller and this service's two Feign contracts; lims-url and the
    // jinyuan-lab-webboot url both point at this server's port.
    @TestConfiguration
    @Import(LimsStubController.class)
    @EnableFeignClients(clients = {AssayIndexResultFeignClient.class, AssayStatsFeignClient.class})
    static class Clients {
    }

    // Computed once when the class loads and used both to rewrite the data file and in the
    // scheduler assertion.
    private static final String YESTERDAY = LocalDate.now().minusDays(1).toString();

    @DynamicPropertySource
    static void limsData(DynamicPropertyRegistry registry) throws Exception {
        // The fixed release date in the bundled file is replaced with yesterday's date; the copy
        // goes to a temp file whose path is registered before the context reads its properties.
        String json = new ClassPathResource("lims-data.json").getContentAsString(StandardCharsets.UTF_8)
                .replace("2026-12-11", YESTERDAY);
        Path file = Files.createTempFile("lims-data", ".json");
        Files.writeString(file, json);
        registry.add("stubs.lims-data-file", file::toString);
    }

    @Autowired
    private MockMvc mvc;
    @Autowired
    private JdbcTemplate jdbc;
    @Autowired
    private AssayIndexResultFeignClient assayIndexResultFeignClient;
    @Autowired
    private AssayStatsFeignClient assayStatsFeignClient;
    @Autowired
    private LabAssayDataScheduler labAssayDataScheduler;
    @Autowired
    private LabDataServiceImpl labDataService;

    // TRUNCATE also resets auto-increment counters in MariaDB, which the hard-coded ids 1, 2 and 9
    // in the tests rely on; it runs before each test, not after, so the last test's rows stay.
    @BeforeEach
    void clean() {
        for (String t : new String[]{"serv_assay_index_type", "serv_assay_index", "serv_sampling_point", "serv_sampling_point_index",
                "serv_assay_result", "serv_assay_result_record", "serv_assay_index_result", "serv_lab_sample_point",
                "serv_lab_analysis_project", "serv_lab_project_binding"}) {
            jdbc.update("TRUNCATE TABLE " + t);
        }
    }

    // Posts JSON as the given user; u2 is used where a refusal for permission is checked.
    private ResultActions postAs(String url, String body, String user) throws Exception {
        return mvc.perform(post(url).contentType(MediaType.APPLICATION_JSON).content(body).header("userId", user).header("tenantId", "t1"));
    }

    // Always as u1 with tenant t1 and an Authorization header.
    private ResultActions getAs(String url) throws Exception {
        return mvc.perform(get(url).header("userId", "u1").header("tenantId", "t1").header("Authorization", "token-admin"));
    }

    /** 类型"出水指标"(id 1)下的氨氮(1)、COD(2); 出水采样点(1)绑两者, 进水采样点(2)绑氨氮 */
    private void indexesAndPoints() throws Exception {
        // In a freshly truncated table this type gets id 1, which both index saves name as
        // indexTypeId.
        postAs("/assay_type/save", "{\"name\":\"出水指标\"}", "u1").andExpect(jsonPath("$.result").value(0));
        postAs("/assay_index/save", "{\"itemName\":\"氨氮\",\"indexTypeId\":1,\"qualifiedRangeMin\":0,\"qualifiedRangeMax\":1.5,\"unit\":\"mg/L\"}", "u1");
        postAs("/assay_index/save", "{\"itemName\":\"COD\",\"indexTypeId\":1,\"qualifiedRangeMin\":0,\"qualifiedRangeMax\":30,\"unit\":\"mg/L\"}", "u1");
        // Outlet point 1 has a period and binds indexes 1 and 2; inlet point 2 has no period and
        // binds only index 1.
        postAs("/sampling_point/save", "{\"name\":\"一号出水口\",\"type\":1,\"miningAreaId\":\"ma1\",\"productionLineId\":\"pl1\","
                + "\"period\":1,\"functionType\":2,\"indexIds\":[1,2]}", "u1").andExpect(jsonPath("$.data").value(true));
        postAs("/sampling_point/save", "{\"name\":\"一号进水口\",\"type\":1,\"miningAreaId\":\"ma1\",\"productionLineId\":\"pl1\","
                + "\"functionType\":1,\"indexIds\":[1]}", "u1");
    }

    // Saves one result for a point and day, sampled at 08:00 and assayed at 10:00 by u1, with
    // index 1 at calibration 0 and index 2 at calibration 1.
    private void result(long point, String day, double nh3, double cod) throws Exception {
        postAs("/assay_result/save", "{\"sampleUserId\":\"u2\",\"assayUserId\":\"u1\",\"samplePointId\":" + point
                + ",\"sampleTime\":\"" + day + "T08:00:00\",\"assayTime\":\"" + day + "T10:00:00\",\"indexResultList\":["
                + "{\"indexId\":1,\"monitorConcentration\":" + nh3 + ",\"calibration\":0},"
                + "{\"indexId\":2,\"monitorConcentration\":" + cod + ",\"calibration\":1}]}", "u1")
                .andExpect(jsonPath("$.data").value(true));
    }

    @Test
    void indexTypesAndIndexes() throws Exception {
        indexesAndPoints();
        postAs("/assay_type/save", "{\"name\":\"进水指标\"}", "u1").andExpect(jsonPath("$.result").value(0));
        // A second type with an existing name is refused with the already-exists message.
        postAs("/assay_type/save", "{\"name\":\"出水指标\"}", "u1").andExpect(jsonPath("$.msg").value("化验指标类型已存在！"));
        postAs("/assay_type/update", "{\"id\":2,\"name\":\"进水水质\"}", "u1").andExpect(jsonPath("$.data").value(true));
        getAs("/assay_type/list").andExpect(jsonPath("$.data[*].name", containsInAnyOrder("出水指标", "进水水质")));
        // Type 2 is deleted, so later index pages only see type 1.
        postAs("/assay_type/delete", "[2]", "u1").andExpect(jsonPath("$.data").value(true));

        // Min 5 above max 1 is refused with the upper-below-lower message.
        postAs("/assay_index/save", "{\"itemName\":\"浊度\",\"qualifiedRangeMin\":5,\"qualifiedRangeMax\":1}", "u1")
                .andExpect(jsonPath("$.msg").value("上限要大于等于下限！"));
        postAs("/assay_index/update", "{\"id\":2,\"itemName\":\"COD\",\"indexTypeId\":1,\"qualifiedRangeMin\":0,\"qualifiedRangeMax\":40,"
                + "\"enactmentDate\":\"2026-01-01T00:00:00\"}", "u1").andExpect(jsonPath("$.data").value(true));
        // Page size 1 over two indexes: total 2, one row, with the type name joined in.
        getAs("/assay_index/page?page=0&size=1").andExpect(jsonPath("$.data.total").value(2))
                .andExpect(jsonPath("$.data.rows", hasSize(1))).andExpect(jsonPath("$.data.rows[0].indexTypeName").value("出水指标"));
        getAs("/assay_index/list").andExpect(jsonPath("$.data", hasSize(2)));
        getAs("/assay_index/detail?id=2").andExpect(jsonPath("$.data.qualifiedRangeMax").value(40.0));
        getAs("/assay_index/list_sampling_point?samplingPointId=1").andExpect(jsonPath("$.data", hasSize(2)));
        getAs("/assay_index/query_sel_list").andExpect(jsonPath("$.data", hasSize(2)));
        // Neither userId nor tenant header: refused for missing user info.
        mvc.perform(get("/assay_index/page"))
                .andExpect(jsonPath("$.msg").value("未获取到用户信息！"));
        getAs("/assay_index/export_template").andExpect(content().contentType("application/vnd.ms-excel;charset=UTF-8"));
        // Delete naming an absent id 9 reports false, while the list below still drops to one
        // index.
        postAs("/assay_index/delete", "[1,9]", "u1").andExpect(jsonPath("$.data").value(false));
        getAs("/assay_index/list").andExpect(jsonPath("$.data", hasSize(1)));
    }

    @Test
    void samplingPoints() throws Exception {
        indexesAndPoints();
        // Line and area names come from the stubs' facility data.
        getAs("/sampling_point/page?page=0&size=10").andExpect(jsonPath("$.data.total").value(2))
                .andExpect(jsonPath("$.data.rows[0].productionLineName").value("一号水站"))
                .andExpect(jsonPath("$.data.rows[0].miningAreaName").value("一号矿区"));
        // userId without tenantId is refused for the missing tenant.
        mvc.perform(get("/sampling_point/list").header("userId", "u1"))
                .andExpect(jsonPath("$.msg").value("租户ID不可为空！"));
        // Point 2 now binds only COD, replacing its binding to index 1.
        postAs("/sampling_point/update", "{\"id\":2,\"name\":\"一号进水口\",\"functionType\":1,\"indexIds\":[2]}", "u1");
        getAs("/sampling_point/detail?id=2").andExpect(jsonPath("$.data.indexList", hasSize(1)))
                .andExpect(jsonPath("$.data.indexList[0].itemName").value("COD"));
        getAs("/sampling_point/list").andExpect(jsonPath("$.data", hasSize(2)));
        getAs("/sampling_point/query_sel_list").andExpect(jsonPath("$.data", hasSize(2)));
        byte[] xlsx = getAs("/sampling_point/export_excel").andReturn().getResponse().getContentAsByteArray();
        // The export is a zip container, so its first two bytes are PK.
        assertThat(new String(xlsx, 0, 2, StandardCharsets.ISO_8859_1)).isEqualTo("PK");
        // Re-importing the export fails at row 3 with the empty water-volume message; the points
        // were saved without that value.
        mvc.perform(multipart("/sampling_point/import_excel").file(new MockMultipartFile("file", "p.xlsx", null, xlsx))
                .header("tenantId", "t1")).andExpect(jsonPath("$.msg").value("导入失败！第3行'取样水量不能为空，请修改后重新导入。"));
        postAs("/sampling_point/delete", "[2]", "u1").andExpect(jsonPath("$.data").value(true));
        getAs("/sampling_point/list").andExpect(jsonPath("$.data", hasSize(1)));
    }

    @Test
    void assayResultsRecordsStatsAndContract() throws Exception {
        indexesAndPoints();
        result(1, "2026-12-01", 0.9, 21);
        result(2, "2026-12-01", 2.1, 25);
        // As u2 the update is refused with no permission; the same update as u1 succeeds below.
        postAs("/assay_result/update", "{\"id\":1,\"indexResultList\":[]}", "u2").andExpect(jsonPath("$.msg").value("暂无权限"));
        postAs("/assay_result/update", "{\"id\":1,\"samplePointId\":1,\"sampleTime\":\"2026-12-01T08:00:00\",\"assayUserId\":\"u1\","
                + "\"indexResultList\":[{\"id\":1,\"indexId\":1,\"monitorConcentration\":0.95,\"calibration\":0}]}", "u1")
                .andExpect(jsonPath("$.data").value(true));
        // Audit state 2 on result 1; an unknown id 9 gets the not-found message.
        postAs("/assay_result/audit", "{\"id\":1,\"auditState\":2,\"auditOpinion\":\"同意\"}", "u1").andExpect(jsonPath("$.data").value(true));
        postAs("/assay_result/audit", "{\"id\":9,\"auditState\":2}", "u1").andExpect(jsonPath("$.msg").value("化验结果不存在！"));
        // 录入、修改各一条, 归档时再加审核通过与归档两条
        getAs("/assay_result/detail?id=1").andExpect(jsonPath("$.data.assayResultRecordList", hasSize(4)))
                .andExpect(jsonPath("$.data.auditState").value(2)).andExpect(jsonPath("$.data.assayUserName").value("张明"))
                .andExpect(jsonPath("$.data.assayIndexResultList[0].monitorConcentration").value(0.95));
        // Filtering by auditState 1 counts one of the two results.
        getAs("/assay_result/page?auditState=1").andExpect(jsonPath("$.data.total").value(1));
        getAs("/assay_result/app_page?page=0&size=10").andExpect(jsonPath("$.data.rows", hasSize(2)));

        // Only the values of result 1 come back: the updated 0.95 and its COD of 21.
        List<LabAssayDataDTO> out = assayIndexResultFeignClient.queryAssayDataList("2026-12-01 00:00:00", "2026-12-02 00:00:00", "出水指标").getData();
        assertThat(out).extracting(LabAssayDataDTO::getAssayResult).containsExactlyInAnyOrder(0.95, 21.0);
        List<AssayStatsDto> stats = assayStatsFeignClient.assayStats("2026-12-01").getData();
        // Stats for the day list both item names, and each COD entry is marked.
        assertThat(stats).extracting(AssayStatsDto::getItemName).contains("氨氮", "COD");
        assertThat(stats).filteredOn(s -> "COD".equals(s.getItemName())).allMatch(AssayStatsDto::getMarked);

        // After deleting result 2, two index rows with IS_DELETED 0 remain, those of result 1.
        postAs("/assay_result/delete", "[2]", "u1").andExpect(jsonPath("$.data").value(true));
        assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM serv_assay_index_result WHERE IS_DELETED = 0", Integer.class)).isEqualTo(2);
    }

    @Test
    void assayResultImportAndTemplate() throws Exception {
        // The template download is checked only by its content type.
        getAs("/assay_result/download_template").andExpect(content().contentType("application/vnd.ms-excel;charset=UTF-8"));
        HSSFWorkbook wb = new HSSFWorkbook();
        HSSFSheet sheet = wb.createSheet();
        // Row 0 carries the date in column 7 and row 1 the time, which the import joins into each
        // item's date; data rows start at row 2.
        String[][] rows = {{"", "", "", "", "", "", "", "2026-12-09"}, {"序号", "采样地点", "样品名称", "分析项目", "单位", "控制指标", "分析频次", "08:00"},
                {"1", "一号出水口", "出水", "氨氮", "mg/L", "≤1.5", "每日"}, {"2", "", "", "COD", "mg/L", "≤30", "每日"}};
        for (int i = 0; i < rows.length; i++) {
            HSSFRow row = sheet.createRow(i);
            for (int j = 0; j < rows[i].length; j++) {
                row.createCell(j).setCellValue(rows[i][j]);
            }
            // Each data row gets a numeric value in column 7 equal to its row index times 10, so
            // row 2 gives 20.0 and row 3, the COD row, 30.0.
            if (i > 1) {
                row.createCell(7).setCellValue(i * 10.0);
            }
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        wb.write(bytes);
        // The COD row's site cell is empty, yet it is listed under the site of the row above,
        // giving two items there.
        mvc.perform(multipart("/assay_result/importExcel").file(new MockMultipartFile("file", "r.xls", null, bytes.toByteArray())))
                .andExpect(jsonPath("$.data['一号出水口'].itemList", hasSize(2)))
                .andExpect(jsonPath("$.data['一号出水口'].itemList[1].analysisItem").value("COD"))
                .andExpect(jsonPath("$.data['一号出水口'].itemList[1].date").value("2026-12-09 08:00"))
                .andExpect(jsonPath("$.data['一号出水口'].itemList[1].value").value("30.0"));
    }

    @Test
    void assayResultImportTrailingEmptyValue() throws Exception {
        HSSFWorkbook wb = new HSSFWorkbook();
        HSSFSheet sheet = wb.createSheet();
        // Two time columns, but the ammonia row fills only the first and the COD row none, so only
        // the 0.5 reading is imported.
        String[][] rows = {{"", "", "", "", "", "", "", "2026-12-09", ""}, {"序号", "采样地点", "样品名称", "分析项目", "单位", "控制指标", "分析频次", "08:00", "16:00"},
                {"1", "一号出水口", "出水", "氨氮", "mg/L", "≤1.5", "每日", "0.5"}, {"2", "", "", "COD", "mg/L", "≤30", "每日"}};
        for (int i = 0; i < rows.length; i++) {
            HSSFRow row = sheet.createRow(i);
            for (int j = 0; j < rows[i].length; j++) {
                row.createCell(j).setCellValue(rows[i][j]);
            }
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        wb.write(bytes);
        // 数据行比时间行短(末尾的值未填)
        mvc.perform(multipart("/assay_result/importExcel").file(new MockMultipartFile("file", "r.xls", null, bytes.toByteArray())))
                .andExpect(jsonPath("$.data['一号出水口'].itemList", hasSize(1)))
                .andExpect(jsonPath("$.data['一号出水口'].itemList[0].value").value("0.5"));
    }

    @Test
    void statsAndProjectPageWithMissingIndexData() throws Exception {
        indexesAndPoints();
        result(1, "2026-12-01", 0.9, 21);
        postAs("/assay_result/audit", "{\"id\":1,\"auditState\":2,\"auditOpinion\":\"同意\"}", "u1").andExpect(jsonPath("$.data").value(true));
        // 结果所指的指标已不在表中: 统计略过它, 其余照常
        jdbc.update("DELETE FROM serv_assay_index WHERE ID = 2");
        assertThat(assayStatsFeignClient.assayStats("2026-12-01").getData()).extracting(AssayStatsDto::getItemName).containsExactly("氨氮");
        // 指标名称为空时, 检测项目分页照常
        postAs("/lab_sample_point/synchronize_data", "", "u1").andExpect(jsonPath("$.data").value(true));
        // Sync runs first, then every index name is blanked; the project page still counts the
        // three synced projects.
        jdbc.update("UPDATE serv_assay_index SET ITEM_NAME = NULL");
        getAs("/lab_analysis_project/page?page=0&size=10").andExpect(jsonPath("$.data.total").value(3));
    }

    @Test
    void labSyncBindingAndPull() throws Exception {
        indexesAndPoints();
        // Sync copies the stub's two sample points and three analysis projects.
        postAs("/lab_sample_point/synchronize_data", "", "u1").andExpect(jsonPath("$.data").value(true));
        getAs("/lab_sample_point/page?page=0&size=10").andExpect(jsonPath("$.data.total").value(2));
        getAs("/lab_sample_point/get_synchronize_time").andExpect(jsonPath("$.data").isNotEmpty());
        getAs("/lab_analysis_project/get_synchronize_time").andExpect(jsonPath("$.data").isNotEmpty());
        getAs("/lab_analysis_project/page?page=0&size=10").andExpect(jsonPath("$.data.total").value(3))
                .andExpect(jsonPath("$.data.rows[0].id").value(1));

        // Two projects bound to the same assay index 1 are refused as duplicates; the next request
        // binds them to distinct indexes and succeeds.
        postAs("/lab_sample_point/bind_sample_point", "{\"id\":1,\"bindingSamplePointId\":1,\"projectBindingList\":["
                + "{\"labProjectId\":1,\"assayIndexId\":1},{\"labProjectId\":2,\"assayIndexId\":1}]}", "u1")
                .andExpect(jsonPath("$.msg").value("存在重复的采样点项目绑定！"));
        postAs("/lab_sample_point/bind_sample_point", "{\"id\":1,\"bindingSamplePointId\":1,\"projectBindingList\":["
                + "{\"labProjectId\":1,\"assayIndexId\":1},{\"labProjectId\":2,\"assayIndexId\":2}]}", "u1")
                .andExpect(jsonPath("$.data").value(true));
        getAs("/lab_sample_point/detail_with_binding?id=1").andExpect(jsonPath("$.data.projectBindingList[1].assayIndexId").value(2));
        getAs("/lab_sample_point/page?miningAreaId=ma1").andExpect(jsonPath("$.data.rows[0].bindingSamplePointName").value("一号出水口"));
        // Project 3 is bound to COD; id 9 does not exist and gets the not-found message.
        postAs("/lab_analysis_project/bind_analysis_project", "{\"id\":3,\"bindingIndexId\":2}", "u1").andExpect(jsonPath("$.data").value(true));
        postAs("/lab_analysis_project/bind_analysis_project", "{\"id\":9,\"bindingIndexId\":2}", "u1").andExpect(jsonPath("$.msg").value("数据不存在！"));
        // The area filter counts one project, named with its bound index COD.
        getAs("/lab_analysis_project/page?miningAreaId=ma1").andExpect(jsonPath("$.data.total").value(1))
                .andExpect(jsonPath("$.data.rows[0].bindingIndexName").value("COD"));

        // 同一时段拉取两次, 计划里的结果只存一次
        getAs("/dataDeal/pull_lab_data?startDate=2026-12-10&endDate=2026-12-10").andExpect(jsonPath("$.result").value(0));
        // A second pull of the same day stores nothing new, as the total of 1 below shows.
        getAs("/dataDeal/pull_lab_data?startDate=2026-12-10&endDate=2026-12-10");
        getAs("/assay_result/page?dataSource=1").andExpect(jsonPath("$.data.total").value(1))
                .andExpect(jsonPath("$.data.rows[0].samplePointName").value("一号出水口"));
        // Values from the stub's plan, one per bound index, ordered by index id.
        assertThat(jdbc.queryForList("SELECT MONITOR_CONCENTRATION FROM serv_assay_index_result ORDER BY INDEX_ID", Double.class))
                .containsExactly(0.82, 18.5);

        // 定时任务拉取昨天发布的计划
        labAssayDataScheduler.pullLabData();
        // The scheduler pulled the plan whose date the data file was moved to, adding one result
        // sampled from yesterday on.
        assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM serv_assay_result WHERE DATA_SOURCE = 1 AND SAMPLE_TIME >= ?",
                Integer.class, YESTERDAY)).isEqualTo(1);
    }

    @Test
    void labPullKeepsNonNumericResult() throws Exception {
        indexesAndPoints();
        postAs("/lab_sample_point/synchronize_data", "", "u1").andExpect(jsonPath("$.data").value(true));
        postAs("/lab_sample_point/bind_sample_point", "{\"id\":1,\"bindingSamplePointId\":1,\"projectBindingList\":["
                + "{\"labProjectId\":1,\"assayIndexId\":1},{\"labProjectId\":2,\"assayIndexId\":2}]}", "u1")
                .andExpect(jsonPath("$.data").value(true));
        // 氨氮的结果不是数值(未检出), COD照常
        labDataService.dealData(JSON.parseArray("[{\"planInfoVo\":{\"releaseTime\":\"2026-12-10 09:00:00\"},\"planSamplePointInfoVoList\":["
                + "{\"id\":7001,\"sampleName\":\"出水\",\"planAnalysisProjectInfoVoList\":["
                + "{\"samplePointId\":101,\"name\":\"氨氮\",\"analysisResult\":\"未检出\"},{\"samplePointId\":101,\"name\":\"COD\",\"analysisResult\":\"18.5\"}]}]}]"));
        // Both items are stored: ammonia with a null concentration for its non-numeric result, COD
        // with 18.5.
        assertThat(jdbc.queryForList("SELECT INDEX_ID FROM serv_assay_index_result ORDER BY INDEX_ID", Long.class)).containsExactly(1L, 2L);
        assertThat(jdbc.queryForList("SELECT MONITOR_CONCENTRATION FROM serv_assay_index_result ORDER BY INDEX_ID", Double.class))
                .containsExactly(null, 18.5);
    }

    @Test
    void facilitiesUsersAndTicket() throws Exception {
        // One line pl1 and two users for tenant t1, from the stubs' data.
        getAs("/jcss/production_line_list").andExpect(jsonPath("$.data", hasSize(1))).andExpect(jsonPath("$.data[0].id").value("pl1"));
        getAs("/ums/users_by_tenant_id").andExpect(jsonPath("$.data", hasSize(2)));
        // Without a tenant header the user list is refused.
        mvc.perform(get("/ums/users_by_tenant_id"))
                .andExpect(jsonPath("$.msg").value("租户ID不可为空！"));
        // Fetches a ticket and uses it once for key k1; a second use of the same ticket is refused
        // as a repeat submission.
        String ticket = JSON.parseObject(getAs("/cloud/sample/api/v101/actionTicket/get")
                .andReturn().getResponse().getContentAsString()).getString("data");
        getAs("/cloud/sample/api/v101/actionTicket/test?key=k1&actionTicket=" + ticket).andExpect(jsonPath("$.data").value("k1"));
        getAs("/cloud/sample/api/v101/actionTicket/test?key=k1&actionTicket=" + ticket).andExpect(jsonPath("$.msg").value("请勿重复提交"));
    }
}
