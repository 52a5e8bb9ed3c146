/*
 * Stand-in for the commercial Chromium-based browser engine (no registry serves it): only the
 * types and members this library calls. It renders nothing and runs no script.
 */
package com.teamdev.jxbrowser.navigation;

import com.teamdev.jxbrowser.event.Observer;
import com.teamdev.jxbrowser.navigation.event.FrameLoadFinished;
import com.teamdev.jxbrowser.navigation.event.NavigationStarted;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the loaded URLs and the position in them. Each load tells the observers that navigation
 * started and then that the frame finished loading.
 */
public final class Navigation {
    private final List<String> history = new ArrayList<>();
    private final Map<Class<?>, List<Observer<?>>> observers = new ConcurrentHashMap<>();
    private int index = -1;

    public <E> void on(Class<E> eventType, Observer<E> observer) {
        observers.computeIfAbsent(eventType, type -> new CopyOnWriteArrayList<>()).add(observer);
    }

    /**
     * In JxBrowser, Chromium loads the page and the events arrive later on its own threads. This
     * stub fires NavigationStarted and then FrameLoadFinished on the caller's thread, while it
     * holds this lock, before loadUrl returns.
     */
    public synchronized void loadUrl(String url) {
        history.subList(index + 1, history.size()).clear();
        history.add(url);
        index++;
        load();
    }

    public void loadUrlAndWait(String url) {
        loadUrl(url);
    }

    public synchronized String currentUrl() {
        return index < 0 ? "" : history.get(index);
    }

    public synchronized void reload() {
        if (index >= 0) {
            load();
        }
    }

    public synchronized boolean canGoBack() {
        return index > 0;
    }

    public synchronized void goBack() {
        if (canGoBack()) {
            index--;
            load();
        }
    }

    public synchronized boolean canGoForward() {
        return index < history.size() - 1;
    }

    public synchronized void goForward() {
        if (canGoForward()) {
            index++;
            load();
        }
    }

    private void load() {
        String url = history.get(index);
        fire(NavigationStarted.class, new NavigationStarted(url));
        fire(FrameLoadFinished.class, new FrameLoadFinished(url));
    }

    @SuppressWarnings("unchecked")
    private <E> void fire(Class<E> eventType, E event) {
        for (Observer<?> observer : observers.getOrDefault(eventType, List.of())) {
            ((Observer<E>) observer).on(event);
        }
    }
}
