package pt.zenvatra.jdeal;

/**
 * Scores one chromosome.
 */
public abstract class ChromosomeEvaluator {

    /**
     * Outcome of one evaluation: the score, the time it took (ms) and the chromosome's evaluation
     * info holder.
     */
    public static class Result {
        public double score;
        public long time;
        public EvaluationInfoHolder info;

        public Result() {
        }
    }

    /**
     * Evaluates c and fills result
     */
    public void execute(Chromosome c, Result result) {
        // Wall-clock time of doEvaluation alone, in milliseconds.
        long start = System.currentTimeMillis();
        result.score = doEvaluation(c);
        result.time = System.currentTimeMillis() - start;
        // Read after the evaluation, so the holder has whatever info the evaluator set.
        result.info = c.getEvaluationInfoHolder();
    }

    /**
     * The score of c; an evaluator may also set c's evaluation info
     */
    public abstract double doEvaluation(Chromosome c);
}
