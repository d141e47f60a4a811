/*
 * Fits y as a quadratic in each of three inputs with no cross terms,
 * y=a+b*x1+c*x1^2+d*x2+e*x2^2+f*x3+g*x3^2, and evaluates it. fitting builds six regressor columns,
 * gets seven coefficients from DataFittingUtil.lineFittingN and writes them into the FUNCTION
 * template as decimal text. calculate substitutes the inputs into that text and hands the
 * right-hand side to Resolver.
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

public class ThreeDimensionalPolynomialModel extends AbstractFittingModel {

    private static final Logger log = LoggerFactory.getLogger(ThreeDimensionalPolynomialModel.class);

    public static String NAME = ModelEnums.THREE_DIMENSIONAL_POLYNOMIAL.getName();
    public static String CODE = ModelEnums.THREE_DIMENSIONAL_POLYNOMIAL.getCode();
    /**
     * The constant codes in this template are replaced by numbers after fitting, and the variable
     * codes by input values in calculate.
     */
    public static String FUNCTION = "y=a+(b*x1)+(c*x1^2)+(d*x2)+(e*x2^2)+(f*x3)+(g*x3^2)";
    /**
     * Eleven entries: the inputs x1, x2 and x3, the seven CONSTANT coefficients a to g, and y.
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

        Parameter pe = new Parameter();
        pe.setCode(ParameterConstant.E);
        pe.setType(ParameterType.CONSTANT);

        Parameter pf = new Parameter();
        pf.setCode(ParameterConstant.F);
        pf.setType(ParameterType.CONSTANT);

        Parameter pg = new Parameter();
        pg.setCode(ParameterConstant.G);
        pg.setType(ParameterType.CONSTANT);

        parameters.add(px1);
        parameters.add(px2);
        parameters.add(px3);
        parameters.add(pa);
        parameters.add(pb);
        parameters.add(pc);
        parameters.add(pd);
        parameters.add(pe);
        parameters.add(pf);
        parameters.add(pg);
        Parameter py = new Parameter();
        py.setType(ParameterType.VARIABLE);
        py.setCode(ParameterConstant.Y);
        parameters.add(py);
    }

    public ThreeDimensionalPolynomialModel() {
        super(NAME, CODE, FUNCTION, parameters);
    }

    /**
     * Each row contributes x1, x1^2, x2, x2^2, x3 and x3^2 as columns 0 to 5; for a row with x1=2,
     * x2=1 and x3=3 the columns are 2, 4, 1, 1, 3 and 9. The result is read as rs[0] for a and
     * rs[i+1] for the coefficient of column i, matching the template order. An empty input yields
     * EmptyFittingOutput.
     */
    @Override
    public FittingOutput fitting(FittingInput data) {
        FittingOutput output;
        if(data.getDataSize() > 0) {
            printData(data);
            // Columns are stored per term, as x[term][row]. Every row needs non-null x1, x2, x3
            // and y, since each is unboxed.
            double[][] x = new double[6][data.getDataSize()];
            double[] y = new double[data.getDataSize()];
            for(int i = 0; i < data.getData().size(); i ++) {
                FittingData idata = data.getData().get(i);

                x[0][i] = idata.getX1();
                x[1][i] = Math.pow(idata.getX1(), 2);
                x[2][i] = idata.getX2();
                x[3][i] = Math.pow(idata.getX2(), 2);
                x[4][i] = idata.getX3();
                x[5][i] = Math.pow(idata.getX3(), 2);
                y[i] = idata.getY();
            }
            double[] rs = DataFittingUtil.lineFittingN(x, y);
            output = new ThreeDimensionalPolynomialOutput(getFunction(),
                    rs[0], rs[1], rs[2], rs[3], rs[4], rs[5],rs[6]);
        } else {
            output = new EmptyFittingOutput();
        }
        return output;
    }

    /**
     * Replaces every occurrence of each input code with that input's toString text, so all three
     * inputs must be non-null, then evaluates the text after the first '='. Without an '=',
     * indexOf gives -1 and the whole string is evaluated.
     */
    @Override
    public double calculate(FittingData data, String function) {

        String e =  function.replace(ParameterConstant.X1, data.getX1().toString()).replace(ParameterConstant.X2, data.getX2().toString())
                .replace(ParameterConstant.X3, data.getX3().toString());
        String sp = e.substring(e.indexOf("=") + 1);
        Resolver cal = new Resolver();
        cal.setExpression(sp);
        return cal.solveExpression().result;
    }

    /**
     * Logs each column's range before fitting; it needs a non-empty list of rows with x1, x2, x3
     * and y all set.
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

    class ThreeDimensionalPolynomialOutput implements FittingOutput {

        private String functionInstance;

        public ThreeDimensionalPolynomialOutput(String function, double a, double b, double c, double d, double e, double f, double g) {
            // This pattern prints up to ten fraction digits with no grouping and no trailing
            // zeros, so 3.0 becomes 3 and 2.5 stays 2.5. Longer fractions are rounded with
            // DecimalFormat's default half-even mode.
            DecimalFormat decimalFormat = new DecimalFormat("##############.##########");
            String as = decimalFormat.format(a);
            String bs = decimalFormat.format(b);
            String cs = decimalFormat.format(c);
            String ds = decimalFormat.format(d);
            String es = decimalFormat.format(e);
            String fs = decimalFormat.format(f);
            String gs = decimalFormat.format(g);
            // Each replace swaps every occurrence of one coefficient code in the current text, in
            // order from A to G. A code that also occurred inside another name or an inserted
            // number would be replaced there too.
            function = function.replace(ParameterConstant.A, as);
            function = function.replace(ParameterConstant.B, bs);
            function = function.replace(ParameterConstant.C, cs);
            function = function.replace(ParameterConstant.D, ds);
            function = function.replace(ParameterConstant.E, es);
            function = function.replace(ParameterConstant.F, fs);
            functionInstance = function.replace(ParameterConstant.G, gs);
        }

        @Override
        public String getFunction() {
            return functionInstance;
        }

    }
}
