/*
 * Carries a child-creation response whose datainfo holds the new child's miidoId, read and written
 * through a getter and setter.
 */
package com.galrerex.miido.home.model;

import com.config.BaseModel;

// 儿童创建
public class CreateChildModel extends BaseModel {

	private ChildInfo datainfo;

	public ChildInfo getDatainfo() {
		return datainfo;
	}

	public void setDatainfo(ChildInfo datainfo) {
		this.datainfo = datainfo;
	}

	public static class ChildInfo {
		private String miidoId;
		private String miidoName;

		public String getMiidoId() {
			return miidoId;
		}

		public void setMiidoId(String miidoId) {
			this.miidoId = miidoId;
		}

	}

}
