package com.galrerex.miido.seed.view;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * AspectJ around-closure for the camera path. The state layout is activity, then an argument
 * passed through org.a.b.a.b_2.a, then the join point.
 */
public class CreateSeedStepTwoArgTask extends AroundClosure {

	public CreateSeedStepTwoArgTask(Object[] state) {
		super(state);
	}

	@Override
	public Object run(Object[] args) {
		Object[] closureState = state;
		CreateSeedStepTwoActivity.afterCameraPermission((CreateSeedStepTwoActivity) closureState[0],
				org.a.b.a.b_2.a(closureState[1]));
		return null;
	}
}
