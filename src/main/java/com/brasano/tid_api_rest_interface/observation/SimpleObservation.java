/*
 * Concrete observation that adds nothing to the base fields, so it has no subject or payload.
 */
package com.brasano.tid_api_rest_interface.observation;

public class SimpleObservation extends Observation {
}
