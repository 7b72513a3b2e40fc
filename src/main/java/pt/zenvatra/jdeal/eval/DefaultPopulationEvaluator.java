/*
 * Runs the chromosome evaluator over the members chosen by the evaluation policy, storing each
 * score and marking the member evaluated. Both the evaluation and fault policies are prepared once
 * per pass, before the loop. Only successful evaluations add to the returned score and time
 * arrays, so these follow member order and are shorter than the population when members are
 * skipped or fail.
 */
package pt.zenvatra.jdeal.eval;

import gnu.trove.list.array.TDoubleArrayList;
import gnu.trove.list.array.TLongArrayList;

import pt.zenvatra.jdeal.Chromosome;
import pt.zenvatra.jdeal.ChromosomeEvaluator;
import pt.zenvatra.jdeal.Population;
import pt.zenvatra.jdeal.PopulationEvaluator;
import pt.zenvatra.util.PopEvalFaultException;

/**
 * Evaluates the members its policy selects, one after another, with the chromosome evaluator. A
 * member whose evaluation throws stays unevaluated and counts as a fault.
 */
public class DefaultPopulationEvaluator extends PopulationEvaluator {

    public DefaultPopulationEvaluator(EvaluationPolicy policy) {
        super(policy);
    }

    @Override
    protected PopulationEvaluator.Result doEvaluation(Population pop, ChromosomeEvaluator evaluator) throws PopEvalFaultException {
        TDoubleArrayList scores = new TDoubleArrayList(pop.getSize());
        TLongArrayList times = new TLongArrayList(pop.getSize());
        evalPolicy.preparePopEval(pop);
        faultPolicy.preparePopEval(pop);
        // One result object is reused for every member; its score and time are read before the
        // next call overwrites them.
        ChromosomeEvaluator.Result single = new ChromosomeEvaluator.Result();
        for (int i = 0; i < pop.getSize(); i++) {
            if (!evalPolicy.shouldEvaluate(pop, i)) continue;
            Chromosome c = pop.getChromosome(i);
            // Clears the info a child inherited from its parent
            c.getEvaluationInfoHolder().reset();
            try {
                evaluator.execute(c, single);
            } catch (RuntimeException ex) {
                System.err.println("DefaultPopulationEvaluator: evaluation of member " + i + " failed: " + ex);
                pop.setEvaluated(i, false);
                faultPolicy.processEvalFault(pop, i);
                continue;
            }
            pop.setScore(i, single.score);
            pop.setEvaluated(i, true);
            scores.add(single.score);
            times.add(single.time);
        }
        // Members tried are the successes plus the fault policy's count; when the policy rejects
        // that count the pass ends with an exception, after scores were already written.
        if (!faultPolicy.terminatePopEval(pop, scores.size() + faultPolicy.getFaultCount()))
            throw new PopEvalFaultException("DefaultPopulationEvaluator: too much evaluation faults to proceed");
        return new PopulationEvaluator.Result(scores.toArray(), times.toArray(), null);
    }
}
