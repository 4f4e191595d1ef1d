/*
 * Copies the PC layout, the mobile layout or both of a node-form relation through the remote
 * layout service and writes the new layout ids back onto the same entity the caller passed in. The
 * copy type string picks the branch. True means the switch finished; false means the entity was
 * null or a copy call threw.
 */
package com.zalmevel.workflow.pathdef.form.cmd.formlayout;

import cn.hutool.core.convert.Convert;

import com.alibaba.fastjson.JSON;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.nodeformrelate.WfpNodeFormRelateEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.api.rest.form.WfcFormLayoutRest;

import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SortCopyLayoutCmd extends AbstractCommonCommand<Boolean> {

    private static final Logger LOGGER = LoggerFactory.getLogger(SortCopyLayoutCmd.class);

    /**
     * Mutated in place: after execute its layout id fields may point to the copies.
     */
    private WfpNodeFormRelateEntity relateEntity;

    @RpcReference(group = "workflow_engine")
    private WfcFormLayoutRest wfcFormLayoutRest;


    public SortCopyLayoutCmd(WfpNodeFormRelateEntity relateEntity, WeaUser user) {
        this.relateEntity = relateEntity;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        if (relateEntity == null) {
            LOGGER.warn("SortCopyLayoutCmd relateEntity was null, relateEntity:{},userId:{},tenantKey:{}", relateEntity, user.getUserId(), user.getTenantKey());
            return false;
        }
        // pc, mobile or all
        String copyType = Convert.toStr(relateEntity.getCopyType(), "");
        long oldPcLayoutId = relateEntity.getLayoutId();
        Long oldMLayoutId = relateEntity.getmLayoutId();
        try {
            HashMap<String, Object> customParams = new HashMap<>();
            // buildRelate false and the workflow id as a string go with every copy call; all
            // branches share this map.
            customParams.put("buildRelate", false);
            customParams.put("workflowId", relateEntity.getWorkflowId() + "");
            // A null copy type was turned into an empty string; that and any other unknown value,
            // e.g. "PC" in upper case, match no case, leave both ids unchanged and still return
            // true.
            switch (copyType) {
                case "pc":
                    Long newPcLayoutId = wfcFormLayoutRest.copyLayout(oldPcLayoutId, null, null, null, customParams, user.getUserId());
                    relateEntity.setLayoutId(newPcLayoutId);
                    break;
                case "mobile":
                    Long newMobileLayoutId = wfcFormLayoutRest.copyLayout(oldMLayoutId, null, null, null, customParams, user.getUserId());
                    relateEntity.setmLayoutId(newMobileLayoutId);
                    break;
                // Both copies finish before either field is set, so if the mobile copy throws,
                // neither id on the entity changes.
                case "all":
                    newPcLayoutId = wfcFormLayoutRest.copyLayout(oldPcLayoutId, null, null, null, customParams, user.getUserId());
                    newMobileLayoutId = wfcFormLayoutRest.copyLayout(oldMLayoutId, null, null, null, customParams, user.getUserId());
                    relateEntity.setLayoutId(newPcLayoutId);
                    relateEntity.setmLayoutId(newMobileLayoutId);
                    break;
            }
        } catch (Exception e) {
            // Any exception from a copy call ends here; in the pc or mobile cases the entity keeps
            // its old id.
            LOGGER.error("pyz addAndUpdateNodeFormRelate err params:" + JSON.toJSONString(relateEntity));
            return false;
        }
        return true;
    }
}
