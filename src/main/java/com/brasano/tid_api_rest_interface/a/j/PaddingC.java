package com.brasano.tid_api_rest_interface.a.j;

import com.brasano.tid_api_rest_interface.a.Dto;

/**
 * Empty DTO.
 */
public final class PaddingC implements Dto
	{
	}
