/*
 * An empty final class with no fields, methods or constructors.
 */
package com.brasano.tid_api_rest_interface.a.e;

public final class DeviceHelper
	{
	}
