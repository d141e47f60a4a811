package com.valdanix.jinyuan.blockchain.service;

import com.valdanix.jinyuan.blockchain.dto.request.blockchain.BlockChainNoticeReq;
import com.valdanix.jinyuan.blockchain.support.RestResponse;

public interface BlockChainNoticeService {

    /**
     * Besides the request, the notifying user's user name and staff name are passed as plain strings, separate
     * from the request object.
     */
    RestResponse<Boolean> upChainNotice(BlockChainNoticeReq blockChainNoticeReq, String userName, String staffName);

}
