/*
 * Removes the add-action and add-operation settings of the given workflows when a form is unbound
 * from them. It is one FormUnBindService implementation registered as a Spring component, and both
 * deletions take the same workflow id list and user.
 */
package com.zalmevel.workflow.pathdef.handler.formunbind;

import com.alibaba.nacos.common.utils.CollectionUtils;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.pathdef.addaction.util.AddActionUtil;
import com.zalmevel.workflow.pathdef.global.entity.FormUnBindParamsEntity;
import com.zalmevel.workflow.pathdef.global.service.FormUnBindService;
import com.zalmevel.workflow.pathdef.path.util.AddOperationUtil;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class CleanAddActionAndAddOperationImpl implements FormUnBindService {

    @Autowired
    AddActionUtil addActionUtil;

    @Autowired
    AddOperationUtil addOperationUtil;

    @Override
    public void unBind(FormUnBindParamsEntity params) {
        List<Long> workflowIds = params.getWorkflowIds();
        WeaUser user = params.getUser();
        // A null or empty id list, or a missing user, ends the call before either delete runs, so
        // nothing is touched.
        if (CollectionUtils.isEmpty(workflowIds) || user == null) {
            return;
        }
        addActionUtil.deleteAddActionByWfId(workflowIds, user);
        addOperationUtil.deleteAddOperationByWfId(workflowIds, user);
    }
}
