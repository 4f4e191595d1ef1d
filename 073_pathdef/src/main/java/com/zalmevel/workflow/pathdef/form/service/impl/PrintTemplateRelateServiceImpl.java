/*
 * Looks up the print-template relation for one workflow and template in the user's tenant, and
 * builds a default when none is stored. The query goes through the print template service's
 * relate-list lookup and is limited to rows with delete type 0.
 */
package com.zalmevel.workflow.pathdef.form.service.impl;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.printrelate.WfpPrintTemplate;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.pathdef.api.crossmodule.PrintTemplateRelate;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class PrintTemplateRelateServiceImpl implements PrintTemplateRelate {

    private static final Logger log = LoggerFactory.getLogger(PrintTemplateRelateServiceImpl.class);

    /**
     * 获取模板配置，无配置时返回默认配置
     *
     * @param workflowId
     * @param templateId
     * @param user
     * @return
     */
    public WfpPrintTemplate getTemplateRelateList(Long workflowId, Long templateId, WeaUser user) {
        WfpPrintTemplate condition = new WfpPrintTemplate();
        condition.setWorkflowId(workflowId);
        condition.setTemplateId(templateId);
        condition.setTenantKey(user.getTenantKey());
        condition.setDeleteType(0);
        List<WfpPrintTemplate> templateRelateList = ServiceUtil.getService(WfPrintTemplateServiceImpl.class).getTemplateRelateList(condition, user);
        // When several rows match, only the first in the returned order is used.
        if (templateRelateList != null && !templateRelateList.isEmpty()) {
            return templateRelateList.get(0);
        }
        // The default is not saved. It carries only the two ids and a sign-config read-node value
        // of 1, with no tenant key and no delete type.
        WfpPrintTemplate defaultRelate = new WfpPrintTemplate();
        defaultRelate.setTemplateId(templateId);
        defaultRelate.setWorkflowId(workflowId);
        defaultRelate.setSignConfigReadNode(1);
        return defaultRelate;
    }
}
