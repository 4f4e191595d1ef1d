/*
 * Reads the stored value of one virtual field of a request for the current tenant and wraps it in
 * a field value entity.
 */
package com.zalmevel.workflow.core.form.cmd;

import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.TenantUtil;
import com.zalmevel.workflow.core.form.dao.WfcVirtualFieldDao;
import com.zalmevel.workflow.core.form.entity.VirtualFieldEntity;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 查询虚拟字段VALUE
 */
public class GetVirtualFieldDataCmd extends AbstractCommonCommand<WfFieldValueEntity> {
    @Autowired
    WfcVirtualFieldDao virtualDao;
    private long requestId;
    private String fieldName;

    public GetVirtualFieldDataCmd( long requestId,String fieldName) {
        this.requestId = requestId;
        this.fieldName = fieldName;
    }
    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WfFieldValueEntity execute(CommandContext commandContext) {
        String tenantKey = TenantUtil.getCurrentTenantKey();
        // The lookup is scoped by tenant key, so a record written under another tenant is not
        // found.
        VirtualFieldEntity entity = virtualDao.getVirtualFieldData(requestId,fieldName,tenantKey);
        WfFieldValueEntity fieldValue = new WfFieldValueEntity();
        // A missing record yields an empty entity rather than null, so callers must check the real
        // value instead of the result itself. Only the real value is copied, and the name and
        // display name stay unset.
        if (entity != null) {
            fieldValue.setRealValue(entity.getFieldValue());
        }
        return fieldValue;
    }
}
