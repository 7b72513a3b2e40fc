/*
 * Declares the two callbacks a problem supplies: an objective value and a constraint test.
 */
package pelnovia.util.algorithms;

public abstract class ProblemFunctions
{
  /******************************************/
  // abstract methods
  public abstract double calc_objective(double[] x);

  public abstract boolean test_constraints(double[] x);
}//class ProblemFunctions
