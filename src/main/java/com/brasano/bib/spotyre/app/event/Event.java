package com.brasano.bib.spotyre.app.event;

import java.io.Serializable;

/**
 * Base class for all events.
 */
public abstract class Event implements Serializable
{
}
