package com.brasano.tid_api_rest_interface.model.device;

import com.brasano.tid_api_rest_interface.a.Dto;

/**
 * Body of {@code DeviceService}; the app reads none of its members.
 */
public final class DeviceFamily implements Dto
	{
	}
