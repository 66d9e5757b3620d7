/*
 * Multiplication operator, symbol "*", type MUL, with count 2. That count is compared with the
 * count of each Countable operand operator to decide on parentheses. Two formatters turn a
 * two-operand product into implied multiplication. formatOperands works from expression strings
 * and formatOperandsRaw from display text. Operand 1 is normally written first and operand 0 after
 * it. A factor of 1 or -1 reduces to nothing or to a minus sign. An explicit "*" appears only
 * where digits would run together or a \frac follows a number.
 */
package com.b.a.operators;

import com.b.a.expr.Constant;
import com.b.a.expr.FunctionCall;
import com.b.a.expr.ExpressionGroup;
import com.b.a.expr.Term;

public class Multiply extends BinaryOperator {

	@Override
	public String getSymbol() {
		return "*";
	}

	@Override
	public String getOperatorSymbol() {
		return "*";
	}

	@Override
	public boolean isAssociative() {
		return false;

	}

	@Override
	public OpType getOperator() {
		return OpType.MUL;
	}

	@Override
	public String formatOperands(Term[] operands) {
		String out;
		if (operands.length == 2) {
			String op1 = (operands[1].getExpression().getExpression());
			String op0 = (operands[0].getExpression().getExpression());
			// Two constants are multiplied and printed with Double.toString, so 2.0 and 3.0 become
			// "6.0".
			if ((operands[1].getExpression() instanceof Constant)
					&& (operands[0].getExpression() instanceof Constant)) {
				out = Double.toString(((Constant) operands[1].getExpression()).value
						* ((Constant) operands[0].getExpression()).value);
			} else {
				if (operands[1].getExpression() instanceof FunctionCall) {
					Operator op = ((FunctionCall) operands[1].getExpression()).function;
					// A call operand is wrapped in parentheses only when its operator's count is
					// greater than 2.
					if ((op instanceof Countable)
							&& (((Countable) op).count() > this.count()))
						op1 = "(" + op1 + ")";
				} else if (operands[1].getExpression() instanceof Constant) {
					// A constant 1 disappears and -1 becomes a bare minus, so x times -1 prints as
					// "-x".
					if (((Constant) operands[1].getExpression()).value == -1)
						op1 = "-";
					else if (((Constant) operands[1].getExpression()).value == 1)
						op1 = "";
				} else if ((operands[1].getExpression() instanceof ExpressionGroup)
						&& (!op1.matches("\\(.+\\)")) && op1.matches(".*[\\+\\-].*")) {
					op1 = "(" + op1 + ")";
				}
				if (operands[0].getExpression() instanceof FunctionCall) {
					Operator op = ((FunctionCall) operands[0].getExpression()).function;
					if ((op instanceof Countable)
							&& (((Countable) op).count() > this.count()))
						op0 = "(" + op0 + ")";
				} else if (operands[0].getExpression() instanceof Constant) {
					// A constant in slot 0 is written before operand 1, the reverse of the usual
					// order, and the method returns at once, so the ordering rule below is
					// skipped.
					if (((Constant) operands[0].getExpression()).value == -1)
						op0 = "-";
					else if (((Constant) operands[0].getExpression()).value == 1)
						op0 = "";
					// a constant factor is written in front of the other operand
					if (op0.matches(".*[0-9]$") && op1.matches("^[0-9].*"))
						out = op0 + this.getSymbol() + op1;
					else if (op0.matches(".*[0-9]$") && op1.matches("^(\\\\frac).*"))
						out = op0 + this.getSymbol() + op1;
					else
						out = op0 + op1;
					return out;
				} else if ((operands[0].getExpression() instanceof ExpressionGroup)
						&& (!op0.matches("\\(.+\\)")) && op0.matches(".*[\\+\\-].*")) {
					op0 = "(" + op0 + ")";
				}
				// General order is operand 1 then operand 0, with the same digit and \frac
				// separator rule as above.
				if (op1.matches(".*[0-9]$") && op0.matches("^[0-9].*"))
					out = op1 + this.getSymbol() + op0;
				else if (op1.matches(".*[0-9]$") && op0.matches("^(\\\\frac).*"))
					out = op1 + this.getSymbol() + op0;
				else
					out = op1 + op0;
			}
		} else {
			out = super.formatOperands(operands);
		}
		return out;
	}

	@Override
	public String formatOperandsRaw(Term[] operands) {
		String out;
		if (operands.length == 2) {
			String op1 = (operands[1].getDisplay());
			String op0 = (operands[0].getDisplay());
			if ((operands[1].getExpression() instanceof Constant)
					&& (operands[0].getExpression() instanceof Constant)) {
				double val1 = ((Constant) operands[1].getExpression()).value;
				double val0 = ((Constant) operands[0].getExpression()).value;

				// Both display texts match their expression strings, so the plain numeric values
				// decide the layout.
				if (operands[1].getExpression().getExpression().equals(op1)
						&& operands[0].getExpression().getExpression().equals(op0)) {
					// Two factors of magnitude 1 give "1" or "-1" from the sign of their product.
					if (Math.abs(val1) == 1 && Math.abs(val0) == 1) {
						out = ((val1 * val0) < 0) ? "-1" : "1";
					} else if (Math.abs(val1) != 1 && Math.abs(val0) != 1) {
						// A negative right-hand factor is parenthesized, so 3 and -2 print as
						// their texts joined as 3*(-2).
						String arg0 = (val0 < 0) ? ("(" + op0 + ")") : op0;
						out = op1 + this.getOperatorSymbol() + arg0;
					} else {
						// Exactly one factor is 1 or -1: it is dropped, or turned into a leading
						// minus with parentheses around a negative partner.
						out = "";
						if (Math.abs(val1) == 1) {
							if (val1 == 1) {
								out = op0;
							} else if (val1 == -1) {
								out = ((val0 >= 0) ? ("-" + op0) : ("-(" + op0 + ")"));
							}
						} else {
							if (val0 == 1) {
								out = op1;
							} else if (val0 == -1) {
								out = ((val1 >= 0) ? ("-" + op1) : ("-(" + op1 + ")"));
							}
						}
					}
				} else {
					// Only operand 1's display is plain: a factor of 1 vanishes, -1 becomes a
					// minus, and otherwise the other text is wrapped if it holds + or -.
					if (operands[1].getExpression().getExpression().equals(op1)) {
						if (val1 == 1) {
							out = op0;
						} else {
							if (!op0.matches("\\(.+\\)") && op0.matches(".*[\\+\\-].*"))
								op0 = "(" + op0 + ")";
							out = val1 == -1 ? "-" + op0 : op1 + this.getOperatorSymbol() + op0;
						}
					} else if (operands[0].getExpression().getExpression().equals(op0)) {
						// Mirror case for a plain operand 0; the product is still written with
						// operand 1 first.
						if (val0 == 1) {
							out = op1;
						} else {
							if (!op1.matches("\\(.+\\)") && op1.matches(".*[\\+\\-].*"))
								op1 = "(" + op1 + ")";
							out = val0 == -1 ? "-" + op1 : op1 + this.getOperatorSymbol() + op0;
						}
					} else {
						// Neither display is plain, so each side holding + or - is wrapped and
						// both are joined with "*".
						op1 = (!op1.matches("\\(.+\\)") && op1.matches(".*[\\+\\-].*")) ? ("(" + op1 + ")") : op1;
						op0 = (!op0.matches("\\(.+\\)") && op0.matches(".*[\\+\\-].*")) ? ("(" + op0 + ")") : op0;
						out = op1 + this.getOperatorSymbol() + op0;
					}
				}
			} else {
				// Unlike formatOperands, a call operand whose count is not greater than 2 is still
				// wrapped when its text holds + or -.
				if (operands[1].getExpression() instanceof FunctionCall) {
					Operator op = ((FunctionCall) operands[1].getExpression()).function;
					if (op instanceof Countable && (((Countable) op).count() > this.count()))
						op1 = "(" + op1 + ")";
					else {
						if (!op1.matches("\\(.+\\)") && op1.matches(".*[\\+\\-].*"))
							op1 = "(" + op1 + ")";
					}
				} else if (operands[1].getExpression() instanceof Constant) {
					double val1 = ((Constant) operands[1].getExpression()).value;
					if (val1 == -1)
						op1 = "-";
					else if (val1 == 1)
						op1 = "";
				} else if (operands[1].getExpression() instanceof ExpressionGroup) {
					if (!op1.matches("\\(.+\\)") && op1.matches(".*[\\+\\-].*"))
						op1 = "(" + op1 + ")";
				}

				if (operands[0].getExpression() instanceof FunctionCall) {
					Operator op = ((FunctionCall) operands[0].getExpression()).function;
					if ((op instanceof Countable) && (((Countable) op).count() > this.count()))
						op0 = "(" + op0 + ")";
					else {
						if (!op0.matches("\\(+.\\)") && op0.matches(".*[\\+\\-].*"))
							op0 = "(" + op0 + ")";
					}
				} else {
					// As in formatOperands, a constant in slot 0 goes in front and the method
					// returns early.
					if (operands[0].getExpression() instanceof Constant) {
						double val0 = ((Constant) operands[0].getExpression()).value;
						if (val0 == -1)
							op0 = "-";
						else if (val0 == 1)
							op0 = "";
						if (op0.matches(".*[0-9]$") && op1.matches("^[0-9].*"))
							out = op0 + this.getSymbol() + op1;
						else if (op0.matches(".*[0-9]$") && op1.matches("^(\\\\frac).*"))
							out = op0 + this.getSymbol() + op1;
						else
							out = op0 + op1;
						return out;
					} else if (operands[0].getExpression() instanceof ExpressionGroup) {
						if (!op0.matches("\\(+.\\)") && op0.matches(".*[\\+\\-].*"))
							op0 = "(" + op0 + ")";
					}
				}
				// Final join for the non-constant cases: operand 1 first, with "*" only before
				// digits or \frac.
				if (op1.matches(".*[0-9]$") && op0.matches("^[0-9].*"))
					out = op1 + this.getSymbol() + op0;
				else if (op1.matches(".*[0-9]$") && op0.matches("^(\\\\frac).*"))
					out = op1 + this.getSymbol() + op0;
				else
					out = op1 + op0;
			}
		} else {
			out = super.formatOperands(operands);
		}
		return out;
	}

	@Override
	public int count() {
		return 2;
	}
}
