/*
 * Declares one contract: given request runtime data and field values grouped under Long keys, an
 * implementation returns a list of Long ids.
 */
package com.zalmevel.workflow.common.cfg.nodeoperator.action;

import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;

import java.util.List;
import java.util.Map;

public interface OperatorAction {

	public List<Long> execute(RequestRuntimeDataEntity requestRuntimeDataEntity, Map<Long, List<WfFieldValueEntity>> map);
}
