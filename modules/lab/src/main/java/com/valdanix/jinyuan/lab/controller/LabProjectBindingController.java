package com.valdanix.jinyuan.lab.controller;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * <p>
 * 实验室项目绑定 前端控制器
 * </p>
 *
 */
@RestController
@RequestMapping("/labProjectBinding")
public class LabProjectBindingController {

}
