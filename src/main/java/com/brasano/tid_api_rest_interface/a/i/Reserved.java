package com.brasano.tid_api_rest_interface.a.i;

import com.brasano.tid_api_rest_interface.a.Dto;

/**
 * Empty DTO.
 */
public final class Reserved implements Dto
	{
	}
