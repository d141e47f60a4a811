package com.valdanix.jinyuan.data;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.hasSize;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.when;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.valdanix.jinyuan.config.api.EquipmentDetailDTO;
import com.valdanix.jinyuan.config.api.EquipmentFactorDetailDTO;
import com.valdanix.jinyuan.config.api.RestResponse;
import com.valdanix.jinyuan.config.ui.IEquipmentFactorFeignClient;
import com.valdanix.jinyuan.data.api.BackJobRerunReq;
import com.valdanix.jinyuan.data.domain.DosageHourSum;
import com.valdanix.jinyuan.data.domain.InstrumentDayAvg;
import com.valdanix.jinyuan.data.domain.WaterYieldHourSum;
import com.valdanix.jinyuan.data.exception.UnifiedException;
import com.valdanix.jinyuan.data.scheduler.BackJobScheduler;
import com.valdanix.jinyuan.flow.ui.BackJobFeignClient;

import java.time.LocalDate;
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
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.bean.override.mockito.MockitoBean;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;

/**
 * 数据服务各接口: 真实的MariaDB/MongoDB/Redis, 配置服务由Mock给出, 设施取stubs的数据(矿区ma1)
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.DEFINED_PORT,
        properties = {"server.port=18105", "spring.cloud.openfeign.client.config.jinyuan-data-webboot.url=http://localhost:18105"})
@AutoConfigureMockMvc
class DataJobsTest {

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

    @MockitoBean(name = "com.valdanix.jinyuan.config.ui.IEquipmentFactorFeignClient")
    private IEquipmentFactorFeignClient equipmentFactorFeignClient;

    @BeforeEach
    void clean() {
        for (String t : new String[]{"panel_data", "panel_warn_merry_go_round", "serv_medicament_price_conf", "serv_back_job",
                "serv_medicament_cost_analysis", "serv_consumable_day_total", "serv_dosage_day_total", "serv_month_total_report",
                "serv_analysis_report", "serv_role_report_message_relation"}) {
            jdbc.update("DELETE FROM " + t);
        }
        for (String c : new String[]{DosageHourSum.COLLECTION, WaterYieldHourSum.COLLECTION, InstrumentDayAvg.COLLECTION}) {
            mongo.remove(new org.springframework.data.mongodb.core.query.Query(), c);
        }
    }

    private ResultActions call(org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder req) throws Exception {
        return mvc.perform(req.header("userId", "u1").header("tenantId", "t1").contentType(MediaType.APPLICATION_JSON));
    }

    @Test
    void panelConfigurationIsSavedAndQueriedAndAnUnknownCarouselIdIsRejected() throws Exception {
        call(post("/panelData/set_conf").content("{\"panelCode\":\"P1\",\"panelName\":\"指标\",\"confWay\":1,\"miningAreaId\":\"ma1\","
                + "\"dataList\":[{\"showName\":\"水量\",\"showValue\":\"5000\"},{\"showName\":\"药耗\",\"showValue\":\"0.02\"}]}"))
                .andExpect(jsonPath("$.data").value(true));
        call(get("/panelData/query_panel_conf?panelCode=P1&confWay=1&miningAreaId=ma1"))
                .andExpect(jsonPath("$.data[*].showName", contains("水量", "药耗")));
        call(post("/panelData/set_conf").content("{\"panelName\":\"指标\",\"confWay\":1,\"dataList\":[]}"))
                .andExpect(status().isBadRequest());
        assertThatThrownBy(() -> call(post("/panelData/set_warn_merry_go_round").content("{\"id\":999,\"description\":\"x\"}")))
                .rootCause().isInstanceOf(UnifiedException.class).hasMessage("数据不存在！");
    }

    @Test
    void waterQuantityTrendSumsTheOutletHoursOfEachDay() throws Exception {
        mongo.insert(outlet("2026-12-01 01:00:00", 100D), WaterYieldHourSum.COLLECTION);
        mongo.insert(outlet("2026-12-01 02:00:00", 50D), WaterYieldHourSum.COLLECTION);
        mongo.insert(outlet("2026-12-02 01:00:00", 80D), WaterYieldHourSum.COLLECTION);
        call(get("/monitor_data/query_water_quantity_trend?miningAreaId=ma1&productLineId=pl1&startDate=2026-12-01"
                + "&endDate=2026-12-03&miningAreaName=a&productLineName=b"))
                .andExpect(jsonPath("$.data[*].value", contains("150.00", "80.00", null)));
    }

    @Test
    void waterQualityTrendAveragesTheConfiguredInstrumentsAndNeedsAFactor() throws Exception {
        EquipmentDetailDTO equipment = new EquipmentDetailDTO();
        equipment.setCode("SS1");
        equipment.setProductionLineId("pl1");
        EquipmentFactorDetailDTO conf = new EquipmentFactorDetailDTO();
        conf.setEquipmentList(List.of(equipment));
        when(equipmentFactorFeignClient.getInOutWaterConf(eq(2), eq(6), any(), any(), any()))
                .thenReturn(RestResponse.newSuccess(List.of(conf)));
        for (double v : new double[]{10D, 20D}) {
            InstrumentDayAvg avg = new InstrumentDayAvg();
            avg.setCode("SS1");
            avg.setDataTime("2026-12-01");
            avg.setDataVal(v);
            mongo.insert(avg, InstrumentDayAvg.COLLECTION);
        }
        String q = "miningAreaId=ma1&productLineId=pl1&startDate=2026-12-01&endDate=2026-12-01&functionType=2"
                + "&miningAreaName=a&productLineName=b";
        call(get("/monitor_data/query_water_quality_trend?instrumentType=6&" + q))
                .andExpect(jsonPath("$.data[0].value").value("15.00"));
        call(get("/monitor_data/query_water_quality_trend?" + q)).andExpect(status().isBadRequest());
    }

    @Test
    void consumableReportGroupsDaysOfAMonthAndDropsRepeatedNames() throws Exception {
        jdbc.update("INSERT INTO serv_consumable_day_total (TOTAL_DAY, CONSUMABLE_ID, CONSUMABLE_NAME, MINING_AREA_ID, QUANTITY,"
                + " USER_NAMES, IS_DELETED) VALUES ('2026-12-02', 1, '滤布', 'ma1', 5, '张三', 0), ('2026-12-03', 1, '滤布', 'ma1', 3,"
                + " '张三,王五', 0), ('2026-11-03', 1, '滤布', 'ma1', 9, '李四', 0)");
        call(get("/stats/query_consumable_page?timeType=MONTH&startTime=2026-11-01&endTime=2026-12-31&page=0&size=10"))
                .andExpect(jsonPath("$.data.total").value(2))
                .andExpect(jsonPath("$.data.rows[0].totalDate").value("2026-12"))
                .andExpect(jsonPath("$.data.rows[0].quantity").value(8))
                .andExpect(jsonPath("$.data.rows[0].userNames").value("张三,王五"));
    }

    @Test
    void medicamentAnalysisComparesWithThePreviousPeriod() throws Exception {
        jdbc.update("INSERT INTO serv_dosage_day_total (TOTAL_DAY, MEDICAMENT_TYPE, MINING_AREA_ID, DOSAGE_SUM, IS_DELETED)"
                + " VALUES ('2026-12-02', 2, 'ma1', '80', 0), ('2026-12-03', 2, 'ma1', '70', 0), ('2026-11-30', 2, 'ma1', '100', 0)");
        call(get("/medicament_analysis/query_medicament_analysis?miningAreaId=ma1&startDate=2026-12-02&endDate=2026-12-03"))
                .andExpect(jsonPath("$.data.currentPeriodDosage").value("150.00"))
                .andExpect(jsonPath("$.data.lastPeriodDosage").value("100.00"))
                .andExpect(jsonPath("$.data.qoq").value("50.00"));
    }

    @Test
    void priceConfigurationKeepsTheLatestAndChecksTheRange() throws Exception {
        call(post("/medicamentPriceConf/conf_medicament_price").content("{\"pacPrice\":2.5,\"pamPrice\":12}"));
        call(post("/medicamentPriceConf/conf_medicament_price").content("{\"pacPrice\":3,\"pamPrice\":13}"));
        call(get("/medicamentPriceConf/query_medicament_price_conf")).andExpect(jsonPath("$.data.pacPrice").value(3));
        call(post("/medicamentPriceConf/conf_medicament_price").content("{\"pacPrice\":0,\"pamPrice\":13}"))
                .andExpect(status().isBadRequest());
    }

    @Test
    void rerunBackJobIsExecutedByItsExecutorIntoTheCostAnalysis() throws Exception {
        call(post("/medicamentPriceConf/conf_medicament_price").content("{\"pacPrice\":2.5,\"pamPrice\":12}"));
        mongo.insert(dosage("2026-12-02 01:00:00", 30D), DosageHourSum.COLLECTION);
        mongo.insert(dosage("2026-12-02 02:00:00", 20D), DosageHourSum.COLLECTION);
        WaterYieldHourSum yield = outlet("2026-12-02 01:00:00", 20000D);
        yield.setMiningAreaId("ma1");
        mongo.insert(yield, WaterYieldHourSum.COLLECTION);
        BackJobRerunReq rerun = new BackJobRerunReq();
        rerun.setDays(List.of(LocalDate.of(2026, 12, 2)));
        rerun.setTypes(List.of(7, 99));
        assertThat(backJobFeignClient.rerun(rerun).getResult()).isZero();
        call(post("/back_job/rerun").content("{\"days\":[],\"types\":[7]}")).andExpect(status().isBadRequest());

        backJobScheduler.executeJobs();

        assertThat(jdbc.queryForList("SELECT TYPE, STATUS FROM serv_back_job ORDER BY TYPE"))
                .containsExactly(Map.of("TYPE", 7, "STATUS", 2), Map.of("TYPE", 99, "STATUS", 4));
        Map<String, Object> cost = jdbc.queryForMap("SELECT PAC_AMOUNT, PAC_TON_DOSAGE_AMOUNT, PAC_USE_COST"
                + " FROM serv_medicament_cost_analysis WHERE ANALYSIS_DAY = '2026-12-02' AND MINING_AREA_ID = 'ma1'");
        assertThat(cost.get("PAC_AMOUNT")).isEqualTo(50D);
        assertThat(cost.get("PAC_TON_DOSAGE_AMOUNT")).isEqualTo(2.5D);
        assertThat(((java.math.BigDecimal) cost.get("PAC_USE_COST")).doubleValue()).isEqualTo(0.0125D);
    }

    @Test
    void monthlyAnalysisReportSummarisesTheReportPeriod() throws Exception {
        jdbc.update("INSERT INTO serv_month_total_report (TOTAL_DATE, MINING_AREA_ID, PAC_AMOUNT) VALUES"
                + " ('2026-11-26', 'ma1', '80'), ('2026-12-25', 'ma1', '60'), ('2026-12-26', 'ma1', '999')");
        call(get("/test/stats_analysis_report_month?miningAreaId=ma1&month=2026-12"));
        call(get("/stats/query_month_total_list?miningAreaId=ma1&month=2026-12&monthTotalTypeEnum=PAC"))
                .andExpect(jsonPath("$.data.analysisReport").value("一号矿区2026-12PAC月报: 统计2天, 合计140.00, 日均70.00, 最大80.00, 最小60.00"));
    }

    @Test
    void roleRelationsAreReplacedOnSave() throws Exception {
        call(post("/serv_role_report_message_relation/save").content("[{\"roleId\":\"r1\",\"roleName\":\"管理员\"}]"));
        call(post("/serv_role_report_message_relation/save").content("[{\"roleId\":\"r2\",\"roleName\":\"操作员\"},"
                + "{\"roleId\":\"r3\",\"roleName\":\"化验员\"}]"));
        call(get("/serv_role_report_message_relation/getList")).andExpect(jsonPath("$.data", hasSize(2)))
                .andExpect(jsonPath("$.data[*].roleId", contains("r2", "r3")));
    }

    private static WaterYieldHourSum outlet(String time, double value) {
        WaterYieldHourSum hour = new WaterYieldHourSum();
        hour.setProductLineId("pl1");
        hour.setType(2);
        hour.setDataTime(time);
        hour.setWaterYield(value);
        return hour;
    }

    private static DosageHourSum dosage(String time, double value) {
        DosageHourSum hour = new DosageHourSum();
        hour.setMiningAreaId("ma1");
        hour.setType(2);
        hour.setDataTime(time);
        hour.setDosage(value);
        return hour;
    }
}
