/*
 * Runs the oa service end to end on a fixed port and drives its HTTP endpoints through MockMvc,
 * plus three Feign contract clients whose URLs point back at that same port. The file, message and
 * flow-data Feign clients are Mockito beans, so calls into them are recorded and can be verified.
 * Before each test clean() empties every oa table, so single-row queries through id() see only
 * rows made by that test. The call() helper sends every request as the same user, tenant and token
 * and asserts a zero result code, and fails() expects a business error whose message the test
 * names. Each test then checks stored rows or response JSON.
 */
package com.valdanix.jinyuan.oa;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.mockito.ArgumentMatchers.anyList;
import static org.mockito.Mockito.timeout;
import static org.mockito.Mockito.verify;
import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.hasSize;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.valdanix.jinyuan.dfs.ui.IFileRecordFeignClient;
import com.valdanix.jinyuan.flow.ui.DealDataFeignClient;
import com.valdanix.jinyuan.message.ui.IMsgRecordFeignClient;
import com.valdanix.jinyuan.oa.api.UserAddressBookInfoDTO;
import com.valdanix.jinyuan.oa.scheduler.task.PublicAddressBookTask;
import com.valdanix.jinyuan.oa.scheduler.task.WorkDingTalkTask;
import com.valdanix.jinyuan.oa.service.NewsService;
import com.valdanix.jinyuan.oa.ui.AttendanceRecordClient;
import com.valdanix.jinyuan.oa.ui.UserAddressBookClient;
import com.valdanix.jinyuan.oa.ui.WorkAttendanceStatisticDayClient;

import jakarta.servlet.ServletException;

import java.time.LocalDate;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;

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
import org.springframework.test.context.bean.override.mockito.MockitoBean;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;
import org.springframework.web.client.RestTemplate;

/**
 * 办公服务各接口: 真实的MariaDB/Redis与桩服务(钉钉、UMS登录、安康登录), 文件、消息、数据服务由Mock给出
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.DEFINED_PORT,
        properties = {"server.port=18113", "spring.cloud.openfeign.client.config.attendanceRecordClient.url=http://localhost:18113",
                "spring.cloud.openfeign.client.config.userAddressBookClient.url=http://localhost:18113",
                "spring.cloud.openfeign.client.config.workAttendanceStatisticDayClient.url=http://localhost:18113"})
@AutoConfigureMockMvc
class OaJobsTest {

    // Only the three contract clients are enabled here; their URLs in the class properties target
    // port 18113, which is why the server must run on that defined port.
    @TestConfiguration
    @EnableFeignClients(clients = {AttendanceRecordClient.class, UserAddressBookClient.class, WorkAttendanceStatisticDayClient.class})
    static class ContractClients {
    }

    @Autowired
    private MockMvc mvc;
    @Autowired
    private JdbcTemplate jdbc;
    @Autowired
    private AttendanceRecordClient attendanceRecordClient;
    @Autowired
    private UserAddressBookClient userAddressBookClient;
    @Autowired
    private WorkAttendanceStatisticDayClient statisticDayClient;
    @Autowired
    private WorkDingTalkTask workDingTalkTask;
    @Autowired
    private PublicAddressBookTask publicAddressBookTask;
    @Autowired
    private NewsService newsService;
    // Used only by the concurrent-like test to keep a database transaction open while a second
    // like runs on another thread.
    @Autowired
    private PlatformTransactionManager transactionManager;

    // Naming the mock after the client's fully qualified interface name makes it override the bean
    // registered under that name.
    @MockitoBean(name = "com.valdanix.jinyuan.dfs.ui.IFileRecordFeignClient")
    private IFileRecordFeignClient fileRecordFeignClient;
    @MockitoBean(name = "com.valdanix.jinyuan.message.ui.IMsgRecordFeignClient")
    private IMsgRecordFeignClient msgRecordFeignClient;
    @MockitoBean(name = "com.valdanix.jinyuan.flow.ui.DealDataFeignClient")
    private DealDataFeignClient dealDataFeignClient;

    @BeforeEach
    void clean() {
        // oa's own tables of the shared database (file_record is the file service's)
        for (String t : new String[]{"basic_ai_config", "serv_attendance_record", "serv_dynamic_condition",
                "serv_dynamic_condition_browse", "serv_dynamic_condition_comment", "serv_dynamic_condition_like",
                "serv_dynamic_condition_message", "serv_file", "serv_folder", "serv_news", "serv_news_like_record",
                "serv_news_operate_log", "serv_news_rank_conf", "serv_news_type", "serv_notice", "serv_notice_invisible_org",
                "serv_notice_read_record", "serv_private_address_book", "serv_public_address_book",
                "serv_public_address_book_catalog", "serv_public_communication", "serv_sensitive_words",
                "serv_third_part_login_account", "serv_user_address_book", "serv_user_address_book_catalog",
                "serv_user_communication", "serv_work_attendance_statistic_day", "serv_work_attendance_user"}) {
            // Table names come from the fixed array above, so concatenating them into the
            // statement is only ever done with known names.
            jdbc.update("DELETE FROM " + t);
        }
    }

    // Every request carries user u1 and tenant t1 plus the admin Authorization header; JSON
    // content type is set only when a body is given, so GET calls pass null.
    private ResultActions call(org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder b, String body) throws Exception {
        b.header("userId", "u1").header("tenantId", "t1").header("Authorization", "token-admin");
        if (body != null) {
            b.contentType(MediaType.APPLICATION_JSON).content(body);
        }
        // A handled business error returning a non-zero result fails this jsonPath assertion, so
        // each call doubles as a success check.
        return mvc.perform(b).andExpect(jsonPath("$.result").value(0));
    }

    private void fails(org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder b, String body, String message) {
        // Exceptions thrown inside a controller escape MockMvc wrapped in ServletException; the
        // assertion reads the root cause message, so a request that returns normally makes the
        // check fail.
        assertThatThrownBy(() -> call(b, body)).isInstanceOf(ServletException.class).rootCause().hasMessageContaining(message);
    }

    private Long id(String sql) {
        // queryForObject needs exactly one row and throws on zero or several, which is why callers
        // use MIN or MAX once a table holds more than one row.
        return jdbc.queryForObject(sql, Long.class);
    }

    @Test
    void newsTypesNewsAndSensitiveWords() throws Exception {
        call(post("/news/news_type/save"), "{\"name\":\"公司新闻\"}");
        Long type = id("SELECT id FROM serv_news_type");
        call(post("/news/save"), "{\"title\":\"检修\",\"content\":\"<p>停水</p>\",\"type\":" + type + ",\"status\":1}");
        call(post("/news/save"), "{\"title\":\"草稿\",\"content\":\"x\",\"type\":" + type + ",\"status\":0}");
        // Of the two saved news items only the one with status 1 matches, so the total is 1 and
        // the row carries the type name resolved from its type id.
        call(get("/news/page").param("status", "1"), null).andExpect(jsonPath("$.data.total").value(1))
                .andExpect(jsonPath("$.data.rows[0].typeName").value("公司新闻"));
        // A cover picture without a display mode is refused.
        fails(post("/news/save"), "{\"title\":\"封面\",\"coverPic\":\"f1\",\"type\":1,\"status\":0}", "封面展示方式不能为空");
        call(post("/sensitive_words/save"), "{\"name\":\"停水\"}");
        // Saving the same sensitive word twice is refused with a duplicate-name message.
        fails(post("/sensitive_words/save"), "{\"name\":\"停水\"}", "名称已存在");
        // the word inside the html tag name is not matched, the one in the text is
        call(post("/news/querySensitiveWord"), "{\"title\":\"明日停水\",\"content\":\"<停水>今日正常</停水>\"}")
                .andExpect(jsonPath("$.data.titleSensitive", contains("停水")))
                .andExpect(jsonPath("$.data.isContentExist").value(false));
    }

    @Test
    void aLikeArrivingBeforeTheFirstOneCommitsIsCounted() throws Exception {
        call(post("/news/news_type/save"), "{\"name\":\"公司新闻\"}");
        call(post("/news/save"), "{\"title\":\"检修\",\"content\":\"x\",\"type\":" + id("SELECT id FROM serv_news_type") + ",\"status\":1}");
        Long news = id("SELECT id FROM serv_news");
        // The first like is made inside a transaction that stays open; the second starts on
        // another thread while that transaction has not committed.
        CompletableFuture<Boolean> second = new TransactionTemplate(transactionManager).execute(s -> {
            newsService.like(news, "u1");
            CompletableFuture<Boolean> like = CompletableFuture.supplyAsync(() -> newsService.like(news, "u2"));
            // The half-second pause keeps the first transaction open while the second like is in
            // flight; the commit happens when the callback returns.
            LockSupport.parkNanos(TimeUnit.MILLISECONDS.toNanos(500));
            return like;
        });
        second.get(10, TimeUnit.SECONDS);
        // Two likes on one news item must give a count of 2, so the concurrent like may not
        // overwrite the first increment.
        assertThat(id("SELECT like_num FROM serv_news")).isEqualTo(2);
    }

    @Test
    void noticesNeedScopeOrgs() throws Exception {
        call(post("/notice/save"), "{\"title\":\"安全月\",\"content\":\"检查\",\"publishScope\":1,\"status\":0}");
        call(post("/notice/save"), "{\"title\":\"放假\",\"content\":\"三天\",\"publishScope\":2,\"scopeOrgs\":[\"o2\"],\"status\":0}");
        // Scope 2 needs scopeOrgs while scope 1 does not; the two valid drafts are then counted by
        // both the page and the total endpoints.
        fails(post("/notice/save"), "{\"title\":\"x\",\"content\":\"x\",\"publishScope\":2,\"status\":0}", "部门不能为空");
        call(get("/notice/page").param("status", "0"), null).andExpect(jsonPath("$.data.total").value(2));
        call(get("/notice/total_num").param("status", "0"), null).andExpect(jsonPath("$.data").value(2));
    }

    @Test
    void publicNoticeUpdatesAndPublishes() throws Exception {
        call(post("/notice/save"), "{\"title\":\"安全月\",\"content\":\"检查\",\"publishScope\":1,\"status\":0}");
        Long notice = id("SELECT id FROM serv_notice");
        call(post("/notice/update"), "{\"id\":" + notice + ",\"title\":\"安全月\",\"content\":\"复查\",\"publishScope\":1,\"status\":0}")
                .andExpect(jsonPath("$.data").value(true));
        // The publish body is the bare id serialized as JSON.
        call(post("/notice/publish"), notice.toString());
        // Message sending runs asynchronously, so the verification waits up to 5000 ms for
        // sendMulitMsg on the mocked message client.
        verify(msgRecordFeignClient, timeout(5000)).sendMulitMsg(anyList());
    }

    @Test
    void commentsListedByParamAndDeletedOnlyByTheirAuthor() throws Exception {
        call(post("/dynamic_condition/save"), "{\"theme\":\"篮球赛\",\"content\":\"周五\",\"specialColumn\":3,\"creatorId\":\"u1\"}");
        Long dynamic = id("SELECT id FROM serv_dynamic_condition");
        call(post("/dynamic_condition_comment/comment"), "{\"dynamicConditionId\":" + dynamic + ",\"commentContent\":\"赞\"}");
        Long comment = id("SELECT id FROM serv_dynamic_condition_comment");
        // The request bypasses call() and carries only userId u2, not the author u1, so deletion
        // is refused.
        assertThatThrownBy(() -> mvc.perform(get("/dynamic_condition_comment/comment_delete").param("id", comment.toString()).header("userId", "u2")))
                .rootCause().hasMessageContaining("无操作权限");
        // The comment is still listed afterwards, showing the refused delete removed nothing.
        call(get("/dynamic_condition_comment/list").param("dynamicConditionId", dynamic.toString()), null).andExpect(jsonPath("$.data", hasSize(1)));
    }

    @Test
    void dynamicsCommentsLikesAndMessages() throws Exception {
        call(post("/dynamic_condition/save"), "{\"theme\":\"篮球赛\",\"content\":\"周五\",\"specialColumn\":3,\"creatorId\":\"u2\"}");
        // A dynamic without creatorId is refused before anything is stored.
        fails(post("/dynamic_condition/save"), "{\"theme\":\"x\"}", "创建人ID不可为空");
        Long dynamic = id("SELECT id FROM serv_dynamic_condition");
        call(post("/dynamic_condition_comment/comment"), "{\"dynamicConditionId\":" + dynamic + ",\"commentContent\":\"赞\"}");
        call(get("/dynamic_condition_like/like").param("dynamicConditionId", dynamic.toString()), null);
        // A second like by the same user is refused.
        fails(get("/dynamic_condition_like/like").param("dynamicConditionId", dynamic.toString()), null, "已点赞");
        call(post("/dynamic_condition_browse/read"), "[" + dynamic + "]");
        // Special column 3 resolves to a column name, and one comment plus one browse read back as
        // counts of 1.
        call(get("/dynamic_condition/detail").param("id", dynamic.toString()), null)
                .andExpect(jsonPath("$.data.specialColumnName").value("生活动态"))
                .andExpect(jsonPath("$.data.commentNum").value(1)).andExpect(jsonPath("$.data.browseNum").value(1));
        // The creator u2 has two unread messages, one for the like and one for the comment; the
        // second entry holds the comment text and the commenter's name as supplied by the user
        // service.
        mvc.perform(get("/dynamic_condition_message/unread_list").header("userId", "u2").header("tenantId", "t1"))
                .andExpect(jsonPath("$.data", hasSize(2))).andExpect(jsonPath("$.data[1].operatorName").value("张明"))
                .andExpect(jsonPath("$.data[1].commentContent").value("赞"));
        Long message = id("SELECT MIN(id) FROM serv_dynamic_condition_message");
        mvc.perform(post("/dynamic_condition_message/read").header("userId", "u2").contentType(MediaType.APPLICATION_JSON).content("[" + message + "]"));
        // Marking the lowest message id read leaves one unread message for u2.
        mvc.perform(get("/dynamic_condition_message/count").header("userId", "u2")).andExpect(jsonPath("$.data").value(1));
    }

    @Test
    void publicAddressBookCatalogsEntriesAndExportImport() throws Exception {
        call(post("/public_address_book/catalog/create"), "{\"parentId\":0,\"name\":\"水厂\"}");
        Long plant = id("SELECT id FROM serv_public_address_book_catalog");
        call(post("/public_address_book/catalog/create"), "{\"parentId\":" + plant + ",\"name\":\"运行班\"}");
        // A duplicate catalog name under the same parent is refused.
        fails(post("/public_address_book/catalog/create"), "{\"parentId\":" + plant + ",\"name\":\"运行班\"}", "名称已存在");
        Long shift = id("SELECT MAX(id) FROM serv_public_address_book_catalog");
        call(post("/public_address_book/create"), "{\"catalogId\":" + shift + ",\"name\":\"王五\",\"sex\":1,\"phone\":\"13900000001\",\"position\":\"班长\",\"workType\":1}");
        call(post("/public_address_book/create"), "{\"catalogId\":" + plant + ",\"name\":\"赵六\",\"sex\":2,\"phone\":\"13900000002\",\"position\":\"厂长\"}");
        // entries below a catalog come with those of its sub-catalogs
        call(get("/public_address_book/page").param("catalogId", plant.toString()), null).andExpect(jsonPath("$.data.total").value(2));
        // The tree counts two entries at the top catalog, one of them in its sub-catalog, so the
        // child node shows 1.
        call(get("/public_address_book/catalog/tree"), null).andExpect(jsonPath("$.data[0].number").value(2))
                .andExpect(jsonPath("$.data[0].childNodes[0].number").value(1));
        // Sub-catalogs are listed before staff, so index 0 is the sub-catalog with one entry and
        // index 1 is the entry placed directly in the top catalog.
        call(get("/public_address_book/catalog/list_child_with_staff").param("catalogId", plant.toString()), null)
                .andExpect(jsonPath("$.data[0].number").value(1)).andExpect(jsonPath("$.data[1].name").value("赵六"));
        call(post("/public_communication/create"), "{\"addressBookId\":" + id("SELECT MIN(id) FROM serv_public_address_book") + ",\"communicationType\":1}");
        // Communication type 9 is refused as unknown.
        fails(post("/public_communication/create"), "{\"addressBookId\":1,\"communicationType\":9}", "通讯类型不存在");
        // Both entries are exported; after the table is emptied the import below reports 1, one
        // fewer than exported.
        byte[] xls = mvc.perform(get("/public_address_book/export").param("exportType", "ALL")).andReturn().getResponse().getContentAsByteArray();
        jdbc.update("DELETE FROM serv_public_address_book");
        // the first row of a sheet is the example row and is dropped
        call(multipart("/public_address_book/import").file(new MockMultipartFile("file", "a.xls", null, xls)), null).andExpect(jsonPath("$.data").value(1));
    }

    @Test
    void privateAndUserAddressBooks() throws Exception {
        call(post("/private_address_book/create"), "{\"name\":\"老陈\",\"phone\":\"13700000001\"}");
        call(post("/private_address_book/create"), "{\"name\":\"阿丽\",\"phone\":\"13700000002\"}");
        call(get("/private_address_book/list_my"), null).andExpect(jsonPath("$.data", hasSize(2)));
        // The two private entries appear as a count of 2 three levels down the organisation staff
        // tree.
        call(get("/private_address_book/org_staff_tree"), null).andExpect(jsonPath("$.data[0].childNode[0].childNode[0].number").value(2));
        call(post("/user_address_book/catalog/create"), "{\"parentId\":0,\"name\":\"葫芦素站点\"}");
        Long site = id("SELECT id FROM serv_user_address_book_catalog");
        call(post("/user_address_book/create"), "{\"catalogId\":" + site + ",\"name\":\"孙七\",\"sex\":1,\"phone\":\"13600000001\",\"position\":\"电工\",\"workType\":2}");
        call(post("/user_communication/create"), "{\"addressBookId\":" + id("SELECT id FROM serv_user_address_book") + ",\"communicationType\":2}");
        // The Feign contract is called over HTTP and returns exactly the one staff entry created
        // through the user address book.
        List<UserAddressBookInfoDTO> users = userAddressBookClient.queryUserList().getData();
        assertThat(users).extracting(UserAddressBookInfoDTO::getStaffName).containsExactly("孙七");
    }

    @Test
    void privateEntryDetailOnlyForItsOwner() throws Exception {
        call(post("/private_address_book/create"), "{\"name\":\"老陈\",\"phone\":\"13700000001\"}");
        Long entry = id("SELECT id FROM serv_private_address_book");
        call(get("/private_address_book/detail").param("id", entry.toString()), null).andExpect(jsonPath("$.data.name").value("老陈"));
        // Only userId u2 is sent, so u1's private entry is refused.
        assertThatThrownBy(() -> mvc.perform(get("/private_address_book/detail").param("id", entry.toString()).header("userId", "u2")))
                .rootCause().hasMessageContaining("无操作权限");
    }

    @Test
    void foldersAndFiles() throws Exception {
        call(post("/folder/save"), "{\"name\":\"制度\"}");
        // A duplicate folder name at the same level is refused.
        fails(post("/folder/save"), "{\"name\":\"制度\"}", "文件夹名称重复");
        Long root = id("SELECT id FROM serv_folder");
        call(post("/folder/save"), "{\"name\":\"规程\",\"parentId\":" + root + "}");
        Long sub = id("SELECT MAX(id) FROM serv_folder");
        call(post("/fileManager/save"), "{\"fileName\":\"规程.pdf\",\"fid\":\"f1\",\"folderId\":" + sub + "}");
        // The file saved in the sub-folder shows as a count of 1 at index 1 of the folder list.
        call(get("/fileManager/folder_list"), null).andExpect(jsonPath("$.data[1].value").value(1));
        call(get("/folder/folder_tree"), null).andExpect(jsonPath("$.data[0].children[0].name").value("规程"));
        // A folder that still holds a sub-folder and a file cannot be deleted.
        fails(post("/folder/delete"), "[" + root + "]", "文件夹不为空");
    }

    @Test
    void topFolderRenameAndFilePageWithoutFolder() throws Exception {
        call(post("/folder/save"), "{\"name\":\"制度\"}");
        Long root = id("SELECT id FROM serv_folder");
        call(post("/folder/update"), "{\"id\":" + root + ",\"name\":\"规章\"}").andExpect(jsonPath("$.data").value(true));
        call(post("/folder/save"), "{\"name\":\"规程\",\"parentId\":" + root + "}");
        call(post("/fileManager/save"), "{\"fileName\":\"规程.pdf\",\"fid\":\"f1\",\"folderId\":" + id("SELECT MAX(id) FROM serv_folder") + "}");
        // With no folder id the page still lists the file kept in the sub-folder.
        call(get("/fileManager/page"), null).andExpect(jsonPath("$.data.total").value(1))
                .andExpect(jsonPath("$.data.rows[0].name").value("规程.pdf"));
    }

    @Test
    void aiConfigAndSensitiveWordExcel() throws Exception {
        call(post("/ai_config/create"), "{\"scene\":1,\"standard\":1,\"time\":10}");
        // Scene 2 without a time is refused, while scene 1 with a time was accepted.
        fails(post("/ai_config/create"), "{\"scene\":2,\"standard\":1}", "时间不能为空");
        call(get("/ai_config/list"), null).andExpect(jsonPath("$.data", hasSize(1)));
        call(post("/sensitive_words/save"), "{\"name\":\"违规\"}");
        byte[] xls = mvc.perform(get("/sensitive_words/export_excel")).andReturn().getResponse().getContentAsByteArray();
        jdbc.update("DELETE FROM serv_sensitive_words");
        call(multipart("/sensitive_words/import_excel").file(new MockMultipartFile("file", "w.xls", null, xls)), null);
        // Exporting, emptying the table and importing again restores exactly the one word.
        assertThat(jdbc.queryForList("SELECT name FROM serv_sensitive_words", String.class)).containsExactly("违规");
    }

    @Test
    void attendanceRecordsThroughTheContract() throws Exception {
        call(post("/attendance_record/addOrUpdate"), "{\"phone\":\"13800000001\",\"attendanceDate\":\"2026-12-10\",\"attendanceTime\":\"08:01\",\"clockStatus\":1}");
        call(post("/attendance_record/addOrUpdate"), "{\"phone\":\"13800000002\",\"attendanceDate\":\"2026-12-11\",\"attendanceTime\":\"08:30\",\"clockStatus\":1}");
        // A record without a clock-in time is refused.
        fails(post("/attendance_record/addOrUpdate"), "{\"phone\":\"13800000001\",\"attendanceDate\":\"2026-12-12\"}", "打卡时间不能为空");
        // The phone filter on the contract client keeps only the second record, so only its date
        // comes back.
        assertThat(attendanceRecordClient.listByDate(null, "2026-12-01", "2026-12-31", "13800000002").getData())
                .extracting(a -> a.getAttendanceDate()).containsExactly("2026-12-11");
    }

    @Test
    void dingTalkTimersAndSignIn() throws Exception {
        String yesterday = LocalDate.now().minusDays(1).toString();
        // A punch for u2 at 08:00 the previous day is posted to the DingTalk stub on port 8118
        // before the timers run.
        new RestTemplate().postForObject("http://localhost:8118/dingtalk/attendance/punch?userid=u2&time=" + yesterday + " 08:00:00", null, String.class);
        // The department and user sync stores the mobiles of both stub users.
        workDingTalkTask.syncDeptUser();
        assertThat(jdbc.queryForList("SELECT mobile FROM serv_work_attendance_user", String.class))
                .containsExactlyInAnyOrder("13800000001", "13800000002");
        workDingTalkTask.dayAttendanceStatistic();
        // The daily statistic for the previous day lists only the second mobile.
        assertThat(statisticDayClient.get(yesterday).getData().getMobiles()).isEqualTo("13800000002");
        call(get("/dingtalk/getJsApiConfig").param("url", "http://app"), null).andExpect(jsonPath("$.data.signature").isNotEmpty());
        call(get("/dingtalk/dingTalkLoginIn").param("code", "u2"), null).andExpect(jsonPath("$.data.accessToken").value("token-operator"));
        call(get("/third_part_login/singleSignOn").param("accessToken", "x"), null).andExpect(jsonPath("$.data.userInfoDTO.staffName").value("张明"));
        // A login account of type AN_K is inserted directly, since the login call below needs one
        // to exist.
        jdbc.update("INSERT INTO serv_third_part_login_account(username, password, login_type, account_name) VALUES ('ak', 'pw', 'AN_K', 'ma1')");
        call(post("/third_part_login/login"), "{\"loginType\":\"AN_K\"}").andExpect(jsonPath("$.data").isNotEmpty());
    }

    @Test
    void testLoginGivesOnlyTheCallersOwnToken() throws Exception {
        call(get("/test/testLogin").param("userName", "admin"), null).andExpect(jsonPath("$.data.accessToken").value("token-admin"));
        // Asking for another user's token fails with the ownership error thrown by the test
        // controller.
        fails(get("/test/testLogin").param("userName", "operator"), null, "无操作权限");
    }

    @Test
    void umsUsersAndTheOrgCatalogTask() throws Exception {
        call(get("/ums/users_by_tenant_id"), null).andExpect(jsonPath("$.data", hasSize(2)));
        // Syncing from UMS creates the first-level catalog, and the task endpoint then adds the
        // two UMS users as entries.
        publicAddressBookTask.syncFromUms();
        call(get("/public_address_book/catalog/first_level"), null).andExpect(jsonPath("$.data[0].name").value("金源水务公司"));
        call(get("/task/doPublicAddressBookTask"), null);
        assertThat(id("SELECT COUNT(*) FROM serv_public_address_book")).isEqualTo(2);
    }
}
