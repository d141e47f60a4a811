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
     * productionLineIds carries no constraint and may be null. startTime and endTime must be
     * non-blank.
     */
    String queryInfluentLoadsRate(Set<String> productionLineIds, @NotBlank String startTime, @NotBlank String endTime);

    /**
     * Takes no parameters, unlike the filtered queries.
     */
    Map<String,Double> getSewageTreatment();

    Map<String,Double> getSewageTreatmentDay();

    String queryPumpNormalRunningRate(Set<String> productionLineIds, @NotBlank String startTime, @NotBlank String endTime);

    String queryPatrolTaskRate(Set<String> miningAreaIds, @NotBlank String startTime, @NotBlank String endTime);

    String queryMaintenanceTaskRate(Set<String> miningAreaIds, @NotBlank String startTime, @NotBlank String endTime);

    String queryInstrumentWarningRate(Set<String> productionLineIds, @NotBlank String startTime, @NotBlank String endTime);

    String querySsRemovalRateHour(Set<String> productionLineIds, @NotBlank String startTime, @NotBlank String endTime);

    String queryWaterQualityRate(@NotNull Set<String> miningAreaIds, @NotBlank String startTime, @NotBlank String endTime);

    /**
     * The type parameter is unconstrained and may be null.
     */
    String queryConsumptionPer(@NotNull Set<String> miningAreaIds, @NotBlank String startTime, @NotBlank String endTime, Integer type);

    /**
     * The list of product line ids must be non-null but may be empty.
     */
    Map<String, String> queryWaterField(@NotNull List<String> productLineIds, @NotBlank String startTime, @NotBlank String endTime, Integer type);

    /**
     * Variant of queryInfluentLoadsRate that returns a map of Doubles instead of a single String.
     */
    Map<String, Double> queryInfluentLoadsRateByMini(Set<String> productionLineIds, @NotBlank String startTime, @NotBlank String endTime);

    Map<String, Double> queryPumpNormalRunningRateByMini(Set<String> productionLineIds, @NotBlank String startTime, @NotBlank String endTime);

    /**
     * This is the only variant of its group that requires a non-null product line id set.
     */
    Map<String, Double> queryWarnDealRateByMini(@NotNull Set<String> productionLineIds, @NotBlank String startDate, @NotBlank String endDate);

    /**
     * Takes two unconstrained sets, mining area ids and product line ids, either of which may be null.
     */
    Map<String, String> queryWaterQualityRateMap(Set<String> miningAreaIds, Set<String> productionLineIds, @NotBlank String startTime, @NotBlank String endTime);

    /**
     * Both arguments must be non-null, and the method has no date arguments.
     */
    Map<String, ChemicalsConsumptionRes> queryChemicalsConsumptionMap(@NotNull Set<String> miningAreaIds, @NotNull Map<String, String> waterYieldMap);

    Map<String, Double> querySSRomoveRateMap(Set<String> productionLineIds, @NotBlank String startTime, @NotBlank String endTime);

    List<SsRemovalRateHour> querySsData(@NotNull Set<String> productionLineIds, @NotBlank String startTime, @NotBlank String endTime);

    Map<String, String> queryWaterYieldByType(@NotNull List<String> productLineIds, @NotBlank String startTime, @NotBlank String endTime, Integer type);

}
