package com.galrerex.miido.home.view;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/**
 * Around-closure for woven advice. state must hold the HomeTabActivity, the value passed to
 * Conversions.booleanValue, and the JoinPoint, in that order.
 */
public class HomeTabActivityCallB extends AroundClosure {
    public HomeTabActivityCallB(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] targets = this.state;
        HomeTabActivity.locationCommendAspect((HomeTabActivity) targets[0], Conversions.booleanValue(targets[1]), (JoinPoint) targets[2]);
        return null;
    }
}
