package pt.zenvatra.jdeal;

import java.io.Serializable;

/**
 * Base of all chromosomes: the genes are the subclass's, the evaluation info is kept here.
 */
public abstract class Chromosome implements Cloneable, Serializable {

    protected EvaluationInfoHolder evalInfo = new EvaluationInfoHolder();

    public Chromosome() {
    }

    /**
     * Copy constructor; the copy gets its own holder with the same evaluation info.
     */
    public Chromosome(Chromosome c) {
        // The holder is new, but the EvaluationInfo object is the source's, not a copy.
        evalInfo.evalData = c.evalInfo.evalData;
    }

    public void copy(Chromosome source) {
        // A new holder, so one handed out before, as in an evaluator's Result, keeps the old info.
        evalInfo = new EvaluationInfoHolder();
        evalInfo.evalData = source.evalInfo.evalData;
    }

    @Override
    public abstract Object clone();

    /**
     * Sets random genes within the chromosome's bounds
     */
    public abstract void randomize();

    /**
     * Number of genes
     */
    public abstract int getSize();

    public EvaluationInfo getEvaluationInfo() {
        return evalInfo.evalData;
    }

    public void setEvaluationInfo(EvaluationInfo info) {
        evalInfo.evalData = info;
    }

    public EvaluationInfoHolder getEvaluationInfoHolder() {
        return evalInfo;
    }
}
