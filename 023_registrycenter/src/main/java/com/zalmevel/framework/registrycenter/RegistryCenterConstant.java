package com.zalmevel.framework.registrycenter;

/**
 * Property key names shared within the registry center package.
 */
public interface RegistryCenterConstant
{
	// Local IP address property
	String WEAVER_LOCAL_IP = "weaver.local.ip";
}
