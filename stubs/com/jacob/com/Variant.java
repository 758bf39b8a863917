// Stand-in for JACOB's Variant: a value that a COM call takes or gives back.
package com.jacob.com;

public class Variant {

	private final Object value;

	public Variant(Object value) {
		this.value = value;
	}

	public int getInt() {
		return (Integer) value;
	}

	public Dispatch toDispatch() {
		return (Dispatch) value;
	}
}
