package com.garrelor.miido.view;

public class AreaInfoTask extends org.a.b.a.a_2 {
	public AreaInfoTask(Object[] objs) {
		super(objs);
	}

	@Override
	public Object a(Object[] objs) {
		Object obj[] = a;
		((AreaInfoActivity) obj[0]).location();
		return null;
	}

}
