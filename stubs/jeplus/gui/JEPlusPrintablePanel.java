/*
 * Stand-in for the outside parametric-simulation package (jeplus): a replacement written from its
 * callers in this project, with only the members they use.
 */
package jeplus.gui;

import java.io.PrintStream;

/** A panel that prints. */
public interface JEPlusPrintablePanel {
    public PrintStream getPrintStream();
}
