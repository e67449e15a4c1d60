// Stand-in for RxJava's Action1, as far as the Kwizzad stand-in needs it: a one-argument callback.
package rx.functions;

public interface Action1<T> {
	void call(T t);
}
