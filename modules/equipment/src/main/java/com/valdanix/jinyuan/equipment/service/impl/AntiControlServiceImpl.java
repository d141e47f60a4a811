/*
 * Sends control commands to equipment and logs the outcome. sendDirect builds a DirectLogging
 * entry marked as failed. executeDirect forwards the command through EquipmentManageService and
 * clears the mark when no message comes back. sendDirect then saves the entry whether the command
 * succeeded or not. resetEquip builds a reset command and routes it through sendDirect.
 */
package com.valdanix.jinyuan.equipment.service.impl;

import com.baomidou.mybatisplus.core.toolkit.StringUtils;
import com.valdanix.jinyuan.equipment.api.SendDirectDTO;
import com.valdanix.jinyuan.equipment.domain.DirectLogging;
import com.valdanix.jinyuan.equipment.enums.DirectSceneEnum;
import com.valdanix.jinyuan.equipment.enums.EquipmentFactorTypeEnum;
import com.valdanix.jinyuan.equipment.service.AntiControlService;
import com.valdanix.jinyuan.equipment.service.DirectLoggingService;
import com.valdanix.jinyuan.equipment.service.EquipmentManageService;

import javax.annotation.Resource;
import jakarta.validation.Valid;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class AntiControlServiceImpl implements AntiControlService {
    private static final Logger log = LoggerFactory.getLogger(AntiControlServiceImpl.class);

    @Resource
    private DirectLoggingService directLoggingService;
    @Resource
    private EquipmentManageService equipmentManageService;


    /**
     * 设备发送指令
     * @param req
     * @return
     */
    @Override
    public Boolean sendDirect(@Valid SendDirectDTO req) {
        DirectLogging logging = new DirectLogging();
        logging.setEquipmentCode(req.getEquipmentCode());
        logging.setSendAction(req.getDirectAction());
        logging.setSendVal(req.getUpdVal());
        // Starts as failed, so the entry stays an error unless executeDirect sees a blank reply.
        // If the send throws, nothing is saved and the exception reaches the caller.
        logging.setError(true);
        logging.setScene(req.getBusinessType());
        this.executeDirect(req, logging);
        boolean f = this.directLoggingService.save(logging);
        // True only when the command produced no message and the log row was saved.
        return !logging.getError() && f;
    }

    @Override
    public void resetEquip(String equipmentCode, EquipmentFactorTypeEnum typeEnum) {
        try {
            log.info("start rest direct,the code is{},the direct is {}",equipmentCode, typeEnum.getName());
            // Builds a RESET-scene command with the factor type as the action and "False" as the
            // value. The Boolean result is ignored, and any exception is only logged.
            this.sendDirect(SendDirectDTO.builder()
                    .equipmentCode(equipmentCode)
                    .directAction(typeEnum.getType())
                    .businessType(DirectSceneEnum.RESET.getType())
                    .updVal("False")
                    .build());
            log.info("end reset direct ,the code is {},the direct is {}",equipmentCode, typeEnum.getName());
        } catch (Exception e) {
            log.error("send equipment reset direct,the equipment code is {},the error msg is {}", equipmentCode, e);
        }
    }


    public void executeDirect(SendDirectDTO req, DirectLogging logging) {
        // A null, empty or whitespace reply counts as success; any other text is kept as the error
        // message.
        String msg = this.equipmentManageService.sendDirect(req.getEquipmentCode(), req.getDirectAction(), req.getUpdVal());
        logging.setErrorMsg(msg);
        if (StringUtils.isBlank(msg)) {
            logging.setError(false);
        }
    }
}
