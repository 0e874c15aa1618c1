// Stand-in for Answers' CustomEvent (not served here): a named event with attributes.
package com.crashlytics.android.answers;

public class CustomEvent {

    String text;

    public CustomEvent(String name) {
        text = name;
    }

    public CustomEvent putCustomAttribute(String key, String value) {
        text += " " + key + "=" + value;
        return this;
    }
}
