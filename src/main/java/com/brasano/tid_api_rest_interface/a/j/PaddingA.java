package com.brasano.tid_api_rest_interface.a.j;

import com.brasano.tid_api_rest_interface.a.Dto;

/**
 * <p> Empty DTO.
 */
public final class PaddingA implements Dto
	{
	}
