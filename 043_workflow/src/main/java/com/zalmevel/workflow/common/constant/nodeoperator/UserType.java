/*
 * Tells ordinary users (0) from custom entries (1) and maps a stored code back to its constant,
 * giving null for any other code.
 */
package com.zalmevel.workflow.common.constant.nodeoperator;

public enum UserType {

	USER(0),
	CUSTOM(1);

	protected int type ;

	UserType(int type){
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public static UserType getUserType(int type){
		for(UserType userType : UserType.values()){
			if(userType.type == type)
				return userType;
		}
		return null;
	}
}
