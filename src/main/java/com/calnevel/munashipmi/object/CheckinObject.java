/*
 * Carries three strings, place, peserta and peninjau, that ParseCheckin reads from the top level
 * of a JSON object. A value may be null when the parser never saw its key.
 */
package com.calnevel.munashipmi.object;

public class CheckinObject {

	String place;
	String peserta;
	String peninjau;
	
	public CheckinObject(String place, String peserta, String peninjau) {
		super();
		this.place = place;
		this.peserta = peserta;
		this.peninjau = peninjau;
	}

	public String getPlace() {
		return place;
	}

	public void setPlace(String place) {
		this.place = place;
	}

	public String getPeserta() {
		return peserta;
	}

	public void setPeserta(String peserta) {
		this.peserta = peserta;
	}

	public String getPeninjau() {
		return peninjau;
	}

	public void setPeninjau(String peninjau) {
		this.peninjau = peninjau;
	}

	
}
