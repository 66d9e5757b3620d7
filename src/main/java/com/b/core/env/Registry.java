/*
 * Holds one shared table from lower-cased symbol to operator instance, filled once in the private
 * constructor when the class loads. lookup, find and findOperator all lower-case the given symbol
 * the same way, so COS, cos and Cos all resolve to the same CosOperation. getInstance is the only
 * way to reach the table, and every caller gets the same operator objects.
 */
package com.b.core.env;

import com.b.a.operators.Add;
import com.b.a.operators.CosOperation;
import com.b.a.operators.EquationSolver;
import com.b.a.operators.EulerNumber;
import com.b.a.operators.ExprEvaluator;
import com.b.a.operators.Fraction;
import com.b.a.operators.Log10;
import com.b.a.operators.Multiply;
import com.b.a.operators.NaturalLog;
import com.b.a.operators.Negate;
import com.b.a.operators.Operator;
import com.b.a.operators.PiConstant;
import com.b.a.operators.PowerOperator;
import com.b.a.operators.Simplifier;
import com.b.a.operators.SinFunction;
import com.b.a.operators.SqrtFunction;
import com.b.a.operators.SubtractOperator;
import com.b.a.operators.TanFunction;

import java.util.HashMap;
import java.util.Locale;

/**
 * The operators the parser looks up by symbol, ignoring case.
 */
public class Registry extends SolveContext {
	private static final Registry instance = new Registry();
	private final HashMap<String, Operator> operators = new HashMap<String, Operator>();

	private Registry() {
		Operator[] all = { new Add(), new SubtractOperator(), new Multiply(), new Fraction(), new PowerOperator(),
				new SqrtFunction(), new SinFunction(), new CosOperation(), new TanFunction(), new Log10(), new NaturalLog(),
				new PiConstant(), new EulerNumber(), new Negate(), new EquationSolver(), new Simplifier(), new ExprEvaluator() };
		for (Operator op : all) {
			// Locale.ROOT keeps the keys the same whatever the device language is. A later
			// operator with the same lower-cased symbol would replace an earlier one.
			operators.put(op.getSymbol().toLowerCase(Locale.ROOT), op);
		}
	}

	public static Registry getInstance() {
		return instance;
	}

	/**
	 * Returns null for an unknown symbol.
	 */
	public Operator lookup(String symbol) {
		// A null symbol gives null here rather than failing in toLowerCase.
		return symbol == null ? null : operators.get(symbol.toLowerCase(Locale.ROOT));
	}

	public Operator find(String symbol) {
		return lookup(symbol);
	}

	public Operator findOperator(String symbol) {
		return lookup(symbol);
	}
}
