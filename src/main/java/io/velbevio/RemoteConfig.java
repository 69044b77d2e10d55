/*
 * Reads the bundled defaults XML once, in the constructor, into a map of strings, and answers
 * typed lookups from that map. The parser walks the events and keeps the name of the open tag.
 * Text inside a key tag is remembered, and text inside the next value tag is stored under that
 * key.
 */
package io.velbevio;

import android.content.Context;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's remote settings (premium_screen_with_video, limit_max_ringtones_a_day). No config server
 * is reached: the values are the defaults that ship with the app in res/xml/remote_config_defaults.xml
 * (entries of key and value).
 */
public final class RemoteConfig {
    private final Map<String, String> values = new HashMap<>();

    public RemoteConfig(Context context) {
        try (XmlResourceParser parser = context.getResources().getXml(R.xml.remote_config_defaults)) {
            // The key carries over from a key element to the following value element, so a value
            // with no key before it is stored under null.
            String key = null;
            String tag = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == XmlPullParser.TEXT && "key".equals(tag)) {
                    key = parser.getText().trim();
                } else if (event == XmlPullParser.TEXT && "value".equals(tag)) {
                    values.put(key, parser.getText().trim());
                } else if (event == XmlPullParser.END_TAG) {
                    // Clearing the tag keeps whitespace text between elements from being read as a
                    // key or a value.
                    tag = null;
                }
            }
        } catch (Exception e) {
            // Any read or parse failure becomes an unchecked exception.
            throw new IllegalStateException("remote_config_defaults.xml is unreadable", e);
        }
    }

    public boolean getBoolean(String key) {
        // Only "true", in any case, gives true; a missing key or any other text gives false.
        return "true".equalsIgnoreCase(values.get(key));
    }

    public long getLong(String key) {
        String value = values.get(key);
        // A missing key gives 0, and a value that is not a whole number throws
        // NumberFormatException.
        return value == null ? 0L : Long.parseLong(value);
    }
}
