package com.brasano.tid_api_rest_interface.a;

import java.io.Serializable;

/**
 * <p> Marker interface for serializable DTOs.
 */
public interface Dto extends Serializable
	{
	}
