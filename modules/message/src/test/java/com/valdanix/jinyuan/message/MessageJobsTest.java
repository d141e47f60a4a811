/*
 * Runs the message service end to end. Requests go through MockMvc into the service's own
 * controllers, and a Feign client declared in a nested configuration calls the same service over
 * the real port set in the test properties. Helpers add the tenant and user headers, build unread
 * JSON messages and parse each reply body as JSON. Tests that send messages use fresh random user
 * ids, so rows left in the shared database by other tests or runs do not change their counts. The
 * tests cover sending, filtered paging, detail, counts, read and clear flows, the load-more rule,
 * required headers and single-use action tickets.
 */
package com.valdanix.jinyuan.message;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valdanix.jinyuan.message.dto.MessageDTO;
import com.valdanix.jinyuan.message.enums.BusinessTypeEnum;
import com.valdanix.jinyuan.message.enums.CommonJudgeEnum;
import com.valdanix.jinyuan.message.enums.MsgContentTypeEnum;
import com.valdanix.jinyuan.message.exception.UnifiedException;
import com.valdanix.jinyuan.message.support.RestResponse;
import com.valdanix.jinyuan.message.ui.IMsgRecordFeignClient;

import jakarta.servlet.ServletException;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.cloud.openfeign.EnableFeignClients;
import org.springframework.boot.test.context.TestConfiguration;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.RequestBuilder;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/**
 * The message jobs through the service's own controllers and its Feign contract, against MariaDB and Redis.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.DEFINED_PORT, properties = {"server.port=18112",
        "spring.cloud.openfeign.client.config.jinyuan-message-webboot.url=http://localhost:18112"})
@AutoConfigureMockMvc
class MessageJobsTest {

    // Enables only the message record Feign client for this context; its base URL points at the
    // port the test server listens on, so Feign calls loop back into this application.
    @TestConfiguration
    @EnableFeignClients(clients = IMsgRecordFeignClient.class)
    static class FeignClients {
    }

    // Tenant header value for every request built by as; one tenant holds all the tests' data.
    static final String TENANT = "t1";

    @Autowired
    MockMvc mvc;

    @Autowired
    IMsgRecordFeignClient client;

    // Runs a request through MockMvc and parses the body as UTF-8 JSON; an exception escaping a
    // controller comes out of perform as a ServletException instead of a body, which the failure
    // tests rely on.
    JSONObject call(RequestBuilder request) throws Exception {
        return JSON.parseObject(mvc.perform(request).andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8));
    }

    // Adds the tenantId and userId headers that the user-scoped endpoints need; headersAreRequired
    // shows a request missing either one fails.
    static MockHttpServletRequestBuilder as(MockHttpServletRequestBuilder b, String userId) {
        return b.header("tenantId", TENANT).header("userId", userId);
    }

    // Builds an unread message with JSON content "{}" for one receiver; the business type is
    // stored as its numeric code, so EVENT becomes 6 and WARNING 3.
    static MessageDTO message(String userId, String title, BusinessTypeEnum type) {
        MessageDTO m = new MessageDTO();
        m.setUserId(userId);
        m.setTitle(title);
        m.setContent("{}");
        m.setBusinessType(type.getType());
        m.setContentType(MsgContentTypeEnum.JSON.getType());
        m.setIsRead(CommonJudgeEnum.NO.getType());
        return m;
    }

    // Random id per call, so each test sees only its own messages whatever else the shared
    // database holds.
    static String newUser() {
        return "u-" + UUID.randomUUID();
    }

    // Pages the user's messages, reading params as name and value pairs: page(user, "status", "1")
    // adds status=1. Params must come in pairs, or reading params[i + 1] runs past the array.
    // Returns data.rows of the reply.
    JSONArray page(String userId, String... params) throws Exception {
        MockHttpServletRequestBuilder b = as(get("/message/page"), userId);
        for (int i = 0; i < params.length; i += 2) {
            b.param(params[i], params[i + 1]);
        }
        return call(b).getJSONObject("data").getJSONArray("rows");
    }

    @Test
    void sendThenPageDetailCountAndRead() throws Exception {
        String user = newUser();
        JSONObject sent = call(post("/message/send_msg").contentType(MediaType.APPLICATION_JSON)
                .content(JSON.toJSONString(message(user, "first", BusinessTypeEnum.EVENT))));
        // A result of 0 marks success in the reply envelope, as the Feign test also checks.
        assertEquals(0, sent.getIntValue("result"));
        call(post("/message/send_mulit_msg").contentType(MediaType.APPLICATION_JSON).content(JSON.toJSONString(List.of(
                message(user, "second", BusinessTypeEnum.WARNING), message(user, "third", BusinessTypeEnum.WARNING)))));

        // Three rows: one from send_msg plus two from send_mulit_msg, none read yet.
        JSONArray rows = page(user, "size", "10");
        assertEquals(3, rows.size());
        // businessType 3 is WARNING, so only the two batch messages match.
        assertEquals(2, page(user, "businessType", "3").size());
        // All were sent with isRead 0, so status 1 finds none yet.
        assertEquals(0, page(user, "status", "1").size());
        // A start time far in the future excludes every message and the same end time includes all
        // three; the format is date, space, time.
        assertEquals(0, page(user, "startTime", "2999-01-01 00:00:00").size());
        assertEquals(3, page(user, "endTime", "2999-01-01 00:00:00").size());
        // Takes the first row's id; the later checks hold whichever of the three it is.
        long id = rows.getJSONObject(0).getLongValue("id");
        assertEquals(id, call(as(get("/message/detail").param("id", String.valueOf(id)), user)).getJSONObject("data").getLongValue("id"));
        // The same id asked for under another user gives null data, so detail only returns a
        // message to its receiver.
        assertNull(call(as(get("/message/detail").param("id", String.valueOf(id)), newUser())).get("data"));

        // num counts this user's messages by filter: status 0 gives the three unread, businessType
        // 3 the two warnings.
        assertEquals(3, call(as(get("/message/num").param("status", "0"), user)).getIntValue("data"));
        assertEquals(2, call(as(get("/message/num").param("businessType", "3"), user)).getIntValue("data"));
        // systemNum returns a total plus counts keyed by business type code as text, here total 3
        // and key "3" two; after read_all the total drops to 0, so these count unread messages.
        JSONObject badges = call(as(get("/message/systemNum"), user)).getJSONObject("data");
        assertEquals(3, badges.getIntValue("total"));
        assertEquals(2, badges.getIntValue("3"));

        // read takes a JSON array of ids and no user headers; marking one id makes exactly one row
        // read.
        call(post("/message/read").contentType(MediaType.APPLICATION_JSON).content("[" + id + "]"));
        assertEquals(1, page(user, "status", "1").size());
        // read_all marks every message of the header user read, so all three then count under
        // status 1.
        call(as(post("/message/read_all"), user));
        assertEquals(3, call(as(get("/message/num").param("status", "1"), user)).getIntValue("data"));
        assertEquals(0, call(as(get("/message/systemNum"), user)).getJSONObject("data").getIntValue("total"));
        // clear_all removes the user's messages, so num with no filter then returns 0.
        call(as(post("/message/clear_all"), user));
        assertEquals(0, call(as(get("/message/num"), user)).getIntValue("data"));
    }

    @Test
    void loadMoreNeedsTheLastCreateTimeAndCountsAll() throws Exception {
        String user = newUser();
        call(post("/message/send_mulit_msg").contentType(MediaType.APPLICATION_JSON).content(JSON.toJSONString(List.of(
                message(user, "a", BusinessTypeEnum.MATERIAL), message(user, "b", BusinessTypeEnum.MATERIAL)))));
        ServletException e = assertThrows(ServletException.class, () -> mvc.perform(as(get("/message/page?page=1&size=1"), user)));
        assertInstanceOf(UnifiedException.class, e.getCause());
        // With a createTime cursor far in the future one row comes back while total still counts
        // both messages.
        JSONObject more = call(as(get("/message/page?page=1&size=1&createTime=2999-01-01T00:00:00"), user)).getJSONObject("data");
        assertEquals(1, more.getJSONArray("rows").size());
        assertEquals(2, more.getIntValue("total"));
    }

    @Test
    void headersAreRequired() {
        assertThrows(ServletException.class, () -> mvc.perform(get("/message/page").header("userId", "u")));
        assertThrows(ServletException.class, () -> mvc.perform(get("/message/page").header("tenantId", TENANT)));
        assertThrows(ServletException.class, () -> mvc.perform(get("/message/num")));
        assertThrows(ServletException.class, () -> mvc.perform(post("/message/read_all")));
        assertThrows(ServletException.class, () -> mvc.perform(get("/message/systemNum")));
    }

    @Test
    void clearAllLeavesOtherUsersAlone() throws Exception {
        String user = newUser();
        String other = newUser();
        client.sendMulitMsg(List.of(message(user, "mine", BusinessTypeEnum.EVENT), message(other, "theirs", BusinessTypeEnum.EVENT)));
        call(as(post("/message/clear_all"), user));
        assertEquals(0, page(user).size());
        assertEquals(1, page(other).size());
    }

    @Test
    void feignClientSendsToTheService() throws Exception {
        String user = newUser();
        RestResponse<Boolean> one = client.sendMsg(message(user, "by feign", BusinessTypeEnum.MONTH_REPORT));
        assertEquals(0, one.getResult());
        RestResponse<Boolean> many = client.sendMulitMsg(List.of(message(user, "x", BusinessTypeEnum.EVENT)));
        assertTrue(many.getData());
        // An empty batch is answered with data false rather than an error.
        assertFalse(client.sendMulitMsg(List.of()).getData());
        assertEquals(2, page(user).size());
    }

    @Test
    void actionTicketIsUsedOnce() throws Exception {
        String ticket = call(get("/cloud/sample/api/v101/actionTicket/get")).getString("data");
        JSONObject first = call(post("/cloud/sample/api/v101/actionTicket/test").param("key", "k1").header("actionTicket", ticket));
        assertEquals("k1", first.getString("data"));
        // A second call with the same ticket gets result 1, and so does a call with no ticket at
        // all, so each ticket works for one call.
        assertEquals(1, call(post("/cloud/sample/api/v101/actionTicket/test").param("key", "k1").header("actionTicket", ticket)).getIntValue("result"));
        assertEquals(1, call(post("/cloud/sample/api/v101/actionTicket/test").param("key", "k1")).getIntValue("result"));
    }
}
