package com.brasano.tid_api_rest_interface.model;

@SuppressWarnings("all")
/** Accessor for a measurement and its associated uncertainty. */
public interface Uncertain {

    /** Set the sigma uncertainty. */
    void setSigma(Double sig);

    /** Returns the uncertainty of the measurement. */
    Double getSigma();

}
