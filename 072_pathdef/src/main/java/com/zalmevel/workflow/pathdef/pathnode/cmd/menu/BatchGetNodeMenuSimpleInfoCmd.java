/*
 * Loads the menu (button) settings of several workflow nodes in one call and returns them grouped
 * by node id. execute gathers three lists from NodeMenuDao in batches over the node ids: the menus
 * themselves, their no-feedback prompt text in the user's language, and the same text for the
 * input-text language id. It then fills in the prompt text and any blank titles on each menu in
 * place before grouping. convertEntity is a separate static helper that turns one menu into its
 * simple DTO.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.menu;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMenuType;
import com.zalmevel.workflow.common.dto.pathdef.pathnode.WfpSimpleNodeMenuSetDTO;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpButtonStaticVariable;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeMenuEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.engine.applyset.entity.globalmenu.GlobalMenuConfigEntity;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangConstant;
import com.zalmevel.workflow.pathdef.pathnode.dao.menu.NodeMenuDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 描述: 根据节点id获取功能配置信息
 */
public class BatchGetNodeMenuSimpleInfoCmd extends AbstractCommonCommand<Map<Long, List<WfpNodeMenuEntity>>> {
    private static Logger logger = LoggerFactory.getLogger(BatchGetNodeMenuSimpleInfoCmd.class);

    @Autowired
    private NodeMenuDao nodeMenuDao;    //nodemenudao
    private List<Long> nodeIds;         //节点id
    private long workflowId;            //流程id

    /**
     * Global button settings keyed by a menu type's type string; they are consulted only for menus
     * whose title is blank.
     */
    private Map<String, GlobalMenuConfigEntity> entityMap;

    public BatchGetNodeMenuSimpleInfoCmd(List<Long> nodeIds, long workflowId, Map<String, GlobalMenuConfigEntity> entityMap, WeaUser user){
        this.nodeIds = nodeIds;
        this.workflowId = workflowId;
        this.entityMap = entityMap;
        // user is inherited from AbstractCommonCommand; execute reads its language id and tenant
        // key for every query, so it has to be set here.
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    /**
     * 功能：批量获取节点功能配置信息
     */
    @Override
    public Map<Long, List<WfpNodeMenuEntity>> execute(CommandContext commandContext) {
        logger.info("nodeIds:" + JSONObject.toJSONString(nodeIds) + "     workflowId:" + workflowId);
        long start = System.currentTimeMillis();
        Map<Long, List<WfpNodeMenuEntity>> nodeMenuMap = new HashMap<>(); // 需要返回的节点和节点操作按钮列表
        int languageid = user.getLanguageId();
        // Null or empty input returns an empty map without any DAO call.
        if (nodeIds == null || nodeIds.isEmpty()) {return nodeMenuMap;}
        // 批量获取所有的功能信息
        List<WfpNodeMenuEntity> wfpNodeMenuEntityList = new ArrayList<>();
        // wrapperPageExecute hands the lambda lists of ids taken from nodeIds, and each call's
        // rows are appended, so the list ends up holding the menu rows for all requested nodes.
        WorkflowPageUtil.wrapperPageExecute(nodeIds, (List<Long> tempIds) -> {
            List<WfpNodeMenuEntity> tempList = nodeMenuDao.getNodeMenuInfoByNodeIdList(workflowId,tempIds, user.getTenantKey(), user.getLanguageId());
            wfpNodeMenuEntityList.addAll(tempList);
        });
        // 批量获取反馈自定义提示文案多语言
        List<WfpNodeMenuEntity> nofeedbackLangList = new ArrayList<>();
        WorkflowPageUtil.wrapperPageExecute(nodeIds, (List<Long> tempIds) -> {
            List<WfpNodeMenuEntity> tempList = nodeMenuDao.getNodeMenuFeedBackCusTitle(workflowId,tempIds, user.getTenantKey(), languageid);
            nofeedbackLangList.addAll(tempList);
        });
        // Keyed by menu id; when two rows share an id the merge function keeps the later row's
        // text.
        Map<Long, String> nofeedbackLangMap = nofeedbackLangList.stream().collect(Collectors.toMap(WfpNodeMenuEntity::getId, entity -> entity.getCusNoFeedBackTitle(), (k1, k2) -> k2));
        // 获取反馈自定义提示文案的输入值，作为默认文案
        List<WfpNodeMenuEntity> nofeedbackInputValueList = new ArrayList<>();
        WorkflowPageUtil.wrapperPageExecute(nodeIds, (List<Long> tempIds) -> {
            // Same query as above but with WfpMultiLangConstant.INPUT_TEXT_LANGID instead of the
            // user's language; the resulting map is used below only as a fallback.
            List<WfpNodeMenuEntity> tempList = nodeMenuDao.getNodeMenuFeedBackCusTitle(workflowId,tempIds, user.getTenantKey(), WfpMultiLangConstant.INPUT_TEXT_LANGID);
            nofeedbackInputValueList.addAll(tempList);
        });
        Map<Long, String> nofeedbackInputValueMap = nofeedbackInputValueList.stream().collect(Collectors.toMap(WfpNodeMenuEntity::getId, entity -> entity.getCusNoFeedBackTitle(), (k1, k2) -> k2));
        GlobalMenuConfigEntity globalMenuEntity = null;
        for (WfpNodeMenuEntity nodeMenuEntity : wfpNodeMenuEntityList) {
            WfpMenuType menuType = nodeMenuEntity.getMenutype();

            // For feedback-control menu types the plain title is copied into cusFeedbackTitle, and
            // the no-feedback title is picked in order: nonblank user-language text, else the
            // entity's own value if nonblank, else nonblank input-value text. Example:
            // user-language text empty, own value empty, input text "Please reply" gives "Please
            // reply".
            if (WfpButtonStaticVariable.feedbackControlMenu.contains(menuType)) {
                nodeMenuEntity.setCusFeedbackTitle(DataTransUtil.null2String(nodeMenuEntity.getTitle()));
                long menuId = nodeMenuEntity.getId();
                // 赋值反馈操作自定义文本多语言
                if (nofeedbackLangMap.containsKey(menuId) && !"".equals(DataTransUtil.null2String(nofeedbackLangMap.get(menuId)))) {
                    nodeMenuEntity.setCusNoFeedBackTitle(nofeedbackLangMap.get(menuId));
                }
                if ("".equals(DataTransUtil.null2String(nodeMenuEntity.getCusNoFeedBackTitle())) && nofeedbackInputValueMap.containsKey(menuId) && !"".equals(DataTransUtil.null2String(nofeedbackInputValueMap.get(menuId)))) {
                    nodeMenuEntity.setCusNoFeedBackTitle(nofeedbackInputValueMap.get(menuId));
                }
            }
            // 名称是空时，查全局按钮配置
            if ("".equals(DataTransUtil.null2String(nodeMenuEntity.getTitle()))) {
                // 默认名称
                String defaultName = SystemEnv.getHtmlLabelName(menuType.getLabelId(), languageid, menuType.getTitle());
                // 使用全局自定义按钮名称
                globalMenuEntity = entityMap.get(nodeMenuEntity.getMenutype().getType());
                if (null != globalMenuEntity) {
                    String customName = DataTransUtil.null2String(globalMenuEntity.getCustomName()).trim();
                    if (!"".equals(customName)) {
                        defaultName = customName;
                    }
                }
                nodeMenuEntity.setTitle(defaultName);
            }
        }
        // Grouping replaces the empty map built earlier; nodes without menu rows get no key, and
        // each list keeps the order in which the DAO returned the rows.
        nodeMenuMap = wfpNodeMenuEntityList.stream().collect(Collectors.groupingBy(WfpNodeMenuEntity::getNodeId));

        logger.info("耗时:" + (System.currentTimeMillis() - start));
        return nodeMenuMap;
    }

    public static WfpSimpleNodeMenuSetDTO convertEntity(WfpNodeMenuEntity wfpNodeMenuEntity){
        WfpSimpleNodeMenuSetDTO wfpSimpleNodeMenuSetDTO = new WfpSimpleNodeMenuSetDTO();
        // Spring BeanUtils copies the properties that match by name and type; feedbackControl is
        // then set separately from its string form.
        BeanUtils.copyProperties(wfpNodeMenuEntity , wfpSimpleNodeMenuSetDTO);

        wfpSimpleNodeMenuSetDTO.setFeedbackControl(wfpNodeMenuEntity.getFeedbackControl() + "");
        return wfpSimpleNodeMenuSetDTO;
    }
}
