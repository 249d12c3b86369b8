/*
 * Event carrying one text value, fixed at construction and annotated non-null.
 */
package com.brasano.bib.spotyre.app.event;

import android.support.annotation.NonNull;

public final class Message extends Event
{
    public final String value;

    public Message( @NonNull String value )
    {
        this.value = value;
    }
}
