/*
 * Declares the scheduling side of control rules. It can create an end trigger for a rule at a
 * given time and lot number, and end a batch of direct records for a scene. It can also write
 * results back into rule records from maps of directs, per-rule results and AutoRuleSetting
 * entries.
 */
package com.valdanix.jinyuan.equipment.service;

import com.valdanix.jinyuan.equipment.domain.AutoRuleSetting;
import com.valdanix.jinyuan.equipment.domain.DirectRecord;
import com.valdanix.jinyuan.equipment.domain.RuleRecord;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

public interface TaskService {

    void createEndTrigger(Long controlRuleId, LocalDateTime endTime, String lotNo);

    void endDirectors(List<DirectRecord> directRecordList, Integer scene);

    void updateConsequence(Map<String, RuleRecord> ruleRecordMap, Map<String, List<DirectRecord>> allDirectMap, Map<String, Map<Long, Integer>> resultMap, Map<Long, AutoRuleSetting> settingMap);

}
