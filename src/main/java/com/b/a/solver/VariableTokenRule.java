/*
 * Turns a word token into a Variable only when the Solver registry has no entry for that word,
 * leaving registered names to other rules; matching depends on the registry's current contents,
 * and priority is fixed at 1.
 */
package com.b.a.solver;

import com.b.core.Solver;
import com.b.a.expr.Variable;
import com.b.core.token.WordToken;

import java.util.ArrayList;

public class VariableTokenRule implements Rule
{
	@Override
	public boolean matches(RuleEngine engine)
	{
		return engine.currentToken() instanceof WordToken && Solver.getRegistry().find(((WordToken) engine.currentToken()).value) == null;
	}

	@Override
	public ArrayList apply(RuleEngine engine)
	{
		ArrayList out = new ArrayList();
		WordToken elem = (WordToken) engine.currentToken();

		out.add(new Variable(elem.value));

		return out;
	}

	@Override
	public int priority(RuleEngine e)
	{
		return 1;
	}
}
