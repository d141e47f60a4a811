package com.valdanix.jinyuan.blockchain;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyList;
import static org.mockito.ArgumentMatchers.isNull;
import static org.mockito.Mockito.when;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import cn.hutool.http.HttpRequest;

import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.jinyuan.blockchain.service.job.CumulativeFlowReportQuartz;
import com.valdanix.jinyuan.blockchain.service.job.PushPlcDataQuartz;
import com.valdanix.jinyuan.blockchain.support.Constants;
import com.valdanix.jinyuan.equipment.api.DeviceFactorRelateDTO;
import com.valdanix.jinyuan.equipment.api.InstrumentInfoRes;
import com.valdanix.jinyuan.equipment.ui.IEquipmentFactorClient;
import com.valdanix.jinyuan.equipment.ui.IInstrumentFeignClient;

import java.sql.Timestamp;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Random;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.bean.override.mockito.MockitoBean;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/**
 * 区块链服务各接口: 真实的 MariaDB、Kafka, 区块链平台与 SDS 为 stubs 服务(8118)上的替身;
 * 用户、设施来自 stubs 数据文件, 设备服务由 Mock 给出
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.DEFINED_PORT, properties = "server.port=18102")
@AutoConfigureMockMvc
class BlockchainJobsTest {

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

    @MockitoBean(name = EQ + "IInstrumentFeignClient")
    private IInstrumentFeignClient instrumentFeignClient;
    @MockitoBean(name = EQ + "IEquipmentFactorClient")
    private IEquipmentFactorClient equipmentFactorClient;

    @BeforeEach
    void data() {
        for (String t : new String[]{"basic_block_chain_instrument", "serv_block_chain_log", "serv_cumulative_flow",
                "serv_cumulative_flow_day_report", "serv_instrument_data_report", "serv_report_execution_record"}) {
            jdbc.update("DELETE FROM " + t);
        }
        jdbc.update("INSERT INTO basic_block_chain_instrument(INSTRUMENT_CODE, TYPE, OPERATE_TYPE) VALUES ('YB001', 1, 1), ('YB002', 1, 2)");
        InstrumentInfoRes meter = new InstrumentInfoRes();
        meter.setCode("YB001");
        meter.setName("进水流量计");
        meter.setInstrumentUnit("m³");
        meter.setDeviceCode("DEV1");
        meter.setMiningAreaId("ma1");
        when(instrumentFeignClient.queryInstrumentList(isNull(), isNull(), isNull())).thenReturn(RestResultDTO.newSuccess(List.of(meter)));
        when(instrumentFeignClient.queryInstrumentList(isNull(), any(), isNull())).thenReturn(RestResultDTO.newSuccess(List.of(meter)));
        DeviceFactorRelateDTO factor = new DeviceFactorRelateDTO();
        factor.setEquipmentCode("YB001");
        factor.setFactorCode("LJLL");
        factor.setType(1);
        when(equipmentFactorClient.queryDeviceFactorList(any(), anyList())).thenReturn(RestResultDTO.newSuccess(List.of(factor)));
    }

    private MockHttpServletRequestBuilder user(MockHttpServletRequestBuilder request) {
        return request.header("userId", "u1").header("tenantId", "t1");
    }

    @Test
    void chainedInstruments() throws Exception {
        mvc.perform(get("/block_chain_instrument/query_block_instrument"))
                .andExpect(jsonPath("$.data.length()").value(2)).andExpect(jsonPath("$.data[0].instrumentCode").value("YB001"));
    }

    @Test
    void plcPushIsTakenByTheChainAndReadBackThroughTheUpChainNotice() throws Exception {
        // 每次运行一个不同的日子, 链上该半天只有本次推送的数据
        String day = LocalDate.of(2000, 1, 1).plusDays(new Random().nextInt(9000)).toString();
        HttpRequest.post(STUB_SERVER + "/sds/data/acs/receive").body("[{\"deviceId\":\"DEV1\",\"code\":\"LJLL\",\"value\":\"42.5\",\"time\":"
                + Timestamp.valueOf(LocalDate.parse(day).atTime(8, 0)).getTime() + "}]").execute();
        pushPlcDataQuartz.pushPlcData(day + " 00:00:00", day + " 11:59:59", Timestamp.valueOf(LocalDate.parse(day).atTime(12, 0)).getTime());
        for (int i = 0; i < 60 && jdbc.queryForObject("SELECT COUNT(*) FROM serv_block_chain_log WHERE TYPE = 2", Integer.class) == 0; i++) {
            Thread.sleep(500);
        }
        assertThat(jdbc.queryForObject("SELECT OPERATE_MSG FROM serv_block_chain_log WHERE TYPE = 2 AND OPERATE_RESULT = 0", String.class))
                .contains("此次推送1条数据");
        mvc.perform(user(post("/block_chain_notice/up_chain_notice")).contentType(MediaType.APPLICATION_JSON)
                        .content("{\"startTime\":\"" + day + " 00:00:00\",\"endTime\":\"" + day + " 11:59:59\"}"))
                .andExpect(jsonPath("$.data").value(true));
        for (int i = 0; i < 60 && jdbc.queryForObject("SELECT COUNT(*) FROM serv_block_chain_log WHERE TYPE = 5", Integer.class) == 0; i++) {
            Thread.sleep(500);
        }
        assertThat(jdbc.queryForObject("SELECT OPERATE_MSG FROM serv_block_chain_log WHERE TYPE = 5", String.class))
                .contains("getChainData").contains("成功，获取到1条数据");
        // 结束时间须为 11:59:59 或 23:59:59; 缺少结束时间由校验拒绝
        mvc.perform(user(post("/block_chain_notice/up_chain_notice")).contentType(MediaType.APPLICATION_JSON)
                        .content("{\"startTime\":\"" + day + " 00:00:00\",\"endTime\":\"" + day + " 10:00:00\"}"))
                .andExpect(jsonPath("$.result").value(1));
        mvc.perform(user(post("/block_chain_notice/up_chain_notice")).contentType(MediaType.APPLICATION_JSON)
                .content("{\"startTime\":\"" + day + " 00:00:00\"}")).andExpect(status().isBadRequest());
    }

    @Test
    void cumulativeFlowSumsTheSdsHistorySinceTheInitialFlow() throws Exception {
        LocalDateTime start = LocalDateTime.now().withNano(0).minusHours(2);
        jdbc.update("INSERT INTO serv_cumulative_flow(INSTRUMENT_CODE, INIT_FLOW, INIT_FLOW_TIME) VALUES ('YB001', '100', ?)", start);
        for (int m = 10; m <= 70; m += 10) {
            HttpRequest.post(STUB_SERVER + "/sds/data/acs/receive").body("[{\"deviceId\":\"DEV1\",\"code\":\"LJLL\",\"value\":\"" + (m * 2)
                    + "\",\"time\":" + Timestamp.valueOf(start.plusMinutes(m)).getTime() + "}]").execute();
        }
        String end = Constants.DF.format(LocalDateTime.now());
        String body = mvc.perform(get("/cumulative_flow/query_cumulative_flow").param("endTime", end))
                .andExpect(jsonPath("$.data[0].instrumentCode").value("YB001"))
                .andExpect(jsonPath("$.data[0].initFlow").value("100")).andReturn().getResponse().getContentAsString();
        assertThat(Double.parseDouble(com.alibaba.fastjson.JSON.parseObject(body).getJSONArray("data")
                .getJSONObject(0).getString("cumulativeFlow"))).isGreaterThan(100);
        mvc.perform(get("/cumulative_flow/export_excel").param("endTime", end))
                .andExpect(content().contentTypeCompatibleWith("application/vnd.ms-excel"));
    }

    @Test
    void dayReportsPageAndExportWithinTheUsersMiningAreas() throws Exception {
        jdbc.update("INSERT INTO serv_cumulative_flow_day_report(MINING_AREA_ID, MINING_AREA_NAME, INSTRUMENT_CODE, INSTRUMENT_NAME, "
                + "INSTRUMENT_UNIT, CUMULATIVE_FLOW, DATA_TIME) VALUES ('ma1', '一号矿区', 'YB001', '进水流量计', 'm³', '1200.4', '2026-12-10 11:59:59'),"
                + "('ma1', '一号矿区', 'YB001', '进水流量计', 'm³', '1300', '2026-12-10 23:59:59'), ('other', '外区', 'YB009', '外区流量计', 'm³', '5', '2026-12-10 23:59:59')");
        mvc.perform(user(get("/cumulative_flow_day_report/page")).param("page", "0").param("size", "1")
                        .param("startTime", "2026-12-10 00:00:00").param("endTime", "2026-12-11 00:00:00"))
                .andExpect(jsonPath("$.data.total").value(2)).andExpect(jsonPath("$.data.rows[0].cumulativeFlow").value("1300"));
        mvc.perform(user(get("/cumulative_flow_day_report/export_excel"))
                        .param("startTime", "2026-12-10 00:00:00").param("endTime", "2026-12-11 00:00:00"))
                .andExpect(status().isOk()).andExpect(content().contentTypeCompatibleWith("application/vnd.ms-excel"));
        assertThatThrownBy(() -> mvc.perform(get("/cumulative_flow_day_report/page")
                .param("startTime", "2026-12-10 00:00:00").param("endTime", "2026-12-11 00:00:00"))).hasRootCauseMessage("未获取到用户信息！");
    }

    @Test
    void instrumentDataReportsPageAndLine() throws Exception {
        jdbc.update("INSERT INTO serv_instrument_data_report(MINING_AREA_CODE, INSTRUMENT_CODE, INSTRUMENT_TYPE, DATA_VAL, DATA_TIME, TYPE) VALUES "
                + "('MA001', 'YB001', 2, '12.5', '2026-12-10 00:00:00', 1), ('MA001', 'YB001', 2, '13.5', '2026-12-11 00:00:00', 1), "
                + "('MA001', 'YB001', 2, '26', '2026-12-01', 2)");
        mvc.perform(user(get("/instrument_data_report/page")).param("type", "1")
                        .param("startTime", "2026-12-09 00:00:00").param("endTime", "2026-12-12 00:00:00"))
                .andExpect(jsonPath("$.data.total").value(2));
        mvc.perform(get("/instrument_data_report/query_line").param("type", "2").param("instrumentCode", "YB001")
                        .param("startTime", "2026-12-01 00:00:00").param("endTime", "2026-12-31 00:00:00"))
                .andExpect(jsonPath("$.data.length()").value(1)).andExpect(jsonPath("$.data[0].dataVal").value("26"));
        assertThatThrownBy(() -> mvc.perform(get("/instrument_data_report/query_line").param("type", "1")
                .param("startTime", "2026-12-09 00:00:00").param("endTime", "2026-12-12 00:00:00"))).hasRootCauseMessage("仪表编码不可为空！");
    }

    @Test
    void dayReportTimerRecordsItsProgress() {
        cumulativeFlowReportQuartz.initTime();
        assertThat(jdbc.queryForObject("SELECT LAST_START_TIME FROM serv_report_execution_record WHERE REPORT_TYPE = 'CUMULATIVE_FLOW_TOTAL'",
                LocalDate.class)).isEqualTo(LocalDate.now().minusDays(1));
    }
}
