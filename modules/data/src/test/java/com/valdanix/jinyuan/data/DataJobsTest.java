/*
 * Integration tests drive the data service through MockMvc, through a Feign client aimed at the
 * running server, and by calling its schedulers directly. The databases are real; the
 * configuration, equipment, concentration and consumable Feign clients are Mockito beans. Each
 * test seeds codes, areas or lines prefixed with the per-instance suffix u. It posts instrument
 * readings to the SDS host or inserts rows and documents as other services would, runs the job for
 * the hour or day concerned, then asserts on the JSON or the stored data. The helpers at the
 * bottom build instruments, configurations, readings, yields and dosages, and the after-each step
 * deletes the rows under u in tables owned by other services.
 */
package com.valdanix.jinyuan.data;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.containsInAnyOrder;
import static org.hamcrest.Matchers.hasSize;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.when;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.jinyuan.config.api.EquipmentDetailDTO;
import com.valdanix.jinyuan.config.api.EquipmentFactorDetailDTO;
import com.valdanix.jinyuan.config.api.RestResponse;
import com.valdanix.jinyuan.config.ui.IEquipmentFactorFeignClient;
import com.valdanix.jinyuan.consumable.api.ConsumableOutStockTotalRes;
import com.valdanix.jinyuan.consumable.ui.IConsumableOutStockFeignClient;
import com.valdanix.jinyuan.data.api.BackJobRerunReq;
import com.valdanix.jinyuan.data.exception.UnifiedException;
import com.valdanix.jinyuan.data.scheduler.BackJobScheduler;
import com.valdanix.jinyuan.data.scheduler.DosageTotalScheduler;
import com.valdanix.jinyuan.data.scheduler.InstrumentDataTotalScheduler;
import com.valdanix.jinyuan.data.scheduler.WarningTotalScheduler;
import com.valdanix.jinyuan.data.scheduler.WaterYieldTotalScheduler;
import com.valdanix.jinyuan.data.service.SituationalAwarenessService;
import com.valdanix.jinyuan.data.support.Constants;
import com.valdanix.jinyuan.equipment.api.InstrumentInfoRes;
import com.valdanix.jinyuan.equipment.ui.IInstrumentFeignClient;
import com.valdanix.jinyuan.flow.ui.BackJobFeignClient;
import com.valdanix.jinyuan.imbs.ui.IMedicateConcentrationConfigOpenFeign;

import java.sql.Timestamp;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bson.Document;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.context.TestConfiguration;
import org.springframework.cloud.openfeign.EnableFeignClients;
import org.springframework.http.MediaType;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.bean.override.mockito.MockitoBean;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.web.client.RestTemplate;

/**
 * 数据服务各接口: 真实的MariaDB/MongoDB/Redis(各服务共用的库), 配置、设备、耗材、加药浓度服务由Mock给出, 仪表读数经SDS替身,
 * 设施取stubs的数据(矿区ma1); 编号带本次的后缀u, 只删本测试代其他服务写入的行
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.DEFINED_PORT,
        properties = {"server.port=18105", "spring.cloud.openfeign.client.config.jinyuan-data-webboot.url=http://localhost:18105"})
@AutoConfigureMockMvc
class DataJobsTest {

    // Registers BackJobFeignClient, so rerun requests travel over HTTP to this server on the port
    // that the class properties fix.
    @TestConfiguration
    @EnableFeignClients(clients = BackJobFeignClient.class)
    static class ContractClients {
    }

    @Autowired
    private MockMvc mvc;
    @Autowired
    private JdbcTemplate jdbc;
    @Autowired
    private MongoTemplate mongo;
    @Autowired
    private BackJobScheduler backJobScheduler;
    @Autowired
    private BackJobFeignClient backJobFeignClient;
    @Autowired
    private WaterYieldTotalScheduler waterYieldTotalScheduler;
    @Autowired
    private DosageTotalScheduler dosageTotalScheduler;
    @Autowired
    private InstrumentDataTotalScheduler instrumentDataTotalScheduler;
    @Autowired
    private WarningTotalScheduler warningTotalScheduler;
    @Autowired
    private SituationalAwarenessService situationalAwarenessService;
    // Base of the SDS host. reading() posts there, and the data service later pulls history from
    // it.
    @Value("${VORTEX_SDS_HOST}")
    private String sdsHost;

    // Each MockitoBean name matches the Feign client bean name, so the Mockito bean takes the
    // place of that client in the context.
    @MockitoBean(name = "com.valdanix.jinyuan.config.ui.IEquipmentFactorFeignClient")
    private IEquipmentFactorFeignClient equipmentFactorFeignClient;
    @MockitoBean(name = "com.valdanix.jinyuan.equipment.ui.IInstrumentFeignClient")
    private IInstrumentFeignClient instrumentFeignClient;
    @MockitoBean(name = "com.valdanix.jinyuan.imbs.ui.IMedicateConcentrationConfigOpenFeign")
    private IMedicateConcentrationConfigOpenFeign concentrationFeignClient;
    @MockitoBean(name = "com.valdanix.jinyuan.consumable.ui.IConsumableOutStockFeignClient")
    private IConsumableOutStockFeignClient consumableOutStockFeignClient;

    // Prefix for every code, and for area and line ids that must not clash. The cleanup matches it
    // with LIKE u% and the regex ^u. JUnit builds a new instance for each test method, so each
    // test gets its own value.
    private final String u = "t" + Long.toString(System.currentTimeMillis(), 36);
    /** 设备服务的仪表台账 */
    private final List<InstrumentInfoRes> instruments = new ArrayList<>();

    // Answers the instrument ledger query with the instruments list that the instrument() helper
    // fills. Readings by code and time come back empty.
    @BeforeEach
    void equipmentService() {
        when(instrumentFeignClient.queryInstrumentList(any(), any(), any())).thenReturn(RestResultDTO.newSuccess(instruments));
        when(instrumentFeignClient.getByCodeAndTime(any(), any(), any())).thenReturn(RestResultDTO.newSuccess(new ArrayList<>()));
    }

    // Deletes only by the u prefix, so rows of other runs and of real data stay untouched.
    @AfterEach
    void removeWhatOtherServicesWouldHaveWritten() {
        jdbc.update("DELETE FROM basic_device_factor_relate WHERE EQUIPMENT_CODE LIKE ?", u + "%");
        jdbc.update("DELETE FROM serv_instrument_data_real WHERE CODE LIKE ?", u + "%");
        jdbc.update("DELETE FROM serv_cumulative_flow_day_report WHERE INSTRUMENT_CODE LIKE ?", u + "%");
        // Warning documents are removed by code prefix. Tests that also produce warning_day_sum
        // documents delete those themselves.
        mongo.remove(Query.query(Criteria.where("code").regex("^" + u)), "warning_record_data");
    }

    // Every request carries the userId and tenantId headers and a JSON content type.
    private ResultActions call(org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder req) throws Exception {
        return mvc.perform(req.header("userId", "u1").header("tenantId", "t1").contentType(MediaType.APPLICATION_JSON));
    }

    // Saves a panel under code u and reads its items back in order. A body without a panel code or
    // area gets 400. An unknown carousel id 999 raises UnifiedException, which MockMvc rethrows,
    // so it is caught with rootCause.
    @Test
    void panelConfigurationIsSavedAndQueriedAndAnUnknownCarouselIdIsRejected() throws Exception {
        call(post("/panelData/set_conf").content("{\"panelCode\":\"" + u + "\",\"panelName\":\"指标\",\"confWay\":1,\"miningAreaId\":\"ma1\","
                + "\"dataList\":[{\"showName\":\"水量\",\"showValue\":\"5000\"},{\"showName\":\"药耗\",\"showValue\":\"0.02\"}]}"))
                .andExpect(jsonPath("$.data").value(true));
        call(get("/panelData/query_panel_conf?panelCode=" + u + "&confWay=1&miningAreaId=ma1"))
                .andExpect(jsonPath("$.data[*].showName", contains("水量", "药耗")));
        call(post("/panelData/set_conf").content("{\"panelName\":\"指标\",\"confWay\":1,\"dataList\":[]}"))
                .andExpect(status().isBadRequest());
        assertThatThrownBy(() -> call(post("/panelData/set_warn_merry_go_round").content("{\"id\":999,\"description\":\"x\"}")))
                .rootCause().isInstanceOf(UnifiedException.class).hasMessage("数据不存在！");
    }

    // Outlet hours of 100 and 50 on the first day, 80 on the second and none on the third should
    // chart as "150.00", "80.00" and null.
    @Test
    void waterQuantityTrendSumsTheOutletHoursOfEachDay() throws Exception {
        // Uses line u so that only this run's yield hours fall into the line filter.
        EquipmentDetailDTO outlet = instrument(2, "ma1", u);
        answerConf(conf(2, 2, outlet));
        waterYield(outlet, "2026-12-01 01:00:00", 100D);
        waterYield(outlet, "2026-12-01 02:00:00", 50D);
        waterYield(outlet, "2026-12-02 01:00:00", 80D);
        call(get("/monitor_data/query_water_quantity_trend?miningAreaId=ma1&productLineId=" + u + "&startDate=2026-12-01"
                + "&endDate=2026-12-03&miningAreaName=a&productLineName=b"))
                .andExpect(jsonPath("$.data[*].value", contains("150.00", "80.00", null)));
    }

    // Two SS instruments read 10 and 20 in the same hour. After the instrument job they average to
    // "15.00". The configuration stub matches only function type 2 and instrument type 6, and a
    // request without instrumentType is rejected with 400.
    @Test
    void waterQualityTrendAveragesTheConfiguredInstrumentsAndNeedsAFactor() throws Exception {
        EquipmentDetailDTO ss1 = instrument(6, "ma1", "pl1");
        EquipmentDetailDTO ss2 = instrument(6, "ma1", "pl1");
        when(equipmentFactorFeignClient.getInOutWaterConf(eq(2), eq(6), any(), any(), any()))
                .thenReturn(RestResponse.newSuccess(List.of(conf(2, 6, ss1, ss2))));
        reading(ss1, "2026-12-01 01:10:00", 10D);
        reading(ss2, "2026-12-01 01:10:00", 20D);
        instrumentDataTotalScheduler.createInstrumentData(at("2026-12-01 01:00:00"), at("2026-12-01 01:59:59"), false);
        String q = "miningAreaId=ma1&productLineId=pl1&startDate=2026-12-01&endDate=2026-12-01&functionType=2"
                + "&miningAreaName=a&productLineName=b";
        call(get("/monitor_data/query_water_quality_trend?instrumentType=6&" + q))
                .andExpect(jsonPath("$.data[0].value").value("15.00"));
        call(get("/monitor_data/query_water_quality_trend?" + q)).andExpect(status().isBadRequest());
    }

    // b reads only in the first hour. Running the second hour, in which only a reads, must leave
    // b's day sum at 20.
    @Test
    void anInstrumentWithoutReadingsInALaterHourKeepsItsDaySum() throws Exception {
        EquipmentDetailDTO a = instrument(6, u, u);
        EquipmentDetailDTO b = instrument(6, u, u);
        reading(a, "2026-12-05 01:10:00", 10D);
        reading(b, "2026-12-05 01:10:00", 20D);
        instrumentDataTotalScheduler.createInstrumentData(at("2026-12-05 01:00:00"), at("2026-12-05 01:59:59"), false);
        reading(a, "2026-12-05 02:10:00", 30D);
        instrumentDataTotalScheduler.createInstrumentData(at("2026-12-05 02:00:00"), at("2026-12-05 02:59:59"), false);
        // Reads instrument_day_sum directly, so the check covers the stored day sum and not an
        // endpoint.
        assertThat(mongo.find(Query.query(Criteria.where("code").is(b.getCode())), Document.class, "instrument_day_sum"))
                .extracting(d -> d.get("dataVal")).containsExactly(20D);
    }

    // Running the same hour twice must leave the day sum at 10, not 20.
    @Test
    void anHourRunTwiceIsCountedOnceInTheDaySum() throws Exception {
        EquipmentDetailDTO a = instrument(6, u, u);
        reading(a, "2026-12-07 01:10:00", 10D);
        instrumentDataTotalScheduler.createInstrumentData(at("2026-12-07 01:00:00"), at("2026-12-07 01:59:59"), false);
        instrumentDataTotalScheduler.createInstrumentData(at("2026-12-07 01:00:00"), at("2026-12-07 01:59:59"), false);
        assertThat(mongo.find(Query.query(Criteria.where("code").is(a.getCode())), Document.class, "instrument_day_sum"))
                .extracting(d -> d.get("dataVal")).containsExactly(10D);
    }

    // One warning starts at 23:00 the day before and ends at today's midnight; another starts and
    // ends at midnight today. The deal rate of line u for today must be 100.
    @Test
    void aWarningRaisedYesterdayAndRelievedTodayIsNotInTodaysDealRate() {
        // Formats with Constants.DF, the same pattern as the stored start and end times.
        String midnight = LocalDate.now().atStartOfDay().format(Constants.DF);
        mongo.insert(new Document("code", u + "-Y").append("productLineId", u).append("startTime", LocalDate.now().minusDays(1) + " 23:00:00")
                .append("endTime", midnight), "warning_record_data");
        mongo.insert(new Document("code", u + "-T").append("productLineId", u).append("startTime", midnight).append("endTime", midnight), "warning_record_data");
        String today = LocalDate.now().toString();
        assertThat(situationalAwarenessService.queryWarnDealRateByMini(Set.of(u), today, today)).containsEntry(u, 100D);
    }

    // The first run stores an in quantity of 4. The second run fails on the inbound answer with
    // IllegalArgumentException, and the stored row must still read 4.
    @Test
    void aFailedInboundAnswerKeepsTheConsumableDayTotal() throws Exception {
        ConsumableOutStockTotalRes stock = new ConsumableOutStockTotalRes();
        stock.setConsumableId(1L);
        stock.setMiningAreaId(u);
        stock.setQuantity(4);
        when(consumableOutStockFeignClient.queryOutStockDayTotal("2026-12-06"))
                .thenReturn(com.valdanix.jinyuan.consumable.api.RestResponse.newSuccess(List.of(stock)));
        when(consumableOutStockFeignClient.queryInStockDayTotal("2026-12-06"))
                .thenReturn(com.valdanix.jinyuan.consumable.api.RestResponse.newSuccess(List.of(stock)));
        call(get("/test/consumableTotal?day=2026-12-06"));
        // Re-stubbing the same call replaces the earlier answer for later calls.
        when(consumableOutStockFeignClient.queryInStockDayTotal("2026-12-06"))
                .thenReturn(com.valdanix.jinyuan.consumable.api.RestResponse.newFail("down"));
        assertThatThrownBy(() -> call(get("/test/consumableTotal?day=2026-12-06"))).rootCause()
                .isInstanceOf(IllegalArgumentException.class);
        assertThat(jdbc.queryForList("SELECT IN_QUANTITY FROM serv_consumable_day_total WHERE MINING_AREA_ID = ?", Integer.class, u))
                .containsExactly(4);
    }

    // Three days of output, two in one month and one in the month before. The monthly page must
    // show 2 rows, the later month first with 5 + 3 = 8, and the user names merged with the
    // repeated name kept once.
    @Test
    void consumableReportGroupsDaysOfAMonthAndDropsRepeatedNames() throws Exception {
        // Each row holds a day, a quantity and the comma-separated user names.
        for (String[] day : new String[][]{{"2026-12-02", "5", "张三"}, {"2026-12-03", "3", "张三,王五"}, {"2026-11-03", "9", "李四"}}) {
            ConsumableOutStockTotalRes out = new ConsumableOutStockTotalRes();
            out.setConsumableId(1L);
            out.setConsumableName("滤布");
            out.setMiningAreaId(u);
            out.setQuantity(Integer.valueOf(day[1]));
            out.setUserNames(day[2]);
            when(consumableOutStockFeignClient.queryOutStockDayTotal(day[0]))
                    .thenReturn(com.valdanix.jinyuan.consumable.api.RestResponse.newSuccess(List.of(out)));
            call(get("/test/consumableTotal?day=" + day[0]));
        }
        call(get("/stats/query_consumable_page?timeType=MONTH&miningAreaId=" + u + "&startTime=2026-11-01&endTime=2026-12-31&page=0&size=10"))
                .andExpect(jsonPath("$.data.total").value(2))
                .andExpect(jsonPath("$.data.rows[0].totalDate").value("2026-12"))
                .andExpect(jsonPath("$.data.rows[0].quantity").value(8))
                .andExpect(jsonPath("$.data.rows[0].userNames").value("张三,王五"));
    }

    // Dosages of 100, 80 and 70 on three consecutive days are totalled day by day. The query
    // covers the last two days: the current period is 80 + 70 = 150 and the earlier period has
    // only 100. The change is (150 - 100) / 100 × 100 = 50.
    @Test
    void medicamentAnalysisComparesWithThePreviousPeriod() throws Exception {
        EquipmentDetailDTO pac = pacDosing("ma1", "pl1");
        dosage(pac, "2026-11-28 01:00:00", 100D);
        dosage(pac, "2026-11-29 01:00:00", 80D);
        dosage(pac, "2026-11-30 01:00:00", 70D);
        for (String day : new String[]{"2026-11-28", "2026-11-29", "2026-11-30"}) {
            call(get("/test/medicamentTotal?day=" + day));
        }
        call(get("/medicament_analysis/query_medicament_analysis?miningAreaId=ma1&startDate=2026-11-29&endDate=2026-11-30"))
                .andExpect(jsonPath("$.data.currentPeriodDosage").value("150.00"))
                .andExpect(jsonPath("$.data.lastPeriodDosage").value("100.00"))
                .andExpect(jsonPath("$.data.qoq").value("50.00"));
    }

    // After two saves the query returns the second PAC price, 3. A PAC price of 0 is rejected with
    // 400.
    @Test
    void priceConfigurationKeepsTheLatestAndChecksTheRange() throws Exception {
        call(post("/medicamentPriceConf/conf_medicament_price").content("{\"pacPrice\":2.5,\"pamPrice\":12}"));
        call(post("/medicamentPriceConf/conf_medicament_price").content("{\"pacPrice\":3,\"pamPrice\":13}"));
        call(get("/medicamentPriceConf/query_medicament_price_conf")).andExpect(jsonPath("$.data.pacPrice").value(3));
        call(post("/medicamentPriceConf/conf_medicament_price").content("{\"pacPrice\":0,\"pamPrice\":13}"))
                .andExpect(status().isBadRequest());
    }

    // Sets the PAC price, then puts a PAC dosing meter and an outlet meter on line u with dosages
    // 30 and 20 and one outlet yield of 20000. It queues a rerun of job types 7 and 99 for that
    // day and runs the queue. Each new job's status is then checked, along with the cost row,
    // where the PAC amount is 30 + 20 = 50.
    @Test
    void rerunBackJobIsExecutedByItsExecutorIntoTheCostAnalysis() throws Exception {
        call(post("/medicamentPriceConf/conf_medicament_price").content("{\"pacPrice\":2.5,\"pamPrice\":12}"));
        EquipmentDetailDTO pac = pacDosing(u, u);
        EquipmentDetailDTO outlet = instrument(2, u, u);
        answerConf(conf(4, 2, pac), conf(2, 2, outlet));
        dosage(pac, "2026-12-02 01:00:00", 30D);
        dosage(pac, "2026-12-02 02:00:00", 20D);
        waterYield(outlet, "2026-12-02 01:00:00", 20000D);
        // The highest job id before the rerun, 0 for an empty table, so that only the jobs created
        // by this test are checked.
        Long lastJob = jdbc.queryForObject("SELECT COALESCE(MAX(ID), 0) FROM serv_back_job", Long.class);
        BackJobRerunReq rerun = new BackJobRerunReq();
        rerun.setDays(List.of(LocalDate.of(2026, 12, 2)));
        rerun.setTypes(List.of(7, 99));
        // The rerun goes through the Feign client; its result must be 0. A rerun with an empty day
        // list is then rejected with 400.
        assertThat(backJobFeignClient.rerun(rerun).getResult()).isZero();
        call(post("/back_job/rerun").content("{\"days\":[],\"types\":[7]}")).andExpect(status().isBadRequest());

        // Runs the queued jobs in the test thread, so their results can be checked right after.
        backJobScheduler.executeJobs();

        assertThat(jdbc.queryForList("SELECT TYPE, STATUS FROM serv_back_job WHERE ID > ? ORDER BY TYPE", lastJob))
                .containsExactly(Map.of("TYPE", 7, "STATUS", 2), Map.of("TYPE", 99, "STATUS", 4));
        Map<String, Object> cost = jdbc.queryForMap("SELECT PAC_AMOUNT, PAC_TON_DOSAGE_AMOUNT, PAC_USE_COST"
                + " FROM serv_medicament_cost_analysis WHERE ANALYSIS_DAY = '2026-12-02' AND MINING_AREA_ID = ?", u);
        assertThat(cost.get("PAC_AMOUNT")).isEqualTo(50D);
        assertThat(cost.get("PAC_TON_DOSAGE_AMOUNT")).isEqualTo(2.5D);
        // PAC_USE_COST comes back as BigDecimal and is compared as a double.
        assertThat(((java.math.BigDecimal) cost.get("PAC_USE_COST")).doubleValue()).isEqualTo(0.0125D);
    }

    // Writes dosages 80, 60 and 999 on three days and builds the comprehensive and monthly totals.
    // The month report must cover only the first two days: 2 days, total 140, mean 70, maximum 80
    // and minimum 60. The 999 day is left out.
    @Test
    void monthlyAnalysisReportSummarisesTheReportPeriod() throws Exception {
        EquipmentDetailDTO pac = pacDosing("ma1", "pl1");
        when(equipmentFactorFeignClient.getInoutConfProductLine(any())).thenReturn(RestResponse.newSuccess(List.of("pl1")));
        for (String[] day : new String[][]{{"2026-05-26", "80"}, {"2026-06-25", "60"}, {"2026-06-26", "999"}}) {
            dosage(pac, day[0] + " 01:00:00", Double.parseDouble(day[1]));
            call(get("/test_dosage_data/createComprehensiveReportTotal?day=" + day[0]));
        }
        call(get("/deal_data/calMonthTotalReport?startTime=2026-05-26&endTime=2026-06-26"));
        call(get("/test/stats_analysis_report_month?miningAreaId=ma1&month=2026-06"));
        call(get("/stats/query_month_total_list?miningAreaId=ma1&month=2026-06&monthTotalTypeEnum=PAC"))
                .andExpect(jsonPath("$.data.analysisReport").value("一号矿区2026-06PAC月报: 统计2天, 合计140.00, 日均70.00, 最大80.00, 最小60.00"));
    }

    // The second save replaces the first, so the list holds only r2 and r3 in that order.
    @Test
    void roleRelationsAreReplacedOnSave() throws Exception {
        call(post("/serv_role_report_message_relation/save").content("[{\"roleId\":\"r1\",\"roleName\":\"管理员\"}]"));
        call(post("/serv_role_report_message_relation/save").content("[{\"roleId\":\"r2\",\"roleName\":\"操作员\"},"
                + "{\"roleId\":\"r3\",\"roleName\":\"化验员\"}]"));
        call(get("/serv_role_report_message_relation/getList")).andExpect(jsonPath("$.data", hasSize(2)))
                .andExpect(jsonPath("$.data[*].roleId", contains("r2", "r3")));
    }

    // A warning record shaped like the warning service's output must count once as a
    // monitoring-value alarm. After a rerun of job type 2 it must show in the warning stats as one
    // warning and one relieved, and in the detail page under its code.
    @Test
    void aWarningRecordOfTheWarningServiceShowsInRealWarningsAndWarningStats() throws Exception {
        // 预警服务存下的预警记录(WarningRecordData的字段)
        mongo.insert(new Document("source", 2).append("code", u + "-W").append("name", "出水SS超标").append("status", 2)
                .append("startTime", "2026-11-18 08:00:00").append("endTime", "2026-11-18 08:30:00").append("duration", 1800L)
                .append("createTime", "2026-11-18 08:00:00").append("warningLevel", 1).append("relieveSign", 1)
                .append("miningAreaId", u).append("productLineId", u).append("processUnitId", u).append("warningValue", "35"), "warning_record_data");
        call(get("/real_warning/query_warn_type_total?miningAreaId=" + u + "&startDate=2026-11-18&endDate=2026-11-18"))
                .andExpect(jsonPath("$.data[?(@.name == '监测数值报警')].value", contains("1")));

        BackJobRerunReq rerun = new BackJobRerunReq();
        rerun.setDays(List.of(LocalDate.of(2026, 11, 18)));
        rerun.setTypes(List.of(2));
        // Queues the job, and executeJobs runs it before the stats are read.
        backJobFeignClient.rerun(rerun);
        backJobScheduler.executeJobs();
        String q = "?timeType=DAY&miningAreaId=" + u + "&startTime=2026-11-18&endTime=2026-11-18&page=0&size=10";
        call(get("/stats/warning" + q)).andExpect(jsonPath("$.data.rows[0].warningNum").value(1))
                .andExpect(jsonPath("$.data.rows[0].relieveWarningNum").value(1));
        call(get("/stats_warning_detail/page" + q)).andExpect(jsonPath("$.data.rows[0].code").value(u + "-W"));
    }

    // An inlet flow reading of 12.5 written as the equipment service would, stamped now, must show
    // in the cockpit as "12.50".
    @Test
    void anInstrumentValueOfTheEquipmentServiceShowsInTheCockpitInletWater() throws Exception {
        EquipmentDetailDTO inlet = instrument(2, "ma1", "pl1");
        answerConf(conf(1, 2, inlet));
        // 设备服务的实时数据监听写下的行
        jdbc.update("INSERT INTO serv_instrument_data_real (CODE, FACTOR_CODE, DATA_TIME, DATA_VAL) VALUES (?, ?, ?, 12.5)",
                inlet.getCode(), inlet.getCode() + "-F", LocalDateTime.now().withNano(0));
        call(get("/cockpit/query_inout_water_real?miningAreaId=ma1&productLineId=pl1"))
                .andExpect(jsonPath("$.data.dataList[0].dataList[0].value").value("12.50"));
    }

    // Cumulative flows of 1000 and 1250 on consecutive days must give a water quantity of "250.0"
    // for the second day, which is their difference.
    @Test
    void aCumulativeFlowDayReportOfBlockchainShowsInTheWaterQuantityReport() throws Exception {
        EquipmentDetailDTO outlet = instrument(2, "ma1", "pl1");
        answerConf(conf(2, 2, outlet));
        when(equipmentFactorFeignClient.getInoutConfProductLine(any())).thenReturn(RestResponse.newSuccess(List.of("pl1")));
        // 区块链服务的累计流量日报行(每天11:59:59与23:59:59各一行)
        for (String[] row : new String[][]{{"2026-10-14 23:59:59", "1000"}, {"2026-10-15 23:59:59", "1250"}}) {
            jdbc.update("INSERT INTO serv_cumulative_flow_day_report (MINING_AREA_ID, MINING_AREA_CODE, MINING_AREA_NAME, PRODUCT_LINE_ID,"
                    + " PRODUCT_LINE_CODE, PRODUCT_LINE_NAME, INSTRUMENT_CODE, INSTRUMENT_NAME, INSTRUMENT_UNIT, CUMULATIVE_FLOW, DATA_TIME)"
                    + " VALUES ('ma1', 'MA001', '一号矿区', 'pl1', 'PL001', '一号水站', ?, '出水流量计', 'm³/h', ?, ?)", outlet.getCode(), row[1], row[0]);
        }
        call(get("/test_dosage_data/createComprehensiveReportTotal?day=2026-10-15"));
        call(get("/stats/query_water_quantity_page?timeType=CUSTOM&miningAreaId=ma1&productLineId=pl1&startTime=2026-10-15"
                + "&endTime=2026-10-15&page=0&size=10")).andExpect(jsonPath("$.data.rows[0].waterQuantity").value("250.0"));
    }

    // After the warning job builds the day sums, both the warning state and the station total
    // count the one warning.
    @Test
    void aSinglePastDayOfWarningsIsCountedFromTheDaySums() throws Exception {
        mongo.insert(new Document("source", 2).append("code", u + "-P").append("name", "出水SS超标").append("status", 2)
                .append("startTime", "2026-11-19 08:00:00").append("endTime", "2026-11-19 08:30:00").append("duration", 1800L)
                .append("relieveSign", 1).append("miningAreaId", u).append("productLineId", u).append("processUnitId", u), "warning_record_data");
        warningTotalScheduler.createWarningData(at("2026-11-19 00:00:00"), at("2026-11-19 23:59:59"));
        String q = "?miningAreaId=" + u + "&startDate=2026-11-19&endDate=2026-11-19";
        call(get("/real_warning/query_warn_state" + q)).andExpect(jsonPath("$.data.warnNum").value(1));
        call(get("/real_warning/query_station_warn_total" + q)).andExpect(jsonPath("$.data.warningNum").value(1));
        // Deletes the day sums this test created, which the after-each cleanup does not cover.
        mongo.remove(Query.query(Criteria.where("code").regex("^" + u)), "warning_day_sum");
    }

    // A source 2 warning on a past day goes through the day sums, while a source 3 warning from
    // today has none. The cockpit must list both source names.
    @Test
    void todaysWarningsOfASourceWithoutDaySumsShowInTheCockpit() throws Exception {
        mongo.insert(new Document("source", 2).append("code", u + "-P").append("name", "出水SS超标").append("startTime", "2026-11-19 08:00:00")
                .append("miningAreaId", u).append("productLineId", u).append("processUnitId", u), "warning_record_data");
        warningTotalScheduler.createWarningData(at("2026-11-19 00:00:00"), at("2026-11-19 23:59:59"));
        mongo.insert(new Document("source", 3).append("code", u + "-T").append("name", "仪表离线")
                .append("startTime", LocalDateTime.now().withNano(0).format(Constants.DF)).append("miningAreaId", u), "warning_record_data");
        call(get("/cockpit/query_warning_total?startDate=2026-11-19&endDate=" + LocalDate.now() + "&miningAreaIds=" + u))
                .andExpect(jsonPath("$.data[*].sourceName", containsInAnyOrder("监测数值报警", "离线报警")));
        mongo.remove(Query.query(Criteria.where("code").regex("^" + u)), "warning_day_sum");
    }

    // Saves task totals for area u and then for u + "b". The totals of u must still read 3
    // afterwards.
    @Test
    void savingTaskTotalsOfOneAreaKeepsThoseOfAnother() throws Exception {
        for (String area : new String[]{u, u + "b"}) {
            call(post("/panelData/set_task_total").content("{\"miningAreaId\":\"" + area + "\",\"taskType\":1,\"dateSpanSign\":1,"
                    + "\"dataList\":[{\"showName\":\"执行中数量\",\"showValue\":\"3\"}]}"));
        }
        call(get("/panelData/query_task_total?taskType=1&dateSpanSign=1&miningAreaId=" + u)).andExpect(jsonPath("$.data[0].showValue").value("3"));
    }

    // The outlet flow meter and the SS meter both have cumulative rows of 1000 and 1250. Only the
    // flow meter may count, so the day is "250.0", not 500.
    @Test
    void aQualityMeterOfTheOutletAddsNothingToTheDayWaterQuantity() throws Exception {
        EquipmentDetailDTO outlet = instrument(2, "ma1", "pl1");
        EquipmentDetailDTO ss = instrument(6, "ma1", "pl1");
        answerConf(conf(2, 2, outlet), conf(2, 6, ss));
        when(equipmentFactorFeignClient.getInoutConfProductLine(any())).thenReturn(RestResponse.newSuccess(List.of("pl1")));
        for (EquipmentDetailDTO meter : List.of(outlet, ss)) {
            for (String[] row : new String[][]{{"2026-10-16 23:59:59", "1000"}, {"2026-10-17 23:59:59", "1250"}}) {
                jdbc.update("INSERT INTO serv_cumulative_flow_day_report (MINING_AREA_ID, PRODUCT_LINE_ID, INSTRUMENT_CODE, CUMULATIVE_FLOW, DATA_TIME)"
                        + " VALUES ('ma1', 'pl1', ?, ?, ?)", meter.getCode(), row[1], row[0]);
            }
        }
        call(get("/test_dosage_data/createComprehensiveReportTotal?day=2026-10-17"));
        call(get("/stats/query_water_quantity_page?timeType=CUSTOM&miningAreaId=ma1&productLineId=pl1&startTime=2026-10-17"
                + "&endTime=2026-10-17&page=0&size=10")).andExpect(jsonPath("$.data.rows[0].waterQuantity").value("250.0"));
    }

    // A panel item without a value is still listed for area u. Asking for an unknown area together
    // with u returns an empty list instead of an error.
    @Test
    void panelItemsWithoutAValueOrAreaAreShownInsteadOfFailing() throws Exception {
        call(post("/panelData/set_conf").content("{\"panelCode\":\"EQUIP_STANDING_BOOK\",\"panelName\":\"资产统计\",\"confWay\":3,"
                + "\"miningAreaId\":\"" + u + "\",\"dataList\":[{\"showName\":\"阀门\"}]}"));
        call(get("/cockpit_panel_query/query_asset_total?miningAreaIds=" + u)).andExpect(jsonPath("$.data[*].name", contains("阀门")));
        call(get("/cockpit_panel_query/query_asset_total?miningAreaIds=" + u + "b," + u)).andExpect(jsonPath("$.data", hasSize(0)));
    }

    /** 设备服务登记的仪表: 台账与其默认因子的关联(设备服务的表); 返回配置服务进出水配置里的该仪表 */
    private EquipmentDetailDTO instrument(int type, String miningAreaId, String productLineId) {
        // Codes are u followed by the next ledger position, so they are unique within one test and
        // match the cleanup prefix.
        InstrumentInfoRes info = new InstrumentInfoRes();
        info.setCode(u + "-" + (instruments.size() + 1));
        info.setDeviceCode(info.getCode() + "-D");
        info.setType(type);
        info.setMiningAreaId(miningAreaId);
        info.setProductionLineId(productLineId);
        instruments.add(info);
        // The factor code is the instrument code plus "-F", the same code that reading() posts
        // under.
        jdbc.update("INSERT INTO basic_device_factor_relate (BUSINESS_TYPE, EQUIPMENT_CODE, FACTOR_CODE, TYPE, IS_DELETED, DEVICE_CODE)"
                + " VALUES (2, ?, ?, ?, 0, ?)", info.getCode(), info.getCode() + "-F", type, info.getDeviceCode());
        EquipmentDetailDTO equipment = new EquipmentDetailDTO();
        BeanUtils.copyProperties(info, equipment);
        equipment.setRule(1);
        return equipment;
    }

    /** 仪表的一个读数, 经SDS(替身)收下, 数据服务从SDS取历史 */
    private void reading(EquipmentDetailDTO instrument, String time, double value) {
        // Sends one reading for the device, with the time as epoch milliseconds in the JVM default
        // zone and the value as a string.
        new RestTemplate().postForObject(sdsHost + "/sds/data/acs/receive", List.of(Map.of("deviceId", instrument.getDeviceCode(),
                "time", Timestamp.valueOf(at(time)).getTime(), "code", instrument.getCode() + "-F", "value", String.valueOf(value))), Map.class);
    }

    /** 出水流量计半小时的水量, 由瞬时流量(每小时)经水量统计定时任务得出 */
    private void waterYield(EquipmentDetailDTO meter, String time, double yield) {
        // Posts twice the yield and runs the yield job over a half-hour window. Per the helper's
        // own comment the job turns the hourly rate into the quantity, so 100 is posted as 200.
        reading(meter, time, yield * 2);
        waterYieldTotalScheduler.createWaterYieldData(at(time), at(time).plusMinutes(30).minusSeconds(1), true);
    }

    /** 产线的PAC加药流量计, 配置服务答复它, 加药浓度100% */
    private EquipmentDetailDTO pacDosing(String miningAreaId, String productLineId) {
        // A flow instrument of function type 4, with the concentration stub giving PAC 100 for its
        // line.
        EquipmentDetailDTO pac = instrument(2, miningAreaId, productLineId);
        answerConf(conf(4, 2, pac));
        when(concentrationFeignClient.getAllConcentration()).thenReturn(RestResultDTO.newSuccess(Map.of(productLineId, Map.of("PAC", 100D))));
        return pac;
    }

    /** 一小时的加药量, 由加药流量经加药量统计定时任务得出 */
    private void dosage(EquipmentDetailDTO pac, String hour, double value) {
        // The dosage job covers the hour that starts at the reading, so the value posted is that
        // hour's dosage.
        reading(pac, hour, value);
        dosageTotalScheduler.createDosageData(at(hour), at(hour).plusHours(1).minusSeconds(1), false);
    }

    private void answerConf(EquipmentFactorDetailDTO... confs) {
        // Matches any arguments, and a later call replaces the earlier answer, so a test must pass
        // all of its configurations in one call.
        when(equipmentFactorFeignClient.getInOutWaterConf(any(), any(), any(), any(), any())).thenReturn(RestResponse.newSuccess(List.of(confs)));
    }

    /** 进出水配置: 功能类型(1进水 2出水 4PAC)、因子类型(2流量 6SS)下的仪表 */
    private static EquipmentFactorDetailDTO conf(int type, int factorType, EquipmentDetailDTO... equipments) {
        EquipmentFactorDetailDTO conf = new EquipmentFactorDetailDTO();
        conf.setType(type);
        conf.setFactorType(factorType);
        // The factor name is always the flow name, even for SS configurations. Only the type and
        // factorType tell them apart.
        conf.setFactorName("流量");
        conf.setEquipmentList(List.of(equipments));
        return conf;
    }

    // Parses with Constants.DF, the same pattern that the stored times use.
    private static LocalDateTime at(String time) {
        return LocalDateTime.parse(time, Constants.DF);
    }
}
