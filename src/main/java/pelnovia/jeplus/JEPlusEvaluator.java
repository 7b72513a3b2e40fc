package pelnovia.jeplus;

import java.util.ArrayList;
import java.util.HashMap;
import jeplus.data.RVX;
import net.objecthunter.exp4j.ExpressionBuilder;
import pelnovia.ga.IF_Phenotype;
import pelnovia.ga.XChromosomeEvaluator;
import pelnovia.ga.eval.CollectiveEvaluationInfo;
import pelnovia.ga.eval.MO_CollectiveEvaluationInfo;
import pelnovia.ga.eval.PFScoreEvaluationInfo;
import pt.zenvatra.jdeal.Chromosome;
import pt.zenvatra.jdeal.EvaluationInfo;

/**
 * Evaluator of the parametric model. The simulations are run by the population evaluator; this
 * class turns a job's result tables into the metrics and objectives by the RVX formulas, and gives
 * the score a ranking has written into a chromosome's evaluation info.
 */
public class JEPlusEvaluator extends XChromosomeEvaluator {
    protected JEPlusOptimisationModel SimModel;

    public JEPlusEvaluator(JEPlusOptimisationModel model) {
        SimModel = model;
        Info = new OpInformation("JEPlusEvaluator", "EPlusModelXIntegerChromosome", "Metrics of the simulation results by the RVX formulas");
    }

    @Override
    public double doEvaluation(Chromosome c) {
        Info.addCalled();
        EvaluationInfo info = c.getEvaluationInfo();
        // A chromosome without score info, such as one not yet ranked, gets the largest value.
        return (info instanceof PFScoreEvaluationInfo) ? ((PFScoreEvaluationInfo) info).getScore() : Double.MAX_VALUE;
    }

    @Override
    public double evaluate(IF_Phenotype phen, CollectiveEvaluationInfo evalInfo) {
        return doEvaluation(phen.getChromosome());
    }

    /**
     * Calculates the user variables, constraints and objectives of one job. The formulas are over
     * c1, c2, ... (the columns of the first result table, each summed over its rows) and the user
     * variables by identifier. Reported user variables and all constraint and objective values go
     * into metrics by identifier; the objectives (negated when maximised) and the constraint
     * violations go into info. Without results, or when a formula fails, every objective and
     * violation is set to the largest value.
     * @return true if every formula was evaluated
     */
    public static boolean calculateMetrics(RVX rvx, ArrayList<ArrayList<double[]>> tables, MO_CollectiveEvaluationInfo info, HashMap<String, Double> metrics) {
        try {
            HashMap<String, Double> vars = new HashMap<>();
            // Each column is summed over the rows: rows {1, 2} and {3, 4} give c1 = 4 and c2 = 6.
            // With no tables, get(0) throws and every objective is set to the largest value.
            for (double[] row : tables.get(0)) {
                for (int i = 0; i < row.length; i++) vars.merge("c" + (i + 1), row[i], Double::sum);
            }
            // User variables are evaluated in order, so a formula can use only those before it; a
            // later identifier is unknown and makes the formula fail.
            for (RVX.UserVar v : rvx.getUserVars()) {
                double value = eval(v.getFormula(), vars);
                vars.put(v.getIdentifier(), value);
                if (v.isReport()) metrics.put(v.getIdentifier(), value);
            }
            RVX.Constraint[] cons = rvx.getConstraints();
            for (int i = 0; i < cons.length; i++) {
                double value = eval(cons[i].getFormula(), vars);
                metrics.put(cons[i].getIdentifier(), value);
                // The violation is the distance outside the bounds: bounds 0 to 10 give 2 for 12,
                // 3 for -3 and 0 inside.
                info.setConstraint(i, Math.max(0, cons[i].getLowerBound() - value) + Math.max(0, value - cons[i].getUpperBound()));
            }
            RVX.Objective[] objs = rvx.getObjectives();
            for (int i = 0; i < objs.length; i++) {
                double value = eval(objs[i].getFormula(), vars);
                metrics.put(objs[i].getIdentifier(), value);
                // Negating a maximised objective lets every objective be minimised.
                info.setObjective(i, objs[i].isMaximize() ? -value : value);
            }
            return true;
        } catch (RuntimeException ex) {
            for (int i = 0; i < info.getNumOfObjectives(); i++) info.setObjective(i, Double.MAX_VALUE);
            for (int i = 0; i < info.getNumOfConstraints(); i++) info.setConstraint(i, Double.MAX_VALUE);
            return false;
        }
    }

    /**
     * Only the column sums and the user variables defined so far are known to the formula.
     */
    private static double eval(String formula, HashMap<String, Double> vars) {
        return new ExpressionBuilder(formula).variables(vars.keySet()).build().setVariables(vars).evaluate();
    }
}
