/*
 * Validates an up-chain notice window and, if it passes, records the receipt and publishes the
 * window's start and end strings as a message. Each outcome is written through
 * BlockChainLogService: each rejection and any thrown exception as one kind of entry, and an
 * accepted notice as an entry naming the notifying user, written before the DataOutputHandler
 * channel is used. Callers get a RestResponse holding either true or the rejection text.
 */
package com.valdanix.jinyuan.blockchain.service.impl;

import com.valdanix.jinyuan.blockchain.dto.request.blockchain.BlockChainNoticeReq;
import com.valdanix.jinyuan.blockchain.dto.request.blockchain.NoticeTimeDTO;
import com.valdanix.jinyuan.blockchain.enums.CommonJudgeEnum;
import com.valdanix.jinyuan.blockchain.enums.LogTypeEnum;
import com.valdanix.jinyuan.blockchain.service.BlockChainLogService;
import com.valdanix.jinyuan.blockchain.service.BlockChainNoticeService;
import com.valdanix.jinyuan.blockchain.service.message.DataOutputHandler;
import com.valdanix.jinyuan.blockchain.support.Constants;
import com.valdanix.jinyuan.blockchain.support.RestResponse;

import jakarta.annotation.Resource;

import java.time.LocalDateTime;

import lombok.extern.slf4j.Slf4j;

import org.springframework.integration.support.MessageBuilder;
import org.springframework.stereotype.Service;

@Service
@Slf4j
public class BlockChainNoticeServiceImpl implements BlockChainNoticeService {

    @Resource
    private DataOutputHandler dataOutputHandler;

    @Resource
    private BlockChainLogService blockChainLogService;

    /**
     * The four constants are the allowed half-day boundaries in HH:mm:ss form, compared with the
     * formatted time of day of each bound.
     */
    private static final String FIRST_S_TIME = "00:00:00";

    private static final String FIRST_E_TIME = "11:59:59";

    private static final String SECOND_S_TIME = "12:00:00";

    private static final String SECOND_E_TIME = "23:59:59";

    @Override
    public RestResponse<Boolean> upChainNotice(BlockChainNoticeReq req,String userName,String staffName) {
        log.info("receive up chain notice,uploadTime is {},upChainTime is{}", req.getStartTime(), req.getEndTime());
        try {
            // Both strings are parsed with Constants.DF, and a malformed or null value throws into
            // the catch below, so no later check runs.
            LocalDateTime sT = LocalDateTime.parse(req.getStartTime(), Constants.DF);
            LocalDateTime eT = LocalDateTime.parse(req.getEndTime(), Constants.DF);
            // Zero-padding makes the text comparable with the constants, so 9:05:00 becomes
            // 09:05:00. Fractions of a second are dropped, and the date plays no part.
            String sTime = String.format("%02d", sT.getHour()) + ":" + String.format("%02d", sT.getMinute()) + ":" + String.format("%02d", sT.getSecond());
            String eTime = String.format("%02d", eT.getHour()) + ":" + String.format("%02d", eT.getMinute()) + ":" + String.format("%02d", eT.getSecond());
            // Equal bounds are rejected too, because isAfter is strict.
            if (!eT.isAfter(sT)) {
                blockChainLogService.saveLog(CommonJudgeEnum.YES.getType(), LogTypeEnum.CHAIN_NOTICE.getType(),
                        String.format("接收开始时间为%s，结束时间为%s的上链通知发生错误，错误信息为:结束时间必须晚于开始时间！", req.getStartTime(), req.getEndTime()));
                return RestResponse.newFail("结束时间必须晚于开始时间！");
            }
            // the notice window must start and end on half-day boundaries
            if (!FIRST_S_TIME.equals(sTime)) {
                // The start passes only at 00:00:00 or 12:00:00, so a start at 08:30:00 is
                // rejected here.
                if (!sTime.equals(SECOND_S_TIME)) {
                    blockChainLogService.saveLog(CommonJudgeEnum.YES.getType(), LogTypeEnum.CHAIN_NOTICE.getType(),
                            String.format("接收开始时间为%s，结束时间为%s的上链通知发生错误，错误信息为:开始时间为0点或12点！", req.getStartTime(), req.getEndTime()));
                    return RestResponse.newFail("开始时间只能为0点或12点！");
                }
            }
            // Because only times of day are checked, a window from 12:00:00 on one day to 11:59:59
            // on a later day passes.
            if(!FIRST_E_TIME.equals(eTime)){
                if (!eTime.equals(SECOND_E_TIME)) {
                    blockChainLogService.saveLog(CommonJudgeEnum.YES.getType(), LogTypeEnum.CHAIN_NOTICE.getType(),
                            String.format("接收开始时间为%s，结束时间为%s的上链通知发生错误，错误信息为:结束时间为11点59分59秒或23点59分59秒！", req.getStartTime(), req.getEndTime()));
                    return RestResponse.newFail("结束时间只能为11点59分59秒或23点59分59秒！");
                }
            }
            // The accepted notice is logged with NO as its result, whereas every rejection path
            // above uses YES.
            boolean flag = blockChainLogService.saveLog(CommonJudgeEnum.NO.getType(), LogTypeEnum.CHAIN_NOTICE.getType(),
                    String.format("接收到开始时间为%s，结束时间为%s的上链通知，通知人员的用户名为%s,名字为%s", req.getStartTime(), req.getEndTime(),userName,staffName));
            // If saving the log reports false, nothing is published, but the method still returns
            // success.
            if (flag) {
                NoticeTimeDTO timeReq = new NoticeTimeDTO();
                timeReq.setStartTime(req.getStartTime());
                timeReq.setEndTime(req.getEndTime());
                // The payload carries the original request strings unchanged, not the parsed
                // values.
                dataOutputHandler.outputUpChainNotice().send(MessageBuilder.withPayload(timeReq).build());
            }
            return RestResponse.newSuccess(true);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            // This entry is logged with YES like the validation failures, and the exception
            // message becomes the response text.
            blockChainLogService.saveLog(CommonJudgeEnum.YES.getType(), LogTypeEnum.CHAIN_NOTICE.getType(),
                    String.format("接收开始时间为%s，结束时间为%s的上链通知发生错误，错误信息为:%s", req.getStartTime(), req.getEndTime(), e.getMessage()));
            return RestResponse.newFail(e.getMessage());
        }
    }
}
