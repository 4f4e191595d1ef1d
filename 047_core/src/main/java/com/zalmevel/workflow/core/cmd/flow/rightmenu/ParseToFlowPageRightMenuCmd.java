/*
 * Converts a node's configured menu entries into right-menu entries for the flow page. execute
 * produces one output per input, in the same order. Matching properties are copied by name, and
 * menutype is turned into the enum constant's name string.
 */
package com.zalmevel.workflow.core.cmd.flow.rightmenu;

import cn.hutool.core.bean.BeanUtil;

import com.zalmevel.workflow.common.entity.core.flowpage.RequestRightMenuEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeMenuEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;

import java.util.ArrayList;
import java.util.List;

public class ParseToFlowPageRightMenuCmd extends AbstractCommand<List<RequestRightMenuEntity>> {
    private List<WfpNodeMenuEntity> nodeMenus;

    /**
     * nodeMenus must be non-null when execute runs, since it is streamed directly.
     */
    public ParseToFlowPageRightMenuCmd(List<WfpNodeMenuEntity> nodeMenus, WeaUser user) {
        this.nodeMenus = nodeMenus;
        this.user = user;
    }

    @Override
    public List<RequestRightMenuEntity> execute(CommandContext commandContext) {
        List<RequestRightMenuEntity> flowPageRightMenus = new ArrayList<>();
        nodeMenus.stream().forEach(nodeMenu -> {
            RequestRightMenuEntity rightMenu = new RequestRightMenuEntity();
            // menutype is excluded from the bean copy because the source holds an enum and the
            // target takes a string. Calling name() on a null menutype throws
            // NullPointerException.
            BeanUtil.copyProperties(nodeMenu,rightMenu,"menutype");
            rightMenu.setMenutype(nodeMenu.getMenutype().name());
            flowPageRightMenus.add(rightMenu);
        });
        return flowPageRightMenus;
    }

    public List<WfpNodeMenuEntity> getNodeMenus() {
        return nodeMenus;
    }

    public void setNodeMenus(List<WfpNodeMenuEntity> nodeMenus) {
        this.nodeMenus = nodeMenus;
    }
}
