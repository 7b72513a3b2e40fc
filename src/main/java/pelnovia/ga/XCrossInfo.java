package pelnovia.ga;

import pt.zenvatra.jdeal.Chromosome;
import pt.zenvatra.jdeal.CrossInfo;

/** Crossover information for two parents (mother first, the better one) and two children (boy and girl). */
public class XCrossInfo extends CrossInfo {
  /** Set when the crossover operator has produced new children */
  public boolean OpPerformed = false;

  public XCrossInfo() {
    // Room for two parents and two children.
    super(2, 2);
  }

  public Chromosome getMother() {
    return (Chromosome) getParents().get(0);
  }

  public Chromosome getFather() {
    return (Chromosome) getParents().get(1);
  }

  public Chromosome getBoy() {
    return (Chromosome) getChildren().get(0);
  }

  public Chromosome getGirl() {
    return (Chromosome) getChildren().get(1);
  }

  public void setParents(Chromosome mother, Chromosome father) {
    getParents().set(0, mother);
    getParents().set(1, father);
  }

  public void setChildren(Chromosome boy, Chromosome girl) {
    // The child count is set back to two on every call, whatever an operator set before.
    setNumberOfChildren(2);
    getChildren().set(0, boy);
    getChildren().set(1, girl);
  }

  public void setOpPerformed(boolean performed) {
    OpPerformed = performed;
  }
}
