package com.brasano.tid_api_rest_interface.model.company;

import com.brasano.tid_api_rest_interface.a.Dto;

/**
 * Body of {@code CompanyService}; the app reads none of its members.
 */
public final class Company implements Dto
	{
	}
