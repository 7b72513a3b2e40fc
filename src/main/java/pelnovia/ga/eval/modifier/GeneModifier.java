/*
 * Base for operators that rewrite a chromosome and return evaluation info, holding the evaluator
 * they may use.
 */
package pelnovia.ga.eval.modifier;

import pelnovia.ga.XChromosomeEvaluator;

import pt.zenvatra.jdeal.Chromosome;
import pt.zenvatra.jdeal.EvaluationInfo;

public abstract class GeneModifier
{

	protected XChromosomeEvaluator Eval = null; 
	
	/**
	 * Subclasses decide whether the stored evaluator is needed; it stays null until setEvaluator
	 * is called.
	 */
	public abstract EvaluationInfo modify(Chromosome c);
	
	
	public void setEvaluator(XChromosomeEvaluator _e)
	{
		Eval = _e;
	}
	
	public XChromosomeEvaluator getEvaluator()
	{
		return Eval;
	}
		
}
