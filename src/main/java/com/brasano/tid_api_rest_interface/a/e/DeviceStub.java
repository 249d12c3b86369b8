package com.brasano.tid_api_rest_interface.a.e;

import com.brasano.tid_api_rest_interface.a.Dto;

/**
 * <p> Empty device DTO.
 */
public final class DeviceStub implements Dto
	{
	}
