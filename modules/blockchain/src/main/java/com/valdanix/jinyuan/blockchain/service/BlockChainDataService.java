package com.valdanix.jinyuan.blockchain.service;

import com.valdanix.jinyuan.blockchain.dto.response.blockchain.ReceiveUpChainDataDTO;

import java.util.List;

/**
 * Contract for the scheduled jobs that process on-chain and DTU data; both take the time window as
 * strings rather than parsed time values.
 */
public interface BlockChainDataService {


    /**
     * 处理上链数据
     * @param startTime
     * @param endTime
     */
    void dealBlockChainList(String startTime, String endTime);

    /**
     * 处理dtu数据(定时任务中的方法)
     * @param startTime
     * @param endTime
     */
    void dealDtuDataList(String startTime, String endTime);

    /**
     * 查询上链数据
     *
     * @param startTime
     * @param endTime
     * @return
     */
    public List<ReceiveUpChainDataDTO>  queryBlockchainData(String startTime, String endTime);
}
