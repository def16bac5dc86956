/*
 * Around-closure whose run ignores its arguments and calls PersonalInfoActivity.aroundBody with
 * the activity and JoinPoint held in state slots 0 and 1, returning null.
 */
package com.galrerex.miido.home.view;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PersonalInfoActivityCall extends AroundClosure {
    public PersonalInfoActivityCall(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] args1 = this.state;
        PersonalInfoActivity.aroundBody((PersonalInfoActivity) args1[0], (JoinPoint) args1[1]);
        return null;
    }
}
