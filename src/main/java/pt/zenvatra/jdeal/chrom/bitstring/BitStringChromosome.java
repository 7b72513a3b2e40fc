package pt.zenvatra.jdeal.chrom.bitstring;

import pelnovia.util.RNG;

import pt.zenvatra.jdeal.Chromosome;
import pt.zenvatra.util.BitString;

/**
 * A chromosome of bits; a gene reads 0 or 1, and any nonzero value sets it to 1.
 */
public class BitStringChromosome extends Chromosome {

    /**
     * Its length is the chromosome size.
     */
    protected BitString bits;

    public BitStringChromosome() {
        this(0);
    }

    public BitStringChromosome(int length) {
        bits = new BitString(length);
    }

    /**
     * Gives this chromosome its own BitString, so changing the copy leaves b unchanged.
     */
    public BitStringChromosome(BitStringChromosome b) {
        super(b);
        bits = new BitString(b.bits);
    }

    @Override
    public void copy(Chromosome source) {
        super.copy(source);
        // Throws ClassCastException unless source is a BitStringChromosome.
        bits = new BitString(((BitStringChromosome) source).bits);
    }

    /**
     * Copies length bits from source at x_src to this chromosome at x_dest
     */
    public void copy(BitStringChromosome source, int x_src, int x_dest, int length) {
        // Both ranges must lie within their strings. Copying one bit at a time lets source be a
        // chromosome other than this one.
        for (int i = 0; i < length; i++) bits.set(x_dest + i, source.bits.get(x_src + i));
    }

    @Override
    public Object clone() {
        return new BitStringChromosome(this);
    }

    public int getGene(int i) {
        return bits.get(i) ? 1 : 0;
    }

    public void setGene(int i, int value) {
        bits.set(i, value != 0);
    }

    public void swap(int i, int j) {
        boolean tmp = bits.get(i);
        bits.set(i, bits.get(j));
        bits.set(j, tmp);
    }

    @Override
    public int getSize() {
        return bits.length();
    }

    /**
     * Drops the tail, or grows with 0 bits
     */
    public void setSize(int new_size) {
        bits.setLength(new_size);
    }

    @Override
    public void randomize() {
        // Each bit is drawn on its own, so the size does not change.
        for (int i = 0; i < getSize(); i++) bits.set(i, RNG.randomBoolean());
    }

    @Override
    public String toString() {
        return bits.toString();
    }
}
