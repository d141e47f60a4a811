/*
 * Integration test that boots the whole service on fixed port 18103 and drives its HTTP endpoints
 * through MockMvc, plus three of its own Feign clients over real HTTP to that port. Before each
 * test, data() empties the config tables and replaces the facility, user, login, file and
 * equipment clients with Mockito mocks. These describe a small fixed world: mines m1 and m2, lines
 * l1 and l2 under m1 and l3 under m2, units p1 and p2, three instruments, one pump and two videos.
 * Tests save through the API, then check the responses or rows read with JdbcTemplate.
 */
package com.valdanix.jinyuan.config;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.hamcrest.Matchers.containsInAnyOrder;
import static org.hamcrest.Matchers.hasSize;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.ArgumentMatchers.isNull;
import static org.mockito.Mockito.when;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.valdanix.cloud.cas.server.ui.service.ICasServerFeignClient;
import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilityDTO;
import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilitySearchDTO;
import com.valdanix.cloud.sdk.api.dto.ums.UserPermissionDTO;
import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.cloud.sdk.api.service.IFileSdkService;
import com.valdanix.cloud.sdk.api.service.IJcssService;
import com.valdanix.cloud.sdk.api.service.IUmsService;
import com.valdanix.cloud.vfs.data.dto.RestResultDto;
import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.jinyuan.config.api.EquipmentFactorDetailDTO;
import com.valdanix.jinyuan.config.api.InstrumentLibrartDTO;
import com.valdanix.jinyuan.config.api.RestResponse;
import com.valdanix.jinyuan.config.ui.IConfigurationDiagramFeignClient;
import com.valdanix.jinyuan.config.ui.IEquipmentFactorFeignClient;
import com.valdanix.jinyuan.config.ui.IInstrumentLibraryFeignClient;
import com.valdanix.jinyuan.equipment.api.EquipmentInfoDTO;
import com.valdanix.jinyuan.equipment.api.InstrumentInfoRes;
import com.valdanix.jinyuan.equipment.api.VideoBindInfoRes;
import com.valdanix.jinyuan.equipment.ui.IEquipmentFeignClient;
import com.valdanix.jinyuan.equipment.ui.IInstrumentFeignClient;
import com.valdanix.jinyuan.equipment.ui.IInstrumentRealDataFeignClient;
import com.valdanix.jinyuan.equipment.ui.IVideoBindInfoFeignClient;

import jakarta.servlet.ServletException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.cloud.openfeign.EnableFeignClients;
import org.springframework.boot.test.context.TestConfiguration;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.bean.override.mockito.MockitoBean;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;

/**
 * 配置服务各接口: 真实的MariaDB/Redis, 设施、用户、设备服务由Mock给出
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.DEFINED_PORT,
        properties = {"server.port=18103", "spring.cloud.openfeign.client.config.jinyuan-config-webboot.url=http://localhost:18103"})
@AutoConfigureMockMvc
class ConfigJobsTest {

    // Enables this service's own Feign clients. The property above points them at localhost:18103,
    // and DEFINED_PORT starts a real server there, so calls through them go over HTTP to the app
    // under test.
    @TestConfiguration
    @EnableFeignClients(clients = {IEquipmentFactorFeignClient.class, IInstrumentLibraryFeignClient.class, IConfigurationDiagramFeignClient.class})
    static class ContractClients {
    }

    // Package prefix of the equipment Feign clients, used to build the bean names that the mocks
    // below take over.
    private static final String EQ = "com.valdanix.jinyuan.equipment.ui.";

    @Autowired
    private MockMvc mvc;
    @Autowired
    private JdbcTemplate jdbc;
    @Autowired
    private IEquipmentFactorFeignClient equipmentFactorFeignClient;
    @Autowired
    private IInstrumentLibraryFeignClient instrumentLibraryFeignClient;
    @Autowired
    private IConfigurationDiagramFeignClient configurationDiagramFeignClient;

    @MockitoBean
    private IJcssService jcssService;
    @MockitoBean
    private IUmsService umsService;
    @MockitoBean
    private ICasServerFeignClient casServerFeignClient;
    @MockitoBean
    private IFileSdkService fileSdkService;
    // Naming each mock with the interface's fully qualified name makes it override the bean
    // registered under that name.
    @MockitoBean(name = EQ + "IInstrumentFeignClient")
    private IInstrumentFeignClient instrumentFeignClient;
    @MockitoBean(name = EQ + "IEquipmentFeignClient")
    private IEquipmentFeignClient equipmentFeignClient;
    @MockitoBean(name = EQ + "IVideoBindInfoFeignClient")
    private IVideoBindInfoFeignClient videoBindInfoFeignClient;
    @MockitoBean(name = EQ + "IInstrumentRealDataFeignClient")
    private IInstrumentRealDataFeignClient realDataFeignClient;

    @BeforeEach
    void data() {
        // Only the five config tables are cleared; config_factor keeps its rows, and factor 1's
        // own rule is set to 1, while the tests expect the saved binding rule 2 to be returned.
        for (String t : new String[]{"config_configuration_diagram", "config_configuration_diagram_point_info",
                "config_equip_factor", "config_instrument_library", "config_mini_introduce"}) {
            jdbc.update("DELETE FROM " + t);
        }
        jdbc.update("UPDATE config_factor SET rule = 1 WHERE id = 1");
        // Mines m1 and m2 belong to org1 and org2; only org1 is in u1's permission below.
        List<FacilityDTO> mines = List.of(facility("m1", "一号矿区", null, Map.of()), facility("m2", "二号矿区", null, Map.of()));
        mines.get(0).setManageUnitId("org1");
        mines.get(1).setManageUnitId("org2");
        // Lines point to their mine, and units to their line, through the same dataJson keys that
        // FacilityServiceImpl filters on; only l1 also carries MiningAreaName.
        List<FacilityDTO> lines = List.of(facility("l1", "生活水站", "L1", Map.of("MiningAreaId", "m1", "MiningAreaName", "一号矿区")),
                facility("l2", "生产水站", "L2", Map.of("MiningAreaId", "m1")), facility("l3", "三号水站", "L3", Map.of("MiningAreaId", "m2")));
        List<FacilityDTO> units = List.of(facility("p1", "沉淀池", "PU1", Map.of("ProductionLineId", "l1")),
                facility("p2", "过滤池", "PU2", Map.of("ProductionLineId", "l2")));
        // One stub serves every facility query by type code: MiningArea gives mines,
        // ProductionLine gives lines, and any other code gives units.
        when(jcssService.getList(anyString(), any(FacilitySearchDTO.class))).thenAnswer(i -> {
            String type = ((FacilitySearchDTO) i.getArgument(1)).getTypeCode();
            return "MiningArea".equals(type) ? mines : "ProductionLine".equals(type) ? lines : units;
        });
        // Instruments 11 YB001 and 12 YB002 are on m1/l1 at units p1 and p2, and 13 YB003 is on
        // m2/l3 with no unit. The stub matches only when all three query arguments are null.
        when(instrumentFeignClient.queryInstrumentList(isNull(), isNull(), isNull())).thenReturn(
                RestResultDTO.newSuccess(List.of(instrument(11L, "YB001", "m1", "l1", "p1"),
                        instrument(12L, "YB002", "m1", "l1", "p2"), instrument(13L, "YB003", "m2", "l3", null))));
        EquipmentInfoDTO pump = new EquipmentInfoDTO();
        pump.setId(21L);
        pump.setCode("SB001");
        pump.setName("提升泵");
        pump.setMiningAreaId("m1");
        pump.setEnable(1);
        // The single enabled pump SB001 on m1 serves as both the equipment list and the status
        // list.
        when(equipmentFeignClient.queryList()).thenReturn(RestResultDTO.newSuccess(List.of(pump)));
        when(equipmentFeignClient.queryEquipmentStatusList(isNull())).thenReturn(RestResultDTO.newSuccess(List.of(pump)));
        VideoBindInfoRes video = new VideoBindInfoRes();
        video.setChannelNum("CH1");
        video.setDeviceId("dev1");
        video.setName("沉淀池摄像头");
        video.setProcessUnitId("p1");
        video.setMiningAreaId("m1");
        // A second video with only channel CH2 and no unit or area; get_relation_info is expected
        // to leave it out.
        VideoBindInfoRes unbound = new VideoBindInfoRes();
        unbound.setChannelNum("CH2");
        when(videoBindInfoFeignClient.list(isNull(), isNull(), isNull(), isNull(), any())).thenReturn(
                RestResultDTO.newSuccess(List.of(video, unbound)));
        // Real data echoes the requested code, so each point's data can be checked for its own
        // code, e.g. {"val":1.5,"code":"YB001"}.
        when(realDataFeignClient.queryRealDataByCode(anyString())).thenAnswer(i ->
                RestResultDTO.newSuccess("{\"val\":1.5,\"code\":\"" + i.getArgument(0) + "\"}"));
        UserStaffDetailDTO user = new UserStaffDetailDTO();
        user.setId("u1");
        user.setTenantId("t1");
        when(umsService.getusersbycondiction("t1")).thenReturn(List.of(user));
        UserPermissionDTO permission = new UserPermissionDTO();
        // Scope CUSTOM with department org1, so u1 is expected to see only mine m1.
        permission.setPermissionScope("CUSTOM");
        permission.setDeptOrgIds(Set.of("org1"));
        when(umsService.getUserPermission("u1")).thenReturn(permission);
        RestResultDto<Object> login = new RestResultDto<>();
        login.setResult(RestResultDto.RESULT_SUCC);
        login.setData(Map.of("userId", "u1", "tenantId", "t1"));
        // Token lookup answers only the exact string Bearer tok1, giving user u1 in tenant t1; any
        // other token gets Mockito's default null.
        when(casServerFeignClient.getUserByToken("Bearer tok1")).thenAnswer(i -> login);
    }

    // The dataJson copy is a mutable HashMap, unlike Map.of, and jcssFacilities expects p1's
    // dataJson to come back with MiningAreaId and MiningAreaName that are not set here.
    private static FacilityDTO facility(String id, String name, String code, Map<String, Object> json) {
        FacilityDTO dto = new FacilityDTO();
        dto.setId(id);
        dto.setName(name);
        dto.setCode(code);
        dto.setDeleted(false);
        dto.setDataJson(new java.util.HashMap<>(json));
        return dto;
    }

    // Every instrument is type 2 and named 仪表 plus its code; location holds a process-unit id,
    // which the p1 filter in getConfigByType matches.
    private static InstrumentInfoRes instrument(Long id, String code, String mine, String line, String location) {
        InstrumentInfoRes res = new InstrumentInfoRes();
        res.setId(id);
        res.setCode(code);
        res.setName("仪表" + code);
        res.setType(2);
        res.setMiningAreaId(mine);
        res.setProductionLineId(line);
        res.setLocation(location);
        return res;
    }

    private ResultActions postJson(String url, String body) throws Exception {
        // Every JSON post carries tenantId t1 in a header.
        return mvc.perform(post(url).contentType(MediaType.APPLICATION_JSON).content(body).header("tenantId", "t1"));
    }

    // Saves a diagram on mine m1 with file f1 and size 800*600; extra must be a JSON fragment that
    // starts with a comma. The id is read back by name, which needs names to be unique, as the
    // duplicate-name test checks.
    private Long diagram(String name, int type, String extra) throws Exception {
        postJson("/configuration_diagram/save_or_update", "{\"name\":\"" + name + "\",\"type\":" + type
                + ",\"mineId\":\"m1\",\"fileId\":\"f1\",\"picSize\":\"800*600\"" + extra + "}")
                .andExpect(jsonPath("$.result").value(0));
        return jdbc.queryForObject("SELECT id FROM config_configuration_diagram WHERE name = ?", Long.class, name);
    }

    // ---- 组态图 ----

    @Test
    void diagramTreeDetailShowAndDelete() throws Exception {
        // The tree is expected to have two top nodes, matching the two mines. Under m1, the first
        // group holds the type-1 diagram and the third group's first entry is unit 沉淀池, while m2's
        // first group has no children.
        Long kq = diagram("矿区全景", 1, ",\"showd\":true");
        diagram("一号流程", 2, ",\"showd\":true,\"showLocationId\":\"l1\"");
        diagram("沉淀池组态", 3, ",\"processUnitId\":\"p1\"");
        mvc.perform(get("/configuration_diagram/tree").header("tenantId", "t1"))
                .andExpect(jsonPath("$.data", hasSize(2)))
                .andExpect(jsonPath("$.data[0].children[0].children[0].name").value("矿区全景"))
                .andExpect(jsonPath("$.data[0].children[2].children[0].name").value("沉淀池"))
                .andExpect(jsonPath("$.data[1].children[0].children").doesNotExist());
        // For m1 and l1, one shown diagram is expected, with showLocationName resolved from l1 to
        // its name 生活水站.
        mvc.perform(get("/configuration_diagram/get_show_data").param("mineId", "m1").param("productLineId", "l1").header("tenantId", "t1"))
                .andExpect(jsonPath("$.data", hasSize(1)))
                .andExpect(jsonPath("$.data[0].showLocationName").value("生活水站"));
        mvc.perform(get("/configuration_diagram/detail").param("id", kq.toString()).header("tenantId", "t1"))
                .andExpect(jsonPath("$.data.name").value("矿区全景"))
                .andExpect(jsonPath("$.data.picSize").value("800*600"));
        // Delete takes the bare id as its JSON body; three diagrams minus one leaves two rows.
        postJson("/configuration_diagram/delete", kq.toString()).andExpect(jsonPath("$.msg").value("删除成功"));
        assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM config_configuration_diagram", Integer.class)).isEqualTo(2);
    }

    @Test
    void showingADiagramHidesTheOthersOfItsKind() throws Exception {
        // Showing a second type-1 diagram on the same mine turns showd off on the first.
        Long first = diagram("全景一", 1, ",\"showd\":true");
        diagram("全景二", 1, ",\"showd\":true");
        assertThat(jdbc.queryForObject("SELECT showd FROM config_configuration_diagram WHERE id = ?", Boolean.class, first)).isFalse();
        // 流程三维图按产线区分
        Long l1 = diagram("流程一", 2, ",\"showd\":true,\"showLocationId\":\"l1\"");
        diagram("流程二", 2, ",\"showd\":true,\"showLocationId\":\"l2\"");
        // Saving the l2 diagram leaves the l1 one still shown.
        assertThat(jdbc.queryForObject("SELECT showd FROM config_configuration_diagram WHERE id = ?", Boolean.class, l1)).isTrue();
        // get_message is expected to return one text for type 1 with showd true, and another for
        // type 3 with showd false.
        postJson("/configuration_diagram/get_message", "{\"type\":1,\"mineId\":\"m1\",\"showd\":true}")
                .andExpect(jsonPath("$.data").value("确认该图片为驾驶舱展示其他图片置为否"));
        postJson("/configuration_diagram/get_message", "{\"type\":3,\"mineId\":\"m1\",\"showd\":false}")
                .andExpect(jsonPath("$.data").value("未配置驾驶舱显示内容驾驶舱显示图片为空"));
    }

    @Test
    void duplicateNameOrBoundProcessUnitIsRefused() throws Exception {
        diagram("全景", 1, "");
        diagram("沉淀池组态", 3, ",\"processUnitId\":\"p1\"");
        // Rejected saves are not turned into responses: MockMvc throws a ServletException whose
        // root cause carries the business message.
        assertThatThrownBy(() -> postJson("/configuration_diagram/save_or_update", "{\"name\":\"全景\",\"type\":1,\"mineId\":\"m1\"}"))
                .isInstanceOf(ServletException.class).hasRootCauseMessage("名称已存在");
        // A second type-3 diagram for p1 is refused even under a new name.
        assertThatThrownBy(() -> postJson("/configuration_diagram/save_or_update", "{\"name\":\"另一个\",\"type\":3,\"mineId\":\"m1\",\"processUnitId\":\"p1\"}"))
                .isInstanceOf(ServletException.class).hasRootCauseMessage("该工艺单元已被绑定");
    }

    // ---- 组态点位 ----

    @Test
    void pointsSaveListAndBoundCodes() throws Exception {
        Long id = diagram("沉淀池组态", 3, ",\"processUnitId\":\"p1\"");
        // Five points of types 1 to 4: instruments YB001 and YB999, pump SB001, video CH1 and unit
        // PU2. YB999 matches no stubbed instrument.
        postJson("/configurationDiagramPointInfo/save_or_update", "{\"configurationDiagramId\":\"" + id + "\",\"configurationDiagramPointDetailInfo\":["
                + "{\"configurationDiagramId\":" + id + ",\"type\":1,\"relationId\":\"YB001\",\"leftPic\":\"10\",\"top\":\"20\"},"
                + "{\"configurationDiagramId\":" + id + ",\"type\":1,\"relationId\":\"YB999\"},"
                + "{\"configurationDiagramId\":" + id + ",\"type\":2,\"relationId\":\"SB001\"},"
                + "{\"configurationDiagramId\":" + id + ",\"type\":3,\"relationId\":\"CH1\"},"
                + "{\"configurationDiagramId\":" + id + ",\"type\":4,\"relationId\":\"PU2\"}]}")
                .andExpect(jsonPath("$.msg").value("保存成功"));
        // 未找到的仪表不返回
        mvc.perform(get("/configurationDiagramPointInfo/get_list").param("configurationDiagramId", id.toString()).header("tenantId", "t1"))
                .andExpect(jsonPath("$.data.picSize").value("800*600"))
                .andExpect(jsonPath("$.data.pointLocInfos", hasSize(4)))
                .andExpect(jsonPath("$.data.pointLocInfos[?(@.relationId=='YB001')].data").value("{\"val\":1.5,\"code\":\"YB001\"}"))
                .andExpect(jsonPath("$.data.pointLocInfos[?(@.relationId=='CH1')].videoId").value("dev1"))
                .andExpect(jsonPath("$.data.pointLocInfos[?(@.relationId=='PU2')].relationName").value("过滤池"));
        // PU1 resolves to unit p1, whose bound diagram is this one, so the same four points
        // return.
        mvc.perform(get("/configurationDiagramPointInfo/get_process_unit_img").param("code", "PU1").header("tenantId", "t1"))
                .andExpect(jsonPath("$.data.pointLocInfos", hasSize(4)));
        // Bound codes come from the stored instrument and equipment points, YB999 included, unlike
        // get_list.
        mvc.perform(get("/configurationDiagramPointInfo/query_equ_by_config_id").param("configurationDiagramId", id.toString()))
                .andExpect(jsonPath("$.data", containsInAnyOrder("YB001", "YB999", "SB001")));
        // The same query through the Feign client goes over HTTP to port 18103 and must match.
        assertThat(configurationDiagramFeignClient.queryEquByConfigId(id).getData()).containsExactlyInAnyOrder("YB001", "YB999", "SB001");
        assertThatThrownBy(() -> mvc.perform(get("/configurationDiagramPointInfo/get_process_unit_img").param("code", "NONE").header("tenantId", "t1")))
                .hasRootCauseMessage("工艺单元不存在");
        // 重新保存替换全部点位
        postJson("/configurationDiagramPointInfo/save_or_update", "{\"configurationDiagramId\":\"" + id + "\",\"configurationDiagramPointDetailInfo\":[]}");
        assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM config_configuration_diagram_point_info", Integer.class)).isZero();
    }

    @Test
    void changingTheDiagramPictureDropsItsPoints() throws Exception {
        Long id = diagram("全景", 1, "");
        postJson("/configurationDiagramPointInfo/save_or_update", "{\"configurationDiagramId\":\"" + id
                + "\",\"configurationDiagramPointDetailInfo\":[{\"configurationDiagramId\":" + id + ",\"type\":2,\"relationId\":\"SB001\"}]}");
        // Resaving with the same fileId f1 keeps the one point.
        postJson("/configuration_diagram/save_or_update", "{\"id\":" + id + ",\"name\":\"全景\",\"type\":1,\"mineId\":\"m1\",\"fileId\":\"f1\"}");
        assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM config_configuration_diagram_point_info", Integer.class)).isEqualTo(1);
        // Changing fileId to f2 deletes the diagram's points.
        postJson("/configuration_diagram/save_or_update", "{\"id\":" + id + ",\"name\":\"全景\",\"type\":1,\"mineId\":\"m1\",\"fileId\":\"f2\"}");
        assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM config_configuration_diagram_point_info", Integer.class)).isZero();
    }

    // ---- 进出水因子 ----

    private void saveFactors() throws Exception {
        // Binds factor 1 with rule 2 to instruments 11 and 12, and factor 4 with rule 1 to
        // instrument 13, all under m1/l1, although instrument 13 itself sits on m2/l3.
        postJson("/equip_factor/save", "{\"miningAreaId\":\"m1\",\"productLineId\":\"l1\",\"dataList\":["
                + "{\"factorId\":1,\"factorName\":\"进水流量\",\"factorType\":2,\"rule\":2,\"equipInfos\":[{\"equipId\":11},{\"equipId\":12}]},"
                + "{\"factorId\":4,\"factorName\":\"出水流量\",\"factorType\":2,\"rule\":1,\"equipInfos\":[{\"equipId\":13}]}]}")
                .andExpect(jsonPath("$.msg").value("保存成功"));
    }

    @Test
    void equipFactorSaveConfigAndInternalQueries() throws Exception {
        saveFactors();
        // get_config for l1 reports factor 1 with the saved rule 2 rather than the factor's own 1,
        // and both bound instruments; pacInfo is expected to hold one entry.
        mvc.perform(get("/equip_factor/get_config").param("productLineId", "l1").header("tenantId", "t1"))
                .andExpect(jsonPath("$.data.inInfo[?(@.factorId==1)].rule").value(2))
                .andExpect(jsonPath("$.data.inInfo[?(@.factorId==1)].equipInfos[*].equipId", containsInAnyOrder(11, 12)))
                .andExpect(jsonPath("$.data.pacInfo", hasSize(1)));
        // 矿区+产线+工艺单元逐级过滤仪表
        RestResponse<List<EquipmentFactorDetailDTO>> byType = equipmentFactorFeignClient.getConfigByType(1, 2, "m1", "l1", Set.of("p1"));
        assertThat(byType.getData()).hasSize(1);
        assertThat(byType.getData().get(0).getRule()).isEqualTo(2);
        assertThat(byType.getData().get(0).getEquipmentList()).extracting("code").containsExactly("YB001");
        // Leaving out the mine or the line, with no unit filter, keeps both 11 and 12.
        assertThat(equipmentFactorFeignClient.getConfigByType(1, 2, null, "l1", null).getData().get(0).getEquipmentList()).hasSize(2);
        assertThat(equipmentFactorFeignClient.getConfigByType(1, 2, "m1", null, null).getData().get(0).getEquipmentList()).hasSize(2);
        // 按绑定行过滤, 每个仪表带绑定的计算方式
        List<EquipmentFactorDetailDTO> inOut = equipmentFactorFeignClient.getInOutWaterConf(null, 2, Set.of("m1"), Set.of("l1"), null).getData();
        assertThat(inOut).extracting("factorId").contains(1L, 4L);
        assertThat(inOut.stream().filter(f -> f.getFactorId() == 4L).findFirst().get().getEquipmentList().get(0).getRule()).isEqualTo(1);
        // Only l1 has bindings under m1. m2 has none even though instrument 13 lies on m2, because
        // the binding row was saved under m1.
        assertThat(equipmentFactorFeignClient.getInoutConfProductLine("m1").getData()).containsExactly("l1");
        assertThat(equipmentFactorFeignClient.getInoutConfProductLine("m2").getData()).isEmpty();
        // Lines of m1 that have a binding: only 生活水站 (l1), not 生产水站 (l2).
        mvc.perform(get("/equip_factor/get_productLine_by_min").param("miningAreaId", "m1"))
                .andExpect(jsonPath("$.data[*].name", containsInAnyOrder("生活水站")));
    }

    @Test
    void equipFactorPageFollowsTheUsersMiningAreas() throws Exception {
        // No bindings exist in this test, yet u1 pages over the lines of its permitted mine m1:
        // total 2 (l1 and l2), one per page, the first being 生产水站.
        mvc.perform(get("/equip_factor/page").param("page", "0").param("size", "1").header("tenantId", "t1").header("userId", "u1"))
                .andExpect(jsonPath("$.data.total").value(2))
                .andExpect(jsonPath("$.data.rows", hasSize(1)))
                .andExpect(jsonPath("$.data.rows[0].productLineName").value("生产水站"))
                .andExpect(jsonPath("$.data.rows[0].miningAreaName").value("一号矿区"));
        // Asking for m2, outside u1's mines, yields total 0.
        mvc.perform(get("/equip_factor/page").param("miningAreaId", "m2").header("tenantId", "t1").header("userId", "u1"))
                .andExpect(jsonPath("$.data.total").value(0));
        // An unknown userId with tenant t1 matches no user and fails with the user-not-found
        // message.
        assertThatThrownBy(() -> mvc.perform(get("/equip_factor/page").header("tenantId", "t1").header("userId", "nobody")))
                .hasRootCauseMessage("未获取到用户信息！");
    }

    @Test
    void equipFactorSaveChecksItsFields() throws Exception {
        // A save without productLineId, and one without miningAreaId, are each rejected with 400
        // and store nothing.
        postJson("/equip_factor/save", "{\"miningAreaId\":\"m1\",\"dataList\":[]}").andExpect(status().isBadRequest());
        postJson("/equip_factor/save", "{\"productLineId\":\"l1\",\"dataList\":[{\"factorId\":1,\"factorType\":2,\"rule\":1,\"equipInfos\":[]}]}")
                .andExpect(status().isBadRequest());
        assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM config_equip_factor", Integer.class)).isZero();
    }

    // ---- 仪表盘、矿区介绍 ----

    @Test
    void instrumentPanelAndMineIntroduce() throws Exception {
        // Saving type 1 twice keeps one row with the last sort, 2,1; type 2 gets a row of its own.
        postJson("/instrument_library/save", "{\"type\":1,\"sort\":\"3,1,2\"}").andExpect(jsonPath("$.msg").value("保存成功"));
        postJson("/instrument_library/save", "{\"type\":1,\"sort\":\"2,1\"}");
        postJson("/instrument_library/save", "{\"type\":2,\"sort\":\"5\"}");
        mvc.perform(get("/instrument_library/queryPanel").param("type", "1")).andExpect(jsonPath("$.data.sort").value("2,1"));
        RestResponse<InstrumentLibrartDTO> panel = instrumentLibraryFeignClient.queryPanel(2);
        assertThat(panel.getData().getSort()).isEqualTo("5");
        // Type 3 was never saved, so its data is null.
        assertThat(instrumentLibraryFeignClient.queryPanel(3).getData()).isNull();

        // The second save for m1 updates its text, and m2 gets a separate row.
        postJson("/mini_introduce/save_or_update", "{\"mineId\":\"m1\",\"introduce\":\"一号矿区简介\"}");
        postJson("/mini_introduce/save_or_update", "{\"mineId\":\"m1\",\"introduce\":\"修改后的简介\"}");
        postJson("/mini_introduce/save_or_update", "{\"mineId\":\"m2\",\"introduce\":\"二号\"}");
        mvc.perform(get("/mini_introduce/detail").param("mineId", "m1"))
                .andExpect(jsonPath("$.data").value("修改后的简介")).andExpect(jsonPath("$.msg").value("查询成功"));
        // Unknown mine m9 returns no data value.
        mvc.perform(get("/mini_introduce/detail").param("mineId", "m9")).andExpect(jsonPath("$.data").doesNotExist());
    }

    // ---- 下拉、基础设施、令牌 ----

    @Test
    void pullDownListsNeedASignedInUser() throws Exception {
        // The Authorization value Bearer tok1 resolves through the login stub to tenant t1. m1's
        // tree has lines l1 and l2, and l1's first child 沉淀池 is marked isLastLevel 1.
        mvc.perform(get("/pull_down/line_process_tree").param("mineId", "m1").header("Authorization", "Bearer tok1"))
                .andExpect(jsonPath("$.data", hasSize(2)))
                .andExpect(jsonPath("$.data[0].children[0].name").value("沉淀池"))
                .andExpect(jsonPath("$.data[0].children[0].isLastLevel").value(1));
        // With the token passed as access_token, relation info lists all three instruments, only
        // the bound video CH1, and unit PU2 (on line l2) reported with mine m1.
        mvc.perform(get("/pull_down/get_relation_info").param("access_token", "tok1"))
                .andExpect(jsonPath("$.data[?(@.type==1)].code", containsInAnyOrder("YB001", "YB002", "YB003")))
                .andExpect(jsonPath("$.data[?(@.type==3)].code", containsInAnyOrder("CH1")))
                .andExpect(jsonPath("$.data[?(@.code=='PU2')].miningAreaId").value("m1"));
        // With no token or tenant header, the request fails with the empty-tenant message.
        assertThatThrownBy(() -> mvc.perform(get("/pull_down/line_process_tree")))
                .hasRootCauseMessage("租户ID不可为空！");
    }

    @Test
    void jcssFacilities() throws Exception {
        // Mining areas come back as the two stubbed mines.
        mvc.perform(get("/jcss/mining_area_list").header("tenantId", "t1")).andExpect(jsonPath("$.data", hasSize(2)));
        // Unit PU1 comes back as p1, with MiningAreaId m1 and MiningAreaName 一号矿区 in its dataJson,
        // though the stub gives that name only to l1.
        mvc.perform(get("/jcss/process_unit").param("code", "PU1").header("tenantId", "t1"))
                .andExpect(jsonPath("$.data.name").value("沉淀池"))
                .andExpect(jsonPath("$.data.dataJson.MiningAreaId").value("m1"))
                .andExpect(jsonPath("$.data.dataJson.MiningAreaName").value("一号矿区"));
        // Unknown code NONE yields no data rather than an error, unlike get_process_unit_img.
        mvc.perform(get("/jcss/process_unit").param("code", "NONE").header("tenantId", "t1")).andExpect(jsonPath("$.data").doesNotExist());
        assertThatThrownBy(() -> mvc.perform(get("/jcss/mining_area_list"))).hasRootCauseMessage("租户ID不可为空！");
    }

    @Test
    void actionTicketIsUsedOnce() throws Exception {
        // Fetches a ticket and spends it once successfully; the same ticket then fails with result
        // 1.
        String ticket = com.jayway.jsonpath.JsonPath.read(mvc.perform(get("/cloud/sample/api/v101/actionTicket/get"))
                .andReturn().getResponse().getContentAsString(), "$.data");
        mvc.perform(post("/cloud/sample/api/v101/actionTicket/test").param("key", "k").param("actionTicket", ticket))
                .andExpect(jsonPath("$.data").value("正常测试"));
        mvc.perform(post("/cloud/sample/api/v101/actionTicket/test").param("key", "k").param("actionTicket", ticket))
                .andExpect(jsonPath("$.result").value(1));
    }
}
