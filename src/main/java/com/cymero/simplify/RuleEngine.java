/*
 * Simplifies operator calls by running the rules registered for the call's exact operator class,
 * in registration order, and memoises results through Solver's cache. initRules must run before
 * simplify for anything to change, since the map starts empty. simplifyList and simplifyToList
 * wrap a simplified call into an ExpressionGroup.
 */
package com.cymero.simplify;

import com.b.core.Solver;
import com.cymero.core.exceptions.EvalException;
import com.b.a.expr.Constant;
import com.b.a.expr.Expression;
import com.b.a.expr.ExpressionGroup;
import com.b.a.expr.FunctionCall;
import com.b.a.operators.Add;
import com.b.a.operators.BinaryOperator;
import com.b.a.operators.Fraction;
import com.b.a.operators.Multiply;
import com.b.a.operators.Negate;
import com.b.a.operators.Operator;
import com.b.a.operators.PowerOperator;
import com.b.a.operators.SqrtFunction;
import com.b.a.operators.SubtractOperator;

import java.util.ArrayList;
import java.util.HashMap;

public class RuleEngine
{
	/**
	 * Keyed by exact operator class, so rules for a class are not used for its subclasses; list
	 * order is application order.
	 */
	public static HashMap<Class<? extends Operator>, ArrayList<Rule>> rules = new HashMap();
	
	public static Expression simplify(FunctionCall fc) throws EvalException
	{
		// A cached result skips all rule work.
		Expression out = Solver.getCache(fc);

		if (out != null)
			return out;

		ArrayList<Rule> r2 = (ArrayList<Rule>) rules.get(fc.function.getClass());

		if (r2 != null)
		{
			Expression last = fc;
			int i = 0;
			Rule r;
	
			out = last;

			// Each rule sees the output of the previous one, and a null result leaves the call as
			// it was.
			for (i = 0; i < r2.size(); i++)
			{
				r = r2.get(i);
				
				Expression temp = r.apply((FunctionCall) last);
				if (temp != null)
					last = temp;

				if (last instanceof FunctionCall && ((FunctionCall) last).function instanceof BinaryOperator)
				{
					// The rule produced another operator: simplify that call and stop
					if (((FunctionCall) last).function.getClass() != fc.function.getClass() && !(r instanceof NegationRule))
					{
						last = simplify((FunctionCall) last);

						if (last instanceof FunctionCall && !(((FunctionCall) last).function instanceof BinaryOperator)
								&& ((FunctionCall) last).function instanceof Negate)
						{
							last = new FunctionCall(new Multiply(), new Expression[] {((FunctionCall) last).arguments[0], new Constant(-1)});
						}

						break;
					}
				}
				else
				{
					// A result that is not a function call, such as a Constant from folding, ends
					// the loop; only a Negate call carries on.
					if (!(last instanceof FunctionCall) || !(((FunctionCall) last).function instanceof Negate))
						break;

					// A negation is rewritten as a multiplication by -1 and the remaining rules continue on it
					last = new FunctionCall(new Multiply(), new Expression[] {((FunctionCall) last).arguments[0], new Constant(-1)});
				}
			}

			out = last;
		}
		else
		{
			out = fc;
		}

		// Calls with no rules are cached too, each mapped to itself.
		Solver.cache.put(fc, out);
		return out;
	}
	
	public static ExpressionGroup simplifyList(ExpressionGroup leftSide) throws EvalException
	{
		ExpressionGroup out = leftSide;
	
		// Only the first term is examined; when it is a call, the returned group holds just its
		// simplified form.
		if (leftSide.terms[0] instanceof FunctionCall)
			out = simplifyToList((FunctionCall) leftSide.terms[0]);
	
		return out;
	}

	public static void initRules()
	{
		// Rebuilding drops any rules added earlier. The order below fixes the order used in
		// simplify for each operator: Fraction, for example, runs NumericFolder, DistributiveRule,
		// LikeTermCanceller, IdenticalOperandRule, ZeroIdentityRule, IdentityRule and then
		// SumLikeTermsRule.
		rules = null;
		rules = new HashMap<>();

		addRule(PowerOperator.class, new PowerRule());
		addRule(Add.class, new NumericFolder());
		addRule(SubtractOperator.class, new NumericFolder());
		addRule(Multiply.class, new NumericFolder());
		addRule(Fraction.class, new NumericFolder());
		addRule(PowerOperator.class, new NumericFolder());
		addRule(Negate.class, new NumericFolder());
		addRule(Fraction.class, new DistributiveRule());
		addRule(Fraction.class, new LikeTermCanceller());
		addRule(SubtractOperator.class, new IdenticalOperandRule());
		addRule(Fraction.class, new IdenticalOperandRule());
		addRule(Add.class, new LikeTermRule(true));
		addRule(SubtractOperator.class, new LikeTermRule(false));
		addRule(Add.class, new TermCombiner());
		addRule(SubtractOperator.class, new TermCombiner());
		addRule(Multiply.class, new TermCombiner());
		addRule(Multiply.class, new CommutativeRule(true));
		addRule(Add.class, new CommutativeRule(false));
		addRule(Add.class, new ZeroIdentityRule());
		addRule(SubtractOperator.class, new ZeroIdentityRule());
		addRule(Multiply.class, new ZeroIdentityRule());
		addRule(Fraction.class, new ZeroIdentityRule());
		addRule(PowerOperator.class, new ZeroIdentityRule());
		addRule(Multiply.class, new IdentityRule());
		addRule(Fraction.class, new IdentityRule());
		addRule(PowerOperator.class, new IdentityRule());
		addRule(Multiply.class, new SumLikeTermsRule());
		addRule(Fraction.class, new SumLikeTermsRule());
		addRule(Multiply.class, new ProductRule());
		addRule(SqrtFunction.class, new NestedOperatorRule());
		addRule(Add.class, new NegationRule(true));
		addRule(Add.class, new NegationRule(false));
	}

	public static void addRule(Class<? extends Operator> fc, Rule rule)
	{
		// Lists are created on first use, and adding a rule twice makes it run twice.
		if (rules.get(fc) == null)
			rules.put(fc, new ArrayList<Rule>());

		rules.get(fc).add(rule);
	}

	public static ExpressionGroup simplifyToList(FunctionCall leftSide) throws EvalException
	{
		Expression expr = simplify(leftSide);
		ArrayList out = new ArrayList<Expression>();
		out.add(expr);
	
		return new ExpressionGroup(out);
	}
}
