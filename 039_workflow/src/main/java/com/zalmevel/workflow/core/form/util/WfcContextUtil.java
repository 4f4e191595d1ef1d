/*
 * Forwards context-value queries for a request to WfcContextServiceImpl, which is fetched through
 * ServiceUtil on every call rather than held in a field. Each method passes its arguments through
 * unchanged and returns the service's result as is. Empty lists, nulls and exceptions are
 * therefore whatever the service produces.
 */
package com.zalmevel.workflow.core.form.util;

import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.core.form.services.impl.WfcContextServiceImpl;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class WfcContextUtil {

    public WfcContextUtil() {
    }

    public List<WfFieldValueEntity> getContextValue(long requestId, long contextId, WeaUser user) {
        return ServiceUtil.getService(WfcContextServiceImpl.class).getContextValue(requestId, contextId, user);
    }

    public List<WfFieldValueEntity> getShowContextValue(long requestId, long contextId, WeaUser user) {
        // Passes a fixed true as the third argument, which no other wrapper here does.
        return ServiceUtil.getService(WfcContextServiceImpl.class).getShowContextValue(requestId, contextId, true, user);
    }

    public List<WfFieldValueEntity> getAllContextValue(long requestId, WeaUser user) {
        return ServiceUtil.getService(WfcContextServiceImpl.class).getAllContextValues(requestId, user);
    }

    @Deprecated
    public Map<Long, BigDecimal> getContextValueTotal(List<WfFieldValueEntity> contextValues, WeaUser user) {
        return ServiceUtil.getService(WfcContextServiceImpl.class).getContextValueTotal(contextValues, user);
    }

    /**
     * Returns the values grouped under String keys, while getContextValueByContextIds takes the
     * same arguments but returns one flat list.
     */
    public Map<String, List<WfFieldValueEntity>> getContextValueByRequestIdAndContextIds(long requestId,List<Long> contextIds,WeaUser user){
        return ServiceUtil.getService(WfcContextServiceImpl.class).getContextValueByRequestIdAndContextIds(requestId,contextIds,user);
    }

    public List<WfFieldValueEntity> getContextValueByContextIds(long requestId,List<Long> contextIds,WeaUser user){
        return ServiceUtil.getService(WfcContextServiceImpl.class).getContextValueByContextIds(requestId,contextIds,user);
    }
}
