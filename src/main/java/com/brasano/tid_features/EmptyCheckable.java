package com.brasano.tid_features;

/**
 * Object whose content can be checked for emptiness.
 */
public interface EmptyCheckable
{
    /**
     * @return <code>true</code> if the content of the current object is empty, <code>false</code> otherwise
     */
    boolean isEmpty();
}
