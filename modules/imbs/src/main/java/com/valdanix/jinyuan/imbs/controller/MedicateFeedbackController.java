package com.valdanix.jinyuan.imbs.controller;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * <p>
 * 加药反馈接口 前端控制器
 * </p>
 *
 */
@RestController
@RequestMapping("/medicate_feedback")
public class MedicateFeedbackController {

}
