/*
 * Registers a Spring REST controller whose endpoints share the /running_data path prefix and
 * appear under a single Swagger tag.
 */
package com.valdanix.jinyuan.equipment.scheduler.controller;

import io.swagger.annotations.Api;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@Api(tags = "测试")
@RequestMapping("/running_data")
public class RunningDataController {
    /**
     * SLF4J logger named after this class and shared by every instance.
     */
    private static final Logger log = LoggerFactory.getLogger(RunningDataController.class);

}
