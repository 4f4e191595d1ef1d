/*
 * Delegates the deletion of all variable mappings of workflows whose form is being unbound to the
 * variable mapping service, passing the id list and user on without checks.
 */
package com.zalmevel.workflow.pathdef.handler.formunbind;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.engine.pathset.service.VariableMappingService;
import com.zalmevel.workflow.engine.pathset.service.impl.VariableMappingServiceImpl;
import com.zalmevel.workflow.pathdef.global.entity.FormUnBindParamsEntity;
import com.zalmevel.workflow.pathdef.global.service.FormUnBindService;

public class CleanVariableMappingImpl implements FormUnBindService {
    @Override
    public void unBind(FormUnBindParamsEntity params) {
        WeaUser user = params.getUser();
        getService(user).deleteAllVarMappingByWfId(params.getWorkflowIds(), user);
    }

    /**
     * Looked up through ServiceUtil by implementation class and user, then cast to its interface.
     */
    private VariableMappingService getService(WeaUser user) {
        return (VariableMappingService) ServiceUtil.getService(VariableMappingServiceImpl.class, user);
    }
}
