// Stand-in for the print service's RPC interface; not this product's code.
package com.zalmevel.teams.print.remote;

import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.print.bean.vo.copy.TemplateCopyVo;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.teams.print.domain.copy.TemplateCopyDto;
import com.zalmevel.teams.print.domain.copy.TemplateCopyResult;
import com.zalmevel.teams.print.domain.log.PrintConversionLog;
import com.zalmevel.teams.print.domain.template.FormPrintTemplate;
import com.zalmevel.teams.print.domain.template.FormPrintTemplateInfo;

import com.zalmevel.print.bean.dto.template.PrtDeleteTemplateDto;

import java.util.List;
import java.util.Map;

public interface RemotePrintService {

    TemplateCopyResult copyPrintTemplate(TemplateCopyDto condition, SimpleEmployee employee);

    TemplateCopyVo copyTemplate(TemplateCopyDto condition, SimpleEmployee employee);

    /** target id (as string) -> its template info. */
    Map<String, FormPrintTemplateInfo> queryTempInfoAuthByTargetIds(List<Long> targetIds, SimpleEmployee employee);

    Integer queryPrintLogCountByEntity(PrintConversionLog searchEntity, SimpleEmployee employee);

    FormPrintTemplate queryTemplateById(Long templateId, ModuleSource module, SimpleEmployee employee);

    /** Deletes the templates of the given targets in the given module. */
    void deleteTemplate(PrtDeleteTemplateDto condition, SimpleEmployee employee);
}
