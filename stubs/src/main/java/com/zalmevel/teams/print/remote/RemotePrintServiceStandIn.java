// Stand-in for the print service (templates and print log); not this product's code.
package com.zalmevel.teams.print.remote;

import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.print.bean.dto.template.PrtDeleteTemplateDto;
import com.zalmevel.print.bean.vo.copy.TemplateCopyVo;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.teams.print.domain.copy.TemplateCopyDto;
import com.zalmevel.teams.print.domain.copy.TemplateCopyResult;
import com.zalmevel.teams.print.domain.log.PrintConversionLog;
import com.zalmevel.teams.print.domain.template.FormPrintTemplate;
import com.zalmevel.teams.print.domain.template.FormPrintTemplateInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;

import org.springframework.stereotype.Component;

/** Keeps print templates and print log records in memory; copies duplicate a target's templates. */
@Component
public class RemotePrintServiceStandIn implements RemotePrintService {

    private final AtomicLong ids = new AtomicLong(System.currentTimeMillis());
    private final Map<Long, FormPrintTemplate> templates = new ConcurrentHashMap<>();
    private final List<PrintConversionLog> logs = new CopyOnWriteArrayList<>();

    /** Stores a template (gives it an id when it has none) and returns it. */
    public FormPrintTemplate saveTemplate(FormPrintTemplate template) {
        if (template.getId() == null) {
            template.setId(ids.incrementAndGet());
        }
        templates.put(template.getId(), template);
        return template;
    }

    /** Records one print. */
    public void addPrintLog(PrintConversionLog log) {
        if (log.getId() == null) {
            log.setId(ids.incrementAndGet());
        }
        logs.add(log);
    }

    private Map<String, String> copy(TemplateCopyDto condition) {
        Map<String, String> mapping = new HashMap<>();
        for (FormPrintTemplate t : new ArrayList<>(templates.values())) {
            if (Objects.equals(t.getTargetId(), condition.getOldTargetId())
                    && (condition.getModule() == null || condition.getModule() == t.getModule())) {
                FormPrintTemplate n = new FormPrintTemplate();
                n.setName(t.getName());
                n.setModule(t.getModule());
                n.setFormId(t.getFormId());
                n.setTenantKey(t.getTenantKey());
                n.setTargetId(condition.getNewTargetId());
                saveTemplate(n);
                mapping.put(String.valueOf(t.getId()), String.valueOf(n.getId()));
            }
        }
        return mapping;
    }

    @Override
    public TemplateCopyResult copyPrintTemplate(TemplateCopyDto condition, SimpleEmployee employee) {
        TemplateCopyResult result = new TemplateCopyResult();
        result.setIdMapping(copy(condition));
        result.setStatus(Boolean.TRUE);
        return result;
    }

    @Override
    public TemplateCopyVo copyTemplate(TemplateCopyDto condition, SimpleEmployee employee) {
        TemplateCopyVo vo = new TemplateCopyVo();
        vo.setIdMapping(copy(condition));
        return vo;
    }

    @Override
    public Map<String, FormPrintTemplateInfo> queryTempInfoAuthByTargetIds(List<Long> targetIds, SimpleEmployee employee) {
        Map<String, FormPrintTemplateInfo> res = new HashMap<>();
        if (targetIds == null) {
            return res;
        }
        for (Long targetId : targetIds) {
            List<FormPrintTemplate> list = templates.values().stream()
                    .filter(t -> Objects.equals(t.getTargetId(), targetId))
                    .sorted((a, b) -> Long.compare(a.getId(), b.getId())).collect(Collectors.toList());
            if (!list.isEmpty()) {
                FormPrintTemplateInfo info = new FormPrintTemplateInfo();
                info.setTargetId(targetId);
                info.setFormPrintTemplateList(list);
                res.put(String.valueOf(targetId), info);
            }
        }
        return res;
    }

    @Override
    public Integer queryPrintLogCountByEntity(PrintConversionLog s, SimpleEmployee employee) {
        return (int) logs.stream().filter(l -> s == null
                || ((s.getTargetId() == null || Objects.equals(s.getTargetId(), l.getTargetId()))
                && (s.getDataId() == null || Objects.equals(s.getDataId(), l.getDataId()))
                && (s.getTemplateId() == null || Objects.equals(s.getTemplateId(), l.getTemplateId()))
                && (s.getModule() == null || s.getModule() == l.getModule())
                && (s.getCreator() == null || Objects.equals(s.getCreator(), l.getCreator())))).count();
    }

    @Override
    public FormPrintTemplate queryTemplateById(Long templateId, ModuleSource module, SimpleEmployee employee) {
        FormPrintTemplate t = templateId == null ? null : templates.get(templateId);
        return t != null && (module == null || t.getModule() == null || t.getModule() == module) ? t : null;
    }

    @Override
    public void deleteTemplate(PrtDeleteTemplateDto condition, SimpleEmployee employee) {
        List<Long> targets = condition.getTargetIdList();
        if (targets == null) {
            return;
        }
        templates.values().removeIf(t -> targets.contains(t.getTargetId())
                && (condition.getModule() == null || t.getModule() == null || t.getModule().name().equalsIgnoreCase(condition.getModule())));
    }
}
