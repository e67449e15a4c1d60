// Stand-in for a Kwizzad SDK property: an observable value.
package com.kwizzad.property;

import rx.Observable;

public class Property<T> extends Observable<T> {
	public Property(T value) {
		super(value);
	}

	public Observable<T> observe() {
		return this;
	}
}
