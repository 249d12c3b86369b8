/*
 * Empty final Dto type with no fields of its own.
 */
package com.brasano.tid_api_rest_interface.model.marker;

import com.brasano.tid_api_rest_interface.a.Dto;

public final class MarkerTwo implements Dto {
}
