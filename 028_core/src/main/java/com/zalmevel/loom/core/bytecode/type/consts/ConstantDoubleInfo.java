/*
 * Models a double constant-pool entry as a ConstantLongInfo with no added state.
 */
package com.zalmevel.loom.core.bytecode.type.consts;

import com.zalmevel.loom.core.bytecode.type.U1;

public class ConstantDoubleInfo extends ConstantLongInfo{

	public ConstantDoubleInfo(U1 tag) {
		super(tag);
	}
	
}
