/*
 * Returns an external system's short name to a remote caller, wrapped in ExternalSystemRpcDTO. For
 * a positive id it calls selectShortName with the id and the user's tenant, passing the result
 * through null2String. Any other id yields an empty short name.
 */
package com.zalmevel.workflow.pathdef.externalform.cmd.system;

import com.zalmevel.workflow.common.dto.pathdef.externalform.ExternalSystemRpcDTO;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.externalform.dao.ExternalSystemDao;

import org.springframework.beans.factory.annotation.Autowired;

public class GetExternalSystemRpcCmd extends AbstractCommonCommand<ExternalSystemRpcDTO> {

    private long externalFormId;

    @Autowired
    private ExternalSystemDao externalSystemDao;

    public GetExternalSystemRpcCmd(long externalFormId, WeaUser user) {
        this.externalFormId = externalFormId;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public ExternalSystemRpcDTO execute(CommandContext commandContext) {
        ExternalSystemRpcDTO result = new ExternalSystemRpcDTO();

        String shortName = "";
        // A zero or negative id gives "" without touching the database.
        if (externalFormId > 0) {
            String dbValue = externalSystemDao.selectShortName(externalFormId, user.getTenantKey());
            shortName = DataTransUtil.null2String(dbValue);
        }
        result.setShortName(shortName);

        return result;
    }
}
