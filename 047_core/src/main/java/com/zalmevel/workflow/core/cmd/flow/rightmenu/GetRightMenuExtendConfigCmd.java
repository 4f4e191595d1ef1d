/*
 * Fetches custom extension data for the given right-menu ids through the node-menu service and
 * returns it in a map under "datas", keyed by menu id. The result map always holds "datas", even
 * when nothing is fetched.
 */
package com.zalmevel.workflow.core.cmd.flow.rightmenu;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpCustomMenuExtendEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeMenuRest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * 获取流程右键菜单扩展配置（客开自己定义的）
 * 执行操作
 */
public class GetRightMenuExtendConfigCmd extends AbstractCommand<Map<String, Object>> {
    @RpcReference(group = "workflow_engine")
    WfpNodeMenuRest wfpNodeMenuRest;
    private List<Long> menuIds;

    public GetRightMenuExtendConfigCmd(List<Long> menuIds, WeaUser user) {
        this.menuIds = menuIds;
        this.user = user;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        Map<String, Object> result = new HashMap<>();
        Map<Long, WfpCustomMenuExtendEntity> datas = new HashMap<>();
        // For a null or empty id list the remote call is skipped and "datas" stays an empty map.
        if (null != menuIds && menuIds.size() > 0) {
            List<WfpCustomMenuExtendEntity> list = wfpNodeMenuRest.getCustomMenuExtendData(menuIds, user.getUserId());
            //按菜单id分组，重复时保留第一个
            datas = list.stream().collect(Collectors.toMap(WfpCustomMenuExtendEntity::getMenuId, e -> e, (t1, t2) -> t1));
        }
        result.put("datas", datas);

        return result;
    }

}
