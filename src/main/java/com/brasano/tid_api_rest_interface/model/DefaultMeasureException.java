/*
 * Final, empty StringValue subclass adding no fields, constructors or methods.
 */
package com.brasano.tid_api_rest_interface.model;

public final class DefaultMeasureException extends StringValue
{
}
