/*
 * Times three ways of copying three String references between arrays, running each one a million
 * times and printing the elapsed milliseconds.
 */
package pelnovia.util;

import java.lang.reflect.Array;

/**
 * <b>Title:          	Benchmark1
 *
 * <br><b>Description:   	Java Performance Benchmark #1
 * <br>				
 * <br><b>Scenario:		Three methods for data transfering between arrays								</b>
 * <br>				a:	java.lang.reflect.Array.set/get
 * <br>				b:	java.lang.System.arrayCopy
 * <br>				c:	for(...){dst[k]=src[k];}
 */

public class Benchmark1 
{
	static int field;
	
	
	static void doNothing(){
	}
	
	
	public static void main(String[] args) throws Exception
	{
		int COUNT=3;
		int TIMES=1000000;
		
		String[] a1=new String[3];
		String[] b1=new String[3];
		
		int i=TIMES;
		// The result starts as the negated start time, so adding the end time gives the elapsed
		// milliseconds.
		long result1=-System.currentTimeMillis();
		// The post-decrement test runs the body exactly TIMES times, for i from 1000000 down to 1.
		while(i-->0)
			Benchmark1.copyReflect(a1,b1,COUNT);
		result1+=System.currentTimeMillis();
		System.out.println("Result for reflect copiing (3 elements, 1000000 times): "+result1+"ms");
		
		i=TIMES;
		long result2=-System.currentTimeMillis();
		while(i-->0)
			Benchmark1.copySystem(a1,b1,COUNT);
		result2+=System.currentTimeMillis();
		System.out.println("Result for system copiing (3 elements, 1000000 times): "+result2+"ms");
		
		i=TIMES;
		long result3=-System.currentTimeMillis();
		while(i-->0)
			Benchmark1.copyPureJava(a1,b1,COUNT);
		result3+=System.currentTimeMillis();
		System.out.println("Result for pure java copiing (3 elements, 1000000 times): "+result3+"ms");
	}

	private static void copyReflect(Object src, Object dest, int count)
	{
		// Copies from index count-1 down to 0; with count 3 it copies indices 2, 1 and 0.
		while(count-->0)
			Array.set(dest,count,Array.get(src,count));
	}

	private static void copySystem(Object src, Object dest, int count)
	{
		System.arraycopy(src,0,dest,0,count);
	}
	
	private static void copyPureJava(String[] src, String[] dest, int count)
	{
		while(count-->0)
			dest[count]=src[count];
	}

}
