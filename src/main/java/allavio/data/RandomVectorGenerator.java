package allavio.data;

/**
 * Interface for a generator of random vectors, used for sampling initial population
 *
 */
public interface RandomVectorGenerator {
    /**
     * Returns a random vector
     * @return Vector of normalised parameter values
     */
    public double[] nextVector();
}
