// Stand-in for the Kwizzad SDK's RxSubscriber: subscriptions kept per tag, ended together.
package com.kwizzad.property;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Action1;

public final class RxSubscriber {
	private static final Map<Object, List<Runnable>> subscriptions = new HashMap<>();

	private RxSubscriber() {
	}

	public static synchronized <T> void subscribe(Object tag, Observable<T> observable, Action1<T> action) {
		subscriptions.computeIfAbsent(tag, t -> new ArrayList<>()).add(observable.subscribe(action));
	}

	public static synchronized void unsubscribe(Object tag) {
		List<Runnable> ends = subscriptions.remove(tag);
		if (ends != null) {
			ends.forEach(Runnable::run);
		}
	}
}
