package pelnovia.util;

import pelnovia.store.ACG_StoreInterface;

import java.io.Serializable;

/**
 * <b>Title:          	Informative
 *
 * <br><b>Description:	Interface for objects that can store their information to and
 *			retrieve it from a store
 */


public interface Informative extends Serializable
{
    /**
     * Writes this object's information through the given store; retrieveInfo reads it back through
     * the same interface.
     */
    public void storeInfo(ACG_StoreInterface store);
    
    public void retrieveInfo(ACG_StoreInterface store);

}
