package com.valdanix.jinyuan.lab.controller;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * <p>
 * 化验结果记录 前端控制器
 * </p>
 *
 */
@RestController
@RequestMapping("/assayResultRecord")
public class AssayResultRecordController {

}
