package com.brasano.tid_api_rest_interface.a.k;

import java.io.Serializable;

/**
 * Empty serializable class.
 */
public final class SerialMarker implements Serializable
	{
	}
