package com.brasano.bib.spotyre.app.event;

import com.brasano.bib.spotyre.app.rest.error.RestError;
import com.brasano.bib.spotyre.app.rest.queries.AbstractQuery;

/**
 * Carries a query together with its refresh flag and a RestError; none of them is checked for null
 * here.
 */
public class QueryEvent<QueryT extends AbstractQuery> extends Event
{
    public final boolean refresh;
    public final QueryT query;

    public final RestError callback;

    public QueryEvent( final QueryT query, final boolean refresh, final RestError callback )
    {
        this.query = query;
        this.refresh = refresh;
        this.callback = callback;
    }
}
