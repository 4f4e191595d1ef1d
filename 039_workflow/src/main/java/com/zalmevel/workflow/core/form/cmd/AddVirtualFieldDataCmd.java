/*
 * Stores one value of a virtual field for a request as a new record and returns the new record's
 * id. The record is stamped with the current time, the current user as creator and the current
 * tenant key, so the command must run where a user and a tenant are set. The field's name, raw
 * value and a comma-joined display name come from the given value entity.
 */
package com.zalmevel.workflow.core.form.cmd;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.TenantUtil;
import com.zalmevel.workflow.core.form.dao.WfcVirtualFieldDao;
import com.zalmevel.workflow.core.form.entity.VirtualFieldEntity;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 存储虚拟字段VALUE
 */
public class AddVirtualFieldDataCmd extends AbstractCommonCommand<Long> {

    @Autowired
    WfcVirtualFieldDao virtualDao;
    private long requestId;
    private WfFieldValueEntity fieldValue;
    public AddVirtualFieldDataCmd(long requestId,WfFieldValueEntity fieldValue) {
        this.requestId = requestId;
        this.fieldValue = fieldValue;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Long execute(CommandContext commandContext) {
        // The id is generated before the insert so it can be set on the entity and returned
        // without reading the row back.
        long id = IdGenerator.generate();
        VirtualFieldEntity entity = new VirtualFieldEntity();
        entity.setId(id);
        entity.setCreateTime(DateTimeUtil.getCurrentDate());
        entity.setCreator(OrgUtil.getCurrentUser().getUserId());
        entity.setTenantKey(TenantUtil.getCurrentTenantKey());
        entity.setRequestId(requestId);
        entity.setFieldName(fieldValue.getName());
        entity.setFieldValue(fieldValue.getValue());
        entity.setShowName(fieldValue.buildShowName(","));
        // Each call inserts a fresh row, so storing the same request and field twice leaves two
        // records.
        virtualDao.addVirtualFieldData(entity);

        return id;
    }
}
