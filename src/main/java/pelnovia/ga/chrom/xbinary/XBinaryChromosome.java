package pelnovia.ga.chrom.xbinary;

import java.io.Serializable;
import java.util.ArrayList;
import pt.zenvatra.jdeal.chrom.bitstring.BitStringChromosome;
import pt.zenvatra.util.BitString;

/** A bit string made of consecutive gene segments, each described by a <code>GeneDefinition</code>. */
public class XBinaryChromosome extends BitStringChromosome {

  /** A gene segment: real-coded (<code>Type</code> true, between LB and UB) or categorical over NValues */
  public static class GeneDefinition implements Serializable {
    public boolean Type;
    public double LB, UB;
    public int BitLength;
    public int NValues;

    public GeneDefinition(boolean type, int bitLength, double lb, double ub, int nValues) {
      Type = type;
      BitLength = bitLength;
      LB = lb;
      UB = ub;
      NValues = nValues;
    }
  }

  protected ArrayList<GeneDefinition> Genes = new ArrayList<>();
  /** True where a gene segment starts */
  protected boolean[] GeneBoundaryMask = null;

  public XBinaryChromosome(int totalBits) {
    super(totalBits);
  }

  public XBinaryChromosome(XBinaryChromosome b) {
    super(b);
    // The copy shares the gene list and boundary mask with the original, so definitions added to
    // either appear in both.
    Genes = b.Genes;
    GeneBoundaryMask = b.GeneBoundaryMask;
  }

  @Override
  public Object clone() {
    return new XBinaryChromosome(this);
  }

  public void addGeneDefinition(boolean type, int bitLength, double lb, double ub, int nValues) {
    Genes.add(new GeneDefinition(type, bitLength, lb, ub, nValues));
  }

  /** Marks the first bit of each defined gene */
  public void createGeneBoundaryMask() {
    // Call this after all genes are added. The mask is as long as the bit string, not the sum of
    // the gene lengths.
    GeneBoundaryMask = new boolean[getSize()];
    int pos = 0;
    for (GeneDefinition g : Genes) {
      // A gene that starts at or past the end of the bit string gets no mark.
      if (pos < GeneBoundaryMask.length) GeneBoundaryMask[pos] = true;
      pos += g.BitLength;
    }
  }

  public boolean[] getGeneBoundaryMask() {
    return GeneBoundaryMask;
  }

  public int getNumberOfGenes() {
    return Genes.size();
  }

  public GeneDefinition getGeneDefinition(int i) {
    return Genes.get(i);
  }

  /** The bits of gene i */
  public BitString getGeneSegment(int i) {
    int start = 0;
    // Gene lengths 3, 5 and 4 put the start of gene 2 at bit 8.
    for (int j = 0; j < i; j++) start += Genes.get(j).BitLength;
    return bits.substring(start, start + Genes.get(i).BitLength);
  }
}
