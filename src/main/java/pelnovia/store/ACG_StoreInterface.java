package pelnovia.store;

/**
 * <p>Title: ACG_StoreInterface.java</p>
 * <p>Description: Interface class for storing and retrieving information; implement
 * this class to save object according to user-defined requirements.</p>
 */

public interface ACG_StoreInterface
{

    /**
     * Receives one item at a time; the implementation decides how it is kept.
     */
    public void append(Object oinfo);

}
