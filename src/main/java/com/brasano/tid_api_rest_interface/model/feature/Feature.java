package com.brasano.tid_api_rest_interface.model.feature;

import com.brasano.tid_api_rest_interface.a.Dto;

/**
 * Body of {@code FeatureService}; the app reads none of its members.
 */
public final class Feature implements Dto
	{
	}
