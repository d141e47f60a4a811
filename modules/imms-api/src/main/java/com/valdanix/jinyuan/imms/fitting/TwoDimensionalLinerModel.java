/*
 * Fits y as a linear function of two inputs by least squares and evaluates the fitted formula for
 * new points. fitting puts each point's x1 and x2 into a two-row matrix and y into a vector,
 * passes them to DataFittingUtil.lineFitting2, and writes the three returned coefficients into
 * FUNCTION through the inner output class. calculate takes that filled-in string, puts a point's
 * x1 and x2 into it as text and has Resolver evaluate the right-hand side.
 */
package com.valdanix.jinyuan.imms.fitting;

import com.valdanix.jinyuan.imms.util.DataFittingUtil;
import com.valdanix.jinyuan.imms.util.calculator.Resolver;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @Description 二元线性模型实现
 */
public class TwoDimensionalLinerModel extends AbstractFittingModel {

    private static final Logger log= LoggerFactory.getLogger(TwoDimensionalLinerModel.class);

    public static String NAME= ModelEnums.TWO_DIMENSIONAL_LINER.getName();

    public static String CODE=ModelEnums.TWO_DIMENSIONAL_LINER.getCode();

    public static String FUNCTION="y=a+(b*x1)+(c*x2)";

    /**
     * Holds x1, x2 and y as variables and a, b and c as constants. The static block fills the list
     * once at class load, and every instance shares it.
     */
    public static List<Parameter> parameters=new ArrayList<Parameter>();

    static{
        Parameter px1=new Parameter();
        px1.setCode(ParameterConstant.X1);
        px1.setType(ParameterType.VARIABLE);
        Parameter px2=new Parameter();
        px2.setCode(ParameterConstant.X2);
        px2.setType(ParameterType.VARIABLE);
        Parameter pa=new Parameter();
        pa.setCode(ParameterConstant.A);
        pa.setType(ParameterType.CONSTANT);
        Parameter pb=new Parameter();
        pb.setCode(ParameterConstant.B);
        pb.setType(ParameterType.CONSTANT);
        Parameter pc=new Parameter();
        pc.setCode(ParameterConstant.C);
        pc.setType(ParameterType.CONSTANT);
        parameters.add(px1);
        parameters.add(px2);
        parameters.add(pa);
        parameters.add(pb);
        parameters.add(pc);
        Parameter py=new Parameter();
        py.setType(ParameterType.VARIABLE);
        py.setCode(ParameterConstant.Y);
        parameters.add(py);
    }

    public TwoDimensionalLinerModel(){
        super(NAME,CODE,FUNCTION,parameters);
    }


    @Override
    public FittingOutput fitting(FittingInput data) {
        FittingOutput output;
        if(data.getDataSize()>0){
            printData(data);
            // Row 0 holds x1 and row 1 holds x2. The arrays are sized by getDataSize but filled
            // over getData().size(), so the two must agree. Every x1, x2 and y must be non-null
            // because they are unboxed here.
            double[][] x=new double[2][data.getDataSize()];
            double[] y=new double[data.getDataSize()];
            for(int i=0;i<data.getData().size();i++){
                FittingData idata=data.getData().get(i);
                //拟合时使用原生值
                    x[0][i]=idata.getX1();
                    x[1][i]=idata.getX2();
                y[i]=idata.getY();
            }
            // The first three result entries become a, b and c in that order, matching the
            // template's intercept, x1 coefficient and x2 coefficient.
            double rs[]= DataFittingUtil.lineFitting2(x,y);
            output=new TwoDimensionalLinerOutput(getFunction(),rs[0],rs[1],rs[2]);
        }else {
            output=new EmptyFittingOutput();
        }
        return output;
    }

    @Override
    public double calculate(FittingData data, String function) {
        // For example, x1 = 2.0 and x2 = 3.0 turn "y=1.5+(2*x1)+(0.5*x2)" into
        // "y=1.5+(2*2.0)+(0.5*3.0)". The text up to the first "=" is then cut off, or the whole
        // string is kept if there is no "=". Resolver evaluates "1.5+(2*2.0)+(0.5*3.0)" to 7.0.
        String e=function.replace(ParameterConstant.X1,data.getX1().toString()).replace(ParameterConstant.X2,data.getX2().toString());
        String sp=e.substring(e.indexOf("=")+1);
        Resolver cal=new Resolver();
        cal.setExpression(sp);
        return cal.solveExpression().result;
    }

    class TwoDimensionalLinerOutput implements FittingOutput{

        private String functionInstance;

        public TwoDimensionalLinerOutput(String function, double a,double b,double c){
            // The pattern prints at most ten decimals with no grouping and drops trailing zeros,
            // so 3.0 prints as "3" and 0.12345678901234 prints as "0.123456789".
            DecimalFormat decimalFormat=new DecimalFormat("##############.##########");
            String as=decimalFormat.format(a);
            String bs=decimalFormat.format(b);
            String cs=decimalFormat.format(c);
            function=function.replace(ParameterConstant.A,as);
            function=function.replace(ParameterConstant.B,bs);
            functionInstance=function.replace(ParameterConstant.C,cs);
        }

        @Override
        public String getFunction() {
            return functionInstance;
        }
    }

    private void printData(FittingInput data){
        // The get() calls need a non-empty list, which fitting ensures by calling this only when
        // data is present. The minimum and maximum of each column are only logged.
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
