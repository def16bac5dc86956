/*
 * Declares callbacks that receive a subscription, each value, an error, or completion.
 */
package org.bravelin;

public interface Observer2<T> {

    void onSubscribe(Subscription subscription);

    void onNext(T value);

    void onError(Throwable e);

    void onComplete();
}
