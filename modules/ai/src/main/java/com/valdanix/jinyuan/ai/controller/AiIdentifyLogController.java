package com.valdanix.jinyuan.ai.controller;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * <p>
 * ai识别日志 前端控制器
 * </p>
 *
 */
@RestController
@RequestMapping("/aiIdentifyLog")
public class AiIdentifyLogController {
}
