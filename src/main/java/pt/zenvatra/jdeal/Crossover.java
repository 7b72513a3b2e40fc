package pt.zenvatra.jdeal;

import java.util.ArrayList;

import pelnovia.util.RNG;

/**
 * Recombination operator. It recombines the parents with probability pCross; otherwise the
 * children are clones of the parents.
 */
public abstract class Crossover {

    protected double pCross;
    protected ArrayList<CrossoverListener> listeners = new ArrayList<>();

    public Crossover(double p_cross) {
        pCross = p_cross;
    }

    public Crossover(Crossover cross) {
        pCross = cross.pCross;
    }

    public void setProb(double p_cross) {
        pCross = p_cross;
    }

    public double getProb() {
        return pCross;
    }

    /**
     * Recombines with probability pCross.
     *
     * @return true if the recombination was performed; false if the children are plain clones of
     *         the parents
     */
    public boolean execute(CrossInfo cross_info) {
        // pCross 0 never recombines and 1 or more always does; listeners hear only of performed
        // recombinations.
        if (RNG.flipCoin(pCross)) {
            doCrossover(cross_info);
            for (CrossoverListener l : listeners) l.crossoverPerformed(this, cross_info);
            return true;
        }
        // Children pair with parents by index up to the shorter list: two parents and one slot
        // give a clone of parent 0 only. Cloning keeps the children apart from the parents.
        for (int i = 0; i < cross_info.getChildren().size() && i < cross_info.getParents().size(); i++) {
            cross_info.getChildren().set(i, ((Chromosome) cross_info.getParents().get(i)).clone());
        }
        return false;
    }

    /**
     * Fills the children slots from the parents
     */
    protected abstract Object doCrossover(CrossInfo cross_info);

    public void addCrossoverListener(CrossoverListener l) {
        listeners.add(l);
    }

    public void removeAllCrossoverListeners() {
        listeners.clear();
    }
}
