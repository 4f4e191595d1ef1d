/*
 * Implements system field value lookup for title parsing. getMoreSystemContextValue returns null,
 * not a map from SystemContext to WfFieldValueEntity, for any request id, context list and user.
 */
package com.zalmevel.workflow.core.api.defimpl.titleparse;

import com.zalmevel.workflow.common.constant.formdef.SystemContext;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.core.api.rest.titleparse.WfcSystemFieldRest;

import java.util.List;
import java.util.Map;

public class WfcSystemFieldDefImplRest implements WfcSystemFieldRest {
  @Override
  public Map<SystemContext, WfFieldValueEntity> getMoreSystemContextValue(long requestId, List<SystemContext> sysContexts, long userId) {
    return null;
  }


}
