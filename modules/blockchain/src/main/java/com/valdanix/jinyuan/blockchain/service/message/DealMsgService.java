/*
 * Handles the up-chain notice consumer bound in DataInputConfig. The start and end time of each
 * NoticeTimeDTO payload are passed unchanged to BlockChainDataService.dealBlockChainList.
 */
package com.valdanix.jinyuan.blockchain.service.message;

import com.valdanix.jinyuan.blockchain.dto.request.blockchain.NoticeTimeDTO;
import com.valdanix.jinyuan.blockchain.service.BlockChainDataService;

import jakarta.annotation.Resource;

import org.springframework.messaging.handler.annotation.Payload;
import org.springframework.stereotype.Service;

/**
 * 消息处理
 *
 */
@Service
public class DealMsgService {

    @Resource
    private BlockChainDataService blockChainDataService;

    /**
     * 按时间段处理上链数据
     *
     * @param timeReq 时间
     */
    public void queryUpChainData(@Payload NoticeTimeDTO timeReq) {
        blockChainDataService.dealBlockChainList(timeReq.getStartTime(), timeReq.getEndTime());
    }

}
