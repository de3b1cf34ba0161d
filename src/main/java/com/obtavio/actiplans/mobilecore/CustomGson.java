/*
 * Builds one Gson when the class loads, and get() hands every caller that same instance; its only
 * customisation is a pair of Joda adapters for LocalDate and LocalTime.
 */
package com.obtavio.actiplans.mobilecore;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import org.joda.time.LocalDate;
import org.joda.time.LocalTime;

/**
 * The one Gson for the storage files and the JSON-RPC bodies. Dates travel as "yyyy-MM-dd" and
 * times as "HH:mm"; reading takes any ISO local date or time.
 */
public class CustomGson {

    /**
     * Each adapter is wrapped by nullSafe, so a JSON null reads as a null field, and a null field
     * is written as null without reaching write().
     */
    private static final Gson gson = new GsonBuilder()
            .registerTypeAdapter(LocalDate.class, new TypeAdapter<LocalDate>() {
                @Override
                public void write(JsonWriter out, LocalDate value) throws IOException {
                    out.value(value.toString());
                }

                @Override
                public LocalDate read(JsonReader in) throws IOException {
                    return LocalDate.parse(in.nextString());
                }
            }.nullSafe())
            .registerTypeAdapter(LocalTime.class, new TypeAdapter<LocalTime>() {
                @Override
                public void write(JsonWriter out, LocalTime value) throws IOException {
                    // Seconds and millis are dropped, so 09:30:45 is stored as "09:30" and reads
                    // back as 09:30:00.
                    out.value(value.toString("HH:mm"));
                }

                @Override
                public LocalTime read(JsonReader in) throws IOException {
                    return LocalTime.parse(in.nextString());
                }
            }.nullSafe())
            .create();

    public static Gson get() {
        return gson;
    }
}
