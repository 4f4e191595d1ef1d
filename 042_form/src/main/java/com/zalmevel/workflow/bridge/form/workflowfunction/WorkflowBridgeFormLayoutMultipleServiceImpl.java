/*
 * Narrows the paged layout query for workflow screens. A custom SQL filter is first derived from
 * customParam. When customParam carries both a positive workflowId and a positive quoteNode, that
 * filter is replaced by one that selects only the layout the node uses for the requested terminal,
 * or the default layout. refId is then cleared so that the listing spans the form, and the base
 * paging runs on the adjusted entity.
 */
package com.zalmevel.workflow.bridge.form.workflowfunction;

import com.zalmevel.common.form.dto.layout.multiple.FormLayoutMultipleDto;
import com.zalmevel.common.form.layout.FormLayoutMultipleService;
import com.zalmevel.common.form.layout.FormLayoutMultipleServiceImpl;
import com.zalmevel.common.form.searchentity.FormLayoutMultipleSearchEntity;
import com.zalmevel.ebuilder.common.module.app.enums.TerminalType;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.bridge.form.BridgeFormServiceFactory;
import com.zalmevel.workflow.common.bridge.util.BridgeFormUtil;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.nodeformrelate.WfpNodeFormRelateEntity;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class WorkflowBridgeFormLayoutMultipleServiceImpl extends FormLayoutMultipleServiceImpl implements FormLayoutMultipleService {

    @Autowired
    private BridgeFormUtil bridgeFormUtil;

    @Autowired
    private BridgeFormServiceFactory bridgeFormServiceFactory;

    @Override
    public Page<FormLayoutMultipleDto> getPageByEntity(FormLayoutMultipleSearchEntity entity, Page<FormLayoutMultipleDto> page, SimpleEmployee employee) {
        Map<String, Object> customParam = entity.getCustomParam();
        // This filter is always set first. The node branch below overwrites it completely rather
        // than combining the two.
        entity.setCustomSql(bridgeFormUtil.filterFormLayoutCustomSql(customParam));

        //设置工作流内的布局
        if (customParam != null && customParam.containsKey("quoteNode") && customParam.containsKey("workflowId")) {
            long workflowId = DataTransUtil.getLongValue(customParam.get("workflowId"));
            long quoteNodeId = DataTransUtil.getLongValue(customParam.get("quoteNode"));

            // If either id is missing or not positive, the filter from bridgeFormUtil stays in
            // place.
            if (workflowId > 0 && quoteNodeId > 0) {
                String customSql = null;

                WfpNodeFormRelateEntity nodeLayoutRelate = bridgeFormServiceFactory.getPathDefInstance(entity.getModule()).getNodeFormRelateByNodeIdAndWfId(workflowId, quoteNodeId, OrgUtil.transSimpleEmployee2WeaUser(employee));
                if (nodeLayoutRelate != null) {
                    long layoutId;
                    // PC reads the desktop layout id; every other terminal type reads the mobile
                    // one.
                    if (entity.getTerminalType() == TerminalType.PC) {
                        layoutId = nodeLayoutRelate.getLayoutId();
                    } else {
                        layoutId = nodeLayoutRelate.getmLayoutId();
                    }

                    // e.g. a node bound to layout 15 gives "id in (15)". A zero id, or no relation
                    // for the node, falls back to the default layout. The id is a long, so only
                    // digits enter the SQL text.
                    if (layoutId > 0) {//节点内设置了布局
                        customSql = "id in (" + layoutId + ")";
                    } else {
                        customSql = "is_default = 1";
                    }
                } else {
                    customSql = "is_default = 1";
                }

                if (customSql != null) {
                    entity.setCustomSql(customSql);
                }
            }
        }

        if (entity.getRefId() != null) {//表单的布局不需要对refId进行限制
            entity.setRefId(null);
        }

        return super.getPageByEntity(entity, page, employee);
    }

}
