/*
 * Maps /team_people for team members, but declares no handler methods yet.
 */
package com.valdanix.jinyuan.schedule.controller;

import io.swagger.v3.oas.annotations.tags.Tag;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/team_people")
@Tag(name = "班组成员")
public class TeamPeopleController {
}
