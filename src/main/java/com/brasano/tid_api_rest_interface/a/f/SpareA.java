package com.brasano.tid_api_rest_interface.a.f;

import com.brasano.tid_api_rest_interface.a.Dto;

/**
 * Empty DTO.
 */
public final class SpareA implements Dto
	{
	}
