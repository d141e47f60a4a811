/*
 * Exposes one GET endpoint that returns the blockchain instrument records from
 * BlockChainInstrumentService, wrapped in a success RestResponse.
 */
package com.valdanix.jinyuan.blockchain.controller;

import com.valdanix.jinyuan.blockchain.domain.BlockChainInstrument;
import com.valdanix.jinyuan.blockchain.service.BlockChainInstrumentService;
import com.valdanix.jinyuan.blockchain.support.RestResponse;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;

import java.util.List;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * (BlockChainInstrument)表控制层
 */

@RestController
@RequestMapping("/block_chain_instrument")
@Tag(name = "上链仪表")
public class BlockChainInstrumentController {

    @Resource
    private BlockChainInstrumentService blockChainInstrumentService;


    @Operation(summary = "获取上链仪表")
    @GetMapping("query_block_instrument")
    public RestResponse<List<BlockChainInstrument>> queryBlockInstrument() {
        // list() is called with no filter or paging arguments, so each call returns everything
        // that service method yields in one response, and the returned list is wrapped as success.
        return RestResponse.newSuccess(blockChainInstrumentService.list());
    }


}
