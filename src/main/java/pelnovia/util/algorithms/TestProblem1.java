package pelnovia.util.algorithms;

public class TestProblem1 extends ProblemFunctions
{
  /******************************************/
  // attributes
  ComplexMethod.Complex_Method_Data cpx = null;
  /******************************************/
  public TestProblem1(ComplexMethod.Complex_Method_Data data)
  {
    super();
    cpx = data;
  }
  /******************************************/
  //calculate the objective of the passed parameter set
  public double calc_objective(double[] x)
  {
    double rtn=0., x_var[]=new double[ComplexMethod.MAX_SEARCH_VAR];
    int i_var;
    //scale x_var between bounds
    cpx.n_func_calls++;
    for(i_var=0;i_var<cpx.n_var;++i_var)
      x_var[i_var]=cpx.x_lb[i_var]+x[i_var]*(cpx.x_ub[i_var]-cpx.x_lb[i_var]);
    rtn=0.;
    for(i_var=0;i_var<cpx.n_var;++i_var){
      // Sum of squares, which is zero at the origin.
      rtn += (x_var[i_var])*(x_var[i_var]);
    }
    return(rtn);
  }//calc_objective
  /******************************************/
  //method to verify whether a particular set of variable values is feasible
  public boolean test_constraints(double[] x)
  {
    double x_var[]=new double[ComplexMethod.MAX_SEARCH_VAR];
    int i_var;
    //scale x_var between bounds
    for(i_var=0;i_var<cpx.n_var;++i_var)
      x_var[i_var]=cpx.x_lb[i_var]+x[i_var]*(cpx.x_ub[i_var]-cpx.x_lb[i_var]);
    //the point is reported as violating the constraint when the sum of x_var is at least 0.5
    double sum=0.;
    for(i_var=0;i_var<cpx.n_var;++i_var)
      sum += x_var[i_var];
    // Feasible only when the variables in problem units sum to less than 0.5.
    if(sum<0.5)
      return false;
    else
      return true;
  }
  
}//class TestProblem1
