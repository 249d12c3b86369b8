package com.brasano.tid_api_rest_interface.model.observation;

import com.brasano.tid_api_rest_interface.a.Dto;

/**
 * Body of {@code ObservationService}; the app reads none of its members.
 */
public final class ObservationPayload implements Dto
	{
	}
