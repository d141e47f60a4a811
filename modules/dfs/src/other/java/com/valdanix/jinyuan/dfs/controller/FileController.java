/*
 * Exposes HTTP endpoints for uploading, downloading, previewing and looking up stored files, and
 * hands nearly all file work to FileService. Upload alone needs a caller identity: getLoginInfo
 * reads the userId and tenantId headers, looks the user up through UmsManagerService, and passes
 * the user's id to the service. The preview endpoint does not call the service; it builds its
 * address from three configured values.
 */
package com.valdanix.jinyuan.dfs.controller;

import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.jinyuan.dfs.api.FileBusinessDTO;
import com.valdanix.jinyuan.dfs.api.FileDetail;
import com.valdanix.jinyuan.dfs.api.RestResponse;
import com.valdanix.jinyuan.dfs.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.dfs.exception.UnifiedException;
import com.valdanix.jinyuan.dfs.manager.UmsManagerService;
import com.valdanix.jinyuan.dfs.service.FileService;

import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;
import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.Parameters;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.util.List;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.util.Base64Utils;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RequestPart;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@RequestMapping("/file")
@RestController
@CrossOrigin
@Tag(name = "文件")
public class FileController{

    @Value("${onlinePreview.previewSuffix}")
    private String previewSuffix;

    /**
     * Prepended to the relative url the client sends to onlinePreview, so the previewer receives a
     * full address.
     */
    @Value("${file.ip}")
    private String ip;

    @Value("${onlinePreview.previewIp}")
    private String previewIp;

    @Resource
    private FileService fileService;
    @Resource
    private UmsManagerService umsManagerService;


    @Operation(summary = "文件上传")
    @PostMapping("/uploadByFile")
    RestResponse<FileDetail> uploadByFile(@RequestPart("file") MultipartFile multipartFile, HttpServletRequest request) {
        // Any missing header or unknown user throws here, before the multipart file is handed to
        // the service.
        UserStaffDetailDTO detail = getLoginInfo(request);
        return fileService.uploadByFile(multipartFile,detail.getId());
    }

    @GetMapping("/download")
    @CrossOrigin(origins = "*")
    @Parameters({
            @Parameter(name = "originalName", description = "文件展示名称",required = true),
            @Parameter(name = "filePath", description = "文件url",required = true)
    })
    @Operation(summary = "文件下载")
    void download(@RequestParam(value = "originalName", required = false) String originalName, @RequestParam(value = "filePath")  String filePath, HttpServletResponse response) throws Exception {
        // The service writes the file into the servlet response, so this method returns nothing.
        // originalName is not required at binding time and may arrive as null.
        fileService.download(originalName,filePath,response);
    }


    /**
     *
     * @param url url不用拼接ip地址
     */
    @GetMapping("/onlinePreview")
    @ApiOperation("获取文件预览地址")
    @CrossOrigin(origins = "*")
    @ApiImplicitParams(@ApiImplicitParam(name = "url", value = "文件url"))
    public RestResponse<String> onlinePreview(String url){
        // 生成base64
        url = ip + url;
        // Builds previewIp + previewSuffix + Base64(ip + url), with bytes taken in the platform
        // default charset. For example, url "/a.pdf" becomes ip + "/a.pdf" before encoding, so the
        // client must send the path without a host.
        String path = previewSuffix  + Base64Utils.encodeToString(url.getBytes());
        return RestResponse.newSuccess(previewIp + path, "文件预览路径");
    }


    @GetMapping("/getObject")
    @Operation(summary = "文件查询")
    @ApiImplicitParams(@ApiImplicitParam(name = "url", value = "文件url"))
    RestResponse<String> getObject(@RequestParam(value = "filePath") String filePath) throws Exception {
        // Returns whatever string the service resolves for the stored path, wrapped in a success
        // response.
        return RestResponse.newSuccess(fileService.getFileUrl(filePath));
    }


    @GetMapping("/detail")
    @Operation(summary = "文件查询")
    @ApiImplicitParams(@ApiImplicitParam(name = "fId", value = "文件ID"))
    RestResponse<FileBusinessDTO> detail(@RequestParam(value = "fId") String fId) {
        return RestResponse.newSuccess(fileService.detail(fId));
    }

    @PostMapping("/details")
    @Operation(summary = "多个文件查询")
    @ApiImplicitParams(@ApiImplicitParam(name = "ids", value = "文件ID集合"))
    RestResponse<List<FileBusinessDTO>> details(@RequestBody List<String> ids) {
        // The ids come from a JSON array in the request body, and the whole list is resolved in
        // one service call.
        return RestResponse.newSuccess(fileService.details(ids));
    }


    /**
     * Both headers must be non-empty. A missing userId and an unknown user raise the same
     * USER_EMPTY error, while a missing tenantId raises TENANT_EMPTY.
     */
    private UserStaffDetailDTO getLoginInfo(HttpServletRequest request) {
        if(StringUtils.isEmpty(request.getHeader("userId"))){
            throw new UnifiedException(UnifiedExceptionEnum.USER_EMPTY);
        }
        if(StringUtils.isEmpty(request.getHeader("tenantId"))){
            throw new UnifiedException(UnifiedExceptionEnum.TENANT_EMPTY);
        }
        // The lookup takes the tenant first and then the user, so the user is resolved within that
        // tenant.
        UserStaffDetailDTO detail = umsManagerService.getUserById(request.getHeader("tenantId"),request.getHeader("userId"));
        // A null lookup result is turned into an exception, so callers can use the returned detail
        // without a null check.
        if(detail==null){
            throw new UnifiedException(UnifiedExceptionEnum.USER_EMPTY);
        }
        return detail;
    }
}
