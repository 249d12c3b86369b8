package com.brasano.tid_api_rest_interface.model.deployment;

import com.brasano.tid_api_rest_interface.a.Dto;

/**
 * Body of {@code DeploymentService}; the app reads none of its members.
 */
public final class DeploymentRequest implements Dto
	{
	}
