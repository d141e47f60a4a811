package com.valdanix.jinyuan.data.service;

import com.valdanix.jinyuan.data.domain.SsRemovalRateHour;
import com.valdanix.jinyuan.data.dto.response.cockpit.ChemicalsConsumptionRes;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.validation.annotation.Validated;

@Validated
public interface SituationalAwarenessService {

    /**
     * stationTypeList carries no constraint and may be null. dateType and startTime must be
     * non-blank.
     */
    String queryInfluentLoadsRate(Set<String> stationTypeList, @NotBlank String dateType, @NotBlank String startTime);

    /**
     * Takes no parameters, unlike the filtered queries.
     */
    Map<String,Double> getSewageTreatment();

    Map<String,Double> getSewageTreatmentDay();

    String queryPumpNormalRunningRate(Set<String> stationTypeList, @NotBlank String dateType, @NotBlank String startTime);

    String queryPatrolTaskRate(Set<String> regionCodes, @NotBlank String dateType, @NotBlank String startTime);

    String queryMaintenanceTaskRate(Set<String> regionCodes, @NotBlank String dateType, @NotBlank String startTime);

    String queryInstrumentWarningRate(Set<String> regionCodes, @NotBlank String dateType, @NotBlank String startTime);

    String querySsRemovalRateHour(Set<String> factorCodes, @NotBlank String dateType, @NotBlank String startTime);

    String queryWaterQualityRate(@NotNull Set<String> factorCodes, @NotBlank String dateType, @NotBlank String startTime);

    /**
     * The type parameter is unconstrained and may be null.
     */
    String queryConsumptionPer(@NotNull Set<String> stationTypeList, @NotBlank String dateType, @NotBlank String startTime, Integer type);

    /**
     * The list of codes must be non-null but may be empty.
     */
    Map<String, String> queryWaterField(@NotNull List<String> sbumCodes, @NotBlank String dateType, @NotBlank String startTime, Integer type);

    /**
     * Variant of queryInfluentLoadsRate that returns a map of Doubles instead of a single String.
     */
    Map<String, Double> queryInfluentLoadsRateByMini(Set<String> stationTypeList, @NotBlank String dateType, @NotBlank String startTime);

    Map<String, Double> queryPumpNormalRunningRateByMini(Set<String> stationTypeList, @NotBlank String dateType, @NotBlank String startTime);

    /**
     * This is the only variant of its group that requires a non-null station type set.
     */
    Map<String, Double> queryWarnDealRateByMini(@NotNull Set<String> stationTypeList, @NotBlank String dateType, @NotBlank String startTime);

    /**
     * Takes two unconstrained sets, factor codes and factor kinds, either of which may be null.
     */
    Map<String, String> queryWaterQualityRateMap(Set<String> factorCodes, Set<String> factorKinds, @NotBlank String dateType, @NotBlank String startTime);

    /**
     * Both arguments must be non-null, and the method has no date arguments.
     */
    Map<String, ChemicalsConsumptionRes> queryChemicalsConsumptionMap(@NotNull Set<String> stationTypeList, @NotNull Map<String, String> stationTypeMap);

    Map<String, Double> querySSRomoveRateMap(Set<String> factorCodes, @NotBlank String dateType, @NotBlank String startTime);

    List<SsRemovalRateHour> querySsData(@NotNull Set<String> stationTypeList, @NotBlank String dateType, @NotBlank String startTime);

    Map<String, String> queryWaterYieldByType(@NotNull List<String> sbumCodes, @NotBlank String dateType, @NotBlank String startTime, Integer type);

}
