/*
 * Stand-in for AndroidEventBus's org.simple.eventbus.EventBus, which no registry here serves.
 * register(subscriber) finds its methods annotated @Subcriber (private ones too); post(event, tag)
 * calls, on the main thread, each registered method whose tag matches and whose one parameter
 * accepts the event, until unregister(subscriber). Subscribers are held weakly.
 */
package org.simple.eventbus;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class EventBus {
	private static final EventBus DEFAULT = new EventBus();

	private final Map<Object, List<Method>> subscribers = new WeakHashMap<>();

	public static EventBus getDefault() {
		return DEFAULT;
	}

	public synchronized void register(Object subscriber) {
		List<Method> methods = new ArrayList<>();
		for (Class<?> c = subscriber.getClass(); c != null; c = c.getSuperclass()) {
			for (Method m : c.getDeclaredMethods()) {
				if (m.isAnnotationPresent(Subcriber.class) && m.getParameterTypes().length == 1) {
					m.setAccessible(true);
					methods.add(m);
				}
			}
		}
		subscribers.put(subscriber, methods);
	}

	public synchronized void unregister(Object subscriber) {
		subscribers.remove(subscriber);
	}

	/**
	 * Always delivers on the main thread, unlike AndroidEventBus, which uses each subscriber
	 * method's ThreadMode, the posting thread included.
	 */
	public void post(final Object event, final String tag) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				deliver(event, tag);
			}
		});
	}

	private void deliver(Object event, String tag) {
		Map<Object, List<Method>> current;
		synchronized (this) {
			current = new HashMap<>(subscribers);
		}
		for (Map.Entry<Object, List<Method>> entry : current.entrySet()) {
			for (Method m : entry.getValue()) {
				if (m.getAnnotation(Subcriber.class).tag().equals(tag)
						&& m.getParameterTypes()[0].isInstance(event)) {
					try {
						m.invoke(entry.getKey(), event);
					} catch (ReflectiveOperationException e) {
						throw new RuntimeException(e);
					}
				}
			}
		}
	}
}
