/*
 * Assembles the automatic-approval settings for one workflow as the constructing user sees them.
 * The entity comes from the module cache under the workflow id, or from the DAO by tenant on a
 * miss. It then resolves stored multi-data keys into adjacent and follow-up node id strings,
 * builds a default entity when nothing exists, and attaches selected users, required-node entries
 * and allowed-user entries. Free or personal workflows have handWay 1 lowered to 0. The sign
 * content is swapped for the user's language, with every language's value attached, and on a cache
 * miss the filled entity is written back before returning.
 */
package com.zalmevel.workflow.pathdef.path.cmd.autoappove;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.hrm.entity.BrowserDataDto;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.cache.WfpCacheKey;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.constant.pathdef.MultiDataHandleTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.MultiDataSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.MultiOrgSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBelongType;
import com.zalmevel.workflow.common.dto.multilang.WfpMultiLangSetDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.autoapprove.WfpAutoApproveEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.pathdef.global.util.FormBrowserUtil;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiDataUtilNew;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiOrgUtil;
import com.zalmevel.workflow.pathdef.multilang.cmd.GetAllMultilangSetCmd;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangUtil;
import com.zalmevel.workflow.pathdef.path.dao.autoappove.AutoApproveDao;
import com.zalmevel.workflow.pathdef.path.dao.base.BaseInfoDao;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class GetAutoAppoveCmd extends AbstractCommonCommand<WfpAutoApproveEntity> {

    private final Logger logger = LoggerFactory.getLogger(GetAutoAppoveCmd.class);

    /**
     * Workflow whose settings are read; it is the cache entry id and the id for the DAO, node
     * browser and base-info lookups.
     */
    private long workflowId;

    @Autowired
    private MultiOrgUtil multiOrgUtil;
    @Autowired
    AutoApproveDao autoApproveDao;
    @Autowired
    WfpComInfoUtil wfpComInfoUtil;
    @Autowired
    BaseInfoDao baseInfoDao;

    @Autowired
    private WfpMultiLangUtil wfpMultiLangUtil;

    @Autowired
    BaseCache baseCache;

    /**
     * Stores the target workflow and the inherited user; execute reads the user's tenant key and
     * language, so the user must be non-null.
     */
    public GetAutoAppoveCmd(long workflowId, WeaUser weaUser) {
        this.workflowId = workflowId;
        this.user = weaUser;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WfpAutoApproveEntity execute(CommandContext commandContext) {
        String currentTenantKey = this.user.getTenantKey();
        // Stays true for a stored or cached entity and turns false only when the default entity is
        // built, which then enables the all-users default and the label fallback for sign content.
        boolean hasSet = true;

        WfpAutoApproveEntity wfpAutoApproveEntity = null;
        // Set only on a cache miss, so an entity read from the cache is not written back.
        boolean needSetCache = false;
        // The entry is addressed by module key, the fixed name WFP_AUTO_APPROVE and the workflow
        // id as a string, the same triple used by the write at the end.
        if (baseCache.containsKey(WfpModuleCacheKey.getModuleCacheKey(), "WFP_AUTO_APPROVE",
                DataTransUtil.null2String(workflowId))) {
            Object obj = baseCache.get(WfpModuleCacheKey.getModuleCacheKey(), "WFP_AUTO_APPROVE",
                    DataTransUtil.null2String(workflowId));
            wfpAutoApproveEntity = (WfpAutoApproveEntity)obj;

        } else {

            wfpAutoApproveEntity = autoApproveDao.selectByWorkflowId(workflowId, currentTenantKey);
            needSetCache = true;
        }
        // 流转后置处理-相邻节点
        if (wfpAutoApproveEntity != null && wfpAutoApproveEntity.getAdjacentMultiKey() != null) {
            // Resolves the stored multi-data key into node ids and joins them, so ids 12 and 15
            // become "12,15"; a null result leaves the field as it was.
            List<Long> nodeResult = (List<Long>)MultiDataUtilNew.excute(wfpAutoApproveEntity.getWorkflowId(), wfpAutoApproveEntity.getAdjacentMultiKey(), "",
                    MultiDataSceneEnum.WFP_FUNCTION_AUTOAPPROVE_ADJACENT_NODES, MultiDataHandleTypeEnum.SELECT, user);
            if (nodeResult != null) {
                wfpAutoApproveEntity.setAdjacentNodes(StringUtils.join(nodeResult.toArray(), ","));
            }
        }
        // 流转后置处理-后续节点
        if (wfpAutoApproveEntity != null && wfpAutoApproveEntity.getFollowUpMultiKey() != null) {
            List<Long> nodeResult = (List<Long>)MultiDataUtilNew.excute(wfpAutoApproveEntity.getWorkflowId(), wfpAutoApproveEntity.getFollowUpMultiKey(), "",
                    MultiDataSceneEnum.WFP_FUNCTION_AUTOAPPROVE_FLOW_UP_NODES, MultiDataHandleTypeEnum.SELECT, user);
            if (nodeResult != null) {
                wfpAutoApproveEntity.setFollowUpNodes(StringUtils.join(nodeResult.toArray(), ","));
            }
        }

        // Reached only when neither cache nor DAO yields an entity; the -1 defaults below then
        // steer the required-node branch to an empty list and the allowed-user branch to the
        // all-users default.
        if (null == wfpAutoApproveEntity) {
            hasSet = false;
            wfpAutoApproveEntity = new WfpAutoApproveEntity(Long.valueOf(workflowId));
            // 自动处理：0 否  1是
            wfpAutoApproveEntity.setAutoHandle(1);
            // 退回后是/否自动处理：   '0','1'
            wfpAutoApproveEntity.setBackHandleCfg("0,1");
            // 处理方式：0 自动处理可提交  1自动处理不可提交
            wfpAutoApproveEntity.setHandWay(0);
            // 必须处理节点
            wfpAutoApproveEntity.setMustHandleNode(-1L);
            // 允许处理人
            wfpAutoApproveEntity.setAllowHandleUser(-1L);
            // 签字意见-是否显示： :0 不显示  1显示   默认0
            wfpAutoApproveEntity.setSignMark(0);
            // 签字意见内容
            wfpAutoApproveEntity.setSignContent(SystemEnv.getHtmlLabelName(140860L, "审批后置处理"));
        }
        // 放置初次选择值
        if (wfpAutoApproveEntity != null && wfpAutoApproveEntity.getUserMultiKey() != null) {
            // Replaced by the resolved users; the enclosing check already guarantees a non-null
            // key.
            List<BrowserDataDto> data = new ArrayList<>();
            Long userKey = wfpAutoApproveEntity.getUserMultiKey();
            if (userKey != null){
                data = multiOrgUtil.getData(userKey, user);

            }
            wfpAutoApproveEntity.setSelectUsers(data);
        }
        // Positive node ids load browser entries; zero or negative, including the default -1, sets
        // an empty list instead.
        if (wfpAutoApproveEntity.getMustHandleNode() > 0L) {
            // 必须处理节点
            wfpAutoApproveEntity.setMustHandNodeEntitys(FormBrowserUtil.getNodeBrowserValue(wfpAutoApproveEntity.getMustHandleNode(),
                    MultiDataSceneEnum.WFP_AUTOAPPROVAL_MUSTHANDLENODE, workflowId, user));
        } else {
            wfpAutoApproveEntity.setMustHandNodeEntitys(new ArrayList<>());
        }

        // A positive key loads its users. Otherwise the all-users default is created and loaded
        // for a default entity or a stored key of 0, while a stored negative key on a real row
        // leaves the allowed-user entries unset.
        if (wfpAutoApproveEntity.getAllowHandleUser() > 0L) {
            // 允许处理人
            wfpAutoApproveEntity.setAllowHandleUserEntitys(multiOrgUtil.getData(wfpAutoApproveEntity.getAllowHandleUser(), user));
        } else if (!hasSet || wfpAutoApproveEntity.getAllowHandleUser() == 0L) {
            // 允许处理人,默认是所有人
            long allUserKey = multiOrgUtil.addDefaultValueByAll(MultiOrgSceneEnum.WFP_AUTO_APPROVAL_HANDLEUSER, user);
            wfpAutoApproveEntity.setAllowHandleUserEntitys(multiOrgUtil.getData(allUserKey, user));
        }
        // Base info comes from the helper first and from the DAO, scoped by tenant and module,
        // only when that returns null; if both are null, the handWay adjustment is skipped and
        // only logged.
        WfpBaseInfoEntity wfpBaseComInfo = wfpComInfoUtil.getWfpBaseComInfo(workflowId, user);
        if (null == wfpBaseComInfo) {
            wfpBaseComInfo = baseInfoDao.getBaseInfo(workflowId, this.user.getTenantKey(), ModuleUtil.getModule());
        }
        // 自由流程或个人流程:处理方式为自动处理不可提交时改为自动处理可提交
        if (null == wfpBaseComInfo) {
            logger.info("get wfpBaseComInfo empty  workflowid:" + workflowId);
        } else if ((wfpBaseComInfo.getIsFree() == 1 || WfpBelongType.PERSONAL.equals(wfpBaseComInfo.getBelongType()))
                && wfpAutoApproveEntity.getHandWay() == 1) {
            // For example, isFree 1 with handWay 1 ends as handWay 0; any other combination keeps
            // the stored value.
            wfpAutoApproveEntity.setHandWay(0);
        }
        // 从多语言表查询当前语言的签字意见内容
        String mutiLangSignContent = wfpMultiLangUtil
                .getMutiLangValue(WfpMultiLangTableFieldConfEnum.wfp_auto_approval_sign_content, wfpAutoApproveEntity.getWorkflowId() + "", user.getLanguageId(), user.getTenantKey());
        // An empty translation falls back first to the label when the default entity was built or
        // the stored content is null, then to any non-null stored content, which takes precedence.
        if ("".equals(mutiLangSignContent)) {
            if (!hasSet || null == wfpAutoApproveEntity.getSignContent()) {
                mutiLangSignContent = SystemEnv.getHtmlLabelName(140860L, "审批后置处理");
            }
            // 没有获取到对应多语言字段值，用原签字意见
            if (null != wfpAutoApproveEntity.getSignContent()) {
                mutiLangSignContent = wfpAutoApproveEntity.getSignContent();
            }
        }
        // Captured before the overwrite on the next line, which would otherwise lose the stored
        // value.
        String baseSignContent = wfpAutoApproveEntity.getSignContent();
        wfpAutoApproveEntity.setSignContent(mutiLangSignContent);
        // 放置各语言的签字意见内容
        List<Long> targetIds = new ArrayList<>();
        targetIds.add(wfpAutoApproveEntity.getWorkflowId());
        // Loads the sign content set in every language for this workflow through a nested command
        // keyed by the workflow id.
        Map<Long, List<WfpMultiLangSetDto>> multiLanguageData = CommandExecutorUtil
                .execute(new GetAllMultilangSetCmd(targetIds, WfpMultiLangTableFieldConfEnum.wfp_auto_approval_sign_content, this.user));
        List<WfpMultiLangSetDto> wfpMultiLangSetDtos = multiLanguageData.get(wfpAutoApproveEntity.getWorkflowId());
        Map<Integer, String> signMultiLanguageContent = new HashMap<>();
        // Builds a map from language id to text; with no entries the map is empty rather than
        // null, and a repeated language id keeps its last value.
        if (null != wfpMultiLangSetDtos && wfpMultiLangSetDtos.size() > 0) {
            for (WfpMultiLangSetDto wfpMultiLangSetDto : wfpMultiLangSetDtos) {
                signMultiLanguageContent.put(wfpMultiLangSetDto.getLangid(), wfpMultiLangSetDto.getFieldvalue());
            }
        }
        wfpAutoApproveEntity.setMultiLanguageData(signMultiLanguageContent);



        // 放入缓存
        if (needSetCache){
            // Only a cache miss stores the entity, and it is stored fully filled in, with the base
            // sign content rather than the current language's translation. When no row
            // exists, that includes the default entity, so later hits find a non-null entity and
            // skip the default branch.
            wfpAutoApproveEntity.setSignContent(baseSignContent);
            baseCache.setWithTableNames(WfpModuleCacheKey.getModuleCacheKey(),
                    "WFP_AUTO_APPROVE",DataTransUtil.null2String(workflowId),wfpAutoApproveEntity, WfpCacheKey.getTableName("WFP_AUTO_APPROVE"));
            wfpAutoApproveEntity.setSignContent(mutiLangSignContent);
        }
        // Callers get sign content in the user's language whether the entity came from the cache
        // or was just loaded.
        return wfpAutoApproveEntity;
    }
}
