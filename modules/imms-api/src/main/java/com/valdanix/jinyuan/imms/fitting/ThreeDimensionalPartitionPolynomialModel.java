/*
 * Fits a piecewise model over three inputs, x1, x2 and x3. The rows are split into ranges of one
 * partition variable, taken from the first partition config in the input's extra data, and each
 * range is fitted by its own sub-model chosen by code. fitting walks the config items; for each
 * one, partitionFitting filters and maps the rows and runs the sub-model, and the collected
 * results are serialized to JSON as this model's function. calculate parses that JSON back, picks
 * the range that holds the row's partition value, and hands a mapped row and that range's function
 * to a new sub-model instance.
 */
package com.valdanix.jinyuan.imms.fitting;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

public class ThreeDimensionalPartitionPolynomialModel extends AbstractFittingModel {

    private static final Logger log = LoggerFactory.getLogger(ThreeDimensionalPartitionPolynomialModel.class);

    public static String NAME = ModelEnums.THREE_DIMENSIONAL_PARTITION_POLYNOMIAL.getName();
    public static String CODE = ModelEnums.THREE_DIMENSIONAL_PARTITION_POLYNOMIAL.getCode();
    /**
     * Only x1, x2, x3 and y are declared, all as VARIABLE, and the template passed to super is
     * empty; the fitted coefficients exist only inside each partition's own sub-function.
     */
    public static List<Parameter> parameters = new ArrayList<>();
    static {
        Parameter px1 = new Parameter();
        px1.setCode(ParameterConstant.X1);
        px1.setType(ParameterType.VARIABLE);

        Parameter px2 = new Parameter();
        px2.setCode(ParameterConstant.X2);
        px2.setType(ParameterType.VARIABLE);

        Parameter px3 = new Parameter();
        px3.setCode(ParameterConstant.X3);
        px3.setType(ParameterType.VARIABLE);

        parameters.add(px1);
        parameters.add(px2);
        parameters.add(px3);
        Parameter py = new Parameter();
        py.setType(ParameterType.VARIABLE);
        py.setCode(ParameterConstant.Y);
        parameters.add(py);
    }

    public ThreeDimensionalPartitionPolynomialModel() {
        super(NAME, CODE, "", parameters);
    }

    /**
     * Only the first config in the list is used. With no rows, no config, or a config without
     * items, the result is an EmptyFittingOutput. Otherwise each item yields one
     * PartitionFunctionResultData, in item order, holding its bounds, its sub-model code and the
     * function string from partitionFitting, which is null when the code maps to no model class.
     */
    @Override
    public FittingOutput fitting(FittingInput data) {
        FittingOutput output;
        TaskParamPartitionData config = null;
        // Whatever is stored under PARTITION_PARAM_NAME must be a List of TaskParamPartitionData;
        // the cast does not check the elements.
        List<TaskParamPartitionData> configs = (List<TaskParamPartitionData>)data.getOthers().get(ModelConstants.PARTITION_PARAM_NAME);
        if (!CollectionUtils.isEmpty(configs)) {
            config = configs.get(0);
        }
        if(data.getDataSize() > 0 && config != null && !CollectionUtils.isEmpty(config.getItemList())) {
            // printData takes the min and max of every column, so it runs only inside the size
            // check.
            printData(data);
            ModelPartitionFunctionResult result = new ModelPartitionFunctionResult();
            List<PartitionFunctionResultData> dataList = new ArrayList<>();
            // The partition variable name is stored with the pieces so that calculate knows which
            // input to compare against each range's bounds.
            result.setParameter(config.getParameter());
            result.setDataList(dataList);
            for (TaskParamPartitionItem item : config.getItemList()) {
                PartitionFunctionResultData resultData = new PartitionFunctionResultData();
                resultData.setStartValue(item.getStartValue());
                resultData.setEndValue(item.getEndValue());
                // Each item filters its own copy of the full row list, so ranges may overlap or
                // leave gaps; nothing here checks them.
                resultData.setFunction(partitionFitting(data.getData(), config.getParameter(), item));
                resultData.setPartitionModelCode(item.getPartitionModelCode());
                dataList.add(resultData);
            }
            // The output holds the whole result as JSON, and that string is the function later
            // passed to calculate.
            output = new ThreeDimensionalPartitionPolynomialOutput(result);
        } else {
            output = new EmptyFittingOutput();
        }
        return output;
    }

    /**
     * Returns the function text for one partition: null if the code maps to no model class, the
     * item's preset function for a CONSTANTS model, and otherwise the sub-model's fitted function
     * on the rows inside the item's range, with inputs mapped to the names the sub-model reads.
     * Instantiation failures are rethrown wrapped in RuntimeException.
     */
    private String partitionFitting(List<FittingData> fittingData, String partitionParameter, TaskParamPartitionItem item) {
        Class clazz = ModelEnums.getModelByCode(item.getPartitionModelCode());
        if (clazz == null) {
            return null;
        }
        FittingModel model = null;
        try {
            model = (FittingModel)clazz.newInstance();
        } catch (Exception e) {

            throw new RuntimeException(e);
        }
        if (model == null) {
            return null;
        }
        // Constant partitions are not fitted. calculate later parses the stored text with
        // Double.valueOf, so it must hold a plain number.
        ModelTypeEnums modelType = ModelEnums.getTypeByCode(item.getPartitionModelCode());
        if (ModelTypeEnums.CONSTANTS.equals(modelType)) {
            return item.getPartitionFunction();
        }
        List<FittingData> partitionData = new ArrayList<>();
        partitionData.addAll(fittingData);

        // Both bounds are exclusive, and a null bound leaves that side open. With start 10 and end
        // 20 on x1, rows with x1 of 10, 15 and 20 reduce to the one with 15. A partition parameter
        // other than x1, x2 or x3 skips filtering, so the sub-model is fitted on all rows.
        if (ParameterConstant.X1.equals(partitionParameter)) {
            if (item.getStartValue() != null) {
                partitionData = partitionData.stream().filter(t -> t.getX1() > item.getStartValue()).collect(Collectors.toList());
            }
            if (item.getEndValue() != null) {
                partitionData = partitionData.stream().filter(t -> t.getX1() < item.getEndValue()).collect(Collectors.toList());
            }
        } else if (ParameterConstant.X2.equals(partitionParameter)) {
            if (item.getStartValue() != null) {
                partitionData = partitionData.stream().filter(t -> t.getX2() > item.getStartValue()).collect(Collectors.toList());
            }
            if (item.getEndValue() != null) {
                partitionData = partitionData.stream().filter(t -> t.getX2() < item.getEndValue()).collect(Collectors.toList());
            }
        } else if (ParameterConstant.X3.equals(partitionParameter)) {
            if (item.getStartValue() != null) {
                partitionData = partitionData.stream().filter(t -> t.getX3() > item.getStartValue()).collect(Collectors.toList());
            }
            if (item.getEndValue() != null) {
                partitionData = partitionData.stream().filter(t -> t.getX3() < item.getEndValue()).collect(Collectors.toList());
            }
        }

        // Rows are rebuilt with only time, y and the mapped inputs set. A one-dimensional
        // sub-model reads only x: an x1 partition feeds it x2, and x2 or x3 partitions feed it x1.
        // For the row x1=15, x2=3, x3=7, y=9 in an x1 partition, the sub-model sees x=3, y=9.
        if (ModelEnums.ONE_DIMENSIONAL_POLYNOMIAL.getCode().equals(item.getPartitionModelCode()) ||
                ModelEnums.ONE_DIMENSIONAL_LINER.getCode().equals(item.getPartitionModelCode())) {
            // Drop the partition variable and map one remaining variable to x
            if (ParameterConstant.X1.equals(partitionParameter)) {
                partitionData = partitionData.stream().map(t -> {
                    FittingData data = new FittingData();
                    data.setTime(t.getTime());
                    data.setY(t.getY());
                    data.setX(t.getX2());
                    return data;
                }).collect(Collectors.toList());
            } else if (ParameterConstant.X2.equals(partitionParameter)) {
                partitionData = partitionData.stream().map(t -> {
                    FittingData data = new FittingData();
                    data.setTime(t.getTime());
                    data.setY(t.getY());
                    data.setX(t.getX1());
                    return data;
                }).collect(Collectors.toList());
            } else if (ParameterConstant.X3.equals(partitionParameter)) {
                partitionData = partitionData.stream().map(t -> {
                    FittingData data = new FittingData();
                    data.setTime(t.getTime());
                    data.setY(t.getY());
                    data.setX(t.getX1());
                    return data;
                }).collect(Collectors.toList());
            }

        } else if(ModelEnums.TWO_DIMENSIONAL_POLYNOMIAL.getCode().equals(item.getPartitionModelCode()) ||
                ModelEnums.TWO_DIMENSIONAL_LINER.getCode().equals(item.getPartitionModelCode())) {
            // Drop the partition variable and map the two remaining variables to x1 and x2
            if (ParameterConstant.X1.equals(partitionParameter)) {

                // The remaining inputs keep their relative order. An x1 partition sends x2 and x3
                // to x1 and x2, an x2 partition sends x1 and x3, and an x3 partition passes x1 and
                // x2 unchanged.
                partitionData = partitionData.stream().map(t -> {
                    FittingData data = new FittingData();
                    data.setTime(t.getTime());
                    data.setY(t.getY());
                    data.setX1(t.getX2());
                    data.setX2(t.getX3());
                    return data;
                }).collect(Collectors.toList());
            } else if (ParameterConstant.X2.equals(partitionParameter)) {
                partitionData = partitionData.stream().map(t -> {
                    FittingData data = new FittingData();
                    data.setTime(t.getTime());
                    data.setY(t.getY());
                    data.setX1(t.getX1());
                    data.setX2(t.getX3());
                    return data;
                }).collect(Collectors.toList());
            } else if (ParameterConstant.X3.equals(partitionParameter)) {
                partitionData = partitionData.stream().map(t -> {
                    FittingData data = new FittingData();
                    data.setTime(t.getTime());
                    data.setY(t.getY());
                    data.setX1(t.getX1());
                    data.setX2(t.getX2());
                    return data;
                }).collect(Collectors.toList());
            }
        } else if(ModelEnums.THREE_DIMENSIONAL_LINER.getCode().equals(item.getPartitionModelCode())) {

        } else if(ModelEnums.THREE_DIMENSIONAL_POLYNOMIAL.getCode().equals(item.getPartitionModelCode())) {

        }

        // Three-dimensional codes, and any code not matched above, arrive with rows that are only
        // filtered, not mapped. Only the sub-model's function string is kept. If the range holds
        // no rows, the result is whatever that sub-model's fitting returns for empty input.
        FittingInput input = new BasicLinerInput(partitionData);
        FittingOutput output = model.fitting(input);
        return output.getFunction();
    }

    /**
     * Returns -1.0 in these cases: any of x1, x2 or x3 is null; the JSON has no partitions; no
     * partition holds the row's value; the chosen sub-model's type is not CONSTANTS,
     * ONLY_POLYNOMIAL or ONLY_LINER; or its class is unknown. function must be JSON in the shape
     * written by fitting.
     */
    @Override
    public double calculate(FittingData data, String function) {

        if (!validate(data)) {
            return -1.0;
        }
        ModelPartitionFunctionResult functionResult = JSONObject.parseObject(function, ModelPartitionFunctionResult.class);
        if (functionResult == null || CollectionUtils.isEmpty(functionResult.getDataList())) {
            return -1.0;
        }

        PartitionFunctionResultData partitionFunctionResultData = null;
        // Only x1, x2 and x3 partitions are resolved here; for any other parameter no partition
        // matches and the result is -1.0.
        if (ParameterConstant.X1.equals(functionResult.getParameter())) {
            for (PartitionFunctionResultData resultData : functionResult.getDataList()) {
                // Lookup is half-open [start, end) and a null bound leaves that side open, unlike
                // fitting, which excludes both ends. The first matching partition wins.
                if ((resultData.getStartValue() == null || data.getX1() >= resultData.getStartValue())
                        && (resultData.getEndValue() == null || data.getX1() < resultData.getEndValue())) {
                    partitionFunctionResultData = resultData;
                    break;
                }
            }
        } else if (ParameterConstant.X2.equals(functionResult.getParameter())) {
            for (PartitionFunctionResultData resultData : functionResult.getDataList()) {
                if ((resultData.getStartValue() == null || data.getX2() >= resultData.getStartValue())
                        && (resultData.getEndValue() == null || data.getX2() < resultData.getEndValue())) {
                    partitionFunctionResultData = resultData;
                    break;
                }
            }
        } else if (ParameterConstant.X3.equals(functionResult.getParameter())) {
            for (PartitionFunctionResultData resultData : functionResult.getDataList()) {
                if ((resultData.getStartValue() == null || data.getX3() >= resultData.getStartValue())
                        && (resultData.getEndValue() == null || data.getX3() < resultData.getEndValue())) {
                    partitionFunctionResultData = resultData;
                    break;
                }
            }
        }
        if (partitionFunctionResultData == null) {
            return -1.0;
        }
        ModelTypeEnums modelTypeEnums = ModelEnums.getTypeByCode(partitionFunctionResultData.getPartitionModelCode());
        if (ModelTypeEnums.CONSTANTS.equals(modelTypeEnums)) {
            // The stored text is the partition's value. This parse sits outside the try, so text
            // that is not a number throws NumberFormatException directly.
            return Double.valueOf(partitionFunctionResultData.getFunction());
        }
        if (ModelTypeEnums.ONLY_POLYNOMIAL.equals(modelTypeEnums) ||
                ModelTypeEnums.ONLY_LINER.equals(modelTypeEnums)) {
            Class clazz = ModelEnums.getModelByCode(partitionFunctionResultData.getPartitionModelCode());
            if (clazz != null) {
                try {
                    FittingModel model = (FittingModel)clazz.newInstance();
                    if (model == null) {
                        return -1.0;
                    }
                    // The new row carries y and only the inputs the sub-model reads, under the
                    // names it was fitted with.
                    FittingData partitionFittingData = new FittingData();
                    partitionFittingData.setY(data.getY());
                    if (ModelEnums.ONE_DIMENSIONAL_POLYNOMIAL.getCode().equals(model.getCode()) ||
                            ModelEnums.ONE_DIMENSIONAL_LINER.getCode().equals(model.getCode())) {
                        // This must mirror the renaming done during fitting: x1 partitions
                        // evaluate on x2 and x2 or x3 partitions on x1.
                        if (ParameterConstant.X1.equals(functionResult.getParameter())) {
                            partitionFittingData.setX(data.getX2());
                        } else if (ParameterConstant.X2.equals(functionResult.getParameter()) ||
                                ParameterConstant.X3.equals(functionResult.getParameter())) {
                            partitionFittingData.setX(data.getX1());
                        } else {
                            return -1.0;
                        }
                    } else if (ModelEnums.TWO_DIMENSIONAL_POLYNOMIAL.getCode().equals(model.getCode()) ||
                            ModelEnums.TWO_DIMENSIONAL_LINER.getCode().equals(model.getCode())) {
                        // Two-dimensional sub-models get the same shift used during fitting.
                        if (ParameterConstant.X1.equals(functionResult.getParameter())) {
                            partitionFittingData.setX1(data.getX2());
                            partitionFittingData.setX2(data.getX3());
                        } else if (ParameterConstant.X2.equals(functionResult.getParameter())) {
                            partitionFittingData.setX1(data.getX1());
                            partitionFittingData.setX2(data.getX3());
                        } else {
                            // Reached only for x3 partitions, since any other parameter would have
                            // matched no partition above.
                            partitionFittingData.setX1(data.getX1());
                            partitionFittingData.setX2(data.getX2());
                        }
                    } else if (ModelEnums.THREE_DIMENSIONAL_POLYNOMIAL.getCode().equals(model.getCode()) ||
                            ModelEnums.THREE_DIMENSIONAL_LINER.getCode().equals(model.getCode()) ||
                            ModelEnums.CUSTOM_EXPRESSION.getCode().equals(model.getCode())) {
                        // These sub-models get all three inputs under their own names, matching
                        // fitting, which leaves rows for three-dimensional codes unmapped.
                        partitionFittingData.setX1(data.getX1());
                        partitionFittingData.setX2(data.getX2());
                        partitionFittingData.setX3(data.getX3());
                    }
                    // For any other sub-model code, no input is set on the new row. Exceptions
                    // from instantiation or from the sub-model's calculate are rethrown wrapped in
                    // RuntimeException.
                    return model.calculate(partitionFittingData, partitionFunctionResultData.getFunction());
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }
        return -1.0;
    }

    @Override
    public boolean validate(FittingData data) {
        // A row is usable only when all three inputs are present; y is not checked and may be
        // null.
        if (data.getX1() != null && data.getX2() != null && data.getX3() != null) {
            return true;
        }
        return false;
    }

    /**
     * Logs each column's range at info level, using eight separate stream passes. Each
     * Optional.get needs a non-empty list, and Comparator.comparing needs every x1, x2, x3 and y
     * to be non-null.
     */
    private void printData(FittingInput data) {

        FittingData x1Max = data.getData().stream().max(Comparator.comparing(FittingData::getX1)).get();
        FittingData x1Min = data.getData().stream().min(Comparator.comparing(FittingData::getX1)).get();

        FittingData x2Max = data.getData().stream().max(Comparator.comparing(FittingData::getX2)).get();
        FittingData x2Min = data.getData().stream().min(Comparator.comparing(FittingData::getX2)).get();

        FittingData x3Max = data.getData().stream().max(Comparator.comparing(FittingData::getX3)).get();
        FittingData x3Min = data.getData().stream().min(Comparator.comparing(FittingData::getX3)).get();

        FittingData yMax = data.getData().stream().max(Comparator.comparing(FittingData::getY)).get();
        FittingData yMin = data.getData().stream().min(Comparator.comparing(FittingData::getY)).get();

        log.info("X1 value range from " + x1Min.getX1() +" to " + x1Max.getX1());
        log.info("X2 value range from " + x2Min.getX2() +" to " + x2Max.getX2());
        log.info("X3 value range from " + x3Min.getX3() +" to " + x3Max.getX3());
        log.info("y value range from " + yMin.getY() +" to " + yMax.getY());
    }

    /**
     * Serializes the result once with fastjson at construction. calculate reads this JSON back
     * with JSONObject.parseObject into the same ModelPartitionFunctionResult type.
     */
    class ThreeDimensionalPartitionPolynomialOutput implements FittingOutput {

        private String functionInstance;

        public ThreeDimensionalPartitionPolynomialOutput(ModelPartitionFunctionResult functionResult) {
            functionInstance = JSON.toJSONString(functionResult);
        }

        @Override
        public String getFunction() {
            return functionInstance;
        }


    }
}
