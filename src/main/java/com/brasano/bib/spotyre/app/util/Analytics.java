package com.brasano.bib.spotyre.app.util;

import com.google.android.gms.analytics.Tracker;
import com.brasano.bib.spotyre.app.ApplicationSpotyre;

/**
 * Helper class for Google analytics.
 */
public final class Analytics
{
    /**
     * Sets the "&cd" parameter on the tracker and sends a hit.
     * @param cd The value of the "&cd" parameter.
     */
    public static void setCustomDimension( final String cd )
    {
        // The tracker may be null; in that case nothing is set or sent.
        final Tracker tracker = ApplicationSpotyre.tracker;

        if( tracker != null )
        {
            // A value set on the tracker stays on it for every later hit, not only the one sent
            // below.
            tracker.set( "&cd", cd );

            tracker.send( new com.google.android.gms.analytics.d.c().a() );
        }
    }
}
