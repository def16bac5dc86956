package com.galrerex.miido.seed.view;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/**
 * AspectJ around-closure for the camera path. The state layout is activity, then an argument
 * passed through Conversions.intValue, then the join point.
 */
public class CreateSeedStepTwoArgTask extends AroundClosure {

	public CreateSeedStepTwoArgTask(Object[] state) {
		super(state);
	}

	@Override
	public Object run(Object[] args) {
		CreateSeedStepTwoActivity.afterCameraPermission((CreateSeedStepTwoActivity) state[0],
				Conversions.intValue(state[1]));
		return null;
	}
}
