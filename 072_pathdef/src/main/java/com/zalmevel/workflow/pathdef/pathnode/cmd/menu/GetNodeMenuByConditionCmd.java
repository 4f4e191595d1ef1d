/*
 * Loads node menus matching the caller's query and fills in their display titles. For each menu, a
 * non-blank title from the node's language settings wins first. If the title is still blank, it
 * takes the menu type's label in the user's language, replaced by the global rename setting when
 * that is non-blank. Menus whose type is in feedbackControlMenu also get a no-feedback title from
 * the multi-language settings. The entities returned by the DAO are changed in place and that same
 * list is returned.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.menu;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpButtonStaticVariable;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeMenuEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeMenuLanguageEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.engine.applyset.cmd.globalmenu.GetMenuCustomDataCmd;
import com.zalmevel.workflow.engine.applyset.entity.globalmenu.GlobalMenuConfigEntity;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.entity.WfpMultiLangSetEntity;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangUtil;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.menu.NodeMenuDao;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpNodeMenuUtil;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

public class GetNodeMenuByConditionCmd extends AbstractCommonCommand<List<WfpNodeMenuEntity>> {
    @Autowired
    private NodeMenuDao nodeMenuDao;
    @Autowired
    private WfpComInfoUtil wfpComInfoUtil;
    @Autowired
    private WfpNodeMenuUtil wfpNodeMenuUtil;
    @Autowired
    private WfpMultiLangUtil wfpMultiLangUtil;

    /**
     * Used only to look up the node's base info, which drives the language lookup for menu titles.
     */
    private long nodeId;

    /**
     * Supplied by the caller and passed to the DAO unchanged, so it alone decides which menus are
     * loaded.
     */
    private QueryWrapper<Map<String, Object>> queryWrapper;

    public GetNodeMenuByConditionCmd(QueryWrapper<Map<String, Object>> queryWrapper, long nodeId, WeaUser user) {
        this.queryWrapper = queryWrapper;
        this.nodeId = nodeId;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public List<WfpNodeMenuEntity> execute(CommandContext commandContext) {
        // Must be non-null, because it is streamed right away. An empty list gives an empty
        // result.
        List<WfpNodeMenuEntity> wfpNodeMenuEntityList = nodeMenuDao.getNodeMenuInfoByCondition(queryWrapper);
        WfpNodeBaseEntity nodeBaseEntity = wfpComInfoUtil.getWfpNodeBaseComInfo(nodeId,user);
        List<Long> menuIds = wfpNodeMenuEntityList.stream().map(WfpNodeMenuEntity::getId).collect(Collectors.toList());
        // Keyed by menu id. A key may map to null, which the loop checks for.
        Map<Long, WfpNodeMenuLanguageEntity> menuLangMap = wfpNodeMenuUtil.getNodeMenuLangByMenuIdsAndlangId(nodeBaseEntity,menuIds, user);
        // Only menus whose type is in feedbackControlMenu need the no-feedback title, so only
        // their ids are looked up.
        List<Long> feedBackMenuIds = wfpNodeMenuEntityList.stream().filter(entity -> WfpButtonStaticVariable.feedbackControlMenu.contains(entity.getMenutype())).map(WfpNodeMenuEntity::getId).collect(Collectors.toList());
        Map<Long, WfpMultiLangSetEntity> noFeedBackMultiLangMap =  wfpMultiLangUtil.getMultiLangByTargetIdsAndTablefield(feedBackMenuIds, WfpMultiLangTableFieldConfEnum.wfp_node_menu_no_feedback_title,user);
        // Keyed by menu type string. It supplies the rename applied to menus whose title is still
        // blank.
        Map<String, GlobalMenuConfigEntity> entityMap = getGlobalMenuCustomDataMap();
        int languageid = user.getLanguageId();
        // Reassigned on each use in the loop, so no value carries over between menus.
        GlobalMenuConfigEntity globalMenuEntity = null;
        for (WfpNodeMenuEntity nodeMenuEntity : wfpNodeMenuEntityList) {
            if (menuLangMap.containsKey(nodeMenuEntity.getId())) {
                WfpNodeMenuLanguageEntity languageEntity = menuLangMap.get(nodeMenuEntity.getId());
                // A blank language title is ignored and the menu keeps its stored title.
                if (languageEntity != null && !"".equals(DataTransUtil.null2String(languageEntity.getTitle()))) {
                    nodeMenuEntity.setTitle(DataTransUtil.null2String(languageEntity.getTitle()));
                    // The feedback title is set to the same language-specific text as the title.
                    nodeMenuEntity.setCusFeedbackTitle(DataTransUtil.null2String(languageEntity.getTitle()));
                }
            }
            // Reached when there was no language title and the stored title is null or blank. The
            // default label is used only in that case, never over an existing title.
            if("".equals(DataTransUtil.null2String(nodeMenuEntity.getTitle()))){
                String title = SystemEnv.getHtmlLabelName(nodeMenuEntity.getMenutype().getLabelId(),
                        languageid,nodeMenuEntity.getMenutype().getTitle());//获取标签
                globalMenuEntity = entityMap.get(nodeMenuEntity.getMenutype().getType());
                if(null != globalMenuEntity){ //如果重命名配置不为空
                    // Trimmed so that a whitespace-only rename counts as empty. Example: label
                    // "Submit" and rename "  Send " give "Send". Label "Submit" and rename "   "
                    // keep "Submit".
                    String customName = DataTransUtil.null2String(globalMenuEntity.getCustomName()).trim();
                    if(!"".equals(customName)){
                        title = customName;
                    }
                }
                nodeMenuEntity.setTitle(title);
            }
            // Both checks are needed: the type must be feedback-controlled and a multi-language
            // row must exist for this menu id.
            if(WfpButtonStaticVariable.feedbackControlMenu.contains(nodeMenuEntity.getMenutype()) && noFeedBackMultiLangMap.containsKey(nodeMenuEntity.getId())) {
                WfpMultiLangSetEntity wfpMultiLangSetEntity = noFeedBackMultiLangMap.get(nodeMenuEntity.getId());
                if(wfpMultiLangSetEntity != null) {
                    nodeMenuEntity.setCusNoFeedBackTitle(wfpMultiLangSetEntity.getFieldvalue());
                }
            }
        }
        return wfpNodeMenuEntityList;
    }

    /**
     * Called once before the loop, so the rename map is fetched a single time for all menus.
     */
    private Map<String, GlobalMenuConfigEntity> getGlobalMenuCustomDataMap() {
        // Runs the global menu command through the executor and returns its rename map.
        return CommandExecutorUtil.execute(new GetMenuCustomDataCmd(user));
    }
}
