package pelnovia.ga.eval.sharing;

import pelnovia.ga.XPopulation;
import pelnovia.ga.chrom.IF_SpeciationalChromosomes;
import pelnovia.ga.eval.PFScoreEvaluationInfo;
import pelnovia.ga.stat.ExplorationHistory;

/**
* This class maintains behaviors shared for different niching techniques. 
* Let's name FIT0 as the objective fitness 
* And FIT as the fitness after applying the niching bonus/penalty.
*  
* ThresholdFactor: Given the curve of FIT0/density, the thres can be used to determine
* a linear segment of the curve in a relationship between FIT and FIT0. <br>
*
* In real GA applications, the used of the threshold varies differently. some 
* use only density information to know whether to utilize FIT or FIT0 (2-segment
* search, the empirical studies of Deb, Shaffer) while others uses a compromised
* fitness information when in higher density (RGA)<br>
*
* In most of these methods, however <br>
* DI(x) = max(1, SH(p()) - Thres) <br>
* will least (as approximate) the density gap (the induced location range 
* in the density/fitness plane) with that of FIT/FIT0 <br>
*/
public class Sharing{
	protected ExplorationHistory Record = null;  
	protected int ThresholdFactor = 0;
	protected long Threshold = 0;                 // Only apply sharing to individuals families with a population greater than this


	/**
	 * ThresholdFactor keeps the initial value; setThreshold later changes only Threshold.
	 */
	public Sharing(int thres){ ThresholdFactor = thres; Threshold = thres; }
	public Sharing(ExplorationHistory rec, int thres){ Record = rec; ThresholdFactor = thres; Threshold = thres; }
	public int getThresFactor(){ return ThresholdFactor; }
	public void setThreshold(long thres){ Threshold = thres; }
	public void setRecord(ExplorationHistory rec){ Record = rec; }
	
	public void applySharing(XPopulation xpop){
		// Without a stored history this overload does nothing.
		if(Record != null)
			applySharing(xpop, Record);
	}
	
	/**
	* This method applies the niching calculation results
	* to an XPopulation. Note that it only uses the given exploration history when
	* calculating the sharing values. 
	*/
	public void applySharing(XPopulation xpop, ExplorationHistory rec){
		int nsolutions = xpop.getSize();
		for(int i = 0; i < nsolutions; i++){
			double count = rec.getCount((IF_SpeciationalChromosomes) xpop.getChromosome(i));
			// The multiplier is at least 1, so scores are only ever scaled up: with Threshold 2
			// and a count of 5 the score triples, while any count at or below 3 leaves it
			// unchanged.
			double newfit = xpop.getScore(i) * Math.max(1.0, count - Threshold);
			xpop.setScore(i, newfit);
			try{
				((PFScoreEvaluationInfo) xpop.getChromosome(i).getEvaluationInfo()).setScore(newfit);
			}catch(NullPointerException npe){
				System.err.println("Sharing.applySharing(): Reported unevaluated individual (id="
					+i+"): "+npe.toString());
			}
		}
	}
}
