/*
 * Runs the location method of the AreaInfoActivity stored first in the closure state and returns
 * null.
 */
package com.garrelor.miido.view;

public class AreaInfoTask extends org.aspectj.runtime.internal.AroundClosure {
	public AreaInfoTask(Object[] objs) {
		super(objs);
	}

	@Override
	public Object run(Object[] objs) {
		((AreaInfoActivity) state[0]).location();
		return null;
	}

}
