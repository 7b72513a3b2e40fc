package pelnovia;

/**
 * Global compile-time switches and a comparison tolerance shared by the whole program; the flags
 * are final, so changing one means recompiling.
 */
public class ACG_main{

		/**
		 *  
		 * <blockquote><pre><b>VERBOSE_MODE</b>
		 * Shows many log messages durring the computation
		 * </pre></blockquote>
		 */
		final static public boolean VERBOSE_MODE = false;

		/**
		 *  DEBUG_MODE
		 * <blockquote><pre><b>DEBUG_MODE</b> Shows some debugging messages, however
		 * does not shows trace messages.</pre></blockquote>
		 */
		public final static boolean DEBUG_MODE = true;

		/**
		 *  MAXIMUM_DEBUG_INFO
		 * <blockquote><pre><b>MAXIMUM_DEBUG_INFO</b> Prints all the debug messages, 
		 * and does not supress Java stack traces.</pre></blockquote>
		 */
		final static public boolean MAXIMUM_DEBUG_INFO = false;

		/**
		 *  REDIRECT_ERR redirects error stream
		 *
		 * <blockquote><pre>
		 * This variable defines whether crash errors should be redirected to a text
		 * log file. Useful when running tests without user supervision, so that at
		 * the end it is possible to see if some error occured in some simulation.
		 * </pre></blockquote>
		 */
		public final static boolean REDIRECT_ERR = false;         // Boolean - writing error reports to file
		
		/**
		 * Tolerance used when comparing double values; differences below it
		 * are treated as arithmetic error.
		 */   
		final static public double NOTICEABLE = 1.E-007;

}
