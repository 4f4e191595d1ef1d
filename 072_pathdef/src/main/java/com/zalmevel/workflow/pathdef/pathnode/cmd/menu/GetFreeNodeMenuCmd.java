/*
 * Returns the menu list for a free node. If the node has a positive parent id, the parent node and
 * its menu list are used, and loaded only when the constructor did not supply them. When that
 * parent is a START node, any of six required menu types missing from the list are inserted into
 * that same list, next to related anchor menus. A node without a parent gets its menu from
 * initMenuUtil instead. indexOfMenuType reads the parentNodeMenu field, so it only works after
 * execute has filled that field.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.menu;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMenuType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeMenuEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.pathdef.global.util.InitMenuUtil;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpNodeMenuUtil;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * <p>功能描述：获取node菜单</p>
 */
public class GetFreeNodeMenuCmd  extends AbstractCommonCommand<List<WfpNodeMenuEntity>> {
    /**
     * 流程模板id
     */
    private long workflowId;

    /**
     * 节点
     */
    private WfpNodeBaseEntity wfpNodeBaseEntity;

    /**
     * 父节点菜单
     */
    private List<WfpNodeMenuEntity> parentNodeMenu;

    /**
    * 父节点
    */
    private WfpNodeBaseEntity parentNodeBaseEntity;

    @Autowired
    private WfpNodeMenuUtil wfpNodeMenuUtil;

    @Autowired
    private WfpComInfoUtil wfpComInfoUtil;

    @Autowired
    private InitMenuUtil initMenuUtil;


    /**
     * Leaves the parent node and parent menu null, so execute looks them up itself when the node
     * has a parent.
     */
    public GetFreeNodeMenuCmd(long workflowId, WfpNodeBaseEntity wfpNodeBaseEntity, WeaUser user) {
        this.workflowId = workflowId;
        this.wfpNodeBaseEntity = wfpNodeBaseEntity;
        this.user = user;
    }

    /**
     * For callers that already hold the parent data, which skips both lookups; the given list is
     * changed in place and returned, so it must be mutable.
     */
    public GetFreeNodeMenuCmd(long workflowId, WfpNodeBaseEntity wfpNodeBaseEntity, List<WfpNodeMenuEntity> parentNodeMenu, WfpNodeBaseEntity parentNodeBaseEntity, WeaUser user) {
        this.workflowId = workflowId;
        this.wfpNodeBaseEntity = wfpNodeBaseEntity;
        this.parentNodeMenu = parentNodeMenu;
        this.parentNodeBaseEntity = parentNodeBaseEntity;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public List<WfpNodeMenuEntity> execute(CommandContext commandContext) {
        // A positive parent id selects the parent-menu branch; zero or a negative id falls through
        // to the default free-node menu.
        long parentNodeId = wfpNodeBaseEntity.getParentNodeId();

        if(parentNodeId > 0){
            if(this.parentNodeBaseEntity == null){
                this.parentNodeBaseEntity = wfpComInfoUtil.getWfpNodeBaseComInfo(parentNodeId, user);
            }
            if(this.parentNodeMenu == null){
                this.parentNodeMenu = wfpNodeMenuUtil.getNodeMenuList(workflowId, wfpNodeBaseEntity.getParentNodeId(), user);
            }
            // Only START parents get missing menus added; for any other parent type the list is
            // returned unchanged.
            if(parentNodeBaseEntity.getNodeType() == WfpNodeType.START) {
                // Maps each menu type to its entity; when a type appears twice, the merge function
                // keeps the later entry.
                Map<WfpMenuType, WfpNodeMenuEntity> parentNodeMenuMap = parentNodeMenu.stream().collect(Collectors.toMap(WfpNodeMenuEntity::getMenutype, entity -> entity, (k1, k2) -> k2));
                // Snapshot taken before any insertion. It is used only to check which types are
                // missing; positions are looked up in the current menu list.
                List<WfpMenuType> parentNodeMenuType = parentNodeMenu.stream().map(WfpNodeMenuEntity::getMenutype).distinct().collect(Collectors.toList());
                //开始节点自由节点检查菜单是否存在，不存在补充上
                List<WfpMenuType> startNodeNeedAddMenus = Arrays.asList(WfpMenuType.AGREE, WfpMenuType.VERIFY, WfpMenuType.REJECT, WfpMenuType.AGENT, WfpMenuType.CC, WfpMenuType.INSTRUCTION);
                for(WfpMenuType startNodeNeedAddMenu : startNodeNeedAddMenus){
                    // A fresh entity with a new id, bound to the parent node, usable and with an
                    // empty title; it is added only when its type is missing.
                    WfpNodeMenuEntity addMenuEntity = WfpNodeMenuEntity.Build().withId(IdGenerator.generate())
                            .withWorkflowId(workflowId).withNodeId(parentNodeId).withCreator(user.getUserId()).withCreateTime(DateTimeUtil.getCurrentDate()).withTenantKey(user.getTenantKey())
                            .withMenutype(startNodeNeedAddMenu).withUseable(true).withTitle("").build();
                    WfpNodeMenuEntity afterMenu = null;
                    // Checked against the snapshot, so each of the six types is inserted at most
                    // once per call.
                    if(!parentNodeMenuType.contains(startNodeNeedAddMenu)){
                        int isTop, insertIndex;
                        // AGREE and VERIFY go to the front with isTop 1. Each other type is
                        // inserted at its anchor's current index, which moves the anchor one place
                        // later, and copies the anchor's isTop (default 0, or 1 for INSTRUCTION).
                        // Example: [TAKE_BACK, X] missing AGREE and REJECT becomes [AGREE,
                        // TAKE_BACK, X], then REJECT goes in at TAKE_BACK's index 1, giving
                        // [AGREE, REJECT, TAKE_BACK, X].
                        switch (startNodeNeedAddMenu) {
                            case AGREE: insertIndex = 0;isTop = 1;break;
                            case VERIFY: insertIndex = 0;isTop = 1;break;
                            case REJECT: insertIndex = indexOfMenuType(WfpMenuType.TAKE_BACK);
                                afterMenu = parentNodeMenuMap.get(WfpMenuType.TAKE_BACK);
                                isTop = afterMenu != null ? afterMenu.getIstop() : 0;
                                break;
                            case AGENT:insertIndex = indexOfMenuType(WfpMenuType.TURNTODO);
                                afterMenu = parentNodeMenuMap.get(WfpMenuType.TURNTODO);
                                isTop = afterMenu != null ? afterMenu.getIstop() : 0;
                                break;
                            case CC:insertIndex = indexOfMenuType(WfpMenuType.COPY_URL);
                                afterMenu = parentNodeMenuMap.get(WfpMenuType.COPY_URL);
                                isTop = afterMenu != null ? afterMenu.getIstop() : 0;
                                break;
                            case INSTRUCTION:insertIndex = indexOfMenuType(WfpMenuType.POSTIL_FORWARD);
                                afterMenu = parentNodeMenuMap.get(WfpMenuType.POSTIL_FORWARD);
                                isTop = afterMenu != null ? afterMenu.getIstop() : 1;
                                break;
                            default:insertIndex = -1;isTop = 0;
                        }
                        //如果-1，表示找不到了，找到设置的默认顺序
                        if(insertIndex == -1){
                            // If the default order list does not contain the type either, or the
                            // index lies beyond the list, the menu is appended at the end.
                            insertIndex = InitMenuCmd.initDefaultMenuList.indexOf(startNodeNeedAddMenu);
                        }
                        // Clamps to a valid add position. For example, with 3 entries and a
                        // default index of 7, the index becomes 3 and the menu is appended with
                        // orderid 4.
                        if(insertIndex < 0 || insertIndex > parentNodeMenu.size()){
                            insertIndex = parentNodeMenu.size();
                        }
                        addMenuEntity.setIstop(isTop);
                        // orderid is the 1-based insertion position; entries that already exist
                        // keep their own orderid.
                        addMenuEntity.setOrderid(insertIndex + 1);
                        parentNodeMenu.add(insertIndex, addMenuEntity);
                    }
                }
            }
            // Returns the parent's menu list object itself, including any entries added above.
            return parentNodeMenu;
        }
        // With no parent, the menu is built from the node's own id rather than the parent's.
        return initMenuUtil.getFreeNodeMenu(workflowId, wfpNodeBaseEntity.getId(), user);

    }

    /**
     * Linear scan of the current list, so positions reflect earlier insertions. It returns the
     * first match, or -1 when the type is absent.
     */
    private int indexOfMenuType(WfpMenuType menuType) {
        for (int i = 0; i < parentNodeMenu.size(); i++) {
            if (parentNodeMenu.get(i).getMenutype() == menuType) {
                return i;
            }
        }
        return -1;
    }
}
