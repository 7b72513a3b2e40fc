package pelnovia.ga.stat;

/**
 * This class encapsulates the data for analizing the efficiency of an optimization.
 *
 */
public class AmeliorationStat
{
    /**Total number of individuals that are evaluated.*/
    public long TotalEvaluated = 0;
    /**The number of individual whose properties do not change much from it parents.*/
    public long SimilarParents = 0;
    /**The number of individuals representing new solutions.*/
    public long NewSolutions = 0;
    /**The number of individuals representing new species (topology).*/
    public long NewSpecies = 0;
    /**
     * A counter in 5X3 elements, recording for each group of child chromosomes which case of improvement it has been through.
     */
    public long[][] Improvements = {{0,0,0},{0,0,0},{0,0,0},{0,0,0},{0,0,0}};

    /**
     * This method collects statitistics from another AmeliorationStat.
     * @param stat An AmeliorationStat to merge in this one.
     */
    public void add(AmeliorationStat stat)
    {
        TotalEvaluated += stat.TotalEvaluated;
        SimilarParents += stat.SimilarParents;
        NewSolutions += stat.NewSolutions;
        NewSpecies += stat.NewSpecies;
        // Both arrays are assumed to be 5 by 3; a differently shaped argument would cause an index
        // error.
        for (int i=0;i<Improvements.length;i++)
            for (int j=0;j<Improvements[0].length;j++)
                Improvements[i][j] += stat.Improvements[i][j];
    }

    /**
     * Make a representation of this statistics in an organized format.
     * @return A String that represents the content of this AmeliorationStat object.
     */
    @Override
    public String toString()
    {
        StringBuffer buf = new StringBuffer("[A-STAT: ");
        buf.append(' ').append(TotalEvaluated).append(',');
        buf.append(' ').append(SimilarParents).append(',');
        buf.append(' ').append(NewSolutions).append(',');
        buf.append(' ').append(NewSpecies).append(',');
        int len = Improvements.length;
        for (int i=0;i<len;i++)
        {
            for (int j=0;j<Improvements[0].length;j++)
                buf.append(' ').append(Improvements[i][j]);
            // Rows of Improvements are separated by commas and the last row closes the bracket.
            buf.append(i==len-1?" ]":",");
        }
        return buf.toString();
    }

}
