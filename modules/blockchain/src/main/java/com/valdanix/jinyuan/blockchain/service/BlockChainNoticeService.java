package com.valdanix.jinyuan.blockchain.service;

import com.valdanix.jinyuan.blockchain.dto.request.blockchain.BlockChainNoticeReq;
import com.valdanix.jinyuan.blockchain.support.RestResponse;

public interface BlockChainNoticeService {

    /**
     * Besides the request, the instrument and product codes are passed as plain strings, separate
     * from the request object.
     */
    RestResponse<Boolean> upChainNotice(BlockChainNoticeReq blockChainNoticeReq, String instrumentCodes, String productCodes);

}
