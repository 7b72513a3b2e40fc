package pelnovia.ga;

import pt.zenvatra.jdeal.MutInfo;

/** Mutation information that also tells whether the mutator performed. */
public class XMutInfo extends MutInfo {
  /** Set when the mutation operator has changed the chromosome */
  public boolean OpPerformed = false;

  public XMutInfo() {
    // Starts with no chromosome and no mutations.
    super(null, 0);
  }

  public void addNumMut(int n) {
    // Adds to the inherited mutation counter nMut.
    nMut += n;
  }
}
