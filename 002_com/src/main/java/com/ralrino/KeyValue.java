/*
 * Plain mutable pair of a type string and its value.
 */
package com.ralrino;

public class KeyValue {

	public String type;
	public String value;

	public KeyValue(final String type, final String value) {
		this.type = type;
		this.value = value;
	}

}
