/*
 * Spring REST controller mapped to /flowExample that declares no handler methods.
 */
package com.valdanix.jinyuan.flow.controller;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/flowExample")
public class FlowExampleController {

}
