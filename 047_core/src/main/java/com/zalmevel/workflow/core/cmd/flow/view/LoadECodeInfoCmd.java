/*
 * Fetches code-extension table entries for a flow page by asking the ECode service for two table
 * ids: one tied to the tenant and one tied to the workflow. Any failure is logged, and the command
 * returns an empty list instead.
 */
package com.zalmevel.workflow.core.cmd.flow.view;

import com.zalmevel.ecode.api.dto.TableDto;
import com.zalmevel.workflow.common.entity.core.flow.RequestViewParamEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.core.services.WfECodeService;
import com.zalmevel.workflow.core.services.impl.WfECodeServiceImpl;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LoadECodeInfoCmd extends AbstractCommand<List<TableDto>> {

    private Logger logger = LoggerFactory.getLogger(this.getClass());
    private RequestViewParamEntity viewParamEntity;

    public LoadECodeInfoCmd(RequestViewParamEntity viewParamEntity, WeaUser user) {
        this.viewParamEntity = viewParamEntity;
        this.user = user;
    }

    @Override
    public List<TableDto> execute(CommandContext commandContext) {
        List<TableDto> result = new ArrayList<>();
        long workflowId = this.viewParamEntity.getWorkflowId();
        List<String> tableIds = new ArrayList<>();
        // The tenant key is lowercased; for tenant key "T1" and workflow 42, the ids are
        // "wffp_global_t1" and "wffp_path_42".
        tableIds.add("wffp_global_" + user.getTenantKey().toLowerCase());
        tableIds.add("wffp_path_" + workflowId);

        // Exceptions from both the service lookup and the listing are caught and logged with the
        // workflow id, so the caller receives the empty list created above.
        try{
            result = getService(user).listByTableIds(tableIds, user);
        }catch (Exception e){
            logger.error("LoadECodeInfoCmd Error, workflowId:{}, ex:{}", workflowId, e.toString());
        }
        return result;
    }


    /**
     * Resolves the service for this user through ServiceUtil and casts it to the interface type.
     */
    private WfECodeService getService(WeaUser user){
        return  (WfECodeService) ServiceUtil.getService(WfECodeServiceImpl.class, user);
    }
}
