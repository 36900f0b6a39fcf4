/*
 * Fans out every IEventObserver callback to a set of registered observers, giving callers one
 * observer object to register elsewhere. Because the set is a CopyOnWriteArraySet, observers can
 * be added or removed during a dispatch without errors; each dispatch iterates a snapshot of the
 * set. Null observers are ignored, and an observer already present, by equals, is not added twice.
 */
package com.ralrino;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.applog.IEventObserver;

import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONObject;

public class EventObserverHub implements IEventObserver {

    public final CopyOnWriteArraySet<IEventObserver> observers;

    /**
     * volatile makes the double-checked creation in getInstance publish a fully built hub. The
     * constructor is public, so other hubs with their own sets can still be made.
     */
    public static volatile EventObserverHub instance;

    public static EventObserverHub getInstance() {
        if (instance == null) {
            synchronized (EventObserverHub.class) {
                if (instance == null) {
                    instance = new EventObserverHub();
                }
            }
        }
        return instance;
    }

    public EventObserverHub() {
        this.observers = new CopyOnWriteArraySet<>();
    }

    @Override
    public void onEvent(@NonNull String category,
                        @NonNull String tag,
                        String label,
                        long value,
                        long extValue,
                        String extJson) {
        // Observers are called in order on the caller's thread; an exception from one stops
        // delivery to those after it.
        for (IEventObserver o : observers) {
            o.onEvent(category, tag, label, value, extValue, extJson);
        }
    }

    @Override
    public void onEventV3(@NonNull String event, @Nullable JSONObject params) {
        for (IEventObserver o : observers) {
            o.onEventV3(event, params);
        }
    }

    public void addObserver(IEventObserver observer) {
        if (observer != null) {
            observers.add(observer);
        }
    }

    public void removeObserver(IEventObserver observer) {
        if (observer != null) {
            observers.remove(observer);
        }
    }
}
