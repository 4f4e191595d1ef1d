package com.zalmevel.common.security.rpc;

public class SecurityKey {
	private byte[] tmpValue;

	/**
	 * Stores bytes in the platform default charset; null stays null.
	 */
	public SecurityKey(String validateValue) {
		if (validateValue == null) {
			this.tmpValue = null;
			return;
		}
		this.tmpValue = validateValue.getBytes();
	}

	public String getValue() {
		if (this.tmpValue == null) {
			return null;
		}
		return new String(this.tmpValue);
	}
}
