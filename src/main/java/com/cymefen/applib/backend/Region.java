package com.cymefen.applib.backend;

/**
 * A named region of the lab's country list: a country, or one of its states.
 */
public class Region {

	private String name;
	private String code;

	public String getName() {
		return name;
	}

	public void setName(String value) {
		name = value;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String value) {
		code = value;
	}

	public Region() {
	}

}
