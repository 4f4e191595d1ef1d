/*
 * Converts a flow exception type into the view type the request page should show, and writes both
 * values onto a view result. If no result was given, it creates one that carries the user. Several
 * exception types share a view type, and any type not listed falls back to the generic load-data
 * exception view.
 */
package com.zalmevel.workflow.core.cmd.flow.view;

import com.zalmevel.workflow.common.constant.core.flow.RequestFlowExceptionTypeEnum;
import com.zalmevel.workflow.common.constant.core.view.RequestViewTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestViewResultDataEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;

/**
 * 请求视图的异常处理 命令
 *
 */
public class RequestViewExceptionHandleCmd extends AbstractCommand<RequestViewResultDataEntity> {

    private RequestFlowExceptionTypeEnum exceptionType;
    private RequestViewResultDataEntity viewResult;

    public RequestViewExceptionHandleCmd(RequestFlowExceptionTypeEnum exceptionType,
        RequestViewResultDataEntity viewResult, WeaUser user) {
        this.exceptionType = exceptionType;
        this.viewResult = viewResult;
        this.user = user;
    }

    @Override
    public RequestViewResultDataEntity execute(CommandContext commandContext) {
        // A null result still produces a usable page entity, with the constructor's user set on
        // it.
        if (viewResult == null) {
            viewResult = new RequestViewResultDataEntity();
            viewResult.setUser(user);
        }
        RequestViewTypeEnum viewType = null;
        // A null exception type makes this switch throw NullPointerException.
        switch (exceptionType) {
            // A base data load failure and a bad request parameter are both shown as a missing
            // workflow.
            case LOAD_BASE_DATA_WF_EXCEPTION:
            case REQUEST_PARAM_EXCEPTION:
                viewType = RequestViewTypeEnum.WF_DONT_EXISTS;
                break;
            case REQUEST_INSTANCE_NOT_EXIST:
                //流程不存在
                viewType = RequestViewTypeEnum.REQUEST_DONT_EXISTS;
                break;
            // A workflow in test status and one in invalid status are both shown as not active.
            case CREATE_WF_STATUS_IS_TEST:
            case CREATE_WF_STATUS_IS_INVALID:
                viewType = RequestViewTypeEnum.WF_NOT_ACTIVE;
                break;
            case NO_REQUEST_CREATE_PERMISSION:
                //无新建权限
                viewType = RequestViewTypeEnum.NO_CREATE_RIGHT;
                break;
            case REQUEST_INSTANCE_DELETED:
                // 流程已删除
                viewType = RequestViewTypeEnum.REQUEST_DELETED;
                break;
            // Both the general no-right exception and a missing operate permission are shown as no
            // view right.
            case NO_RIGHT_EXCEPTION:
            case NO_REQUEST_OPERATE_PERMISSION:
                //无流程查看权限
                viewType = RequestViewTypeEnum.NO_VIEW_RIGHT;
                break;
            case REQUEST_ONLY_PC_CREATE:
                //只允许PC创建
                viewType = RequestViewTypeEnum.ONLY_PC_CREATE;
                break;
            case REQUEST_ONLY_MOBILE_CREATE:
                // 只允许Mobile创建
                viewType = RequestViewTypeEnum.ONLY_MOBILE_CREATE;
                break;
            // Any unlisted type ends here; for example LOAD_REJECT_APPLY_INFO_EXCEPTION, thrown by
            // the reject-apply command, becomes the generic load-data view.
            default:
                viewType = RequestViewTypeEnum.WFP_LOAD_DATA_EXCEPTION;
        }
        viewResult.setViewType(viewType);
        //设置异常操作类型
        viewResult.setExceptionType(exceptionType);
        return viewResult;
    }
}
