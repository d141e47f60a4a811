/*
 * Fits a three-input linear formula to sample points and evaluates a formula string for a point.
 * fitting copies the samples into per-variable arrays, hands them to DataFittingUtil.lineFitting3,
 * and wraps the four returned coefficients in ThreeDimensionalLinerOutput, which writes them into
 * the FUNCTION template. calculate does the reverse step: it writes a point's inputs into a
 * formula and has Resolver evaluate the right-hand side. The static parameter list is built once
 * and passed to every constructor call.
 */
package com.valdanix.jinyuan.imms.fitting;

import com.valdanix.jinyuan.imms.util.DataFittingUtil;
import com.valdanix.jinyuan.imms.util.calculator.Resolver;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public class ThreeDimensionalLinerModel extends AbstractFittingModel {

    public static String NAME = ModelEnums.THREE_DIMENSIONAL_LINER.getName();
    public static String CODE = ModelEnums.THREE_DIMENSIONAL_LINER.getCode();
    /**
     * Both the output class and calculate fill this template by plain String.replace of the
     * ParameterConstant codes, so its placeholders must match those codes exactly.
     */
    public static String FUNCTION = "y=a+(b*x1)+(c*x2)+(d*x3)";
    /**
     * One list object is created at class load and the same object is shared by every instance.
     */
    public static List<Parameter> parameters = new ArrayList<>();

    static {
        // The three inputs are added as VARIABLE, then the four coefficients as CONSTANT, in that
        // order.
        Parameter px1 = new Parameter();
        px1.setCode(ParameterConstant.X1);
        px1.setType(ParameterType.VARIABLE);

        Parameter px2 = new Parameter();
        px2.setCode(ParameterConstant.X2);
        px2.setType(ParameterType.VARIABLE);

        Parameter px3 = new Parameter();
        px3.setCode(ParameterConstant.X3);
        px3.setType(ParameterType.VARIABLE);

        Parameter pa = new Parameter();
        pa.setCode(ParameterConstant.A);
        pa.setType(ParameterType.CONSTANT);

        Parameter pb = new Parameter();
        pb.setCode(ParameterConstant.B);
        pb.setType(ParameterType.CONSTANT);

        Parameter pc = new Parameter();
        pc.setCode(ParameterConstant.C);
        pc.setType(ParameterType.CONSTANT);

        Parameter pd = new Parameter();
        pd.setCode(ParameterConstant.D);
        pd.setType(ParameterType.CONSTANT);

        parameters.add(px1);
        parameters.add(px2);
        parameters.add(px3);
        parameters.add(pa);
        parameters.add(pb);
        parameters.add(pc);
        parameters.add(pd);

        // Y is appended last, also as VARIABLE, so the list ends with eight entries.
        Parameter py = new Parameter();
        py.setType(ParameterType.VARIABLE);
        py.setCode(ParameterConstant.Y);
        parameters.add(py);

    }

    public ThreeDimensionalLinerModel() {
        super(NAME, CODE, FUNCTION, parameters);
    }

    @Override
    public FittingOutput fitting(FittingInput data) {
        FittingOutput output;
        // With no samples an EmptyFittingOutput is returned, which also keeps printData from
        // calling get() on an empty Optional.
        if (data.getDataSize() > 0) {
            printData(data);
            // Laid out by variable, then sample: samples (1,2,3,y=10) and (4,5,6,y=20) give x =
            // {{1,4},{2,5},{3,6}} and y = {10,20}.
            double[][] x = new double[3][data.getDataSize()];
            double[] y = new double[data.getDataSize()];
            for (int i = 0; i < data.getData().size(); i++) {
                FittingData idata = data.getData().get(i);
                x[0][i] = idata.getX1();
                x[1][i] = idata.getX2();
                x[2][i] = idata.getX3();
                y[i] = idata.getY();
            }
            // The constructor takes rs[0] to rs[3] as coefficients a, b, c and d.
            double[] rs = DataFittingUtil.lineFitting3(x, y);
            output = new ThreeDimensionalLinerOutput(getFunction(), rs[0], rs[1], rs[2], rs[3]);
        } else {
            output = new EmptyFittingOutput();
        }
        return output;
    }

    @Override
    public double calculate(FittingData data, String function) {
        String e = function.replace(ParameterConstant.X1, data.getX1().toString())
                .replace(ParameterConstant.X2, data.getX2().toString())
                .replace(ParameterConstant.X3, data.getX3().toString());
        // Everything up to the first '=' is dropped, so "y=1+(2*1.0)" leaves "1+(2*1.0)"; with no
        // '=' indexOf gives -1 and the whole string is kept.
        String sp = e.substring(e.indexOf("=") + 1);
        Resolver cal = new Resolver();
        cal.setExpression(sp);
        return cal.solveExpression().result;
    }

    /**
     * Logs the smallest and largest value of each input and of y, one stream pass per bound.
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

        log.info("X1 value range from " + x1Min.getX1() + " to " + x1Max.getX1());
        log.info("X2 value range from " + x2Min.getX2() + " to " + x2Max.getX2());
        log.info("X3 value range from " + x3Min.getX3() + " to " + x3Max.getX3());
        log.info("y value range from " + yMin.getY() + " to " + yMax.getY());
    }


    class ThreeDimensionalLinerOutput implements FittingOutput {

        private String functionInstance;

        public ThreeDimensionalLinerOutput(String function, double a, double b, double c, double d) {
            // Prints at most ten fraction digits and none for a whole value: 2.0 gives "2" and
            // 1.23456789012 gives "1.2345678901".
            DecimalFormat decimalFormat = new DecimalFormat("##############.##########");
            String as = decimalFormat.format(a);
            String bs = decimalFormat.format(b);
            String cs = decimalFormat.format(c);
            String ds = decimalFormat.format(d);
            // Each placeholder sits inside its own parentheses in the template, so a negative
            // coefficient still yields a valid sign in the formula.
            function = function.replace(ParameterConstant.A, as);
            function = function.replace(ParameterConstant.B, bs);
            function = function.replace(ParameterConstant.C, cs);
            this.functionInstance = function.replace(ParameterConstant.D, ds);
        }

        @Override
        public String getFunction() {
            return functionInstance;
        }
    }
}
