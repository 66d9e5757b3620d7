/*
 * Parses each JSON date string with a DateFormat built on every call, using Locale.US's default
 * date and time styles, so the device locale never affects reading. A string that does not fit
 * becomes a JsonParseException.
 */
package com.obtezo.zuoyeshenqi.afanti.utils;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.Locale;

/**
 * Reads back the dates a plain Gson wrote (User.birthday in a stored post), which Gson formats in
 * the US default date-time style.
 */
class DateDeserializer implements JsonDeserializer<Date> {
    @Override
    public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        try {
            return DateFormat.getDateTimeInstance(DateFormat.DEFAULT, DateFormat.DEFAULT, Locale.US).parse(json.getAsString());
        } catch (ParseException e) {
            // The ParseException is kept as the cause.
            throw new JsonParseException(e);
        }
    }
}
