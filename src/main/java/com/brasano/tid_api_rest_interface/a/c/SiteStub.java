package com.brasano.tid_api_rest_interface.a.c;

import com.brasano.tid_api_rest_interface.a.Dto;

/**
 * Empty site DTO.
 */
public final class SiteStub implements Dto
	{
	}
