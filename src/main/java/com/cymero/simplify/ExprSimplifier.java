/*
 * Simplifies expression trees and solves either a single equation, read as a product of factors
 * equal to zero, or a pair of linear equations in two unknowns. normalizeExpr simplifies a side
 * and, when splitTerms finds Fraction parts in it, multiplies it by the factor that sumList
 * combines from those parts (through multiplyBy) and then divides by that factor again.
 * simplifyNode expands a side without breaking up products or powers. solveEquation chains these
 * steps and then hands each factor to isolateTerms, which splits a term into the coefficients of
 * the two unknowns and a remainder, using containsExpr to find the unknowns. Inputs come from
 * static fields of Solver. Coefficients, roots and solutions go into static fields of
 * SolutionRenderer, and its flags cancelled, isFirstPass, isPrepared and isMultipliedBothSides
 * decide what is written.
 */
package com.cymero.simplify;

import com.b.core.EquationType;
import com.b.core.SolveMode;
import com.b.core.Solver;
import com.cymero.core.exceptions.EvalException;
import com.b.core.exception.UnsupportedException;
import com.b.a.expr.Constant;
import com.b.a.expr.Expression;
import com.b.a.expr.FunctionCall;
import com.b.a.expr.Variable;
import com.b.a.operators.Add;
import com.b.a.operators.BinaryOperator;
import com.b.a.operators.Fraction;
import com.b.a.operators.Multiply;
import com.b.a.operators.Negate;
import com.b.a.operators.Operator;
import com.b.a.operators.PowerOperator;
import com.b.a.operators.SqrtFunction;
import com.b.a.operators.SubtractOperator;
import com.b.a.solver.SolutionRenderer;

import java.util.ArrayList;

public class ExprSimplifier {

		/**
		 * Multiply and PowerOperator calls come back unchanged, so products and powers keep their
		 * factors. For a Fraction, only arguments[1] is expanded, and only when it is a call other
		 * than Multiply. Any other call is expanded whole by Rewriter.expandCall. Every exception
		 * from expansion is swallowed, so the caller gets either the expanded tree or the node it
		 * passed in.
		 */
		public static Expression simplifyNode(FunctionCall node) {
			// base starts as the input so that a skipped or failed expansion returns the original
			// node.
			Expression base = node;			
			if (((FunctionCall) node).function instanceof Fraction) {
				Expression num = ((FunctionCall) node).arguments[0];
				Expression den = ((FunctionCall) node).arguments[1];
				if (den instanceof FunctionCall &&!(((FunctionCall) den).function instanceof Multiply)) {
					try {
						// expand the second operand
						Expression expandedDen = Rewriter.expandCall((FunctionCall) den);
						// The Fraction is rebuilt as a new call with arguments[0] kept as it was,
						// and base is only reassigned after expansion has succeeded.
						node = new FunctionCall(new Fraction(), new Expression[] { num, expandedDen });
						base = node;
					} catch (Exception e) {
						// ignore expansion errors, leave node as-is
					}
				}
			}else if (!(((FunctionCall) node).function instanceof Multiply)&&!(((FunctionCall) node).function instanceof PowerOperator)) {
				try {
					base = Rewriter.expandCall((FunctionCall) node);
				} catch (Exception e) {
					// ignore expansion errors and leave node as-is
				}
			}	
			return base;	
		}

		/**
		 * Folds the non-null entries with Fraction.commonMultiple, passing the new entry first and
		 * the running result second. Returns null for a null or empty list, or when every entry is
		 * null. A one-element list returns its entry as it is, neither simplified nor checked for
		 * null. For longer lists, a call result is run through Rewriter.simplifyCall.
		 * normalizeExpr feeds it the output of splitTerms.
		 */
		public static Expression sumList(ArrayList<Expression> list) throws EvalException {
			Expression q = null;
			if (list!=null&&list.size()>0) {
				if(list.size()==1)
					q=list.get(0);
				else {
					for (Expression a : list) {
						if(a!=null) {
							if(q==null) {
								q = a;
							}else {
								// Null entries are skipped, so they neither reset the running
								// result nor stop the fold.
								q = Fraction.commonMultiple(a, q);						
							}
						}
					}
					if(q instanceof FunctionCall)
						q=Rewriter.simplifyCall((FunctionCall)q);
				}
			}
			return q;
		}	
		

		/**
		 * Collects arguments[0] of every Fraction that can be reached through Negate, Multiply,
		 * Add and Subtract nodes. When that argument is a product, its factors are collected
		 * instead. Constants, variables, powers and other calls are not searched and give null,
		 * and so does a tree with no Fraction. Example: a + Fraction(2, y) flattens into a and the
		 * fraction; a gives null and the fraction gives [2], so the result is [2].
		 */
		public static ArrayList<Expression> splitTerms(Expression node) throws EvalException {
			ArrayList<Expression> result = null;
			if (node instanceof FunctionCall) {
				Operator oper = ((FunctionCall) node).function;
				// A negation adds nothing of its own and only passes on its operand's list. The
				// repeated instanceof test is always true at this point.
				if (node instanceof FunctionCall && oper instanceof Negate) {
					result = splitTerms(((FunctionCall) node).arguments[0]);
				}else if (oper instanceof BinaryOperator) {
					Expression a = ((FunctionCall) node).arguments[0];
					Expression b = ((FunctionCall) node).arguments[1];
					if (oper instanceof Multiply) {
						ArrayList<Expression> resultA = splitTerms(a);
						ArrayList<Expression> resultB = splitTerms(b);
						{
							// The list is created only when one side found something, so a product
							// with no Fraction parts still returns null and normalizeExpr leaves
							// it alone.
							if(resultA!=null||resultB!=null) {
								if (result==null)
									result=new ArrayList<Expression>();
								if(resultA!=null)
									result.addAll(resultA);
								if(resultB!=null)
									result.addAll(resultB);
							}
						}
					}else if (oper instanceof Add||oper instanceof SubtractOperator) {
						// A sum is flattened into all its terms so that a long chain is searched
						// at every term, not only at its two direct operands. Terms that give null
						// add nothing.
						result=null;						
						ArrayList<Expression> combinedTerms = TermCombiner.flattenTerms(new Add(),(FunctionCall)node);
						for (Expression element : combinedTerms) {
							ArrayList<Expression> splittedTerms=splitTerms(element);
							if(splittedTerms!=null) {
								if (result==null)
									result=new ArrayList<Expression>();
								result.addAll(splittedTerms);
							}
						}
						return result;
					}else if(oper instanceof Fraction){
						// arguments[0] is simplified first. When Rewriter.complexity reports a
						// negative value, it is passed through Rewriter.negate before being
						// collected.
						Expression c=((FunctionCall) node).arguments[0];		
						if(c instanceof FunctionCall){
							c=Rewriter.simplifyCall((FunctionCall)c);	
							if(Rewriter.complexity(c)<0) {
								c=Rewriter.negate(c, true);
							}
						}
						// A product is returned as the factors flattenTerms gives for it, with
						// null factors skipped. Any other value is returned as a one-entry list.
						if(c instanceof FunctionCall&&((FunctionCall) c).function instanceof Multiply ) {
							ArrayList<Expression> combinedTerms = TermCombiner.flattenTerms(new Multiply(),(FunctionCall)c);
							result=null;	
							for (Expression e : combinedTerms) {
								if(e!=null) {
									if (result==null)
										result=new ArrayList<Expression>();																
									result.add(e);
								}
							}
							return result;
						}else {
							if (result==null)
								result=new ArrayList<Expression>();																
							result.add(c);							
						}
					}
				}
			}	
			return result;
		}		
		
	
		/**
		 * Returns exactly three entries: the coefficient of varA, the coefficient of varB and the
		 * part holding neither, each null when absent. Returns null when a target variable appears
		 * in a form it cannot split, such as a product of two parts that both hold one, or a
		 * variable inside a Fraction, root or other call. Throws UnsupportedException with
		 * Solver.noRootMessage for varA·varA and for a power whose arguments[0] is the constant 2
		 * and whose arguments[1] holds varA. Either variable may be null, and most checks guard
		 * against that.
		 */
		public static  ArrayList<Expression> isolateTerms(Expression node,Expression varA,Expression varB) throws EvalException{
			ArrayList<Expression> result=new ArrayList<Expression>();			
			if (node instanceof Constant) {
				Expression q = node;
				// A constant is all remainder.
				result.add(null); result.add(null);result.add(q);
				return result;
			}else if (node instanceof Variable) {
				// Example: node x with varA x gives [1, null, null]. A variable matching neither
				// target falls through to the end and becomes the remainder.
				if (node.equals(varA)) {
					Expression a = new Constant(1.0);result.add(a);
					result.add(null);result.add(null);
					return  result;
				}else if (varB!= null &&node.equals(varB)){
					result.add(null); Expression b = new Constant(1.0);result.add(b);
					result.add(null);
					return  result;
				}
			}else if (node instanceof FunctionCall) {							
				Operator oper = ((FunctionCall) node).function;
				if (oper instanceof Negate) {
					// Negation is distributed over the three positions. Null entries stay in place
					// so positions still line up, and an unsplittable operand makes the whole
					// negation unsplittable.
					ArrayList<Expression> intermediateResult = isolateTerms(((FunctionCall) node).arguments[0], varA, varB);
					if (intermediateResult!= null) {
						for (Expression a : intermediateResult) {
							if(a!=null)
								result.add(Rewriter.negate(a,true));
							else
								result.add(null);
						}	
						return result;
					}else {
						return  null;
					}					
				}else if (oper instanceof BinaryOperator) {
					Expression a = ((FunctionCall) node).arguments[0];
					Expression b = ((FunctionCall) node).arguments[1];
					if (oper instanceof Multiply) {
						// Only a left operand equal to a target variable is matched directly here.
						// A variable on the right is reached through the later branches, which
						// recurse into it.
						if (varA!=null&&a.equals(varA)) {								
							if(b.equals(varA))//x·x, as an expanded square leaves it, is a quadratic term like x^2 below
								throw new UnsupportedException(Solver.noRootMessage);
							// If the other factor also holds a target variable, the term is not
							// linear (x·y, for example), so null is returned.
							if((varB!=null&&containsExpr(b, varB))||containsExpr(b, varA))
								return null;
							result.add(b);result.add(null);result.add(null);		
							return result;
						}else if (varB != null&&a.equals(varB)) {
							if(varA!=null&&(containsExpr(b, varA)||containsExpr(b, varB)))
								return null;
							result.add(null);result.add(b);result.add(null);		
							return result;
						}else if((!(varA!=null&&containsExpr(a, varA)))&&(!(varB!=null&&containsExpr(a, varB)))){//系数不含目标变量							
							ArrayList<Expression> intermediateResult = isolateTerms(b, varA, varB);	
							if(intermediateResult!=null) {	
								for(Expression intermediateTerm:intermediateResult) {
									if(intermediateTerm!=null)
										result.add(Rewriter.simplifyCall(new FunctionCall(new Multiply(),new Expression[]{intermediateTerm,a})));	
									else
										result.add(null);
								}
								return result;
							}else {
								return null;
							}
						}else if((!(varA!=null&&containsExpr(b, varA)))&&(!(varB!=null&&containsExpr(b, varB)))){//系数不含目标变量							
							ArrayList<Expression> intermediateResult = isolateTerms(a, varA, varB);	
							if(intermediateResult!=null) {	
								for(Expression intermediateTerm:intermediateResult) {
									if(intermediateTerm!=null)
										result.add(Rewriter.simplifyCall(new FunctionCall(new Multiply(),new Expression[]{intermediateTerm,b})));
									else
										result.add(null);
								}								
								return result;
							}else {
								return null;
							}
						}else if((varA!=null&&containsExpr(b, varA))||(varB!=null&&containsExpr(b, varB))) {							
							return null;
						}
					}else if (oper instanceof Add||oper instanceof SubtractOperator) {
						// Both operands are split, and the answer is built inside b's list
						// position by position from a's entries. If either side cannot be split,
						// the whole sum cannot be split.
						ArrayList<Expression> intermediateResult = isolateTerms(b, varA, varB);	
						ArrayList<Expression> intermediateResult2 = isolateTerms(a, varA, varB);	
						if(intermediateResult!=null&&intermediateResult2!=null) {							
							for(int j=0;j<intermediateResult2.size();j++) {
								Expression intermediateTerm2=intermediateResult2.get(j);																
								Expression intermediateTerm3=intermediateResult.get(j);
								if(intermediateTerm2!=null) {
									if(intermediateTerm3==null) {
										intermediateResult.set(j, Rewriter.negate(intermediateTerm2,oper instanceof SubtractOperator));
									}else {
										// When both sides have an entry at the same position, the
										// two are joined with the same operator, a's entry first.
										intermediateResult.set(j, new FunctionCall(oper, new Expression[]{intermediateTerm2,intermediateTerm3}));
									}
								}
							}
							return intermediateResult;
						}
						return null;						
					}else if (oper instanceof PowerOperator){
						//二次项系数
						if(varA!=null&&containsExpr(b, varA)&&a instanceof Constant&&((Constant)a).value.equals(2.0)) {
							throw new UnsupportedException(Solver.noRootMessage);
						}
					}
				}
				// Every case that reaches this point (a power, a Fraction, a non-binary call) is
				// kept whole as the remainder only if it holds neither target variable; otherwise
				// null is returned.
				if ((varA!=null&&containsExpr(node, varA))) {
					return null;				
				}else if ((varB!=null&&containsExpr(node, varB))) {
					return null;				
				}
			}
			// A remainder-only result, used for constants already handled above, for variables
			// that are not targets and for calls free of the targets.
			result.add(null); result.add(null); 				
			result.add(node);
			return result;
		}
		
		
		
		
		/**
		 * Depth-first search that compares only leaf nodes with target using equals. A call is
		 * never compared as a whole, so a call given as target is never found. Binary operators
		 * search the left operand and then the right, stopping at the first match. Any other call
		 * searches only arguments[0]. A null node gives false.
		 */
		public static boolean containsExpr(Expression node,Expression target) {
			boolean q=false;
			if(node==null) {							
				return q;
			}
			if (!(node instanceof FunctionCall)){
				q = node.equals(target);
			} else if (((FunctionCall) node).function instanceof BinaryOperator) {
				Expression a = ((FunctionCall) node).arguments[0];
				Expression b = ((FunctionCall) node).arguments[1];
				if (containsExpr(a, target))
					q = true;
				else
					q = containsExpr(b, target);			
			}else {			
				q=containsExpr(((FunctionCall) node).arguments[0], target);
			}
			return q;
		}		
		

		/**
		 * Returns null as soon as SolutionRenderer.cancelled is set, and returns a non-call
		 * unchanged. A negation is handled by normalizing its operand, negating the result and
		 * normalizing signs. Every other call is simplified first and then, by its operator,
		 * either left alone (root), rebuilt through Fraction.divideInternal (Fraction), or
		 * multiplied by and divided by the combined factor of its Fraction parts.
		 */
		public static Expression normalizeExpr(Expression node) throws EvalException {
			if(SolutionRenderer.cancelled)
				return null;
			if (node instanceof FunctionCall) {
				if (((FunctionCall) node).function instanceof Negate) {
					Expression result = normalizeExpr(((FunctionCall) node).arguments[0]);
					result = Rewriter.negate(result, true);
					if (result instanceof FunctionCall)
						return Rewriter.normalizeSigns((FunctionCall) result);
					else
						return result;
				}
				// All later steps work on the simplified tree, and a call that simplifies to a
				// leaf is finished here.
				Expression simNode = Rewriter.simplifyCall((FunctionCall) node);
				if(!(simNode instanceof FunctionCall))
					return simNode;
				Operator oper = ((FunctionCall) simNode).function;			
				if (!(oper instanceof SqrtFunction)) {							
					if (oper instanceof Fraction) {
						Expression b = ((FunctionCall) simNode).arguments[1];
						Expression a = ((FunctionCall) simNode).arguments[0];
						// divideInternal receives arguments[1] as its first operand and
						// arguments[0] as its second, the same order multiplyBy uses for a
						// Fraction.
						return Fraction.divideInternal(b, a, true);						
					} else{
						// factors is null when no Fraction parts are reachable, and the simplified
						// tree is then returned as it is.
						ArrayList<Expression> factors = splitTerms(simNode);
						if (factors != null) {
							Expression max = sumList(factors);
							if (max != null) {
								// A combined factor equal to the constant 1 would change nothing,
								// so the simplified tree is returned.
								if (!(max instanceof Constant&&((Constant) max).value.equals(1.0))) {
									// multiply every term by the combined factor, then divide by it again
									Expression myExpand = multiplyBy(simNode, max);
									// Only the first pass records the multiplier, so later passes
									// leave the recorded value untouched.
									if (SolutionRenderer.isFirstPass) {
										SolutionRenderer.multiplierTerm=max;								
									}										
									// The product is reduced before the division, so the result
									// has the same value as simNode, written as (simNode·max)/max
									// in the form divideInternal builds.
									return  Fraction.divideInternal(myExpand instanceof FunctionCall ? Rewriter.reduceCall((FunctionCall) myExpand) : myExpand , max, true);
								} else {
									return simNode;
								}
							} else {
								return simNode;
							}
						}else {
							return simNode;
						}
					}					
				}else {
					return simNode;
				}		
			}
			return node;	
		}

			
		
		/**
		 * Solves equ1, and equ2 for a pair, according to Solver.equationType, Solver.solveMode,
		 * Solver.variable and Solver.secondVariable. It returns the normalised sides for Simple
		 * or variable-less input, and one or more "name=value" Variables for an equation or a
		 * pair. It returns null when cancelled or when nothing is found. Static fields of Solver
		 * and SolutionRenderer are read and written, so calls must not overlap.
		 */
		public static Expression[]  solveEquation(Expression equ1,Expression equ2) throws EvalException { 			
			// Both sides are normalized first, and a null side stays null.
			Expression leftSideEqu=null;
			Expression rightSideEqu=null;		
			if(equ1!=null)
				leftSideEqu=normalizeExpr(equ1);
			if(equ2!=null)
				rightSideEqu=normalizeExpr(equ2);
			
			
			Variable targetVar=null;Expression terma=null; Expression termb=null;Expression termc = null;Expression termd=null;
			// Checked after normalization because normalizeExpr returns null once cancellation is
			// set.
			if(SolutionRenderer.cancelled)
				return null;
			// Holds the distinct roots of a single equation, one per factor, in factor order.
			ArrayList<Expression> rootTerms1=new ArrayList<Expression>();	
			
			
			// For every type but Simple, a Fraction side is replaced by its arguments[1]. Only one
			// side changes, and the left side is preferred.
			if(Solver.equationType!= EquationType.Simple) {
				if(leftSideEqu!=null&&leftSideEqu instanceof FunctionCall&&((FunctionCall) leftSideEqu).function instanceof  Fraction)
					leftSideEqu=((FunctionCall) leftSideEqu).arguments[1];	
				else if(rightSideEqu!=null&&rightSideEqu instanceof FunctionCall&&((FunctionCall) rightSideEqu).function instanceof  Fraction)
					rightSideEqu=((FunctionCall) rightSideEqu).arguments[1];	
			}

			// A single equation with a named variable is reduced and passed to simplifyNode, which
			// leaves products and powers intact, so its factors survive for root finding. A pair,
			// or input with no variable, is fully expanded instead, and here exceptions from
			// expandCall are not caught.
			if (Solver.equationType!=EquationType.EqutionGroup2&&Solver.variable!=null&&Solver.variable.length()>0) {
				if (leftSideEqu!=null&&leftSideEqu instanceof FunctionCall) {
					leftSideEqu=Rewriter.reduceCall((FunctionCall)leftSideEqu);
					if (leftSideEqu instanceof FunctionCall)
						leftSideEqu=simplifyNode((FunctionCall)leftSideEqu);
				}
				if (rightSideEqu!=null&&rightSideEqu instanceof FunctionCall) {
					rightSideEqu=Rewriter.reduceCall((FunctionCall)rightSideEqu);
					if (rightSideEqu instanceof FunctionCall)
						rightSideEqu=simplifyNode((FunctionCall)rightSideEqu);
				}
			}else {
				if (leftSideEqu!=null&&leftSideEqu instanceof FunctionCall) {
					leftSideEqu=Rewriter.expandCall((FunctionCall)leftSideEqu);
					
				}
				if (rightSideEqu!=null&&rightSideEqu instanceof FunctionCall) {
					rightSideEqu=Rewriter.expandCall((FunctionCall)rightSideEqu);
				}
			}	
			
			
			// A blank variable name counts as missing, the same as null.
			if (Solver.variable!=null&&Solver.variable.length()>0)
				targetVar = new Variable(Solver.variable);
			Variable targetVarTurn=null;
			if (Solver.secondVariable!=null&&Solver.secondVariable.length()>0)
				targetVarTurn = new Variable(Solver.secondVariable);
			if((targetVar==null&&targetVarTurn==null)||Solver.equationType== EquationType.Simple) {
				//简单表达式
				if (Solver.equationType== EquationType.Simple&&Solver.solveMode== SolveMode.Simple_Expand&&(leftSideEqu instanceof FunctionCall)&&(((FunctionCall) leftSideEqu).function instanceof Multiply||((FunctionCall) leftSideEqu).function instanceof Fraction)) {
					Expression eqn =Rewriter.expandCall((FunctionCall) leftSideEqu);					
					if (eqn!=null&&eqn instanceof FunctionCall)						
						return new Expression[]{eqn,rightSideEqu};
					else if (eqn!=null)
						return new Expression[]{eqn,rightSideEqu};
				}
				return new Expression[]{leftSideEqu,rightSideEqu};
			}else if((targetVar==null)&&(Solver.equationType== EquationType.Eqution)){
				return null;
			}else {
				
				// Factor scanning runs only for Eqution and EqutionGroup2. The checks that follow
				// run for any type that gets this far.
				if(leftSideEqu!=null&&(Solver.equationType== EquationType.Eqution||Solver.equationType== EquationType.EqutionGroup2)) {			
					Operator oper = null;			
					if(leftSideEqu instanceof FunctionCall) {
						oper=((FunctionCall) leftSideEqu).function;	
						// Leading negations are peeled off, since a sign does not change where a
						// product is zero. Fractions are then replaced by arguments[1] until some
						// other node is reached.
						while(oper!=null&&oper instanceof Negate) {
							leftSideEqu=((FunctionCall)leftSideEqu).arguments[0];
							if(leftSideEqu instanceof FunctionCall)
								oper=((FunctionCall) leftSideEqu).function;	
							else
								oper=null;
						}			
						while(oper!=null&&oper instanceof Fraction) {
							leftSideEqu=((FunctionCall)leftSideEqu).arguments[1];
							if(leftSideEqu instanceof FunctionCall)
								oper=((FunctionCall) leftSideEqu).function;	
							else
								oper=null;
						}			
						if(oper!=null&&oper instanceof BinaryOperator) {
							// For a single equation on the first pass, or after both sides were
							// multiplied, the renderer lists are recreated so that each such call
							// records only its own factors. isPrepared chooses which set of three
							// lists is used.
							if ((SolutionRenderer.isFirstPass || SolutionRenderer.isMultipliedBothSides)&&Solver.equationType== EquationType.Eqution) {
							if(SolutionRenderer.isPrepared) {
									SolutionRenderer.simplifiedTerms = new ArrayList<Expression>();
									SolutionRenderer.sideTermsA= new ArrayList<Expression>();
									SolutionRenderer.sideTermsB = new ArrayList<Expression>();		
								}else {
									SolutionRenderer.quotientTerms = new ArrayList<Expression>();
									SolutionRenderer.solutionTerms= new ArrayList<Expression>();
									SolutionRenderer.pendingTerms = new ArrayList<Expression>();
								}
							}
							// The left side is read as a product equal to zero, and each flattened
							// factor yields at most one root.
							ArrayList<Expression> combinedTerms = TermCombiner.flattenTerms(new Multiply(),(FunctionCall)leftSideEqu);
							for (Expression element : combinedTerms) {
								if(element!=null) {
									ArrayList<Expression> justTerms=null;
									// For a power factor, only arguments[1] is isolated, so a
									// squared (x−2) contributes the root of x−2 once. A power with
									// no coefficient for either variable is kept whole as a
									// remainder.
									if (element instanceof FunctionCall&&((FunctionCall) element).function instanceof  PowerOperator) {
										justTerms=isolateTerms(((FunctionCall) element).arguments[1],targetVar,targetVarTurn);	
										if(!(justTerms!=null&&(justTerms.get(0)!=null||justTerms.get(1)!=null))) {//非未知数的幂不作分解
											justTerms=new ArrayList<Expression>();
											justTerms.add(null);justTerms.add(null);justTerms.add(element);
										}
									}else {
										justTerms=isolateTerms(element,targetVar,targetVarTurn);	
									}
									if(justTerms!=null) {
										terma = justTerms.get(0);termb = justTerms.get(1);termc = justTerms.get(2);	
										// Each part of the triple goes into its own renderer list,
										// and null parts are skipped.
										if ((SolutionRenderer.isFirstPass || SolutionRenderer.isMultipliedBothSides)&&Solver.equationType== EquationType.Eqution) {
											if(SolutionRenderer.isPrepared) {
												if (terma!=null) SolutionRenderer.simplifiedTerms.add(terma);
												if (termb!=null) SolutionRenderer.sideTermsA.add(termb);
												if (termc!=null) SolutionRenderer.sideTermsB.add(termc);															
											}else {
												// The constant factor, kept in front by flattenTerms, goes into the first quotient term.
												if (terma!=null) SolutionRenderer.quotientTerms.add(SolutionRenderer.quotientTerms.isEmpty()&&combinedTerms.get(0) instanceof Constant&&terma instanceof Constant
														? new Constant(((Constant) combinedTerms.get(0)).value*((Constant) terma).value) : terma);
												if (termb!=null) SolutionRenderer.solutionTerms.add(termb);
												if (termc!=null) SolutionRenderer.pendingTerms.add(termc);
											}
										}
										// A factor with neither coefficient yields no root, and
										// scanning goes on to the next factor.
										if(terma!=null||termb!=null) {
											if(Solver.equationType==EquationType.Eqution&&terma!=null&&(!(terma instanceof Constant&&((Constant) terma).value.equals(0.0)))) {
												Expression res=null;
												
												// A factor's root is Rewriter.negate(termc) divided
												// by terma. For example, terma 2 and termc 6 give
												// Fraction.divideInternal(−6, 2). A missing or zero
												// remainder gives root 0. A root already present in
												// rootTerms1 (compared with equals) is not added
												// again.
												if(termc!=null&&(!(termc instanceof Constant&&((Constant) termc).value.equals(0.0)))) {
													// The negated remainder is passed as the first
													// operand, so divideInternal forms remainder over
													// coefficient with its sign flipped.
													termc=Rewriter.negate(termc, true);
													res = Fraction.divideInternal(termc, terma, true);
												}else {
													res = new Constant(0.0);												
												}
												boolean contained = false;
												for (Expression e : rootTerms1) {
													if (e != null && e.equals(res)) {
														contained = true;
														break;
													}
												}
												if (!contained) {
													rootTerms1.add(res);
												}
											}else if (Solver.equationType==EquationType.Eqution&&((terma == null) || (terma instanceof Constant && ((Constant) terma).value.equals(0.0)))
													&& ((termb == null) || (termb instanceof Constant && ((Constant) termb).value.equals(0.0)))
													&& ((termc != null) && (!(termc instanceof Constant && ((Constant) termc).value.equals(0.0))))
													) {
												
												// A factor whose coefficients are both absent or
												// zero, but whose remainder is a nonzero constant or
												// any non-constant, can never be zero.
												throw new UnsupportedException(Solver.noRootMessage);
											}else {
												// Any other case stops the scan and leaves the later
												// factors unexamined. This covers a nonzero
												// secondVariable coefficient, the pair type, and a
												// zero coefficient with a zero or missing remainder.
												// For a pair, this keeps the triple of the first
												// factor that has a coefficient.
												break;
											}										
										}
									}
								}
							}
						}
					}			
					// A left side that is a nonzero constant has no root. A zero constant falls
					// through.
					if(leftSideEqu instanceof Constant&&(!((Constant) leftSideEqu).value.equals(0.0))) {
						throw new UnsupportedException(Solver.noRootMessage);
					}else if(leftSideEqu instanceof Variable&&leftSideEqu.equals(targetVar)) {
						if(Solver.equationType== EquationType.Eqution) {
							Expression res = new Constant(0.0);
							boolean contained = false;
							for (Expression e : rootTerms1) {
								if (e != null && e.equals(res)) {
									contained = true;
									break;
								}
							}
							if (!contained) {
								rootTerms1.add(res);
							}							
							if ((SolutionRenderer.isFirstPass || SolutionRenderer.isMultipliedBothSides)&&Solver.equationType== EquationType.Eqution) {
								if(SolutionRenderer.isPrepared) {
									SolutionRenderer.inequalityLeftTerm = null;
									SolutionRenderer.inequalityRightTerm = new Constant(1.0);
									SolutionRenderer.auxTerm = new Constant(0.0);
								}else {
									SolutionRenderer.leadingCoefficient = null;
									SolutionRenderer.linearCoefficient = new Constant(1.0);
									SolutionRenderer.constantCoefficient = new Constant(0.0);							
								}
							}
						}else if(Solver.equationType==EquationType.EqutionGroup2) {
							// For a pair, this equation reads as 1·variable with no other parts.
							termb = null;
							terma = new Constant(1.0);
							termc = null;
						}
					}	
					// A product of a constant and a variable, in either order, records that
					// constant as the linear coefficient, with constant 0 and no leading
					// coefficient. Operators other than Multiply leave q null, and then nothing is
					// recorded.
					if(leftSideEqu instanceof FunctionCall&&((FunctionCall) leftSideEqu).arguments.length==2) {
						Expression solutionTerm=((FunctionCall) leftSideEqu).arguments[0];
						Expression a=((FunctionCall) leftSideEqu).arguments[1];	
						Operator divisionOper =((FunctionCall) leftSideEqu).function;
						Expression q = null;
						if(solutionTerm instanceof Constant&&a instanceof Variable) {
							if (divisionOper instanceof Multiply)
								q=solutionTerm;
						}else if(a instanceof Constant&&solutionTerm instanceof Variable) {
							if (divisionOper instanceof Multiply)
								q=a;
						}
						if (q!=null&&((SolutionRenderer.isFirstPass || SolutionRenderer.isMultipliedBothSides)&& Solver.equationType==EquationType.Eqution)) {
							if(SolutionRenderer.isPrepared) {
								SolutionRenderer.inequalityLeftTerm = null;
								SolutionRenderer.inequalityRightTerm = q;
								SolutionRenderer.auxTerm = new Constant(0.0);
							}else {
								SolutionRenderer.leadingCoefficient = null;
								SolutionRenderer.linearCoefficient = q;
								SolutionRenderer.constantCoefficient = new Constant(0.0);
							}
						}
					}
					// Records a leading coefficient for a constant times a power whose
					// arguments[0] is 2 (in either operand order), or 1 when the whole left side
					// is such a power, and clears the linear and constant coefficients. Example:
					// Multiply(3, power with arguments[0] 2) records 3.
					if(leftSideEqu instanceof FunctionCall&&((FunctionCall) leftSideEqu).arguments.length==2) {
						Expression solutionTerm=((FunctionCall) leftSideEqu).arguments[0];
						Expression a=((FunctionCall) leftSideEqu).arguments[1];	
						Expression doublePowerItem=null;
						// The operands are ordered so that solutionTerm is the constant and a is
						// the call. Any other shape clears both and goes to the whole-power check.
						if(!(solutionTerm instanceof Constant)||!(a instanceof FunctionCall)) {
							if(a instanceof Constant&&solutionTerm instanceof FunctionCall) {
								doublePowerItem=solutionTerm;
								solutionTerm=a;
								a=doublePowerItem;										
							}else {
								a=null;
								solutionTerm=null;
							}
						}
						if(solutionTerm!=null&&a!=null) {
							if(a instanceof FunctionCall&&((FunctionCall) a).function  instanceof PowerOperator) {
								if(((FunctionCall) a).arguments[0].equals(new Constant(2.0))) {
									//a*x^2 格式
									if(solutionTerm!=null&&((SolutionRenderer.isFirstPass || SolutionRenderer.isMultipliedBothSides)&& Solver.equationType==EquationType.Eqution)) {
										if(SolutionRenderer.isPrepared) {
											SolutionRenderer.inequalityLeftTerm = solutionTerm;
											SolutionRenderer.inequalityRightTerm = null;									
											SolutionRenderer.auxTerm = null;
										}else {
											SolutionRenderer.leadingCoefficient = solutionTerm;
											SolutionRenderer.linearCoefficient = null;
											SolutionRenderer.constantCoefficient = null;								
										}
									}
								}
							}
						}else {
							doublePowerItem=((FunctionCall) leftSideEqu);
							if(((FunctionCall) doublePowerItem).function  instanceof PowerOperator) {
								if(((FunctionCall) doublePowerItem).arguments[0].equals(new Constant(2.0))) {
									//常见的x^2等于A的情况
									if((SolutionRenderer.isFirstPass || SolutionRenderer.isMultipliedBothSides)&& Solver.equationType==EquationType.Eqution) {
										
										if(SolutionRenderer.isPrepared) {
											SolutionRenderer.inequalityLeftTerm = new Constant(1.0);
											SolutionRenderer.inequalityRightTerm = null;									
											SolutionRenderer.auxTerm = null;
										}else {
											SolutionRenderer.leadingCoefficient = new Constant(1.0);
											SolutionRenderer.linearCoefficient = null;
											SolutionRenderer.constantCoefficient = null;										
										}
									}								
								}
							}
						
						}
					}		
					// rootTerms is filled once per first pass, while it is still null.
					// otherRootTerms is refilled on every prepared call. Both receive a new list,
					// so later changes to rootTerms1 do not reach the renderer.
					if ((SolutionRenderer.isFirstPass&&SolutionRenderer.rootTerms==null)||SolutionRenderer.isPrepared) {
						if(SolutionRenderer.isPrepared)
							SolutionRenderer.otherRootTerms = new ArrayList<Expression>(rootTerms1);
						else
							SolutionRenderer.rootTerms = new ArrayList<Expression>(rootTerms1);					
					}
					// Only the pair branch reads terme and termf. Every path below sets both of
					// them first.
					Expression terme;
					Expression termf;
					// The second equation of a pair is peeled and scanned the same way as the left
					// side.
					if(rightSideEqu!=null&&rightSideEqu instanceof FunctionCall&&Solver.equationType==EquationType.EqutionGroup2) {
						Operator rightOper = ((FunctionCall) rightSideEqu).function;			
						while(rightOper!=null&&rightOper instanceof Negate) {
							rightSideEqu=((FunctionCall)rightSideEqu).arguments[0];
							if(rightSideEqu instanceof FunctionCall)
								rightOper=((FunctionCall) rightSideEqu).function;	
							else
								rightOper=null;
						}			
						while(rightOper!=null&&rightOper instanceof Fraction) {
							rightSideEqu=((FunctionCall)rightSideEqu).arguments[1];
							if(rightSideEqu instanceof FunctionCall)
								rightOper=((FunctionCall) rightSideEqu).function;	
							else
								rightOper=null;
						}
						if(rightOper!=null&&rightOper instanceof BinaryOperator) {
							 // termd, terme and termf come from the first factor that has a
							 // coefficient. A factor is skipped only when both of its coefficients
							 // are the constant 0.
							 termf=null;terme=null;termd=null;
							 ArrayList<Expression> combinedTerms = TermCombiner.flattenTerms(new Multiply(),(FunctionCall)rightSideEqu);
							 for (Expression element : combinedTerms) {
								if(element!=null) {
									ArrayList<Expression> justTerms=null;
									if (element instanceof FunctionCall&&((FunctionCall) element).function instanceof  PowerOperator) {
										justTerms=isolateTerms(((FunctionCall) element).arguments[1],targetVar,targetVarTurn);	
										if(!(justTerms!=null&&(justTerms.get(0)!=null||justTerms.get(1)!=null))) {//非未知数的幂不作分解
											justTerms=new ArrayList<Expression>();
											justTerms.add(null);justTerms.add(null);justTerms.add(element);
										}
									}else {
										justTerms=isolateTerms(element,targetVar,targetVarTurn);	
									}
									if(justTerms!=null) {
										termd = justTerms.get(0);terme = justTerms.get(1);termf = justTerms.get(2);	
										if(!(termd==null&&terme==null) ) {
											if (termd instanceof Constant && ((Constant) termd).value.equals(0.0)) {
												 if (terme instanceof Constant && ((Constant) terme).value.equals(0.0)) {
													 continue;
												 }else {
													break;
												 }
											}
											break;
										}								
									}								
								}
							}
						}else {
							// A right side that is not a binary call after peeling gives no
							// coefficients, and termd keeps its earlier value.
							termf=null;
							terme=null;
						}
					}else {
						termf=null;	
						terme=null;		
					}
					
					// The pair is read as terma·v + termb·w + termc = 0 and termd·v + terme·w +
					// termf = 0, where v is Solver.variable and w is Solver.secondVariable, and it
					// is solved by cross multiplication.
					if (Solver.equationType==EquationType.EqutionGroup2) {
						// neither equation contains the unknowns
						if (terma==null&&termd==null&&termb==null&&terme==null){
							return null;
						}
						// Missing parts count as 0, so every product below has two operands.
						if(terma==null)
							terma=new Constant(0.0);
						if(termd==null)
							termd=new Constant(0.0);
						if(termb==null)
							termb=new Constant(0.0);
						if(terme==null)
							terme=new Constant(0.0);
						if(termc==null)
							termc=new Constant(0.0);
						if(termf==null)
							termf=new Constant(0.0);
						// Only the first pass saves the six parts for the renderer.
						if (SolutionRenderer.isFirstPass) {
							SolutionRenderer.extraCoefficient = terma;									
							SolutionRenderer.firstFactorTerm = termb;
							SolutionRenderer.secondFactorTerm = termc;
							SolutionRenderer.thirdTerm = termd;
							SolutionRenderer.firstMultiplierTerm = terme;
							SolutionRenderer.secondMultiplier = termf;
						}
						// x1 = termb·termd − terme·terma. If it simplifies to the constant 0 there
						// is no single solution and an exception is thrown. A non-constant x1 is
						// not checked.
						FunctionCall crossProductA=new FunctionCall(new Multiply(),new Expression[]{terme,terma});//交叉相乘第一部分
						FunctionCall crossProductB=new FunctionCall(new Multiply(),new Expression[]{termb,termd});

						Expression x1 = Rewriter.simplifyCall(new FunctionCall(new SubtractOperator(),new Expression[]{crossProductB,crossProductA}));
						if(x1 instanceof Constant&&((Constant) x1).value.equals(0.0))
							throw new UnsupportedException(Solver.noRootMessage);				
						FunctionCall crossProductC=new FunctionCall(new Multiply(),new Expression[]{termc,termd});
						FunctionCall crossProductD=new FunctionCall(new Multiply(),new Expression[]{termf,terma});
						// x2 = (termf·terma − termc·termd)/x1 and x3 = (termc·terme −
						// termf·termb)/x1. Example: terma 1, termb 1, termc −3, termd 1, terme −1,
						// termf −1 give x1 = 1 + 1 = 2, x3 = (3 + 1)/2 = 2 and x2 = (−1 + 3)/2 =
						// 1, which solves v + w = 3 and v − w = 1.
						Expression x2 =
							Fraction.divideInternal(Rewriter.simplifyCall(new FunctionCall(new SubtractOperator(),new Expression[]{crossProductD,crossProductC})),
									x1,true);
						FunctionCall crossProductE=new FunctionCall(new Multiply(),new Expression[]{termc,terme});
						FunctionCall crossProductF=new FunctionCall(new Multiply(),new Expression[]{termf,termb});
						Expression x3 =
							Fraction.divideInternal(Rewriter.simplifyCall(new FunctionCall(new SubtractOperator(),new Expression[]{crossProductE,crossProductF})),
									x1,true);
						// x3 belongs to Solver.variable and x2 to Solver.secondVariable.
						// Swapping them would swap the reported values.
						String solutionExpA=x3.getExpression();
						String solutionExpB=x2.getExpression();
						// A Fraction result with a negative constant in arguments[0], or failing
						// that in arguments[1], is written as "-" followed by the Fraction with
						// that constant made positive. Only one of the two is flipped, and
						// arguments[0] is checked first. Example: arguments −3 and 4 give "-" and
						// then the text of Fraction(3, 4).
						if(x3 instanceof FunctionCall&& ((FunctionCall) x3).function instanceof Fraction){
							Expression c=((FunctionCall) x3).arguments[0];
							Expression d =((FunctionCall) x3).arguments[1];
							if (c instanceof Constant&&((Constant) c).value<0.0)  {
								Constant c1=new Constant(-((Constant) c).value.doubleValue());
								solutionExpA="-"+new FunctionCall(new Fraction(),new Expression[]{c1,d}).getExpression();
							}else if (d instanceof Constant&&((Constant) d).value<0.0) {
								Constant c1=new Constant(-((Constant) d).value.doubleValue());
								solutionExpA="-"+ new FunctionCall(new Fraction(),new Expression[]{c,c1}).getExpression();
							}
						}
						if(x2 instanceof FunctionCall&& ((FunctionCall) x2).function instanceof Fraction){
							Expression c=((FunctionCall) x2).arguments[0];
							Expression d =((FunctionCall) x2).arguments[1];
							if (c instanceof Constant&&((Constant) c).value<0.0)  {
								Constant c1=new Constant(-((Constant) c).value.doubleValue());
								solutionExpB="-"+new FunctionCall(new Fraction(),new Expression[]{c1,d}).getExpression();
							}else if (d instanceof Constant&&((Constant) d).value<0.0) {
								Constant c1=new Constant(-((Constant) d).value.doubleValue());
								solutionExpB="-"+new FunctionCall(new Fraction(),new Expression[]{c,c1}).getExpression();
							}
						}
						// Each result is a Variable whose name is the whole "name=value" text,
						// such as "x=2". On the first pass both results are also stored in the
						// renderer.
						Variable solutionTerm1=new Variable(Solver.variable+"="+ solutionExpA);
						Variable solutionTerm2=new Variable(Solver.secondVariable+ "="+solutionExpB);
						if (SolutionRenderer.isFirstPass) {
							SolutionRenderer.solutionTerm = solutionTerm1;
							SolutionRenderer.simplifiedEquationTerm = solutionTerm2;
						}
						return new Expression[]{solutionTerm1,solutionTerm2};					
					}else if((Solver.equationType==EquationType.Eqution)) {
						// No roots gives null, one root gives "name=value", and several give
						// "name_{1}=…", "name_{2}=…" in factor order.
						int  len = rootTerms1.size();
						if(len<=0) {
							return null;					
						}else if(len==1){
							Expression nextTerm=rootTerms1.get(0);
							if(nextTerm==null) {
								return null;
							}
							String nextTermExp=nextTerm.getExpression();
							if(nextTerm instanceof FunctionCall&& ((FunctionCall) nextTerm).function instanceof Fraction){
								Expression c=((FunctionCall) nextTerm).arguments[0];
								Expression d =((FunctionCall) nextTerm).arguments[1];
								if (c instanceof Constant&&((Constant) c).value<0.0)  {
									Constant c1=new Constant(-((Constant) c).value.doubleValue());
									nextTermExp="-"+new FunctionCall(new Fraction(),new Expression[]{c1,d}).getExpression();
								}else if (d instanceof Constant&&((Constant) d).value<0.0) {
									Constant c1=new Constant(-((Constant) d).value.doubleValue());
									nextTermExp="-"+ new FunctionCall(new Fraction(),new Expression[]{c,c1}).getExpression();
								}
							}
							Variable solutionTerm=new Variable(Solver.variable+"="+nextTermExp);							
							return new Expression[]{solutionTerm};					
						}else {
							// i counts only non-null roots, so the indices stay consecutive. The
							// array is sized to the whole list, so a null root would leave a null
							// slot at its end.
							Expression[]  solutionTerms=new Expression[rootTerms1.size()];	
							int i=1;
							for (Expression nextTerm : rootTerms1) {
								if(nextTerm!=null) {
									String nextTermExp=nextTerm.getExpression();
									if(nextTerm instanceof FunctionCall&& ((FunctionCall) nextTerm).function instanceof Fraction){
										Expression c=((FunctionCall) nextTerm).arguments[0];
										Expression d =((FunctionCall) nextTerm).arguments[1];
										if (c instanceof Constant&&((Constant) c).value<0.0)  {
											Constant c1=new Constant(-((Constant) c).value.doubleValue());
											nextTermExp="-"+new FunctionCall(new Fraction(),new Expression[]{c1,d}).getExpression();
										}else if (d instanceof Constant&&((Constant) d).value<0.0) {
											Constant c1=new Constant(-((Constant) d).value.doubleValue());
											nextTermExp="-"+new FunctionCall(new Fraction(),new Expression[]{c,c1}).getExpression();
										}
									}
									solutionTerms[i-1]=new Variable(Solver.variable+"_{"+ String.valueOf(i)+"}"+"="+nextTermExp);
									i+=1;
								}
							}						
							return solutionTerms;					
						}									
					}				
				}
			}
			// Only equation types other than Simple, Eqution and EqutionGroup2 reach this line.
			return null;
		}
		
		

		
		/**
		 * Multiplies expr by a, spreading the factor over sums and carrying it into products and
		 * Fractions. A null multiplier, or the constant 1, returns expr unchanged. Leaves and
		 * non-binary calls are wrapped as Multiply(a, expr).
		 */
		public static Expression multiplyBy(Expression expr, Expression a) throws EvalException {
			Expression extraMultiply = a;
			Expression q = null;
			if (extraMultiply!=null&&!(extraMultiply instanceof Constant&&((Constant) extraMultiply).value.equals(1.0))) {
				if (!(expr instanceof FunctionCall)) {
					q = new FunctionCall(new Multiply(), new Expression[] { extraMultiply, expr } );
				} else {													
					Operator oper = ((FunctionCall) expr).function;
					// The operand is multiplied first and the negation is put back afterwards, so
					// the sign stays outermost after normalizeSigns.
					if (oper instanceof Negate) {
						q = multiplyBy(((FunctionCall) expr).arguments[0], a);
						q = Rewriter.negate(q, true);
						if (q instanceof FunctionCall)
							q = Rewriter.normalizeSigns((FunctionCall) q);
					} else if (!(oper instanceof BinaryOperator)) {
						q = new FunctionCall(new Multiply(), new Expression[] { extraMultiply, expr } );
					} else {				
						Expression b = ((FunctionCall) expr).arguments[0];
						Expression c = ((FunctionCall) expr).arguments[1];
						if (oper instanceof Multiply) { 							
							// Each flattened factor is multiplied onto the running product in
							// turn, so a sum among the factors has the running product spread over
							// its terms.
							ArrayList<Expression> combinedTerms = TermCombiner.flattenTerms(new Multiply(),(FunctionCall)expr);
							for (Expression element : combinedTerms) {
								if(element!=null) {									
									extraMultiply= multiplyBy( element, extraMultiply);
								}
							}
							q = extraMultiply;											
						}else if (oper instanceof Add||oper instanceof SubtractOperator) {
							// Example: for x + 2 times 3, the terms flattenTerms returns are
							// multiplied one by one, giving Multiply(3, x) and Multiply(3, 2),
							// which rewriteList joins with Add.
							ArrayList<Expression> combinedTerms = TermCombiner.flattenTerms(new Add(),(FunctionCall)expr);
							ArrayList<Expression> combinedTerms2=new ArrayList<Expression>();
							for (Expression element : combinedTerms) {
								if(element!=null) {									
									combinedTerms2.add(multiplyBy(element, extraMultiply));
								}
							}
							q=Rewriter.rewriteList(combinedTerms2,new Add(), false);
						} else if (oper instanceof Fraction) {//Fraction 
							// The multiplier joins arguments[1], and arguments[0] stays the second
							// operand of divideInternal, the same order normalizeExpr uses.
							extraMultiply=new FunctionCall(new Multiply(),new Expression[]{extraMultiply,c});
							q = Fraction.divideInternal(extraMultiply, b, true);		
						}else {
							// Other binary operators, such as powers, are wrapped whole with the
							// multiplier as the first operand.
							q = new FunctionCall(new Multiply(),new Expression[]{a,expr});
						}
					} 				 
				}
			} else {
				q = expr;
			}
			return q;
		}
}
