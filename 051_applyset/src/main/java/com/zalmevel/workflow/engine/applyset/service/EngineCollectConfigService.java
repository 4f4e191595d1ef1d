/*
 * Returns the engine collect configuration for the given user as a list of EngineCollectTreeNode
 * entries.
 */
package com.zalmevel.workflow.engine.applyset.service;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.enginecollect.EngineCollectTreeNode;

import java.util.List;

/**
 * 引擎集成配置Service
 */

public interface EngineCollectConfigService {

    List<EngineCollectTreeNode> getEngineCollectConfigInfo(WeaUser user);
}
