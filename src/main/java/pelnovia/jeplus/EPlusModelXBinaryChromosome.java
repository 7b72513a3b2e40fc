package pelnovia.jeplus;

import pelnovia.ga.chrom.xbinary.XBinaryChromosome;

/**
 * Binary encoding of the parametric model: one gene segment for the template and one per parameter.
 */
public class EPlusModelXBinaryChromosome extends XBinaryChromosome implements IF_EPlusModelEncoding {
    protected String JobID = null;

    public EPlusModelXBinaryChromosome(int totalBits) {
        super(totalBits);
    }

    public EPlusModelXBinaryChromosome(EPlusModelXBinaryChromosome c) {
        super(c);
        // Copies the job ID too, so a clone belongs to the same job until a new ID is set.
        JobID = c.JobID;
    }

    @Override
    public Object clone() {
        return new EPlusModelXBinaryChromosome(this);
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
