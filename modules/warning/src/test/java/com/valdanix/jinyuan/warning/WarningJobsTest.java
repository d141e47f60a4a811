/*
 * Exercises the warning service end to end against the app running on a fixed port. The areas
 * covered are threshold, push and alarm settings, warning intake and lifecycle, fault statistics,
 * emergency plans, system config and AI alarm flows. Requests go through MockMvc with fixed user
 * and tenant headers. Some go through a Feign client that loops back over HTTP to the same app,
 * and a few tests call the schedulers and the receive service directly. Equipment, instrument,
 * video-binding and message clients are Mockito beans, while data lands in real SQL and Mongo
 * stores. Each test therefore empties the settings tables first and afterwards removes only the
 * Mongo records whose code carries the run's random tag; asynchronous intake is awaited by polling
 * Mongo.
 */
package com.valdanix.jinyuan.warning;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.hamcrest.Matchers.hasSize;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.argThat;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.ArgumentMatchers.isNull;
import static org.mockito.Mockito.timeout;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.jayway.jsonpath.JsonPath;
import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.jinyuan.equipment.api.AkEquipmentInfoDTO;
import com.valdanix.jinyuan.equipment.api.EquipmentInfoDTO;
import com.valdanix.jinyuan.equipment.api.InstrumentDataDTO;
import com.valdanix.jinyuan.equipment.api.InstrumentInfoRes;
import com.valdanix.jinyuan.equipment.api.VideoBindInfoRes;
import com.valdanix.jinyuan.equipment.ui.IEquipmentFeignClient;
import com.valdanix.jinyuan.equipment.ui.IInstrumentDataFeignClient;
import com.valdanix.jinyuan.equipment.ui.IInstrumentFeignClient;
import com.valdanix.jinyuan.equipment.ui.IVideoBindInfoFeignClient;
import com.valdanix.jinyuan.message.ui.IMsgRecordFeignClient;
import com.valdanix.jinyuan.warning.api.RelateWarnReq;
import com.valdanix.jinyuan.warning.api.WarningRelieveReq;
import com.valdanix.jinyuan.warning.api.WarningReq;
import com.valdanix.jinyuan.warning.domain.WarningRecordData;
import com.valdanix.jinyuan.warning.dto.request.WarningReceiveRecordReq;
import com.valdanix.jinyuan.warning.scheduler.AIWarningPullScheduler;
import com.valdanix.jinyuan.warning.scheduler.RelieveWarnScheduler;
import com.valdanix.jinyuan.warning.service.impl.WarningReceiveDataServiceImpl;
import com.valdanix.jinyuan.warning.ui.WarningFeignClient;
import com.valdanix.jinyuan.warning.util.TimeUtils;

import jakarta.servlet.ServletException;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.context.TestConfiguration;
import org.springframework.cloud.openfeign.EnableFeignClients;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.kafka.core.KafkaTemplate;
import org.springframework.test.context.bean.override.mockito.MockitoBean;
import org.springframework.test.util.ReflectionTestUtils;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.web.client.RestTemplate;

/**
 * 预警服务各接口: 真实的MariaDB/Mongo/Redis/RocketMQ与stub server(DSS、AR), 设备服务由Mock给出
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.DEFINED_PORT,
        properties = {"server.port=18117", "spring.cloud.openfeign.client.config.jinyuan-warning-webboot.url=http://localhost:18117"})
@AutoConfigureMockMvc
class WarningJobsTest {

    // Enables only the warning service's own Feign client. The url property in @SpringBootTest
    // points it at this app's fixed port, so calls through warningFeignClient leave the test over
    // HTTP and come back. That checks paths, parameters and JSON mapping of the remote contract,
    // not just the service beans.
    @TestConfiguration
    @EnableFeignClients(clients = WarningFeignClient.class)
    static class ContractClients {
    }

    // Bean-name prefix for the mocked equipment clients. Each @MockitoBean below is named by its
    // interface's fully qualified name, so it takes the place of the bean registered under that
    // name instead of being added beside it.
    private static final String EQ = "com.valdanix.jinyuan.equipment.ui.";
    // Day prefix with a trailing space, so appending "HH:mm:ss" gives a full timestamp string.
    // Received warnings, relieve times and query windows in the record and fault tests all use
    // this one day, so their page counts and durations line up.
    private static final String DAY = "2026-12-12 ";

    @Autowired
    private MockMvc mvc;
    @Autowired
    private JdbcTemplate jdbc;
    @Autowired
    private MongoTemplate mongo;
    @Autowired
    private WarningFeignClient warningFeignClient;
    // The schedulers are invoked directly by the AI tests instead of waiting for their timers; the
    // timed runs can still fire alongside.
    @Autowired
    private AIWarningPullScheduler aiWarningPullScheduler;
    @Autowired
    private RelieveWarnScheduler relieveWarnScheduler;
    // Raw byte[] template: the AR alarm test sends a hand-built JSON string as bytes, with no
    // serializer between the test and the topic.
    @Autowired
    private KafkaTemplate<byte[], byte[]> kafka;
    // Lets tests call dealWarnRealData in-process, skipping HTTP and the queue, so a single
    // message's failure and repeat behaviour can be checked synchronously.
    @Autowired
    private WarningReceiveDataServiceImpl warningReceiveDataService;

    @MockitoBean(name = EQ + "IInstrumentFeignClient")
    private IInstrumentFeignClient instrumentFeignClient;
    @MockitoBean(name = EQ + "IInstrumentDataFeignClient")
    private IInstrumentDataFeignClient instrumentDataFeignClient;
    @MockitoBean(name = EQ + "IEquipmentFeignClient")
    private IEquipmentFeignClient equipmentFeignClient;
    @MockitoBean(name = EQ + "IVideoBindInfoFeignClient")
    private IVideoBindInfoFeignClient videoBindInfoFeignClient;
    @MockitoBean(name = "com.valdanix.jinyuan.message.ui.IMsgRecordFeignClient")
    private IMsgRecordFeignClient msgRecordFeignClient;

    /** Codes and places differ per run: a relieved code is held back for a while (Redis, serv_relieve_warn). */
    private final String run = UUID.randomUUID().toString().substring(0, 8);
    // Mining-area id unique to this run. Record queries and fault statistics filter on it, so
    // leftovers of earlier runs in the shared Mongo collection can't change counts such as total 2
    // or allFaultNum 3.
    private final String area = "ma-" + run;

    @BeforeEach
    void data() {
        // These SQL tables are emptied before every test. That is why later steps can read the
        // only row without a WHERE clause or find an ID by WARNING_SOURCE alone. Mongo records are
        // not touched here.
        for (String t : new String[]{"serv_warning_setting", "serv_warning_push_setting", "serv_warning_alarm_setting",
                "serv_emergency_plan", "serv_system_config", "serv_third_part_warning_sync_log"}) {
            jdbc.update("DELETE FROM " + t);
        }
        // Default video binding: a list call with all-null arguments returns one channel CH-<run>
        // named 调节池摄像头. The AI record page test expects that name as channelName, and
        // cockpitPopoverWithCameraBoundTwice overrides this stub.
        VideoBindInfoRes video = new VideoBindInfoRes();
        video.setChannelNum("CH-" + run);
        video.setName("调节池摄像头");
        when(videoBindInfoFeignClient.list(isNull(), isNull(), isNull(), isNull(), isNull()))
                .thenReturn(RestResultDTO.newSuccess(List.of(video)));
    }

    /** Only this run's warning records go (the data service reads the collection too). */
    @AfterEach
    void clean() {
        // The regex matches the tag anywhere in code, so BC-, SB-, AI- and CH- prefixed records of
        // this run all go; records without the tag stay.
        mongo.remove(new Query(Criteria.where("code").regex(run)), WarningRecordData.class);
    }

    private ResultActions send(MockHttpServletRequestBuilder req) throws Exception {
        // Every request carries user u1 and tenant t1. u1 is the user the push test expects a
        // message for, and t1 is the tenant that must not see a setting written straight into the
        // table.
        return mvc.perform(req.header("userId", "u1").header("tenantId", "t1"));
    }

    private ResultActions postJson(String url, String body) throws Exception {
        // A body failing bean validation comes back as status 400. An exception thrown by the
        // service instead reaches the test wrapped in ServletException, because MockMvc rethrows
        // unhandled exceptions; the assertThatThrownBy checks rely on that.
        return send(post(url).contentType(MediaType.APPLICATION_JSON).content(body));
    }

    // Polls Mongo because received warnings are stored after the HTTP call returns. It checks up
    // to 80 times 500 ms apart, about 40 seconds, until at least atLeast documents match. It
    // returns whatever matches when time runs out, so callers still assert the count themselves.
    private List<WarningRecordData> records(Criteria criteria, int atLeast) throws InterruptedException {
        Query query = new Query(criteria);
        for (int i = 0; i < 80 && mongo.count(query, WarningRecordData.class) < atLeast; i++) {
            Thread.sleep(500);
        }
        return mongo.find(query, WarningRecordData.class);
    }

    // ---- 阈值、推送、声光报警设置 ----

    @Test
    void warningSettingJudgesThresholds() throws Exception {
        // Sets I- and II-level upper limits for YB1 (8.5 and 6) and only an I-level lower limit of
        // 2 for YB2. Traced through judgeIfWarn, 5.0 is under both of YB1's limits and does not
        // warn, while 6.0, equal to the II-level limit, warns. In the batch call, YB1=7 warns and
        // YB2=3 does not.
        postJson("/warning_setting/update", "{\"instrumentCode\":\"YB1\",\"oneMaxCondition\":3,\"oneMaxThreshold\":8.5,"
                + "\"twoMaxCondition\":4,\"twoMaxThreshold\":6}").andExpect(jsonPath("$.data").value(true));
        postJson("/warning_setting/update", "{\"instrumentCode\":\"YB2\",\"oneMinCondition\":1,\"oneMinThreshold\":2}");
        assertThat(warningFeignClient.judgeIfWarn("YB1", 5.0).getData()).isFalse();
        assertThat(warningFeignClient.judgeIfWarn("YB1", 6.0).getData()).isTrue();
        assertThat(warningFeignClient.judgeInstrumentsWarn(Map.of("YB1", 7, "YB2", 3)).getData())
                .extracting("code", "ifWarn").containsExactlyInAnyOrder(
                        org.assertj.core.groups.Tuple.tuple("YB1", true), org.assertj.core.groups.Tuple.tuple("YB2", false));
        assertThat(warningFeignClient.queryThresholdSetting("YB1").getData().getOneMaxThreshold()).isEqualTo(8.5);

        // The detail merges three sources. The name comes from the mocked instrument client, the
        // popover flags from the alarm setting added for area ma1 and source 2, and the thresholds
        // from YB1's own setting.
        InstrumentInfoRes instrument = new InstrumentInfoRes();
        instrument.setName("进水COD");
        instrument.setMiningAreaId("ma1");
        instrument.setInstrumentUnit("mg/L");
        when(instrumentFeignClient.queryInstrumentList("YB1", null, null)).thenReturn(RestResultDTO.newSuccess(List.of(instrument)));
        postJson("/warning_alarm_setting/batch-add", "{\"miningAreaId\":\"ma1\",\"sources\":[2],\"soundLightOpen\":true,"
                + "\"cockpitPopoverOpen\":true,\"oneCockpitPopover\":true,\"twoCockpitPopover\":false}");
        send(get("/warning_setting/detail").param("instrumentCode", "YB1"))
                .andExpect(jsonPath("$.data.name").value("进水COD"))
                .andExpect(jsonPath("$.data.oneCockpitPopover").value(true))
                .andExpect(jsonPath("$.data.twoMaxThreshold").value(6.0));
        // 判断条件与阈值须成对, I级下限不可高于上限
        assertThatThrownBy(() -> postJson("/warning_setting/update", "{\"instrumentCode\":\"YB3\",\"oneMaxCondition\":3}"))
                .isInstanceOf(ServletException.class);
        // An I-level lower limit of 9 above the upper limit of 8 is refused the same way as the
        // unpaired condition above.
        assertThatThrownBy(() -> postJson("/warning_setting/update", "{\"instrumentCode\":\"YB3\",\"oneMinCondition\":1,"
                + "\"oneMinThreshold\":9,\"oneMaxCondition\":3,\"oneMaxThreshold\":8}")).isInstanceOf(ServletException.class);
        // A body without instrumentCode fails request validation with 400 and never reaches the
        // service.
        postJson("/warning_setting/update", "{\"oneMaxCondition\":3}").andExpect(status().isBadRequest());
    }

    @Test
    void pushSettingSaveListAndRules() throws Exception {
        // Two settings on the same area and unit, for sources 5 and 4. Paging with source 5 must
        // return just the first, with role r1 resolved to the name 管理员 and both AI levels kept.
        postJson("/warning_push_setting/save", "{\"warningSource\":5,\"roleIds\":\"r1\",\"miningAreaId\":\"ma1\",\"processUnitId\":\"pu1\","
                + "\"pushContent\":\"{报警类型}\",\"isSms\":0,\"dingTalkAiWarningLevelList\":[\"ONE\",\"THREE\"]}")
                .andExpect(jsonPath("$.data").value(true));
        postJson("/warning_push_setting/save", "{\"warningSource\":4,\"roleIds\":\"r2\",\"miningAreaId\":\"ma1\",\"processUnitId\":\"pu1\","
                + "\"pushContent\":\"区块链\",\"isSms\":1}").andExpect(jsonPath("$.data").value(true));
        send(get("/warning_push_setting/page").param("miningAreaIds", "ma1").param("warningSource", "5"))
                .andExpect(jsonPath("$.data.total").value(1))
                .andExpect(jsonPath("$.data.rows[0].roleNames").value("管理员"))
                .andExpect(jsonPath("$.data.rows[0].dingTalkAiWarningLevelList", hasSize(2)));
        Long id = jdbc.queryForObject("SELECT ID FROM serv_warning_push_setting WHERE WARNING_SOURCE = 4", Long.class);
        send(get("/warning_push_setting/detail").param("id", id.toString())).andExpect(jsonPath("$.data.pushContent").value("区块链"));
        // Source 1 is expected to offer exactly four message variables.
        send(get("/warning_push_setting/query_mes_variable").param("source", "1")).andExpect(jsonPath("$.data", hasSize(4)));
        send(get("/warning_push_setting/query_if_phone").param("roleIds", "r1")).andExpect(jsonPath("$.data").value(true));
        // Deleting the source-4 setting leaves only the source-5 one, so the unfiltered page for
        // ma1 drops to total 1.
        postJson("/warning_push_setting/delete_by_ids", "[" + id + "]").andExpect(jsonPath("$.data").value(true));
        send(get("/warning_push_setting/page").param("miningAreaIds", "ma1")).andExpect(jsonPath("$.data.total").value(1));
        // 设备报警须选监测对象; 关联视频须选通道
        assertThatThrownBy(() -> postJson("/warning_push_setting/save", "{\"warningSource\":1,\"processUnitId\":\"pu1\","
                + "\"pushContent\":\"x\",\"isSms\":0}")).isInstanceOf(ServletException.class);
        assertThatThrownBy(() -> postJson("/warning_push_setting/save", "{\"warningSource\":4,\"processUnitId\":\"pu1\","
                + "\"pushContent\":\"x\",\"isSms\":0,\"isVideo\":1}")).isInstanceOf(ServletException.class);
    }

    @Test
    void pushSettingOfAnotherTenantStays() throws Exception {
        // 设于另一租户的矿区、工艺单元下的推送设置
        jdbc.update("INSERT INTO serv_warning_push_setting (WARNING_SOURCE, MINING_AREA_ID, PROCESS_UNIT_ID, PUSH_CONTENT, IS_SMS) "
                + "VALUES (4, ?, 'pu-t2', '区块链', 0)", area);
        // The table was emptied in data(), so this returns the one row just inserted. It was
        // written straight to the table, not saved through the service under tenant t1. Requests
        // from t1 must not reach it: detail throws, and delete returns false with IS_DELETED still
        // false.
        Long id = jdbc.queryForObject("SELECT ID FROM serv_warning_push_setting", Long.class);
        assertThatThrownBy(() -> send(get("/warning_push_setting/detail").param("id", id.toString()))).isInstanceOf(ServletException.class);
        postJson("/warning_push_setting/delete_by_ids", "[" + id + "]").andExpect(jsonPath("$.data").value(false));
        assertThat(jdbc.queryForObject("SELECT IS_DELETED FROM serv_warning_push_setting WHERE ID = ?", Boolean.class, id)).isFalse();
    }

    @Test
    void pushSettingMatchesWholeMonitorObjects() throws Exception {
        // The equipment lookup answers with an empty list for any name, so saving source-1
        // settings gets no equipment data.
        when(equipmentFeignClient.queryEquipmentInfoList(isNull(), isNull(), isNull(), isNull(), anyString()))
                .thenReturn(RestResultDTO.newSuccess(List.of()));
        // Template for source-1 settings. The first placeholder is the process unit and the second
        // a JSON fragment naming the monitored devices or isAll.
        String save = "{\"warningSource\":1,\"roleIds\":\"r1\",\"miningAreaId\":\"ma1\",\"processUnitId\":\"%s\",\"pushContent\":\"x\",\"isSms\":0,%s}";
        postJson("/warning_push_setting/save", String.format(save, "pu1", "\"monitorEquipmentIdList\":[5,1]"));
        // Filtering by d1 matches the setting with devices [5,1] but not the one with [12]. d1 is
        // a prefix of d12, so matching is on whole device entries, and device 1 sitting last in
        // its list does not matter. The shown objects keep list order, d5,d1.
        postJson("/warning_push_setting/save", String.format(save, "pu1", "\"monitorEquipmentIdList\":[12]"));
        // 设备1在列表末尾的配置匹配, 设备12的配置不匹配
        send(get("/warning_push_setting/page").param("miningAreaIds", "ma1").param("monitorObjectInfo", "d1"))
                .andExpect(jsonPath("$.data.total").value(1)).andExpect(jsonPath("$.data.rows[0].monitorObjects").value("d5,d1"));
        // 已有全选配置时不可再配指定设备
        postJson("/warning_push_setting/save", String.format(save, "pu2", "\"isAll\":true"));
        // Unit pu2 already has an all-devices setting for source 1, so a setting naming device 7
        // there is refused.
        assertThatThrownBy(() -> postJson("/warning_push_setting/save", String.format(save, "pu2", "\"monitorEquipmentIdList\":[7]")))
                .isInstanceOf(ServletException.class);
    }

    @Test
    void alarmSettingBatchAddPageUpdateDelete() throws Exception {
        // One batch-add with sources [1,5] creates one row per source, hence total 2 on the page.
        // Area ma1 is expected to show as 一号矿区.
        postJson("/warning_alarm_setting/batch-add", "{\"miningAreaId\":\"ma1\",\"sources\":[1,5],\"soundLightOpen\":true,"
                + "\"cockpitPopoverOpen\":false,\"cockpitPopoverAiWarningLevelList\":[\"TWO\"]}").andExpect(jsonPath("$.result").value(0));
        send(get("/warning_alarm_setting/page")).andExpect(jsonPath("$.data.total").value(2))
                .andExpect(jsonPath("$.data.rows[0].miningAreaName").value("一号矿区"));
        Long id = jdbc.queryForObject("SELECT ID FROM serv_warning_alarm_setting WHERE SOURCE = 5", Long.class);
        // The update turns sound-light off and replaces the level list with two entries; the
        // detail reads both back.
        postJson("/warning_alarm_setting/update", "{\"id\":" + id + ",\"miningAreaId\":\"ma1\",\"source\":5,\"soundLightOpen\":false,"
                + "\"cockpitPopoverOpen\":true,\"cockpitPopoverAiWarningLevelList\":[\"ONE\",\"FIVE\"]}");
        send(get("/warning_alarm_setting/detail").param("id", id.toString()))
                .andExpect(jsonPath("$.data.soundLightOpen").value(false))
                .andExpect(jsonPath("$.data.cockpitPopoverAiWarningLevelList", hasSize(2)));
        // After deleting the source-5 row only the source-1 row remains, so the page total is 1.
        postJson("/warning_alarm_setting/delete_by_ids", "[" + id + "]");
        send(get("/warning_alarm_setting/page")).andExpect(jsonPath("$.data.total").value(1));
        // An empty sources list fails validation with 400.
        postJson("/warning_alarm_setting/batch-add", "{\"miningAreaId\":\"ma1\",\"sources\":[],\"soundLightOpen\":true,"
                + "\"cockpitPopoverOpen\":true}").andExpect(status().isBadRequest());
    }

    // ---- 预警记录 ----

    @Test
    void warningRecordReceivedListedRelatedAndRelieved() throws Exception {
        // Two warnings of source 4 whose codes carry the run tag, both received in this run's area
        // and unit pu1.
        String a = "BC-a-" + run;
        String b = "BC-b-" + run;
        // This setting names role r1 and unit pu1 but no area. The message check below still
        // expects it to apply to warning a.
        postJson("/warning_push_setting/save", "{\"warningSource\":4,\"roleIds\":\"r1\",\"processUnitId\":\"pu1\","
                + "\"pushContent\":\"{设备名称}{报警类型}\",\"isSms\":1}");
        for (String code : new String[]{a, b}) {
            postJson("/warning_receive_data/receive_data", "{\"source\":4,\"status\":1,\"code\":\"" + code + "\",\"name\":\"节点" + code
                    + "\",\"dataTime\":\"" + DAY + "10:00:00\",\"description\":\"哈希不一致\",\"miningAreaId\":\"" + area + "\",\"processUnitId\":\"pu1\"}")
                    .andExpect(jsonPath("$.data").value(true));
        }
        // Waits for both documents, since storage lags the receive call.
        List<WarningRecordData> saved = records(Criteria.where("code").in(a, b), 2);
        assertThat(saved).extracting(WarningRecordData::getCode).containsExactlyInAnyOrder(a, b);
        // 按推送设置给角色下的用户发站内消息
        verify(msgRecordFeignClient, timeout(10_000)).sendMulitMsg(argThat(l -> l.size() == 1
                && "u1".equals(l.get(0).getUserId()) && ("节点" + a + "区块链报警").equals(l.get(0).getTitle())));
        // ifCheckAuth 0 together with the run's area keeps the page count to these two records.
        send(get("/warning_record/page").param("startTime", DAY + "00:00:00").param("endTime", DAY + "23:59:59")
                .param("ifCheckAuth", "0").param("miningAreaIds", area)).andExpect(jsonPath("$.data.total").value(2));

        // Document id of warning a. It is used for the relate, relieve, status and delete calls
        // that follow.
        String id = saved.stream().filter(r -> r.getCode().equals(a)).findFirst().orElseThrow().getId();
        RelateWarnReq relate = new RelateWarnReq();
        relate.setId(id);
        relate.setBusinessId("ev-1");
        relate.setBusinessType(1);
        // Links a to business ev-1 of type 1. Querying by type 1 and the run's area then returns a
        // only, because b was never linked.
        assertThat(warningFeignClient.relateBusiness(relate).getData()).isTrue();
        assertThat(warningFeignClient.queryBusinessWarn(null, 1, null, null, null, List.of(area)).getData())
                .extracting("code").containsExactly(a);
        WarningRelieveReq relieve = new WarningRelieveReq();
        relieve.setId(id);
        // a started at 10:00 and ends at 10:30, so the detail shows status 2 and a duration of 30
        // × 60 = 1800 seconds.
        relieve.setEndTime(DAY + "10:30:00");
        assertThat(warningFeignClient.relieve(relieve).getData()).isTrue();
        send(get("/warning_record/detail").param("id", id))
                .andExpect(jsonPath("$.data.status").value(2)).andExpect(jsonPath("$.data.duration").value(1800));
        WarningReq query = new WarningReq();
        query.setStartTime(DAY + "00:00:00");
        query.setEndTime(DAY + "23:59:59");
        query.setStatus(1);
        query.setMiningAreaId(area);
        // With a relieved, a status-1 query for the day and area returns only b. For the same
        // reason query_real_warn below lists one record.
        assertThat(warningFeignClient.queryWarningList(query).getData()).extracting("code").containsExactly(b);
        postJson("/warning_record/list_status_by_ids", "{\"ids\":[\"" + id + "\"]}").andExpect(jsonPath("$.data[0].status").value(2));
        send(get("/warning_record/query_real_warn").param("miningAreaIds", area)).andExpect(jsonPath("$.data", hasSize(1)));
        // Delete takes the id as a request parameter rather than a JSON body, and removes the
        // Mongo document itself.
        send(post("/warning_record/delete").param("id", id)).andExpect(jsonPath("$.data").value(true));
        assertThat(mongo.findById(id, WarningRecordData.class)).isNull();
        // 缺少发生时间的数据不收
        postJson("/warning_receive_data/receive_data", "{\"source\":4,\"status\":1,\"code\":\"x\",\"description\":\"d\"}")
                .andExpect(status().isBadRequest());
    }

    @Test
    void akPushBecomesEquipmentWarningOfMainDevice() throws Exception {
        // The ak item code AK-<run> maps through the mocked lookup to main equipment SB-<run> at
        // location 调节池. The stored record uses the main equipment code and keeps the item code in
        // akItemCode. Its description joins location name, main equipment name, item name and
        // grade: 调节池 + 提升泵 + 发生 + 振动 + 报警.
        AkEquipmentInfoDTO ak = new AkEquipmentInfoDTO();
        ak.setMainEquipCode("SB-" + run);
        ak.setMainEquipName("提升泵");
        ak.setMiningAreaId("ma1");
        ak.setLocation("pu1");
        ak.setLocationName("调节池");
        when(equipmentFeignClient.queryAkEquipment(isNull(), isNull(), isNull(), eq("AK-" + run), any()))
                .thenReturn(RestResultDTO.newSuccess(List.of(ak)));
        postJson("/third_part/warning/ak/push/data", "{\"identifier\":\"ak\",\"collDataList\":[{\"itemCode\":\"AK-" + run
                + "\",\"itemName\":\"振动\",\"alarmGradeStr\":\"报警\",\"recordLab\":\"L-" + run + "\",\"result\":7.1,\"unit\":\"mm/s\"}]}")
                .andExpect(jsonPath("$.result").value(0));
        // A push with no collected items returns result 1 instead of 0.
        postJson("/third_part/warning/ak/push/data", "{\"identifier\":\"ak\",\"collDataList\":[]}").andExpect(jsonPath("$.result").value(1));
        // Waits until the record under the main equipment code exists.
        List<WarningRecordData> saved = records(Criteria.where("code").is("SB-" + run), 1);
        assertThat(saved).hasSize(1);
        assertThat(saved.get(0).getCode()).isEqualTo("SB-" + run);
        assertThat(saved.get(0).getAkItemCode()).isEqualTo("AK-" + run);
        assertThat(saved.get(0).getDescription()).contains("调节池提升泵发生振动报警");
    }

    @Test
    void akDataOfUnboundDeviceDoesNotHoldItsRecordLock() {
        // First pass: no device is bound to AK-<run>, so no record can be built for it.
        when(equipmentFeignClient.queryAkEquipment(isNull(), isNull(), isNull(), eq("AK-" + run), any()))
                .thenReturn(RestResultDTO.newSuccess(List.of()));
        // The same request object serves both calls with third-party number L-<run> unchanged, so
        // both carry the same record identity.
        WarningReceiveRecordReq req = new WarningReceiveRecordReq();
        req.setSource(6);
        req.setStatus(1);
        req.setCode("AK-" + run);
        req.setThirdPartNum("L-" + run);
        req.setDataTime(DAY + "09:00:00");
        req.setDescription("振动报警");
        warningReceiveDataService.dealWarnRealData(req);
        // 设备绑定后安康重推同一记录
        AkEquipmentInfoDTO ak = new AkEquipmentInfoDTO();
        ak.setMainEquipCode("SB-" + run);
        ak.setMiningAreaId("ma1");
        when(equipmentFeignClient.queryAkEquipment(isNull(), isNull(), isNull(), eq("AK-" + run), any()))
                .thenReturn(RestResultDTO.newSuccess(List.of(ak)));
        // The code is set again so the second call starts from the item code, whatever the first
        // call left in the request.
        req.setCode("AK-" + run);
        warningReceiveDataService.dealWarnRealData(req);
        // Exactly one record for SB-<run> shows that the unbound first pass left nothing keyed on
        // L-<run> that would make the repeated push be skipped.
        assertThat(mongo.find(new Query(Criteria.where("code").is("SB-" + run)), WarningRecordData.class)).hasSize(1);
    }

    @Test
    void failedWarningDataIsNotTakenAsHandled() {
        // The equipment client throws for this code. dealWarnRealData must let the exception out
        // instead of reporting the data as handled.
        when(equipmentFeignClient.queryEquipmentInfoList(eq("SB-" + run), isNull(), isNull(), isNull(), anyString()))
                .thenThrow(new IllegalStateException("设备服务不可用"));
        WarningReceiveRecordReq req = new WarningReceiveRecordReq();
        req.setSource(1);
        req.setStatus(1);
        req.setCode("SB-" + run);
        req.setName("提升泵");
        req.setDataTime(DAY + "09:00:00");
        req.setDescription("过载");
        // 处理失败的消息抛出, 回滚并由RocketMQ重投
        assertThatThrownBy(() -> warningReceiveDataService.dealWarnRealData(req)).isInstanceOf(IllegalStateException.class);
    }

    @Test
    void cockpitShowsAiWarningOnlyAtConfiguredLevels() throws Exception {
        // Sound-light, popover and image are all enabled for source 5, but only at AI level ONE.
        postJson("/warning_alarm_setting/batch-add", "{\"miningAreaId\":\"ma1\",\"sources\":[5],\"soundLightOpen\":true,\"cockpitPopoverOpen\":true,"
                + "\"imageOpen\":true,\"soundLightAiWarningLevelList\":[\"ONE\"],\"cockpitPopoverAiWarningLevelList\":[\"ONE\"],"
                + "\"imageAiWarningLevelList\":[\"ONE\"]}");
        // 烟火为等级1, 吸烟为等级2
        for (String scene : new String[]{"fire", "smoking"}) {
            // Records go straight into Mongo, bypassing intake, and are stamped with the current
            // time via TimeUtils. Their codes carry the run tag so clean() removes them.
            WarningRecordData ai = new WarningRecordData();
            ai.setSource(5);
            ai.setStatus(1);
            ai.setCode("AI-" + scene + "-" + run);
            ai.setSceneType(scene);
            ai.setMiningAreaId("ma1");
            ai.setCreateTime(TimeUtils.format(LocalDateTime.now()));
            mongo.insert(ai);
        }
        // fire shows the popover. smoking, at a level not in the lists, gets false for popover,
        // light-sound and image.
        send(get("/warning_record/list_cockpit_popover"))
                .andExpect(jsonPath("$.data[?(@.code == 'AI-fire-" + run + "')].showPopover").value(true))
                .andExpect(jsonPath("$.data[?(@.code == 'AI-smoking-" + run + "')].showPopover").value(false))
                .andExpect(jsonPath("$.data[?(@.code == 'AI-smoking-" + run + "')].showLightSound").value(false))
                .andExpect(jsonPath("$.data[?(@.code == 'AI-smoking-" + run + "')].showImage").value(false));
    }

    @Test
    void cockpitPopoverWithCameraBoundTwice() throws Exception {
        // The same binding is returned twice for the channel. The test expects a single popover
        // entry for the warning, so matching against bindings must not repeat it.
        VideoBindInfoRes video = new VideoBindInfoRes();
        video.setChannelNum("CH-" + run);
        when(videoBindInfoFeignClient.list(isNull(), isNull(), isNull(), isNull(), isNull()))
                .thenReturn(RestResultDTO.newSuccess(List.of(video, video)));
        postJson("/warning_receive_data/receive_data", "{\"source\":4,\"status\":1,\"code\":\"BC-" + run + "\",\"dataTime\":\""
                + DAY + "10:00:00\",\"description\":\"哈希不一致\",\"miningAreaId\":\"ma1\",\"processUnitId\":\"pu1\"}");
        // The result is ignored; the call only waits until the record exists before the popover
        // list is read.
        records(Criteria.where("code").is("BC-" + run), 1);
        send(get("/warning_record/list_cockpit_popover"))
                .andExpect(jsonPath("$.data[?(@.code == 'BC-" + run + "')]", hasSize(1)));
    }

    @Test
    void faultAnalysisCountsEquipmentFaults() throws Exception {
        // 设备报警: 设备所在矿区、工艺单元由设备服务给出; 一台泵 10 分钟后解除
        EquipmentInfoDTO pump = new EquipmentInfoDTO();
        // Any equipment code resolves to this pump's area and unit, so all three faults land in
        // the run's area and unit pu-<run>.
        pump.setMiningAreaId(area);
        pump.setLocation("pu-" + run);
        when(equipmentFeignClient.queryEquipmentInfoList(anyString(), isNull(), isNull(), isNull(), anyString()))
                .thenReturn(RestResultDTO.newSuccess(List.of(pump)));
        // Format arguments are status, code index, name index and time of day. The loop gives
        // faults SB0, SB1 and SB2 starting at 08:00:00, 08:00:01 and 08:00:02.
        String fault = "{\"source\":1,\"status\":%d,\"code\":\"SB%d-" + run + "\",\"name\":\"泵%d\",\"dataTime\":\"" + DAY + "%s\",\"description\":\"过载\"}";
        for (int i = 0; i < 3; i++) {
            postJson("/warning_receive_data/receive_data", String.format(fault, 1, i, i, "08:00:0" + i)).andExpect(jsonPath("$.data").value(true));
        }
        records(Criteria.where("miningAreaId").is(area), 3);
        // Status 2 for SB0 at 08:10:00 relieves it. That gives allFaultNum 3, relieveFaultNum 1
        // and continueFaultNum 3 − 1 = 2. avgDuration over the one relieved fault is 08:10:00 −
        // 08:00:00 = 600 seconds.
        postJson("/warning_receive_data/receive_data", String.format(fault, 2, 0, 0, "08:10:00"));
        // Waits for the relieved status before reading statistics, since the status-2 message is
        // also stored asynchronously.
        records(Criteria.where("miningAreaId").is(area).and("status").is(2), 1);
        send(get("/fault_analysis/query_fault_num").param("miningAreaIds", area))
                .andExpect(jsonPath("$.data.allFaultNum").value(3))
                .andExpect(jsonPath("$.data.relieveFaultNum").value(1))
                .andExpect(jsonPath("$.data.continueFaultNum").value(2))
                .andExpect(jsonPath("$.data.avgDuration").value(600));
        // The per-unit totals for the one day are expected to hold three entries.
        send(get("/fault_analysis/query_process_unit_fault_total").param("processUnitId", "pu-" + run)
                .param("startDate", "2026-12-12").param("endDate", "2026-12-12")).andExpect(jsonPath("$.data", hasSize(3)));
    }

    @Test
    void instrumentHistoryCarriesThresholds() throws Exception {
        // Only an I-level upper limit of 50 is set; it is returned beside the mocked history.
        postJson("/warning_setting/update", "{\"instrumentCode\":\"YB9\",\"oneMaxCondition\":3,\"oneMaxThreshold\":50}");
        InstrumentDataDTO point = new InstrumentDataDTO();
        point.setFactorName("COD");
        point.setDataVal(42.0);
        point.setInstrumentUnit("mg/L");
        point.setDataTime(LocalDateTime.of(2026, 12, 12, 9, 0));
        // The mocked service returns the same point twice. Both appear in the result, and the
        // value 42.0 is rendered as the string "42.0".
        when(instrumentDataFeignClient.getHistoryData(eq("YB9"), anyString(), anyString(), isNull()))
                .thenReturn(RestResultDTO.newSuccess(List.of(point, point)));
        send(get("/instrument_data/get_history_data").param("code", "YB9").param("startTime", DAY + "00:00:00")
                .param("endTime", DAY + "23:59:59"))
                .andExpect(jsonPath("$.data.oneMaxThreshold").value(50.0))
                .andExpect(jsonPath("$.data.instrumentUnit").value("mg/L"))
                .andExpect(jsonPath("$.data.data", hasSize(2)))
                .andExpect(jsonPath("$.data.data[0].data").value("42.0"));
    }

    // ---- 应急预案、系统配置 ----

    @Test
    void emergencyPlanCrud() throws Exception {
        // Two plans in area ma1, one at pu1 and one at pu2.
        postJson("/emergency_plan/save", "{\"name\":\"防汛预案\",\"miningAreaId\":\"ma1\",\"processUnitId\":\"pu1\",\"content\":\"撤离\"}")
                .andExpect(jsonPath("$.data").value(true));
        postJson("/emergency_plan/save", "{\"name\":\"消防预案\",\"miningAreaId\":\"ma1\",\"processUnitId\":\"pu2\"}");
        // 一个位置只有一个预案
        assertThatThrownBy(() -> postJson("/emergency_plan/save", "{\"name\":\"重复\",\"processUnitId\":\"pu1\"}"))
                .isInstanceOf(ServletException.class);
        // The refused duplicate was not stored, so area ma1 still has two plans.
        send(get("/emergency_plan/page").param("miningAreaId", "ma1")).andExpect(jsonPath("$.data.total").value(2));
        Long id = jdbc.queryForObject("SELECT ID FROM serv_emergency_plan WHERE NAME = '防汛预案'", Long.class);
        postJson("/emergency_plan/update", "{\"id\":" + id + ",\"name\":\"防汛预案二\",\"processUnitId\":\"pu1\",\"content\":\"转移\"}");
        // Reading 转移 back shows the update, which keeps location pu1, was applied.
        send(get("/emergency_plan/detail").param("id", id.toString())).andExpect(jsonPath("$.data.content").value("转移"));
        postJson("/emergency_plan/delete_by_ids", "[" + id + "]");
        // After the delete, no plan whose name contains 防汛 is found, the renamed one included.
        send(get("/emergency_plan/page").param("name", "防汛")).andExpect(jsonPath("$.data.total").value(0));
        // A plan without processUnitId fails validation with 400.
        postJson("/emergency_plan/save", "{\"name\":\"无工艺单元\"}").andExpect(status().isBadRequest());
    }

    @Test
    void systemConfigKeepsAiReviewSwitches() throws Exception {
        // The second save sends only SMOKING. FIRE still reads true, so saves merge per key, and a
        // key never saved (NO_HELMET) reads false.
        postJson("/systemConfig/save_ai_alarm_record_config", "{\"FIRE\":true,\"SMOKING\":true}");
        postJson("/systemConfig/save_ai_alarm_record_config", "{\"SMOKING\":false}");
        send(get("/systemConfig/ai_alarm_record_config"))
                .andExpect(jsonPath("$.data.FIRE").value(true)).andExpect(jsonPath("$.data.SMOKING").value(false))
                .andExpect(jsonPath("$.data.NO_HELMET").value(false));
    }

    // ---- AI 报警: DSS 审核, AI 平台拉取 ----

    @Test
    void aiAlarmRecordsPagedFromDssAndChecked() throws Exception {
        // Posts one record to the DSS stub for channel CH-<run>, then pages AI alarms in a window
        // five minutes either side of now. The channel name comes from the default video stub set
        // in data().
        String id = "ai-" + run;
        long now = System.currentTimeMillis();
        new RestTemplate().postForObject("http://localhost:8118/qcwq/dss/updateData", Map.of("deviceId", "cam-" + run, "datetime", now,
                "factorValues", Map.of("id", id, "channelNum", "CH-" + run, "violationCode", "smoking", "startTime", now,
                        "checkState", "TODO")), String.class);
        String from = LocalDateTime.now().minusMinutes(5).withNano(0).toString();
        String to = LocalDateTime.now().plusMinutes(5).withNano(0).toString();
        send(get("/ai_alarm_record/page").param("alarmStartDateTimeStart", from).param("alarmStartDateTimeEnd", to).param("size", "100"))
                .andExpect(jsonPath("$.data.rows[?(@.id == '" + id + "')].channelName").value("调节池摄像头"))
                .andExpect(jsonPath("$.data.rows[?(@.id == '" + id + "')].checkState").value("TODO"));
        // The NO review is read back on the page; a later PASS review of the same record is
        // refused.
        postJson("/ai_alarm_record/check", "{\"ids\":[\"" + id + "\"],\"checkState\":\"NO\"}").andExpect(jsonPath("$.result").value(0));
        send(get("/ai_alarm_record/page").param("alarmStartDateTimeStart", from).param("alarmStartDateTimeEnd", to).param("size", "100"))
                .andExpect(jsonPath("$.data.rows[?(@.id == '" + id + "')].checkState").value("NO"));
        // 已审核的不可再审
        assertThatThrownBy(() -> postJson("/ai_alarm_record/check", "{\"ids\":[\"" + id + "\"],\"checkState\":\"PASS\"}"))
                .isInstanceOf(ServletException.class);
        // Paging without the time window is rejected with 400.
        send(get("/ai_alarm_record/page")).andExpect(status().isBadRequest());
    }

    @Test
    void aiWarningPulledLoggedRaisedAndAutoRelieved() throws Exception {
        long now = System.currentTimeMillis();
        // The alarm starts 60 seconds before now and was last updated now.
        long start = now - 60_000;
        String dss = "http://localhost:8118/qcwq/dss/updateData";
        new RestTemplate().postForObject(dss, Map.of("deviceId", "cam-" + run, "datetime", start,
                "factorValues", Map.of("id", "pull-" + run, "channelNum", "CH-" + run, "violationCode", "fire", "startTime", start,
                        "updateTime", now, "channelType", "1")), String.class);
        // One direct pull. A type-1 sync log row whose content contains the DSS id shows the alarm
        // was fetched.
        aiWarningPullScheduler.pushData();
        // 每分钟的定时拉取可能同时取到它, 记两次
        assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM serv_third_part_warning_sync_log WHERE TYPE = 1 AND CONTENT LIKE ?",
                Integer.class, "%pull-" + run + "%")).isPositive();
        // The resulting warning has source 5 and uses the channel number as its code, with the DSS
        // id kept as thirdPartNum.
        Criteria ai = Criteria.where("source").is(5).and("code").is("CH-" + run);
        List<WarningRecordData> saved = records(ai, 1);
        assertThat(saved).hasSize(1);
        assertThat(saved.get(0).getSceneType()).isEqualTo("fire");
        assertThat(saved.get(0).getThirdPartNum()).isEqualTo("pull-" + run);

        // 审核通过且已结束的AI报警由定时任务解除
        new RestTemplate().postForObject(dss, Map.of("deviceId", "cam-" + run, "datetime", start,
                "factorValues", Map.of("checkState", "PASS", "endTime", now)), String.class);
        // A second DSS update for the device marks the alarm PASS with endTime now. The relieve
        // job then sets status 2 and duration (now − start) / 1000 = 60000 / 1000 = 60 seconds.
        relieveWarnScheduler.relieveWarn();
        WarningRecordData relieved = mongo.findById(saved.get(0).getId(), WarningRecordData.class);
        assertThat(relieved.getStatus()).isEqualTo(2);
        assertThat(relieved.getDuration()).isEqualTo(60L);
    }

    @Test
    void aiWarningChangedWhileServiceDownIsPulledAfterRestart() throws Exception {
        // A first pull moves the in-memory window forward before the new alarm exists.
        aiWarningPullScheduler.pushData();
        long now = System.currentTimeMillis();
        new RestTemplate().postForObject("http://localhost:8118/qcwq/dss/updateData", Map.of("deviceId", "cam-" + run, "datetime", now,
                "factorValues", Map.of("id", "down-" + run, "channelNum", "CH-" + run, "violationCode", "fire", "startTime", now,
                        "updateTime", now)), String.class);
        // 服务停机期间更新的报警; 重启后窗口起点的内存值为启动时刻
        Thread.sleep(10);
        // The static UPDATE_END_TIME is set to a moment after the alarm's updateTime, as after a
        // restart; the 10 ms sleep makes the two millisecond values differ. The positive log count
        // below then shows the pull still reaches changes older than the in-memory window start.
        ReflectionTestUtils.setField(AIWarningPullScheduler.class, "UPDATE_END_TIME", System.currentTimeMillis());
        aiWarningPullScheduler.pushData();
        assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM serv_third_part_warning_sync_log WHERE TYPE = 1 AND CONTENT LIKE ?",
                Integer.class, "%down-" + run + "%")).isPositive();
    }

    @Test
    void arAlarmMessageBecomesAiAlarmRecordToCheck() throws Exception {
        String id = "ar-" + run;
        long now = System.currentTimeMillis();
        // Enables review for SMOKING before the alarm arrives.
        postJson("/systemConfig/save_ai_alarm_record_config", "{\"SMOKING\":true}");
        // The DSS device id is "cam" + run with no separator. That equals the AR message's
        // sourceDeviceType followed by its sourceDeviceId.
        new RestTemplate().postForObject("http://localhost:8118/qcwq/dss/updateData", Map.of("deviceId", "cam" + run, "datetime", now,
                "factorValues", Map.of("id", id, "channelNum", "CH-" + run, "violationCode", "smoking", "startTime", now)), String.class);
        // AR message with dataOperate 0 carrying the alarm id and violation code, each stamped
        // now, sent as bytes to warning.ar-alarm.
        kafka.send("warning.ar-alarm", ("{\"sourceDeviceType\":\"cam\",\"sourceDeviceId\":\"" + run + "\",\"params\":{\"dataOperate\":\"0\","
                + "\"dataList\":[{\"code\":\"id\",\"value\":\"" + id + "\",\"time\":" + now + "},{\"code\":\"violationCode\",\"value\":\"smoking\",\"time\":" + now + "}]}}").getBytes());
        MockHttpServletRequestBuilder page = get("/ai_alarm_record/page").param("size", "100")
                .param("alarmStartDateTimeStart", LocalDateTime.now().minusMinutes(5).withNano(0).toString())
                .param("alarmStartDateTimeEnd", LocalDateTime.now().plusMinutes(5).withNano(0).toString());
        // The filter yields a list, so the loop tests its string form for MAN. It polls up to 60
        // times 500 ms apart, about 30 seconds, because the AR message is consumed asynchronously.
        String checkWay = "$.data.rows[?(@.id == '" + id + "')].checkWay";
        for (int i = 0; i < 60 && !JsonPath.read(send(page).andReturn().getResponse().getContentAsString(), checkWay).toString().contains("MAN"); i++) {
            Thread.sleep(500);
        }
        // 人工审核的场景: 待审核, 审核通过
        send(page).andExpect(jsonPath(checkWay).value("MAN_CHECK"))
                .andExpect(jsonPath("$.data.rows[?(@.id == '" + id + "')].checkState").value("TODO"));
        postJson("/ai_alarm_record/check", "{\"ids\":[\"" + id + "\"],\"checkState\":\"PASS\"}").andExpect(jsonPath("$.result").value(0));
        send(page).andExpect(jsonPath("$.data.rows[?(@.id == '" + id + "')].checkState").value("PASS"));
    }
}
