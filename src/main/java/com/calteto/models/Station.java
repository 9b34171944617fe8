/*
 * An immutable station record built through its Builder, which starts every field as an empty
 * string. fromJson and toJson map it to and from the JSON object shape used by both the downloaded
 * list and the saved stations. The name is required there and the other fields are optional. url
 * and imageUrl have no getters and travel only through JSON.
 */
package com.calteto.models;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A radio station. Genres are one comma-separated string, for example "Pop, Dance".
 */
public class Station {

    private final String name;
    private final String url;
    private final String imageUrl;
    private final String genres;
    private final String location;

    private Station(Builder builder) {
        name = builder.name;
        url = builder.url;
        imageUrl = builder.imageUrl;
        genres = builder.genres;
        location = builder.location;
    }

    public String getName() {
        return name;
    }

    public String getGenres() {
        return genres;
    }

    public String getLocation() {
        return location;
    }

    /**
     * Reads a station in the shape of the station list, where every field but the name may be
     * missing.
     */
    public static Station fromJson(JSONObject json) throws JSONException {
        // optString yields "" for a missing key, so a missing genre or location arrives as "" and
        // is skipped by the adapter and by GroupRepository's regrouping. A missing name throws
        // JSONException.
        return new Builder()
                .setName(json.getString("name"))
                .setUrl(json.optString("url"))
                .setImageUrl(json.optString("imageUrl"))
                .setGenres(json.optString("genres"))
                .setLocation(json.optString("location"))
                .build();
    }

    public JSONObject toJson() throws JSONException {
        // Writes all five fields under the same keys fromJson reads, so a saved station read back
        // keeps its values.
        return new JSONObject()
                .put("name", name)
                .put("url", url)
                .put("imageUrl", imageUrl)
                .put("genres", genres)
                .put("location", location);
    }

    public static class Builder {

        /**
         * Empty defaults match what fromJson produces for absent keys.
         */
        private String name = "";
        private String url = "";
        private String imageUrl = "";
        private String genres = "";
        private String location = "";

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public Builder setGenres(String genres) {
            this.genres = genres;
            return this;
        }

        public Builder setLocation(String location) {
            this.location = location;
            return this;
        }

        public Station build() {
            return new Station(this);
        }
    }
}
