/*
 * Turns a formula solver's evaluation trace into step-by-step solution text for simple
 * expressions, single equations and inequalities, quadratic problems and pairs of equations, with
 * all state held in static fields. While evaluation runs, appendStepGroup and recordStep log each
 * rewrite as a Label in the store that fillStepLists picks from problemType, equationIndex,
 * useNestedSteps and solveStage. buildStepDescriptions then condenses those groups through
 * simplifyStepChains and reconstructSteps into readable lines. buildDiscriminant, buildRootSteps
 * and prepareResult turn the recorded coefficients and roots into explanations and interval
 * results, and buildDisplayList packs everything into displayItems, which formatDisplayItems
 * rewrites and prints. Because the state is shared and static, resetState must run before each new
 * problem, and only one problem can be rendered at a time.
 */
package com.b.a.solver;

import com.obtezo.equation.FormulaSolver;
import com.b.core.EquationType;
import com.b.core.Solver;
import com.b.a.expr.Constant;
import com.b.a.expr.Expression;
import com.b.a.expr.ExpressionGroup;
import com.b.a.expr.FunctionCall;
import com.b.a.expr.Label;
import com.b.a.expr.Term;
import com.b.a.operators.Operator;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Every field and method is static, so the fields below act as one shared session that resetState
 * and resetSolveState clear.
 */
public class SolutionRenderer {
	/**
	 * Chooses the step store in fillStepLists and the branch taken by buildStepDescriptions,
	 * prepareResult and buildDisplayList. While it is null no branch matches, and recorded steps
	 * go into a throwaway Storage.
	 */
	public static SolverType problemType = null;
	/**
	 * buildRootSteps treats L and Le as "less" and G and Ge as "greater"; Le and Ge are the
	 * non-strict cases that allow equality at a root.
	 */
	public static Comparison inequalityOp = null;
	/**
	 * formatDisplayItems appends this comparison with 0 to a conclusion when neither root slot
	 * holds an operator. Only ">", "<", "\\le" and "\\ge" produce a suffix, so the default "="
	 * leaves the conclusion unchanged.
	 */
	public static String relationOpLeft = "=";
	public static String relationOpRight = "=";

	public static ArrayList<String> outputLines = new ArrayList<String>();
	public static ArrayList<Label> formulaRecords = new ArrayList<Label>();

	public static boolean isProcessing = false;
	public static boolean isFinished = false;
	/**
	 * Passed, together with the negation of hasMultiplier, as the flag of each Label that
	 * recordStep stores.
	 */
	public static boolean showDetails = false;
	public static boolean isFirstPass = true;
	public static boolean hasRealRoots = true;
	/**
	 * When true, buildDisplayList starts the steps heading with the factor in multiplierTerm, so
	 * multiplierTerm must then be non-null.
	 */
	public static boolean isMultipliedBothSides = false;
	public static boolean isSimplified = false;
	public static boolean hasMultiplier = false;
	/**
	 * Raised during the numeric evaluations in buildRootSteps and prepareResult and lowered
	 * afterwards, except when buildRootSteps returns early.
	 */
	public static boolean isComputingRoots = false;
	/**
	 * Cleared by simplifyStepChains or reconstructSteps when a substitution cannot be placed
	 * unambiguously, after which both restore their backups. Only resetState sets it back to true,
	 * so once it is cleared, every later call of either method in the same problem ends by
	 * restoring its backup.
	 */
	public static boolean stepsValid = true;
	public static boolean isFirstStage = true;
	/**
	 * Switches Equation and Equation2 problems from equationState and inequalityState to entries
	 * of factorSteps or rootSteps, so each solve stage keeps its own steps.
	 */
	public static boolean useNestedSteps = false;
	public static boolean isPrepared = false;

	public static SolveMode solveMode = SolveMode.Normal;

	public static int stepCounter = 0;
	/**
	 * Value 1 selects leftBuffer or inputs in fillStepLists, and value 2 selects rightBuffer or
	 * outputs; any other value matches neither.
	 */
	public static int equationIndex = 1; //两组方程式中的第几个
	/**
	 * Starts at 1, and resetSolveState sets it to 2. From then on, fillStepLists appends a second
	 * nested step the next time exactly one exists, and buildRootSteps works on the last nested
	 * step instead of the first.
	 */
	public static int solveStage = 1;

	/**
	 * There is one step store per problem type: simpleState for Simple, equationState.storage for
	 * Equation, the two buffers of inequalityState for the parts of Equation2, and the inputs and
	 * outputs of groupState for the two equations of EquationGroup2. resetState replaces all four
	 * with new objects.
	 */
	public static Storage simpleState = new Storage();
	public static Record equationState = new Record();
	public static ParseContext inequalityState = new ParseContext();
	public static Context2 groupState = new Context2();

	/**
	 * These are the nested step records used when useNestedSteps is set: factorSteps for Equation
	 * and rootSteps for Equation2. fillStepLists and buildDisplayList use the last element, and
	 * buildRootSteps uses the first during stage 1.
	 */
	public static ArrayList<SolveStep> factorSteps = new ArrayList<SolveStep>();
	public static ArrayList<Equation> rootSteps = new ArrayList<Equation>();

	public static String zRootText, quadraticText;
	public static String factorSymbol;
	public static String leftFactorText, rightFactorText;
	public static String auxiliaryText, mainVariable;
	public static String altResultText, altResultTextTwo;
	/**
	 * When set, buildRootSteps copies each single linear root, its variable and its operator into
	 * the root slots below.
	 */
	public static boolean recordingHistory;
	public static boolean hasExtraStep = false;
	/**
	 * An empty string marks a free slot; whether firstRootText is empty decides whether
	 * buildRootSteps fills the first or the second text and numeric slot.
	 */
	public static String firstRootText = "", secondRootText = "";

	public static String firstRootOp = "";
	public static String secondRootOp = "";
	/**
	 * HTML comparison entity of each recorded root. formatDisplayItems appends it with 0 to the
	 * next conclusion and then empties the slot, so the first conclusion uses the first root's
	 * operator and the next one uses the second.
	 */
	public static String firstRootOpLatex = "";
	public static String secondRootOpLatex = "";

	public static String firstRootValue = "";
	public static String secondRootValue = "";

	public static String firstRootNumeric = "", secondRootNumeric = "";

	/**
	 * Holds pairs of variable letters that restoreSpecialSymbols reads back two at a time from the
	 * top. symbolCount is the number of filled entries and has to be even.
	 */
	public static char[] symbolStack = new char[20];
	/**
	 * When set, formatDisplayItems passes every instruction, overview, sub-answer and conclusion
	 * through restoreSpecialSymbols before printing.
	 */
	public static boolean useSpecialSymbols = false;
	public static boolean auxiliaryFlag = false;
	public static int symbolCount = 0;
	/**
	 * When non-empty, it replaces the computed operator in the single-root labels of
	 * buildRootSteps, and it makes buildDisplayList reverse the operator in the nested Equation
	 * result.
	 */
	public static String inequalityLatex = "";
	/**
	 * Gives the leading sign that buildRootSteps uses for a single root when leadingCoefficient is
	 * null.
	 */
	public static boolean isNegativeLeading = false;

	/**
	 * Created on first use by buildDisplayList; resetState only empties it and does not set it
	 * back to null.
	 */
	public static ArrayList<Operation> displayItems;

	/**
	 * Coefficients of the polynomial being solved. buildDiscriminant needs leadingCoefficient to
	 * be non-null, and buildRootSteps reads leadingCoefficient, linearCoefficient and
	 * quotientTerms to find the sign of the leading factor.
	 */
	public static Expression leadingCoefficient, linearCoefficient, constantCoefficient, extraCoefficient;
	public static Expression firstFactorTerm, secondFactorTerm, thirdTerm, firstMultiplierTerm;
	public static Expression secondMultiplier;
	public static Expression inequalityLeftTerm, inequalityRightTerm, auxTerm;
	public static ArrayList<Expression> quotientTerms;
	public static ArrayList<Expression> solutionTerms, pendingTerms, simplifiedTerms;
	/**
	 * rootTerms holds the one or two roots of the main factor, and otherRootTerms holds the root
	 * of multiplierTerm. buildRootSteps marks its step not ready when their counts fall outside
	 * the cases it handles.
	 */
	public static ArrayList<Expression> sideTermsA, sideTermsB, rootTerms, otherRootTerms;
	public static Expression solutionTerm, simplifiedEquationTerm, multiplierTerm;
	public static Expression extraSolutionTerm, extraSolutionTermTwo;

	public static String simpleResult, messagePrefix, solutionText, firstEquation,
	variableY, secondEquation;
	public static String paramText;
	/**
	 * Declared volatile so that a write from another thread is seen by the loops in
	 * buildDisplayList, which stop adding entries once it is true.
	 */
	public static volatile boolean cancelled = false;
	public static SessionData sessionData;

	/**
	 * formatDisplayItems counts every item with a non-empty result here. firstDescription takes
	 * the first such result, and secondDescription takes the latest one after it.
	 */
	public static int descriptionCount = 0;
	public static String pendingNote = "";
	// Set when a step multiplied a fraction by the conjugate of its denominator.
	public static boolean hasStep = false;
	public static SpecialForm stepForm = null;

	public static String firstDescription = "";
	public static String secondDescription = "";

	//合并同类项，按常数项、一次项、二次项、三次项重新排列；无法处理时返回null
	public static String collectLikeTerms(String latexExpr)
	{
		// Picks the variable to work on. The method returns null when neither Solver variable is
		// set, when both occur in the input, or when the chosen one is absent; if only
		// secondVariable appears, it becomes symbol. The result lists terms by falling degree,
		// cube first and constant last, so "5+2x" becomes "2x+5". Terms of one degree are placed
		// side by side, but their coefficients are not added, so "x+2x" stays "x+2x".
		String symbol = Solver.variable;
		String symbol2 = Solver.secondVariable;

		if ((symbol == null || symbol == "") && (symbol2 == null || symbol2 == ""))
			return null;
		if ((symbol != null && symbol != "") && (symbol2 != null && symbol2 != ""))
		{
			if ((latexExpr.indexOf(symbol) >= 0) && (latexExpr.indexOf(symbol2) >= 0))
				return null;
			if (latexExpr.indexOf(symbol) < 0)
			{
				if (latexExpr.indexOf(symbol2) < 0)
					return null;
				symbol = symbol2;
			}
		}
		else
			if (symbol != null && symbol != "")
			{
				if (latexExpr.indexOf(symbol) < 0)
					return null;
			}
			else
			{
				if (latexExpr.indexOf(symbol2) < 0)
					return null;
				else
					symbol = symbol2;
			}
		//抠括号,如+(3x^2+4x+5)
		String pattern = "[\\+\\-]\\((\\d*((" + symbol + "\\^\\{3\\})|(" + symbol + "\\^\\{2\\})|"
				+ symbol + ")*[\\+\\-]*)*\\)";
		// pattern matches a signed bracket of plain polynomial terms, such as "-(2x-5)" or
		// "+(3x^{2}+4)". pattern1 requires the same bracket followed by a power sign, and
		// matches() makes it cover the whole input.
		String pattern1 = pattern + "\\^";
		//整个式子是后面跟着乘方的括号时不处理
		if (Pattern.compile(pattern1).matcher(latexExpr).matches())
			return null;
		// Each signed bracket is spliced back into ssb without its parentheses. A bracket with no
		// sign in front, for example at the very start, is not matched and stays, which makes the
		// term check below return null.
		Pattern p = Pattern.compile(pattern);
		Matcher m = p.matcher(latexExpr);
		StringBuffer ssb = new StringBuffer();
		while (m.find())
		{
			StringBuffer sb = new StringBuffer(m.group(0));
			if (sb.charAt(0) == '-')
			{
				// Minus case: "-(" and the closing ")" are dropped, the first inner term gets an
				// explicit sign, and then every sign is flipped: "-(2x-5)" becomes "2x-5", then
				// "+2x-5", then "-2x+5".
				sb.deleteCharAt(0);
				sb.deleteCharAt(0);    //去掉前面的减号和括号
				if (sb.charAt(sb.length() - 1) != ')')
					sb.deleteCharAt(sb.length() - 1);
				sb.deleteCharAt(sb.length() - 1);
				if (sb.charAt(0) != '+' && sb.charAt(0) != '-')    //括号里面第一项不是正负号的情况,加一个正号
					sb = new StringBuffer("+" + sb.toString());
				Pattern ppp = Pattern.compile("[\\+\\-]");  //括号去掉后，里面的符号需要调换，-(2x-5)=-2x+5
				Matcher mmm = ppp.matcher(sb);
				sb = new StringBuffer();
				while (mmm.find())
				{
					mmm.appendReplacement(sb, mmm.group(0).equals("+") ? "-" : "+");
				}
				mmm.appendTail(sb);
			}
			else
			{
				// Plus case: "+(3x+4)" becomes "+3x+4", and "+(-x+1)" drops the leading plus,
				// which is no longer needed, to give "-x+1".
				sb.deleteCharAt(1);      //去掉前面的括号
				sb.deleteCharAt(sb.length() - 1);      //去掉后面的括号
				if (sb.charAt(0) == '+' && sb.charAt(1) == '-')
					sb.deleteCharAt(0);
			}
			m.appendReplacement(ssb, sb.toString());
		}
		m.appendTail(ssb);
		//去掉括号后应只剩下各次项
		Pattern p1 = Pattern.compile("(\\d*((" + symbol + "\\^\\{3\\})|(" + symbol + "\\^\\{2\\})|"
				+ symbol + ")*[\\+\\-]*)*");
		// After unwrapping, the whole string may contain only digits, the variable, its square and
		// cube in ^{} form, and signs. Anything else, such as \frac or a leftover bracket, returns
		// null.
		if (!p1.matcher(ssb).matches())
			return null;
		ArrayList<String> pl = new ArrayList<String>();
		ArrayList<StringBuffer> pl1 = new ArrayList<StringBuffer>();
		// The constant and linear patterns also consume the character after the term, usually the
		// sign of the next term, which is why the loop below trims a trailing sign and resumes
		// from it. Digits followed by the variable, a closing brace or another digit are not
		// constants, so the 2 in x^{2} is skipped.
		pl.add("[\\+\\-]*(\\d+[^" + symbol + "\\}\\d]|\\d+$)");     //常数项规则
		pl.add("[\\+\\-]*\\d*((" + symbol + "[^\\^])|" + symbol + "$)");   //一次项规则
		pl.add("[\\+\\-]*\\d*" + symbol + "\\^\\{2\\}");               //二次项规则
		pl.add("[\\+\\-]*\\d*" + symbol + "\\^\\{3\\}");               //三次项规则
		for (int i = 0; i < 4; i++)
		{
			pl1.add(new StringBuffer());
			// Collects every term of degree i into pl1[i], in input order.
			Matcher mt = Pattern.compile(pl.get(i)).matcher(ssb);
			boolean trailingSign;
			//匹配结果末尾带上了下一项的符号时，从该符号处继续匹配
			for (boolean flag = mt.find(); flag; flag = trailingSign ? mt.find(mt.end() - 1) : mt.find())
			{
				// Example for "5+2x": the constant pattern matches "5+". As the first constant it
				// becomes "+5+", the trailing "+" is cut to leave "+5", and the next search starts
				// at that "+" so the following term keeps its sign.
				String str = mt.group(0);
				// Only the first term of a bucket can lack a sign; giving it '+' lets the buckets
				// be joined in any order.
				if (pl1.get(i).length() == 0 && (str.charAt(0) != '+') && (str.charAt(0) != '-'))
				{
					str = "+" + str;
				}
				Pattern pp = Pattern.compile(".*[\\+\\-]$");
				Matcher mm = pp.matcher(str);
				if (mm.matches())
				{
					str = str.substring(0, str.length() - 1);
					trailingSign = true;
				}
				else
					trailingSign = false;
				pl1.get(i).append(str);
			}
		}
		// The buckets are cascaded so that pl1[3] becomes cube + square + linear + constant terms;
		// for "5+2x" that is "" + "" + "+2x" + "+5".
		for (int i = 0; i < 3; i++)
			pl1.get(i + 1).append(pl1.get(i));
		// A leading plus is dropped, giving "2x+5"; a leading minus is kept.
		if (pl1.get(3).charAt(0) == '+')
			pl1.get(3).deleteCharAt(0);
		return pl1.get(3).toString();
	}

	//把old的偶数次幂换成sub的幂，其余的old换成\sqrt{sub}
	public static String replaceSymbolPowers(String expr, char old, char sub) {
		// Only occurrences of old written as old^{n}, with one or two digits and at least one
		// character before them, are visited, and only even n above 2 are rewritten: with old 'x'
		// and sub 'y', x^{4} becomes y^{2}. String.replace rewrites every copy of that exact
		// power. Then x^{2} becomes y and each remaining x becomes \sqrt{y}, so "x^{4}+x^{2}+x"
		// yields "y^{2}+y+\sqrt{y}", and x^{3} becomes \sqrt{y}^{3}.
		int pos = expr.indexOf(old);

		while (pos > 0 && pos < expr.length() - 1 && expr.charAt(pos + 1) == '^'
				&& ((expr.charAt(pos + 4) == '}' && expr.charAt(pos + 3) >= '1' && expr.charAt(pos + 3) <= '9')
				|| (expr.charAt(pos + 5) == '}' && expr.charAt(pos + 4) >= '1' && expr.charAt(pos + 4) <= '9'))) {
			// Reads the exponent digits after "^{": one digit when the brace closes at pos+4;
			// otherwise a second digit extends the value, so x^{12} gives 12.
			int power = Integer.parseInt(String.valueOf(expr.charAt(pos + 3)));
			if (expr.charAt(pos + 4) >= '0' && expr.charAt(pos + 4) <= '9')
				power = power * 10 + Integer.parseInt(String.valueOf(expr.charAt(pos + 4)));

			if (power % 2 == 0 && power > 2) {
				String rep = sub + "^{" + power / 2 + "}";
				expr = expr.replace(old + "^{" + power + "}", rep);
			}
			pos = expr.indexOf(old, pos + 1);
		}

		// replace x^2 with y
		expr = expr.replace(old + "^{2}", String.valueOf(sub));

		// replace x with sqrt(y)
		String rep = "\\sqrt{" + sub + "}";
		expr = expr.replace(String.valueOf(old), rep);

		return expr;
	}

	/**
	 * Evaluates text with FormulaSolver, with isPrintSteps setting Solver.latexMode for the
	 * evaluation. When isPrintSteps is true, a like-term collection is first recorded as its own
	 * step. Afterwards latexMode is left true whatever isPrintSteps was.
	 */
	public static String solveToLatex(String text, boolean isPrintSteps) {
		Solver.latexMode = isPrintSteps;

		FormulaSolver solver = new FormulaSolver();
		if (isPrintSteps)
		{
			Cache lists = new Cache();
			fillStepLists(lists);
			ArrayList<ArrayList<Label>> v = lists.nestedTerms;
			ArrayList<ArrayList<String>> s = lists.nestedStrings;

			//先合并同类项，作为单独的一步
			String newText = collectLikeTerms(text);
			if (newText != null && !newText.equals(text))
			{
				// The collected form is stored as a flagged Label, and evaluation continues on the
				// collected text. get(0) is the group just added only when the store was empty
				// before.
				v.add(new ArrayList<Label>());
				v.get(0).add(new Label(text, text, newText, false, ""));
				v.get(0).get(0).flag = true;
				s.add(new ArrayList<String>());
				text = newText;
			}
		}

		getSimpleSteps();
		String output = solver.evaluate(text);
		getSimpleSteps();
		Solver.latexMode = true;
		return output;
	}

	//清空求解过程中用到的全部状态
	public static void resetState() {
		// Returns the shared fields to their starting values for a new problem. The four step
		// stores get new objects, so lists taken from them earlier keep their old contents, while
		// outputLines, formulaRecords, factorSteps, rootSteps and displayItems are emptied in
		// place. descriptionCount, firstDescription, secondDescription, inequalityLatex,
		// isNegativeLeading, pendingNote, hasStep, stepForm and sessionData are not touched here.
		symbolStack = new char[20];
		useSpecialSymbols = false;
		auxiliaryFlag = false;
		symbolCount = 0;
		recordingHistory = false;
		hasExtraStep = false;
		firstRootNumeric = "";
		secondRootNumeric = "";
		firstRootText = "";
		secondRootText = "";
		firstRootOp = "";
		secondRootOp = "";
		firstRootOpLatex = "";
		secondRootOpLatex = "";
		firstRootValue = "";
		secondRootValue = "";
		// Clearing both Solver variables makes collectLikeTerms return null until a new variable
		// is set.
		Solver.equationType = EquationType.Eqution;
		Solver.variable = null;
		Solver.secondVariable = null;
		paramText = null;
		cancelled = false;
		simpleResult = null;
		problemType = null;
		inequalityOp = null;
		relationOpLeft = "=";
		relationOpRight = "=";
		messagePrefix = null;

		outputLines.clear();
		formulaRecords.clear();

		isProcessing = false;
		isFinished = false;
		showDetails = false;
		isFirstPass = true;
		hasRealRoots = true;
		isMultipliedBothSides = false;
		isSimplified = false;
		hasMultiplier = false;
		isComputingRoots = false;
		stepsValid = true;
		isFirstStage = true;
		useNestedSteps = false;
		isPrepared = false;

		solveMode = SolveMode.Normal;

		solutionText = null;
		firstEquation = null;
		variableY = null;
		secondEquation = null;
		zRootText = null;
		quadraticText = null;
		factorSymbol = null;
		leftFactorText = null;
		rightFactorText = null;
		auxiliaryText = null;
		mainVariable = null;
		altResultText = null;
		altResultTextTwo = null;

		leadingCoefficient = null;
		linearCoefficient = null;
		constantCoefficient = null;
		extraCoefficient = null;
		firstFactorTerm = null;
		secondFactorTerm = null;
		thirdTerm = null;
		firstMultiplierTerm = null;
		secondMultiplier = null;
		inequalityLeftTerm = null;
		inequalityRightTerm = null;
		auxTerm = null;
		quotientTerms = null;
		solutionTerms = null;
		pendingTerms = null;
		simplifiedTerms = null;
		sideTermsA = null;
		sideTermsB = null;
		rootTerms = null;
		solutionTerm = null;
		simplifiedEquationTerm = null;
		multiplierTerm = null;
		otherRootTerms = null;
		extraSolutionTerm = null;
		extraSolutionTermTwo = null;

		stepCounter = 0;
		equationIndex = 1;
		solveStage = 1;

		simpleState = new Storage();
		equationState = new Record();
		inequalityState = new ParseContext();
		groupState = new Context2();

		factorSteps.clear();
		rootSteps.clear();

		if (displayItems != null)
			displayItems.clear();
	}

	/**
	 * Appends one rewrite of term t to the last group of the current store. The term's text is
	 * compared with its evaluated form, and a Label is added only when the two differ by more than
	 * parentheses.
	 */
	public static void recordStep(Term t) {
		String text, display, binner;
		Cache lists = new Cache();
		fillStepLists(lists);
		ArrayList<ArrayList<Label>> v = lists.nestedTerms;
		// Steps are recorded only into a group that was opened (none for no known problem type).
		if (v.isEmpty())
			return;
		text = t.getText();
		display = t.getDisplay();
		// Grouped expressions are re-evaluated in plain, non-LaTeX mode to get the recorded value;
		// other expressions use their own expression string.
		if (t.getExpression() instanceof ExpressionGroup) {
			binner = toPlainLatex(t.getExpression().getExpression());
		}
		else
			binner = t.getExpression().getExpression();
		int pD = v.size();

		if (!termsEqual(text, binner))
		{
			// messagePrefix grows at the front with every recorded step, so its text accumulates
			// across calls until resetState clears it. Each new Label receives the whole
			// accumulated prefix.
			messagePrefix = "对" + text + messagePrefix;
			pD--;
			v.get(pD).add(new Label(text, display, binner, showDetails && !hasMultiplier, messagePrefix));
		}
	}

	/**
	 * Records the current result and rebuilds the readable steps. Empty groups are dropped, the
	 * problem type's result is appended as a Label, simplifyStepChains fills the summary list, and
	 * reconstructSteps rewrites the groups. Each summary then becomes a "计算：latex = value" line;
	 * if none of them equals simpleResult, every single step is written to the nested strings as
	 * well.
	 */
	public static void buildStepDescriptions(Term result, Operator op, Term[] args) {
		Cache lists = new Cache();
		fillStepLists(lists);
		ArrayList<ArrayList<Label>> v = lists.nestedTerms;
		ArrayList<ArrayList<String>> s = lists.nestedStrings;
		ArrayList<Label> src = lists.terms;
		ArrayList<String> tar = lists.strings;
		ArrayList<ArrayList<Label>> pendingBlank = new ArrayList<ArrayList<Label>>();
		// Empty groups are dropped only when there are at least two; a lone empty group is kept so
		// the first result can go into it below. remove(Object) matches by equals, and since all
		// empty lists are equal, each call removes the first empty group still present, which
		// still removes as many as were found.
		if (v != null && v.size() > 1)
		{
			for (int i = 0; i < v.size(); i++)
				if (v.get(i).size() == 0)
					pendingBlank.add(v.get(i));
			for (int i = 0; i < pendingBlank.size(); i++)
				v.remove(pendingBlank.get(i));
		}

		String output = "";

		// Picks the value to record: the simple or solution text, or, depending on equationIndex,
		// the first equation, the second equation, or quadraticText for the second part of
		// Equation2.
		if (problemType == SolverType.Simple)
		{
			if ((simpleResult != null) && (simpleResult != ""))
				output = simpleResult;
			else
				output = solutionText;
		}
		else if (problemType == SolverType.Equation)
		{
			output = firstEquation;
		} else if (problemType == SolverType.Equation2)
		{
			if (equationIndex == 1)
			{
				output = firstEquation;
			}

			if (equationIndex == 2)
			{
				output = quadraticText;
			}
		}
		else if (problemType == SolverType.EquationGroup2)
		{
			if (equationIndex == 1)
			{
				output = firstEquation;
			}

			if (equationIndex == 2)
			{
				output = secondEquation;
			}
		}

		// Nothing to record without a group (a store for no known problem type) or before the
		// result is known (the first evaluation of an equation row).
		if (v.isEmpty() || output == null)
			return;
		// For the first result of a fresh store, the label is named after the first argument's
		// expression.
		int pD = v.size();
		if ((pD == 1) && v.get(0).isEmpty())
		{
			String name = args[0].getExpression().getExpression();
			String text = args[0].getDisplay();
			v.get(pD - 1).add(new Label(name, text, output));
		}
		else
		{
			// Later results are added only when they differ, ignoring parentheses, from the last
			// step of the last group, so a repeated result is not duplicated.
			int i = v.get(pD - 1).size();
			if (i > 0)
			{
				ArrayList<Label> group = v.get(pD - 1);
				i--;
				if (!termsEqual(group.get(i).getText(), output))
				{
					String name, text;
					// For the operator named "Solver", the label takes the first argument's
					// expression and display; for any other operator, it takes the result term's
					// text and display.
					if (op.getName().equals("Solver"))
					{
						name = args[0].getExpression().getExpression();
						text = args[0].getDisplay();
					}
					else
					{
						name = result.getText();
						text = result.getDisplay();
					}
					v.get(pD - 1).add(new Label(name, text, output));
				}
			}
		}

		// The order matters: simplifyStepChains appends one summary Label per group to src, and
		// reconstructSteps reads those summaries by group index. src is not cleared here, so a
		// second call appends further summaries after the earlier ones.
		simplifyStepChains();
		System.out.println("reconstructList start");
		reconstructSteps();
		System.out.println("reconstructList over");

		boolean found = false;
		// Writes one line per summary and stops once src has more entries than v has groups. A
		// single-step group puts its extra note before the calculation, and a longer group appends
		// it after, e.g. "计算：2+3 = 5".
		for (int i = 0; i < src.size(); i++)
		{
			if (v.size() <= i)
				return;
			pD = v.get(i).size();
			Label step = src.get(i);
			String latex = step.getLatex();
			String value = step.getText();
			boolean isExtra = step.hasExtra;
			String extra = step.getExtra();
			String line = "";
			// equalsIgnoreCase returns false for a null simpleResult, so found then stays false
			// and the per-step lines below are produced.
			if (value.equalsIgnoreCase(simpleResult))
				found = true;
			if (pD == 1)
			{
				if (isExtra)
					line = line + extra;
				line = line + "计算：" + latex + " = " + value;
			}
			else
			{
				line = line + "计算：" + latex + " = " + value;
				if (isExtra)
					line = line + "，注意到其中一步需要" + extra;
			}
			tar.add(line);
		}

		if (!found)
		{
			// Writes one line per step, including an empty line for each filtered step, so each
			// nested string list keeps the same indexes as its group of Labels. This relies on s
			// having at least as many groups as v.
			for (int i = 0; i < v.size(); i++)
			{
				int count = v.get(i).size();
				for (int k = 0; k < count; k++) {
					Label item = v.get(i).get(k);

					String line = "";
					if (item.hasExtra)
						line = line + item.getExtra() + "，";
					//像-2.0与-2、3.0与3这样的步骤不显示
					if ((!item.getName().matches("^\\-[0-9]*\\.0") || !item.getText().matches("^\\-[0-9]*"))
							&& (!item.getName().matches("[0-9]*\\.0") || !item.getText().matches("[0-9]*"))
							&& item.getName() != item.getText())
					{
						line = line + "计算：" + item.getName() + " = " + item.getText();
					}
					s.get(i).add(line);
				}
			}
			return;
		}
	}

	/**
	 * When isNew is set, a new group is opened only if the store has no group or its last group
	 * already holds a step, so repeated isNew calls do not pile up empty groups. The Label and
	 * string lists always grow together, and the term is then recorded into the last group.
	 */
	public static void appendStepGroup(Term expr, boolean isNew) {
		Cache lists = new Cache();
		fillStepLists(lists);
		ArrayList<ArrayList<Label>> v = lists.nestedTerms;
		ArrayList<ArrayList<String>> s = lists.nestedStrings;

		if (isNew)  // start a new group
		{
			if (v.isEmpty() || v.get(v.size() - 1).size() > 0)
			{
				v.add(new ArrayList<Label>());
				s.add(new ArrayList<String>());
			}
		}

		recordStep(expr);
	}

	//按当前题型取出正在记录步骤的存储
	public static void fillStepLists(Cache lists) {
		// Points the four lists at the live collections of the current problem type's store, so
		// callers write straight into that store. With no matching type, the lists belong to a
		// new, unreferenced Storage, and anything written to them is lost.
		Storage currentState = new Storage();

		if (problemType == SolverType.Simple)
			currentState = simpleState;
		else if (problemType == SolverType.Equation)
		{
			currentState = equationState.storage;

			if (useNestedSteps)
			{
				// Nested mode creates the first SolveStep on demand. In stage 2, while the two
				// nested lists together hold exactly one step, one more is appended so the second
				// stage records into its own storage.
				if (factorSteps.size() == 0)
					factorSteps.add(new SolveStep());

				if (solveStage == 2 && factorSteps.size() + rootSteps.size() == 1)
					factorSteps.add(new SolveStep());

				currentState = factorSteps.get(factorSteps.size() - 1).storage;
			}
		}
		else if (problemType == SolverType.Equation2)
		{
			if (equationIndex == 1)
			{
				currentState = inequalityState.leftBuffer;

				if (useNestedSteps)
				{
					if (rootSteps.size() == 0)
						rootSteps.add(new Equation());

					if (solveStage == 2 && factorSteps.size() + rootSteps.size() == 1)
						rootSteps.add(new Equation());

					currentState = rootSteps.get(rootSteps.size() - 1).storage;
				}
			}

			if (equationIndex == 2)
			{
				currentState = inequalityState.rightBuffer;

				// In nested mode, the second part of Equation2 uses storage2 of the last Equation,
				// so that Equation must already exist from an earlier equationIndex 1 call.
				if (useNestedSteps)
					currentState = rootSteps.get(rootSteps.size() - 1).storage2;
			}
		}
		else if (problemType == SolverType.EquationGroup2)
		{
			if (equationIndex == 1)
				currentState = groupState.inputs;

			if (equationIndex == 2)
				currentState = groupState.outputs;
		}

		lists.nestedTerms = currentState.nestedTerms;
		lists.nestedStrings = currentState.nestedStrings;
		lists.terms = currentState.terms;
		lists.strings = currentState.strings;
	}

	/**
	 * Compares two expressions with every parenthesis removed, so "(x+1)*2" equals "x+1*2"; a null
	 * argument throws.
	 */
	public static boolean termsEqual(String a, String b) {
		return a.replace("(", "").replace(")", "").equals(b.replace("(", "").replace(")", ""));
	}

	/**
	 * Evaluates input with LaTeX output switched off and then restores the previous latexMode. The
	 * saved value lives in the single Settings.enabled slot, so another save made between these
	 * two calls would overwrite it.
	 */
	public static String toPlainLatex(String input) {
		saveLatexFlag();
		Solver.latexMode = false;

		FormulaSolver solver = new FormulaSolver();
		String output = solver.evaluate(input);

		restoreLatexFlag();

		return output;
	}

	//把text中的数字和字母各自平方后求值，返回 symbol=结果
	public static String formatEquation(String symbol, String text)
	{
		// Square roots become $...$ sections, and function names become placeholders that are
		// neither letters nor digits, so the loop below squares only plain numbers and variables.
		// For example, "2x" becomes "4x^{2}", "3" becomes "9", "x^{3}" becomes "x^{6}", and
		// "\sqrt{5}" becomes "5" before evaluation.
		String replaced = stripSqrtMarkers(text).replace("frac", "@").replace("sin", "~").replace("cos", "#~").replace("tan", "\u00b7").replace("cot", "\u2014\u2014").replace("sqrt", "@#");
		int last = replaced.length() - 1;
		String newText = "";
		boolean inNumber = false;	// is there a continuous number not yet written?
		int num = 0;

		int i = 0;
		while (i <= last)
		{
			// Digits accumulate into num until another character arrives.
			if (replaced.charAt(i) >= '0' && replaced.charAt(i) <= '9')  // step1: calculate continuous numbers.
			{
				if (inNumber == false)
					inNumber = true;

				num = num * 10 + Integer.parseInt(String.valueOf(replaced.charAt(i)));
				i++;
				continue;
			}

			if (replaced.charAt(i) >= 'a' && replaced.charAt(i) <= 'z')
			{
				//字母后面紧挨着^时原样保留
				if (i < replaced.length() - 1 && replaced.charAt(i + 1) == '^')
				{
					newText = newText + String.valueOf(replaced.charAt(i));
					i++;
					continue;
				}
				// A number written just before a letter is squared, and the letter gets ^{2}, so
				// "2x" gives "4" followed by "x^{2}".
				if (inNumber == true)
				{
					newText = newText + String.valueOf(num * num);
					num = 0;
				}
				newText = newText + String.valueOf(replaced.charAt(i)) + "^{2}";
				i++;
				inNumber = false;
				continue;
			}

			// a pending number is written out before any other character.
			if (inNumber == true)
			{
				// A number that closes an exponent such as "^{3}" is doubled instead of squared,
				// since squaring a power doubles its exponent: "x^{3}" becomes "x^{6}".
				if ((replaced.charAt(i) == '}') && (i - 3 >= 0) && (replaced.charAt(i - 3) == '^'))
					newText = newText + String.valueOf(num * 2);
				else
					newText = newText + String.valueOf(num * num);
				num = 0;
			}
			if (replaced.charAt(i) == '$')  // copy $...$ without the $ marks
			{
				i++;
				// Text inside a former square root is copied unchanged, which is what squaring
				// that root means; the loop runs until the closing '$'.
				while (replaced.charAt(i) != '$')
				{
					newText = newText + String.valueOf(replaced.charAt(i));
					i++;
				}
				i++;
				inNumber = false;
				continue;
			}

			newText = newText + String.valueOf(replaced.charAt(i));
			i++;
			inNumber = false;
		}
		// A number at the very end of the string is squared as well.
		if (inNumber == true)
			newText = newText + String.valueOf(num * num);
		// Placeholders are restored with the longer ones first: "#~" must become cos before "~"
		// becomes sin, and "@#" must become sqrt before "@" becomes frac; otherwise cos and sqrt
		// would come back altered.
		newText = newText.replace("@#", "sqrt").replace("\u2014\u2014", "cot").replace("\u00b7", "tan").replace("#~", "cos").replace("~", "sin").replace("@", "frac");
		String s = new FormulaSolver().evaluate(newText);
		return symbol + "=" + s;
	}

	//把各组最后一步整理到src中，再用前一组的结果替换后一组中的对应部分
	public static void simplifyStepChains()
	{
		// Builds one summary Label per group in src from that group's last step, then links
		// consecutive summaries by putting each summary's expression back into the next. If any
		// link is ambiguous, the summaries are restored from a copy and stepsValid stays false.
		Cache lists = new Cache();
		fillStepLists(lists);
		ArrayList<ArrayList<Label>> v = lists.nestedTerms;
		ArrayList<Label> src = lists.terms;

		// remove blank groups
		if (v != null)
			for (int p = v.size() - 1; p >= 0; p--)
				if (v.get(p).isEmpty())
					v.remove(p);

		for (int i = 0; i < v.size(); i++)
		{
			int j = v.get(i).size();
			if (j != 0)
			{
				// The summary keeps the last step's name, latex and text. The group's extra notes
				// are joined into one description, and once a step with a note has been seen,
				// later steps without one are appended as "name = text".
				Label lastStep = v.get(i).get(j - 1);

				String latex = lastStep.getLatex();
				String text = lastStep.getText();
				String name = lastStep.getName();
				String summary = "";
				boolean isExtra;

				if (j != 1)
				{
					isExtra = false;
					for (int p = 0; p < v.get(i).size(); p++)
					{
						Label item = v.get(i).get(p);
						if (isExtra && !item.hasExtra)
							summary = summary + item.getName() + " = " + item.getText();

						if (item.hasExtra)
						{
							summary = summary + item.getExtra() + "，" + "得到" + item.getName() + " = " + item.getText() + ";";
							isExtra = true;
						}
					}
				}
				else if (lastStep.hasExtra)
				{
					summary = "" + lastStep.getExtra() + "，";
					isExtra = true;
				}
				else
				{
					summary = "";
					isExtra = false;
				}

				if (i == 0)   //  第一行不用比较
				{
					src.add(new Label(name, latex, text, isExtra, summary));
				}
				else
				{
					// A later group usually starts from the previous group's result, so the
					// previous latex is replaced by its computed text. The text is wrapped in
					// parentheses when the character before it is '-', ')' or '}', or the
					// character after it is '(', '{' or '\\'.
					ArrayList<Label> prevGroup = v.get(i - 1);
					Label prev = prevGroup.get(prevGroup.size() - 1);
					String prevLatex = prev.getLatex();
					String prevText = prev.getText();

					boolean flag;
					int begin = latex.indexOf(prevLatex);
					int end = prevLatex.length() + begin;

					if (begin > 0)
					{
						String subStr = latex.substring(begin - 1, begin);
						if (subStr.equals("-") || subStr.equals(")") || subStr.equals("}"))
							flag = true;
						else
							flag = false;
					}
					else
						flag = false;
					if (end < latex.length() - 1)
					{
						String subStr = latex.substring(end, end + 1);
						if (subStr.equals("(") || subStr.equals("{") || subStr.equals("\\"))
						{
							flag = true;
						}
					}
					// The previous result needs no parentheses when it is a whole \frac or \sqrt,
					// contains no + or -, or is a chain of bracketed factors. Example: previous
					// "2+3" giving "5", inside "(2+3)*4", yields "(5)*4".
					String pattern =
							"^\\\\frac.+\\}$|^\\\\sqrt.+\\}$|[^\\+&&[^\\-]]*";
					pattern += "|([0-9]*[\\*]*[\\(\\{].+[\\)\\}][*\\^]*)*";
					Pattern p = Pattern.compile(pattern);
					Matcher m = p.matcher(prevText);
					if (m.matches())
					{
						flag = false;  //不添加括号
					}
					String replaced;
					if (flag == true)
						replaced = latex.replace(prevLatex, "(" + prevText + ")");
					else
						replaced = latex.replace(prevLatex, prevText);
					src.add(new Label(name, replaced, text, isExtra, summary));
				}
			}
		}

		// Copy of the summaries taken before the backward pass, used to undo that pass on failure.
		ArrayList<Label> old = new ArrayList<Label>();   //备份，用于恢复
		for (int i = 0; i < src.size(); i++)
		{
			Label l = src.get(i);
			old.add(new Label(l.getName(), l.getLatex(), l.getText(), l.hasExtra, l.getExtra()));
		}
		int len = src.size();
		// This pass runs backward from the last summary. The previous summary's text must appear
		// exactly once in the current latex and is swapped for the previous latex. The previous
		// summary ends up with the current latex as its text and the expanded form as its latex.
		for (int i = 0; i < len - 1; i++)
		{
			int pos = len - i - 1;
			Label current = src.get(pos);
			Label previous = src.get(pos - 1);
			String latex = current.getLatex();
			String prevText = previous.getText();
			String prevLatex = previous.getLatex();

			int begin = latex.indexOf(prevText);
			// A previous value of 1 or -1 next to a power is treated as ambiguous, because the '1'
			// found could belong to another number in front of ^.
			if ((prevText.equals("-1") || prevText.equals("1")) && ((latex.indexOf("1)^") >= 0) || (latex.indexOf("1^") >= 0)))
			{
				stepsValid = false;
				break;
			}
			if (begin < 0)
			{
				stepsValid = false;
				break;
			}
			begin++;
			// Searching again one character further on finds a second, possibly overlapping
			// occurrence; any repeat makes the position ambiguous.
			if (latex.substring(begin).indexOf(prevText) >= 0)
			{
				stepsValid = false;
				break;
			}

			boolean flag;
			int start = latex.indexOf(prevText);
			int end = prevText.length() + start;
			if (start > 0)
			{
				String subStr = latex.substring(start - 1, start);
				// Unlike the forward pass, '*' and a neighbouring digit also force parentheses
				// here, so a value placed after "2" becomes "2(...)".
				flag = subStr.equals("-") || subStr.equals(")") || subStr.equals("}") || subStr.equals("*");
				if (subStr.matches("\\d"))   //前面紧挨着数字时也要加括号
					flag = true;
			}
			else
				flag = false;
			if (end < latex.length() - 1)
			{
				String subStr = latex.substring(end, end + 1);
				if (subStr.equals("(") || subStr.equals("{") || subStr.equals("\\") || subStr.equals("*"))
				{
					flag = true;
				}
				if (subStr.matches("\\d"))
					flag = true;
			}
			String pattern =
					"^\\\\frac.+\\}$|^\\\\sqrt.+\\}$|[^\\+&&[^\\-]]*";
			pattern += "|([0-9]*[\\*]*[\\(\\{].+[\\)\\}][*\\^]*)*";
			Pattern p = Pattern.compile(pattern);
			Matcher m = p.matcher(prevLatex);
			if (m.matches())
			{
				flag = false;  //不添加括号
			}

			String replaced;
			if (flag == true)
				replaced = latex.replace(prevText, "(" + prevLatex + ")");
			else
				replaced = latex.replace(prevText, prevLatex);

			src.get(pos - 1).setText(latex);
			src.get(pos - 1).setLatex(replaced);
		}

		// Every summary is reset in place from the copy.
		if (!stepsValid)     //替换失败时恢复原来的步骤
		{
			for (int i = 0; i < src.size(); i++)
			{
				Label l = old.get(i);
				src.get(i).reset(l.getName(), l.getLatex(), l.getText(), l.hasExtra, l.getExtra());
			}
			return;
		}
	}

	/**
	 * Evaluates expr in plain mode, then sets latexMode to true rather than to its earlier value.
	 * It also marks the first pass as over and undoes any change that evaluation made to
	 * isMultipliedBothSides.
	 */
	public static String toLatexWithoutSteps(String expr) {
		Solver.latexMode = false;
		boolean f = isMultipliedBothSides;
		FormulaSolver sol = new FormulaSolver();
		String output = sol.evaluate(expr);
		Solver.latexMode = true;

		isFirstPass = false;
		isMultipliedBothSides = f;

		return output;
	}

	//重整已有步骤：先逐组代入替换，失败时恢复备份；成功后再合并同类项
	public static void reconstructSteps() {
		// Rewrites each group so that every step reads as a complete expression. Later steps are
		// expanded back through earlier ones, the group is embedded into its summary expression in
		// src, redundant steps are dropped, and a like-term collection step may be inserted. src
		// must hold the summaries from simplifyStepChains at the same indexes as the groups.
		Cache lists = new Cache();
		fillStepLists(lists);
		ArrayList<ArrayList<Label>> v = lists.nestedTerms;
		ArrayList<Label> src = lists.terms;

		int size = v.size();

		ArrayList<ArrayList<Label>> old = new ArrayList<ArrayList<Label>>();
		// Deep copy of every Label, used to put the groups back if a check fails.
		for (int i = 0; i < size; i++)
		{
			int j = v.get(i).size();
			old.add(new ArrayList<Label>());
			for (int k = 0; k < j; k++)
			{
				Label l = v.get(i).get(k);
				old.get(i).add(new Label(l.getName(), l.getLatex(), l.getText(), l.hasExtra, l.getExtra()));
			}
		}   //备份v

		for (int i = 0; i < size; i++)
		{
			int j = v.get(i).size();
			// Walks each group from its end. The previous step's text must occur exactly once in
			// the current step's name and is replaced by the previous name, so that step then
			// reads "expanded form = current name".
			for (int k = 0; k < j - 1; k++)
			{
				int pos = j - 1 - k;
				Label current = v.get(i).get(pos);
				Label previous = v.get(i).get(pos - 1);
				String name = current.getName();
				String prevName = previous.getName();
				String prevText = previous.getText();
				if (prevText.matches("[0-9]*") && prevName.matches("[0-9]*\\.0"))     //出现2替换2.0这样的步骤时视为错误
				{
					stepsValid = false;
					break;
				}

				int begin = name.indexOf(prevText);
				if (begin < 0)
				{
					stepsValid = false;
					break;
				}
				begin++;
				if (name.substring(begin).indexOf(prevText) >= 0)
				{
					stepsValid = false;
					break;
				}

				boolean flag = false;
				int start = name.indexOf(prevText);
				int end = prevText.length() + start;
				if (start > 0)
				{
					String subStr = name.substring(start - 1, start);
					if (subStr.equals("-") || subStr.equals(")") || subStr.equals("}") || subStr.equals("*"))
					{
						flag = true;
					}
				}

				if (end < name.length() - 1)
				{
					String subStr = name.substring(end, end + 1);
					if (subStr.equals("(") || subStr.equals("{") || subStr.equals("\\") || subStr.equals("*"))
					{
						flag = true;
					}
				}

				// Uses the same no-parentheses shapes as simplifyStepChains, tested against the
				// previous name.
				String pattern =
						"^\\\\frac.+\\}$|^\\\\sqrt.+\\}$|[^\\+&&[^\\-]]*";
				pattern += "||([0-9]*[\\*]*[\\(\\{].+[\\)\\}][*\\^]*)*";
				Pattern p = Pattern.compile(pattern);
				Matcher m = p.matcher(prevName);
				if (m.matches())
				{
					flag = false;  //不添加括号
				}

				/* 对于带负号的替换，需要自动添加加号，
				 * 例如x-2中把-2换成x时得到x+x
				 */
				String replaced;
				if (flag == true)
				{
					replaced = name.replace(prevText, "(" + prevName + ")");
				}
				else
				{
					// Without parentheses, a negative value replaced by an unsigned expression
					// needs a '+' unless it starts the name or follows '(': replacing "-2" in
					// "3-2" with "5" gives "3+5".
					int at = name.indexOf(prevText);
					if ((prevText.charAt(0) == '-') && prevName.charAt(0) != '+' && prevName.charAt(0) != '-'
							&& prevName.indexOf("\\frac") != 0 && name.indexOf(prevText) != 0)
					{
						at--;
						if (name.charAt(at) != '(')
							prevName = "+" + prevName;
					}
					replaced = name.replace(prevText, prevName);
				}

				v.get(i).get(pos - 1).setText(name);
				v.get(i).get(pos - 1).setName(replaced);
			}

			if (stepsValid == false)
				break;
			//把本组的步骤放回src中对应的完整表达式里
			String first = v.get(i).get(0).getName();
			String full = src.get(i).getLatex();
			src.get(i).getText();

			// When the group's first expression is not literally in the summary, it is looked up
			// with parentheses ignored. count[k] is the number of parentheses in full up to k, so
			// k - count[k] is k's position in the text without parentheses, and b and e become the
			// first and last characters of the match. An odd count between them moves b back onto
			// the opening '('. Example: full "3+4*2" with first "(3+4)*2" becomes "(3+4)*2".
			if (full.indexOf(first) < 0)
			{
				String bare = first.replace("(", "").replace(")", "");
				int[] count = new int[full.length()];   //到每个位置为止的括号个数
				for (int k = 0; k < full.length(); k++)
				{
					if (k == 0)
						count[k] = 0;
					else
						count[k] = count[k - 1];
					char c = full.charAt(k);
					if ((c == '(') || (c == ')'))
					{
						if (k == 0)
							count[k] = 1;
						else
							count[k] = count[k - 1] + 1;
					}
				}

				int start = full.replace("(", "").replace(")", "").indexOf(bare);
				if (start < 0)
					return;
				int b = -1;
				int e = -1;
				for (int k = start; k < full.length(); k++)
				{
					if (k - count[k] == start)
						b = k;
					if (k - count[k] == bare.length() + start - 1)
						e = k;
				}
				if ((count[e] - count[b]) % 2 == 1)
				{
					if (b <= 0 || full.charAt(b - 1) != '(')
					{
						stepsValid = false;
						break;
					}
					b--;
				}
				full = full.replace(full.substring(b, e + 1), first);
			}
			// Each step's name and text are embedded into the full expression. A step whose text
			// matches its name apart from parentheses adds nothing and is removed, and the last
			// step is removed when its text repeats the step before it; j and k are adjusted so no
			// element is skipped.
			for (int k = 0; k < j; k++)
			{
				v.get(i).get(k).setName(full.replace(first, v.get(i).get(k).getName()));
				v.get(i).get(k).setText(full.replace(first, v.get(i).get(k).getText()));
				if (k < j - 1)
				{
					if (termsEqual(v.get(i).get(k).getText(), v.get(i).get(k).getName()))
					{
						v.get(i).remove(k);
						j--;
						k--;
					}
				}
				else if (k == j - 1 && k > 0 && termsEqual(v.get(i).get(k - 1).getText(), v.get(i).get(k).getText()))
				{
					v.get(i).remove(k);
					j--;
				}
			}
		}

		if (stepsValid)
		{
			//找到第一个能合并同类项的步骤，在它前面插入合并的一步
			int row = v.size() - 1;
			// row defaults to the last group when no step qualifies. The inserted Label shows a
			// step's collected form just before that step, and startColumn points past it. From
			// there on, the summary for row and every later name, text and summary are collected
			// too, and steps whose name equals their text after collecting are dropped.
			int startColumn = 0;
			boolean inserted = false;
			for (int i = 0; i < size; i++)
			{
				for (int k = 0; k < v.get(i).size(); k++)
				{
					Label l = v.get(i).get(k);
					String name = l.getName();
					String text = l.getText();
					String latex = l.getLatex();
					String collected = collectLikeTerms(name);
					if (collected != null && !collected.equals(name) && !collected.equals(text))
					{
						v.get(i).add(k, new Label(name, latex, collected, false, ""));
						inserted = true;
						startColumn = k + 1;
						row = i;
					}
					if (inserted)
						break;
				}
				if (inserted)
					break;
			}
			// src must have an entry for row; simplifyStepChains adds one per non-empty group.
			String rowText = src.get(row).getText();
			String rowCollected = collectLikeTerms(rowText);
			if (rowCollected != null && !rowCollected.equals(rowText))
				src.get(row).setText(rowCollected);
			//其后的步骤都合并同类项
			for (int i = row; i < size; i++)
			{
				int j = v.get(i).size();
				int k = 0;
				if (i == row)
					k = startColumn;
				for (; k < j; k++)
				{
					Label l = v.get(i).get(k);
					String name = l.getName();
					String text = l.getText();
					String collectedName = collectLikeTerms(name);
					String collectedText = collectLikeTerms(text);
					if (collectedName != null && !collectedName.equals(name))
						l.setName(collectedName);
					if (collectedText != null && !collectedText.equals(text))
						l.setText(collectedText);
					if (l.getName().equals(l.getText()))
					{
						v.get(i).remove(k);
						j--;
						k--;
					}
				}
				if (i > row)
				{
					Label l = src.get(i);
					String latex = l.getLatex();
					String text = l.getText();
					String collectedLatex = collectLikeTerms(latex);
					String collectedText = collectLikeTerms(text);
					if (collectedLatex != null && !collectedLatex.equals(latex))
						l.setLatex(collectedLatex);
					if (collectedText != null && !collectedText.equals(text))
						l.setText(collectedText);
				}
			}
		}

		// Each group's remaining Labels are reset in place from the backup made at the start.
		if (stepsValid == false)
		{
			//还原v
			for (int i = 0; i < size; i++)
			{
				int j = v.get(i).size();
				for (int k = 0; k < j; k++)
				{
					Label backup = old.get(i).get(k);
					v.get(i).get(k).reset(backup.getName(), backup.getLatex(), backup.getText(), backup.hasExtra, backup.getExtra());
				}
			}
			return;
		}
	}

	//按symbolStack中成对记录的符号把替换过的变量还原
	public static String restoreSpecialSymbols(String expr) {
		// Function names and \right are masked first, because replaceSymbolPowers rewrites every
		// occurrence of a letter, including letters inside those names. Java evaluates arguments
		// left to right, so each pass uses symbolStack[top] as the letter to replace and the entry
		// below it as its substitute, undoing the most recent pair first. An odd symbolCount would
		// read index -1 and throw.
		int stackPos = symbolCount - 1;
		expr = expr.replace("frac", "@").replace("sin", "~").replace("cos", "$").replace("tan", "\u00b7").replace("cot", "\u2014\u2014").replace("right", "@#");
		while (stackPos >= 0)
			expr = replaceSymbolPowers(expr, symbolStack[stackPos--], symbolStack[stackPos--]);

		expr = expr.replace("@#", "right").replace("\u2014\u2014", "cot").replace("\u00b7", "tan").replace("$", "cos").replace("~", "sin").replace("@", "frac");

		return expr;
	}

	//整理并打印displayItems中的说明、步骤和结论
	public static void formatDisplayItems() {
		// Post-processes every display item in order. It restores substituted variables when
		// useSpecialSymbols is set, turns \sqrt{y} answers back into y answers, removes square
		// roots under powers in overviews, records result descriptions, appends the comparison
		// with 0 to conclusions, and prints each part to standard output.
		if (displayItems != null)
		{
			for (int i = 0; i < displayItems.size(); i++)
			{
				String text = displayItems.get(i).instruct;
				if (text != null && text != "")
				{
					if (useSpecialSymbols)
					{
						text = restoreSpecialSymbols(text);
						// The result sentence is expected as "直接求解可得 lhs=rhs 此即最后结果". k+2 skips 得
						// and the space after it, l-1 stops before the space ahead of 此, and a
						// comma in the text splits two answers.
						int k = text.indexOf("得");
						int l = text.indexOf("此");
						int flag = text.indexOf(",");
						String text1 = "";
						String text2 = "";
						String text3 = "";
						String text4 = "";

						if (k != -1 && l != -1 && l - k > 3)
						{
							String middle = text.substring(k + 2, l - 1);
							if (flag != -1)
							{
								String firstPart = text.substring(k + 2, flag);
								String secondPart = text.substring(flag + 1, l - 1);
								int eq = firstPart.indexOf("=");
								text1 = firstPart.substring(0, eq);
								text2 = firstPart.substring(eq + 1, firstPart.length());
								int eq2 = secondPart.indexOf("=");
								text3 = secondPart.substring(0, eq2);
								text4 = secondPart.substring(eq2 + 1, secondPart.length());
							}
							else
							{
								int eq = middle.indexOf("=");
								text1 = middle.substring(0, eq);
								text2 = middle.substring(eq + 1, middle.length());
							}
						}
						// The lengths identify the restored left side: "\sqrt{y}" has 8 characters
						// with the letter at index 6, "\sqrt{y}_{1}" has 12, and in "\text{
						// }\sqrt{y}_{2}" the letter is at index 14. An unsigned right side is
						// squared term by term by formatEquation, so \sqrt{y}=3 becomes y=9; a
						// signed one is squared as a whole by FormulaSolver.
						if (text1.length() == 8 && text1.indexOf("sqrt") >= 0)    //只有一个根
						{
							if (text2.indexOf("+") < 0 && text2.indexOf("-") < 0)
							{
								text = "直接求解可得 " + formatEquation(String.valueOf(text1.charAt(6)), text2) + " 此即最后结果";
							}
							else
							{
								text = "直接求解可得 " + String.valueOf(text1.charAt(6)) + "="
										+ new FormulaSolver().evaluate("(" + text2.toLowerCase() + ")^{2}") + " 此即最后结果";
							}
						}
						else if (text3 != "" && text1.length() == 12 && text1.indexOf("sqrt") >= 0)    //两个根
						{
							String firstName = String.valueOf(text1.charAt(6)) + "_{1}";
							String secondName = "\\text{ }" + String.valueOf(text3.charAt(14)) + "_{2}";
							String firstValue = text2.replace("\\text{ }", "");
							if (firstValue.indexOf("+") < 0 && firstValue.indexOf("-") < 0)
							{
								text = "直接求解可得 " + formatEquation(firstName, firstValue) + "\\text{ }," + formatEquation(secondName, text4) + " 此即最后结果";
							}
							else
							{
								FormulaSolver solver = new FormulaSolver();
								text = "直接求解可得 " + firstName + "=" + solver.evaluate("(" + firstValue + ")^{2}") + "\\text{ },"
										+ secondName + "=" + solver.evaluate("(" + text4 + ")^{2}") + " 此即最后结果";
							}
						}
						displayItems.get(i).instruct = text;
					}
					System.out.println("instruct =" + text);
				}
				String details = displayItems.get(i).last;
				if (details != null && details != "")
				{
					// The first non-empty result goes to firstDescription, and each later one
					// overwrites secondDescription.
					descriptionCount++;
					if (firstDescription == "")
						firstDescription = details;
					else
						secondDescription = details;
				}
				if (displayItems.get(i).overviews != null)
				{
					for (int i2 = 0; i2 < displayItems.get(i).overviews.size(); i2++)
					{
						String tokenText = displayItems.get(i).overviews.get(i2).overview;
						if (tokenText != null && tokenText != "")
						{
							if (useSpecialSymbols)
							{
								String restored = restoreSpecialSymbols(tokenText);
								int k = restored.indexOf("=");
								String left = restored.substring(0, k);
								// k+2 also drops the character right after '=', and the rebuilt
								// text joins the two parts with a bare '='.
								String right = restored.substring(k + 2, restored.length());
								//去掉sqrt{...}^{4}和sqrt{...}^{2}中的根号
								for (int pD = right.indexOf("sqrt", 0); pD >= 0; pD = right.indexOf("sqrt", pD + 1))
								{
									// num counts open braces starting after "sqrt{", and when it
									// reaches zero, end is just past the closing brace. A
									// following "^{4}" turns \sqrt{a}^{4} into a^{2}, and "^{2}"
									// turns \sqrt{a}^{2} into a; pD-1 includes the backslash in
									// the replaced slice.
									int num = 1;
									int end = pD + 5;
									while (num > 0)
									{
										if (right.charAt(end) == '}')
											num--;
										else if (right.charAt(end) == '{')
											num++;
										end++;
									}
									if (end + 3 < right.length() && right.charAt(end) == '^' && right.charAt(end + 2) == '4' && right.charAt(end + 3) == '}')
									{
										String whole = right.substring(pD - 1, end + 4);
										end--;
										right = right.replace(whole, right.substring(pD + 5, end) + "^{2}");
									}
									else if (end + 3 < right.length() && right.charAt(end) == '^' && right.charAt(end + 2) == '2' && right.charAt(end + 3) == '}')
									{
										String whole = right.substring(pD - 1, end + 4);
										end--;
										right = right.replace(whole, right.substring(pD + 5, end));
									}
								}
								tokenText = left + "=" + right;
								displayItems.get(i).overviews.get(i2).overview = tokenText;
							}
							System.out.println("overview" + tokenText);
						}
						// Sub-answers are only printed, with restored variables when
						// useSpecialSymbols is set; the stored list is not changed.
						if (displayItems.get(i).overviews.get(i2).subAnswers != null)
						{
							int count = displayItems.get(i).overviews.get(i2).subAnswers.size();
							for (int i3 = 0; i3 < count; i3++)
							{
								if (useSpecialSymbols)
								{
									if (displayItems.get(i).overviews.get(i2).subAnswers.get(i3) != "")
										System.out.println("presentDetails    " + restoreSpecialSymbols(displayItems.get(i).overviews.get(i2).subAnswers.get(i3)));
								}
								else if (displayItems.get(i).overviews.get(i2).subAnswers.get(i3) != "")
									System.out.println("presentDetails    " + displayItems.get(i).overviews.get(i2).subAnswers.get(i3));
							}
						}
					}
				}

				String conclude = displayItems.get(i).conclude;
				if (conclude != null && conclude != "")
				{
					if (useSpecialSymbols)
					{
						conclude = restoreSpecialSymbols(conclude);
						displayItems.get(i).conclude = conclude;
					}
					// Appends "op 0" to the conclusion, using the first root operator while one is
					// stored, otherwise the second, otherwise relationOpLeft. Each root operator
					// is cleared after use, so consecutive conclusions take them in order. A
					// conclusion with '-' followed by x and no sign in between gets the reversed
					// operator: "-x+3" with &gt; becomes "-x+3&lt;0".
					if (relationOpLeft != null && relationOpLeft != "")
					{
						if (firstRootOpLatex != null && firstRootOpLatex != "")
						{
							if (conclude.matches(".*\\-[^\\+\\-]*x.*"))     //匹配-x，不等号方向相反
							{
								if (firstRootOpLatex == "&gt;")
									conclude = conclude + "&lt;0";
								else if (firstRootOpLatex == "&lt;")
									conclude = conclude + "&gt;0";
								else if (firstRootOpLatex == "&#8804;")
									conclude = conclude + "&#8805;0";
								else if (firstRootOpLatex == "&#8805;")
									conclude = conclude + "&#8804;0";
							}
							else if (firstRootOpLatex == "&gt;")
								conclude = conclude + "&gt;0";
							else if (firstRootOpLatex == "&lt;")
								conclude = conclude + "&lt;0";
							else if (firstRootOpLatex == "&#8804;")
								conclude = conclude + "&#8804;0";
							else if (firstRootOpLatex == "&#8805;")
								conclude = conclude + "&#8805;0";

							firstRootOpLatex = "";
						}
						else if (secondRootOpLatex != null && secondRootOpLatex != "")
						{
							if (conclude.matches(".*\\-[^\\+\\-]*x.*"))     //匹配-x，不等号方向相反
							{
								if (secondRootOpLatex == "&gt;")
									conclude = conclude + "&lt;0";
								else if (secondRootOpLatex == "&lt;")
									conclude = conclude + "&gt;0";
								else if (secondRootOpLatex == "&#8804;")
									conclude = conclude + "&#8805;0";
								else if (secondRootOpLatex == "&#8805;")
									conclude = conclude + "&#8804;0";
							}
							else if (secondRootOpLatex == "&gt;")
								conclude = conclude + "&gt;0";
							else if (secondRootOpLatex == "&lt;")
								conclude = conclude + "&lt;0";
							else if (secondRootOpLatex == "&#8804;")
								conclude = conclude + "&#8804;0";
							else if (secondRootOpLatex == "&#8805;")
								conclude = conclude + "&#8805;0";

							secondRootOpLatex = "";
						}
						else if (relationOpLeft == ">")
							conclude = conclude + "&gt;0";
						else if (relationOpLeft == "<")
							conclude = conclude + "&lt;0";
						else if (relationOpLeft == "\\le")
							conclude = conclude + "&#8804;0";
						else if (relationOpLeft == "\\ge")
							conclude = conclude + "&#8805;0";
						displayItems.get(i).conclude = conclude;
					}
					System.out.println("conclude" + conclude);
				}
			}
		}
	}

	//写出判别式的计算说明，返回判别式表达式
	public static String buildDiscriminant()
	{
		// Builds b^{2}-4ac as a string from the stored coefficients and writes its explanation
		// into the Equation2 label or into the last nested Equation's title. leadingCoefficient
		// must be set, and a missing linear or constant coefficient counts as "0".
		String a = leadingCoefficient.getExpression();
		String c = "0";
		String b;

		if (linearCoefficient != null)
			b = linearCoefficient.getExpression();
		else
			b = "0";

		if (constantCoefficient != null)
			c = constantCoefficient.getExpression();

		if (!useNestedSteps)
			inequalityState.label = "计算判别式：" + "\\Delta = b^{2}-4ac，其中a=" + a + ",b=" + b + ",c=" + c + "，";
		else
			rootSteps.get(rootSteps.size() - 1).title = "计算判别式：" + "\\Delta = b^{2}-4ac，其中a=" + a + ",b=" + b + ",c=" + c + "，";

		// Non-constant coefficients and negative constants are bracketed so the product reads
		// correctly: a=1, b=-3, c=2 gives "(-3)^{2}-4*1*2".
		if (!(leadingCoefficient instanceof Constant)) {
			a = "(" + a + ")";
		}
		else
		{
			if (a.charAt(0) == '-')
				a = "(" + a + ")";
		}

		if (linearCoefficient != null && !(linearCoefficient instanceof Constant)) {
			b = "(" + b + ")";
		}
		else
		{
			if (b.charAt(0) == '-')
				b = "(" + b + ")";
		}

		if (constantCoefficient != null && !(constantCoefficient instanceof Constant)) {
			c = "(" + c + ")";
		}
		else
		{
			if (c.charAt(0) == '-')
				c = "(" + c + ")";
		}

		String delta = b + "^{2}-4*" + a + "*" + c;

		if (!useNestedSteps)
			inequalityState.label += "即\\Delta = " + delta;
		else
		{
			Equation equation = rootSteps.get(rootSteps.size() - 1);
			equation.title += "即\\Delta = " + delta;
		}

		return delta;
	}

	//把\sqrt{...}换成$...$
	public static String stripSqrtMarkers(String text) {
		// Replaces each \sqrt{...} with $...$. The backslash and the letters s, q, r, t become
		// spaces, the opening brace and its matching closing brace become '$', and every space,
		// including ones already in text, is removed at the end, so "2\sqrt{5}" becomes "2$5$".
		// The braces must balance, and the loop stops at a "sqrt" at index 0.
		String result;
		int symbol = text.toLowerCase().indexOf("sqrt");
		while (symbol >= 1)
		{
			char[] chars = text.toCharArray();

			chars[symbol - 1] = ' ';
			chars[symbol++] = ' ';
			chars[symbol++] = ' ';
			chars[symbol++] = ' ';
			chars[symbol++] = ' ';
			chars[symbol++] = '$';

			// Tracks brace depth from the opening brace, so nested braces inside the root are
			// kept.
			int num = 1;
			while (num > 0)
			{
				if (text.charAt(symbol) == '{')
					num++;
				else if (text.charAt(symbol) == '}')
					num--;

				if (num == 0)
				{
					chars[symbol++] = '$';
					break;
				}

				symbol++;
			}

			text = String.valueOf(chars);
			symbol = text.indexOf("sqrt");
		}
		result = text.replace(" ", "");
		return result;
	}

	/**
	 * Writes the elimination step for two equations: the first equation times firstMultiplierTerm
	 * minus the second times firstFactorTerm, its simplified form, and the solved and substituted
	 * values. Nothing is written unless all four terms are set.
	 */
	public static void buildGroupEquationSteps() {
		if (firstMultiplierTerm != null && firstFactorTerm != null && solutionTerm != null && simplifiedEquationTerm != null)
		{
			if (firstFactorTerm instanceof Constant && ((Constant) firstFactorTerm).value.doubleValue() == 0)
				groupState.name = "由第一式";
			else if (firstMultiplierTerm instanceof Constant && ((Constant) firstMultiplierTerm).value.doubleValue() == 0)
				groupState.name = "由第二式";
			else
				groupState.name = "第一式乘以" + firstMultiplierTerm.getExpression() + "减去第二式乘以" + firstFactorTerm.getExpression();

			String s = "";

			// A multiplier of 1 is left out, other non-negative numbers are written bare, and
			// negative or non-numeric ones are bracketed. With multipliers 3 and 2 and equations
			// "x+y-5" and "2x-y", this gives "3(x+y-5)-2(2x-y)".
			try {
				double d = Double.parseDouble(firstMultiplierTerm.getExpression());
				if (d == 1)
					s += "";
				else if (d >= 0)
					s += firstMultiplierTerm.getExpression();
				else
					s += "(" + firstMultiplierTerm.getExpression() + ")";
			} catch (Exception e) {
				s += "(" + firstMultiplierTerm.getExpression() + ")";
			}

			s += "(" + firstEquation + ")-";

			try {
				double d = Double.parseDouble(firstFactorTerm.getExpression());
				if (d == 1)
					s += "";
				else if (d >= 0)
					s += firstFactorTerm.getExpression();
				else
					s += "(" + firstFactorTerm.getExpression() + ")";
			} catch (Exception e) {
				s += "(" + firstFactorTerm.getExpression() + ")";
			}
			s += "(" + secondEquation + ")";

			String simplified = toPlainLatex(s);

			groupState.value = new Label(s, s, simplified);
			// The combined equation is shown only when firstFactorTerm is not the constant 0; with
			// a zero factor, the first equation is used on its own.
			if (!(firstFactorTerm instanceof Constant) || (((Constant) firstFactorTerm).value.doubleValue() != 0))
			{
				groupState.alias = "即得：" + s + "=0";
				groupState.alias += "化简可得：" + simplified + " = 0";
			}

			// label and hint together form the instruction of the last group item, and source and
			// unit form its result.
			groupState.label = "求解可得：" + solutionTerm.getExpression();
			groupState.hint = ", 把" + solutionTerm.getExpression() + "带入化简后的方程可以得到" + simplifiedEquationTerm.getExpression();

			groupState.source = solutionTerm.getExpression();
			groupState.unit = simplifiedEquationTerm.getExpression();
		}
	}

	//根据题型写出最后结果的说明，然后生成界面显示的内容
	public static void prepareResult() {

		// Writes the final result text of the current problem type into its store, then rebuilds
		// the display list.
		if (problemType == SolverType.Equation)
		{
			if (hasRealRoots)
			{
				if ((simpleResult != null) && (simpleResult != ""))
				{
					equationState.key = "直接求解可得 " + simpleResult + " 此即最后结果";
					equationState.text = simpleResult;
				}
				else
				{
					equationState.key = "直接求解可得 " + solutionText + " 此即最后结果";
					equationState.text = solutionText;
				}
			}
			else
			{
				equationState.key = "方程无解";
			}
		}

		if (problemType == SolverType.Equation2)
		{
			if (solveMode == SolveMode.Normal)
			{
				isComputingRoots = true;
				double r = 1;
				// quadraticText holds the discriminant's value; if it does not parse as a number,
				// r stays 1 and the branch with roots is taken.
				try {
					r = Double.parseDouble(toPlainLatex(quadraticText));
				} catch (Exception e) { }
				isComputingRoots = false;

				inequalityState.label += " = " + quadraticText;

				// A negative discriminant records that there are no real roots, which both
				// buildRootSteps and the display rely on.
				if (r < 0.0)  // no real roots
				{
					hasRealRoots = false;

					inequalityState.expression = "";
					inequalityState.error = "由于\\Delta < 0，所以方程无解";
					inequalityState.result = "方程无解";
				}
				else
				{
					// A non-negative discriminant states the root formula and the result,
					// preferring simpleResult when it is set.
					inequalityState.expression = "根据:" + mainVariable + "=-\\frac{b\\pm\\sqrt{\\Delta}}{2a}";
					if ((simpleResult != null) && (simpleResult != ""))
					{
						inequalityState.error = "计算可得:" + simpleResult + " 此即最后结果";
						inequalityState.result = simpleResult;
					}
					else
					{
						inequalityState.error = "计算可得:" + solutionText + " 此即最后结果";
						inequalityState.result = solutionText;
					}
				}
			} else {
				// Other modes skip the discriminant and state the result directly.
				if ((simpleResult != null) && (simpleResult != ""))
				{
					inequalityState.error = "求解即得：" + simpleResult + " 此即最后结果";
					inequalityState.result = simpleResult;
				}
				else
				{
					inequalityState.error = "求解即得：" + solutionText + " 此即最后结果";
					inequalityState.result = solutionText;
				}
			}
		}

		if (problemType == SolverType.EquationGroup2)
		{
			// A pair of equations needs its elimination text written before the display is built.
			buildGroupEquationSteps();
		}
		buildDisplayList();
	}

	//求根并写出不等式可行域的说明，label为过程，source为结果
	public static void buildRootSteps() {
		// Derives the inequality's solution set from the roots and writes it into the current
		// nested step. step.terms holds the boundary points in ascending order, and step.exponents
		// holds one code per interval between them: -1 where the inequality fails, 0 where it
		// holds, other values in non-strict cases. step.label holds the explanation and
		// step.source the result. Early returns, some of which set step.ready to false, skip the
		// display rebuild and leave isComputingRoots raised.
		if (multiplierTerm != null)
			System.out.println("sss=" + multiplierTerm.getExpression());
		isComputingRoots = true;
		SolveStep step;

		// Stage 1 uses the first nested step and later stages use the last, so the matching list
		// must not be empty.
		if (solveStage == 1)
		{
			if (problemType == SolverType.Equation)
				step = factorSteps.get(0);
			else
				step = rootSteps.get(0);
		}
		else if (problemType == SolverType.Equation)
		{
			int r = factorSteps.size();
			step = factorSteps.get(r - 1);
		}
		else
		{
			int r = rootSteps.size();
			step = rootSteps.get(r - 1);
		}

		step.terms = new ArrayList<Expression>();

		// For Equation2 in Normal mode, the discriminant value is added to the title together with
		// the root formula, or with the absence of roots when the discriminant is negative. Other
		// modes describe solving the two factors.
		if (problemType == SolverType.Equation2 && step instanceof Equation)
		{
			if (solveMode == SolveMode.Normal) {
				double delta = 1;
				try {
					delta = Double.parseDouble(toPlainLatex(quadraticText));
				} catch (Exception ex) {
				}
				((Equation) step).title = ((Equation) step).title + " = " + quadraticText;
				if (delta < 0.0)  // no real roots
				{
					hasRealRoots = false;
					((Equation) step).description = "由于\\Delta < 0，所以原方程无根";
				}
				else
					((Equation) step).description = "根据:" + mainVariable + "=-\\frac{b\\pm\\sqrt{\\Delta}}{2a}\n计算可得：" + solutionText + "为方程的两根";
			}
			else {
				((Equation) step).description = "于是可得:" + mainVariable + "=0, " + variableY + "=0求解即得：" + solutionText + "为方程的两根";
			}
		}

		// With no real roots, the quadratic factor keeps one sign, taken from leadingCoefficient
		// or, when that is missing, from variableY evaluated as a number.
		if (!hasRealRoots)
		{
			double coefficient;
			if (leadingCoefficient == null)
			{
				try {
					coefficient = Double.parseDouble(toPlainLatex(variableY));
				} catch (Exception e) {
					return;
				}
			}
			else
			{
				try {
					coefficient = Double.parseDouble(toPlainLatex(leadingCoefficient.getExpression()));
				} catch (Exception e) {
					return;
				}
			}
			// With a multiplier, the product of this sign and the value of the inequality's left
			// or right term decides the result. Exactly one root of the multiplier must be known,
			// and it becomes the single boundary.
			if (multiplierTerm != null && hasMultiplier)
			{
				double product;
				if (inequalityLeftTerm != null)
				{
					try {
						product = coefficient * Double.parseDouble(toPlainLatex(inequalityLeftTerm.getExpression()));
					} catch (Exception e) {
						return;
					}
				}
				else
				{
					if (inequalityRightTerm == null)
					{
						step.ready = false;
						return;
					}
					try {
						product = coefficient * Double.parseDouble(toPlainLatex(inequalityRightTerm.getExpression()));
					} catch (Exception e) {
						return;
					}
				}

				if (otherRootTerms.size() >= 2 || otherRootTerms.size() == 0)
				{
					step.ready = false;
					return;
				}

				step.terms.add(otherRootTerms.get(0));
				step.exponents = new int[2];

				if (inequalityLeftTerm != null)
				{
					if (inequalityOp != Comparison.L && inequalityOp != Comparison.Le)
					{
						step.label = "由于" + factorSymbol + "没有根";
						if (product > 0.0)
						{
							step.exponents[0] = -1;
							step.exponents[1] = -1;
							step.label += "不等式成立恒不成立";
						}
						else
						{
							step.exponents[0] = 0;
							step.exponents[1] = 0;
							step.label += "不等式成立的范围为除了" + otherRootTerms.get(0).getExpression() + "整个实轴";
						}
					}
					else
					{
						step.label = "由于" + factorSymbol + "没有根";
						if (product < 0.0)
						{
							step.label += "不等式成立的范围为除了" + otherRootTerms.get(0).getExpression() + "之外的整个实轴";
							step.exponents[0] = 0;
							step.exponents[1] = 0;
						}
						else
						{
							step.exponents[0] = -1;
							step.exponents[1] = -1;
							step.label += "不等式恒不成立";
						}
					}

					step.source = "" + step.label;
				}
				else
				{
					String s;

					// Only the multiplier's root matters here. For "greater", a positive product
					// gives x above the root, so root 2 gives "x&gt;2", and a non-positive product
					// gives the other side; "less" mirrors this.
					if (inequalityOp != Comparison.L && inequalityOp != Comparison.Le)
					{
						if (product > 0.0)
						{
							step.exponents[0] = -1;
							step.exponents[1] = 0;
							s = mainVariable + "&gt;" + step.terms.get(0).getExpression();
						}
						else
						{
							step.exponents[0] = 0;
							step.exponents[1] = -1;
							s = mainVariable + "&lt;" + step.terms.get(0).getExpression();
						}
					}
					else if (product > 0.0)
					{
						step.exponents[0] = 0;
						step.exponents[1] = -1;
						s = mainVariable + "&lt;" + step.terms.get(0).getExpression();
					}
					else
					{
						step.exponents[0] = -1;
						step.exponents[1] = 0;
						s = mainVariable + "&gt;" + step.terms.get(0).getExpression();
					}

					step.label = "于是我们只用看" + multiplierTerm.getExpression();
					step.label += ", 由于" + factorSymbol + "的根为" + step.terms.get(0).getExpression() + ", ";
					if (leadingCoefficient != null)
					{
						String ss;
						if (Double.parseDouble(toPlainLatex(leadingCoefficient.getExpression())) < 0.0)
							ss = "&lt;";
						else
							ss = "&gt;";
						step.label += "且" + variableY + ss + "0恒成立,";
					}
					step.label += "我们可以得到" + s;
					step.source = "" + s;
				}
			}
			else
			{
				// Without an active multiplier, the sign alone decides. When multiplierTerm is set
				// but hasMultiplier is not, factorSymbol's value is folded into the sign first.
				// The result is either the whole real line, code 0, or nothing, code -1.
				if (multiplierTerm != null)
				{
					try {
						coefficient *= Double.parseDouble(toPlainLatex(factorSymbol));
					} catch (Exception e) {
						return;
					}
				}
				boolean satisfied = (inequalityOp == Comparison.L && coefficient < 0.0)
						|| (inequalityOp == Comparison.Le && coefficient <= 0.0)
						|| (inequalityOp == Comparison.G && coefficient > 0.0)
						|| (inequalityOp == Comparison.Ge && coefficient >= 0.0);

				String s = "";
				if (inequalityOp == Comparison.L)
					s = "&lt;";
				else if (inequalityOp == Comparison.Le)
					s = "&#8804;";
				else if (inequalityOp == Comparison.G)
					s = "&gt;";
				else if (inequalityOp == Comparison.Ge)
					s = "&#8805;";

				if (satisfied == true)
				{
					step.label = "";
					if (multiplierTerm != null)
						step.label = "注意最初乘以的因子" + factorSymbol + "的符号，";
					step.label += "于是" + variableY + s + "0,";
					step.label += "不等式成立范围为整个实轴";
					step.source = variableY + s + "0,不等式成立范围为整个实轴";
					step.exponents = new int[1];
					step.exponents[0] = 0;
				}
				else
				{
					step.label = "";
					if (multiplierTerm != null)
						step.label = "注意最初乘以的因子" + factorSymbol + "的符号，";
					step.label += "于是" + variableY + s + "0,";
					step.label += "不等式恒不成立";
					step.source = variableY + s + "0,不等式恒不成立";
					step.exponents = new int[1];
					step.exponents[0] = -1;
				}
			}
		}
		else
		{
			// Only one or two real roots are handled; any other count marks the step not ready.
			if (rootTerms == null || rootTerms.size() > 2 || rootTerms.size() == 0)
			{
				step.ready = false;
				return;
			}
			// coefficient starts at 1 and takes the sign of the leading factor:
			// leadingCoefficient, otherwise the product of two linear factor coefficients for two
			// roots, otherwise the single linear coefficient.
			double coefficient = 1;
			if (rootTerms.size() == 2) {
				if (leadingCoefficient != null) {
					try {
						coefficient = coefficient * Double.parseDouble(toPlainLatex(leadingCoefficient.getExpression()));
					} catch (Exception e) {
						return;
					}
				}
				else if (quotientTerms.size() == 2) {
					try {
						coefficient = coefficient
								* Double.parseDouble(toPlainLatex(quotientTerms.get(0).getExpression()))
								* Double.parseDouble(toPlainLatex(quotientTerms.get(1).getExpression()));
					} catch (Exception e) {
						return;
					}
				}
			} else if (leadingCoefficient != null) {
				try {
					coefficient = coefficient * Double.parseDouble(toPlainLatex(leadingCoefficient.getExpression()));
				} catch (Exception e) {
					return;
				}
			} else {
				// A single linear factor gives its coefficient from the factor scan.
				Expression linear = linearCoefficient != null ? linearCoefficient
						: quotientTerms != null && quotientTerms.size() == 1 ? quotientTerms.get(0) : null;
				if (linear == null)
					return;
				try {
					coefficient = coefficient * Double.parseDouble(toPlainLatex(linear.getExpression()));
				} catch (Exception e) {
					return;
				}
			}

			if (multiplierTerm != null && hasMultiplier)
			{
				if (inequalityLeftTerm != null)
				{
					step.ready = false;
					return;
				}
				if (inequalityRightTerm == null)
				{
					step.ready = false;
					return;
				}
				// A right term that does not parse leaves coefficient unchanged.
				try {
					coefficient *= Double.parseDouble(toPlainLatex(inequalityRightTerm.getExpression()));
				} catch (Exception exception) {
				}

				if (otherRootTerms.size() != 1)
				{
					step.ready = false;
					return;
				}

				double d;
				try {
					d = Double.parseDouble(toPlainLatex(otherRootTerms.get(0).getExpression()));
				} catch (Exception e) {
					return;
				}

				boolean less = inequalityOp == Comparison.L || inequalityOp == Comparison.Le;
				boolean greater = inequalityOp == Comparison.G || inequalityOp == Comparison.Ge;

				// With one numerator root plus the multiplier's root d, both boundaries are sorted
				// ascending into step.terms.
				if (rootTerms.size() == 1)
				{
					double value;
					try {
						value = Double.parseDouble(toPlainLatex(rootTerms.get(0).getExpression()));
					} catch (Exception e) {
						return;
					}

					if (value < d)
					{
						step.terms.add(rootTerms.get(0));
						step.terms.add(otherRootTerms.get(0));
					}
					else
					{
						step.terms.add(otherRootTerms.get(0));
						step.terms.add(rootTerms.get(0));
					}

					step.exponents = new int[3];
					// With leadingCoefficient, the single root is a double root of a perfect
					// square and only touches zero. The answer therefore comes from d, with the
					// double root excluded or added as an isolated point depending on strictness
					// and on which side of d it lies.
					if (leadingCoefficient != null)
					{
						if ((less == true && coefficient > 0) || (greater == true && coefficient < 0))
						{
							if (inequalityOp != Comparison.Le && inequalityOp != Comparison.Ge)
							{
								step.label = "分子为完全平方式, ";
								if (value < d)
								{
									step.exponents[0] = 0;
									step.exponents[1] = 0;
									step.exponents[2] = -1;
									step.label += "根" + rootTerms.get(0).getExpression() + "不是可行域。";
								}
								else
								{
									step.exponents[0] = 0;
									step.exponents[1] = -1;
									step.exponents[2] = -1;
								}
								step.label += "我们现在判断" + multiplierTerm.getExpression() + "即可，最后可得";
								step.label += mainVariable + "&lt;" + otherRootTerms.get(0).getExpression();
								step.source = mainVariable + "&lt;" + otherRootTerms.get(0).getExpression();

								if (value < d)
								{
									step.label += ", x\\neq" + rootTerms.get(0).getExpression();
									step.source += ", x\\neq" + rootTerms.get(0).getExpression();
								}
							}
							else
							{
								step.label = "分子为完全平方式, ";
								if (value < d)
								{
									step.exponents[0] = 2;
									step.exponents[1] = 3;
									step.exponents[2] = -1;
								}
								else
								{
									step.exponents[0] = 2;
									step.exponents[1] = 4;
									step.exponents[2] = 5;
									step.label += "根" + rootTerms.get(0).getExpression() + "是可行域。";
								}
								step.label += "我们现在判断" + multiplierTerm.getExpression() + "即可，";
								step.label += mainVariable + "&lt;" + otherRootTerms.get(0).getExpression();
								step.source = mainVariable + "&lt;" + otherRootTerms.get(0).getExpression();

								if (value > d)
								{
									step.label += ", x=" + rootTerms.get(0).getExpression();
									step.source += ", x=" + rootTerms.get(0).getExpression();
								}
							}
						}
						else if (inequalityOp != Comparison.Le && inequalityOp != Comparison.Ge)
						{
							step.label = "分子为完全平方式, ";
							if (value < d)
							{
								step.exponents[0] = -1;
								step.exponents[1] = -1;
								step.exponents[2] = 0;
							}
							else
							{
								step.exponents[0] = -1;
								step.exponents[1] = 0;
								step.exponents[2] = 0;
								step.label += "我们知道根x = " + rootTerms.get(0).getExpression() + "不属于可行域";
							}
							step.label += "我们现在判断" + multiplierTerm.getExpression() + "即可，最后可得";
							step.label += mainVariable + "&gt;" + otherRootTerms.get(0).getExpression();
							step.source = mainVariable + "&gt;" + otherRootTerms.get(0).getExpression();

							if (value > d)
							{
								step.label += "，x\\neq" + rootTerms.get(0).getExpression();
								step.source += "，x\\neq" + rootTerms.get(0).getExpression();
							}
						}
						else
						{
							step.label = "分子为完全平方式, ";
							if (value < d)
							{
								step.exponents[0] = 4;
								step.exponents[1] = 5;
								step.exponents[2] = 1;
								step.label += "根" + rootTerms.get(0).getExpression() + "是可行域。";
							}
							else
							{
								step.exponents[0] = -1;
								step.exponents[1] = 3;
								step.exponents[2] = 1;
							}
							step.label += "我们现在判断" + multiplierTerm.getExpression() + "即可，最后可得";
							step.label += mainVariable + "&#8805;" + otherRootTerms.get(0).getExpression();
							step.source = mainVariable + "&#8805;" + otherRootTerms.get(0).getExpression();

							if (value < d)
							{
								step.label += ", x=" + rootTerms.get(0).getExpression();
								step.source += ", x=" + rootTerms.get(0).getExpression();
							}
						}
					}
					else
					{
						// Without leadingCoefficient, both roots are sign changes. For non-strict
						// operators, the numerator's root is included and d, as a denominator
						// root, is excluded.
						step.label = "求解可知" + variableY + "的根为" + rootTerms.get(0).getExpression() + ", ";
						step.label += "根据" + multiplierTerm.getExpression() + "的根为" + otherRootTerms.get(0).getExpression() + ", ";

						if ((less == true && coefficient > 0) || (greater == true && coefficient < 0))
						{
							step.exponents[0] = -1;
							step.exponents[2] = -1;

							if (inequalityOp != Comparison.L && inequalityOp != Comparison.G)
							{
								step.label += "由于分母的根不能取到，我们有";
								if (value < d)
								{
									step.exponents[1] = 1;
									step.label += step.terms.get(0).getExpression() + "&#8804;" + mainVariable + "&lt;" + step.terms.get(1).getExpression();
								}
								else
								{
									step.exponents[1] = 2;
									step.label += step.terms.get(0).getExpression() + "&lt;" + mainVariable + "&#8804;" + step.terms.get(1).getExpression();
								}
								step.source = "" + step.label;
							}
							else
							{
								step.exponents[1] = 0;
								step.label += "我们得到可行域为：" + step.terms.get(0).getExpression() + "&lt;" + mainVariable + "&lt;" + step.terms.get(1).getExpression();
								step.source = "" + step.label;
							}
						}
						else
						{
							step.exponents[1] = -1;
							if (inequalityOp != Comparison.L && inequalityOp != Comparison.G)
							{
								step.label += "由于分母的根不能取到，我们有：";
								if (value < d)
								{
									step.exponents[0] = 2;
									step.exponents[2] = 0;
									step.label += mainVariable + "&#8804;" + step.terms.get(0).getExpression() + ", " + mainVariable + "&gt;" + step.terms.get(1).getExpression();
									step.source = mainVariable + "&#8804;" + step.terms.get(0).getExpression() + ", " + mainVariable + "&gt;" + step.terms.get(1).getExpression();
								}
								else
								{
									step.exponents[0] = 0;
									step.exponents[2] = 1;
									step.label += mainVariable + "&lt;" + step.terms.get(0).getExpression() + ", " + mainVariable + "&#8805;" + step.terms.get(1).getExpression();
									step.source = mainVariable + "&lt;" + step.terms.get(0).getExpression() + ", " + mainVariable + "&#8805;" + step.terms.get(1).getExpression();
								}
							}
							else
							{
								step.exponents[0] = 0;
								step.exponents[2] = 0;
								step.label += "我们可以得到可行域为：" + mainVariable + "&lt;" + step.terms.get(0).getExpression() + ", " + mainVariable + "&gt;" + step.terms.get(1).getExpression();
								step.source = mainVariable + "&lt;" + step.terms.get(0).getExpression() + ", " + mainVariable + "&gt;" + step.terms.get(1).getExpression();
							}
						}
					}
				}
				else   // two roots plus the root of multiplierTerm
				{
					// With two numerator roots plus d: after the sort, value1 is the larger root,
					// value2 the smaller, and pos1 indexes the smaller. position is 1 when d is
					// above both roots, 0 between them, and -1 below both; roots 3 and 1 with d 2
					// give position 0 and terms 1, 2, 3.
					int pos1 = 0;
					int pos2 = 1;
					double value1;
					double value2;
					try {
						value1 = Double.parseDouble(toPlainLatex(rootTerms.get(0).getExpression()));
						value2 = Double.parseDouble(toPlainLatex(rootTerms.get(1).getExpression()));
					} catch (Exception e) {
						return;
					}
					//value1为较大的根，rootTerms.get(pos1)为较小的根
					if (value1 > value2)
					{
						pos1 = 1;
						pos2 = 0;
					}
					else
					{
						double temp = value2;
						value2 = value1;
						value1 = temp;
					}

					int position;
					if (value1 < d)
					{
						position = 1;
						step.terms.add(rootTerms.get(pos1));
						step.terms.add(rootTerms.get(pos2));
						step.terms.add(otherRootTerms.get(0));
					}
					else if (d < value1 && d > value2)
					{
						position = 0;
						step.terms.add(rootTerms.get(pos1));
						step.terms.add(otherRootTerms.get(0));
						step.terms.add(rootTerms.get(pos2));
					}
					else if (d < value2)
					{
						position = -1;
						step.terms.add(otherRootTerms.get(0));
						step.terms.add(rootTerms.get(pos1));
						step.terms.add(rootTerms.get(pos2));
					}
					else
						position = -1;

					step.exponents = new int[4];
					step.label = "由于" + variableY + "和" + multiplierTerm.getExpression() + "共有三个根，";
					// The sign changes at each of the three boundaries, so the inequality holds on
					// the second and fourth intervals in this branch and on the first and third
					// otherwise. For non-strict operators, the numerator roots are closed ends and
					// d stays open.
					if ((less == true && coefficient < 0) || (greater == true && coefficient > 0))
					{
						step.exponents[0] = -1;
						step.exponents[2] = -1;

						if (inequalityOp != Comparison.L && inequalityOp != Comparison.G)
						{
							step.label = "注意到" + multiplierTerm.getExpression() + "\\neq0, 即" + mainVariable + "\\neq" + otherRootTerms.get(0).getExpression() + ", ";
							if (position == -1)
							{
								step.exponents[1] = 2;
								step.exponents[3] = 1;
								step.label += "可得可行域为：" + step.terms.get(0).getExpression() + "&lt;" + mainVariable + "&#8804;" + step.terms.get(1).getExpression();
								step.source = step.terms.get(0).getExpression() + "&lt;" + mainVariable + "&#8804;" + step.terms.get(1).getExpression();
								step.label += ", " + mainVariable + "&#8805;" + step.terms.get(2).getExpression();
								step.source += ", " + mainVariable + "&#8805;" + step.terms.get(2).getExpression();
							}
							else if (position == 0)
							{
								step.exponents[1] = 1;
								step.exponents[2] = 1;
								step.label += "可得可行域为：" + step.terms.get(0).getExpression() + "&#8804;" + mainVariable + "&lt;" + step.terms.get(1).getExpression();
								step.source = step.terms.get(0).getExpression() + "&#8804;" + mainVariable + "&lt;" + step.terms.get(1).getExpression();
								step.label += ", " + mainVariable + "&#8805;" + step.terms.get(2).getExpression();
								step.source += ", " + mainVariable + "&#8805;" + step.terms.get(2).getExpression();
							}
							else if (position == 1)
							{
								step.exponents[1] = 3;
								step.exponents[2] = 0;
								step.label += "可得可行域为：" + step.terms.get(0).getExpression() + "&#8804;" + mainVariable + "&#8804;" + step.terms.get(1).getExpression();
								step.source = step.terms.get(0).getExpression() + "&#8804;" + mainVariable + "&#8804;" + step.terms.get(1).getExpression();
								step.label += ", " + mainVariable + "&gt;" + step.terms.get(2).getExpression();
								step.source += ", " + mainVariable + "&gt;" + step.terms.get(2).getExpression();
							}
						}
						else
						{
							step.exponents[1] = 0;
							step.exponents[3] = 0;
							step.label = "可得可行域为：" + step.terms.get(0).getExpression() + "&lt;" + mainVariable + "&lt;" + step.terms.get(1).getExpression();
							step.source = step.terms.get(0).getExpression() + "&lt;" + mainVariable + "&lt;" + step.terms.get(1).getExpression();
							step.label += ", " + mainVariable + "&gt;" + step.terms.get(2).getExpression();
							step.source += ", " + mainVariable + "&gt;" + step.terms.get(2).getExpression();
						}
					}
					else
					{
						step.exponents[1] = -1;
						step.exponents[3] = -1;
						if (inequalityOp != Comparison.L && inequalityOp != Comparison.G)
						{
							step.label = "注意到" + multiplierTerm.getExpression() + "\\neq0, 即" + mainVariable + "\\neq" + otherRootTerms.get(0).getExpression() + ", ";
							if (position == -1)
							{
								step.exponents[0] = 0;
								step.exponents[2] = 3;
								step.label = "可得可行域为：" + mainVariable + "&lt;" + step.terms.get(0).getExpression();
								step.label += ", " + step.terms.get(1).getExpression() + "&#8804;" + mainVariable + "&#8804;" + step.terms.get(2).getExpression();
								step.source = mainVariable + "&lt;" + step.terms.get(0).getExpression();
								step.source += ", " + step.terms.get(1).getExpression() + "&#8804;" + mainVariable + "&#8804;" + step.terms.get(2).getExpression();
							}
							else if (position == 0)
							{
								step.exponents[0] = 2;
								step.exponents[2] = 2;
								step.label = "可得可行域为：" + mainVariable + "&#8804;" + step.terms.get(0).getExpression();
								step.label += ", " + step.terms.get(1).getExpression() + "&lt;" + mainVariable + "&#8804;" + step.terms.get(2).getExpression();
								step.source = mainVariable + "&#8804;" + step.terms.get(0).getExpression();
								step.source += ", " + step.terms.get(1).getExpression() + "&lt;" + mainVariable + "&#8804;" + step.terms.get(2).getExpression();
							}
							else if (position == 1)
							{
								step.exponents[0] = 2;
								step.exponents[2] = 1;
								step.label = "可得可行域为：" + mainVariable + "&#8804;" + step.terms.get(0).getExpression();
								step.label += ", " + step.terms.get(1).getExpression() + "&#8804;" + mainVariable + "&lt;" + step.terms.get(2).getExpression();
								step.source = mainVariable + "&#8804;" + step.terms.get(0).getExpression();
								step.source += ", " + step.terms.get(1).getExpression() + "&#8804;" + mainVariable + "&lt;" + step.terms.get(2).getExpression();
							}
						}
						else
						{
							step.exponents[0] = 0;
							step.exponents[2] = 0;
							step.label = "可得可行域为：" + mainVariable + "&lt;" + step.terms.get(0).getExpression();
							step.source = mainVariable + "&lt;" + step.terms.get(0).getExpression();
							step.label += ", " + step.terms.get(1).getExpression() + "&lt;" + mainVariable + "&lt;" + step.terms.get(2).getExpression();
							step.source += ", " + step.terms.get(1).getExpression() + "&lt;" + mainVariable + "&lt;" + step.terms.get(2).getExpression();
						}
					}
				}
			}
			else
			{
				// With no multiplier in use, factorSymbol's value is folded into coefficient when
				// multiplierTerm is set.
				if (multiplierTerm != null)
				{
					try {
						coefficient *= Double.parseDouble(toPlainLatex(factorSymbol));
					} catch (Exception exception) {
						return;
					}
				}

				// A single root without a multiplier.
				if (rootTerms.size() == 1)
				{
					step.terms.add(rootTerms.get(0));
					step.exponents = new int[2];

					step.label = "";
					if (problemType == SolverType.Equation)
					{
						step.label += "可以解得方程的根为" + rootTerms.get(0).getExpression() + "\r\n";
						step.source = "" + rootTerms.get(0).getExpression();
					}

					boolean less = inequalityOp == Comparison.L || inequalityOp == Comparison.Le;
					boolean greater = inequalityOp == Comparison.G || inequalityOp == Comparison.Ge;

					// With leadingCoefficient, the root is a double root, so the factor does not
					// change sign. Depending on strictness and direction, the answer is just the
					// root, nothing, the whole line, or everything except the root.
					if (leadingCoefficient != null)
					{
						String s;
						if (Double.parseDouble(toPlainLatex(leadingCoefficient.getExpression())) > 0.0)
							s = "&#8805;";
						else
							s = "&#8804;";

						if ((less == true && coefficient > 0) || (greater == true && coefficient < 0))
						{
							if (inequalityOp != Comparison.L && inequalityOp != Comparison.G)
							{
								step.exponents[0] = 5;
								step.exponents[1] = 4;
								step.label += "由于" + variableY + s + "0恒成立" + ",所以可行域只能是:" + mainVariable + "=" + rootTerms.get(0).getExpression();
							}
							else
							{
								step.exponents[0] = -1;
								step.exponents[1] = -1;
								step.label += "由于" + variableY + s + "0恒成立" + ",所以可行域不存在";
							}
						}
						else if (inequalityOp != Comparison.L && inequalityOp != Comparison.G)
						{
							step.exponents[0] = 2;
							step.exponents[1] = 1;
							step.label += "由于" + variableY + s + "0恒成立" + ",所以可行域为整个实轴.";
						}
						else
						{
							step.exponents[0] = 0;
							step.exponents[1] = 0;
							step.label += "由于" + variableY + s + "0恒成立" + ",所以除了根" + rootTerms.get(0).getExpression();
							step.label += ",数轴上的其余点都在可行域内，所以可行域为" + mainVariable + "\\neq" + rootTerms.get(0).getExpression();
						}

						step.source = "" + step.label;
					}
					else if ((less == true && !isNegativeLeading) || (greater == true && isNegativeLeading))
					{
						// In the linear case, the direction follows the operator and
						// isNegativeLeading: "less" with a positive leading term and root 3 gives
						// x&lt;3.
						String s;
						if (inequalityOp != Comparison.L && inequalityOp != Comparison.G)
						{
							step.exponents[0] = 2;
							s = "&#8804;";
						}
						else
						{
							step.exponents[0] = 0;
							s = "&lt;";
						}

						step.exponents[1] = -1;
						if (inequalityLatex != "")
							step.label += "于是最后结果为：" + mainVariable + inequalityLatex + rootTerms.get(0).getExpression();
						else
							step.label += "于是最后结果为：" + mainVariable + s + rootTerms.get(0).getExpression();
						step.source = mainVariable + s + rootTerms.get(0).getExpression();
						// With recordingHistory, the first call fills the first* slots and a later one
						// the second* slots. A slot counts as free while it holds "".
						if (recordingHistory)
						{
							if (firstRootOp == "")
								firstRootOp = mainVariable;
							else
								secondRootOp = mainVariable;
							if (firstRootOpLatex == "")
								firstRootOpLatex = s;
							else
								secondRootOpLatex = s;
							if (firstRootText == "")
							{
								firstRootText = "" + rootTerms.get(0).getExpression();
								// For a SQRT or "/" call with two arguments, the numeric form is a
								// float quotient of two argument values. For "/", arguments[1] is
								// divided by arguments[0], so "2" and "6" give "3.0"; for SQRT,
								// arguments[0] is divided by arguments[1]. A non-numeric argument
								// leaves an empty string, and any other root stores its LaTeX.
								if ((rootTerms.get(0) instanceof FunctionCall)
										&& (((FunctionCall) rootTerms.get(0)).function.getName().equals("SQRT")
										|| ((FunctionCall) rootTerms.get(0)).function.getName().equals("/")))
								{
									if ((((FunctionCall) rootTerms.get(0)).arguments != null)
											&& (((FunctionCall) rootTerms.get(0)).arguments.length == 2))
									{
										String numerator, denominator;
										if (((FunctionCall) rootTerms.get(0)).function.getName().equals("SQRT"))
										{
											numerator = ((FunctionCall) rootTerms.get(0)).arguments[0].getLatex();
											denominator = ((FunctionCall) rootTerms.get(0)).arguments[1].getLatex();
										}
										else
										{
											denominator = ((FunctionCall) rootTerms.get(0)).arguments[0].getLatex();
											numerator = ((FunctionCall) rootTerms.get(0)).arguments[1].getLatex();
										}
										try
										{
											firstRootNumeric = "" + Float.parseFloat(numerator) / Float.parseFloat(denominator);
										} catch (Exception ex)
										{
											firstRootNumeric = "";
										}
									}
								}
								else
								{
									firstRootNumeric = rootTerms.get(0).getLatex();
								}
							}
							else
							{
								// Same conversion for the second slot.
								secondRootText = "" + rootTerms.get(0).getExpression();
								if ((rootTerms.get(0) instanceof FunctionCall)
										&& (((FunctionCall) rootTerms.get(0)).function.getName().equals("SQRT")
										|| ((FunctionCall) rootTerms.get(0)).function.getName().equals("/")))
								{
									if ((((FunctionCall) rootTerms.get(0)).arguments != null)
											&& (((FunctionCall) rootTerms.get(0)).arguments.length == 2))
									{
										String numerator, denominator;
										if (((FunctionCall) rootTerms.get(0)).function.getName().equals("SQRT"))
										{
											numerator = ((FunctionCall) rootTerms.get(0)).arguments[0].getLatex();
											denominator = ((FunctionCall) rootTerms.get(0)).arguments[1].getLatex();
										}
										else
										{
											denominator = ((FunctionCall) rootTerms.get(0)).arguments[0].getLatex();
											numerator = ((FunctionCall) rootTerms.get(0)).arguments[1].getLatex();
										}
										try
										{
											secondRootNumeric = "" + Float.parseFloat(numerator) / Float.parseFloat(denominator);
										} catch (Exception ex)
										{
											secondRootNumeric = "";
										}
									}
								}
								else
								{
									secondRootNumeric = rootTerms.get(0).getLatex();
								}
							}
						}
					}
					else
					{
						// Mirror of the branch above for "greater" with a positive leading term,
						// or "less" with a negative one: x lies above the root.
						String s;
						if (inequalityOp != Comparison.L && inequalityOp != Comparison.G)
						{
							step.exponents[1] = 1;
							s = "&#8805;";
						}
						else
						{
							step.exponents[1] = 0;
							s = "&gt;";
						}

						step.exponents[0] = -1;
						if (inequalityLatex != "")
							step.label += "于是最后结果为：" + mainVariable + inequalityLatex + rootTerms.get(0).getExpression();
						else
							step.label += "于是最后结果为：" + mainVariable + s + rootTerms.get(0).getExpression();
						step.source = mainVariable + s + rootTerms.get(0).getExpression();

						// Roots are recorded here exactly as in the branch above.
						if (recordingHistory)
						{
							if (firstRootOp == "")
								firstRootOp = mainVariable;
							else
								secondRootOp = mainVariable;
							if (firstRootOpLatex == "")
								firstRootOpLatex = s;
							else
								secondRootOpLatex = s;
							if (firstRootText == "")
							{
								firstRootText = "" + rootTerms.get(0).getExpression();
								if ((rootTerms.get(0) instanceof FunctionCall)
										&& (((FunctionCall) rootTerms.get(0)).function.getName().equals("SQRT")
										|| ((FunctionCall) rootTerms.get(0)).function.getName().equals("/")))
								{
									if ((((FunctionCall) rootTerms.get(0)).arguments != null)
											&& (((FunctionCall) rootTerms.get(0)).arguments.length == 2))
									{
										String numerator, denominator;
										if (((FunctionCall) rootTerms.get(0)).function.getName().equals("SQRT"))
										{
											numerator = ((FunctionCall) rootTerms.get(0)).arguments[0].getLatex();
											denominator = ((FunctionCall) rootTerms.get(0)).arguments[1].getLatex();
										}
										else
										{
											denominator = ((FunctionCall) rootTerms.get(0)).arguments[0].getLatex();
											numerator = ((FunctionCall) rootTerms.get(0)).arguments[1].getLatex();
										}
										try
										{
											firstRootNumeric = "" + Float.parseFloat(numerator) / Float.parseFloat(denominator);
										} catch (Exception ex)
										{
											firstRootNumeric = "";
										}
									}
								}
								else
								{
									firstRootNumeric = rootTerms.get(0).getLatex();
								}
							}
							else
							{
								secondRootText = "" + rootTerms.get(0).getExpression();
								if ((rootTerms.get(0) instanceof FunctionCall)
										&& (((FunctionCall) rootTerms.get(0)).function.getName().equals("SQRT")
										|| ((FunctionCall) rootTerms.get(0)).function.getName().equals("/")))
								{
									if ((((FunctionCall) rootTerms.get(0)).arguments != null)
											&& (((FunctionCall) rootTerms.get(0)).arguments.length == 2))
									{
										String numerator, denominator;
										if (((FunctionCall) rootTerms.get(0)).function.getName().equals("SQRT"))
										{
											numerator = ((FunctionCall) rootTerms.get(0)).arguments[0].getLatex();
											denominator = ((FunctionCall) rootTerms.get(0)).arguments[1].getLatex();
										}
										else
										{
											denominator = ((FunctionCall) rootTerms.get(0)).arguments[0].getLatex();
											numerator = ((FunctionCall) rootTerms.get(0)).arguments[1].getLatex();
										}
										try
										{
											secondRootNumeric = "" + Float.parseFloat(numerator) / Float.parseFloat(denominator);
										} catch (Exception ex)
										{
											secondRootNumeric = "";
										}
									}
								}
								else
								{
									secondRootNumeric = rootTerms.get(0).getLatex();
								}
							}
						}
					}
				}
				else
				{
					// With two roots, they are sorted ascending into step.terms. With a positive
					// coefficient and "less", or a negative one and "greater", the solution lies
					// between them; otherwise it lies outside. Example: roots 1 and 3 with "less"
					// and coefficient 1 give x&gt;1，x&lt;3 with codes -1, 0, -1.
					double d1, d2;
					try {
						d1 = Double.parseDouble(toPlainLatex(rootTerms.get(0).getExpression()));
						d2 = Double.parseDouble(toPlainLatex(rootTerms.get(1).getExpression()));
					} catch (Exception e) {
						return;
					}

					if (d1 < d2)
					{
						step.terms.add(rootTerms.get(0));
						step.terms.add(rootTerms.get(1));
					}
					else
					{
						step.terms.add(rootTerms.get(1));
						step.terms.add(rootTerms.get(0));
					}
					step.exponents = new int[3];

					step.label = "";
					boolean less = (inequalityOp == Comparison.L || inequalityOp == Comparison.Le);
					boolean greater = (inequalityOp == Comparison.G || inequalityOp == Comparison.Ge);
					String s;
					// s is "&gt;" for a positive coefficient and "&lt;" otherwise; it states the
					// sign of the leading coefficient.
					if (coefficient > 0)
						s = "&gt;";
					else
						s = "&lt;";

					if ((less == true && coefficient > 0) || (greater == true && coefficient < 0))
					{
						step.exponents[0] = -1;
						step.exponents[2] = -1;

						String s1, s2;
						if (inequalityOp != Comparison.L && inequalityOp != Comparison.G)
						{
							step.exponents[1] = 3;
							s1 = "&#8805;";
							s2 = "&#8804;";
						}
						else
						{
							step.exponents[1] = 0;
							s1 = "&gt;";
							s2 = "&lt;";
						}

						step.label += mainVariable + s1 + step.terms.get(0).getExpression() + "，" + mainVariable + s2 + step.terms.get(1).getExpression();
						step.source = mainVariable + s1 + step.terms.get(0).getExpression() + "，" + mainVariable + s2 + step.terms.get(1).getExpression();
					}
					else
					{
						step.exponents[1] = -1;
						String lower, upper;
						if (inequalityOp != Comparison.L && inequalityOp != Comparison.G)
						{
							step.exponents[0] = 2;
							step.exponents[2] = 1;
							lower = "&#8804;";
							upper = "&#8805;";
						}
						else
						{
							step.exponents[0] = 0;
							step.exponents[2] = 0;
							lower = "&lt;";
							upper = "&gt;";
						}
						if (leadingCoefficient != null)
							step.label += "由于首项a=" + leadingCoefficient.getExpression() + s + "0 ，我们有：" + mainVariable + lower + step.terms.get(0).getExpression() + ", " + mainVariable + upper + step.terms.get(1).getExpression();
						else
							step.label += mainVariable + lower + step.terms.get(0).getExpression() + ", " + mainVariable + upper + step.terms.get(1).getExpression();

						step.source = mainVariable + lower + step.terms.get(0).getExpression() + ", " + mainVariable + upper + step.terms.get(1).getExpression();
					}
				}
			}
		}
		// Reached only on paths that did not return early; the display list is rebuilt from the
		// updated step.
		buildDisplayList();

		isComputingRoots = false;
	}

	//按题型生成界面上显示的各项内容
	public static void buildDisplayList() {
		// Appends display items for the current problem type and copies the stored step lines into
		// them as overviews. A step's detail lines are attached only when its group does not hold
		// exactly one line. Nothing is added once cancelled is set, and the per-line loops stop as
		// soon as it becomes true.
		if (!cancelled)
		{
			if (displayItems == null)
				displayItems = new ArrayList<Operation>();

			if (problemType == SolverType.Simple)
			{
				ArrayList<String> lines = simpleState.strings;
				ArrayList<ArrayList<String>> details = simpleState.nestedStrings;

				// A new Operation is added on each call, but the lines always go into the first
				// item, so a second call appends the overviews to item 0 again.
				displayItems.add(new Operation());

				int count = lines.size();
				if (displayItems.get(0).overviews == null)
					displayItems.get(0).overviews = new ArrayList<Entry>();

				for (int i = 0; i < count && !cancelled; i++)
				{
					displayItems.get(0).overviews.add(new Entry());
					int last = displayItems.get(0).overviews.size();
					displayItems.get(0).overviews.get(last - 1).overview = lines.get(i);

					if (i < details.size() && details.get(i).size() != 1)
						displayItems.get(0).overviews.get(last - 1).subAnswers = details.get(i);
				}
			}

			if (problemType == SolverType.Equation)
			{
				ArrayList<String> lines;
				ArrayList<ArrayList<String>> details;
				if (!useNestedSteps)
				{
					lines = equationState.storage.strings;
					details = equationState.storage.nestedStrings;
				}
				else
				{
					int r2 = factorSteps.size();
					lines = factorSteps.get(r2 - 1).storage.strings;
					details = factorSteps.get(r2 - 1).storage.nestedStrings;
				}

				int count = lines.size();

				// Equation produces two items: the simplification steps ending in the simplified
				// form, and the result, taken from equationState or, in nested mode, from the last
				// factor step.
				String title = isMultipliedBothSides ? "" + "等式两边乘以：" + multiplierTerm.getExpression() + "，" : "";
				displayItems.add(new Operation());

				int index = displayItems.size();
				displayItems.get(index - 1).instruct = title;
				displayItems.get(index - 1).overviews = new ArrayList<Entry>();

				for (int i = 0; i < count && !cancelled; i++)
				{
					displayItems.get(index - 1).overviews.add(new Entry());
					int last = displayItems.get(index - 1).overviews.size();
					displayItems.get(index - 1).overviews.get(last - 1).overview = lines.get(i);
					if (i < details.size() && details.get(i).size() != 1)
						displayItems.get(index - 1).overviews.get(last - 1).subAnswers = details.get(i);
				}

				displayItems.get(index - 1).conclude = "化简即得结果：" + variableY;

				if (!useNestedSteps)
					displayItems.get(index - 1).conclude += "=0";

				displayItems.add(new Operation());
				int next = index + 1;
				if (!useNestedSteps)
				{
					displayItems.get(next - 1).instruct = equationState.key;
					displayItems.get(next - 1).last = equationState.text;
				}
				else
				{
					SolveStep step = factorSteps.get(factorSteps.size() - 1);
					displayItems.get(next - 1).instruct = step.label;
					//inequalityLatex非空时把结果中的不等号方向反过来
					if (inequalityLatex != "")
					{
						// Only the first kind of operator found is swapped, and step.source itself
						// is changed, so a second call swaps it back.
						if (step.source.indexOf("&lt;") >= 0)
							step.source = step.source.replace("&lt;", "&gt;");
						else if (step.source.indexOf("&gt;") >= 0)
							step.source = step.source.replace("&gt;", "&lt;");
						else if (step.source.indexOf("&#8804;") >= 0)
							step.source = step.source.replace("&#8804;", "&#8805;");
						else if (step.source.indexOf("&#8805;") >= 0)
							step.source = step.source.replace("&#8805;", "&#8804;");
					}
					displayItems.get(next - 1).last = step.source;
				}
			}

			if (problemType == SolverType.Equation2)
			{
				ParseContext context = inequalityState;
				ArrayList<String> lines;
				ArrayList<ArrayList<String>> details;
				Equation equation;
				if (!useNestedSteps)
				{
					lines = inequalityState.leftBuffer.strings;
					details = inequalityState.leftBuffer.nestedStrings;
					equation = null;
				}
				else
				{
					int r2 = rootSteps.size();
					lines = rootSteps.get(r2 - 1).storage.strings;
					details = rootSteps.get(r2 - 1).storage.nestedStrings;
					equation = rootSteps.get(rootSteps.size() - 1);
				}
				int count = lines.size();

				// Equation2 produces three items: the simplification, the discriminant or factor
				// steps with their conclusion, and the final result.
				String title = "";
				if (isMultipliedBothSides)
					title = "" + "等式两边乘以：" + multiplierTerm.getExpression() + "，";

				if (solveMode == SolveMode.Normal)
					title = title + "化简方程，我们有：" + variableY;
				else if (firstEquation != null && firstEquation != "")
					title = title + "化简方程，我们有：" + firstEquation;

				// Only non-nested headings get "=0", and an empty title stays empty.
				String heading = !useNestedSteps && title != null && title != "" ? title + "=0" : title;

				displayItems.add(new Operation());

				int index = displayItems.size();
				displayItems.get(index - 1).instruct = heading;
				displayItems.get(index - 1).overviews = new ArrayList<Entry>();

				for (int i = 0; i < count && !cancelled; i++)
				{
					displayItems.get(index - 1).overviews.add(new Entry());
					int last = displayItems.get(index - 1).overviews.size();
					displayItems.get(index - 1).overviews.get(last - 1).overview = lines.get(i);
					if (i < details.size() && details.get(i).size() != 1)
						displayItems.get(index - 1).overviews.get(last - 1).subAnswers = details.get(i);
				}

				if (solveMode == SolveMode.Normal)
					displayItems.get(index - 1).conclude = "化简即得结果：" + variableY;
				else if (firstEquation != null && firstEquation != "")
					displayItems.get(index - 1).conclude = "化简即得结果：" + firstEquation;

				if (!useNestedSteps && displayItems.get(index - 1).conclude != null && displayItems.get(index - 1).conclude != "")
					displayItems.get(index - 1).conclude += "=0";

				displayItems.add(new Operation());
				int next = index + 1;
				// Only Normal mode gets an instruction for the second item; equation is non-null
				// exactly when useNestedSteps is set, which matches the branch that reads it.
				if (solveMode == SolveMode.Normal)
				{
					if (!useNestedSteps)
						displayItems.get(next - 1).instruct = context.label;
					else
						displayItems.get(next - 1).instruct = equation.title;
				}

				ArrayList<String> lines2;
				ArrayList<ArrayList<String>> details2;
				if (!useNestedSteps)
				{
					lines2 = inequalityState.rightBuffer.strings;
					details2 = inequalityState.rightBuffer.nestedStrings;
				}
				else
				{
					int r2 = rootSteps.size();
					lines2 = rootSteps.get(r2 - 1).storage2.strings;
					details2 = rootSteps.get(r2 - 1).storage2.nestedStrings;
				}

				int count2 = lines2.size();
				displayItems.get(next - 1).overviews = new ArrayList<Entry>();

				for (int i = 0; i < count2 && !cancelled; i++)
				{
					displayItems.get(next - 1).overviews.add(new Entry());
					int last = displayItems.get(next - 1).overviews.size();
					displayItems.get(next - 1).overviews.get(last - 1).overview = lines2.get(i);
					if (i < details2.size() && details2.get(i).size() != 1)
						displayItems.get(next - 1).overviews.get(last - 1).subAnswers = details2.get(i);
				}

				if (!useNestedSteps)
					displayItems.get(next - 1).conclude = inequalityState.expression;
				else
					displayItems.get(next - 1).conclude = rootSteps.get(rootSteps.size() - 1).description;

				displayItems.add(new Operation());
				int third = next + 1;
				if (!useNestedSteps)
				{
					displayItems.get(third - 1).instruct = inequalityState.error;
					displayItems.get(third - 1).last = inequalityState.result;
				}
				else
				{
					displayItems.get(third - 1).instruct = rootSteps.get(rootSteps.size() - 1).label;
					displayItems.get(third - 1).last = rootSteps.get(rootSteps.size() - 1).source;
				}
			}

			if (problemType == SolverType.EquationGroup2)
			{
				// EquationGroup2 writes its four items at the fixed indexes 0 to 3, so
				// displayItems has to be empty when this runs. Otherwise earlier items are
				// overwritten and the new ones stay blank.
				ArrayList<String> lines = groupState.inputs.strings;
				ArrayList<ArrayList<String>> details = groupState.inputs.nestedStrings;
				String prefix = leftFactorText != null ? "" + "等式两边乘以 " + leftFactorText + "，" : "";
				String title = prefix + "化简第一式，我们有：" + firstEquation + "=0";

				displayItems.add(new Operation());
				displayItems.get(0).instruct = title;
				int count = lines.size();
				displayItems.get(0).overviews = new ArrayList<Entry>();
				for (int i = 0; i < count && !cancelled; i++)
				{
					displayItems.get(0).overviews.add(new Entry());
					int last = displayItems.get(0).overviews.size();
					displayItems.get(0).overviews.get(last - 1).overview = lines.get(i);
					if (i < details.size() && details.get(i).size() != 1)
						displayItems.get(0).overviews.get(last - 1).subAnswers = details.get(i);
				}

				ArrayList<String> lines2 = groupState.outputs.strings;
				ArrayList<ArrayList<String>> details2 = groupState.outputs.nestedStrings;
				int count2 = lines2.size();
				String prefix2 = rightFactorText != null ? "" + "等式两边乘以 " + rightFactorText + "，" : "";
				String title2 = prefix2 + "化简第二式，我们有：" + secondEquation + "=0";
				displayItems.add(new Operation());
				displayItems.get(1).instruct = title2;
				displayItems.get(1).overviews = new ArrayList<Entry>();
				for (int i = 0; i < count2 && !cancelled; i++)
				{
					displayItems.get(1).overviews.add(new Entry());
					int last = displayItems.get(1).overviews.size();
					displayItems.get(1).overviews.get(last - 1).overview = lines2.get(i);
					if (i < details2.size() && details2.get(i).size() != 1)
						displayItems.get(1).overviews.get(last - 1).subAnswers = details2.get(i);
				}

				displayItems.add(new Operation());
				displayItems.get(2).instruct = groupState.name;
				displayItems.get(2).conclude = groupState.alias;

				displayItems.add(new Operation());
				displayItems.get(3).instruct = groupState.label;
				displayItems.get(3).instruct += groupState.hint;
				displayItems.get(3).last = groupState.source;
				displayItems.get(3).last += "，" + groupState.unit;
				return;
			}
		}
	}

	/**
	 * For the first equation, firstEquation is copied into variableY; for any other index,
	 * secondEquation is copied into zRootText.
	 */
	public static void syncVariable() {
		if (equationIndex == 1)
			variableY = firstEquation;
		else
			zRootText = secondEquation;
	}

	/**
	 * Moves to the second solve stage and clears the first stage's root and coefficient data. The
	 * step stores, nested steps and display items are kept, and with solveStage at 2,
	 * fillStepLists opens a new nested step on its next call.
	 */
	public static void resetSolveState()
	{
		solveStage = 2;

		rootTerms = null;
		inequalityLeftTerm = null;
		inequalityRightTerm = null;
		auxTerm = null;
		otherRootTerms = null;

		leadingCoefficient = null;
		linearCoefficient = null;
		constantCoefficient = null;
		hasRealRoots = true;

		quotientTerms = null;
		solutionTerms = null;
		pendingTerms = null;
		simplifiedTerms = null;
		sideTermsA = null;
		sideTermsB = null;
	}

	/**
	 * Only one saved value is kept; each call overwrites the previous one.
	 */
	public static void saveLatexFlag() {
		Settings.enabled = Solver.latexMode;
	}

	public static void restoreLatexFlag() {
		Solver.latexMode = Settings.enabled;
	}

	/**
	 * Returns the live list rather than a copy, so changes made by the caller affect the stored
	 * steps.
	 */
	public static ArrayList<String> getSimpleSteps() {
		return simpleState.strings;
	}

	/**
	 * Returns the live groups of Labels from the Simple store.
	 */
	public static ArrayList<ArrayList<Label>> getSimpleDetails() {
		return simpleState.nestedTerms;
	}
}
