/*
 * Stores a real-valued chromosome as three Trove double lists of equal length: the genes and, per
 * position, a lower and an upper bound. Every operation that copies, resizes or swaps genes
 * applies the same change to both bound lists, which keeps the three lists aligned index by index.
 * Within this class the bounds are read only by randomize, which draws each gene between them.
 */
package pt.zenvatra.jdeal.chrom.real;

import pelnovia.util.RNG;

import gnu.trove.list.array.TDoubleArrayList;

import pt.zenvatra.jdeal.Chromosome;

/**
 * Holds real genes with per-position lower and upper bounds, in three index-aligned lists. Unlike
 * IntegerChromosome, setGene does not clamp: operators may move a gene outside its bounds.
 */
public class RealChromosome extends Chromosome {

    protected TDoubleArrayList genes;
    protected TDoubleArrayList lowerBounds, upperBounds;

    public RealChromosome() {
        this(0, 0.0, 0.0);
    }

    public RealChromosome(int length, double lower_bound, double upper_bound) {
        if (length < 0)
            throw new IllegalArgumentException("Attempt to create a RealChromosome with a negative size");
        // fill grows each list to length entries, so new genes start at the lower bound; e.g.
        // length 3 with bounds 0.0 and 1.0 gives genes (0.0 0.0 0.0).
        genes = new TDoubleArrayList(length);
        genes.fill(0, length, lower_bound);
        lowerBounds = new TDoubleArrayList(length);
        lowerBounds.fill(0, length, lower_bound);
        upperBounds = new TDoubleArrayList(length);
        upperBounds.fill(0, length, upper_bound);
    }

    public RealChromosome(double[] lower_bounds, double[] upper_bounds) {
        if (lower_bounds.length != upper_bounds.length)
            throw new IllegalArgumentException("RealChromosome: the lower bound and upper bound arrays must have the same size");
        // Genes start equal to their lower bounds.
        genes = new TDoubleArrayList(lower_bounds);
        lowerBounds = new TDoubleArrayList(lower_bounds);
        upperBounds = new TDoubleArrayList(upper_bounds);
    }

    public RealChromosome(RealChromosome r) {
        super(r);
        genes = new TDoubleArrayList(r.genes);
        lowerBounds = new TDoubleArrayList(r.lowerBounds);
        upperBounds = new TDoubleArrayList(r.upperBounds);
    }

    @Override
    public void copy(Chromosome source) {
        super.copy(source);
        RealChromosome r = (RealChromosome) source;
        // Fresh lists, so later edits to source do not show here.
        genes = new TDoubleArrayList(r.genes);
        lowerBounds = new TDoubleArrayList(r.lowerBounds);
        upperBounds = new TDoubleArrayList(r.upperBounds);
    }

    /**
     * Copies length genes, with their bounds, from source at x_src to this chromosome at x_dest
     */
    public void copy(RealChromosome source, int x_src, int x_dest, int length) {
        // Each call turns the whole source lists into arrays, then overwrites length entries of
        // each list starting at x_dest.
        if (length == 0) return;
        genes.set(x_dest, source.genes.toArray(), x_src, length);
        lowerBounds.set(x_dest, source.lowerBounds.toArray(), x_src, length);
        upperBounds.set(x_dest, source.upperBounds.toArray(), x_src, length);
    }

    @Override
    public Object clone() {
        return new RealChromosome(this);
    }

    @Override
    public String toString() {
        StringBuilder buf = new StringBuilder("(");
        for (int i = 0; i < getSize(); i++) buf.append(i > 0 ? " " : "").append(getGene(i));
        return buf.append(")").toString();
    }

    public void setGene(int i, double value) {
        genes.set(i, value);
    }

    public double getGene(int i) {
        return genes.get(i);
    }

    /**
     * Swaps two genes with their bounds
     */
    public void swap(int i, int j) {
        // replace stores the new value at i and returns the old one, which set puts at j; e.g.
        // genes (1.5 4.0) swapped at 0,1 become (4.0 1.5).
        genes.set(j, genes.replace(i, genes.get(j)));
        lowerBounds.set(j, lowerBounds.replace(i, lowerBounds.get(j)));
        upperBounds.set(j, upperBounds.replace(i, upperBounds.get(j)));
    }

    @Override
    public int getSize() {
        return genes.size();
    }

    public void setLowerBound(int i, double lower_bound) {
        lowerBounds.set(i, lower_bound);
    }

    public double getLowerBound(int i) {
        return lowerBounds.get(i);
    }

    public void setUpperBound(int i, double upper_bound) {
        upperBounds.set(i, upper_bound);
    }

    public double getUpperBound(int i) {
        return upperBounds.get(i);
    }

    /**
     * Grows with genes of 0 in [0,0], or drops the tail
     */
    public void setSize(int new_size) {
        // Growing and shrinking change all three lists by the same count, so their sizes stay
        // equal; the current size changes nothing.
        while (genes.size() < new_size) {
            genes.add(0);
            lowerBounds.add(0);
            upperBounds.add(0);
        }
        if (new_size < genes.size()) {
            // remove takes an offset and a count: from 5 genes, new_size 2 removes 3 starting at
            // index 2.
            genes.remove(new_size, genes.size() - new_size);
            lowerBounds.remove(new_size, lowerBounds.size() - new_size);
            upperBounds.remove(new_size, upperBounds.size() - new_size);
        }
    }

    /**
     * Draws every gene uniformly within its bounds
     */
    @Override
    public void randomize() {
        // Each gene is drawn with its own bounds, so positions may have different ranges.
        for (int i = 0; i < getSize(); i++)
            setGene(i, RNG.randomDouble(getLowerBound(i), getUpperBound(i)));
    }
}
