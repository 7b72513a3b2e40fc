package pelnovia.ga.elitism;

import java.io.FileWriter;
import java.io.IOException;
import java.io.Serializable;
import java.util.Vector;
import pt.zenvatra.jdeal.Chromosome;
import pt.zenvatra.jdeal.Population;

/** Nominates the elites of a population, which are carried over to the next generation. When asked,
 *  the elites are appended to the elite list file.
 */
public abstract class XNominator implements Serializable {
  protected boolean SaveEliteList = false;
  protected String EliteListFile = "EliteList.sco";

  public XNominator(boolean saveEliteList, String eliteListFile) {
    SaveEliteList = saveEliteList;
    EliteListFile = eliteListFile;
  }

  /** The elites of a population sorted best first */
  public abstract Vector<Chromosome> doNomination(Population pop);

  /** Appends one line per elite to the elite list file, if saving is on */
  protected void saveElites(Vector<Chromosome> elites) {
    if (!SaveEliteList) return;
    // Append mode keeps earlier lists, and the writer is closed after every call.
    try (FileWriter fw = new FileWriter(EliteListFile, true)) {
      // One line per elite: the chromosome, an arrow, then its evaluation info.
      for (Chromosome c : elites) fw.write(c + " --> " + c.getEvaluationInfo() + "\n");
    } catch (IOException ex) {
      // A write failure is only reported, and nomination carries on.
      System.err.println("XNominator.saveElites(): " + ex);
    }
  }
}
