/*
 * Models a float constant-pool entry as a ConstantIntegerInfo with no added state.
 */
package com.zalmevel.loom.core.bytecode.type.consts;

import com.zalmevel.loom.core.bytecode.type.U1;

public class ConstantFloatInfo extends ConstantIntegerInfo{

	public ConstantFloatInfo(U1 tag) {
		super(tag);
	}

}
