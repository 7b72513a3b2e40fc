package pelnovia.ga.chrom;

/*
 * SpeciationalChromosomes are chromosomes that can implement speciation, one way
 * is with the use of a distance concept plus a similar threshold.
 */
public interface IF_SpeciationalChromosomes {

    /*
     * Evaluates the distance between this
     * chromosome and another chromosome.
     */
    double getDistance(IF_SpeciationalChromosomes other);

    /*
     * Checks if two chromosomes are of the same species, using as
     * evidence the threshold given.
     */
    boolean isSameSpecies(IF_SpeciationalChromosomes other, int threshold);

    /*
     * This method returns a set of identity parameters usually extracted
     * from the genotype and used to differentiate genetically the chromosomes
     */
    double[] getIdentitySet();

    /*
     * This method returns a string that represents the identity of this
     * chromosome; the string should be given with the format
     * wanted, for ex. if the format is bytes; the method should return
     * a string of bytes...
     */
    public String getIdentityString(int format);

    /**
     * The format code accepted by getIdentityString for this chromosome.
     */
    public int getIdentityStringFormat();

    /*
     * This method returns the serial number of this chromosome.
     * Note that a serial number is not an ID: serial numbers
     * can colide but ID's cannot -- serial numbers do not try to be 
     * unique but ID's do.
     * Notation: Serial Numbers and ID's are assumed to be long.
     */
    public long getSerialNumber();

    /*
     * Sets a new serial number associated with the desired chromosome.
     * passed in the parameter.
     * Notation: Serial Numbers and ID's are assumed to be long.
     */
    public void setSerialNumber(long serialnumber);
}
