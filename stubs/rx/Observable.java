// Stand-in for RxJava's Observable, as far as the Kwizzad stand-in needs it: a value whose current
// state and later changes are delivered to each subscriber on the main thread.
package rx;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import rx.functions.Action1;

public class Observable<T> {
	private final Handler main = new Handler(Looper.getMainLooper());
	private final List<Action1<? super T>> subscribers = new CopyOnWriteArrayList<>();
	private T value;

	public Observable(T value) {
		this.value = value;
	}

	public T getValue() {
		return value;
	}

	public void onNext(T next) {
		value = next;
		for (Action1<? super T> s : subscribers) {
			// Posted to the main looper; RxJava calls subscribers synchronously.
			main.post(() -> {
				if (subscribers.contains(s)) {
					s.call(next);
				}
			});
		}
	}

	/** Returns what ends the subscription. */
	public Runnable subscribe(Action1<? super T> subscriber) {
		subscribers.add(subscriber);
		T current = value;
		if (current != null) {
			main.post(() -> subscriber.call(current));
		}
		return () -> subscribers.remove(subscriber);
	}
}
