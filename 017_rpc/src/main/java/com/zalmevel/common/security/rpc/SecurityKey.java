/*
 * Stores a string as bytes in the platform default charset and decodes it again on read; null
 * stays null.
 */
package com.zalmevel.common.security.rpc;

public class SecurityKey {
	private byte[] valueBytes;

	public SecurityKey(String validateValue) {
		if (validateValue == null) {
			this.valueBytes = null;
			return;
		}
		this.valueBytes = validateValue.getBytes();
	}

	public String getValue() {
		if (this.valueBytes == null) {
			return null;
		}
		return new String(this.valueBytes);
	}
}
