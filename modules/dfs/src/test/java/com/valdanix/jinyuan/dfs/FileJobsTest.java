/*
 * Integration tests that drive the file service's HTTP endpoints through MockMvc inside a full
 * Spring Boot context and read each response body as JSON. Most checks use the top-level "result"
 * field, where the tests expect 0 on success and 1 on failure, plus fields under "data" or "msg".
 * Tests feed their own earlier answers forward: an upload's id and curPath drive the detail,
 * download and object-address calls, and a sliced upload's md5 drives merge and check. Merging
 * finishes later, so waitForMerge polls the merge record. Random content per call keeps md5 values
 * and records from colliding between tests.
 */
package com.valdanix.jinyuan.dfs;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valdanix.jinyuan.dfs.controller.UserInfoController;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.UUID;

import org.apache.commons.codec.digest.DigestUtils;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.AutowireCapableBeanFactory;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.RequestBuilder;
import org.springframework.test.web.servlet.request.MockMultipartHttpServletRequestBuilder;

/**
 * The dfs jobs through the service's own controllers, against MariaDB, Redis and the S3 store of stubs/infra.
 */
@SpringBootTest
@AutoConfigureMockMvc
class FileJobsTest {

    /** a user of the UMS/CAS stand-in data (stubs) */
    static final String TENANT = "t1";
    /**
     * USER and TENANT travel as the userId and tenantId headers, and they are also the values the
     * token below must resolve to.
     */
    static final String USER = "u1";
    /**
     * Bearer token sent by the uploadFileSlice and user-info tests; the user data must map it to
     * USER and TENANT.
     */
    static final String TOKEN = "token-admin";

    @Autowired
    MockMvc mvc;

    @Autowired
    AutowireCapableBeanFactory beanFactory;

    /**
     * Parses the body as UTF-8 JSON without checking the HTTP status, so failures are asserted
     * through their JSON fields.
     */
    JSONObject call(RequestBuilder request) throws Exception {
        return JSON.parseObject(mvc.perform(request).andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8));
    }

    MockMultipartHttpServletRequestBuilder signedIn(MockMultipartHttpServletRequestBuilder b) {
        // The cast is needed because header() is declared on the parent builder type and returns
        // that type.
        return (MockMultipartHttpServletRequestBuilder) b.header("userId", USER).header("tenantId", TENANT);
    }

    static MockMultipartFile file(String name, byte[] content) {
        // The part is always named "file" and typed text/plain, so the upload tests vary only the
        // file name.
        return new MockMultipartFile("file", name, "text/plain", content);
    }

    static byte[] randomText() {
        // The UUID makes every call's bytes, and so their md5, distinct.
        return ("dfs test " + UUID.randomUUID()).getBytes(StandardCharsets.UTF_8);
    }

    JSONObject upload(String name, byte[] content) throws Exception {
        // Fails the test at once unless the upload reports result 0, then hands back its data
        // object.
        JSONObject r = call(multipart("/file/upload").file(file(name, content)).param("userId", USER));
        assertEquals(0, r.getIntValue("result"), r.toJSONString());
        return r.getJSONObject("data");
    }

    JSONObject waitForMerge(long id) throws Exception {
        // Polls up to 50 times with 200 ms pauses, about 10 seconds. Any status of 2 or more
        // counts as finished, and the tests below expect 2 for a completed merge and 3 for a
        // failed one.
        for (int i = 0; i < 50; i++) {
            JSONObject rec = call(get("/file/getMergeRecord").param("id", String.valueOf(id))).getJSONObject("data");
            if (rec.getIntValue("status") >= 2) {
                return rec;
            }
            Thread.sleep(200);
        }
        throw new AssertionError("merge did not finish");
    }

    @Test
    void uploadThenLookUpDownloadAndGetObject() throws Exception {
        byte[] content = randomText();
        JSONObject up = upload("report.txt", content);
        String id = up.getString("id");
        String curPath = up.getString("curPath");
        // The public URL is "/jinyuan-file" followed by the stored curPath.
        assertEquals("/jinyuan-file" + curPath, up.getString("fileUrl"));
        assertEquals(USER, up.getString("userId"));

        JSONObject detail = call(get("/file/detail").param("fId", id)).getJSONObject("data");
        assertEquals("report.txt", detail.getString("fileName"));
        assertEquals(content.length, detail.getLongValue("fileSize"));
        // The unknown id is simply dropped, leaving one entry.
        assertEquals(1, call(post("/file/details").contentType(MediaType.APPLICATION_JSON)
                .content(JSON.toJSONString(Arrays.asList(id, "no-such-id")))).getJSONArray("data").size());

        // The originalName "名.txt" is checked through its percent-encoded UTF-8 form at the end of
        // Content-Disposition.
        var download = mvc.perform(get("/file/download").param("filePath", curPath).param("originalName", "名.txt")).andReturn().getResponse();
        assertArrayEquals(content, download.getContentAsByteArray());
        assertTrue(download.getHeader("Content-Disposition").endsWith("%E5%90%8D.txt"));
        // Without originalName, the header must end with the last segment of curPath.
        var unnamed = mvc.perform(get("/file/download").param("filePath", curPath)).andReturn().getResponse();
        assertTrue(unnamed.getHeader("Content-Disposition").endsWith(curPath.substring(curPath.lastIndexOf('/') + 1)));

        // a lone String argument binds to RestResponse.newSuccess(String msg): the address comes back as msg
        String url = call(get("/file/getObject").param("filePath", curPath)).getString("msg");
        // Fetches the returned address outside MockMvc with the JDK HttpClient, so the address
        // must be reachable from the test process.
        HttpResponse<byte[]> fetched = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(url)).build(),
                HttpResponse.BodyHandlers.ofByteArray());
        assertArrayEquals(content, fetched.body());
    }

    @Test
    void detailOfUnknownIdIsEmpty() throws Exception {
        // An unknown id still counts as success, with an empty data object whose id is null.
        JSONObject r = call(get("/file/detail").param("fId", "no-such-id"));
        assertEquals(0, r.getIntValue("result"));
        assertNull(r.getJSONObject("data").getString("id"));
    }

    @Test
    void uploadByFileTakesTheUserFromTheHeaders() throws Exception {
        // The user comes from the headers: without them the call fails with result 1, and so does
        // a userId the user data does not know.
        JSONObject r = call(signedIn(multipart("/file/uploadByFile").file(file("a.pdf", randomText()))));
        assertEquals(USER, r.getJSONObject("data").getString("userId"));
        assertEquals(1, call(multipart("/file/uploadByFile").file(file("a.pdf", randomText()))).getIntValue("result"));
        assertEquals(1, call(multipart("/file/uploadByFile").file(file("a.pdf", randomText()))
                .header("userId", "nobody").header("tenantId", TENANT)).getIntValue("result"));
    }

    @Test
    void uploadRejectsUnsupportedTypesAndDoubleExtensions() throws Exception {
        // Rejects a plain .exe and a.exe.txt with an inner exe part, while UPPER.JPG passes, so
        // the extension check must accept upper case.
        assertEquals(1, call(multipart("/file/upload").file(file("run.exe", randomText()))).getIntValue("result"));
        assertEquals(1, call(multipart("/file/upload").file(file("a.exe.txt", randomText()))).getIntValue("result"));
        assertEquals(0, call(multipart("/file/upload").file(file("UPPER.JPG", randomText()))).getIntValue("result"));
    }

    @Test
    void onlinePreviewEncodesTheFileAddress() throws Exception {
        // The preview link is the preview service address with the full file address,
        // Base64-encoded, as its url parameter.
        String data = call(get("/file/onlinePreview").param("url", "/jinyuan-file/a.pdf")).getString("data");
        String encoded = Base64.getEncoder().encodeToString("http://localhost:8106/jinyuan-file/a.pdf".getBytes());
        assertEquals("http://localhost:8012/onlinePreview?url=" + encoded, data);
    }

    @Test
    void slicesUploadMergeAndCheckByMd5() throws Exception {
        byte[] content = randomText();
        String md5 = DigestUtils.md5Hex(content);
        int half = content.length / 2;
        // Before any slice exists, check succeeds but returns null data.
        assertEquals(0, call(get("/file/check").param("md5", md5)).getIntValue("result"));
        assertNull(call(get("/file/check").param("md5", md5)).get("data"));

        // Slice index 1 of total 2 reports status 1, and index 2 of 2 below reports status 2.
        JSONObject first = call(signedIn(multipart("/file/uploadSlice").file(file("big.txt", Arrays.copyOfRange(content, 0, half))))
                .param("index", "1").param("total", "2").param("name", "big.txt").param("md5", md5));
        assertEquals(1, first.getJSONObject("data").getIntValue("status"));
        JSONObject last = call(signedIn(multipart("/file/uploadSlice").file(file("big.txt", Arrays.copyOfRange(content, half, content.length))))
                .param("index", "2").param("total", "2").param("name", "big.txt").param("md5", md5));
        assertEquals(2, last.getJSONObject("data").getIntValue("status"));

        // Merge answers at once with a record id, and completion is observed only through
        // waitForMerge.
        JSONObject merge = call(get("/file/merge").header("userId", USER).header("tenantId", TENANT)
                .param("shardCount", "2").param("fileName", "big.txt").param("md5", md5)
                .param("fileType", "txt").param("fileSize", String.valueOf(content.length)));
        JSONObject rec = waitForMerge(merge.getJSONObject("data").getLongValue("id"));
        assertEquals(2, rec.getIntValue("status"));
        String curPath = rec.getJSONObject("fileDetail").getString("curPath");
        // The merged object, downloaded by its curPath, must equal the original bytes exactly.
        assertArrayEquals(content, mvc.perform(get("/file/download").param("filePath", curPath)).andReturn().getResponse().getContentAsByteArray());

        // Check now finds the record the merge created, the same one the merge record names as
        // fileId.
        JSONObject checked = call(get("/file/check").param("md5", md5)).getJSONObject("data");
        assertEquals(rec.getString("fileId"), checked.getString("id"));
        assertEquals("/jinyuan-file" + curPath, checked.getString("fileUrl"));
    }

    @Test
    void mergeFailsOnMissingSliceOrWrongMd5() throws Exception {
        byte[] content = randomText();
        String md5 = DigestUtils.md5Hex(content);
        // Only slice 1 is uploaded, yet shardCount is 2, so the merge must end in status 3.
        call(signedIn(multipart("/file/uploadSlice").file(file("x.txt", content)))
                .param("index", "1").param("total", "1").param("name", "x.txt").param("md5", md5));
        JSONObject missing = call(get("/file/merge").header("userId", USER).header("tenantId", TENANT)
                .param("shardCount", "2").param("fileName", "x.txt").param("md5", md5).param("fileSize", "1"));
        assertEquals(3, waitForMerge(missing.getJSONObject("data").getLongValue("id")).getIntValue("status"));

        // The slice is stored under an md5 that does not match its content, so the merge fails and
        // no record exists for that md5.
        String otherMd5 = DigestUtils.md5Hex(randomText());
        call(signedIn(multipart("/file/uploadSlice").file(file("x.txt", content)))
                .param("index", "1").param("total", "1").param("name", "x.txt").param("md5", otherMd5));
        JSONObject wrong = call(get("/file/merge").header("userId", USER).header("tenantId", TENANT)
                .param("shardCount", "1").param("fileName", "x.txt").param("md5", otherMd5).param("fileSize", "1"));
        assertEquals(3, waitForMerge(wrong.getJSONObject("data").getLongValue("id")).getIntValue("status"));
        assertNull(call(get("/file/check").param("md5", otherMd5)).get("data"));

        // An unknown merge id, a check without md5, and a merge without identity headers each fail
        // with result 1.
        assertEquals(1, call(get("/file/getMergeRecord").param("id", "-1")).getIntValue("result"));
        assertEquals(1, call(get("/file/check")).getIntValue("result"));
        assertEquals(1, call(get("/file/merge").param("shardCount", "1").param("md5", md5)).getIntValue("result"));
    }

    @Test
    void slicesAndMergeTakeOnlyAnMd5AsBucket() throws Exception {
        // "x-txt" is not 32 hex digits, so both uploadSlice and merge reject it as a bucket name.
        assertEquals(1, call(signedIn(multipart("/file/uploadSlice").file(file("x.txt", randomText())))
                .param("index", "1").param("total", "1").param("name", "x.txt").param("md5", "x-txt")).getIntValue("result"));
        assertEquals(1, call(get("/file/merge").header("userId", USER).header("tenantId", TENANT)
                .param("shardCount", "1").param("fileName", "x.txt").param("md5", "x-txt").param("fileSize", "1")).getIntValue("result"));
    }

    @Test
    void uploadFileSliceSlicesAndMergesOneFile() throws Exception {
        byte[] content = randomText();
        // One request slices and merges a whole file, and afterwards check, keyed by the content's
        // md5, returns the original name.
        JSONObject r = call(signedIn(multipart("/file/uploadFileSlice").file(file("whole.txt", content)))
                .header("Authorization", "Bearer " + TOKEN));
        assertEquals(0, r.getIntValue("result"));
        assertEquals("whole.txt", call(get("/file/check").param("md5", DigestUtils.md5Hex(content)))
                .getJSONObject("data").getString("fileName"));
    }

    @Test
    void rpcEndpointsUploadAndLookUp() throws Exception {
        // The feign endpoints mirror upload, detail and details, and details reads a JSON body
        // even on GET.
        JSONObject up = call(multipart("/feign/file/upload").file(file("rpc.png", randomText())).param("userId", USER));
        String id = up.getJSONObject("data").getString("id");
        assertEquals("rpc.png", call(get("/feign/file/detail").param("fId", id)).getJSONObject("data").getString("fileName"));
        assertEquals(id, call(get("/feign/file/details").contentType(MediaType.APPLICATION_JSON)
                .content(JSON.toJSONString(Arrays.asList(id)))).getJSONArray("data").getJSONObject(0).getString("id"));
    }

    @Test
    void userInfoComesFromTheCasToken() {
        // createBean builds and autowires a fresh controller instance without taking it from the
        // context.
        UserInfoController users = beanFactory.createBean(UserInfoController.class);
        MockHttpServletRequest request = new MockHttpServletRequest();
        request.addHeader("Authorization", "Bearer " + TOKEN);
        // A valid token resolves to USER and TENANT; a request with no credentials yields a null
        // user; an unknown access_token parameter makes getLoginInfo throw.
        assertEquals(USER, users.getUserId(request));
        assertEquals(TENANT, users.getTenantId(request));
        MockHttpServletRequest none = new MockHttpServletRequest();
        assertNull(users.getUserId(none));
        MockHttpServletRequest bad = new MockHttpServletRequest();
        bad.addParameter("access_token", "no-such-token");
        assertThrows(RuntimeException.class, () -> users.getLoginInfo(bad));
    }
}
