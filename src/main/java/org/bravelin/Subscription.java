package org.bravelin;

/**
 * The handle that Observer2.onSubscribe receives for a running subscription.
 */
public interface Subscription {
}
