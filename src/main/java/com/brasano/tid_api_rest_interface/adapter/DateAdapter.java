/*
 * Converts java.util.Date to and from JSON strings in the pattern yyyy-MM-dd'T'HH:mm:ss.SSSZ,
 * where Z is a numeric offset such as +0000. Reading uses the offset written in the text, writing
 * renders the instant in UTC, and an unparsable string becomes null instead of an error.
 */
package com.brasano.tid_api_rest_interface.adapter;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DateAdapter implements JsonDeserializer<Date>, JsonSerializer<Date> {

    private static final Logger logger = Logger.getLogger(DateAdapter.class.getName());
    /**
     * Keeps the JVM default zone, but the Z in the pattern reads the offset from the text, so
     * input ending in +0200 yields the same instant whatever that zone is.
     */
    private SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.getDefault());
    private SimpleDateFormat utcFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.getDefault());

    public DateAdapter() {
        // Only the formatter gets UTC, so serialize writes +0000 for every date.
        utcFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    private Date parseDate(JsonElement json) throws JsonParseException {
        try {
            // Only ParseException is caught; an element that cannot be read as a string throws out
            // of this method.
            return parser.parse(json.getAsString());
        } catch (ParseException e) {
            logger.log(Level.WARNING, "Fail to parse Json date", e);
            return null;
        }
    }

    @Override
    public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        return parseDate(json);
    }

    @Override
    public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
        return new JsonPrimitive(utcFormatter.format(src));
    }

}
