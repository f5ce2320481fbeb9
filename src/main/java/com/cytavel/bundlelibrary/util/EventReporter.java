package com.cytavel.bundlelibrary.util;

import android.content.Context;
import android.util.Log;

/**
 * Reports a named app event: {@code EventReporter.with(context).event(key).report()}. Stand-in for
 * the analytics sink: the event is logged, nothing is sent.
 */
public class EventReporter {
    private String event;

    public static EventReporter with(Context context) {
        return new EventReporter();
    }

    public EventReporter event(String event) {
        this.event = event;
        return this;
    }

    public void report() {
        Log.i("EventReporter", "event " + event);
    }
}
