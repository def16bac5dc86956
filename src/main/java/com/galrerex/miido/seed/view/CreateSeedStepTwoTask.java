package com.galrerex.miido.seed.view;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * AspectJ around-closure. run ignores args and passes state[0] as the activity to
 * afterAudioPermission.
 */
public class CreateSeedStepTwoTask extends AroundClosure {

	public CreateSeedStepTwoTask(Object[] state) {
		super(state);
	}

	@Override
	public Object run(Object[] args) {
		Object[] closureState = state;
		CreateSeedStepTwoActivity.afterAudioPermission((CreateSeedStepTwoActivity) closureState[0]);

		return null;
	}
}
