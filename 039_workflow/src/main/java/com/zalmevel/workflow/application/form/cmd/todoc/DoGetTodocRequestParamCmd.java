/*
 * Deprecated command typed to return a map from string keys to form data export settings for a
 * workflow-to-document transfer. Each of its three constructors takes the request id, current node
 * id, transfer config, data id, offline flag and user. One constructor adds an only-once flag and
 * another adds a layout id. None of them stores its arguments, so an instance holds no state, and
 * execute returns the same result whichever constructor built it.
 */
package com.zalmevel.workflow.application.form.cmd.todoc;

import com.zalmevel.common.form.formdataexport.FormDataExportDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.wftodoc.WfpWorkflowToDocEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 获取流转的请求参数
 */
@Deprecated
public class DoGetTodocRequestParamCmd extends AbstractCommand<Map<String, FormDataExportDto>> {

    private static final Logger logger = LoggerFactory.getLogger(DoGetTodocRequestParamCmd.class);

    /**
     * The base form, with neither the only-once flag nor a layout id.
     */
    @Deprecated
    public DoGetTodocRequestParamCmd(long requestId, long currentNodeId, WfpWorkflowToDocEntity wfpWorkflowToDocEntity, long dataId, boolean isOffline, WeaUser user) {
    }

    /**
     * 取流转才调用的方法
     * @param requestId               流程的requestid
     * @param currentNodeId           当前nodeid
     * @param wfpWorkflowToDocEntity
     * @param dataId                  输出的表单dataid
     * @param isOffline               是否离线复制
     * @param user                    用户
     * @param isOnlyOnceGenerateHtmlData 仅首次生成数据
     */
    @Deprecated
    public DoGetTodocRequestParamCmd(long requestId,
                                     long currentNodeId,
                                     WfpWorkflowToDocEntity wfpWorkflowToDocEntity,
                                     long dataId,
                                     boolean isOffline,
                                     WeaUser user,
                                     boolean
                                             isOnlyOnceGenerateHtmlData) {

    }

    /**
     * Here the layout id comes before the user, while the other constructors put the user after
     * the offline flag, so argument order differs between overloads.
     */
    @Deprecated
    public DoGetTodocRequestParamCmd(long requestId, long currentNodeId, WfpWorkflowToDocEntity wfpWorkflowToDocEntity, long dataId, boolean isOffline, Long layoutId, WeaUser user) {
    }

    /**
     * Returns null and reads nothing from the command context.
     */
    @Override
    public Map<String, FormDataExportDto> execute(CommandContext commandContext) {
        return null;
    }
}
