/*
 * Final, empty Dto class with only a public no-argument constructor.
 */
package com.brasano.tid_api_rest_interface.dto.catalog;

import com.brasano.tid_api_rest_interface.a.Dto;

public final class Country implements Dto
{
    public Country()
    {
    }
}
