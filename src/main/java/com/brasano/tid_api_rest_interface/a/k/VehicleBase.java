package com.brasano.tid_api_rest_interface.a.k;

import com.brasano.tid_api_rest_interface.a.Dto;

/**
 * Base type of the vehicle types.
 */
public class VehicleBase implements Dto
	{
	}
