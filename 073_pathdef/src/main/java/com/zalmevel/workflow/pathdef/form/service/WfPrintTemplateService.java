/*
 * Declares the print-template relation operations: querying, single and batch saving, delete-state
 * updates, node mappings, copying between templates and the advanced-settings form.
 */
package com.zalmevel.workflow.pathdef.form.service;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.printrelate.WfpPrintTemplate;
import com.zalmevel.workflow.pathdef.form.entity.PrintTemplDelCondition;

import java.util.List;
import java.util.Map;

public interface WfPrintTemplateService {

    List<WfpPrintTemplate> getTemplateRelateList(WfpPrintTemplate condition, WeaUser beforeUser);

    Long addOrUpdatePrintRelate(WfpPrintTemplate wfpPrintTemplate, WeaUser beforeUser);

    /**
     * Batch counterpart of addOrUpdatePrintRelate that returns a list of templates rather than a
     * single id.
     */
    List<WfpPrintTemplate> batchAddPrintRelate(List<WfpPrintTemplate> printTemplateList, WeaUser user);

    Boolean updateDelType(WfpPrintTemplate wfpPrintTemplate, int delType, WeaUser beforeUser);

    /**
     * Returns a loosely typed mapping, while getPrintNodeIdMapping returns string lists keyed by
     * string.
     */
    Map<String, Object> getPrintNodeMapping(Long workflowId, WeaUser loginUser);

    Map<String, List<String>> getPrintNodeIdMapping(Long workflowId, WeaUser beforeUser);

    boolean copyTemplateRelateByTemplateId(long oldTemplateId, long newTemplateId, WeaUser beforeUser);

    WeaForm getPrintMoreSetForm(Long id, Long workflowIds, WeaUser user);

    /**
     * Batch form of updateDelType, driven by a delete condition object instead of a single
     * template.
     */
    boolean batchUpdPrintTemplateDelType(PrintTemplDelCondition wfpPrintTemplate, WeaUser beforeUser);

}
