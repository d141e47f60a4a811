/*
 * Exercises the blockchain service's endpoints and jobs against a live database and Kafka, with
 * the chain platform and SDS served by the stub server at 8118 and the equipment Feign clients
 * mocked. Each test gets a random BCT- code; data() inserts two chain instruments and an initial
 * cumulative flow for it and stubs instrument and factor lookups, while clean() deletes only BCT-
 * rows so data of other runs survives. Readings enter SDS through reading(), pushes run through
 * push(), and asynchronous chain results are awaited by polling the chain log in chainLog().
 * Chain-bound tests use a random day from day() so the chain holds only this run's data for it.
 */
package com.valdanix.jinyuan.blockchain;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.hamcrest.Matchers.hasItems;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyList;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.ArgumentMatchers.isNull;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.when;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import cn.hutool.http.HttpRequest;

import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.jinyuan.blockchain.dto.response.sds.FactorDataDTO;
import com.valdanix.jinyuan.blockchain.service.BlockChainDataService;
import com.valdanix.jinyuan.blockchain.service.SdsDataService;
import com.valdanix.jinyuan.blockchain.service.job.CumulativeFlowReportQuartz;
import com.valdanix.jinyuan.blockchain.service.job.InstrumentDataReportQuartz;
import com.valdanix.jinyuan.blockchain.service.job.PushPlcDataQuartz;
import com.valdanix.jinyuan.blockchain.support.Constants;
import com.valdanix.jinyuan.equipment.api.DeviceFactorRelateDTO;
import com.valdanix.jinyuan.equipment.api.InstrumentInfoRes;
import com.valdanix.jinyuan.equipment.api.InstrumentResetDTO;
import com.valdanix.jinyuan.equipment.ui.IEquipmentFactorClient;
import com.valdanix.jinyuan.equipment.ui.IInstrumentFeignClient;

import java.sql.Timestamp;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.bean.override.mockito.MockitoBean;
import org.springframework.test.context.bean.override.mockito.MockitoSpyBean;
import org.springframework.test.util.AopTestUtils;
import org.springframework.test.util.ReflectionTestUtils;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/**
 * 区块链服务各接口: 真实的 MariaDB、Kafka, 区块链平台与 SDS 为 stubs 服务(8118)上的替身;
 * 用户、设施来自 stubs 数据文件, 设备服务由 Mock 给出
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.DEFINED_PORT, properties = "server.port=18102")
@AutoConfigureMockMvc
class BlockchainJobsTest {

    /**
     * Prefix of the bean names the mocked Feign clients replace.
     */
    private static final String EQ = "com.valdanix.jinyuan.equipment.ui.";

    @Autowired
    private MockMvc mvc;
    @Autowired
    private JdbcTemplate jdbc;
    private static final String STUB_SERVER = "http://localhost:8118";
    @Autowired
    private CumulativeFlowReportQuartz cumulativeFlowReportQuartz;
    @Autowired
    private PushPlcDataQuartz pushPlcDataQuartz;
    @Autowired
    private InstrumentDataReportQuartz instrumentDataReportQuartz;
    @Autowired
    private BlockChainDataService blockChainDataService;
    /**
     * A spy keeps SdsDataService's real behaviour while letting a test wrap one method, as
     * instrumentDataReportsSkipAReadingWithoutValue does.
     */
    @MockitoSpyBean
    private SdsDataService sdsDataService;

    @MockitoBean(name = EQ + "IInstrumentFeignClient")
    private IInstrumentFeignClient instrumentFeignClient;
    @MockitoBean(name = EQ + "IEquipmentFactorClient")
    private IEquipmentFactorClient equipmentFactorClient;

    /** This run's instruments and device; a clean-up takes only rows of such codes ("BCT-..."). */
    private final String code = "BCT-" + UUID.randomUUID().toString().substring(0, 8);
    /**
     * Readings are sent under this device id, and the mocked meter names it as its device, which
     * links SDS data to the instrument code.
     */
    private final String device = "DEV-" + code;

    @BeforeEach
    void data() {
        // Clears BCT- rows left by an earlier run that ended before its @AfterEach.
        clean();
        // Two chain instruments, code and code-2; only code is known to the mocked equipment
        // service.
        jdbc.update("INSERT INTO basic_block_chain_instrument(INSTRUMENT_CODE, TYPE, OPERATE_TYPE) VALUES (?, 1, 1), (?, 1, 2)", code, code + "-2");
        // 累计流量的初始配置(无接口维护)
        jdbc.update("INSERT INTO serv_cumulative_flow(INSTRUMENT_CODE, INIT_FLOW, INIT_FLOW_TIME) VALUES (?, '100', ?)", code,
                LocalDateTime.now().withNano(0).minusHours(2));
        InstrumentInfoRes meter = new InstrumentInfoRes();
        meter.setCode(code);
        meter.setName("进水流量计");
        meter.setInstrumentUnit("m³");
        meter.setDeviceCode(device);
        meter.setMiningAreaId("ma1");
        meter.setMiningAreaCode("MA001");
        // Mockito answers argument combinations not stubbed here with null.
        when(instrumentFeignClient.queryInstrumentList(isNull(), isNull(), isNull())).thenReturn(RestResultDTO.newSuccess(List.of(meter)));
        // Also matches a null second argument, so any second argument with nulls around it returns
        // the meter.
        when(instrumentFeignClient.queryInstrumentList(isNull(), any(), isNull())).thenReturn(RestResultDTO.newSuccess(List.of(meter)));
        // 瞬时流量(流量计的默认因子)与累计流量两个因子
        when(equipmentFactorClient.queryDeviceFactorList(any(), anyList())).thenReturn(RestResultDTO.newSuccess(List.of(factor("SSLL", 2), factor("LJLL", 8))));
    }

    @AfterEach
    void clean() {
        // Chain logs and report execution records are not cleared, which is why chainLog searches
        // by unique text.
        for (String t : new String[]{"basic_block_chain_instrument", "serv_cumulative_flow", "serv_cumulative_flow_record",
                "serv_cumulative_flow_day_report", "serv_instrument_data_report"}) {
            jdbc.update("DELETE FROM " + t + " WHERE INSTRUMENT_CODE LIKE 'BCT-%'");
        }
    }

    private DeviceFactorRelateDTO factor(String factorCode, int type) {
        DeviceFactorRelateDTO factor = new DeviceFactorRelateDTO();
        // The equipment code is the instrument code, not the device code.
        factor.setEquipmentCode(code);
        factor.setFactorCode(factorCode);
        factor.setType(type);
        return factor;
    }

    private MockHttpServletRequestBuilder user(MockHttpServletRequestBuilder request) {
        // Endpoints that need a user fail without these headers, as the checks for "未获取到用户信息！"
        // show.
        return request.header("userId", "u1").header("tenantId", "t1");
    }

    /** A day of its own for each run: on chain that day holds only this run's data. */
    private static LocalDate day() {
        // One of 9000 days from 2000-01-01, so two runs share a day only with a chance of about 1
        // in 9000.
        return LocalDate.of(2000, 1, 1).plusDays(new Random().nextInt(9000));
    }

    /** A reading of the device, taken by the SDS stand-in; returns its time in ms. */
    private long reading(LocalDateTime time, String factorCode, String value) {
        // Timestamp converts in the JVM's default time zone, the same conversion push() uses for
        // its end time.
        long ms = Timestamp.valueOf(time).getTime();
        // A JSON array of one reading, its value sent as a string and its time in epoch ms.
        HttpRequest.post(STUB_SERVER + "/sds/data/acs/receive").body("[{\"deviceId\":\"" + device + "\",\"code\":\"" + factorCode
                + "\",\"value\":\"" + value + "\",\"time\":" + ms + "}]").execute();
        return ms;
    }

    /** The messages of the chain log of a type that contain the text, waiting up to 30 s for one. */
    private List<String> chainLog(int type, String text) throws InterruptedException {
        String sql = "SELECT OPERATE_MSG FROM serv_block_chain_log WHERE TYPE = ? AND OPERATE_MSG LIKE ?";
        // Waits up to 60 × 500 ms = 30 s; after that the query below returns whatever exists,
        // possibly an empty list.
        for (int i = 0; i < 60 && jdbc.queryForList(sql, String.class, type, "%" + text + "%").isEmpty(); i++) {
            Thread.sleep(500);
        }
        return jdbc.queryForList(sql, String.class, type, "%" + text + "%");
    }

    /** The PLC push of the half day from start (12 h) and the wait for its log, which names the first reading's time. */
    private List<String> push(LocalDateTime start, long firstReading) throws InterruptedException {
        // A push for 00:00:00 gets the window 00:00:00 to 11:59:59, and its third argument is the
        // epoch ms of 12:00:00.
        pushPlcDataQuartz.pushPlcData(Constants.DF.format(start), Constants.DF.format(start.plusHours(12).minusSeconds(1)),
                Timestamp.valueOf(start.plusHours(12)).getTime());
        // Chain log type 2 is searched for the first reading's ms, which the push's log message
        // names.
        return chainLog(2, String.valueOf(firstReading));
    }

    @Test
    void chainedInstruments() throws Exception {
        mvc.perform(get("/block_chain_instrument/query_block_instrument"))
                .andExpect(jsonPath("$.data[*].instrumentCode", hasItems(code, code + "-2")));
    }

    @Test
    void plcPushIsTakenByTheChainAndReadBackThroughTheUpChainNotice() throws Exception {
        String day = day().toString();
        // An 08:00 reading falls inside the morning window pushed next.
        long ms = reading(LocalDate.parse(day).atTime(8, 0), "SSLL", "42.5");
        assertThat(push(LocalDate.parse(day).atStartOfDay(), ms)).singleElement().asString().contains("此次推送1条数据");
        mvc.perform(user(post("/block_chain_notice/up_chain_notice")).contentType(MediaType.APPLICATION_JSON)
                        .content("{\"startTime\":\"" + day + " 00:00:00\",\"endTime\":\"" + day + " 11:59:59\"}"))
                .andExpect(jsonPath("$.data").value(true));
        // The notice leads to a type 5 log of the chain query for the same window, reporting the
        // one pushed reading.
        assertThat(chainLog(5, "startTime=" + day)).singleElement().asString().contains("getChainData").contains("成功，获取到1条数据");
        // 结束时间须为 11:59:59 或 23:59:59; 缺少结束时间由校验拒绝
        mvc.perform(user(post("/block_chain_notice/up_chain_notice")).contentType(MediaType.APPLICATION_JSON)
                        .content("{\"startTime\":\"" + day + " 00:00:00\",\"endTime\":\"" + day + " 10:00:00\"}"))
                .andExpect(jsonPath("$.result").value(1));
        // Without endTime the request never reaches the service and gets status 400.
        mvc.perform(user(post("/block_chain_notice/up_chain_notice")).contentType(MediaType.APPLICATION_JSON)
                .content("{\"startTime\":\"" + day + " 00:00:00\"}")).andExpect(status().isBadRequest());
    }

    @Test
    void cumulativeFlowSumsTheSdsHistorySinceTheInitialFlow() throws Exception {
        // Taken from the clock again, so it lies close to the initial-flow time that data() set
        // two hours back.
        LocalDateTime start = LocalDateTime.now().withNano(0).minusHours(2);
        for (int m = 10; m <= 70; m += 10) {
            // Seven readings at +10 to +70 minutes with values 20, 40 … 140.
            reading(start.plusMinutes(m), "SSLL", String.valueOf(m * 2));
        }
        String end = Constants.DF.format(LocalDateTime.now());
        String body = mvc.perform(get("/cumulative_flow/query_cumulative_flow").param("endTime", end))
                .andExpect(jsonPath("$.data[0].instrumentCode").value(code))
                .andExpect(jsonPath("$.data[0].initFlow").value("100")).andReturn().getResponse().getContentAsString();
        assertThat(Double.parseDouble(com.alibaba.fastjson.JSON.parseObject(body).getJSONArray("data")
                .getJSONObject(0).getString("cumulativeFlow"))).isGreaterThan(100);
        mvc.perform(get("/cumulative_flow/export_excel").param("endTime", end))
                .andExpect(content().contentTypeCompatibleWith("application/vnd.ms-excel"));
    }

    @Test
    void cumulativeFlowOfASingleReadingSkipsInstrumentsTheEquipmentServiceDoesNotKnow() throws Exception {
        // code-2 gets an initial flow but the mocked equipment service does not list it, so it
        // must be left out of the result.
        jdbc.update("INSERT INTO serv_cumulative_flow(INSTRUMENT_CODE, INIT_FLOW, INIT_FLOW_TIME) VALUES (?, '0', ?)", code + "-2",
                LocalDateTime.now().withNano(0).minusHours(2));
        reading(LocalDateTime.now().withNano(0).minusHours(1), "SSLL", "20");
        mvc.perform(get("/cumulative_flow/query_cumulative_flow").param("endTime", Constants.DF.format(LocalDateTime.now())))
                .andExpect(jsonPath("$.data.length()").value(1)).andExpect(jsonPath("$.data[0].instrumentCode").value(code))
                .andExpect(jsonPath("$.data[0].cumulativeFlow").value("110.0"));
    }

    /** Live flow data: a reading after 12:00 takes the resets of the afternoon; a small drop of the meter changes nothing. */
    @Test
    void flowRealDataUsesTheHalfDayOfTheReading() throws Exception {
        String day = day().toString();
        InstrumentResetDTO reset = new InstrumentResetDTO();
        reset.setCode(code);
        reset.setType(1);
        reset.setEndFlow(1000D);
        reset.setInitFlow(0D);
        reset.setUseTime(LocalDateTime.parse(day + "T12:10:00"));
        // Any query not matched below gets an empty reset list.
        when(instrumentFeignClient.getByCodeAndTime(any(), any(), any())).thenReturn(RestResultDTO.newSuccess(List.of()));
        // Resets are returned only when asked for the afternoon half starting at 12:00:00, where
        // the 12:10 reset lies.
        when(instrumentFeignClient.getByCodeAndTime(eq(code), eq(day + " 12:00:00"), any())).thenReturn(RestResultDTO.newSuccess(new ArrayList<>(List.of(reset))));
        String sql = "SELECT CUMULATIVE_FLOW FROM serv_cumulative_flow WHERE INSTRUMENT_CODE = ?";
        mvc.perform(post("/block/imitatePushRealData").contentType(MediaType.APPLICATION_JSON)
                .content("{\"code\":\"" + code + "\",\"dataTime\":\"" + day + " 12:30:00\",\"dataVal\":150,\"factorType\":8}"));
        // |1000 - 100| up to the reset, plus 150 after it
        assertThat(jdbc.queryForObject(sql, String.class, code)).isEqualTo("1050.00");
        mvc.perform(post("/block/imitatePushRealData").contentType(MediaType.APPLICATION_JSON)
                        .content("{\"code\":\"" + code + "\",\"dataTime\":\"" + LocalDate.parse(day).plusDays(1) + " 08:00:00\",\"dataVal\":50,\"factorType\":8}"))
                .andExpect(jsonPath("$.result").value(0));
        // The next-morning reading of 50 is accepted (result 0) yet leaves the stored flow as it
        // was.
        assertThat(jdbc.queryForObject(sql, String.class, code)).isEqualTo("1050.00");
    }

    @Test
    void dayReportsPageAndExportWithinTheUsersMiningAreas() throws Exception {
        // 上午、下午各推送一次上链(累计流量取累计流量计的读数), 日报任务按 12 点分两段取链上的累计流量
        LocalDateTime day = day().atStartOfDay();
        reading(day.plusHours(8), "LJLL", "1200.4");
        // The 08:00 SSLL reading's ms is what the morning push's log names; the LJLL readings
        // carry the cumulative flow.
        push(day, reading(day.plusHours(8), "SSLL", "10"));
        reading(day.plusHours(20), "LJLL", "1300");
        push(day.plusHours(12), reading(day.plusHours(20), "SSLL", "12"));
        // Builds the day's reports from the chain data of both pushes.
        cumulativeFlowReportQuartz.createCumulativeFlowReport(Constants.DF.format(day), Constants.DF.format(day.plusDays(1)), null);
        String from = Constants.DF.format(day);
        String to = Constants.DF.format(day.plusDays(1));
        mvc.perform(user(get("/cumulative_flow_day_report/page")).param("page", "0").param("size", "1")
                        .param("startTime", from).param("endTime", to))
                .andExpect(jsonPath("$.data.total").value(2)).andExpect(jsonPath("$.data.rows[0].cumulativeFlow").value("1300"));
        mvc.perform(user(get("/cumulative_flow_day_report/export_excel")).param("startTime", from).param("endTime", to))
                .andExpect(status().isOk()).andExpect(content().contentTypeCompatibleWith("application/vnd.ms-excel"));
        // Without user headers the page request fails with the USER_EMPTY message.
        assertThatThrownBy(() -> mvc.perform(get("/cumulative_flow_day_report/page")
                .param("startTime", from).param("endTime", to))).hasRootCauseMessage("未获取到用户信息！");
    }

    @Test
    void instrumentDataReportsPageAndLine() throws Exception {
        // 仪表日月报表任务: 每小时一行(中位数), 每天一行
        String day = day().toString();
        reading(LocalDate.parse(day).atTime(8, 0), "SSLL", "12.5");
        instrumentDataReportQuartz.totalInstrumentData(day + " 00:00:00", day + " 23:59:59", null);
        mvc.perform(user(get("/instrument_data_report/page")).param("type", "1")
                        .param("startTime", day + " 00:00:00").param("endTime", day + " 23:59:59"))
                .andExpect(jsonPath("$.data.total").value(24));
        mvc.perform(user(get("/instrument_data_report/query_line")).param("type", "2").param("instrumentCode", code)
                        .param("startTime", day + " 00:00:00").param("endTime", day + " 23:59:59"))
                .andExpect(jsonPath("$.data.length()").value(1)).andExpect(jsonPath("$.data[0].dataVal").value("12.50"));
        assertThatThrownBy(() -> mvc.perform(get("/instrument_data_report/query_line").param("type", "1")
                .param("startTime", day + " 00:00:00").param("endTime", day + " 23:59:59"))).hasRootCauseMessage("仪表编码不可为空！");
    }

    @Test
    void dayReportTimerRecordsItsProgress() {
        // After the timer runs, the cumulative flow report's last start is recorded as yesterday.
        cumulativeFlowReportQuartz.initTime();
        assertThat(jdbc.queryForObject("SELECT LAST_START_TIME FROM serv_report_execution_record WHERE REPORT_TYPE = 'CUMULATIVE_FLOW_TOTAL'",
                LocalDate.class)).isEqualTo(LocalDate.now().minusDays(1));
    }

    /** A reading that SDS gives without a value is left out of the median; the day still gets its rows. */
    @Test
    void instrumentDataReportsSkipAReadingWithoutValue() throws Exception {
        String day = day().toString();
        long ms = reading(LocalDate.parse(day).atTime(8, 0), "SSLL", "12.5");
        doAnswer(call -> {
            // Copies the real result into a mutable list before adding to it.
            List<FactorDataDTO> data = new ArrayList<>((List<FactorDataDTO>) call.callRealMethod());
            // A second reading one minute after the real one, with a null value.
            data.add(new FactorDataDTO("SSLL", ms + 60000, null));
            return data;
        }).when(sdsDataService).getHisDataByDeviceCode(any(), any(), any(), any(), any());
        instrumentDataReportQuartz.totalInstrumentData(day + " 00:00:00", day + " 23:59:59", null);
        mvc.perform(user(get("/instrument_data_report/query_line")).param("type", "2").param("instrumentCode", code)
                        .param("startTime", day + " 00:00:00").param("endTime", day + " 23:59:59"))
                .andExpect(jsonPath("$.data.length()").value(1)).andExpect(jsonPath("$.data[0].dataVal").value("12.50"));
    }

    /** A day that fails (the equipment service is down) is not passed over: the timer stops there and keeps it for its next run. */
    @Test
    void instrumentDataReportTimerKeepsAFailedDay() {
        LocalDate before = LocalDate.now().minusDays(3);
        jdbc.update("DELETE FROM serv_report_execution_record WHERE REPORT_TYPE = 'INSTRUMENT_DATA'");
        // Starts the timer's record three days back, so it has days to catch up.
        jdbc.update("INSERT INTO serv_report_execution_record(REPORT_TYPE, LAST_START_TIME, LAST_END_TIME) VALUES ('INSTRUMENT_DATA', ?, ?)", before, before);
        // The first call throws and later calls return an empty list, so only the first day
        // processed fails.
        when(instrumentFeignClient.queryInstrumentList(isNull(), isNull(), isNull())).thenThrow(new IllegalStateException("equipment down"))
                .thenReturn(RestResultDTO.newSuccess(List.of()));
        instrumentDataReportQuartz.initTime();
        // The last start stays at the failed day rather than moving past it.
        assertThat(jdbc.queryForObject("SELECT LAST_START_TIME FROM serv_report_execution_record WHERE REPORT_TYPE = 'INSTRUMENT_DATA'",
                LocalDate.class)).isEqualTo(before);
    }

    /** An unreachable chain platform is asked again (three times in all) before the query gives up with no data. */
    @Test
    void chainDataQueryIsRetriedWhenThePlatformIsUnreachable() throws Exception {
        // The bean is a proxy for retry, so the field must be set on the object behind it; setting
        // it on the proxy would not reach the real service.
        Object service = AopTestUtils.getTargetObject(blockChainDataService);
        Object prefix = ReflectionTestUtils.getField(service, "blockChainUrlPrefix");
        // Port 1 is expected to refuse connections; the run code in the URL makes this test's log
        // entries findable.
        ReflectionTestUtils.setField(service, "blockChainUrlPrefix", "http://localhost:1/" + code);
        try {
            assertThat(blockChainDataService.queryBlockchainData("2000-01-01 00:00:00", "2000-01-01 11:59:59")).isEmpty();
        } finally {
            // Restoring in finally keeps later tests in the shared context on the real chain
            // address.
            ReflectionTestUtils.setField(service, "blockChainUrlPrefix", prefix);
        }
        // Three type 5 log entries naming the code show three attempts were made.
        assertThat(chainLog(5, code)).hasSize(3);
    }
}
