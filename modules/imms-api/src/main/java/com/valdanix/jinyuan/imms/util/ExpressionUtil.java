/*
 * Evaluates expression strings against a map of named values, delegating to one engine instance
 * shared by all callers.
 */
package com.valdanix.jinyuan.imms.util;

import com.valdanix.tool.expression.IExpressionEngine;
import com.valdanix.tool.expression.ProtocolSelectExpressionEngine;

import java.util.Map;

public class ExpressionUtil {
	private static IExpressionEngine expressionEngine = new ProtocolSelectExpressionEngine();

	public static Object eval(String expression, Map<String, Object> context) {
		return expressionEngine.eval(expression, context);
	}
}
