/*
 * Fits y by least squares as a quadratic in each of two inputs, with no cross term, and evaluates
 * the fitted formula. fitting builds four feature rows per point (x1, x1 squared, x2 and x2
 * squared), passes them with y to DataFittingUtil.lineFittingN, and writes the five returned
 * coefficients into FUNCTION through the inner output class. calculate puts a point's x1 and x2
 * into that filled-in string and lets Resolver evaluate the right-hand side.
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
 * @Description 二元非线性模型实现
 */
public class TwoDimensionalPolynomialModel extends AbstractFittingModel {

    private static final Logger log= LoggerFactory.getLogger(TwoDimensionalPolynomialModel.class);

    public static String NAME= ModelEnums.TWO_DIMENSIONAL_POLYNOMIAL.getName();

    public static String CODE=ModelEnums.TWO_DIMENSIONAL_POLYNOMIAL.getCode();

    /**
     * The term order here (a, then b*x1, c*x1^2, d*x2 and e*x2^2) must match both the order of the
     * feature rows built in fitting and the order in which coefficients are read back from the
     * fitter.
     */
    public static String FUNCTION="y=a+(b*x1)+(c*x1^2)+(d*x2)+(e*x2^2)";

    /**
     * Holds two variables x1 and x2, five constants a to e, and y. The list is filled once at
     * class load and shared by every instance.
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
        Parameter pd=new Parameter();
        pd.setCode(ParameterConstant.D);
        pd.setType(ParameterType.CONSTANT);
        Parameter pe=new Parameter();
        pe.setCode(ParameterConstant.E);
        pe.setType(ParameterType.CONSTANT);
        parameters.add(px1);
        parameters.add(px2);
        parameters.add(pa);
        parameters.add(pb);
        parameters.add(pc);
        parameters.add(pd);
        parameters.add(pe);
        Parameter py=new Parameter();
        py.setType(ParameterType.VARIABLE);
        py.setCode(ParameterConstant.Y);
        parameters.add(py);
    }


    public TwoDimensionalPolynomialModel(){
        super(NAME,CODE,FUNCTION,parameters);
    }

    @Override
    public FittingOutput fitting(FittingInput data) {
        FittingOutput output;
        if(data.getDataSize()>0){
            printData(data);
            // Builds four rows per point, so x1 = 3 and x2 = -2 give the column 3, 9, -2, 4. Every
            // x1, x2 and y must be non-null because they are unboxed, and getDataSize must equal
            // the list size.
            double[][] x=new double[4][data.getDataSize()];
            double[] y=new double[data.getDataSize()];
            for(int i=0;i<data.getData().size();i++){
                FittingData idata=data.getData().get(i);
                //拟合时使用原生值
                    x[0][i]=idata.getX1();
                    x[1][i]=Math.pow(idata.getX1(),2);
                    x[2][i]=idata.getX2();
                    x[3][i]=Math.pow(idata.getX2(),2);
                y[i]=idata.getY();
            }
            // Entry 0 is used as the intercept a and entries 1 to 4 as b to e, matching the rows
            // x1, x1^2, x2 and x2^2.
            double rs[]= DataFittingUtil.lineFittingN(x,y);
            output=new TwoDimensionalPolynomialOutput(getFunction(),rs[0],rs[1],rs[2],rs[3],rs[4]);
        }else {
            // Empty input skips fitting, which also keeps printData from calling get() on an empty
            // stream result.
            output=new EmptyFittingOutput();
        }
        return output;
    }

    @Override
    public double calculate(FittingData data, String function) {
        // With x1 = 2.0, text such as "(3*x1)" becomes "(3*2.0)" and "(1.5*x1^2)" becomes
        // "(1.5*2.0^2)". The text up to the first "=" is then dropped, and Resolver evaluates the
        // remainder.
        String e=function.replace(ParameterConstant.X1,data.getX1().toString()).replace(ParameterConstant.X2,data.getX2().toString());
        String sp=e.substring(e.indexOf("=")+1);
        Resolver cal=new Resolver();
        cal.setExpression(sp);
        return cal.solveExpression().result;
    }

    class TwoDimensionalPolynomialOutput implements FittingOutput{

        private String functionInstance;

        public TwoDimensionalPolynomialOutput(String function, double a,double b,double c,double d,double e){
            // Prints at most ten decimals with trailing zeros dropped, so 3.0 prints as "3". The
            // placeholders are then replaced in the order a to e.
            DecimalFormat decimalFormat=new DecimalFormat("##############.##########");
            String as=decimalFormat.format(a);
            String bs=decimalFormat.format(b);
            String cs=decimalFormat.format(c);
            String ds=decimalFormat.format(d);
            String es=decimalFormat.format(e);
            function=function.replace(ParameterConstant.A,as);
            function=function.replace(ParameterConstant.B,bs);
            function=function.replace(ParameterConstant.C,cs);
            function=function.replace(ParameterConstant.D,ds);
             functionInstance=function.replace(ParameterConstant.E,es);
        }

        @Override
        public String getFunction() {
            return functionInstance;
        }
    }

    private void printData(FittingInput data){
        // Logs only the range of each column. The get() calls need a non-empty list, which fitting
        // ensures.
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
