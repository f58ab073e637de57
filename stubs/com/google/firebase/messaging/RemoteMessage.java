/* Stand-in for Firebase Cloud Messaging's message: its data are the string extras it came with. */
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private final Map<String, String> data = new HashMap<>();

    RemoteMessage(Bundle extras) {
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                // Keeps every string extra, including reserved keys that Firebase's getData leaves
                // out.
                if (value instanceof String) {
                    data.put(key, (String) value);
                }
            }
        }
    }

    public Map<String, String> getData() {
        return data;
    }
}
