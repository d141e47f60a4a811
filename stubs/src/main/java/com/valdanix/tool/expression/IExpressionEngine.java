// Stand-in for the maker's expression tool: evaluates a text expression against named values.
package com.valdanix.tool.expression;

import java.util.Map;

public interface IExpressionEngine {

    Object eval(String expression, Map<String, Object> context);
}
