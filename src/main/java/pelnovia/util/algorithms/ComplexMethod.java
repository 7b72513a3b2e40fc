package pelnovia.util.algorithms;

/**
 * Box's Complex method, minimizing calc_objective. Vertices are stored normalized so each variable
 * lies in [0,1] between x_lb and x_ub; only copy_optimum maps back to real units.
 */
public class ComplexMethod
{
  /***************************************/
  // static variables
  public static final double ALPHA = 1.3;
  public static final double LOWEST_ALPHA = 1.E-6;
  public static final double THRESH = 1.E-6;
  /**
   * All arrays are sized from this value, and box() refuses larger n_var. The complex has
   * 2*n_var+2 vertices, e.g. 20 variables give 42 rows.
   */
  public static final int MAX_SEARCH_VAR = 20;
  
  public final static int INFEAS = 1;
  public final static int FEAS = 0;
  
  public final static int CONTINUE = 1;
  public final static int STOP = 0;
  
  public final static int MONIT = 1;
  public final static int DONT_MONIT = 0;
    
  public final static boolean CONVERGE = true; 
  
  //this class describes the format, in terms of variables, of the dynamic data
  //structure for the Complex method 'box'.
  public static class Complex_Method_Data
  {
  	// method initialization info
  	double[] x_guess=new double[MAX_SEARCH_VAR];//initial guess of variables
  	double[] x_lb=new double[MAX_SEARCH_VAR];   //lower bounds of variables
  	double[] x_ub=new double[MAX_SEARCH_VAR];   //upper bounds of variables
  	double deviation_tollerance = 0.;	       //tollerance on deviation of obj 
  	int n_var = 0;							   //the number of variables in the problem
  	int max_func_call = 0;   			       //max number of func calls allowed
  	int monit = 0;							   //monitoring switch
  	// search information
  	double[][] vertex = new double[2*MAX_SEARCH_VAR+2][MAX_SEARCH_VAR]; //set of 2N+2 vertices
  	double[] worst=new double[MAX_SEARCH_VAR];;//storage to hold x[] value at previous vertex
  	double[] centroid=new double[MAX_SEARCH_VAR];//best guess of optimum
  	double[] f=new double[2*MAX_SEARCH_VAR+2];  //objective value at each vertex
  	int n_func_calls = 0;     				//number of function calls so far
  	// minimum objective info
  	double[] optimum=new double[2*MAX_SEARCH_VAR+2];//optimum solution with objective
    double f_optimum = 0.; 
  };

  /********************************************/
  // variables
  protected ProblemFunctions Problem = null;//the problem object to be used with the box method
  protected Complex_Method_Data cpx=new Complex_Method_Data();
  /********************************************/
  // Methods
  public void box()
  {
  	int cont_reflect,cont,index_worst,i_vert;  	
    double alpha,f_reflect;
    int i_var,order[]=new int[2*MAX_SEARCH_VAR+2];

  	if(cpx.n_var>MAX_SEARCH_VAR){		
  		System.out.println("Number of variables in the Complex search exceeds the maximum of " +
  						   MAX_SEARCH_VAR);
  		return;
  	}
  	
  	// Only reset here. The max_func_call limit in converge() works only if calc_objective
  	// increments n_func_calls, as TestProblem1 does.
  	cpx.n_func_calls=0;    // number of function calls so far
  	if(!initialize_box())  // establishes a complex of 2*n_var+2 points
  		return;            // no search from an infeasible guess
  							   
  	// Evaluate objective at the initial 2*n_var+2 trial points
  	for(i_vert=0;i_vert<(2*cpx.n_var+2);++i_vert)
  	{
      cpx.f[i_vert]=Problem.calc_objective(cpx.vertex[i_vert]);
    }
		
		// Find vertex with worst function value
  	for(;;)
  	{
  		// Sort vertices from best to worst
		  obj_sort(cpx.f,2*cpx.n_var+2,order); 

		  // Replace vertex with worst objective (index_worst)
		  // with reflection of worst vertex through centroid
  		index_worst=2*cpx.n_var+1;
  		
  		for(;;)
  		{
	  		alpha=ALPHA;		           	//initial reflection factor
				// reflect() overwrites the vertex in place, so it must be saved first for
				// reset_worst() to restore it.
				copy_worst(order[index_worst]);//store the current worst in worst[]
	 			// The centroid excludes the vertex being replaced. The divisor is n_vert-1, so
	 			// pass the full vertex count.
	 			calc_centroid(order[index_worst],2*cpx.n_var+2);  //calculate centroid without worst
	 			reflect(order[index_worst],alpha); 				//generate new point to replace worst
	
	 			// Evaluate objective (f_reflect) at the current reflection factor
	  		f_reflect=Problem.calc_objective(cpx.vertex[order[index_worst]]);
	  		if(cpx.monit==MONIT){			// monitor optimization in terminal
	  			System.out.print("norm(X[]):");
		  		for(i_var=0;i_var<cpx.n_var;++i_var)
	  				System.out.print(" " + cpx.vertex[order[index_worst]][i_var]);
	  			System.out.println("   f(X[]): " + f_reflect);
	  		}
		  	
			  //keep reducing alpha so long as the new vertex still worst and
			  //alpha>LOWEST_ALPHA
		  	while((f_reflect>=cpx.f[order[index_worst]])&&
		  	      (alpha>LOWEST_ALPHA))
			{
		  		// Starting from ALPHA = 1.3, halving falls to 1.E-6 or below after 21 steps
		  		// (1.3/2^21 is about 6.2E-7). That costs up to 21 extra objective calls per
		  		// vertex.
		  		alpha/=2;
		  		// reflect the saved worst point again, not the trial point that replaced it
		  		reset_worst(order[index_worst]);
		  		reflect(order[index_worst],alpha);
	  			f_reflect        = Problem.calc_objective(cpx.vertex[order[index_worst]]);
		    }
		    
		  	if(f_reflect>=cpx.f[order[index_worst]])
		  	{
		  		// The vertex could not be improved: restore it and
	  			// try the next worst vertex
	  			reset_worst(order[index_worst]);
		      	// When every vertex has failed to improve, index_worst reaches -1 and the search
		      	// ends.
		      	if(--index_worst<0)
		  		{
	          cont_reflect=STOP;
	          cont=STOP;  // Terminate complex if vertex can't be improved
	                  // after reducing alpha
	           }
		  		else
		  		{
		          cont_reflect=CONTINUE;
				      cont=CONTINUE;
				    }
		  	}
		  	else
		  	{
           	cont_reflect=CONTINUE;
           	// The reflection succeeded, so leave the inner loop but keep the outer search going.
           	cont=STOP;		// continue search with new point
         	}
         	
		  	if(cont==STOP)
         		break;
	  	}
	  	
	  	if(index_worst>=0)
	  		cpx.f[order[index_worst]]= Problem.calc_objective(cpx.vertex[order[index_worst]]);
      
	  	// The outer loop repeats only after a successful reflection that has not converged.
	  	if ((cont_reflect == CONTINUE)&&(!converge()))
      		continue; //not converged, so continue optimizing
		  else
	      	break;
	}

	// Re-sort so that order[0] is the best vertex after the last replacement.
	obj_sort(cpx.f,2*cpx.n_var+2,order);
  copy_optimum(order[0]);   // save best solution and objective
	if(cpx.monit==MONIT){			// monitor optimization in terminal
   		System.out.print("Optimum(X[]):");
       	for(i_var=0;i_var<cpx.n_var;++i_var)
		  	System.out.print(" " + cpx.optimum[i_var]);
  		System.out.println();
  		System.out.println("Optimum_f(X[]): " + cpx.f_optimum);
  		System.out.println("Number f(X[]) calls: " + cpx.n_func_calls);
  		System.out.println("Complex search complete!");
  	}
  }

  // This function is called to establish an initial complex of 2*n_var+2
  // points to use with the box function.

  public boolean initialize_box()
  {
  	int i_var,i_vert;
  	// normalize test point
  	for(i_var=0;i_var<cpx.n_var;++i_var)
  		cpx.vertex[0][i_var]=(cpx.x_guess[i_var]-cpx.x_lb[i_var])/(cpx.x_ub[i_var]-cpx.x_lb[i_var]);
    // test initial guess
  	if(Problem.test_constraints(cpx.vertex[0])){
		System.out.println("The initial guess of the solution in the 'complex' search");	
		System.out.println("is infeasible; check constraint formulation and guess.");
  		return false;
  	}

  	for(i_vert=1;i_vert<2*cpx.n_var+2;++i_vert)
  	{
    	// Fill complex with random points within the bounds
  		for(i_var=0;i_var<cpx.n_var;++i_var)
			cpx.vertex[i_vert][i_var]=jrandom();
		// The sum runs over every row except i_vert and divides by i_vert. It is the mean of rows
		// 0..i_vert-1 only while the higher rows are still zero, as in a freshly created
		// Complex_Method_Data.
		calc_centroid(i_vert,i_vert+1); // Calculate centroid of points filled up to this point
		test_and_move(i_vert);      // Check to see if point is feasible and move
  	}
	return true;
  }

  // Finds the centroid of all vertices except i_worst
  public void calc_centroid(int i_worst,int n_vert)
  {
  	int i_var,i_vert;

  	for(i_var=0;i_var<cpx.n_var;++i_var)
  	{
  		cpx.centroid[i_var]=0.;
  		for(i_vert=0;i_vert<2*cpx.n_var+2;++i_vert)
  		{
  			if(i_vert!=i_worst)
  				cpx.centroid[i_var]+=cpx.vertex[i_vert][i_var];
		}
  		cpx.centroid[i_var]/=(n_vert-1);
  	}
	return;
  }

  // This function will sort a matrix of objective function values, objective, from
  // best to worst.  sort is an n_obj integer matrix that contains the order
  // of best to worst objective function values.
  public void obj_sort(double[] objective,int n_obj,int[] sort)
  {
  	int i,j,k;
	
	sort[0]=0;	
	for(i=1;i<n_obj;++i)
	{
		j=0;
		while(objective[sort[j]]<objective[i])
		{
			++j;
			if(j>(i-1))
				break;
		}
		for(k=i;k>j;--k)
			sort[k]=sort[k-1];
		sort[j]=i;
	}
	return;
  }

  //move the vertex within bounds and into the feasible domain
  void test_and_move(int i_vertex)
  {
  	int i_var;
    //make sure x is between limits
	  for(i_var=0;i_var<cpx.n_var;++i_var)
	  {
	  	if(cpx.vertex[i_vertex][i_var]>1.)
	  		cpx.vertex[i_vertex][i_var]=1.-1.E-7;
		else if(cpx.vertex[i_vertex][i_var]<0.)
	  		cpx.vertex[i_vertex][i_var]=1.E-7;
	  }
    //make sure x is within domain defined by constraints
	  while(Problem.test_constraints(cpx.vertex[i_vertex]))
	  {
	  	for(i_var=0;i_var<cpx.n_var;++i_var)
	  		cpx.vertex[i_vertex][i_var]=(cpx.centroid[i_var]+cpx.vertex[i_vertex][i_var])/2.;
	  }
  }

  //function copies vertex i_vertex into temporary storage spot
  void copy_worst(int i_worst)
  {
  	int i_var;
  	
  	for(i_var=0;i_var<cpx.n_var;++i_var)
  		cpx.worst[i_var]=cpx.vertex[i_worst][i_var];
	return;
  }

  //function replaces vertex i_vertex with point reflected through centroid of passed vertices
  void reflect(int i_worst,double alpha)
  {
  	int i_var;
  	for(i_var=0;i_var<cpx.n_var;++i_var)
  		cpx.vertex[i_worst][i_var]=(1.+alpha)*cpx.centroid[i_var]-alpha*cpx.vertex[i_worst][i_var];
    //make sure the point is still within the specified bounds
  	test_and_move(i_worst);
	return;
  }

  //function reSets vertex i_vertex with point stored in temporary storage spot
  void reset_worst(int i_worst)
  {
  	int i_var;
  	
  	for(i_var=0;i_var<cpx.n_var;++i_var)
  		cpx.vertex[i_worst][i_var]=cpx.worst[i_var];
	return;
  }

  //function which encapsulates the convergence criterion for the 'complex' method
  boolean converge()
  {
    boolean converge=false;
    //check number of allowed function calls
  	if(cpx.n_func_calls>=cpx.max_func_call)
     converge=true; 
    //calculate average deviation from the centroid objective
    double std_dev=0.,f_cent;
    int i;
    //calculate objective of centroid
    f_cent=Problem.calc_objective(cpx.centroid);
    for(i=0;i<2*cpx.n_var+2;++i)
	    std_dev += Math.sqrt(Math.pow(f_cent-cpx.f[i],2));//sum deviations
	std_dev /= (2*cpx.n_var+2);               //average deviation
	//apply criterion
    if(std_dev<=cpx.deviation_tollerance)
      converge=true; //converged solution
	return converge;		
  }

  //function copies information into the optimum storage spots
  void copy_optimum(int i_best)
  {
  	int i_var;
  	// Converts the normalized vertex back to problem units.
  	for(i_var=0;i_var<cpx.n_var;++i_var)
  		cpx.optimum[i_var]=cpx.x_lb[i_var]+cpx.vertex[i_best][i_var]*(cpx.x_ub[i_var]-cpx.x_lb[i_var]);
    cpx.f_optimum=cpx.f[i_best];
	return;
  }

  //function to generate random numbers between 0 and 1
  double jrandom()
  {
    return Math.random();
  }
  
  /*****************************************/
  public ComplexMethod(ProblemFunctions prob,Complex_Method_Data data)
  {
    // The data object is shared, not copied. The problem must hold the same instance so its call
    // counting is seen here.
    Problem = prob; cpx = data;
  }
  /*****************************************/
  public static void main(String[] args) 
  {
    //prepare parameters
    Complex_Method_Data cpx1=new Complex_Method_Data();
    cpx1.n_var=4;
    cpx1.x_guess[0] = -1.0; cpx1.x_lb[0] = -10.0; cpx1.x_ub[0] = 10.0;
    cpx1.x_guess[1] = -1.0; cpx1.x_lb[1] = -10.0; cpx1.x_ub[1] = 10.0;
	cpx1.x_guess[2] = -1.0; cpx1.x_lb[2] = -10.0; cpx1.x_ub[2] = 10.0;
	cpx1.x_guess[3] = -1.0; cpx1.x_lb[3] = -10.0; cpx1.x_ub[3] = 10.0; 
    
    cpx1.max_func_call = 2000;
    cpx1.monit = MONIT;
    cpx1.deviation_tollerance = 1.E-5;
    //run optimization
    ComplexMethod alg=new ComplexMethod(new TestProblem1(cpx1),cpx1);
    alg.box();
  }
}
