package com.obtezo.equation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.b.a.solver.Entry;
import com.b.a.solver.Operation;
import com.b.a.solver.SolutionRenderer;

import org.junit.Before;
import org.junit.Test;

/**
 * The math engine through FormulaSolver, as the math camera screens call it.
 */
public class FormulaSolverTest {

	private final FormulaSolver solver = new FormulaSolver();

	@Before
	public void reset() {
		SolutionRenderer.resetState();
	}

	/** All step texts of the last solveLatex, as formatDisplayItems leaves them. */
	private static String steps() {
		SolutionRenderer.formatDisplayItems();
		StringBuilder b = new StringBuilder();
		for (Operation o : SolutionRenderer.displayItems) {
			b.append(o.instruct).append('|').append(o.conclude).append('|').append(o.last).append('\n');
			if (o.overviews != null)
				for (Entry e : o.overviews)
					b.append(e.overview).append('\n');
		}
		return b.toString();
	}

	private String evaluate(String latex) {
		SolutionRenderer.resetState();
		return solver.evaluate(latex);
	}

	@Test
	public void expression() {
		assertEquals("\\frac{5}{6}", solver.solveLatex("\\frac{1}{2}+\\frac{1}{3}"));
		assertEquals("\\frac{5}{6}", SolutionRenderer.simpleResult);
		assertEquals(1, SolutionRenderer.displayItems.size());
	}

	@Test
	public void linearEquation() {
		assertEquals("x=2", solver.solveLatex("2x+1=5"));
		String steps = steps();
		assertTrue(steps, steps.contains("化简即得结果：2x-4=0"));
		assertTrue(steps, steps.contains("直接求解可得 x=2 此即最后结果"));
	}

	@Test
	public void stepAfterDroppedStep() {
		solver.solveLatex("-(x+2)=x");
		steps();
		// the step after one dropped as unchanged is grouped as well
		assertTrue(SolutionRenderer.displayItems.get(0).overviews.get(0).subAnswers.contains("计算：-x-x-2-0 = -x-x-2"));
	}

	@Test
	public void quadraticByFactors() {
		assertEquals("x_{2}=1\\text{ },\\text{ }x_{1}=-1", solver.solveLatex("x^{2}-1=0"));
		assertEquals(com.b.a.solver.SolveMode.FactorDeomposition, SolutionRenderer.solveMode);
		assertTrue(steps().contains("求解即得：x_{2}=1\\text{ },\\text{ }x_{1}=-1 此即最后结果"));
	}

	@Test
	public void constantOfSeveralDigitsFirst() {
		solver.solveLatex("35+12x+x^{2}=0");
		assertTrue(steps().contains("化简方程，我们有：x^{2}+12x+35=0"));
	}

	@Test
	public void quadraticWithSeveralSteps() {
		assertEquals("x_{2}=3\\text{ },\\text{ }x_{1}=2", solver.solveLatex("x^{2}-5x+6=0"));
		steps();
		// the detail line is written once for the solve, not once for each root
		assertEquals(1, SolutionRenderer.displayItems.get(0).overviews.size());
	}

	@Test
	public void system() {
		assertEquals("y=1\\text{ },\\text{ }x=2",
				solver.solveLatex("\\left\\{\\begin{matrix}x+y=3\\\\x-y=1\\end{matrix}\\right\\}"));
		String steps = steps();
		assertTrue(steps, steps.contains("化简第一式，我们有：x+y-3=0"));
		assertTrue(steps, steps.contains("求解可得：x=2, 把x=2带入化简后的方程可以得到y=1"));
	}

	@Test
	public void systemWithLetterCoefficient() {
		solver.solveLatex("\\left\\{\\begin{matrix}x+ay=3\\\\x-y=1\\end{matrix}\\right\\}");
		String steps = steps();
		assertTrue(steps, steps.contains("即得：(-1)(x+ay-3)-(a)(x-y-1)=0"));
		SolutionRenderer.resetState();
		solver.solveLatex("\\left\\{\\begin{matrix}x+y=3\\\\x+ay=1\\end{matrix}\\right\\}");
		steps = steps();
		assertTrue(steps, steps.contains("即得：(a)(x+y-3)-(x+ay-1)=0"));
	}

	@Test
	public void doubleInequality() {
		solver.solveLatex("1<x<3");
		assertEquals("1&lt;x&lt;3", SolutionRenderer.secondRootValue);
		assertTrue(SolutionRenderer.useNestedSteps);
		assertTrue(steps().contains("于是最后结果为：x&gt;1"));
	}

	@Test
	public void linearInequalityWithNegativeFactor() {
		// A negative factor before the bracket turns the answer round.
		solver.solveLatex("-3(x-1)>0");
		assertTrue(steps().contains("于是最后结果为：x&lt;1"));
	}

	@Test
	public void quadraticInequality() {
		solver.solveLatex("x^{2}-3x+2\\ge 0");
		assertTrue(steps().contains("x&#8804;1, x&#8805;2"));
		SolutionRenderer.resetState();
		solver.solveLatex("x^{2}-3x+2\\le 0");
		assertTrue(steps().contains("x&#8805;1，x&#8804;2"));
		// A negative leading coefficient keeps the answer between the roots.
		SolutionRenderer.resetState();
		solver.solveLatex("-x^{2}+3x-2>0");
		assertTrue(steps().contains("x&gt;1，x&lt;2"));
	}

	@Test
	public void twoUpperBounds() {
		// The smaller bound keeps its own operator.
		solver.solveLatex("\\left\\{\\begin{matrix}x<5\\\\x\\le3\\end{matrix}\\right\\}");
		assertEquals("x&#8804;3", SolutionRenderer.secondRootValue);
	}

	@Test
	public void quadraticDoubleInequality() {
		solver.solveLatex("0<x(x-1)<2");
		// each row of the double inequality records into its own group
		assertEquals(2, SolutionRenderer.rootSteps.size());
	}

	@Test
	public void evaluateStatuses() {
		assertEquals("\\frac{7}{3}", evaluate("2\\frac{1}{3}"));
		assertEquals(0, solver.status);
		assertEquals("0.5", evaluate("\\sin{30}"));
		assertEquals("", evaluate("\\frac{1}{}"));
		assertEquals(2, solver.status);
		// Three rows, or three letters outside the usual unknowns, are more than it takes.
		evaluate("\\left\\{\\begin{matrix}x=1\\\\y=2\\\\x+y=3\\end{matrix}\\right\\}");
		assertEquals(3, solver.status);
		// A second row with two '=' is rejected as the first row is.
		assertEquals("", evaluate("\\left\\{\\begin{matrix}x+y=3\\\\x=y=1\\end{matrix}\\right\\}"));
		assertEquals(3, solver.status);
		evaluate("d+f+g=1");
		assertEquals(3, solver.status);
		assertEquals("无解", evaluate("x+1=x+2"));
		assertEquals(4, solver.status);
		assertEquals("", evaluate("x^{3}-x=0"));
		assertEquals(5, solver.status);
	}

	@Test
	public void noSolution() {
		assertEquals("无解", evaluate("x^{2}+1=0"));
		assertEquals(4, solver.status);
		SolutionRenderer.resetState();
		solver.solveLatex("x+1=x+2");
		assertTrue(steps().contains("求解即得：无解 此即最后结果"));
		// an expanded square is a quadratic term, not the unknown times a coefficient
		SolutionRenderer.resetState();
		assertEquals("无解", solver.solveLatex("(x+3)^{2}-1=x"));
	}

	@Test
	public void invalidFormula() {
		assertEquals("", evaluate("\\alpha+1"));
		assertEquals(2, solver.status);
		assertEquals("", evaluate("x+"));
		assertEquals(2, solver.status);
		// A second row that converts to nothing is rejected like the second row's other faults.
		assertEquals("", evaluate("\\left\\{\\begin{matrix}x+y=3\\\\\\frac{1}{}\\end{matrix}\\right\\}"));
		assertEquals(3, solver.status);
	}

	@Test
	public void systemRules() {
		assertEquals("y=-1\\text{ },\\text{ }x=\\frac{5}{2}", evaluate("\\left\\{\\begin{matrix}2x+y=4\\\\x+y=\\frac{3}{2}\\end{matrix}\\right\\}"));
		// Parallel lines have no single solution.
		assertEquals("无解", evaluate("\\left\\{\\begin{matrix}x+y=1\\\\x+y=2\\end{matrix}\\right\\}"));
		assertEquals(4, solver.status);
	}

	@Test
	public void quadraticRules() {
		assertEquals("x_{2}=3\\text{ },\\text{ }x_{1}=2", evaluate("x^{2}-5x+6=0"));
		assertEquals("x_{2}=1\\text{ },\\text{ }x_{1}=-\\frac{1}{2}", evaluate("2x^{2}-x-1=0"));
		assertEquals("x_{2}=\\sqrt{2}\\text{ },\\text{ }x_{1}=-\\sqrt{2}", evaluate("x^{2}-2=0"));
		assertEquals("x_{2}=1\\text{ },\\text{ }x_{1}=-2", evaluate("(x-1)(x+2)=0"));
		assertEquals("(x+1)^{2}", evaluate("x^{2}+2x+1"));
		// a perfect square with an even leading coefficient keeps it once
		assertEquals("(2x+1)^{2}", evaluate("4x^{2}+4x+1"));
	}

	@Test
	public void expressionRules() {
		// the root term of a denominator is rationalised with the other term kept
		assertEquals("\\frac{x^{2}+(-\\sqrt{2})}{x^{4}-2}", evaluate("\\frac{1}{x^{2}+\\sqrt{2}}"));
		// the root of a letter becomes a new letter; the letters of function names stay
		assertEquals("b+tan{b^{2}}", evaluate("\\sqrt{t}+\\tan{t}"));
		assertEquals("a^{2}a", evaluate("x\\sqrt{x}"));
	}
}
