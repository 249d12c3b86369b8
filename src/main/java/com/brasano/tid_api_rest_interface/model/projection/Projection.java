package com.brasano.tid_api_rest_interface.model.projection;

import com.brasano.tid_api_rest_interface.a.Dto;

/**
 * Body of {@code ProjectionService}; the app reads none of its members.
 */
public final class Projection implements Dto
	{
	}
