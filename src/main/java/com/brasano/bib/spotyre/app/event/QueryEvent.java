package com.brasano.bib.spotyre.app.event;

import com.brasano.bib.spotyre.app.rest.error.RestError;
import com.brasano.bib.spotyre.app.rest.queries.AbstractQuery;

/**
 * Carries a query together with its success flag and a RestError; none of them is checked for null
 * here.
 */
public class QueryEvent<QueryT extends AbstractQuery> extends Event
{
    public final boolean success;
    public final QueryT query;

    public final RestError error;

    public QueryEvent( final QueryT query, final boolean success, final RestError error )
    {
        this.query = query;
        this.success = success;
        this.error = error;
    }
}
