package pt.zenvatra.jdeal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The parents handed to a crossover and the slots for the children it makes.
 */
public class CrossInfo {

    protected List<Object> parents;
    protected List<Object> children;

    public CrossInfo() {
        this(2, 2);
    }

    /**
     * All slots start null: the caller sets the parents, and the children are set by the crossover
     * or, without recombination, by parent clones.
     */
    public CrossInfo(int n_parents, int n_children) {
        parents = new ArrayList<>(Collections.nCopies(n_parents, null));
        children = new ArrayList<>(Collections.nCopies(n_children, null));
    }

    public List<Object> getParents() {
        return parents;
    }

    public List<Object> getChildren() {
        return children;
    }

    /**
     * Resizes the children slots; a crossover makes a second child only if there is a slot for it.
     */
    public void setNumberOfChildren(int n) {
        while (children.size() > n) children.remove(children.size() - 1);
        while (children.size() < n) children.add(null);
    }
}
