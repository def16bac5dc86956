/*
 * Holds one marker for an ID and school ID pair, with a flag. RedPointManager matches entries by
 * calling equals on both stored IDs, so a stored null ID would throw during matching.
 */
package com.garrelor.honor.model;

public class HonorRedPoint {
	private String miidoId;
	private String schoolId;
	private boolean flag;

    public HonorRedPoint(String miidoId, String schoolId, boolean flag) {
        this.miidoId = miidoId;
        this.schoolId = schoolId;
        this.flag = flag;
    }

    public String getMiidoId() {
		return miidoId;
	}
	public void setMiidoId(String miidoId) {
		this.miidoId = miidoId;
	}
	public String getSchoolId() {
		return schoolId;
	}
	public void setSchoolId(String schoolId) {
		this.schoolId = schoolId;
	}
	public boolean isFlag() {
		return flag;
	}
	public void setFlag(boolean flag) {
		this.flag = flag;
	}
	
}
