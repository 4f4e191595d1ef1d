/*
 * Models an interface method reference entry as a ConstantFieldrefInfo with no added state.
 */
package com.zalmevel.loom.core.bytecode.type.consts;

import com.zalmevel.loom.core.bytecode.type.U1;

public class ConstantInterfaceMethodrefInfo extends ConstantFieldrefInfo{

	public ConstantInterfaceMethodrefInfo(U1 tag) {
		super(tag);
	}
	
}
