package com.brasano.tid_api_rest_interface.a.d;

import com.brasano.tid_api_rest_interface.a.Dto;

/**
 * Empty DTO.
 */
public final class Filler implements Dto
	{
	}
