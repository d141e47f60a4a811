/*
 * Runs a caller-built Spring Data MongoDB Query either to fetch warning record data or to count
 * matches.
 */
package com.valdanix.jinyuan.warning.service;

import com.valdanix.jinyuan.warning.domain.WarningRecordData;

import java.util.List;

import org.springframework.data.mongodb.core.query.Query;

public interface WarningDataService {

    List<WarningRecordData> queryWarnData(Query query);

    long queryNum(Query query);
}
