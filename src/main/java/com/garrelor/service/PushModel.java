/*
 * Plain holder for the shared push-message fields; GuardianChangeModel extends it.
 */
package com.garrelor.service;

public class PushModel {

	public PushModel() {
	}
	
    public String From;
	public String To;
	public String MessageId;
	public String Title;
	public int Command;
	public long Time;

}
