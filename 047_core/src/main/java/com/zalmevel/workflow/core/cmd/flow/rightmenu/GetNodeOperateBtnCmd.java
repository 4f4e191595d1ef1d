/*
 * Loads the node menu map for a workflow node and user from the remote node-config service, then
 * rebuilds its "nodeMenus" list. Entries are copied in their original order, and an
 * encrypt-forward entry is generated right after each matters-forward entry. The loaded map itself
 * is updated and returned, so any other keys in it pass through untouched. A missing map or a
 * missing list raises a RequestFlowException, and an empty list returns the map as loaded.
 */
package com.zalmevel.workflow.core.cmd.flow.rightmenu;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowExceptionTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMenuType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.WfBaseParamEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeMenuEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.core.exception.RequestFlowException;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpLoadNodeConfigRest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 流程 审+批( 执行操作)
 * 获取可操作按钮
 */
public class GetNodeOperateBtnCmd extends AbstractCommand<Map<String,Object>> {
    private WfBaseParamEntity wfBaseParam;

    @RpcReference(group = "workflow_engine")
    WfpLoadNodeConfigRest loadNodeConfigRest;


    public GetNodeOperateBtnCmd(WfBaseParamEntity wfBaseParam, WeaUser user) {
        this.wfBaseParam = wfBaseParam;
        this.user = user;
    }

    @Override
    public Map<String,Object> execute(CommandContext commandContext) {

        Map<String,Object> nodeMenuInFoMap=loadNodeConfigRest.getNodeMenuInFoMap(wfBaseParam, user.getUserId());
        // Both a null map and a null "nodeMenus" value throw LOAD_NODE_MENU_EXCEPTION, so callers
        // never receive null from this command.
        if(nodeMenuInFoMap==null||nodeMenuInFoMap.get("nodeMenus")==null)
        {
           throw  new RequestFlowException(RequestFlowExceptionTypeEnum.LOAD_NODE_MENU_EXCEPTION);
        }
        // This unchecked cast relies on the service storing a List of WfpNodeMenuEntity under this
        // key.
        List<WfpNodeMenuEntity> nodeMenus= (List<WfpNodeMenuEntity>) nodeMenuInFoMap.get("nodeMenus");
        // An empty list has nothing to rebuild, so the map goes back exactly as loaded.
        if (nodeMenus == null || nodeMenus.size() == 0) {
            return nodeMenuInFoMap;
        }

        // Results go into a new list and are not inserted into the list being streamed; the new
        // list replaces the old one only after the loop.
        List<WfpNodeMenuEntity> tempNodeMenus = new ArrayList<>();

        nodeMenus.stream().forEach(nodeMenu -> {
            WfpMenuType menuType = nodeMenu.getMenutype();
            // A switch on an enum throws NullPointerException when the menu type is null.
            switch (menuType) {
                case TURNTODO://转办
                    String title = nodeMenu.getTitle();
                    // Both branches add the transfer entry once. The return only ends the lambda
                    // for this element and does not leave execute.
                    if(nodeMenu.getFeedbackControl()==2){
                        tempNodeMenus.add(nodeMenu);
                        return;
                    }else{
                        tempNodeMenus.add(nodeMenu);
                    }
                    break;

                case MATTERS_FORWARD://事务转发
                    tempNodeMenus.add(nodeMenu);
                    int orderId = nodeMenu.getOrderid();//事务转发后面新增加密转发
                    // Ordering example: a forward entry with orderid 5 gives the encrypt entry
                    // orderid 6, which sorts it directly after the forward entry.
                    int menuOrderId = orderId + 1;
                    // The generated entry gets a fresh id, takes its workflow and node from the
                    // parameter and its creator and tenant from the current user, and copies
                    // useable and istop from the forward entry it follows.
                    WfpNodeMenuEntity encryptShareMenuEntity = WfpNodeMenuEntity.Build().withId(IdGenerator.generate())
                            .withWorkflowId(wfBaseParam.getWorkflowId())
                            .withNodeId( wfBaseParam.getNodeId()).withCreator(user.getUserId())
                            .withCreateTime(DateTimeUtil.getCurrentDate())
                            .withTenantKey(user.getTenantKey()).withMenutype(WfpMenuType.ENCRYPT_FORWARD)
                            .withUseable(BoolTransUtil.toBool(nodeMenu.getUseable())).withTitle("")
                            .withIstop(BoolTransUtil.toBool(nodeMenu.getIstop())).withOrderid(menuOrderId).build();
                    // The title is the localized label for ENCRYPT_FORWARD, with the literal text
                    // as fallback; it replaces the empty title set by the builder.
                    title=SystemEnv.getHtmlLabelName(WfpMenuType.ENCRYPT_FORWARD.getLabelId(), "加密转发");
                    encryptShareMenuEntity.setTitle(title);
                    encryptShareMenuEntity.setMenuKey(WfpMenuType.ENCRYPT_FORWARD.getKey());
                    tempNodeMenus.add(encryptShareMenuEntity);
                    break;
                default:
                    tempNodeMenus.add(nodeMenu);
            }

        });
        // Putting the list back under the same key is what makes the added encrypt-forward entries
        // visible to callers.
        nodeMenuInFoMap.put("nodeMenus",tempNodeMenus);

        return nodeMenuInFoMap;
    }
}
