/*
 * Runs requests on a shared thread pool and hands each WebbyResponse back on the main looper.
 * addRequest calls Webby.send on a pool thread, then posts deliver to mainHandler. deliver uses
 * reflection to find and invoke the subscriber's matching methods. onStart and onStop gate
 * delivery, and the gate is checked when the answer reaches the main thread, not when the request
 * is sent.
 */
package com.alravel.webby;

import android.content.Context;
import android.os.Handler;

import com.alravel.webby.requests.WebbyRequest;
import com.alravel.webby.requests.WebbyResponse;
import com.squareup.otto.Subscribe;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs a screen's requests off the main thread and hands each answer, on the main thread, to the
 * subscriber's @Subscribe methods that take a WebbyResponse, while the manager is started.
 */
public class WebbyManager {

    /**
     * Static, so every manager shares one pool; a cached pool creates threads as needed and reuses
     * idle ones.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    private final Handler mainHandler;
    private final Object subscriber;
    /**
     * False until onStart, so answers that arrive before it are dropped as well.
     */
    private boolean started;

    public WebbyManager(Context context, Object subscriber) {
        this.mainHandler = new Handler(context.getMainLooper());
        this.subscriber = subscriber;
    }

    public void onStart() {
        started = true;
    }

    /**
     * Answers that arrive while stopped are dropped.
     */
    public void onStop() {
        started = false;
    }

    public void addRequest(final WebbyRequest request) {
        executor.execute(() -> {
            final WebbyResponse response = Webby.send(request);
            // Delivery is posted rather than run here, so subscriber methods run on the main
            // thread and started is read there.
            mainHandler.post(() -> deliver(response));
        });
    }

    /**
     * Looks through the subscriber's class and its parents, as the subscriber is often a generated
     * subclass of the class that declares the method.
     */
    private void deliver(WebbyResponse response) {
        if (!started) {
            return;
        }
        // Holds the names already invoked. The walk starts at the subscriber's own class, so an
        // override is called and the parent method of the same name is skipped.
        Set<String> delivered = new HashSet<>();
        for (Class<?> type = subscriber.getClass(); type != null; type = type.getSuperclass()) {
            for (Method method : type.getDeclaredMethods()) {
                if (method.isAnnotationPresent(Subscribe.class)
                        && method.getParameterTypes().length == 1
                        && method.getParameterTypes()[0] == WebbyResponse.class
                        && delivered.add(method.getName())) {
                    try {
                        method.setAccessible(true);
                        method.invoke(subscriber, response);
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    } catch (InvocationTargetException e) {
                        // The subscriber method's own exception is rethrown as the cause, on the
                        // main thread.
                        throw new RuntimeException(e.getCause());
                    }
                }
            }
        }
    }
}
