/*
 * Evaluates a generation by simulation in one batch. The members the evaluation policy selects are
 * sent together to runSimulations, and each job's result becomes metrics and a fresh
 * multi-objective info. The model records every solution and the population's details, and the
 * ranker then scores the whole population. The returned result carries the scores of only the
 * evaluated members, read after ranking.
 */
package pelnovia.jeplus;

import allavio.data.DataPopulationDetails;
import allavio.data.DataSimulationResultSet;
import allavio.data.DataSolutionDetails;
import gnu.trove.list.array.TDoubleArrayList;
import java.util.ArrayList;
import java.util.HashMap;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import pelnovia.ga.XChromosomeEvaluator;
import pelnovia.ga.XGenerationalGA;
import pelnovia.ga.XPopulation;
import pelnovia.ga.XPopulationEvaluator;
import pelnovia.ga.eval.MO_CollectiveEvaluationInfo;
import pelnovia.ga.eval.ranker.PopulationRanker;
import pt.zenvatra.jdeal.ChromosomeEvaluator;
import pt.zenvatra.jdeal.Population;
import pt.zenvatra.jdeal.PopulationEvaluator;
import pt.zenvatra.jdeal.eval.EvaluationPolicy;
import pt.zenvatra.jdeal.ga.GeneticAlgorithm;
import pt.zenvatra.util.PopEvalFaultException;

/**
 * Evaluates a population of the parametric model by simulation: the members the policy selects are
 * run as jobs by <code>runSimulations</code>, each job's results become its metrics and multi-objective
 * evaluation info, the model records the solutions and the population, and the ranker scores the
 * population.
 */
public abstract class AbstractJEPlusXPopEvaluator extends XPopulationEvaluator {
    final static Logger logger = LoggerFactory.getLogger(AbstractJEPlusXPopEvaluator.class);

    protected JEPlusOptimisationModel SimModel;

    public AbstractJEPlusXPopEvaluator(EvaluationPolicy policy, PopulationRanker ranker, JEPlusOptimisationModel model) {
        super(policy, ranker);
        SimModel = model;
    }

    /**
     * Runs the jobs of the individuals, setting each one's job ID, and notes where in popDetails.
     * @return the results per job ID, or null on failure
     */
    public abstract DataSimulationResultSet runSimulations(ArrayList<EPlusModelXIntegerChromosome> individuals, DataPopulationDetails popDetails);

    @Override
    protected PopulationEvaluator.Result doEvaluation(Population pop, ChromosomeEvaluator evaluator) throws PopEvalFaultException {
        // Both policies are prepared for this population before any member is selected or any
        // fault is reported to them.
        evalPolicy.preparePopEval(pop);
        faultPolicy.preparePopEval(pop);
        GeneticAlgorithm ga = (pop instanceof XPopulation) ? ((XPopulation) pop).getGAProcess() : null;
        // Without a GA process the generation is 0 and the details get no settings.
        int gen = (ga == null) ? 0 : ga.getStatistics().getCurrentGeneration();
        DataPopulationDetails details = new DataPopulationDetails(gen, (ga instanceof XGenerationalGA) ? ((XGenerationalGA) ga).getSettings() : null);

        ArrayList<Integer> index = new ArrayList<>();
        ArrayList<EPlusModelXIntegerChromosome> todo = new ArrayList<>();
        for (int i = 0; i < pop.getSize(); i++) {
            if (evalPolicy.shouldEvaluate(pop, i)) {
                index.add(i);
                todo.add((EPlusModelXIntegerChromosome) pop.getChromosome(i));
            }
        }
        // With nothing to evaluate, runSimulations is not called and an empty result set is used
        // instead.
        DataSimulationResultSet results = todo.isEmpty() ? new DataSimulationResultSet() : runSimulations(todo, details);
        if (results == null) throw new PopEvalFaultException("AbstractJEPlusXPopEvaluator: simulations of generation " + gen + " failed");

        int nObj = SimModel.getRvx().getObjectives().length, nCons = SimModel.getRvx().getConstraints().length;
        TDoubleArrayList scores = new TDoubleArrayList();
        for (int k = 0; k < todo.size(); k++) {
            EPlusModelXIntegerChromosome chrom = todo.get(k);
            MO_CollectiveEvaluationInfo info = new MO_CollectiveEvaluationInfo(nObj, nCons);
            HashMap<String, Double> metrics = new HashMap<>();
            if (!JEPlusEvaluator.calculateMetrics(SimModel.getRvx(), results.getSimResultOfJob(chrom.getJobID()), info, metrics)) {
                logger.warn("No usable results for job " + chrom.getJobID());
                // On failure the fault is reported, but the fresh info is still attached and the
                // member still marked evaluated, so it is recorded and ranked like the others.
                faultPolicy.processEvalFault(pop, index.get(k));
            }
            chrom.setEvaluationInfo(info);
            pop.setEvaluated(index.get(k), true);
            DataSolutionDetails sol = new DataSolutionDetails(chrom.getJobID(), false, SimModel.getJobParamValueMap(chrom));
            sol.setMetrics(metrics);
            // Solutions are keyed by job ID, so a repeated job ID replaces the earlier entry,
            // while the all-solutions list grows by one each time.
            SimModel.getSolutions().put(chrom.getJobID(), sol);
            SimModel.getAllSolutions().add(chrom);
        }
        if (!faultPolicy.terminatePopEval(pop, todo.size())) throw new PopEvalFaultException("AbstractJEPlusXPopEvaluator: too many failed jobs");

        // Ranking runs only after every selected member has its info. When the evaluator is not an
        // XChromosomeEvaluator, a new JEPlusEvaluator on the model is used.
        if (Ranker != null) Ranker.doRanking(pop, (evaluator instanceof XChromosomeEvaluator) ? (XChromosomeEvaluator) evaluator : new JEPlusEvaluator(SimModel));
        ArrayList<EPlusModelXIntegerChromosome> members = new ArrayList<>(), elites = new ArrayList<>();
        ArrayList<String> ids = new ArrayList<>(), eliteIds = new ArrayList<>();
        for (int i = 0; i < pop.getSize(); i++) {
            EPlusModelXIntegerChromosome chrom = (EPlusModelXIntegerChromosome) pop.getChromosome(i);
            DataSolutionDetails sol = SimModel.getSolutions().get(chrom.getJobID());
            members.add(chrom);
            ids.add(chrom.getJobID());
            // Members whose job ID has no recorded solution still count as members but add nothing
            // to the statistics.
            if (sol != null) details.addToSolutionStats(sol);
            // Every member's info must be an MO_CollectiveEvaluationInfo; rank 0, the first Pareto
            // front, makes a member an elite.
            if (((MO_CollectiveEvaluationInfo) chrom.getEvaluationInfo()).getRank() == 0) {
                elites.add(chrom);
                eliteIds.add(chrom.getJobID());
                if (sol != null) details.addToEliteStats(sol);
            }
        }
        // Example: with four members of which slots 1 and 3 were evaluated, scores holds the
        // ranked scores of slots 1 then 3.
        for (int k : index) scores.add(pop.getScore(k));
        details.setSolutions(ids);
        details.setElites(eliteIds);
        SimModel.getPopulations().add(details);
        SimModel.updateSolutionsData(elites, members, SimModel.getAllSolutions(), gen);
        // The long array is zero-filled, one entry per evaluated member.
        return new PopulationEvaluator.Result(scores.toArray(), new long[todo.size()], results);
    }
}
