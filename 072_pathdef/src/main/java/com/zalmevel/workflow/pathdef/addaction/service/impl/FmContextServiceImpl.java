/*
 * Links workflows to form context fields. It registers a field as context for a related form,
 * converts stored context records back to numeric field ids, and finds a workflow's first related
 * form. The work is delegated to ContextUtil and WfpRelateFormUtil; this class only reshapes their
 * results.
 */
package com.zalmevel.workflow.pathdef.addaction.service.impl;

import com.zalmevel.workflow.common.entity.formdef.WfpContextFieldEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.engine.formdef.util.ContextUtil;
import com.zalmevel.workflow.pathdef.formdef.util.WfpRelateFormUtil;
import com.zalmevel.workflow.pathdef.interfaces.FmContextService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * @Description 上下文字段业务接口实现类
 **/
@Service
public class FmContextServiceImpl extends WeaService implements FmContextService {
    /**
     * ContextUtil is looked up by the bean name contextUtil, while WfpRelateFormUtil below is
     * injected by type.
     */
    @Resource(name = "contextUtil")
    private ContextUtil contextUtil;
    @Autowired
    WfpRelateFormUtil wfpRelateFormUtil;

    public long addContextField(long workflowId, long relateFormId, String fieldId, WeaUser weaUser) {
        return contextUtil.addFormContext(workflowId,relateFormId,fieldId,weaUser);
    }

    public long getContextFieldId(long contextId, WeaUser weaUser) {
        // The context's field key is stored as text and parsed here, e.g. "1024" gives 1024; a
        // non-numeric key makes Long.parseLong throw NumberFormatException.
        return Long.parseLong(contextUtil.getContextField(contextId,weaUser).getFieldKey());
    }

    public Map<Long, Long> getContextFieldByIds(List<Long> ids, WeaUser weaUser) {
        List<WfpContextFieldEntity> contextFieldByIds = contextUtil.getContextFieldByIds(ids, weaUser);
        Map<Long,Long> map = new HashMap<>();
        for (WfpContextFieldEntity contextEntity : contextFieldByIds) {
            // The map is keyed by context id with the parsed field key as value; if two entities
            // shared an id, the later one would overwrite the earlier.
            map.put(contextEntity.getId(),Long.parseLong(contextEntity.getFieldKey()));
        }
        return map;
    }

    public long getRelateFormId(long workflowId,WeaUser weaUser) {
        // Only the first related form returned by WfpRelateFormUtil is used; any further related
        // forms of the workflow are ignored.
        return wfpRelateFormUtil.getFirstRelateForm(workflowId,weaUser).getId();
    }
}
