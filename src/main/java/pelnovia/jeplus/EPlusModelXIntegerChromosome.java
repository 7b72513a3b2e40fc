package pelnovia.jeplus;

import pt.zenvatra.jdeal.chrom.integer.IntegerChromosome;

/**
 * Integer encoding of the parametric model: gene 0 is the template index, gene i the alternative
 * index of parameter i-1.
 */
public class EPlusModelXIntegerChromosome extends IntegerChromosome implements IF_EPlusModelEncoding {
    protected String JobID = null;

    public EPlusModelXIntegerChromosome(int[] lb, int[] ub) {
        super(lb, ub);
    }

    public EPlusModelXIntegerChromosome(EPlusModelXIntegerChromosome c) {
        super(c);
        // Copies the job ID too, so a clone belongs to the same job until a new ID is set.
        JobID = c.JobID;
    }

    @Override
    public Object clone() {
        return new EPlusModelXIntegerChromosome(this);
    }

    /** The genes joined by underscores; the same genes always give the same string */
    public String getIdString() {
        StringBuilder buf = new StringBuilder();
        // Genes 2, 0 and 5 give "2_0_5"; a single gene gives no underscore.
        for (int i = 0; i < getSize(); i++) buf.append(i > 0 ? "_" : "").append(getGene(i));
        return buf.toString();
    }

    @Override
    public void setJobID(String id) {
        JobID = id;
    }

    @Override
    public String getJobID() {
        return JobID;
    }
}
