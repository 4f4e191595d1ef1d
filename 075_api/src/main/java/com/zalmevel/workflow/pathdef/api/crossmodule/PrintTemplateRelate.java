package com.zalmevel.workflow.pathdef.api.crossmodule;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.printrelate.WfpPrintTemplate;

/**
 * getTemplateRelateList returns one WfpPrintTemplate object rather than a List, and both ids are
 * boxed Longs.
 */
public interface PrintTemplateRelate {

    /**
     * 根据模板获取关联节点的配置信息列表
    * @param workflowId 流程id
    * @param printTemplateId 模板id
    * @param currentUser 当前用户
    * @return 节点关联列表
    */
    WfpPrintTemplate getTemplateRelateList(Long workflowId, Long printTemplateId, WeaUser currentUser);

}
