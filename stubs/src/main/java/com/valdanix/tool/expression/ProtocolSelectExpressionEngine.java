// Stand-in for the maker's expression tool: picks the language by an optional "protocol:" prefix
// (only "spel", the default, here) and evaluates with Spring Expression Language; context keys are
// readable both as bare names (PRESSURE*C+D) and as #variables.
package com.valdanix.tool.expression;

import org.springframework.context.expression.MapAccessor;
import org.springframework.expression.ExpressionParser;
import org.springframework.expression.spel.standard.SpelExpressionParser;
import org.springframework.expression.spel.support.SimpleEvaluationContext;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ProtocolSelectExpressionEngine implements IExpressionEngine {

    private static final Pattern PROTOCOL = Pattern.compile("^([a-zA-Z]+):(?!:)(.*)$", Pattern.DOTALL);

    private final ExpressionParser parser = new SpelExpressionParser();

    @Override
    public Object eval(String expression, Map<String, Object> context) {
        String protocol = "spel";
        String body = expression;
        Matcher m = PROTOCOL.matcher(expression);
        if (m.matches()) {
            protocol = m.group(1).toLowerCase();
            body = m.group(2);
        }
        if (!"spel".equals(protocol)) {
            throw new IllegalArgumentException("unsupported expression protocol: " + protocol);
        }
        Map<String, Object> values = context == null ? new HashMap<>() : context;
        SimpleEvaluationContext ctx = SimpleEvaluationContext.forPropertyAccessors(new MapAccessor())
                .withInstanceMethods().withRootObject(values).build();
        values.forEach(ctx::setVariable);
        return parser.parseExpression(body).getValue(ctx);
    }
}
