/*
 * Checks Population's sorting, adding, merging, removing and score statistics. scored builds a
 * full population whose i-th member has gene i and score i, so after a sort the gene shows where
 * each member came from.
 */
package pt.zenvatra.jdeal;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import pt.zenvatra.jdeal.chrom.integer.IntegerChromosome;

class PopulationTest {

    static IntegerChromosome chrom(int gene) {
        IntegerChromosome c = new IntegerChromosome(1, 0, 9);
        c.setGene(0, gene);
        return c;
    }

    static Population scored(double... scores) {
        Population p = new Population(scores.length);
        for (int i = 0; i < scores.length; i++) p.add(chrom(i), scores[i]);
        return p;
    }

    @Test
    void sortPutsTheBestFirst() {
        // Scores 5, 1, 3 on genes 0, 1, 2. MINIMIZE puts gene 1 with score 1 first, and MAXIMIZE
        // puts gene 0 with score 5 first.
        Population p = scored(5, 1, 3);
        p.sort(Objective.MINIMIZE);
        assertEquals("(1)", p.getChromosome(0).toString());
        assertEquals(1.0, p.getScore(0));
        p.sort(Objective.MAXIMIZE);
        assertEquals(5.0, p.getScore(0));
        assertEquals("(0)", p.getChromosome(0).toString());

        p.sort(Objective.MINIMIZE);
        // Sorted ascending as 1, 3, 5, removing the 2 worst leaves the member with score 1.
        p.remove(Population.REMOVE_WORST, 2);
        assertEquals(1, p.getSize());
        assertEquals(1.0, p.getScore(0));
    }

    @Test
    void addRefusesDuplicatesAndOverflow() {
        // add returns how many members it took, here 1 or 0.
        Population p = new Population(3);
        p.setAllowDuplicate(false);
        assertEquals(1, p.add(chrom(1)));
        assertEquals(0, p.add(chrom(1)));
        assertFalse(p.isEvaluated(0));
        assertEquals(1, p.add(chrom(2), 4.0));
        assertTrue(p.isEvaluated(1));
        // the merge takes what fits and is not a duplicate
        assertEquals(1, p.add(scored(7, 8, 9)));
        assertTrue(p.isFull());
        assertEquals(0, p.add(chrom(5)));
        p.setAllowDuplicate(true);
        p.setCapacity(4);
        // Once duplicates are allowed and there is a fourth place, gene 1 is taken again.
        assertEquals(1, p.add(chrom(1)));
        assertEquals(4, p.getSize());
    }

    @Test
    void scoreStatistics() {
        Population p = scored(2, 4, 9);
        assertEquals(2.0, p.getMinScore());
        assertEquals(9.0, p.getMaxScore());
        // The average is (2 + 4 + 9) / 3 = 5.
        assertEquals(5.0, p.getAveScore());
        // A replaced member loses its evaluated state.
        p.replace(2, chrom(3));
        assertFalse(p.isEvaluated(2));
    }
}
