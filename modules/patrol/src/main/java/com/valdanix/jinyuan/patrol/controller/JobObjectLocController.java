/*
 * Registers a REST controller under /jobObjectLoc that declares no endpoints.
 */
package com.valdanix.jinyuan.patrol.controller;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/jobObjectLoc")
public class JobObjectLocController {


}
