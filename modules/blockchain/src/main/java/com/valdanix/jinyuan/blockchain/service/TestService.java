/*
 * Returns a fixed JSON payload in place of a blockchain query: queryChainData ignores its time
 * range, builds six hard-coded instrument flow records, wraps them in a ResultResp with a message
 * and total count, and serializes the response with fastjson. The records differ in product line,
 * status flags and which fields are set.
 */
package com.valdanix.jinyuan.blockchain.service;

import com.alibaba.fastjson.JSON;
import com.valdanix.jinyuan.blockchain.dto.response.blockchain.ReceiveUpChainDataDTO;
import com.valdanix.jinyuan.blockchain.dto.response.blockchain.ResultResp;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class TestService {
    //模拟查询区块链的服务
    public String queryChainData(String startTime, String endTime) {
        //模拟每台仪表的流量数据（仪表编号、仪表单位、累计量、最新时间）
        ResultResp resultResponse = new ResultResp();
        // Every record shares the same unit, instrument type, function type, mining code and
        // upload time, with each data time earlier than that upload time.
        List<ReceiveUpChainDataDTO> dataList = new ArrayList<>();
        // The only record with both status flags set to "1"; its cumulative flow of 60 is far
        // below the others.
        dataList.add(ReceiveUpChainDataDTO.builder()
                .instrumentCode("YBBH-0387")
                .instrumentUnit("m³/h")
                .instrumentType("2")
                .functionType("3")
                .miningCode("A").productLineCode("MKQ002")
                .dataTime("2023-03-02 09:32:27")
                .uploadTime("2023-03-02 12:00:00")
                .InstantaneousFlow("0.2")
                .CumulativeFlow("60")
                .IFlowStatus("1")
                .CFlowStatus("1")
                .build());
        // This record and the next one pair an instantaneous status of "1" with a cumulative
        // status of "0".
        dataList.add(ReceiveUpChainDataDTO.builder()
                .instrumentCode("YBBH-0200")
                .instrumentUnit("m³/h")
                .instrumentType("2")
                .functionType("3")
                .miningCode("A").productLineCode("MKQ002")
                .dataTime("2023-03-02 11:52:46")
                .uploadTime("2023-03-02 12:00:00")
                .InstantaneousFlow("434.6066")
                .CumulativeFlow("1000")
                .IFlowStatus("1")
                .CFlowStatus("0")
                .build());
        dataList.add(ReceiveUpChainDataDTO.builder()
                .instrumentCode("YBBH-0201")
                .instrumentUnit("m³/h")
                .instrumentType("2")
                .functionType("3")
                .miningCode("A").productLineCode("MKQ002")
                .dataTime("2023-03-02 11:43:46")
                .uploadTime("2023-03-02 12:00:00")
                .InstantaneousFlow("412.036")
                .CumulativeFlow("1260")
                .IFlowStatus("1")
                .CFlowStatus("0")
                .build());
        // Both status flags are "0", the remaining combination among the four fully populated
        // records.
        dataList.add(ReceiveUpChainDataDTO.builder()
                .instrumentCode("YBBH-0369")
                .instrumentUnit("m³/h")
                .instrumentType("2")
                .functionType("3")
                .miningCode("A").productLineCode("MKQ002")
                .dataTime("2023-03-02 11:45:58")
                .uploadTime("2023-03-02 12:00:00")
                .InstantaneousFlow("426.6493")
                .CumulativeFlow("1384")
                .IFlowStatus("0")
                .CFlowStatus("0")
                .build());
        //模拟缺少状态字段的仪表数据
        dataList.add(ReceiveUpChainDataDTO.builder()
                .instrumentCode("YBBH-0650")
                .instrumentUnit("m³/h")
                .instrumentType("2")
                .functionType("3")
                .miningCode("A").productLineCode("M003")
                .dataTime("2023-03-02 11:23:12")
                .uploadTime("2023-03-02 12:00:00")
                .InstantaneousFlow("3.9")
                .CumulativeFlow("1384").build());
        // Like the record above it sits on product line M003, but besides the status flags it also
        // leaves the cumulative flow unset, keeping only the instantaneous value.
        dataList.add(ReceiveUpChainDataDTO.builder()
                .instrumentCode("YBBH-0649")
                .instrumentUnit("m³/h")
                .instrumentType("2")
                .functionType("3")
                .miningCode("A").productLineCode("M003")
                .dataTime("2023-03-02 11:10:18")
                .uploadTime("2023-03-02 12:00:00")
                .InstantaneousFlow("415.36").build());
        resultResponse.setMsg("");
        resultResponse.setData(dataList);
        // The count is hard-coded rather than taken from dataList.size(); it matches the six
        // records built above and must be changed by hand whenever records are added or removed.
        resultResponse.setTotalCnt(6);
        // The response comes back as a JSON string rather than an object, so callers must parse it
        // to reach the records.
        return JSON.toJSONString(resultResponse);
    }

    public static void main(String[] args) {
    }

}
