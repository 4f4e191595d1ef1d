package com.zalmevel.workflow.pathdef.api.rest.formdef;

import com.zalmevel.workflow.common.entity.printrelate.WfpPrintTemplate;

import java.util.List;
import java.util.Map;

/**
 * @description: 打印模板rpc接口
 */
public interface WfpPrintTemplateRest  {
    /**
     * 根据打印模板设置表单关联管理相关的打印模板
     * @param printTemplate 打印模板实体
     * @param userId 用户id
     * @return
     */
    public Boolean updateDelType(WfpPrintTemplate printTemplate, int orderType, long userId);

    /**
     * 根据流程id和formid获取打印模板列表信息
     * key:4.流程表单页面
     * 5.流程节点页面
     * 7.标准流程二维码和链接打印
     * 8.草稿二维码和链接打印
     * 9.归档二维码和链接打印
     * @param workflowId
     * @param formId
     * @return
     */
    public Map<String, List<String>> getTemplateRelateList(long workflowId, long formId);

    /**
     * 新增或修改打印设置
     * @param wfpPrintTemplate
     * @param userId
     * @return
     */
    public Long addOrUpdatePrintRelate(WfpPrintTemplate wfpPrintTemplate, long userId);

    /**
     * 根据流程ID，表单ID获取关联的表单ID
     * @param wfpPrintTemplate
     * @param userId
     * @return
     */
    public List<WfpPrintTemplate> getTemplateRelateList(WfpPrintTemplate wfpPrintTemplate, long userId);

    /**
     * 根据 模板id 复制 模板 关联关系 到 新模板id
     * 用于 复制流程 或者 复制 布局视图
     * @param sourceTemplateId 源模板id
     * @param targetTemplateId 目标模板id
     * @param userId
     * @return
     */
    public boolean copyTemplateRelateByTemplateId(long sourceTemplateId, long targetTemplateId, long userId);
}
