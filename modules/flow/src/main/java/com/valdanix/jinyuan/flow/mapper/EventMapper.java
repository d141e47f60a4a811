/*
 * Links events and flow runs in both directions: it finds the event that owns a given flow run, or
 * lists the flow runs under a given event.
 */
package com.valdanix.jinyuan.flow.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.flow.domain.Event;
import com.valdanix.jinyuan.flow.domain.FlowRun;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface EventMapper extends BaseMapper<Event> {
    Event findEventByFlowRunId(@Param("flowRunId") Long flowRunId);

    List<FlowRun> listFlowRunByEventId(@Param("eventId") Long eventId);
}
