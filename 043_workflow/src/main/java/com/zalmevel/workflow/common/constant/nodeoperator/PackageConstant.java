/*
 * Builds the fully qualified class name of a node operator item by appending a bare class name to
 * a fixed package prefix that already ends in a dot.
 */
package com.zalmevel.workflow.common.constant.nodeoperator;

public class PackageConstant {

	public static final String packageName = "com.zalmevel.workflow.common.cfg.nodeoperator.item.";

	public static String getItemPackage(String itemName) {
		return packageName + itemName;
	}
}
