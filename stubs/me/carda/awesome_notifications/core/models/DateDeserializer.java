/*
 * Stand-in for the notifications plugin's date deserializer, which no registry here serves:
 * reads a JSON string as a Date in the pattern it is given.
 */
package me.carda.awesome_notifications.core.models;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateDeserializer implements JsonDeserializer<Date> {
    private final String pattern;

    public DateDeserializer(String pattern) {
        this.pattern = pattern;
    }

    @Override
    public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        try {
            return new SimpleDateFormat(pattern, Locale.US).parse(json.getAsString());
        } catch (ParseException e) {
            throw new JsonParseException(e);
        }
    }
}
