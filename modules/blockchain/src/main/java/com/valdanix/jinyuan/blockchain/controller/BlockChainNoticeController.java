/*
 * Handles the notice sent after data is put on chain. The POST body is validated, the caller's
 * login info is resolved from the HTTP request through UmsManagerService, and the body plus the
 * user's name and staff name go to BlockChainNoticeService.
 */
package com.valdanix.jinyuan.blockchain.controller;

import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.jinyuan.blockchain.dto.request.blockchain.BlockChainNoticeReq;
import com.valdanix.jinyuan.blockchain.manager.UmsManagerService;
import com.valdanix.jinyuan.blockchain.service.BlockChainNoticeService;
import com.valdanix.jinyuan.blockchain.support.RestResponse;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;
import jakarta.servlet.http.HttpServletRequest;

import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * (BlockChainNotice)表控制层
 */
@RestController
@RequestMapping("/block_chain_notice")
@Tag(name = "区块链上链通知")
public class BlockChainNoticeController {

    @Resource
    private BlockChainNoticeService blockChainNoticeService;

    @Resource
    private UmsManagerService umsManagerService;

    @Operation(summary = "上链后通知")
    @PostMapping("up_chain_notice")
    public RestResponse<Boolean> upChainNotice(@RequestBody @Validated BlockChainNoticeReq req, HttpServletRequest request) {
        // The login lookup must come first because the service call needs the user name and staff
        // name taken from it.
        UserStaffDetailDTO userInfo = umsManagerService.getLoginInfo(request);
        // The service builds the RestResponse itself, so the controller returns it as is instead
        // of wrapping it with newSuccess like the other controllers do.
        return blockChainNoticeService.upChainNotice(req, userInfo.getUserName(), userInfo.getStaffName());
    }

}
