/*
 * Turns the current token, when it is a StringToken, into a single StringConstant holding the
 * token's value, for the solver's RuleEngine to collect; the rule's priority is fixed at 1.
 */
package com.b.a.solver;

import com.b.a.expr.StringConstant;
import com.b.core.token.StringToken;

import java.util.ArrayList;

public class NumberTokenRule implements Rule
{
	@Override
	public boolean matches(RuleEngine engine)
	{
		return engine.currentToken() instanceof StringToken;
	}

	@Override
	public ArrayList apply(RuleEngine engine)
	{
		ArrayList out = new ArrayList();
		StringToken elem = (StringToken) engine.currentToken();

		out.add(new StringConstant(elem.value));

		return out;
	}

	@Override
	public int priority(RuleEngine e)
	{
		return 1;
	}
}
