package com.zalmevel.workflow.list.api.rest.impl.hrm;
import org.springframework.stereotype.Service;

import com.zalmevel.common.hrm.dto.undo.HrmModuleUndoResp;
import com.zalmevel.common.hrm.remote.undo.HrmModuleUndoService;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListParamVoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.list.services.RequestListTotalService;
import com.zalmevel.workflow.list.services.impl.RequestListTotalServiceImpl;

import java.util.HashMap;
import java.util.Map;

@Service("workflowList_HrmModuleUndoService")
public class WflHrmModuleUndoServiceImpl implements HrmModuleUndoService {
    /**
     * 查询人员的待办数量及详情链接
     */
    @Override
    public HrmModuleUndoResp queryUndoConfig(Long userId, String tenantKey) {
        Map<String, Object> reqParam = new HashMap<String, Object>();
        RequestListParamVoEntity requestListVo = new RequestListParamVoEntity();
        HrmModuleUndoResp undoResp = new HrmModuleUndoResp();

        //1.获取目标人员
        WeaUser weaUser = OrgConfig.getUserService().getUserById(userId);


        //2.按待办维度统计数量
        RequestListDimensionEnum dimensionEnum = RequestListDimensionEnum.TODO;
        reqParam.put("dimension", dimensionEnum.getDimension());
        reqParam.put("tabid", dimensionEnum.getGlobalTabid());
        requestListVo.setParams(reqParam);
        Map<String, Long> todoListTotal = getTodoListTotalService(weaUser).getTodoListTotal(requestListVo);
        // The Long total is converted to an int through DataTransUtil before it is stored as the
        // count.
        undoResp.setCountNum(DataTransUtil.getIntValue(todoListTotal.get("total")));
        // The raw userId is appended to the path, so userId 42 gives
        // "/workflow/list/resourceTodo/42".
        undoResp.setDetailLink("/workflow/list/resourceTodo/" + userId);
        return undoResp;
    }

    /**
     * 获取以目标人员身份运行的待办数量服务
     */
    private RequestListTotalService getTodoListTotalService(WeaUser weaUser) {
        // weaUser must be non-null here, because calling getUserId on null throws a
        // NullPointerException.
        return (RequestListTotalService) ServiceUtil.getService(RequestListTotalServiceImpl.class, OrgUtil.getUser(weaUser.getUserId()));
    }
}
