package com.valdanix.jinyuan.schedule.controller;

import io.swagger.v3.oas.annotations.tags.Tag;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * <p>
 * 表单字段详情 前端控制器
 */
@RestController
@RequestMapping("/custom_form_field_details")
@Tag(name = "表单字段详情")
public class CustomFormFieldDetailsController {

}
