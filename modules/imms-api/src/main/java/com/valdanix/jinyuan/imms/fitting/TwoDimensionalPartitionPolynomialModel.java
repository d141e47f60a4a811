/*
 * Fits piecewise models. The input's "others" map supplies a partition setting that names x1 or x2
 * as the splitting variable, plus a list of value ranges, each tied to a model code. fitting runs
 * partitionFitting once per range, which filters the points to that range, reshapes them for the
 * range's model and fits it. The ranges and their function strings are serialized to JSON as the
 * output. calculate parses that JSON back, picks the range holding the point's splitting value and
 * evaluates that range's function through the same model class. No formula template is used, so
 * the superclass gets an empty one.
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

/**
 * @Description 二元分区函数模型实现
 */
public class TwoDimensionalPartitionPolynomialModel extends AbstractFittingModel {

    private static final Logger log= LoggerFactory.getLogger(TwoDimensionalPartitionPolynomialModel.class);

    public static String NAME= ModelEnums.TWO_DIMENSIONAL_PARTITION_POLYNOMIAL.getName();

    public static String CODE=ModelEnums.TWO_DIMENSIONAL_PARTITION_POLYNOMIAL.getCode();

    /**
     * Declares only x1, x2 and y as variables, since each partition's function carries its own
     * numbers.
     */
    public static List<Parameter> parameters=new ArrayList<Parameter>();

    static{
        Parameter px1=new Parameter();
        px1.setCode(ParameterConstant.X1);
        px1.setType(ParameterType.VARIABLE);
        Parameter px2=new Parameter();
        px2.setCode(ParameterConstant.X2);
        px2.setType(ParameterType.VARIABLE);
        parameters.add(px1);
        parameters.add(px2);
        Parameter py=new Parameter();
        py.setType(ParameterType.VARIABLE);
        py.setCode(ParameterConstant.Y);
        parameters.add(py);
    }


    public TwoDimensionalPartitionPolynomialModel(){
        super(NAME,CODE,"",parameters);
    }

    @Override
    public FittingOutput fitting(FittingInput data) {
        FittingOutput output;
        //获取分区参数
        TaskParamPartitionData config=null;
        // Only the first partition setting is used, and any further entries in the list are
        // ignored.
        List<TaskParamPartitionData> configs= (List<TaskParamPartitionData>) data.getOthers().get(ModelConstants.PARTITION_PARAM_NAME);
        if(!CollectionUtils.isEmpty(configs)){
            config=configs.get(0);
        }
        // Returns an EmptyFittingOutput when there are no points, no setting, or a setting with no
        // ranges.
        if(data.getDataSize()>0&&config!=null&&!CollectionUtils.isEmpty(config.getItemList())){
            printData(data);
            ModelPartitionFunctionResult result=new ModelPartitionFunctionResult();
            List<PartitionFunctionResultData> dataList=new ArrayList<>();
            result.setParameter(config.getParameter());
            result.setDataList(dataList);
            // Ranges are fitted and stored in configuration order, and calculate takes the first
            // range that matches in that order. A range whose model code has no class gets a null
            // function.
            for(TaskParamPartitionItem item:config.getItemList()){
                PartitionFunctionResultData resultData=new PartitionFunctionResultData();
                resultData.setStartValue(item.getStartValue());
                resultData.setEndValue(item.getEndValue());
                resultData.setFunction(partitionFitting(data.getData(),config.getParameter(),item));
                resultData.setPartitionModelCode(item.getPartitionModelCode());
                dataList.add(resultData);
            }
            output=new TwoDimensionalPartitionPolynomialOutput(result);
        }else {
            output=new EmptyFittingOutput();
        }
        return output;
    }

    /**
     * Returns the fitted function string for one range, or the configured function text unchanged
     * when the range's model is of the constant type.
     */
    private String partitionFitting(List<FittingData> fittingData,String partitionParameter,TaskParamPartitionItem item){
        //获取分区拟合模型
        Class clazz=ModelEnums.getModelByCode(item.getPartitionModelCode());
        if(clazz==null){
            return null;
        }
        //获取拟合模型实例
        FittingModel model;
        try {
            // The model class is created by reflection, so it needs an accessible no-argument
            // constructor. Any failure is rethrown unchecked and aborts the whole fit.
            model= (FittingModel) clazz.newInstance();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        if(model==null){
            return null;
        }
        //分区拟合模型类别
        ModelTypeEnums modelType=ModelEnums.getTypeByCode(item.getPartitionModelCode());
        //分区为常数函数时，直接取常数函数的模型返回
        if(ModelTypeEnums.CONSTANTS.equals(modelType)){
            // Constant ranges skip fitting entirely and keep the function text from the
            // configuration, which calculate later reads as a number.
            return item.getPartitionFunction();
        }
        //按分区选择参与拟合的函数
        List<FittingData> partitionData=new ArrayList<>();
        // Points are kept only when strictly inside the range. With start 10 and end 20, points at
        // x1 = 10 and x1 = 20 are both left out of the fit. A null bound leaves that side open,
        // and a splitting name other than x1 or x2 keeps every point.
        partitionData.addAll(fittingData);
        if(ParameterConstant.X1.equals(partitionParameter)){
            if(item.getStartValue()!=null){
                partitionData=partitionData.stream().filter(t->t.getX1()>item.getStartValue()).collect(Collectors.toList());
            }
            if(item.getEndValue()!=null){
                partitionData=partitionData.stream().filter(t->t.getX1()<item.getEndValue()).collect(Collectors.toList());
            }
        }else if(ParameterConstant.X2.equals(partitionParameter)){
            if(item.getStartValue()!=null){
                partitionData=partitionData.stream().filter(t->t.getX2()>item.getStartValue()).collect(Collectors.toList());
            }
            if(item.getEndValue()!=null){
                partitionData=partitionData.stream().filter(t->t.getX2()<item.getEndValue()).collect(Collectors.toList());
            }
        }
        //与自变量无关的模型认为传入的fittingData既可以针对x1还可以针对x2，可不处理x1和x2
        //一元模型认为传入的fittingData既可以针对x1还可以针对x2，需要做处理
        if(ModelEnums.ONE_DIMENSIONAL_POLYNOMIAL.getCode().equals(item.getPartitionModelCode())||ModelEnums.ONE_DIMENSIONAL_LINER.getCode().equals(item.getPartitionModelCode())){
            //一元模型只会涉及单个自变量
            if(ParameterConstant.X1.equals(partitionParameter)){
                // A one-variable model is fitted against the variable that is not the splitting
                // one. Splitting on x1 copies each point's x2 into x along with time and y, and
                // calculate maps points the same way.
                partitionData=partitionData.stream().map(t->{
                    FittingData data=new FittingData();
                    data.setTime(t.getTime());
                    data.setY(t.getY());
                    data.setX(t.getX2());
                    return data;
                }).collect(Collectors.toList());
            }else if(ParameterConstant.X2.equals(partitionParameter)){
                partitionData=partitionData.stream().map(t->{
                    FittingData data=new FittingData();
                    data.setTime(t.getTime());
                    data.setY(t.getY());
                    data.setX(t.getX1());
                    return data;
                }).collect(Collectors.toList());
            }
        }else if (ModelEnums.TWO_DIMENSIONAL_POLYNOMIAL.getCode().equals(item.getPartitionModelCode())||ModelEnums.TWO_DIMENSIONAL_LINER.getCode().equals(item.getPartitionModelCode())){
            //二元模型直接使用分区数据
        }else {
            //其他模型不再参与当前拟合；自定义函数直接调用输入函数
            partitionData=new ArrayList<>();
        }
        // The filtered list is wrapped as a new input and fitted by the range's own model, and
        // only the resulting function string is kept.
        FittingInput input=new BasicLinerInput(partitionData);
        FittingOutput output=model.fitting(input);
        return output.getFunction();
    }

    @Override
    public double calculate(FittingData data, String function) {
        // Expects the JSON written by the output class below. A null result or an empty range list
        // yields -1.
        ModelPartitionFunctionResult functionResult=JSONObject.parseObject(function,ModelPartitionFunctionResult.class);
        if(functionResult==null||CollectionUtils.isEmpty(functionResult.getDataList())){
            return -1;
        }else{
            PartitionFunctionResultData partitionFunctionResultData=null;
            //根据分区参数筛选分区结果
            if(ParameterConstant.X1.equals(functionResult.getParameter())){
                // The first partition whose range [start, end) contains x1 wins. For example, with
                // start 10 and end 20, x1 = 10 matches and x1 = 20 does not. A null bound leaves
                // that side open.
                for(PartitionFunctionResultData resultData:functionResult.getDataList()){
                    if((resultData.getStartValue()==null||data.getX1()>=resultData.getStartValue())&&(resultData.getEndValue()==null||data.getX1()<resultData.getEndValue())){
                        partitionFunctionResultData=resultData;
                        break;
                    }
                }
            }else if(ParameterConstant.X2.equals(functionResult.getParameter())){
                // Applies the same first-match, start-inclusive, end-exclusive rule to x2. If the
                // stored splitting name is neither x1 nor x2, no range is chosen and -1 is
                // returned.
                for(PartitionFunctionResultData resultData:functionResult.getDataList()){
                    if((resultData.getStartValue()==null||data.getX2()>=resultData.getStartValue())&&(resultData.getEndValue()==null||data.getX2()<resultData.getEndValue())){
                        partitionFunctionResultData=resultData;
                        break;
                    }
                }
            }
            if(partitionFunctionResultData==null){
                return -1;
            }
            //拟合模型类别
            ModelTypeEnums modelTypeEnums=ModelEnums.getTypeByCode(partitionFunctionResultData.getPartitionModelCode());
            //分区为常数(函数)时计算返回
            if(ModelTypeEnums.CONSTANTS.equals(modelTypeEnums)){
                // A constant range returns its stored text as a number, so "12.5" gives 12.5.
                // Non-numeric text throws NumberFormatException.
                return Double.valueOf(partitionFunctionResultData.getFunction());
            }else if(ModelTypeEnums.ONLY_POLYNOMIAL.equals(modelTypeEnums)||ModelTypeEnums.ONLY_LINER.equals(modelTypeEnums)){
                //获取分区模型，代入原y和自变量计算结果
                Class clazz=ModelEnums.getModelByCode(partitionFunctionResultData.getPartitionModelCode());
                if(clazz!=null){
                    try {
                        FittingModel model= (FittingModel) clazz.newInstance();
                        if(model==null){
                            return -1;
                        }
                        FittingData partitionFittingData=new FittingData();
                        //y值一直不发生变化
                        partitionFittingData.setY(data.getY());
                        // One-variable models get the non-splitting variable as x, matching how
                        // partitionFitting reshaped the points. Two-variable and custom-expression
                        // models get x1 and x2 unchanged.
                        if(ModelEnums.ONE_DIMENSIONAL_POLYNOMIAL.getCode().equals(model.getCode())||ModelEnums.ONE_DIMENSIONAL_LINER.getCode().equals(model.getCode())){
                            if(ParameterConstant.X1.equals(functionResult.getParameter())){
                                //自变量为x1，则原x2被转换为x，此时使用x进行计算
                                partitionFittingData.setX(data.getX2());
                            }else if(ParameterConstant.X2.equals(functionResult.getParameter())){
                                //自变量为x2,则原x1被转换为x，此时使用x进行计算
                                partitionFittingData.setX(data.getX1());
                            }else{
                                //不应该出现的分支
                                return -1;
                            }
                        }else if(ModelEnums.TWO_DIMENSIONAL_POLYNOMIAL.getCode().equals(model.getCode())||ModelEnums.TWO_DIMENSIONAL_LINER.getCode().equals(model.getCode())||ModelEnums.CUSTOM_EXPRESSION.getCode().equals(model.getCode())){
                            partitionFittingData.setX1(data.getX1());
                            partitionFittingData.setX2(data.getX2());
                        }else{
                            //不应该出现的分支
                            return -1;
                        }
                        // Exceptions from creating the model or evaluating its function are
                        // rethrown unchecked.
                        return model.calculate(partitionFittingData,partitionFunctionResultData.getFunction());
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }
            }
        }
        //其他情况统一返回-1
        return -1;
    }

    class TwoDimensionalPartitionPolynomialOutput implements FittingOutput{

        private String functionInstance;

        public TwoDimensionalPartitionPolynomialOutput(ModelPartitionFunctionResult functionResult){
            // Serializes the splitting name and each range's bounds, model code and function. This
            // is the string that calculate parses back.
            functionInstance= JSON.toJSONString(functionResult);
        }

        @Override
        public String getFunction() {
            return functionInstance;
        }
    }

    private void printData(FittingInput data){
        // The get() calls need a non-empty list, which fitting ensures by calling this only when
        // points exist. The results are only logged.
        FittingData x1Max=data.getData().stream().max(Comparator.comparing(FittingData::getX1)).get();
        FittingData x1Min=data.getData().stream().min(Comparator.comparing(FittingData::getX1)).get();
        FittingData x2Max=data.getData().stream().max(Comparator.comparing(FittingData::getX2)).get();
        FittingData x2Min=data.getData().stream().min(Comparator.comparing(FittingData::getX2)).get();
        FittingData yMax=data.getData().stream().max(Comparator.comparing(FittingData::getY)).get();
        FittingData yMin=data.getData().stream().min(Comparator.comparing(FittingData::getY)).get();
        log.info("X1 value range from "+x1Min.getX1()+" to "+x1Max.getX1());
        log.info("X2 value range from "+x2Min.getX2()+" to "+x2Max.getX2());
        log.info("y value range from "+yMin.getY()+" to "+yMax.getY());
    }
}
