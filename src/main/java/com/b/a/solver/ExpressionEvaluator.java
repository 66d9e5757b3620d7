/*
 * Turns expression text into terms on an EvalContext and applies operators to those terms, while
 * driving step rendering through static flags on Solver and SolutionRenderer. evaluate may first
 * rewrite single-letter square roots with rewriteSqrt. It then tokenizes the text, reduces it with
 * the solver package's RuleEngine, records new variable names, turns one- and two-place decimals
 * into fractions and evaluates each atom. evaluateFunction checks an operator's arity, takes its
 * arguments off the context, evaluates and optionally simplifies them, and pushes one term per
 * result. Around nested work, stepsEnabled is switched off and then back on.
 */
package com.b.a.solver;

import com.b.core.EquationType;
import com.b.core.Solver;
import com.b.core.env.SolveContext;
import com.b.core.exception.ArgumentException;
import com.cymero.core.exceptions.EvalException;
import com.b.a.expr.Constant;
import com.b.a.expr.Expression;
import com.b.a.expr.ExpressionGroup;
import com.b.a.expr.FunctionCall;
import com.b.a.expr.Term;
import com.b.a.expr.Variable;
import com.b.a.operators.Fraction;
import com.b.a.operators.Operator;
import com.b.a.operators.SqrtFunction;
import com.cymero.simplify.Rewriter;
import com.b.core.token.Token;
import com.b.core.token.Tokenizer;
import com.b.core.util.EvalContext;
import com.cymero.core.util.MathUtil;
import com.obtezo.equation.FormulaSolver;

import java.util.ArrayList;

/**
 * The ExpressionEvaluator class is the evaluator for mathematical and/or algebraic expressions
 *
 */
public class ExpressionEvaluator
{
	/**
	 * Replaces each sqrt of a single lowercase letter with a fresh letter u that stands for that
	 * root, so the text becomes a polynomial in u. For 2*x^(2)+sqrt(x) the letters s, q, r, t and
	 * x are already used, so u is a: sqrt(x) becomes a, x^(2) becomes a^(4), and the result is
	 * 2*a^(4)+a.
	 */
	public static String rewriteSqrt(String input)
	{
		String out = input;

		// Holds one flag per letter, set for every lowercase letter already in the input so the
		// substitute letter never clashes with one of them.
		boolean[] free  = new boolean[30];

		for (int i = 0; i < input.length(); i++)
		{
			if (input.charAt(i) >= 'a' && input.charAt(i) <= 'z')
			{
				free[input.charAt(i) - 'a'] = true;
			}
		}

		int k = input.indexOf("sqrt", 0);

		while (k >= 0)
		{
			System.out.println(k);
			// Only the exact form sqrt(letter) is rewritten; any other sqrt argument is left for
			// normal evaluation.
			if (out.charAt(k + 4) == '(' && out.charAt(k + 6) == ')' && out.charAt(k + 5) >= 'a' && out.charAt(k + 5) <= 'z')
			{
				int ix = 0;

				// Picks the first letter not yet in use and marks it, so a second root in the same
				// text gets a different letter.
				while (ix < free.length && free[ix] == true)
					ix++;

				if (ix != free.length)
					free[ix] = true;
				
				char c = out.charAt(k + 5);

				SolutionRenderer.useSpecialSymbols = true;

				// Each recorded pair is the original letter followed by its substitute; once
				// evaluate has set auxiliaryFlag after a rewrite, later rewrites record no more
				// pairs.
				if (!SolutionRenderer.auxiliaryFlag)
				{
					SolutionRenderer.symbolStack[SolutionRenderer.symbolCount++] = c;
					SolutionRenderer.symbolStack[SolutionRenderer.symbolCount++] = (char) (ix + 'a');
				}

				// Replace sqrt(c) with a fresh variable u
				out = out.replace("sqrt(" + out.charAt(k + 5) + ")", String.valueOf((char) (ix + 'a')));
				int c1 = out.indexOf(String.valueOf(c) + "^");

				// The loop runs while the first occurrence of c^ is not at position 0 and is
				// followed by a parenthesised single digit from 1 to 9. After each replacement it
				// searches the text again from the start, so x^(3) later in the text also becomes
				// a^(6).
				while (c1 > 0 && out.charAt(c1 + 1) == '^' && out.charAt(c1 + 4) == ')' && out.charAt(c1 + 3) >= '1' && out.charAt(c1 + 3) <= '9')
				{
					int power = Integer.parseInt(String.valueOf(out.charAt(c1 + 3)));

					// c^(p) is replaced with u^(2p)
					out = out.replace(c + "^(" + power + ")", String.valueOf((char) (ix + 'a')) + "^(" + (power * 2) + ")");

					String check = String.valueOf(c) + "^";
					c1 = out.indexOf(check);
				}

				// Now everything c must be replaced with u^2
				// Letters of the words Solver, sqrt, sin, cos, tan and cot are kept as they are
				java.util.regex.Matcher m = java.util.regex.Pattern.compile("Solver|sqrt|sin|cos|tan|cot|" + c).matcher(out);
				StringBuffer sb = new StringBuffer();
				while (m.find())
					m.appendReplacement(sb, m.group().length() > 1 ? m.group() : (char) (ix + 'a') + "^(2)");
				m.appendTail(sb);
				out = sb.toString();
			}

			// The search continues just past the current position in the already rewritten,
			// shorter text.
			k = out.indexOf("sqrt", k + 1);
		}

		return out;
	}

	/**
	 * Applies an operator to the terms taken from the parsing context and pushes the results back.
	 * 
	 * @param fun - The function
	 * @param ctx - The parsing context
	 * @param context2 - The interpreter context
	 * @param argc - Number of arguments supplied for this function
	 * @throws EvalException
	 */
	public static void evaluateFunction(Operator fun, EvalContext ctx, SolveContext context2, int argc) throws EvalException
	{
		// Arity is checked before any term is taken, so a wrong count leaves the context
		// untouched.
		if (argc > fun.maxArity())
			throw new ArgumentException("Too many aguments");

		if (argc < fun.minArity())
			throw new ArgumentException("Too few aguments");

		Expression[] leftSide = null;
		Term[] args = null;
		Term leftLast = null;

		try
		{
			// The arrays are filled in the order that terms come off the context, so index 0 holds
			// the first term taken; positive ends up false if any argument term is negated.
			leftSide = new Expression[argc];
			args = new Term[argc];
			boolean positive = true;

			for (int j = 0; j < leftSide.length; j++)
			{
				leftLast = ctx.nextTerm();

				if (leftLast != null)
				{
					leftSide[j] = leftLast.getExpression();
					args[j] = leftLast;

					if (leftLast.negated)
						positive = false;
				}
				else
					throw new ArgumentException();
			}

			// We only show the details in certain cases in detailed mode
			SolutionRenderer.getSimpleDetails();
			// detail decides whether results are simplified further below, and showOperation gates
			// the pass-through path for the Solver symbol; both start from the global switches and
			// are then narrowed.
			boolean detail = Solver.enabled;
			boolean showOperation = true;

			if (SolutionRenderer.isFirstPass && fun.getSymbol().equals("Solver"))
				showOperation = false;

			if (Solver.variable == null && Solver.secondVariable == null)
			{
				detail = false;
				showOperation = false;
			}

			// Details are shown if an argument contains a matched variable
			if (Solver.variable != null)
			{
				// This is a plain substring test on each argument's text, and the first hit is
				// enough.
				for (int k = 0; k < leftSide.length; k++)
				{
					if (leftSide[k].getExpression().indexOf(Solver.variable) >= 0)
					{
						detail = true;
						break;
					}
				}
			}

			// Details are shown if an argument contains a matched variable
			if (Solver.secondVariable != null && !detail)
			{
				for (int k = 0; k < leftSide.length; k++)
				{
					if (leftSide[k].getExpression().indexOf(Solver.secondVariable) >= 0)
					{
						detail = true;
						break;
					}
				}
			}

			// In factor-decomposition mode, details stay off until both sides have been
			// multiplied.
			if (SolutionRenderer.solveMode != null && SolutionRenderer.solveMode == SolveMode.FactorDeomposition)
			{
				if (SolutionRenderer.isMultipliedBothSides == false)
				{
					detail = false;
					showOperation = false;
				}
			}

			// For a simple equation the solver passes its first term through unchanged
			if (fun.getSymbol().equals("Solver") && (Solver.equationType == EquationType.Simple) && showOperation)
			{
				// The first argument is pushed back as the result. Step descriptions are built
				// with stepsEnabled off, so nothing evaluated during the build records steps of
				// its own.
				ctx.addTerm(args[0]);

				if (Solver.stepsEnabled)
				{
					Solver.stepsEnabled = false;
					SolutionRenderer.buildStepDescriptions(args[0], fun, args);
					Solver.stepsEnabled = true;
				}
			}
			else
			{
				// Single-term groups are unwrapped so the FunctionCall built for simplification
				// sees the bare operand; fun.evaluate still receives the original leftSide.
				Expression[] leftSide2 = new Expression[leftSide.length];

				for (int k = 0; k < leftSide.length; k++)
				{
					if (leftSide[k] instanceof ExpressionGroup)
					{
						if (((ExpressionGroup) leftSide[k]).terms.length == 1)
							leftSide2[k] = ((ExpressionGroup) leftSide[k]).terms[0];
						else
							leftSide2[k] = leftSide[k];
					}
					else
						leftSide2[k] = leftSide[k];
				}

				SolutionRenderer.getSimpleDetails();
				FunctionCall fc = new FunctionCall(fun, leftSide2);

				// Only a square root whose first argument is a function call, either directly or
				// as the first term of a group, is recorded.
				if (fun instanceof SqrtFunction)
				{
					Expression ex = leftSide2[0];

					if (ex != null && ex instanceof ExpressionGroup)
						ex = ((ExpressionGroup) ex).terms[0];

					if (ex instanceof FunctionCall)
					{
						// The function call is stored and the cache cleared
						Solver.expressions.add(ex);

						Solver.lastLeft = null;
						Solver.lastRight = null;
					}
				}

				SolutionRenderer.getSimpleDetails();
				Expression[] out2;

				// On the first pass with the solver off, details stay off for anything but a
				// simple equation.
				if (SolutionRenderer.isFirstPass && !Solver.enabled && Solver.equationType != EquationType.Simple)
					detail = false;

				// With detail on, a single FunctionCall result is simplified by Rewriter.
				// Otherwise the first result is replaced by the rule-engine simplification of fc,
				// which is built from the unwrapped arguments. Any exception keeps the value
				// reached so far.
				if (!fun.getSymbol().equals("Solver") && detail)
				{
					out2 = fun.evaluate(leftSide, ctx, context2, argc);
					SolutionRenderer.getSimpleDetails();

					try
					{
						if (out2.length == 1 && out2[0] instanceof FunctionCall)
						{
							out2[0] = Rewriter.simplifyCall((FunctionCall) out2[0]);
						}
						else
						{
							out2[0] = com.cymero.simplify.RuleEngine.simplify(fc);
						}
					}
					catch (Exception e) {}

					// This is a second Rewriter pass; when out2[0] is not a FunctionCall the cast
					// fails and the value stays unchanged.
					try
					{
						out2[0] = Rewriter.simplifyCall((FunctionCall) out2[0]);
					}
					catch (Exception e) {}
				}
				else
				{
					SolutionRenderer.getSimpleDetails();
					out2 = fun.evaluate(leftSide, ctx, context2, argc);
					SolutionRenderer.getSimpleDetails();
				}

				if (out2 != null && out2.length > 0)
				{
					// Each non-null result becomes its own term on the context, and null entries
					// are skipped.
					for (Expression out : out2)
					{
						if (out != null)
						{
							Term term = null;

							if (Solver.stepsEnabled  && !fun.getSymbol().equals("Solver"))
							{
								Solver.stepsEnabled = false;

								try
								{
								// A grouped result is rendered to plain LaTeX and solved by
								// FormulaSolver.solveFirst. The answer text is then tokenized and
								// reduced back into a group, which the term carries in place of
								// the original group.
								if (out instanceof ExpressionGroup)
								{
									SolutionRenderer.showDetails = false;

									SolutionRenderer.getSimpleDetails();
									String simpleOld = SolutionRenderer.toPlainLatex(out.getExpression());

									SolutionRenderer.getSimpleDetails();
									FormulaSolver formulaSolver = new FormulaSolver();
									String formattedSolution = null;
									formattedSolution = formulaSolver.solveFirst(simpleOld);
									SolutionRenderer.getSimpleDetails();
									Tokenizer t3 = new Tokenizer(formattedSolution);
									ArrayList<Token> toks = t3.tokenize();
									RuleEngine semanticRuleEngine = new RuleEngine(toks);
									ArrayList<Expression> list = semanticRuleEngine.reduce();
									ExpressionGroup eg = new ExpressionGroup(list);
									term = new Term(fun.formatOperands(args), fun.formatOperandsRaw(args), eg, true);
									SolutionRenderer.getSimpleDetails();
								}
								else
								{
									term = new Term(fun.formatOperands(args), fun.formatOperandsRaw(args), out, true);
								}

								}
								finally
								{
									// This runs even if the round trip throws, so later calls
									// still see steps enabled.
									Solver.stepsEnabled = true;
								}
							}
							else
							{
								term = new Term(fun.formatOperands(args), fun.formatOperandsRaw(args), out, true);
							}

							ctx.addTerm(term);

							if (Solver.stepsEnabled)
							{
								Solver.stepsEnabled = false;
								// The step is marked positive only when no argument term was
								// negated.
								boolean positiveStep = false;
								
								if (positive)
									positiveStep = true;
								
								// Solver steps go through buildStepDescriptions, once for all
								// the roots; all others are appended as a step group.
								if (!fun.getSymbol().equals("Solver"))
									SolutionRenderer.appendStepGroup(term, positiveStep);
								else if (out == out2[0])
									SolutionRenderer.buildStepDescriptions(term, fun, args);

								Solver.stepsEnabled = true;
								SolutionRenderer.showDetails = false;
							}
						}
					}
				}
			}
		}
		catch (EvalException e)
		{
			// Only an EvalException puts the taken argument terms back, in reverse of the order
			// they were taken, before rethrowing; the null test skips slots that were never
			// reached.
			if (leftSide != null)
			{
				for (int i = leftSide.length - 1; i >= 0; i--)
				{
					if (leftSide[i] != null)
						ctx.addTerm(args[i]);
				}
			}

			throw e;
		}
	}

	/**
	 * Evaluates an expression given as text. The text is tokenized, reduced to expressions
	 * and each expression is evaluated on the parsing context.
	 * 
	 * @param text
	 * @param ctx - The parsing context
	 * @param context
	 * @throws EvalException
	 */
	public static void evaluate(String text, EvalContext ctx, SolveContext context) throws EvalException
	{
		// start lets the end of the method tell how many terms this call added.
		int start = ctx.termCount();

		// The square-root rewrite applies only to text without '='. If it recorded any symbol
		// pairs, auxiliaryFlag stops later rewrites from recording more.
		if (text.indexOf("=") == -1 && text.indexOf("sqrt") >= 0)
		{
			text = rewriteSqrt(text);
			if (SolutionRenderer.symbolCount > 0)
				SolutionRenderer.auxiliaryFlag = true;
		}

		SolutionRenderer.getSimpleDetails();
		Tokenizer tokenizer = new Tokenizer(text);
		ArrayList<Token> tokens = tokenizer.tokenize();
		RuleEngine engine = new RuleEngine(tokens);
		ArrayList<Expression> atoms = engine.reduce();

		// Cancellation is checked once before the atoms are used and again before each atom, so a
		// cancelled run stops between atoms.
		if (!SolutionRenderer.cancelled)
		{
			SolutionRenderer.getSimpleSteps();
			SolutionRenderer.getSimpleDetails();

			for (Expression ee : atoms)
			{
				if (SolutionRenderer.cancelled)
					break;

				if (ee instanceof Variable)
				{
					// The linear search keeps Solver.variables free of duplicate names.
					boolean bma = true;

					// Record each variable name that is not known yet
					for (int k = 0; k < Solver.variables.size(); k++)
					{
						if (Solver.variables.get(k).equals(((Variable) ee).name))
						{
							bma = false;
							break;
						}
					}

					if (bma)
						Solver.variables.add(((Variable) ee).name);
				}
				else if (ee instanceof Constant)
				{
					// Only values with one or two decimal places are converted. For example, 0.25
					// times 10 is 2.5, which is not whole, but times 100 it is 25, giving the
					// constants 100 and 25. Values with more places stay as they are.
					if (!MathUtil.isInteger(((Constant) ee).value))
					{
						// Decimals are turned into fractions, e.g. 2.5 converts to 25 / 10

						if (MathUtil.isInteger(((Constant) ee).value * 10))
							ee = new FunctionCall(new Fraction(), new Expression[] {new Constant(10.0), new Constant(((Constant) ee).value * 10)});
						else if (MathUtil.isInteger(((Constant) ee).value * 100))
							ee = new FunctionCall(new Fraction(), new Expression[] {new Constant(100.0), new Constant(((Constant) ee).value * 100)});
					}
						
				}

				SolutionRenderer.getSimpleSteps();
				// Atoms are evaluated in the order the reducer returned them.
				ee.evaluate(ctx, context);
				SolutionRenderer.getSimpleSteps();
				SolutionRenderer.getSimpleDetails();
			}

			// Simplify the top level function call
			if (Solver.enabled && ctx.termCount() == 1)
			{
				Term t = ctx.nextTerm();
				Expression ex = t.getExpression();

				if (ex instanceof FunctionCall)
					ex = Rewriter.simplifyCall((FunctionCall) ex);

				t.setExpression(ex);
				ctx.addTerm(t);
			}

			// When this call added exactly one term, termCount - start - 1 is 0, so the text
			// (after any sqrt rewrite) is attached at index 0.
			if (ctx.termCount() - start == 1)
				ctx.setText(ctx.termCount() - start - 1, text);
		}
	}

	/**
	 * Evaluates each expression on the same context in array order; the first EvalException stops
	 * the rest.
	 */
	public static void evaluateAll(Expression[] ee, EvalContext ctx, SolveContext context) throws EvalException
	{
		for (Expression e : ee)
		{
			e.evaluate(ctx, context);
		}
	}

	/**
	 * Pushes each expression onto a fresh EvalContext and returns what that context holds as
	 * results, so the outcome depends on each expression's pushTo.
	 */
	public static Expression[] toAtomArray(ArrayList<Expression> atomList)
	{
		EvalContext et = new EvalContext();

		for (Expression e : atomList)
		{
			e.pushTo(et);
		}

		return et.getResults().toArray(new Expression[0]);
	}
}
