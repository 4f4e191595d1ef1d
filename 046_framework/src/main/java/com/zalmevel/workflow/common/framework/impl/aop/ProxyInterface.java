package com.zalmevel.workflow.common.framework.impl.aop;

/**
 * A dynamic proxy in a chain: each proxy knows the next one, and the head knows the last.
 */
public interface ProxyInterface {

	void setNextProxy(ProxyInterface nextProxy);

	void setLastProxy(ProxyInterface lastProxy);
}
