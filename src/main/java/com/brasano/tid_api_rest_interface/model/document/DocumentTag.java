package com.brasano.tid_api_rest_interface.model.document;

import com.brasano.tid_api_rest_interface.a.Dto;

/**
 * Body of {@code DocumentService}; the app reads none of its members.
 */
public final class DocumentTag implements Dto
	{
	}
