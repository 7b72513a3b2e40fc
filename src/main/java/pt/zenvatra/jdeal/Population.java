package pt.zenvatra.jdeal;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * A set of chromosomes with their scores and evaluated flags, kept index-aligned. It holds at most
 * capacity members. When duplicates are not allowed, a chromosome whose genes (text form) equal a
 * member's is refused.
 */
public class Population implements Serializable {

    /** First argument of remove(int, int) that removes the last members: the worst after a sort */
    public static final int REMOVE_WORST = -2;

    /**
     * The three lists are index-aligned; every change must touch all three together.
     */
    protected ArrayList<Chromosome> chromosomes = new ArrayList<>();
    protected ArrayList<Double> scores = new ArrayList<>();
    protected ArrayList<Boolean> evaluated = new ArrayList<>();
    /**
     * Capacity 0, as from the no-argument constructor, makes the population full, so every add is
     * refused until setCapacity.
     */
    protected int capacity;
    protected boolean allowDuplicate = true;

    public Population() {
        this(0);
    }

    public Population(int capacity) {
        this.capacity = capacity;
    }

    public int getSize() {
        return chromosomes.size();
    }

    public int getCapacity() {
        return capacity;
    }

    public void setCapacity(int capacity) {
        this.capacity = capacity;
    }

    public boolean isFull() {
        return chromosomes.size() >= capacity;
    }

    public boolean getAllowDuplicate() {
        return allowDuplicate;
    }

    public void setAllowDuplicate(boolean allow) {
        allowDuplicate = allow;
    }

    /**
     * True if a member has the same genes as c
     */
    protected boolean contains(Chromosome c) {
        // Compares text forms, so a chromosome's toString must show its genes; every member is
        // checked on each add.
        String genes = c.toString();
        for (Chromosome m : chromosomes) {
            if (m.toString().equals(genes)) return true;
        }
        return false;
    }

    /**
     * Adds a chromosome that is not evaluated yet.
     *
     * @return 1 if it was accepted, 0 if the population is full or it is a refused duplicate
     */
    public int add(Chromosome c) {
        return add(c, 0.0, false);
    }

    /**
     * Adds a chromosome with its known score; it counts as evaluated.
     *
     * @return 1 if it was accepted, otherwise 0
     */
    public int add(Chromosome c, double score) {
        return add(c, score, true);
    }

    protected int add(Chromosome c, double score, boolean eval) {
        // A refused chromosome leaves the lists unchanged and only returns 0.
        if (c == null || isFull() || (!allowDuplicate && contains(c))) return 0;
        chromosomes.add(c);
        scores.add(score);
        evaluated.add(eval);
        return 1;
    }

    /**
     * Adds the members of another population with their scores and flags.
     *
     * @return the number of members accepted
     */
    public int add(Population pop) {
        int n = 0;
        for (int i = 0; i < pop.getSize(); i++) {
            // Refused members are skipped and not counted; scores and flags go with the accepted
            // ones.
            n += add(pop.getChromosome(i), pop.getScore(i), pop.isEvaluated(i));
        }
        return n;
    }

    public Chromosome getChromosome(int i) {
        return chromosomes.get(i);
    }

    /**
     * Puts c in slot i in place of the member there; it is not evaluated yet.
     */
    public void replace(int i, Chromosome c) {
        // Neither the capacity nor the duplicate rule is checked here.
        chromosomes.set(i, c);
        scores.set(i, 0.0);
        evaluated.set(i, false);
    }

    public double getScore(int i) {
        return scores.get(i);
    }

    public void setScore(int i, double score) {
        scores.set(i, score);
    }

    public boolean isEvaluated(int i) {
        return evaluated.get(i);
    }

    public void setEvaluated(int i, boolean eval) {
        evaluated.set(i, eval);
    }

    public double getMinScore() {
        // Unevaluated members count with their 0.0 placeholder score; an empty population gives 0.
        return scores.stream().mapToDouble(Double::doubleValue).min().orElse(0);
    }

    public double getMaxScore() {
        return scores.stream().mapToDouble(Double::doubleValue).max().orElse(0);
    }

    public double getAveScore() {
        return scores.stream().mapToDouble(Double::doubleValue).average().orElse(0);
    }

    public void remove(int i) {
        chromosomes.remove(i);
        scores.remove(i);
        evaluated.remove(i);
    }

    /**
     * Removes n members from index from on; with from REMOVE_WORST the last n members go.
     */
    public void remove(int from, int n) {
        // Size 10 and n 3 give from 7; removing at 7 three times takes indexes 7, 8 and 9.
        if (from == REMOVE_WORST) from = getSize() - n;
        for (int k = 0; k < n; k++) remove(from);
    }

    /**
     * Sorts the members, with their scores and flags, best first under the objective. Members of
     * equal score keep their order.
     */
    public void sort(Objective objective) {
        Integer[] order = new Integer[getSize()];
        for (int i = 0; i < order.length; i++) order[i] = i;
        Comparator<Integer> byScore = Comparator.comparingDouble(scores::get);
        // Arrays.sort on objects is stable, and the reversed comparator keeps ties in order too.
        Arrays.sort(order, objective == Objective.MAXIMIZE ? byScore.reversed() : byScore);
        ArrayList<Chromosome> c = new ArrayList<>();
        ArrayList<Double> s = new ArrayList<>();
        ArrayList<Boolean> e = new ArrayList<>();
        for (int i : order) {
            c.add(chromosomes.get(i));
            s.add(scores.get(i));
            e.add(evaluated.get(i));
        }
        // New lists replace the old ones together, so the three stay aligned.
        chromosomes = c;
        scores = s;
        evaluated = e;
    }

    /**
     * Sets the capacity to the current size
     */
    public void trimToSize() {
        // The population is then full; later adds are refused until the capacity is raised.
        capacity = getSize();
    }

    /**
     * One line per member: index, genes and score
     */
    @Override
    public String toString() {
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < getSize(); i++) {
            buf.append(i).append(": ").append(chromosomes.get(i)).append(" --> ").append(scores.get(i)).append('\n');
        }
        return buf.toString();
    }
}
