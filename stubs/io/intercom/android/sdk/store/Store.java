// Stand-in for Intercom's state store, as far as ChangeSubscriber uses it: its subscriber and selector types.
package io.intercom.android.sdk.store;

public class Store {
	public interface Subscriber<T> {
		void onStateChange(T state);
	}

	public interface Selector<S, T> {
		T transform(S state);
	}
}
