/*
 * Push message about a guardianship change, whose payload is held in ParasExt and returned by
 * getData.
 */
package com.garrelor.service.repositories;

import com.garrelor.service.PushModel;

public class GuardianChangeModel extends PushModel {
	public static class Data {
		public String MiidoId;
		public String MiidoName;
		public String GuardianId;
		public String GuardianName;
		public String GuardianShip;
	}

	private String Paras;
	private Data ParasExt;


	public Data getData() {
		return ParasExt;
	}
}
