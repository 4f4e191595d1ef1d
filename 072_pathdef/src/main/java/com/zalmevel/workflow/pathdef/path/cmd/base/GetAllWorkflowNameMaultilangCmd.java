/*
 * Builds a map for each given workflow record, from language id to the multilingual workflow-name
 * entry. It reads the system languages and fetches stored name translations for workflowIdIds
 * through GetAllMultilangSetCmd. Each record's stored list is turned into a map keyed by language
 * id. Every language without a stored entry is then filled with the record's plain workflow name.
 * Results are keyed by record id and cover only the records in baseInfoEntityList.
 */
package com.zalmevel.workflow.pathdef.path.cmd.base;

import com.zalmevel.common.i18n.bean.MultilangsetBean;
import com.zalmevel.common.i18n.language.entity.Language;
import com.zalmevel.workflow.common.dto.multilang.WfpMultiLangSetDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.multilang.cmd.GetAllMultilangSetCmd;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * <P>
 * 查看版本化审批流基础信息的所有历史流程名称的多语言名称
 * </P>
 */
public class GetAllWorkflowNameMaultilangCmd extends AbstractCommonCommand<Map<Long, Map<Integer, WfpMultiLangSetDto>>> {

    /**
     * Ids used for the translation lookup. A record in baseInfoEntityList whose id has no entry in
     * the lookup result receives only default entries.
     */
    private List<Long> workflowIdIds;

    private List<WfpBaseInfoEntity> baseInfoEntityList;

    @Autowired
    private WfpMultiLangUtil wfpMultiLangUtil;

    public GetAllWorkflowNameMaultilangCmd(List<Long> workflowIdIds, List<WfpBaseInfoEntity> baseInfoEntityList, WeaUser user) {
        this.workflowIdIds = workflowIdIds;
        this.baseInfoEntityList = baseInfoEntityList;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Map<Long, Map<Integer, WfpMultiLangSetDto>> execute(CommandContext commandContext) {
        Map<Long, Map<Integer, WfpMultiLangSetDto>> result = new HashMap<>();
        // 1、 获取系统内所有语言
        List<Language> languages = wfpMultiLangUtil.getAllLangs();
        // 2、 获取所有流程名称的多语言信息
        Map<Long, List<WfpMultiLangSetDto>> nodeNameMultilangMap = (Map) CommandExecutorUtil.execute(new GetAllMultilangSetCmd(workflowIdIds, WfpMultiLangTableFieldConfEnum.wfp_base_workflowname, user));
        // 3、 逐一处理审批流返回map
        for (WfpBaseInfoEntity baseInfoEntity : baseInfoEntityList) {
            long workflowId = baseInfoEntity.getId();
            // 流程名称多语言，这里把库数据转换成map，语言下是库表存储对象，便于后续处理
            Map<Integer, WfpMultiLangSetDto> multiLangSetDtoMap = new HashMap<>();
            if (nodeNameMultilangMap.containsKey(workflowId)) {
                List<WfpMultiLangSetDto> multiLangSetDtos = nodeNameMultilangMap.get(workflowId);
                // When one workflow has two entries for the same language, the first in list order
                // is kept.
                multiLangSetDtoMap = multiLangSetDtos.stream().collect(Collectors.toMap(MultilangsetBean::getLangid, entity -> entity, (k1, k2) -> k1));
            }
            // 前端需要，系统内所有语言的多语言名称给他
            addDefault(multiLangSetDtoMap, languages, baseInfoEntity.getWorkflowName());

            result.put(workflowId, multiLangSetDtoMap);
        }

        return result;
    }

    /**
     * 添加默认的基础数据
     */
    private void addDefault(Map<Integer, WfpMultiLangSetDto> multiLangSetDtoMap, List<Language> languages, String defaultNodeName) {
        if (multiLangSetDtoMap == null) {
            multiLangSetDtoMap = new HashMap<>();
        }
        // Entries are added to the passed map in place, and existing entries are never
        // overwritten. Each added dto carries only the language id and the value.
        for (Language language : languages) {
            if (!multiLangSetDtoMap.containsKey(language.getLangid())) {
                WfpMultiLangSetDto wfpMultiLangSetDto = new WfpMultiLangSetDto();
                wfpMultiLangSetDto.setLangid(language.getLangid());
                wfpMultiLangSetDto.setFieldvalue(defaultNodeName);
                multiLangSetDtoMap.put(language.getLangid(), wfpMultiLangSetDto);
            }
        }
    }

}
