/*
 * Turns LaTeX math input into plain solver expressions and drives Solver and SolutionRenderer,
 * whose static fields carry most of the state between calls. splitRows cuts the input into rows,
 * skipPrefix drops item labels, and latexToExpression rewrites LaTeX commands through nextToken
 * while filling the shared letters and variables sets. parseEquations checks the rows, writes each
 * equation as lhs-(rhs) and sets Solver.equationType; evaluate passes those expressions to
 * Solver.solve and turns its exceptions into status codes. solveLatex normalizes relation symbols
 * and picks Solver.solveMode with countOperators. It then sends inequalities through generateHint
 * and solveInequality, or runs the SolutionRenderer steps for the equation type last stored.
 * Because letters and variables are static, every instance shares them and each parse resets them.
 */
package com.obtezo.equation;

import com.b.core.EquationType;
import com.b.core.Solver;
import com.b.core.SolveMode;
import com.b.a.solver.Comparison;
import com.b.a.solver.SolutionRenderer;
import com.b.a.solver.SolverType;

import java.util.ArrayList;

/**
 * Converts LaTeX input into solver expressions and drives the solver.
 */
public class FormulaSolver {
	/**
	 * Distinct single letters from the last parse that are not in knownLetters. parseEquations
	 * limits its length: under 3 for one row, under 5 for two. It is static, so every instance and
	 * every recursive latexToExpression call add to the same string.
	 */
	private static String letters = "";
	/**
	 * Every distinct single letter seen in the last parse, in order of first appearance. An
	 * equation needs at least one and a two-row system at least two. solveLatex and
	 * solveInequality copy it into SolutionRenderer.paramText.
	 */
	private static String variables = "";
	/**
	 * Letters taken as variables without counting toward the letters limit.
	 */
	private static String knownLetters = "abcxystmnABC";

	/**
	 * Result code of the last parse or evaluate. It is 0 after a non-empty answer from evaluate, 2
	 * or 3 for rejected input, and 4 or 5 for the solver's no-root and cannot-solve messages.
	 * parseEquations only ever sets 2 or 3 and never clears it, so read it right after the call.
	 */
	public int status = 0;
	private boolean ready = true;
    /**
     * Set when parseEquations turned a single empty "()" into the unknown x.
     */
    boolean hasParameter = false;
    boolean stopped = false;

	/**
	 * Converts one or two LaTeX rows into expressions of the form "lhs-(rhs)" and sets
	 * Solver.equationType. A rejected input gives an empty list with status set. An empty list
	 * with status unchanged means cancellation.
	 */
	private ArrayList<String> parseEquations(ArrayList<String> strings)
	{
		ArrayList<String> strReturnList = new ArrayList<String>();
		
		// Only one or two rows are accepted; no rows or three and more give status 3.
		if (strings.size() >= 3 || strings.size()<1)
		{
			status = 3;
			return strReturnList;
		}
		
		// A cancellation returns the empty list and leaves status alone, which is how a caller
		// tells it apart from a rejection.
		if (SolutionRenderer.cancelled == true)
			return strReturnList;

        // The shared parse state is cleared before the first row is converted, because
        // latexToExpression only ever appends to letters and variables.
        hasParameter = false;
		letters = "";
		variables = "";
		// The &#65309; entity becomes '=' and square brackets become round ones before the label
		// is stripped. So a label like "[2]" is handled by skipPrefix's '(' case, and
		// latexToExpression only sees round brackets.
		String strSimple = skipPrefix(strings.get(0).replace("&#65309;", "=").replace("[", "(").replace("]", ")"));
		strSimple = latexToExpression(strSimple);
		// A trailing parenthesised group that holds a relation is cut off, so "x+1=0(x>2)"
		// continues as "x+1=0".
		strSimple = stripParenGroup(strSimple);
		// Too many letters outside knownLetters rejects the input: three or more with one row,
		// five or more with two.
		if (letters.length() >= 3 && strings.size()<=1)
		{
			status = 3;
			return strReturnList;
		}
		if (letters.length() >= 5 && strings.size()>1)
		{
			status = 3;
			return strReturnList;
		}
		
		if (strSimple.length() > 0)
		{
			// Counts the empty pairs "()" that mark a blank. With exactly one blank and no x, that
			// blank later becomes the unknown, as in "3+()=7".
			int nStart = 0;
			String strRest = strSimple;
			int nPos = strRest.indexOf("()");
			int cntParam = 0;
			while (nPos>=0)
			{
				nStart = nPos+"()".length();
				strRest = strRest.substring(nStart);
				nPos = strRest.indexOf("()");
				cntParam++;
			}
			// Division and multiplication entities become "/" and "*". A backslash or entity still
			// left after this is a command latexToExpression could not convert, so the input is
			// status 2.
			strSimple = strSimple.replace("&#247;", "/");
			strSimple = strSimple.replace("&#215;", "*");
			if ((strSimple.indexOf("\\")>=0) || (strSimple.indexOf("&#")>=0))
			{
				status = 2;
				return strReturnList;
			}
			
			// Trailing '=', '-', '.' and '*' are dropped one at a time until another character
			// ends the text, so "2x=5=." becomes "2x=5" and "3*-" becomes "3".
			while (strSimple.length() >= 1)
			{
				if (strSimple.charAt(strSimple.length()-1) != '=' && strSimple.charAt(strSimple.length()-1) != '-' && strSimple.charAt(strSimple.length()-1) != '.' && strSimple.charAt(strSimple.length()-1) != '*')
					break;
				strSimple = strSimple.substring(0, strSimple.length()-1);
			}			
			// Counts the '=' signs. nEq ends on the index of the one found, and that index is
			// exact when there is just one, which is the only case that passes the checks below.
			nStart=0;
			int n=0;
			int nEq = -1;
			strRest = strSimple;
			nPos = strRest.indexOf("=");
			while (nPos>=0)
			{
				n++;
				nEq = nStart+nPos;
				strRest = strRest.substring(nPos+1);
				nPos = strRest.indexOf("=");
			}
			if (n>1)
			{
				status = 3;
				return strReturnList;
			}
			
			// Each row of a two-row system must be an equation.
			if (n<=0 && strings.size()>1)
			{
				status = 3;
				return strReturnList;
			}
			
			if (nEq >= 0)
			{
                // The single blank becomes x and x is added to variables, so "3+()=7" is solved as
                // "3+x=7". nEq is looked up again because replacing "()" with "x" moves a later
                // '=' one place left.
                if (1==cntParam && strSimple.indexOf("x")<0)
				{
                    strSimple = strSimple.replace("()", "x");
                    if(variables.length()<=0 || variables.indexOf("x")<0)
                        variables = variables + "x";
                    hasParameter = true;
                    nEq = strSimple.indexOf("=");
                    if(nEq<0)
                    {
                        status = 2;
					    return strReturnList;
                    }
                }


                String strLeft = strSimple.substring(0, nEq);
				String strRight = strSimple.substring(nEq+1);
				// The equation becomes one expression meant to equal zero: "2x=6" gives "2x-(6)".
				strSimple = strLeft + "-(" + strRight +")";
			}
			
			String strSimple2 = "";
			int nEq2 = -1;
			// The second row goes through the same conversion. letters and variables keep what the
			// first row added, so the limits below apply to both rows together.
			if (strings.size()>1)
			{
				strSimple2 = skipPrefix(strings.get(1).replace("&#65309;", "=").replace("[", "(").replace("]", ")"));
				strSimple2 = latexToExpression(strSimple2);
				strSimple2 = stripParenGroup(strSimple2);
				if (letters.length() >= 5)
				{
					status = 3;
					return strReturnList;
				}
				// No letter seen in either row means the system has no unknown, so status 2.
				if (variables.length()<=0)
				{
					status = 2;
					return strReturnList;
				}
				strSimple2 = strSimple2.replace("&#247;", "/");
				strSimple2 = strSimple2.replace("&#215;", "*");
				// Unlike the first row, a command left unconverted here gives status 3.
				if ((strSimple2.indexOf("\\")>=0) || (strSimple2.indexOf("&#")>=0))
				{
					status = 3;
					return strReturnList;
				}
				
				while (strSimple2.length() >= 1)
				{
					if (strSimple2.charAt(strSimple2.length()-1) != '=' && strSimple2.charAt(strSimple2.length()-1) != '-' && strSimple2.charAt(strSimple2.length()-1) != '.' && strSimple2.charAt(strSimple2.length()-1) != '*')
						break;
					strSimple2 = strSimple2.substring(0, strSimple2.length()-1);
				}
				
				if (strSimple2.endsWith("="))
					strSimple2 = strSimple2.substring(0, strSimple2.length()-1);	
				nStart=0;
				n=0;
				nEq2 = -1;
				strRest = strSimple2;
				nPos = strRest.indexOf("=");
				while (nPos>=0)
				{
					n++;
					nEq2 = nStart+nPos;
					strRest = strRest.substring(nPos+1);
					nPos = strRest.indexOf("=");
				}
				if (n>1)
				{
					status = 3;
					return strReturnList;
				}
				else if (n<=0 && strings.size()>1) 
				{
					status = 3;
					return strReturnList;
				}
				
				// n is 1 here, so nEq2 is the exact index of the row's only '='; the row becomes
				// lhs-(rhs) like the first.
				String strLeft2 = strSimple2.substring(0, nEq2)+"-(";
				String strRight2 = strSimple2.substring(nEq2+1);
				strSimple2 = strLeft2 + strRight2 +")";
			}
			
			
			// Two converted rows make a two-equation system, which needs two distinct letters. A
			// single row with one '=' is an equation needing one letter. Anything else, including
			// a row without '=', is a plain expression. With one row, n still holds that row's
			// count of '=' signs.
			if (strSimple.length() > 0 && strSimple2.length() > 0)
			{
				Solver.equationType = EquationType.EqutionGroup2;
				if (letters.length() >= 5)
				{
					status = 3;
					return strReturnList;
				}
				if (variables.length() < 2)
				{
					status = 2;
					return strReturnList;
				}
				
				strReturnList.add(strSimple);
				strReturnList.add(strSimple2);
			}
			else if (strSimple.length() > 0 && n == 1)
			{
				//It's an equation
				Solver.equationType = EquationType.Eqution;
				if (letters.length() >= 3)
				{
					status = 3;
					return strReturnList;
				}
				if (variables.length()<=0)
				{
					status = 2;
					return strReturnList;
				}
				strReturnList.add(strSimple);
			}
			else
			{
				// A plain expression needs no variable and only has to stay under the letters
				// limit.
				Solver.equationType = EquationType.Simple;
				if (letters.length() >= 3)
				{
					status = 3;
					return strReturnList;
				}
				strReturnList.add(strSimple);
			}
		}
		else
		{
			// Input that converts to nothing, such as a row whose only command failed, is status
			// 2.
			status = 2;
			return strReturnList;
		}
		
		return strReturnList;
	}

	/**
	 * Counts the operators of an expression, used to decide the solve mode
	 * (assuming s was a valid expression)
	 * 
	 * @param s to be checked
	 * @return [0] = top level + and -; [1] = operators nested in \sqrt{}, functions, ^{} and \frac{}{}
	 */
	public static int[] countOperators(String s)
	{
		int []nRet={0,0};
		String strTemp2, strCmd;
		String strRest = s;
		// Walks s token by token with nextToken. A command or '^' also takes its braced argument,
		// and every operator inside it counts as nested whatever its depth: "\sqrt{x+1}+2" gives
		// {1,1}.
		while (strRest.length()>0)
		{				
			strCmd = nextToken(strRest);
			strRest = strRest.substring(strCmd.length());
			if (strCmd.equals("\\sqrt") || strCmd.equals("\\sin") || strCmd.equals("\\cos") || strCmd.equals("\\tan") || strCmd.equals("\\cot") || strCmd.equals("^"))
			{
				strTemp2 = nextToken(strRest);
				strRest = strRest.substring(strTemp2.length());									
				// An argument that is not a braced group is taken but not counted, so "x^2" adds
				// nothing.
				if ((strTemp2.charAt(0)=='{') && (strTemp2.charAt(strTemp2.length()-1)=='}'))
				{
					strTemp2 = strTemp2.substring(1, strTemp2.length()-1);
					int[] nTemp = countOperators(strTemp2);
					nRet[1] += nTemp[0] + nTemp[1];
				}
			}
			else if (strCmd.equals("\\frac"))
			{
				// The denominator is only read when the numerator is braced; the operators of both
				// groups count as nested.
				String strDenom = "";
				String strNum = nextToken(strRest);
				strRest = strRest.substring(strNum.length());
				if ((strNum.charAt(0)=='{') && (strNum.charAt(strNum.length()-1)=='}'))
				{
					strNum = strNum.substring(1, strNum.length()-1);
					strDenom = nextToken(strRest);
					strRest = strRest.substring(strDenom.length());
					if ((strDenom.charAt(0)=='{') && (strDenom.charAt(strDenom.length()-1)=='}'))
					{
						strDenom = strDenom.substring(1, strDenom.length()-1);
					}
				}
				if (strNum.length()>0)
				{
					int[] nTemp = countOperators(strNum);
					nRet[1] += nTemp[0] + nTemp[1];
				}
				if (strDenom.length()>0)
				{
					int[] nTemp = countOperators(strDenom);
					nRet[1] += nTemp[0] + nTemp[1];
				}
			}
			else if (strCmd.equals("-") || strCmd.equals("+"))
			{
				// Signs at this level count whether binary or unary, so "-x-1" gives {2,0}.
				nRet[0]++;
			}
		}
		
		return nRet;
	}
	
	/**
	 * Removes a trailing (...) group if it contains a relation operator
	 * 
	 * @param s to be processed
	 * @return s without that group, or "" for null or empty input
	 */
	public static String stripParenGroup(String s)
	{
		if (s==null || s.length()<=0)
			return "";
		// Scans left from just before a closing ')' at the end, counting ')' in par and '(' in k,
		// and stops at the '(' that balances it. In "x+1=0(x>2)" that is index 5, leaving "(x>2)"
		// to test.
		int i=s.length(),j=s.length()-1;
		if (s.charAt(j)==')')
		{
			int k=0, end=i-2, par=1;
			for (j = end; j>=0; j--)
			{
				if (s.charAt(j)=='(')
				{
					k++;
					if (par==k)
					{
						break;
					}
				}
				else if (s.charAt(j)==')')
				{
					par++;
				}
			}
			
			// A group without a relation stays, as the "(x+1)" of "2(x+1)" does. With no balancing
			// '(' the input comes back unchanged.
			if (k==par && j>=0)
			{
				String end2 = s.substring(j);
				if (end2.indexOf("&#65309;")>=0 || end2.indexOf("=")>=0 || end2.indexOf("&#8776;")>=0 || end2.indexOf("&#8800;")>=0 ||
						end2.indexOf("&lt;")>=0 || end2.indexOf("<")>=0 || end2.indexOf(">")>=0 || end2.indexOf("&gt;")>=0 ||
						end2.indexOf("&#8804;")>=0 || end2.indexOf("&#8805;")>=0 || end2.indexOf("\\le")>=0 || end2.indexOf("\\ge")>=0)
				{
					//The matching group holds a relation operator, cut it off
					s = s.substring(0, j);
				}
			}
		}
		return s;		
	}
	
	private static String nextToken(String s) {
		// Returns the first token of s: an HTML entity "&#...;", a LaTeX command up to the next '{',
		// a balanced {...} group, or a single character.

		int nBraceCnt1 = 0, nBraceCnt2 = 1;		
		// Strings of length 0 or 1 come back whole. The entity and command checks need three
		// characters or more, so a two-character string gives its first character.
		if (s.length()>1)
		{
			if (s.length()>2)
			{
				if (0==s.substring(0, 2).compareTo("&#"))
				{
					// With no ';' the '&' is not treated as an entity and falls through to come
					// back as a single character.
					int nIdx = s.indexOf(";");
					if (nIdx>0)
					{
						s = s.substring(0, nIdx+1);
						return s;
					}
				}				
				
				String tmp0 = s.substring(0,1);
				if (tmp0.equals("\\"))
				{
					String strRet =  "\\";
					// The command token runs up to the next '{' or to the end of s. So
					// "\frac{1}{2}" yields "\frac", while "\pi+1" is a single token;
					// parseEquations later rejects such leftover backslashes.
					int e = nBraceCnt2;
					while (e<s.length())
					{
						//stop searching at {
						if (s.charAt(e) == '{')
							break;
						strRet = strRet + s.charAt(e);
						e++;
					}
					s = strRet;
				}
				else if (tmp0.equals("{"))
				{
					String strRet = "{";
					//stop at the } that balances the first {
					for (int i=1; i<s.length(); i++) {
						if (s.charAt(i)=='{') {
							nBraceCnt2 += 1;
							strRet = strRet + '{';
						} else if (s.charAt(i)=='}') {
							nBraceCnt1 += 1;
							strRet = strRet + '}';
							if (nBraceCnt1 >= nBraceCnt2)
								break;
						} else {
							strRet = strRet + s.charAt(i);
						}
					}
					s = strRet;
				}
				else
					s = s.substring(0,1);
			}
			else
				s = s.substring(0,1);
		}
		return s;
	}

	private static String latexToExpression(String s) {
		// Returns an equation expression string from a LaTeX string

		String strRet = "";
		String strCmd, strExpr, tokenNumerator, tokenDenominator;

		// Each braced argument is converted by a recursive call. An argument that is missing,
		// unbraced or converts to nothing empties the whole result and stops the loop, and
		// parseEquations turns that into a rejection.
		while (s.length()>0)
		{			
			strCmd = nextToken(s);
			s = s.substring(strCmd.length());
			
			if (strCmd.equals("\\sqrt") || strCmd.equals("\\sin") || strCmd.equals("\\cos") || strCmd.equals("\\tan") || strCmd.equals("\\cot"))
			{
								
				strExpr = nextToken(s);
				s = s.substring(strExpr.length());									
				// "\sqrt{x+1}" gives "sqrt(x+1)". A trig argument that already starts with '('
				// gets no extra pair, so "\sin{(x)}" gives "sin(x)".
				if ((strExpr.charAt(0)=='{') && (strExpr.charAt(strExpr.length()-1)=='}'))
				{
					strExpr = strExpr.substring(1, strExpr.length()-1);
					strExpr = latexToExpression(strExpr);
					if (strExpr.length()>0)
					{
						if (strCmd.equals("\\sqrt"))
							strRet += "sqrt(" + strExpr + ")";
						else
						{
							String strTrigName = strCmd.substring(1);
							if (strExpr.length()>0 && strExpr.getBytes()[0]=='(')
								strRet += strTrigName + strExpr;
							else
								strRet += strTrigName + "(" + strExpr + ")";
						}
					}					
					else
					{
						// couldn't process expression
						strRet = "";
						break;
					}
				}				
				else
				{
					strRet = "";
					break;
				}
			}
			else if (strCmd.equals("\\frac"))
			{ //\frac{n}{d} => ((n)/(d)), note that n, d are expressions

				// Both parts must be braced and convert to something. "\frac{a}{b}" gives
				// "((a)/(b))".
				tokenNumerator = nextToken(s);
				s = s.substring(tokenNumerator.length());

				boolean bUseRational = false;

				if ((tokenNumerator.charAt(0)=='{') && (tokenNumerator.charAt(tokenNumerator.length()-1)=='}'))
				{
					tokenDenominator = nextToken(s);
					s = s.substring(tokenDenominator.length());
					if ((tokenDenominator.charAt(0)=='{') && (tokenDenominator.charAt(tokenDenominator.length()-1)=='}'))
					{
						String numerator = tokenNumerator.substring(1, tokenNumerator.length()-1);
						numerator = latexToExpression(numerator);
						if (numerator.length()>0)
						{
							String denominator = tokenDenominator.substring(1, tokenDenominator.length()-1);;
							denominator = latexToExpression(denominator);
							if (denominator.length()>0)
							{
								// Digits right before a fraction count as a whole part only when
								// the numerator and denominator are all digits. Otherwise, as in
								// "2\frac{x}{3}", the fallback below writes "2((x)/(3))", a
								// product.
								if (strRet.length()>0 && (strRet.charAt(strRet.length()-1)>='0'
										&& strRet.charAt(strRet.length()-1)<='9'))
								{
									// mixed number: 2\frac{1}{3} => (2+(1)/(3))
									int ki=0;
									bUseRational = true;
									for (ki=0; ki< numerator.length(); ki++)
									{
										if (!Character.isDigit(numerator.charAt(ki)))
										{
											bUseRational = false;
											break;
										}
									}
									if (bUseRational)
									{
										for (ki=0; ki< denominator.length(); ki++)
										{
											if (!Character.isDigit(denominator.charAt(ki)))
											{
												bUseRational = false;
												break;
											}
										}
									}
									if (bUseRational)
									{
										// ki ends on the last non-digit before the trailing
										// number, so a result of "y+12" is split into "y+" and
										// "12" around the new parenthesis.
										ki = strRet.length()-1;
										while (ki>=0)
										{
											if (!Character.isDigit(strRet.charAt(ki)))
												break;
											ki--;
										}										
										strRet = strRet.substring(0, ki+1) + "(" + strRet.substring(ki+1) + "+";
										strRet += "(" + numerator + ")/" + "(" + denominator + "))";
									}
								}
								if (!bUseRational)
									strRet += "((" + numerator + ")/" + "(" + denominator + "))";
							}
							else
							{
								strRet = "";
								break;
							}
						}
						else
						{
							strRet = "";
							break;
						}
					}				
					else
					{
						strRet = "";
						break;
					}
				}
				else
				{
					strRet = "";
					break;
				}
			}
			else if (strCmd.equals("^"))
			{ //A^{powStr} => A^(powStr)
				
				strExpr = nextToken(s);
				s = s.substring(strExpr.length());									
				// The exponent must be braced: "x^{2}" gives "x^(2)", while "x^2" clears the
				// result.
				if ((strExpr.charAt(0)=='{') && (strExpr.charAt(strExpr.length()-1)=='}'))
				{
					strExpr = strExpr.substring(1, strExpr.length()-1);									
					strExpr = latexToExpression(strExpr);
					if (strExpr.length()>0)
					{
						strRet += "^(" + strExpr + ")";
					}
					else
					{
						strRet = "";
						break;
					}
				}				
				else
				{
					strRet = "";
					break;
				}
			}
			else if (strCmd.equals("."))
			{
				// A '.' after a non-digit becomes '*', so "a.b" gives "a*b" while "2.5" keeps its
				// decimal point; a '.' at the very start is kept.
				if (strRet.length()> 0 && (strRet.charAt(strRet.length()-1) < '0' || strRet.charAt(strRet.length()-1) > '9'))
					strRet += "*";
				else
					strRet += strCmd;
			}
			else
			{
				//collect single letters as variables
				if(strCmd.length()==1 && 0<=strCmd.compareToIgnoreCase("A") && 0>=strCmd.compareToIgnoreCase("Z"))
				{
					// A letter in knownLetters only goes into variables, so "x+q" adds "q" to
					// letters and "xq" to variables. Tokens longer than one character, such as
					// entities, never count.
					if(0>letters.indexOf(strCmd) && 0>knownLetters.indexOf(strCmd))
						letters += strCmd;
					if(0>variables.indexOf(strCmd))
						variables += strCmd;
				}
				strRet += strCmd;
			}
		}
			
		return strRet;
	}

	private static String skipPrefix(String strExpr)
	{
		// Removes a leading item label such as "A.", "a.", "(1)" or "(12)."
		int nSkip = 0;
		if(strExpr.length()>0)
		{
			char c = strExpr.charAt(0);
			// An uppercase first character is always dropped, together with a following '.', so
			// "A.x+1=2" becomes "x+1=2".
			if('A'<=c && 'Z'>=c)
			{
				nSkip = 1;
				if(strExpr.length()>=2 && '.'==strExpr.charAt(1))
					nSkip++;
			}
			else if('a'<=c && 'z'>=c)
			{
				// A lowercase letter is only a label when a '.' follows, so "x+1" is kept while
				// "b.x=1" becomes "x=1".
				if(strExpr.length()>=2 && '.'==strExpr.charAt(1))
					nSkip = 2;
			}
			// A leading '.' on its own is dropped.
			if('.'==c)
				nSkip = 1;

			// The text up to ')' decides. One character of any kind, as in "(1)" or "(a)", is
			// skipped with an optional '.'. Two or more digits or capitals, as in "(12).", are
			// skipped as well. Anything else, such as "(x+1)", stays.
			if('('==c)
			{
				String strRemainder = "";
				boolean bHasLetter = false;
				for(int i=1; i<strExpr.length(); i++)
				{
					char cc = strExpr.charAt(i);
					if(')'==cc)
						break;
					else
						strRemainder += strExpr.charAt(i);
					if(cc>='0' && cc<='9')
						;
					else if(cc>='A' && cc<='Z')
						;
					else
						bHasLetter = true;
				}
				if(1==strRemainder.length())
				{
					if(strExpr.length()>=4 && '.'==strExpr.charAt(3))
						nSkip = 4;
					else
						nSkip = 3;
				}
				else if(!bHasLetter && strRemainder.length()>1)
				{// (ABC.) or (24312.)
					nSkip = strRemainder.length()+2;
					if(strExpr.length()>=nSkip+1 && strExpr.charAt(nSkip)=='.')
						nSkip++;
				}

			}				
			if(nSkip>0)
				strExpr = strExpr.substring(nSkip);
		}			
		return strExpr;
	}

	private static ArrayList<String> splitRows(String latexExpression) {
		// Returns an array of the individual equation expressions from the LaTeX input
		// by splitting up the LaTeX string at the \\ characters.

		ArrayList<String> result = new ArrayList<String>();
		String s, mask = "\\left\\{\\begin{matrix}";
		int p1 = 0;
		int p2 = 0;
		int p3 = 0;
		p1 = mask.length();
		
		// When the input is wrapped in the cases-style matrix environment, only the part between
		// its opening and "\end{matrix}\right" is split. Otherwise the whole input is split.
		p2 = latexExpression.indexOf(mask);
		p3 = latexExpression.indexOf("\\end{matrix}\\right");
		if (p2>=0 && p3>=0 && p2+p1<=p3)
			s = latexExpression.substring(p2+p1, p3);
		else
			s = latexExpression;
		

		// Rows are separated by the LaTeX line break "\\", and empty rows are dropped, so
		// "x+y=3\\x-y=1" gives two rows. A cancellation stops the splitting and leaves the unsplit
		// rest as the last row.
		p1 = s.indexOf("\\\\");

		while (p1 >= 0 && SolutionRenderer.cancelled==false) {
			if(p1>0)
			{
				String strTmp = s.substring(0, p1);
				result.add(strTmp);
			}
			
			s = s.substring(p1+"\\\\".length());
			p1 = s.indexOf("\\\\");
		}

		if (s.length() > 0) {
			result.add(s);
		}

		return result;
	}

	public String solveFirst(String latex) {
		// Converts the LaTeX input and returns the first resulting expression.
		ArrayList<String> expressions = splitRows(latex);
		ArrayList<String> equations = parseEquations(expressions);
		// Returns the first row's lhs-(rhs) form, or the plain expression. A rejection or
		// cancellation gives "", and status tells them apart.
		if (equations.size() > 0) {
			String text = equations.get(0);
			return text;
		}

		return "";
	}

	public void cancel() {
		// Sets the solver's shared abort flag; SolutionRenderer.cancelled, which this class
		// checks, is not set here.
		Solver.aborted = true;
		stopped = true;
	}

	/**
	 * Called when the math screen goes away: stops a solve still running.
	 */
	public void release() {
		cancel();
	}

	/**
	 * Solves the LaTeX input; inequalities are passed on to generateHint.
	 *
	 * @param latexIn
	 *            LaTeX input
	 */
	public String solveLatex(String latexIn) {
		if(latexIn==null)
			return null;
		// A trailing group that holds a relation is dropped first, so it is neither counted below
		// nor passed to the solver.
		latexIn = stripParenGroup(latexIn);
		//Pre-process for html escaped characters //[begin]
		int[] nRelIndex = {-1,-1,-1,-1};
		int nRelCount = 0;
		while (latexIn.indexOf("<", nRelIndex[0]+1)>=0) {
			nRelIndex[0] = latexIn.indexOf("<", nRelIndex[0]+1);
			nRelCount++;
		}
		while (latexIn.indexOf(">", nRelIndex[1]+1)>=0) {
			nRelIndex[1] = latexIn.indexOf(">", nRelIndex[1]+1);
			nRelCount++;
		}
		while (latexIn.indexOf("\\le", nRelIndex[2]+1)>=0) {
			nRelIndex[2] = latexIn.indexOf("\\le", nRelIndex[2]+1);
			nRelCount++;
		}
		while (latexIn.indexOf("\\ge", nRelIndex[3]+1)>=0) {
			nRelIndex[3] = latexIn.indexOf("\\ge", nRelIndex[3]+1);
			nRelCount++;
		}
		while (latexIn.indexOf("&lt;")>=0) {
			latexIn = latexIn.replaceFirst("&lt;", "<");
			nRelIndex[0] = latexIn.indexOf("<");
			nRelCount++;
		}
		while (latexIn.indexOf("&gt;")>=0) {
			latexIn = latexIn.replaceFirst("&gt;", ">");
			nRelIndex[1] = latexIn.indexOf(">");
			nRelCount++;
		}
		while (latexIn.indexOf("&#8804;")>=0) {
			// replaceFirst reads its replacement as a pattern-escaped string, so "\\\\le" in
			// source inserts the three characters \le.
			latexIn = latexIn.replaceFirst("&#8804;", "\\\\le");
			nRelIndex[2] = latexIn.indexOf("\\le");
			nRelCount++;
		}
		while (latexIn.indexOf("&#8805;")>=0) {
			latexIn = latexIn.replaceFirst("&#8805;", "\\\\ge");
			nRelIndex[3] = latexIn.indexOf("\\ge");
			nRelCount++;
		}
		// The &#960; entity becomes the single pi character, which evaluate later replaces by 180.
		while (latexIn.indexOf("&#960;")>=0) {
			latexIn = latexIn.replace("&#960;", "\u03C0");
		}
		//Pre-process for html escaped characters //[end]

		Solver.solveMode = SolveMode.Simple_DecomposeFactor;	//[begin]
		//If condition is complicated, force to expand solve mode
		if (latexIn.indexOf("\\left\\{\\begin{matrix}")>=0) {
			// A system wrapper switches the solver from the default factor decomposition to
			// expansion.
			Solver.solveMode = SolveMode.Simple_Expand;
		} else {
			//If there are nested operators, force to expand solve mode
			int[] nOperatorCount = countOperators(latexIn);
			if (nOperatorCount[1]>0)
				Solver.solveMode = SolveMode.Simple_Expand;
		}																//[end]

		// Exactly two relations and no environment make a double inequality, rewritten as a
		// two-row system. For "1<x<5" the positions are 1 and 3. The first row is "1<x", the text
		// before the later relation, and the second is "x<5", the text after the earlier one.
		if (nRelCount==2 && latexIn.indexOf("begin")<0) {				//[begin]
			//Convert "a < x < b" to "\\begin{matrix}...\\\\...\\end{matrix}"
			int[] nRelIndex2 = new int[2];
			int nCnt = 0;
			for (int i=0; i<nRelIndex.length; i++)
				if (nRelIndex[i] != -1) {
					switch (i) {
					case 0:
						nRelIndex[i] = latexIn.indexOf("<");
						break;
					case 1:
						nRelIndex[i] = latexIn.indexOf(">");
						break;
					case 2:
						nRelIndex[i] = latexIn.indexOf("\\le");
						break;
					case 3:
						nRelIndex[i] = latexIn.indexOf("\\ge");
						break;
					}
					nRelIndex2[nCnt++] = nRelIndex[i];
				}
			// With both relations of one kind only one position was kept, so the other is searched
			// after it first, then anywhere else in the input.
			if (nCnt==1) {
				if (latexIn.indexOf("<", nRelIndex2[0]+1)!=-1)
					nRelIndex2[1] = latexIn.indexOf("<", nRelIndex2[0]+1);
				else if (latexIn.indexOf(">", nRelIndex2[0]+1)!=-1)
					nRelIndex2[1] = latexIn.indexOf(">", nRelIndex2[0]+1);
				else if (latexIn.indexOf("\\le", nRelIndex2[0]+1)!=-1)
					nRelIndex2[1] = latexIn.indexOf("\\le", nRelIndex2[0]+1);
				else if (latexIn.indexOf("\\ge", nRelIndex2[0]+1)!=-1)
					nRelIndex2[1] = latexIn.indexOf("\\ge", nRelIndex2[0]+1);
				else if (latexIn.indexOf("<")!=nRelIndex2[0])
					nRelIndex2[1] = latexIn.indexOf("<");
				else if (latexIn.indexOf(">")!=nRelIndex2[0])
					nRelIndex2[1] = latexIn.indexOf(">");
				else if (latexIn.indexOf("\\le")!=nRelIndex2[0])
					nRelIndex2[1] = latexIn.indexOf("\\le");
				else if (latexIn.indexOf("\\ge")!=nRelIndex2[0])
					nRelIndex2[1] = latexIn.indexOf("\\ge");
			}
			// The positions are put in order, so the first row ends before the later relation and
			// the second starts after the earlier one.
			if (nRelIndex2[0]>nRelIndex2[1]) {
				int nRelIndex2Cpy = nRelIndex2[0];
				nRelIndex2[0] = nRelIndex2[1];
				nRelIndex2[1] = nRelIndex2Cpy;
			}
			// For a command relation the start moves to its 'e', so the second row begins just
			// after "\le" or "\ge".
			if (latexIn.charAt(nRelIndex2[0])=='\\')
				nRelIndex2[0] += 2;
			String front = "\\left\\{\\begin{matrix}";
			String eq = latexIn.substring(0, nRelIndex2[1]) + "\\\\" + latexIn.substring(nRelIndex2[0]+1);
			String back = "\\end{matrix}\\right\\}";
			latexIn = front+eq+back;
		}																//[end]
				
		// More than three relations are refused with null.
		if (nRelCount > 3) {
			return null;
		}
		//Inequalities are solved by generateHint
		if(latexIn.matches(".*(<|>|le[^f]|ge).*")) {
			// Reached when any '<', '>', "ge", or "le" not followed by 'f' remains, so the "le" of
			// "\left" alone does not count. generateHint stores its results in SolutionRenderer
			// and returns "".
			System.out.print("strLatex="+latexIn+"");
			return generateHint(latexIn);
			
		}
		String latex = latexIn;
		
        // Only with debugging on: the whole input is rendered without steps. Then a squared square
        // root is collapsed to its argument, and the result and variables are copied to
        // SolutionRenderer.
        if (Solver.debugEnabled)
		{
			SolutionRenderer.solutionText = SolutionRenderer.toLatexWithoutSteps(latex);
			//useSpecialSymbols为全局变量。为了动态设置某些特定符号
			if(SolutionRenderer.useSpecialSymbols){
				SolutionRenderer.solutionText = SolutionRenderer.restoreSpecialSymbols(SolutionRenderer.solutionText);
			
				String strLastResultTmp = SolutionRenderer.solutionText;
				int nSqrtIndex = 0;
				int nSqrtIndexInc = "sqrt{".length();
				// Each "sqrt" is matched to the '}' closing its argument by brace counting. If
				// "^2" or "^{2}" follows, the text from the character before "sqrt" through the
				// exponent is replaced by the argument: "\sqrt{x}^{2}+1" becomes "x+1".
				nSqrtIndex = strLastResultTmp.indexOf("sqrt", nSqrtIndex);
				while (nSqrtIndex>=0)
				{
					int nIndex = nSqrtIndex + nSqrtIndexInc;
					int cnt = 1;
					while (cnt>0)
					{
						if (strLastResultTmp.charAt(nIndex)=='}')
							cnt--;
						else if (strLastResultTmp.charAt(nIndex)=='{')
							cnt++;	
						nIndex++;
					}
					if (nIndex<strLastResultTmp.length() && strLastResultTmp.charAt(nIndex)=='^' && strLastResultTmp.charAt(nIndex+1)=='2')
					{// \sqrt{A}^2 => A
						String strFind = strLastResultTmp.substring(nSqrtIndex-1, nIndex+2);
						String strReplace = strLastResultTmp.substring(nSqrtIndex + nSqrtIndexInc, nIndex-1);
						strLastResultTmp = strLastResultTmp.replace(strFind, strReplace);
					}
					else if (nIndex+3<strLastResultTmp.length() && strLastResultTmp.charAt(nIndex)=='^' &&  strLastResultTmp.charAt(nIndex+2)=='2' && strLastResultTmp.charAt(nIndex+3)=='}')
					{ // \sqrt{A}^{2} => A
						String strFind = strLastResultTmp.substring(nSqrtIndex-1, nIndex+4);
						String strReplace = strLastResultTmp.substring(nSqrtIndex + nSqrtIndexInc, nIndex-1);
						strLastResultTmp = strLastResultTmp.replace(strFind, strReplace);
					}
					nSqrtIndex = strLastResultTmp.indexOf("sqrt", nSqrtIndex+1);
				}

				SolutionRenderer.solutionText = strLastResultTmp;
			}



			System.out.println("HintGenerator.strLastResult=" + SolutionRenderer.solutionText);
            System.out.println("mssCalcStatus ==" + status);
            
			SolutionRenderer.simpleResult = "" + SolutionRenderer.solutionText;
			SolutionRenderer.paramText = variables;
		}

		// Each SolutionRenderer.cancelled check returns "", so a cancellation during any stage
		// stops before the next one starts.
		if (SolutionRenderer.cancelled == true)
			return "";

        // Solver.equationType is not set in this method; it holds whatever was stored last. Here
        // it is mapped to SolutionRenderer.problemType for plain expressions and two-equation
        // systems.
        if (Solver.equationType == EquationType.Simple)
        {
        	SolutionRenderer.problemType = SolverType.Simple;
        }
        else if (Solver.equationType == EquationType.EqutionGroup2)
        {
        	SolutionRenderer.problemType = SolverType.EquationGroup2;
        }

		if (SolutionRenderer.cancelled == true)
			return "";

		// A plain expression is rendered with steps off. solutionText comes from
		// toLatexWithoutSteps, and getSimpleSteps runs between each stage.
		if(SolutionRenderer.problemType==SolverType.Simple)
		{
			//Simple problem not request steps
			Solver.stepsEnabled = false;
			SolutionRenderer.isMultipliedBothSides = true;
			SolutionRenderer.getSimpleSteps();
			SolutionRenderer.solutionText = SolutionRenderer.toLatexWithoutSteps(latex);
			SolutionRenderer.getSimpleSteps();
			SolutionRenderer.solveToLatex(latex, true);
			SolutionRenderer.getSimpleSteps();
			SolutionRenderer.buildDisplayList();
		}
		else if(Solver.equationType==EquationType.Eqution)
		{
			// Only the first row is used, and it is split at its first '=' into a left and a right
			// LaTeX side.
			ArrayList<String> expressions = splitRows(latex);
			if (expressions.isEmpty())
				return "";
			
			String simpleLatexCpy = expressions.get(0);
			simpleLatexCpy = simpleLatexCpy.replace("&#65309;", "=");			
			int nEqualSign = simpleLatexCpy.indexOf("=");
			String s1 = simpleLatexCpy.substring(nEqualSign+1, simpleLatexCpy.length());
			String simpleLatex = simpleLatexCpy.substring(0, nEqualSign);
			
			// With no result text yet, both sides are converted with steps and combined into
			// "left-(right)=0", or into the non-zero side alone when the other is "0". That text
			// is then rendered once without steps to fill solutionText, and the caller's steps
			// setting is put back.
			if (SolutionRenderer.solutionText =="")
			{
				//No result yet: convert both sides and move everything to the left
				boolean savedSteps = Solver.stepsEnabled;
				Solver.stepsEnabled = true;
				String m1 = "";
				String m2 = "";
				try
				{
					// A side that fails to convert is kept as raw LaTeX, and so is one that
					// converts to null or "".
					m1 = SolutionRenderer.toPlainLatex(s1);
				}catch(Exception e)
				{
					m1 = s1;
				}
				try
				{
					m2 = SolutionRenderer.toPlainLatex(simpleLatex);
				}catch(Exception e)
				{
					m2 = simpleLatex;
				}
				if (m1==null || m1=="")
					m1=s1;
				if (m2==null || m2=="")
					m2=simpleLatex;
				String tmpSimpleLatex = m2;
				if(!m1.equals("0"))
				{
					if (m2.equals("0"))
						tmpSimpleLatex = m1;
					else
						tmpSimpleLatex = m2 + "-(" + m1 + ")" + "=0";
				}
				
				if (SolutionRenderer.cancelled == true)
					return "";
				
				SolutionRenderer.isFirstPass = true;
				SolutionRenderer.isMultipliedBothSides = true;
				// force equation multiplier term to be null
				SolutionRenderer.multiplierTerm = null;
				// move equals
				SolutionRenderer.solutionText = SolutionRenderer.toLatexWithoutSteps(tmpSimpleLatex);
				SolutionRenderer.isMultipliedBothSides = false;
				Solver.stepsEnabled = savedSteps;
				
			}
			// The solver input is left-(right). It is just the left side when the right is "0",
			// and just the right when the left is "0". If the rendering recorded a multiplier
			// term, both sides stay in parentheses, and a multiplier that contains Solver.variable
			// sets hasMultiplier.
			simpleLatex = simpleLatex + "-(" + s1 + ")";
			if(s1.equals("0"))
			{
				simpleLatex = simpleLatexCpy.substring(0, nEqualSign);
			}
			else if(simpleLatexCpy.substring(0, nEqualSign).equals("0"))
			{
				simpleLatex = s1;
			}
			if (SolutionRenderer.multiplierTerm != null)
			{
				SolutionRenderer.isMultipliedBothSides = true;
				if (SolutionRenderer.multiplierTerm.getExpression().indexOf(Solver.variable) >=0)
					SolutionRenderer.hasMultiplier = true;
				simpleLatex = "(" + simpleLatexCpy.substring(0, nEqualSign) + ")-(" + s1 + ")";
			}
			
			if (SolutionRenderer.cancelled==true)
				return "";

			
			// A pass without steps simplifies the input, then a pass with steps renders that
			// result. equationIndex 1 marks it as the first equation.
			SolutionRenderer.equationIndex = 1;
			boolean stepsTmp = Solver.stepsEnabled;
			Solver.stepsEnabled = false;
			SolutionRenderer.isMultipliedBothSides = true;
			SolutionRenderer.firstEquation = SolutionRenderer.toPlainLatex(simpleLatex);
			Solver.stepsEnabled = true;
			SolutionRenderer.firstEquation = SolutionRenderer.toPlainLatex(SolutionRenderer.firstEquation);
			if(Solver.variable!=null)
				SolutionRenderer.mainVariable = Solver.variable;

			if (SolutionRenderer.cancelled==true)
				return "";			

            // If neither coefficient is known yet, a first-pass render of the original input is
            // run to fill them.
            if (SolutionRenderer.leadingCoefficient == null && SolutionRenderer.linearCoefficient == null)
            {
            	SolutionRenderer.isFirstPass = true;
            	SolutionRenderer.toLatexWithoutSteps(latex);
            }

            // No leading coefficient with fewer than two root terms, or a leading coefficient with
            // no linear or constant one, is a one-step Equation. Anything else is Equation2.
            if (SolutionRenderer.leadingCoefficient == null && SolutionRenderer.rootTerms != null && SolutionRenderer.rootTerms.size()<2)
                SolutionRenderer.problemType = SolverType.Equation;
            else if (SolutionRenderer.leadingCoefficient != null && SolutionRenderer.linearCoefficient == null && SolutionRenderer.constantCoefficient == null)
            	SolutionRenderer.problemType = SolverType.Equation;
            else
            	SolutionRenderer.problemType = SolverType.Equation2;

			if (SolutionRenderer.cancelled==true)
				return "";
            // When both sides were multiplied, solutionText is rendered again from firstEquation
            // set equal to zero.
            if (SolutionRenderer.isMultipliedBothSides)
				SolutionRenderer.solutionText = SolutionRenderer.toLatexWithoutSteps(SolutionRenderer.firstEquation + "=0");

			if (SolutionRenderer.cancelled==true)
				return "";
            
            // Equation2 with no leading coefficient is forced to factor decomposition, and
            // firstEquation is recomputed without steps.
            if (SolutionRenderer.leadingCoefficient == null && SolutionRenderer.problemType == SolverType.Equation2)
            {
                // force factor decomposition solve mode
            	SolutionRenderer.solveMode = com.b.a.solver.SolveMode.FactorDeomposition;
                Solver.stepsEnabled = false;
                SolutionRenderer.firstEquation = SolutionRenderer.toPlainLatex(simpleLatex);
                Solver.stepsEnabled = true;
            }
            if (SolutionRenderer.cancelled==true)
				return "";
            Solver.stepsEnabled = false;
            // Only in factor decomposition does the return of solveToLatex replace firstEquation.
            if (SolutionRenderer.solveMode == com.b.a.solver.SolveMode.FactorDeomposition)
            	SolutionRenderer.firstEquation = SolutionRenderer.solveToLatex(simpleLatex, true);
            else
            	SolutionRenderer.solveToLatex(simpleLatex, true);
            if (SolutionRenderer.multiplierTerm==null)
            	SolutionRenderer.isMultipliedBothSides = false;
            
            SolutionRenderer.syncVariable();
            Solver.stepsEnabled = stepsTmp;

            if (SolutionRenderer.cancelled==true)
				return "";

            if (SolutionRenderer.problemType == SolverType.Equation)
            	SolutionRenderer.prepareResult();
            if (SolutionRenderer.cancelled==true)
				return "";
            if (SolutionRenderer.problemType == SolverType.Equation2)
            {
                // Equation2 in Normal mode also renders the discriminant from buildDiscriminant as
                // equation 2 before the result is prepared.
                if (SolutionRenderer.solveMode==com.b.a.solver.SolveMode.Normal)
                {
                    String strD = SolutionRenderer.buildDiscriminant();
                    SolutionRenderer.equationIndex = 2;
                    boolean stepsTmp2 = Solver.stepsEnabled;
                    Solver.stepsEnabled = true;
					SolutionRenderer.quadraticText = SolutionRenderer.toPlainLatex(strD);
					SolutionRenderer.solveToLatex(strD, true);
					Solver.stepsEnabled = stepsTmp2;
                }
                SolutionRenderer.prepareResult();                
            }
        }
        else if (SolutionRenderer.problemType == SolverType.EquationGroup2)
        {
            if (SolutionRenderer.cancelled==true)
				return "";
            // Both rows are split at their first '='. A right side of "0" is not appended, so
            // "x+y=0" stays "x+y". Two rows are expected here.
            ArrayList<String> p = splitRows(latex);
            String strExpr1 = p.get(0);
            String strExpr2  = p.get(1);
            
            strExpr1 = strExpr1.replace("&#65309;", "=");
            strExpr2 = strExpr2.replace("&#65309;", "=");
            
            int nEq1 = strExpr1.indexOf("=");
            int nEq2 = strExpr2.indexOf("=");
            
			String s1 = strExpr1.substring(nEq1+1, strExpr1.length());
			String simpleLatex1 = strExpr1.substring(0, nEq1);
			String s2 = strExpr2.substring(nEq2+1, strExpr2.length());
			String simpleLatex2 = strExpr2.substring(0, nEq2);
            
			if (!s1.equals("0"))
				simpleLatex1 = simpleLatex1 + "-(" + s1 +")";
			if (!s2.equals("0"))
				simpleLatex2 = simpleLatex2 + "-(" + s2 +")";
			boolean stepsTmp = Solver.stepsEnabled;
			// When a multiplier term is present, each row is first rendered alone to find its own
			// multiplier. A row that has one is solved as "(row)(multiplier)". The first row's
			// multiplier goes to rightFactorText and the second row's to leftFactorText.
			if (SolutionRenderer.multiplierTerm != null)
			{
				Solver.stepsEnabled = true;
				SolutionRenderer.equationIndex = 1;
				SolutionRenderer.isFirstPass = true;
				SolutionRenderer.multiplierTerm=null;
				SolutionRenderer.isMultipliedBothSides = true;
				SolutionRenderer.firstEquation = SolutionRenderer.toLatexWithoutSteps(simpleLatex1+"=0");
				SolutionRenderer.isMultipliedBothSides = false;
				if (SolutionRenderer.multiplierTerm != null)
				{
					SolutionRenderer.isMultipliedBothSides = true;
					SolutionRenderer.rightFactorText = SolutionRenderer.multiplierTerm.getExpression();
					simpleLatex1 = "(" + simpleLatex1 + ")(" + SolutionRenderer.multiplierTerm.getExpression() + ")";
					SolutionRenderer.firstEquation = SolutionRenderer.toPlainLatex(simpleLatex1);
					SolutionRenderer.solveToLatex(simpleLatex1, true);
				}
				else
				{
					SolutionRenderer.firstEquation = SolutionRenderer.toPlainLatex(simpleLatex1);
					SolutionRenderer.solveToLatex(simpleLatex1, true);
				}
				SolutionRenderer.equationIndex = 2;
				SolutionRenderer.isFirstPass = true;
				SolutionRenderer.multiplierTerm = null;
				SolutionRenderer.isMultipliedBothSides = true;
				SolutionRenderer.secondEquation = SolutionRenderer.toLatexWithoutSteps(simpleLatex2+"=0");
				SolutionRenderer.isMultipliedBothSides = false;
				if (SolutionRenderer.multiplierTerm!=null)
				{
					SolutionRenderer.isMultipliedBothSides = true;
					SolutionRenderer.leftFactorText = SolutionRenderer.multiplierTerm.getExpression();
					simpleLatex2 = "(" + simpleLatex2 + ")(" + SolutionRenderer.multiplierTerm.getExpression() + ")";
					SolutionRenderer.secondEquation = SolutionRenderer.toPlainLatex(simpleLatex2);
					SolutionRenderer.solveToLatex(simpleLatex2, true);
				}
				else
				{
					SolutionRenderer.secondEquation = SolutionRenderer.toPlainLatex(simpleLatex2);
					SolutionRenderer.solveToLatex(simpleLatex2, true);
				}
			}
			else
			{
				// Without a multiplier both rows are converted and solved with steps, as equations
				// 1 and 2.
				if (SolutionRenderer.cancelled==true)
					return "";
				Solver.stepsEnabled = true;
				SolutionRenderer.isMultipliedBothSides = true;
				SolutionRenderer.equationIndex = 1;
				SolutionRenderer.firstEquation = SolutionRenderer.toPlainLatex(simpleLatex1);
				SolutionRenderer.solveToLatex(simpleLatex1, true);
				SolutionRenderer.equationIndex = 2;
				SolutionRenderer.secondEquation = SolutionRenderer.toPlainLatex(simpleLatex2);
				SolutionRenderer.solveToLatex(simpleLatex2, true);
			}

			if (SolutionRenderer.cancelled==true)
				return "";
			// prepareResult runs with steps on, then the steps setting saved before the two rows
			// is put back.
			Solver.stepsEnabled = true;
			SolutionRenderer.prepareResult();
			Solver.stepsEnabled = stepsTmp;
        }

		// The answer is whatever the renderer left in solutionText.
		String strResult = SolutionRenderer.solutionText;
        return strResult;
	}

	/**
	 * Solves an inequality, or a system of two inequalities, given in LaTeX.
	 * @param latexIn inequality (or system of inequalities) in LaTeX
	 * @return always an empty string; the results are stored in SolutionRenderer
	 */
	public String generateHint(String latexIn) {
		
		SolutionRenderer.useNestedSteps = true;
		ArrayList<String> calcInput = splitRows(latexIn);
		// The parsed list is not used. The call refreshes letters, variables, status and
		// Solver.equationType for these rows.
		parseEquations(calcInput);
		// More than two rows, or a two-row system with a power or sqrt in either row, returns ""
		// with nothing solved.
		if(calcInput==null || calcInput.size()>2)
			return "";
		if(2==calcInput.size() && (calcInput.get(0).contains("^")||calcInput.get(0).contains("sqrt")))
			return "";
		if(2==calcInput.size() && (calcInput.get(1).contains("^")||calcInput.get(1).contains("sqrt")))
			return "";

		if(variables!=null && variables.length()>0)
		{
		}
		else
		{
		}
		// Two rows turn on recordingHistory, which is the condition for combining the two bounds
		// below.
		if(2==calcInput.size())
			SolutionRenderer.recordingHistory = true;

		SolutionRenderer.solveStage = 1;
		
		// The second row is only solved when the first did not return -1, and the renderer's solve
		// state is reset in between.
		if(0<=solveInequality(calcInput.get(0)))
		{
			if(calcInput.size()==2)
			{
				SolutionRenderer.resetSolveState();
				solveInequality(calcInput.get(1));				
			}
			if(SolutionRenderer.recordingHistory)
			{
				SolutionRenderer.hasExtraStep = false;

				// A combined answer needs both bound values to parse as floats. Both rows must
				// also name the same non-empty firstRootOp and secondRootOp text, compared
				// ignoring case.
				float fVal1=0,fVal2=0;
				try
				{
					fVal1 = Float.parseFloat(SolutionRenderer.firstRootNumeric);
					fVal2 = Float.parseFloat(SolutionRenderer.secondRootNumeric);
					SolutionRenderer.hasExtraStep = true;
				}catch(Exception e)
				{
					SolutionRenderer.hasExtraStep = false;
				}

				if(SolutionRenderer.hasExtraStep)
				{
					if(SolutionRenderer.firstRootOp!="" && SolutionRenderer.secondRootOp!="" && SolutionRenderer.firstRootOp.equalsIgnoreCase(SolutionRenderer.secondRootOp))
						SolutionRenderer.hasExtraStep = true;
					else
						SolutionRenderer.hasExtraStep = false;

					//Here we manually combine the two solutions.
					if(SolutionRenderer.hasExtraStep)
					{
						// Bounds are combined by kind. An upper bound uses neither "&gt;" nor
						// "&#8805;". Two upper bounds keep the smaller value and two lower bounds
						// keep the larger. An upper and a lower bound give an interval, or a
						// single point when they are equal and both inclusive, or else the
						// no-solution text. Example: with firstRootOp "x", "x&lt;5" and "x&gt;2"
						// give "2&lt;x&lt;5".
						if(!SolutionRenderer.firstRootOpLatex.equalsIgnoreCase("&gt;") && !SolutionRenderer.firstRootOpLatex.equalsIgnoreCase("&#8805;"))
						{
							if(!SolutionRenderer.secondRootOpLatex.equalsIgnoreCase("&gt;") && !SolutionRenderer.secondRootOpLatex.equalsIgnoreCase("&#8805;"))
							{
								if(fVal1<=fVal2)
								{
									if(!SolutionRenderer.firstRootOpLatex.equalsIgnoreCase("&lt;") && !SolutionRenderer.firstRootOpLatex.equalsIgnoreCase("&#8804;"))
									{
										// firstRootValue always starts with a fixed prefix, and
										// secondRootValue holds the answer text on its own. With
										// two upper bounds and the first not above the second, the
										// first value is kept. It keeps its own operator when that
										// is "&lt;" or "&#8804;", and takes the second's
										// otherwise: "x&lt;3" with "x&lt;5" gives "x&lt;3".
										SolutionRenderer.firstRootValue = "\u6700\u7ec8\u7ed3\u679c\u4e3a\uff1a"+SolutionRenderer.firstRootOp + SolutionRenderer.secondRootOpLatex+SolutionRenderer.firstRootText;
										SolutionRenderer.secondRootValue = SolutionRenderer.firstRootOp + SolutionRenderer.secondRootOpLatex+SolutionRenderer.firstRootText;
									}
									else
									{
										SolutionRenderer.firstRootValue = "\u6700\u7ec8\u7ed3\u679c\u4e3a\uff1a"+SolutionRenderer.firstRootOp + SolutionRenderer.firstRootOpLatex+SolutionRenderer.firstRootText;
										SolutionRenderer.secondRootValue = SolutionRenderer.firstRootOp + SolutionRenderer.firstRootOpLatex+SolutionRenderer.firstRootText;
									}
								}
								else
								{
									SolutionRenderer.firstRootValue = "\u6700\u7ec8\u7ed3\u679c\u4e3a\uff1a"+SolutionRenderer.firstRootOp + SolutionRenderer.secondRootOpLatex+SolutionRenderer.secondRootText;
									SolutionRenderer.secondRootValue = SolutionRenderer.firstRootOp + SolutionRenderer.secondRootOpLatex+SolutionRenderer.secondRootText;
								}
							}
							else if(fVal1<fVal2)
							{
								SolutionRenderer.firstRootValue = "\u6700\u7ec8\u7ed3\u679c\u4e3a\uff1a\u65e0\u89e3";
								SolutionRenderer.secondRootValue = "\u65e0\u89e3";
							}
							else if(fVal1==fVal2)
							{
								// Equal values with an upper and a lower bound give one point only
								// for "&#8804;" with "&#8805;"; any strict side means no solution.
								if(SolutionRenderer.firstRootOpLatex.equalsIgnoreCase("&#8804;") && SolutionRenderer.secondRootOpLatex.equalsIgnoreCase("&#8805;"))
								{
									SolutionRenderer.firstRootValue = "\u6700\u7ec8\u7ed3\u679c\u4e3a\uff1a\u552f\u4e00\u89e3"+SolutionRenderer.firstRootOp + "="+SolutionRenderer.firstRootText;
									SolutionRenderer.secondRootValue = "\u65e0\u89e3";
								}
								else
								{
									SolutionRenderer.firstRootValue = "\u6700\u7ec8\u7ed3\u679c\u4e3a\uff1a\u65e0\u89e3";
									SolutionRenderer.secondRootValue = "\u65e0\u89e3";
								}
							}
							else
							{
								// Upper bound above lower bound: the lower bound is written first,
								// giving an interval such as "2&lt;x&lt;5".
								String firstOp = SolutionRenderer.firstRootOpLatex;
								String secondOp = SolutionRenderer.secondRootOpLatex;

								// The lower bound is written left of the variable, so its "&gt;"
								// or "&#8805;" is turned into "&lt;" or "&#8804;" to read left to
								// right.
								if(firstOp.equalsIgnoreCase("&#8805;"))
									firstOp = "&#8804;";
								if(firstOp.equalsIgnoreCase("&gt;"))
									firstOp = "&lt;";
								if(secondOp.equalsIgnoreCase("&#8805;"))
									secondOp = "&#8804;";
								if(secondOp.equalsIgnoreCase("&gt;"))
									secondOp = "&lt;";

								SolutionRenderer.firstRootValue = "\u6700\u7ec8\u7ed3\u679c\u4e3a\uff1a"+SolutionRenderer.secondRootText + secondOp + SolutionRenderer.firstRootOp + firstOp +SolutionRenderer.firstRootText;
								SolutionRenderer.secondRootValue = SolutionRenderer.secondRootText + secondOp + SolutionRenderer.firstRootOp + firstOp +SolutionRenderer.firstRootText;
							}
						}
						else if(!SolutionRenderer.secondRootOpLatex.equalsIgnoreCase("&gt;") && !SolutionRenderer.secondRootOpLatex.equalsIgnoreCase("&#8805;"))
						{
							// Mirror of the case above, with the first row the lower bound and the
							// second the upper: "x&gt;2" with "x&lt;5" gives "2&lt;x&lt;5".
							if(fVal1>fVal2)
							{
								SolutionRenderer.firstRootValue = "\u6700\u7ec8\u7ed3\u679c\u4e3a\uff1a\u65e0\u89e3";
								SolutionRenderer.secondRootValue = "\u65e0\u89e3";
							}
							else if(fVal1==fVal2)
							{
								if(SolutionRenderer.firstRootOpLatex.equalsIgnoreCase("&#8805;") && SolutionRenderer.secondRootOpLatex.equalsIgnoreCase("&#8804;"))
								{
									SolutionRenderer.firstRootValue = "\u6700\u7ec8\u7ed3\u679c\u4e3a\uff1a\u552f\u4e00\u89e3"+SolutionRenderer.firstRootOp + "="+SolutionRenderer.firstRootText;
									SolutionRenderer.secondRootValue = "\u65e0\u89e3";
								}
								else
								{
									SolutionRenderer.firstRootValue = "\u6700\u7ec8\u7ed3\u679c\u4e3a\uff1a\u65e0\u89e3";
									SolutionRenderer.secondRootValue = "\u65e0\u89e3";
								}
							}
							else
							{
								String firstOp = SolutionRenderer.firstRootOpLatex;
								String secondOp = SolutionRenderer.secondRootOpLatex;

								if(firstOp.equalsIgnoreCase("&#8805;"))
									firstOp = "&#8804;";
								if(firstOp.equalsIgnoreCase("&gt;"))
									firstOp = "&lt;";
								if(secondOp.equalsIgnoreCase("&#8805;"))
									secondOp = "&#8804;";
								if(secondOp.equalsIgnoreCase("&gt;"))
									secondOp = "&lt;";

								SolutionRenderer.firstRootValue = "\u6700\u7ec8\u7ed3\u679c\u4e3a\uff1a"+SolutionRenderer.firstRootText + firstOp + SolutionRenderer.firstRootOp + secondOp +SolutionRenderer.secondRootText;
								SolutionRenderer.secondRootValue = SolutionRenderer.firstRootText + firstOp + SolutionRenderer.firstRootOp + secondOp +SolutionRenderer.secondRootText;
							}
						}
						else if(fVal1>fVal2)
						{
							// Two lower bounds keep the larger. When the values are equal, the
							// first row's "&gt;" wins over an inclusive operator.
							SolutionRenderer.firstRootValue = "\u6700\u7ec8\u7ed3\u679c\u4e3a\uff1a"+SolutionRenderer.firstRootOp + SolutionRenderer.firstRootOpLatex+SolutionRenderer.firstRootText;
							SolutionRenderer.secondRootValue = SolutionRenderer.firstRootOp + SolutionRenderer.firstRootOpLatex+SolutionRenderer.firstRootText;
						}
						else if(fVal1==fVal2)
						{
							if(SolutionRenderer.firstRootOpLatex.equalsIgnoreCase("&gt;"))
							{
								SolutionRenderer.firstRootValue = "\u6700\u7ec8\u7ed3\u679c\u4e3a\uff1a"+SolutionRenderer.firstRootOp + SolutionRenderer.firstRootOpLatex+SolutionRenderer.firstRootText;
								SolutionRenderer.secondRootValue = SolutionRenderer.firstRootOp + SolutionRenderer.firstRootOpLatex+SolutionRenderer.firstRootText;
							}
							else
							{
								SolutionRenderer.firstRootValue = "\u6700\u7ec8\u7ed3\u679c\u4e3a\uff1a"+SolutionRenderer.firstRootOp + SolutionRenderer.secondRootOpLatex+SolutionRenderer.firstRootText;
								SolutionRenderer.secondRootValue = SolutionRenderer.firstRootOp + SolutionRenderer.secondRootOpLatex+SolutionRenderer.firstRootText;
							}
						}
						else
						{
							SolutionRenderer.firstRootValue = "\u6700\u7ec8\u7ed3\u679c\u4e3a\uff1a"+SolutionRenderer.firstRootOp + SolutionRenderer.secondRootOpLatex+SolutionRenderer.secondRootText;
							SolutionRenderer.secondRootValue = SolutionRenderer.firstRootOp + SolutionRenderer.secondRootOpLatex+SolutionRenderer.secondRootText;
						}
					}
				}
			}
		}
		return "";
	}

	public int solveInequality(String strLatex)
	{
		// Stays 0 unless the first render gives nothing, in which case -1 is returned;
		// generateHint tests the result against zero.
		int nRet = 0;

		//Find op
		if(strLatex.indexOf("<")>=0)
		{
			// The relation is chosen in this order: '<', '>', then any "le", then any "ge". With
			// none of them the relation fields keep their earlier values.
			SolutionRenderer.inequalityOp = Comparison.L;
			SolutionRenderer.relationOpLeft = "<";
			SolutionRenderer.relationOpRight = ">";
		}
		else if(strLatex.indexOf(">")>=0)
		{
			SolutionRenderer.inequalityOp = Comparison.G;
			SolutionRenderer.relationOpLeft = ">";
			SolutionRenderer.relationOpRight = "<";
		}
		else if(strLatex.indexOf("le")>=0)
		{
			SolutionRenderer.inequalityOp = Comparison.Le;
			SolutionRenderer.relationOpLeft = "\\le";
			SolutionRenderer.relationOpRight = "\\ge";
		}
		else if(strLatex.indexOf("ge")>=0)
		{
			SolutionRenderer.inequalityOp = Comparison.Ge;
			SolutionRenderer.relationOpLeft = "\\ge";
			SolutionRenderer.relationOpRight = "\\le";
		}

		// The input is split at the first occurrence of the relation text. For \le and \ge that
		// text begins with its backslash.
		String relOp2 = SolutionRenderer.relationOpLeft;
		int opPosInExpr = strLatex.indexOf(relOp2);
		int rightPartStartInExpr = opPosInExpr+relOp2.length();

		String left = strLatex.substring(0, opPosInExpr);
		String right = strLatex.substring(rightPartStartInExpr);

		left = left.trim();
		right = right.trim();

		if (left.matches("[0-9,\\+\\-]*[a-z][0-9,\\+\\-]*") && right.matches("[0-9,\\+\\-]*[a-z][0-9,\\+\\-]*"))
		{}

		// move to simple equation
		if(left.equals("0"))
		{
			// With "0" on the left, the relation is mirrored and the sides are left as they are,
			// so "0<x-1" is solved as "x-1" with '>'.
			String strTmp = SolutionRenderer.relationOpLeft;
			SolutionRenderer.relationOpLeft = SolutionRenderer.relationOpRight;
			SolutionRenderer.relationOpRight = strTmp;
			if(SolutionRenderer.inequalityOp == Comparison.Ge)
				SolutionRenderer.inequalityOp = Comparison.Le;
			else if(SolutionRenderer.inequalityOp == Comparison.Le)
				SolutionRenderer.inequalityOp = Comparison.Ge;
			else if(SolutionRenderer.inequalityOp == Comparison.G)
				SolutionRenderer.inequalityOp = Comparison.L;
			else if(SolutionRenderer.inequalityOp == Comparison.L)
				SolutionRenderer.inequalityOp = Comparison.G;
			relOp2 = SolutionRenderer.relationOpLeft;			
		}
		else
		{
			//Swap the two sides
			String tmp = right;
			// Otherwise the sides are swapped, so right holds the original left side and "2x<4"
			// becomes the equation "2x=4".
			right = left;
			left = tmp;
		}
		boolean savedSteps = Solver.stepsEnabled;
		// force no steps
		Solver.stepsEnabled = false;
		// The inequality is first rendered as an equation with steps off. The relation itself is
		// kept only in the SolutionRenderer fields.
		String strEquation = right + "=" + left;

		SolutionRenderer.isFirstPass = true;
		SolutionRenderer.isMultipliedBothSides = true;
		// force equation multiplier term to be null
		SolutionRenderer.multiplierTerm = null;
		// move equals
		SolutionRenderer.solutionText = SolutionRenderer.toLatexWithoutSteps(strEquation);
		// solutionText is compared with "" by reference, so only null or that same literal counts
		// as a failed render here.
		if (SolutionRenderer.solutionText==null || SolutionRenderer.solutionText=="")
			return -1;

		SolutionRenderer.paramText = variables;
		if(Solver.variable!=null)
			SolutionRenderer.mainVariable = Solver.variable;

		SolutionRenderer.isMultipliedBothSides = false;
		Solver.stepsEnabled = savedSteps;
		//Solve
		String strLatex2 = right + "-(" + left +")";
		if (left.equals("0"))
			strLatex2 = right;
		
		// A multiplier found by that render is applied to both sides as "(right)(m)-(left)(m)".
		// hasMultiplier records whether m contains mainVariable, and m is also rendered as "m=0"
		// with isPrepared set and kept in factorSymbol.
		if (SolutionRenderer.multiplierTerm != null)
		{
			SolutionRenderer.isMultipliedBothSides = true;
			String sTmp = SolutionRenderer.multiplierTerm.getExpression();

			String strLatex3 = "(" + right + ")" + "(" + sTmp + ")" + "-(" + left + ")"
					+ "(" + sTmp + ")";
			strLatex2 = strLatex3;

			if (sTmp.indexOf(SolutionRenderer.mainVariable)>=0)
				SolutionRenderer.hasMultiplier = true;
			else
				SolutionRenderer.hasMultiplier = false;
			Solver.stepsEnabled = true;
			String x = SolutionRenderer.toPlainLatex(sTmp);
			Solver.stepsEnabled = savedSteps;
			SolutionRenderer.isPrepared = true;
			SolutionRenderer.toPlainLatex(x+"=0");
			SolutionRenderer.factorSymbol = x;
			SolutionRenderer.isPrepared = false;
		}

		SolutionRenderer.equationIndex = 1;
		boolean stepsTmp = Solver.stepsEnabled;

		// hide initial steps
		Solver.stepsEnabled = false;

		SolutionRenderer.firstEquation = SolutionRenderer.toPlainLatex(strLatex2);
		// True for text that starts with '-', optional digits and a lowercase letter, as in
		// "-2x+1", or with '-', optional digits and a bracket that starts with optional digits and
		// a letter, followed by no other letter, as in "-3(x-1)" or "-2(x+1)+4"; not for "-(-x+1)"
		// or "-(x-1)+2x".
		if(SolutionRenderer.firstEquation.matches("\\-[0-9]*([a-z].*|\\([0-9]*[a-z][^()]*\\)[^a-z]*)"))
			SolutionRenderer.isNegativeLeading = true;
		else
			SolutionRenderer.isNegativeLeading = false;

		Solver.stepsEnabled = true;
		SolutionRenderer.firstEquation = SolutionRenderer.toPlainLatex(SolutionRenderer.firstEquation);
        // Same classification as in solveLatex: one-step Equation or Equation2.
        if (SolutionRenderer.leadingCoefficient == null && SolutionRenderer.rootTerms != null && SolutionRenderer.rootTerms.size()<2)
            SolutionRenderer.problemType = SolverType.Equation;
        else if (SolutionRenderer.leadingCoefficient != null && SolutionRenderer.linearCoefficient == null && SolutionRenderer.constantCoefficient == null)
        	SolutionRenderer.problemType = SolverType.Equation;
        else
		{
        	SolutionRenderer.problemType = SolverType.Equation2;
        }

        if (SolutionRenderer.isMultipliedBothSides)
			SolutionRenderer.solutionText = SolutionRenderer.toLatexWithoutSteps(SolutionRenderer.firstEquation + "=0");

        if (SolutionRenderer.leadingCoefficient == null && SolutionRenderer.problemType == SolverType.Equation2)
        {
            // force factor decomposition solve mode
        	SolutionRenderer.solveMode = com.b.a.solver.SolveMode.FactorDeomposition;
            Solver.stepsEnabled = false;
            SolutionRenderer.firstEquation = SolutionRenderer.toPlainLatex(strLatex2);
            Solver.stepsEnabled = true;
        }

        Solver.stepsEnabled = false;
        
        if (SolutionRenderer.solveMode == com.b.a.solver.SolveMode.FactorDeomposition)
        	SolutionRenderer.firstEquation = SolutionRenderer.solveToLatex(strLatex2, true);
        else
        	SolutionRenderer.solveToLatex(strLatex2, true);
        
        SolutionRenderer.syncVariable();
        Solver.stepsEnabled = stepsTmp;

        // Root steps are built by buildRootSteps here, where solveLatex uses prepareResult.
        if (SolutionRenderer.problemType == SolverType.Equation)
        	SolutionRenderer.buildRootSteps();
        if (SolutionRenderer.problemType == SolverType.Equation2)
        {
            if (SolutionRenderer.solveMode==com.b.a.solver.SolveMode.Normal)
            {
                String strD = SolutionRenderer.buildDiscriminant();
                SolutionRenderer.equationIndex = 2;
                Solver.stepsEnabled = true;
				SolutionRenderer.quadraticText = SolutionRenderer.toPlainLatex(strD);
				SolutionRenderer.solveToLatex(strD, true);
                Solver.stepsEnabled = stepsTmp;
            }
            SolutionRenderer.buildRootSteps();
        }
		return nRet;
	}

	public String evaluate(String latex2) {
        if (SolutionRenderer.cancelled==true)
        	return "";
		ArrayList<String> expressions = splitRows(latex2);
		ArrayList<String> equations = parseEquations(expressions);
		// Each pi character is replaced by 180. After a digit it is multiplied in instead, so "2π"
		// becomes "2*180" and "π/2" becomes "180/2".
		int nCurrBase0 = 180;
		//Deal with the special case involving Pi
		for(int i=0; i<equations.size(); i++)
		{
			while(true){
				String strTmp = equations.get(i);
				int nIndex = strTmp.indexOf('\u03C0');
				if(nIndex!=-1 && (nIndex==0 || (strTmp.charAt(nIndex-1)<'0' || strTmp.charAt(nIndex-1)>'9'))){
					strTmp = strTmp.replaceFirst("\u03C0", ""+nCurrBase0);
					equations.set(i, strTmp);
				} else if(nIndex!=-1) {
					strTmp = strTmp.replaceFirst("\u03C0", "*"+nCurrBase0);
					equations.set(i, strTmp);
				}
				else
					break;
			}
		}
	
		String strRet = "";
		boolean bValidInput = false;

		String simpleLatex = "";
		String simpleLatex2 = "0";

		// A single expression is solved against "0". With two rows the second goes in as the
		// second argument, and an empty second row becomes "0".
		if(equations.size()==1)
		{
			simpleLatex = equations.get(0);
			if(simpleLatex.length()>0)
				bValidInput = true;
		}
		else if(equations.size()==2)
		{
			simpleLatex = equations.get(0);
			bValidInput = false;
			if(simpleLatex.length()>0)
				bValidInput = true;
			simpleLatex2 = equations.get(1);
			if(simpleLatex2.length()<=0)
				simpleLatex2 = "0";
		}
		
		if (bValidInput )
		{
			try {
				// The first commit's SolutionRenderer.resetState() before and after this solve are
				// left out: under the same names there (no joined name), it sets Solver.equationType
				// to Eqution over the type parseEquations set for the solve (1/2+1/3 gives 5, a pair
				// y=-x+3), drops what the solve records (leadingCoefficient, the step stores), and
				// clears problemType and solutionText of the solveLatex calling here (answer "null").
				SolutionRenderer.getSimpleSteps();
				// Solver.solve returns the answer text, with getSimpleSteps run before and after
				// it.
				strRet = Solver.solve(simpleLatex, simpleLatex2);
				SolutionRenderer.getSimpleSteps();
				if (hasParameter) {
					int nParamPos = simpleLatex.indexOf("()");
					if (hasParameter && nParamPos >= 0) {
						int nVarPos = strRet.indexOf("x=");
						if (nVarPos >= 0) {
							String strValueOfVar = "("+strRet.substring(nVarPos+"x=".length())+")";
							strRet = simpleLatex.substring(0, nParamPos)+strValueOfVar+simpleLatex.substring(nParamPos+"()".length());
						}
					}
				}

				// An empty answer is status 2 and a non-empty one sets status back to 0.
				if(strRet.length()>0)
					status = 0;
				else
				{
					status = 2;
					System.out.println("mCalcStatus = CALC_STATUS_INVALID_EXPRESSION");
				}
			} catch (Exception e) {
				strRet = "";
				// Exceptions are told apart by message, ignoring case: the infinity message gives
				// 3, no root gives 4 with a fixed answer text, cannot-solve gives 5, and any other
				// message or none gives 2.
				if (e.getMessage() != null && e.getMessage().compareToIgnoreCase(Solver.infinityMessage) == 0) {
					status = 3;
				} else if(e.getMessage() != null && e.getMessage().compareToIgnoreCase(Solver.noRootMessage) == 0) {
					status = 4;
					strRet = "\u65E0\u89E3";
				} else if(e.getMessage() != null && e.getMessage().compareToIgnoreCase(Solver.cannotSolveMessage) == 0) {
					status = 5;
				} else {
					status = 2;
				}
			}
		}
		else
		{
			strRet = "";
		}
		return strRet;
	}
}
