package com.valdanix.jinyuan.warning.controller;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * <p>
 * 第三方预警同步日志 前端控制器
 * </p>
 *
 */
@RestController
@RequestMapping("/thirdPartWarningSyncLog")
public class ThirdPartWarningSyncLogController {

}
