/*
 * Returns the receiver-count limit settings of one workflow as a DTO. execute first looks the
 * workflow's row up in the module cache, and otherwise loads it through the DAO and caches it.
 * When there is no row or custom settings are off, it loads the shared row stored under workflow
 * id -99, and if that is also missing it uses the entity's initial data. processData then copies
 * the fields, resolves the node range, picks the prompt for the user's language with the real
 * limit filled in, and sets the white-list flag.
 */
package com.zalmevel.workflow.engine.pathset.cmd.limitreceiver;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.constant.pathdef.MultiDataSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.WfpNodeScopeEnum;
import com.zalmevel.workflow.common.constant.pathdef.WfpShareOrgRangeTypeEnum;
import com.zalmevel.workflow.common.dto.limitreceiver.WfpLimitReceiverRpcDTO;
import com.zalmevel.workflow.common.dto.multilang.WfpMultiLangSetDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.limitreceiver.WfpLimitReceiverEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.engine.pathset.dao.limitreceiver.WfpLimitReceiverDao;
import com.zalmevel.workflow.pathdef.global.service.ShareOrgRangeService;
import com.zalmevel.workflow.pathdef.global.service.impl.ShareOrgRangeServiceImpl;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiDataUtilNew;
import com.zalmevel.workflow.pathdef.multilang.cmd.GetAllMultilangSetCmd;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * <p>
 * <b>功能描述</b>
 * 功能取数
 * 请求指定流程中的 超出限制处理方式 详情数据
 * <p>
 * <b>输入（参数）</b>
 * workflowId 流程id
 * <p>
 * <b>输出（返回）</b>
 * 1.先查询指定流程 中的 超出限制处理方式 详情数据
 * 2.如果是通用配置，则查询 全局设置id 中的 超出限制处理方式 详情数据
 * 3.前后端查询到没有数据，则使用 初始化值
 */
public class GetLimitReceiverSetInfoCmd extends AbstractCommonCommand<WfpLimitReceiverRpcDTO> {
    /**
     * Workflow whose settings are read; it is also the source id for the white-list check unless
     * the shared row is used.
     */
    private long workflowId = 0;
    @Autowired
    WfpLimitReceiverDao wfpLimitReceiverDao;

    @Autowired
    private BaseCache baseCache;


    /**
     * Handle method value that selects the forbid prompt; any other value selects the remind
     * prompt.
     */
    private final int PROHIBIT_OPERATION = 1;


    public GetLimitReceiverSetInfoCmd(long workflowId, WeaUser user) {
        this.workflowId = workflowId;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WfpLimitReceiverRpcDTO execute(CommandContext commandContext) {
        WfpLimitReceiverEntity entity = null;
        String currentTenantKey = user.getTenantKey();
        long sourceId = workflowId;
        // The cache is keyed by the workflow id as a string; on a hit the cached entry is used
        // without calling the DAO.
        if (baseCache.containsKey(WfpModuleCacheKey.getModuleCacheKey(), "PATH_LIMIT_RECEIVER_SET", DataTransUtil.null2String(workflowId))) {
            Object obj = baseCache.get(WfpModuleCacheKey.getModuleCacheKey(), "PATH_LIMIT_RECEIVER_SET", DataTransUtil.null2String(workflowId));
            entity = (WfpLimitReceiverEntity) obj;
        } else {
            entity = wfpLimitReceiverDao.getByWorkflowIdAndModule(workflowId, currentTenantKey, ModuleUtil.getModule());
            baseCache.set(WfpModuleCacheKey.getModuleCacheKey(), DataTransUtil.null2String(workflowId), entity);
        }

        // A stored row with custom settings disabled is treated like no row, so the workflow takes
        // the shared settings.
        if (entity == null || entity.getEnableCustomSet() == 0) {
            //以默认的id=-99进行查询，如果没有查到数据，则使用初始化
            entity = wfpLimitReceiverDao.getByWorkflowIdAndModule(-99L, currentTenantKey, ModuleUtil.getModule());
            sourceId = 99L;
        }
        // Both lookups may return null; the initial data makes sure processData always gets an
        // entity.
        if (entity == null) {
            entity = WfpLimitReceiverEntity.initData();
        }

        return processData(entity, sourceId);
    }

    public WfpLimitReceiverRpcDTO processData(WfpLimitReceiverEntity entity, long sourceId) {
        WfpLimitReceiverRpcDTO rpcDTO = new WfpLimitReceiverRpcDTO();
        rpcDTO.setWorkflowId(entity.getWorkflowId());
        rpcDTO.setEnableCustomSet(entity.getEnableCustomSet());
        rpcDTO.setEnableLimitReceiver(entity.getEnableLimitReceiver());
        int selectOptions = entity.getSelectOptions();
        rpcDTO.setSelectOptions(selectOptions);
        rpcDTO.setReceiverMaxNum(entity.getReceiverMaxNum());
        int handleMethod = entity.getHandleMethod();
        rpcDTO.setHandleMethod(handleMethod);

        // Node ids are resolved only when the scope is not all nodes, and they are joined with
        // commas, e.g. ids 11 and 12 become "11,12".
        if (WfpNodeScopeEnum.ALL.getType() != selectOptions) {
            long nodeMultiKey = entity.getNodeMultiKey();
            List<Long> data = MultiDataUtilNew.getData(nodeMultiKey, MultiDataSceneEnum.WFP_FUNSET_LIMIT_RECEIVER_NODE_RANGE, user);
            String selectNodes = data.stream().map(Object::toString).collect(Collectors.joining(","));
            rpcDTO.setSelectNodes(selectNodes);
        }
        rpcDTO.setSelectOperateTypes(entity.getOperateType());
        WfpMultiLangTableFieldConfEnum wfpMultiLangTableFieldConfEnum = WfpMultiLangTableFieldConfEnum.wfp_limit_receiver_remind_prompt;
        // The handle method decides which prompt's translations are read: 1 reads the forbid
        // prompt, anything else reads the remind prompt.
        if (PROHIBIT_OPERATION == handleMethod) {
            wfpMultiLangTableFieldConfEnum = WfpMultiLangTableFieldConfEnum.wfp_limit_receiver_forbid_prompt;
        }

        Map<Long, List<WfpMultiLangSetDto>> multiLangMap = CommandExecutorUtil.execute(new GetAllMultilangSetCmd(Arrays.asList(entity.getId()), wfpMultiLangTableFieldConfEnum, user));
        // A stored translation in the user's language wins. If the entity has translations but
        // none in that language, or the map is null, the prompt stays unset. The default prompt
        // for the handle method is used only when the entity has no translation list at all.
        if (multiLangMap != null) {
            List<WfpMultiLangSetDto> wfpMultiLangSetDtos = multiLangMap.get(entity.getId());
            if (wfpMultiLangSetDtos != null) {
                WfpMultiLangSetDto multiLangSetDto = wfpMultiLangSetDtos.stream().filter(s -> s.getLangid() == user.getLanguageId()).findFirst().orElse(null);
                if (multiLangSetDto != null) {
                    String fieldvalue = DataTransUtil.null2String(multiLangSetDto.getFieldvalue());
                    rpcDTO.setPrompt(getContentStrs(fieldvalue, entity.getReceiverMaxNum()));
                }
            } else {
                String fieldvalue = CommandExecutorUtil.execute(new GetLimitReceiverPromptDefaultCmd(user.getLanguageId(), DataTransUtil.null2String(handleMethod), user));
                rpcDTO.setPrompt(getContentStrs(fieldvalue, entity.getReceiverMaxNum()));
            }
        }

        // The white-list check uses sourceId, which differs from workflowId only when the shared
        // row was used.
        ShareOrgRangeService service = ServiceUtil.getService(ShareOrgRangeServiceImpl.class, user);
        boolean result = service.hasShareOrgRange(sourceId, WfpShareOrgRangeTypeEnum.LIMIT_RECEIVER_SET, user);
        rpcDTO.setInWhiteList(result);
        return rpcDTO;
    }

    /**
     * Replaces each bracketed number with receiverMaxNum, dropping the brackets, and strips
     * paragraph tags once a match is found. For example, "limit: [5], exceeded" with
     * receiverMaxNum 20 becomes "limit: 20, exceeded". Text without a bracketed number comes back
     * unchanged, tags included.
     */
    private String getContentStrs(String content, int receiverMaxNum) {
        String strRegex = "\\[(-*[0-9]+)\\]";
        Pattern replacePattern = Pattern.compile(strRegex);
        Matcher replaceMatcher = replacePattern.matcher(content);
        while (replaceMatcher.find()) {
            String group = replaceMatcher.group(1);
            if (!"".equals(group)) {
                // String.replace swaps every occurrence of the matched text, not just the current
                // one, while the matcher keeps scanning the original content.
                content = content.replace(replaceMatcher.group(), DataTransUtil.null2String(receiverMaxNum));
                content = content.replace("<p>","");
                content = content.replace("</p>","");
            }
        }
        //过滤<p></p>
        return content;
    }
}
