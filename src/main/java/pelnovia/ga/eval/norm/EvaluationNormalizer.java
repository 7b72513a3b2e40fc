/*
 * Abstract base for mapping raw evaluation values into a range held in Min and Max. It also
 * reports the operator's statistics as indented text.
 */
package pelnovia.ga.eval.norm;

import pelnovia.ga.IF_TunableOperator;

import java.util.Properties;

public abstract class EvaluationNormalizer 
implements IF_TunableOperator
{
	/**
	 * Default bounds give the range 0 to 1 when the no-argument constructor is used.
	 */
	protected double   Min = .0;
	protected double   Max = 1.;
	
	protected IF_TunableOperator.OpInformation   Info = null;
	
	
	public EvaluationNormalizer(){}
	public EvaluationNormalizer(double min, double max)
	{
		Min=min;
		Max=max;
	}
	
	/**
	 * Throws UnsupportedOperationException, so only the numeric constructors produce a usable
	 * instance.
	 */
	public EvaluationNormalizer(Properties prop, String pref)
	{
		throw new UnsupportedOperationException("Need implementation!");
	}
	
	
	public void loadProperties(Properties prop, String pref)
	{
		throw new UnsupportedOperationException("Need implementation!");
	}
	
	public abstract double normalize(double val);
	public abstract double normalize(double val, double min, double max);

	
	public IF_TunableOperator.OpInformation getOpInfo(){ return Info; }
	
	/**
	 * The indent string is repeated level times; without Info, the class name and a notice are
	 * printed instead.
	 */
	public String getOpStatString(String indent, int level)
	{
		StringBuffer buf = new StringBuffer();
		for(int i=0; i<level; i++) buf.append(indent);
		if(Info!=null) buf.append(Info.toStatString()).append("\n");
		else buf.append(getClass().getName()).append(": Info unavailable!\n");
		return buf.toString();
	}
	
}
