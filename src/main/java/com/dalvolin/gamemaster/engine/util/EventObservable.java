/*
 * Holds a list of observers of type T, guarded by synchronizing on the list itself. Subclasses
 * notify through cloneAllObservers, a copy taken under the lock. Registering or unregistering
 * during a notification therefore changes the list but not the copy being walked.
 */
package com.dalvolin.gamemaster.engine.util;

import java.util.ArrayList;
import java.util.List;

/**
 * 可注册观察者的事件源
 */
public abstract class EventObservable<T> {

    private final List<T> observers = new ArrayList<T>();

    public EventObservable() {
        super();
    }

    public void registerObserver(T o) {
        if (o == null) {
            throw new IllegalArgumentException("Observer can not be null");
        }
        synchronized (observers) {
            // Duplicates, judged by equals, are ignored, so one observer is held at most once.
            if (!observers.contains(o)) {
                observers.add(o);
            }
        }
    }

    public void unregisterObserver(T o) {
        if (o != null) {
            synchronized (observers) {
                // Removing an observer that was never registered changes nothing.
                observers.remove(o);
            }
        }
    }

    public void unregisterAllObservers() {
        synchronized (observers) {
            observers.clear();
        }
    }

    protected final List<T> cloneAllObservers() {
        synchronized (observers) {
            return observers == null ? null
                    : new ArrayList<T>(observers);
        }
    }

}
