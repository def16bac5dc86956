package com.galrerex.miido.home.view;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/**
 * Around-closure for woven advice. state must hold the HomeTabActivity, the value passed to
 * Conversions.booleanValue, and the JoinPoint, in that order.
 */
public class HomeTabActivityCallA extends AroundClosure {
    public HomeTabActivityCallA(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] args1 = this.state;
        HomeTabActivity.locationAspect((HomeTabActivity) args1[0], Conversions.booleanValue(args1[1]), (JoinPoint) args1[2]);
        return null;
    }
}
