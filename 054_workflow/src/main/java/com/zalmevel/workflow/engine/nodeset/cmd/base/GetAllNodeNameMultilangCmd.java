/*
 * Builds, for each given node entity, a map from language id to that node's name in that language.
 * Stored translations come from GetAllMultilangSetCmd for the nodeIds list and the
 * wfp_node_nodename field. Any language returned by wfpMultiLangUtil.getAllLangs that has no
 * stored row is filled with the entity's own node name. The keys of the result come from
 * nodeBaseEntityList, and nodeIds only decides which translations are fetched.
 */
package com.zalmevel.workflow.engine.nodeset.cmd.base;

import com.zalmevel.common.i18n.language.entity.Language;
import com.zalmevel.workflow.common.dto.multilang.WfpMultiLangSetDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.multilang.cmd.GetAllMultilangSetCmd;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Result maps node id to a language-id map, with one entry for each entity in nodeBaseEntityList.
 */
public class GetAllNodeNameMultilangCmd extends AbstractCommonCommand<Map<Long, Map<Integer, WfpMultiLangSetDto>>> {

    private List<Long> nodeIds;

    private List<WfpNodeBaseEntity> nodeBaseEntityList;

    @Autowired
    private WfpMultiLangUtil wfpMultiLangUtil;

    @Autowired
    private NodeBaseDao nodeBaseDao;

    /**
     * nodeIds and nodeBaseEntityList are used independently. An entity whose id was not in nodeIds
     * finds no stored rows and gets the default name for every language.
     */
    public GetAllNodeNameMultilangCmd(List<Long> nodeIds, List<WfpNodeBaseEntity> nodeBaseEntityList, WeaUser user) {
        this.nodeIds = nodeIds;
        this.nodeBaseEntityList = nodeBaseEntityList;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Map<Long, Map<Integer, WfpMultiLangSetDto>> execute(CommandContext commandContext) {

        Map<Long, Map<Integer, WfpMultiLangSetDto>> result = new HashMap<>();

        //引擎业务语言
        List<Language> languages = wfpMultiLangUtil.getAllLangs();
        // 获取该流程所有节点名称多语言信息
        Map<Long, List<WfpMultiLangSetDto>> nodeNameMultilangMap = CommandExecutorUtil.execute(new GetAllMultilangSetCmd(
                nodeIds,
                WfpMultiLangTableFieldConfEnum.wfp_node_nodename,
                this.user));
        // If the same id appears twice in nodeBaseEntityList, the later entity's map replaces the
        // earlier one in result.
        for (WfpNodeBaseEntity nodeBaseEntity : nodeBaseEntityList) {

            long nodeId = nodeBaseEntity.getId();
            Map<Integer, WfpMultiLangSetDto> multiLangSetDtoMap = new HashMap<>();
            // A node with no stored translations keeps the empty map, and addDefault then fills
            // every language.
            if (nodeNameMultilangMap.containsKey(nodeId)) {
                List<WfpMultiLangSetDto> multiLangSetDtos = nodeNameMultilangMap.get(nodeId);
                // When two stored rows share a langid, the merge function keeps the first one and
                // ignores the rest.
                multiLangSetDtoMap = multiLangSetDtos.stream().collect(Collectors.toMap(WfpMultiLangSetDto::getLangid, entity -> entity, (k1, k2) -> k1));
            }

            // 节点名称的多语言信息中，可能只有部分语言数据，其余语言需要补录
            addDefault(multiLangSetDtoMap,languages,nodeBaseEntity.getNodeName());

            // The map put here is the same instance addDefault just filled in place.
            result.put(nodeId,multiLangSetDtoMap);
        }

        return result;
    }


    /**
     * Adds a DTO carrying defaultNodeName for each language missing from the map and leaves
     * existing entries untouched. For example, with languages 7, 8 and 9 and a stored row only for
     * 8, entries 7 and 9 are added with the base node name.
     */
    private void addDefault(Map<Integer,WfpMultiLangSetDto> multiLangSetDtoMap,
                            List<Language> languages,String defaultNodeName) {
        if (multiLangSetDtoMap == null){
            multiLangSetDtoMap = new HashMap<>();
        }
        for (Language language : languages){

            if (!multiLangSetDtoMap.containsKey(language.getLangid())){

                WfpMultiLangSetDto wfpMultiLangSetDto = new WfpMultiLangSetDto();
                wfpMultiLangSetDto.setLangid(language.getLangid());
                wfpMultiLangSetDto.setFieldvalue(defaultNodeName);
                multiLangSetDtoMap.put(language.getLangid(),wfpMultiLangSetDto);
            }
        }
    }
}
