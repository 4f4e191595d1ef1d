/*
 * Command whose execute hands back its freePathResult field unchanged, performing no lookups,
 * conversion or checks of its own.
 */
package com.zalmevel.workflow.core.cmd.freeFlow.set;

import com.zalmevel.workflow.common.entity.core.freeFlow.WfcLoadFreePathResultEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;

/**
 * 模板模式下获取改变自由节点主干支线结构的参数对象
 */
public class InitTemplateTrunkNodeCmd extends AbstractCommand<WfcLoadFreePathResultEntity> {

    private WfcLoadFreePathResultEntity freePathResult;

    @Override
    public WfcLoadFreePathResultEntity execute(CommandContext commandContext) {
        return freePathResult;
    }
}
