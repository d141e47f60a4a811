package com.valdanix.jinyuan.medicament.service;

import com.valdanix.jinyuan.medicament.support.BusinessDataRes;
import java.util.Set;

/**
 * TotalAnalysisService, as its implementation offers it.
 */
public interface TotalAnalysisService {

    BusinessDataRes queryBusinessData(Set<String> miningAreaIds);
}
