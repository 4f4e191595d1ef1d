package com.zalmevel.workflow.common.framework.impl;

/**
 * 业务服务基类: the service classes that dynamic proxies may target extend it.
 */
public abstract class WeaService {
}
