/*
 * Checks crossover and mutation operators for integer, real and bit-string chromosomes. Children
 * must be non-null, of the right size and in bounds, and permutation operators must keep
 * permutations. Fixed-site variants must cut exactly where told. Parents have eight genes bounded
 * to 0..7. cross runs one operator on a two-parent, two-child CrossInfo, and eachChild repeats it
 * 20 times with a check that returns null for a valid child or else a message.
 */
package pt.zenvatra.jdeal.chrom;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.List;
import java.util.function.Function;
import org.junit.jupiter.api.Test;

import pt.zenvatra.jdeal.Chromosome;
import pt.zenvatra.jdeal.CrossInfo;
import pt.zenvatra.jdeal.MutInfo;
import pt.zenvatra.jdeal.Mutator;
import pt.zenvatra.jdeal.chrom.bitstring.*;
import pt.zenvatra.jdeal.chrom.integer.*;
import pt.zenvatra.jdeal.chrom.real.*;
import pt.zenvatra.jdeal.ga.GACrossover;

class OperatorsTest {

    /**
     * N is the gene count and one more than the upper bound, so ints(0, ..., 7) uses every allowed
     * value once.
     */
    static final int N = 8;

    /**
     * The lower bounds stay 0, the default of a new int array.
     */
    static IntegerChromosome ints(int... genes) {
        int[] lb = new int[genes.length], ub = new int[genes.length];
        Arrays.fill(ub, N - 1);
        IntegerChromosome c = new IntegerChromosome(lb, ub);
        for (int i = 0; i < genes.length; i++) c.setGene(i, genes[i]);
        return c;
    }

    static RealChromosome reals(double... genes) {
        RealChromosome c = new RealChromosome(genes.length, 0.0, N - 1);
        for (int i = 0; i < genes.length; i++) c.setGene(i, genes[i]);
        return c;
    }

    /**
     * Every bit is set to value, so bits(0) is all zeros and bits(1) all ones.
     */
    static BitStringChromosome bits(int value) {
        BitStringChromosome c = new BitStringChromosome(N);
        for (int i = 0; i < N; i++) c.setGene(i, value);
        return c;
    }

    /**
     * Every operator here has probability 1.0 and must report a crossover. The children are then
     * read back from the same info.
     */
    static List<Object> cross(GACrossover op, Chromosome dad, Chromosome mom) {
        CrossInfo info = new CrossInfo(2, 2);
        info.getParents().set(0, dad);
        info.getParents().set(1, mom);
        assertTrue(op.execute(info), op.getClass().getName());
        return info.getChildren();
    }

    /**
     * Cut points are random, so 20 runs cover several of them for each operator.
     */
    static <C extends Chromosome> void eachChild(GACrossover op, C dad, C mom, Function<C, String> invalid) {
        for (int run = 0; run < 20; run++) {
            for (Object child : cross(op, dad, mom)) {
                assertNotNull(child, op.getClass().getName());
                @SuppressWarnings("unchecked") C c = (C) child;
                assertNull(invalid.apply(c), op.getClass().getName() + " gave " + c);
            }
        }
    }

    /**
     * Reports the first gene outside its bounds. Otherwise, when a permutation is required, the
     * sorted genes must be exactly 0 to 7, so (0 1 1 3 4 5 6 7) gives "not a permutation".
     */
    static String permutationOrBounds(IntegerChromosome c, boolean permutation) {
        int[] g = new int[c.getSize()];
        for (int i = 0; i < g.length; i++) {
            g[i] = c.getGene(i);
            if (g[i] < c.getLowerBound(i) || g[i] > c.getUpperBound(i)) return "gene out of bounds";
        }
        Arrays.sort(g);
        return permutation && !Arrays.equals(g, new int[]{0, 1, 2, 3, 4, 5, 6, 7}) ? "not a permutation" : null;
    }

    @Test
    void integerCrossoversGiveValidChildren() {
        // The parents are reversed permutations of 0 to 7. The positional operators only need the
        // bounds kept.
        IntegerChromosome dad = ints(0, 1, 2, 3, 4, 5, 6, 7), mom = ints(7, 6, 5, 4, 3, 2, 1, 0);
        for (GACrossover op : List.of(new OnePointIntegerCrossover(1.0), new TwoPointIntegerCrossover(1.0), new NPointIntegerCrossover(1.0, 3),
                new UniformIntegerCrossover(1.0), new EvenOddIntegerCrossover(1.0), new UniformIntegerCrossover.Fixed(1.0, new boolean[]{true, false})))
            eachChild(op, dad, mom, c -> permutationOrBounds(c, false));
        // Partial match and edge recombination must give 8 genes forming a permutation.
        for (GACrossover op : List.of(new PartialMatchIntegerCrossover(1.0), new EdgeRecIntegerCrossover(1.0)))
            eachChild(op, dad, mom, c -> c.getSize() == N ? permutationOrBounds(c, true) : "wrong size");
    }

    @Test
    void realCrossoversGiveValidChildren() {
        RealChromosome dad = reals(0, 1, 2, 3, 4, 5, 6, 7), mom = reals(7, 6, 5, 4, 3, 2, 1, 0);
        // A positional crossover only moves genes between the parents, so each child gene equals
        // dad's or mom's gene at the same index.
        Function<RealChromosome, String> fromParents = c -> {
            for (int i = 0; i < c.getSize(); i++)
                if (c.getGene(i) != dad.getGene(i) && c.getGene(i) != mom.getGene(i)) return "gene from neither parent";
            return c.getSize() == N ? null : "wrong size";
        };
        for (GACrossover op : List.of(new OnePointRealCrossover(1.0), new NPointRealCrossover(1.0, 3), new UniformRealCrossover(1.0), new EvenOddRealCrossover(1.0)))
            eachChild(op, dad, mom, fromParents);
        // Arithmetic and blend crossovers make new values, so only the size and one finite gene
        // are checked.
        for (GACrossover op : List.of(new ArithmeticRealCrossover(1.0), new BlendRealCrossover(1.0)))
            eachChild(op, dad, mom, c -> c.getSize() == N && Double.isFinite(c.getGene(3)) ? null : "bad child");

        // partial match keeps each child a permutation of the parent values, and does change it
        boolean changed = false;
        for (int run = 0; run < 20; run++) {
            List<Object> kids = cross(new PartialMatchRealCrossover(1.0), dad, mom);
            for (Object k : kids) {
                double[] g = new double[N];
                for (int i = 0; i < N; i++) g[i] = ((RealChromosome) k).getGene(i);
                Arrays.sort(g);
                assertArrayEquals(new double[]{0, 1, 2, 3, 4, 5, 6, 7}, g);
            }
            // Across 20 runs the second child must differ from mom at least once, so the operator
            // does not simply copy the parents.
            changed |= !kids.get(1).toString().equals(mom.toString());
        }
        assertTrue(changed);
    }

    @Test
    void fixedCutSitesTakeAlternateSegments() {
        // With sites 2 and 5 on both parents, child 0 takes dad's genes 0 to 1, mom's genes 2 to
        // 4, then dad's genes 5 to 7.
        int[] sites = {2, 5};
        List<Object> kids = cross(new TwoPointIntegerCrossover.Fixed(1.0, sites, sites), ints(0, 0, 0, 0, 0, 0, 0, 0), ints(1, 1, 1, 1, 1, 1, 1, 1));
        assertEquals("(0 0 1 1 1 0 0 0)", kids.get(0).toString());
        assertEquals("(1 1 0 0 0 1 1 1)", kids.get(1).toString());
        kids = cross(new NPointRealCrossover.Fixed(1.0, sites, sites), reals(0, 0, 0, 0, 0, 0, 0, 0), reals(1, 1, 1, 1, 1, 1, 1, 1));
        assertEquals("(0.0 0.0 1.0 1.0 1.0 0.0 0.0 0.0)", kids.get(0).toString());
        // the even-odd mask: the second child holds the other parent's gene at each place
        kids = cross(new EvenOddRealCrossover(1.0), reals(0, 0, 0, 0, 0, 0, 0, 0), reals(1, 1, 1, 1, 1, 1, 1, 1));
        // The first child takes dad's gene at even indices and mom's at odd ones.
        assertEquals("(0.0 1.0 0.0 1.0 0.0 1.0 0.0 1.0)", kids.get(0).toString());
        assertEquals("(1.0 0.0 1.0 0.0 1.0 0.0 1.0 0.0)", kids.get(1).toString());
        kids = cross(new TwoPointBitStringCrossover.Fixed(1.0, sites, sites), bits(0), bits(1));
        assertEquals("[00111000]", kids.get(0).toString());
        assertEquals("[11000111]", kids.get(1).toString());
        // fixed sites that differ on parents of equal size: head of one and tail of the other
        assertEquals("(0 0 1 1 1)", cross(new OnePointIntegerCrossover.Fixed(1.0, 2, 5), ints(0, 0, 0, 0, 0, 0, 0, 0), ints(1, 1, 1, 1, 1, 1, 1, 1)).get(0).toString());
        // Dad's site 2 and mom's site 5 give dad's 2 head genes plus mom's genes 5 to 7, five
        // genes in all.
        assertEquals("(0.0 0.0 1.0 1.0 1.0)", cross(new OnePointRealCrossover.Fixed(1.0, 2, 5), reals(0, 0, 0, 0, 0, 0, 0, 0), reals(1, 1, 1, 1, 1, 1, 1, 1)).get(0).toString());
        // a cross of equal parents keeps the mother's own fixed site for a later shorter mother
        GACrossover nInt = new NPointIntegerCrossover.Fixed(1.0, new int[]{2}, new int[]{4}), nReal = new NPointRealCrossover.Fixed(1.0, new int[]{2}, new int[]{4});
        cross(nInt, ints(0, 0, 0, 0, 0, 0, 0, 0), ints(1, 1, 1, 1, 1, 1, 1, 1));
        // The mother has 6 genes and keeps site 4, so the child is dad's 2 head genes plus mom's
        // genes 4 and 5.
        assertEquals("(0 0 1 1)", cross(nInt, ints(0, 0, 0, 0, 0, 0, 0, 0), ints(1, 1, 1, 1, 1, 1)).get(0).toString());
        cross(nReal, reals(0, 0, 0, 0, 0, 0, 0, 0), reals(1, 1, 1, 1, 1, 1, 1, 1));
        assertEquals("(0.0 0.0 1.0 1.0)", cross(nReal, reals(0, 0, 0, 0, 0, 0, 0, 0), reals(1, 1, 1, 1, 1, 1)).get(0).toString());
        // A two-point bit-string crossover is refused when built with one site per parent.
        assertThrows(IllegalArgumentException.class, () -> new TwoPointBitStringCrossover.Fixed(new int[]{1}, new int[]{1}));
        // Site 9 lies past the 8-bit parents, and the error comes from execute, inside cross.
        assertThrows(IllegalArgumentException.class, () -> cross(new NPointBitStringCrossover.Fixed(1.0, new int[]{9}, new int[]{9}), bits(0), bits(1)));
    }

    @Test
    void bitStringCrossoversGiveValidChildren() {
        for (GACrossover op : List.of(new TwoPointBitStringCrossover(1.0), new NPointBitStringCrossover(1.0, 3), new UniformBitStringCrossover(1.0)))
            eachChild(op, bits(0), bits(1), c -> c.getSize() == N && c.toString().matches("\\[[01]{8}\\]") ? null : "bad child");
        // unequal parents: the children's lengths add up to the parents'
        BitStringChromosome shortMom = new BitStringChromosome(5);
        for (int run = 0; run < 20; run++) {
            // Two cut points on parents of 8 and 5 bits, with random cuts checked 20 times.
            List<Object> kids = cross(new NPointBitStringCrossover(1.0, 2), bits(0), shortMom);
            assertEquals(N + 5, ((BitStringChromosome) kids.get(0)).getSize() + ((BitStringChromosome) kids.get(1)).getSize());
        }
    }

    @Test
    void mutatorsStayWithinBounds() {
        // The mutators change the chromosome held by MutInfo. A flip must keep the genes in
        // bounds, and a swap must keep the permutation.
        MutInfo info = new MutInfo(ints(0, 1, 2, 3, 4, 5, 6, 7), 0);
        assertTrue(new FlipIntegerMutator(1.0).execute(info));
        assertNull(permutationOrBounds((IntegerChromosome) info.chrom, false));
        assertTrue(new SwapIntegerMutator(1.0).execute(info = new MutInfo(ints(0, 1, 2, 3, 4, 5, 6, 7), 0)));
        assertNull(permutationOrBounds((IntegerChromosome) info.chrom, true));

        RealChromosome r = reals(0, 1, 2, 3, 4, 5, 6, 7);
        // r is checked after the flip, so the mutator works in place and keeps the genes within 0
        // to 7.
        assertTrue(new FlipRealMutator(1.0).execute(new MutInfo(r, 0)));
        for (int i = 0; i < N; i++) assertTrue(r.getGene(i) >= 0 && r.getGene(i) <= N - 1);
        Mutator gauss = new GaussianRealMutator(1.0);
        assertTrue(gauss.execute(new MutInfo(r, 0)));

        // A single 1 bit is placed, and a swap must move it rather than add or drop one.
        BitStringChromosome b = bits(0);
        b.setGene(0, 1);
        assertTrue(new SwapBitStringMutator(1.0).execute(new MutInfo(b, 0)));
        assertEquals(1, b.toString().chars().filter(ch -> ch == '1').count());
        // Probability 0 reports no mutation, and a null chromosome gives false instead of an
        // exception.
        assertFalse(new FlipIntegerMutator(0.0).execute(new MutInfo(ints(1, 2), 0)));
        assertFalse(new FlipIntegerMutator(1.0).execute(new MutInfo(null, 0)));
    }
}
