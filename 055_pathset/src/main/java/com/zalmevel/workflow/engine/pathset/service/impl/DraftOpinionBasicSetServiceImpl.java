package com.zalmevel.workflow.engine.pathset.service.impl;

import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.engine.pathset.service.DraftOpinionBasicSetService;

/**
 * 拟稿意见基础设置实现
 *
 */
public class DraftOpinionBasicSetServiceImpl extends WeaService implements DraftOpinionBasicSetService {
}
