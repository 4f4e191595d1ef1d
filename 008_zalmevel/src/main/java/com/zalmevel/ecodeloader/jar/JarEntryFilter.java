/*
 * Declares no methods and appears only as EcodeJarFile's filter parameter type.
 */
package com.zalmevel.ecodeloader.jar;

public interface JarEntryFilter {
	
}
