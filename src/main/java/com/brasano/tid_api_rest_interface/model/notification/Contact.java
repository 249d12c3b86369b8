package com.brasano.tid_api_rest_interface.model.notification;

import com.brasano.tid_api_rest_interface.a.Dto;

/**
 * Body of {@code NotificationService}; the app reads none of its members.
 */
public final class Contact implements Dto
	{
	}
