/*
 * Registers a REST controller under /workAttendanceUser that declares no handlers, so the path
 * serves nothing.
 */
package com.valdanix.jinyuan.oa.controller;

import lombok.extern.slf4j.Slf4j;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Slf4j
@RestController
@RequestMapping("/workAttendanceUser")
public class WorkAttendanceUserController {

}
