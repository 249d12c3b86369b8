/*
 * StringValue subclass with an empty constructor and one passing its string upward.
 */
package com.brasano.tid_api_rest_interface.model;

public final class MessageMeasureException extends StringValue
{
    public MessageMeasureException()
    {
    }

    public MessageMeasureException(String strValue)
    {
        super(strValue);
    }
}
