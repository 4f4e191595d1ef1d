/*
 * Maps each requested node id to its show-title text in the user's language. It fetches the
 * multi-language entries for all ids in one batch call. It then fills every id without an entry
 * with an empty string.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.base;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.entity.WfpMultiLangSetEntity;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangUtil;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultilangSetCache;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * @Description 获取显示标题的值
 */
public class GetNodeShowTitleContentCmd extends AbstractCommonCommand<Map<Long, String>> {
    private final Logger logger = LoggerFactory.getLogger(this.getClass());
    /**
     * Ids whose titles are wanted; duplicate ids collapse into one key of the result map.
     */
    private List<Long> nodeIds;
    @Autowired
    WfpMultilangSetCache wfpMultilangSetCache;
    @Autowired
    WfpMultiLangUtil wfpMultiLangUtil;

    public GetNodeShowTitleContentCmd(List<Long> nodeIds, WeaUser user) {
        this.nodeIds = nodeIds;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Map<Long, String> execute(CommandContext commandContext) {
        Map<Long, String> titleResult = new HashMap<>();
        //获取到多语言数据
        Map<Long, WfpMultiLangSetEntity> multiLangSetEntityMap = wfpMultiLangUtil.getMultiLangByTargetIdsAndTablefield(nodeIds, WfpMultiLangTableFieldConfEnum.wfp_node_show_title, user);
        for (Long nodeId : nodeIds) {
            // Starting from "" means every requested id appears in the result, even when it has no
            // entry or its entry is null.
            String title = "";
            if (multiLangSetEntityMap.containsKey(nodeId)) {
            	WfpMultiLangSetEntity wfpMultiLangSetEntity = multiLangSetEntityMap.get(nodeId);
            	title = wfpMultiLangSetEntity!=null?wfpMultiLangSetEntity.getFieldvalue():"";
            }
            titleResult.put(nodeId, title);
        }
        logger.info("titleResult:{}", JSONObject.toJSONString(titleResult));
        return titleResult;
    }
}
