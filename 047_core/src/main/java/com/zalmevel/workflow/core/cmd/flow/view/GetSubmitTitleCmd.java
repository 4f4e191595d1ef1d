/*
 * Works out the submit title of a workflow request from the workflow's title configuration.
 * execute loads that configuration. When the submit title is switched on and not empty, it fills
 * the title's placeholders through replaceStr in two passes and returns it cut by
 * I18nUtil.getSubStr to 1000; otherwise submitTitle is empty. replaceStr takes system-field values
 * from runtimeData or loads them. Failures are logged, and the finally block restores the thread's
 * module type. filterDollarStr is a separate static helper that escapes dollar signs.
 */
package com.zalmevel.workflow.core.cmd.flow.view;

import com.zalmevel.common.i18n.tool.util.I18nUtil;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.cfg.threadcontext.WfThreadLocalContext;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.formdef.SystemContext;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpPathConfig;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.WfpPathEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.titleconfig.WfpTitleConfigEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.core.cmd.RequestFlowCommonCommand;
import com.zalmevel.workflow.core.entity.flow.flowpage.ParseTitleConfigParams;
import com.zalmevel.workflow.core.form.util.WfcContextUtil;
import com.zalmevel.workflow.core.util.flow.log.RequestWriteLogUtil;
import com.zalmevel.workflow.core.util.form.ParseContextValueUtil;
import com.zalmevel.workflow.core.util.form.SysContextValueUtil;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpLoadPathConfigRest;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class GetSubmitTitleCmd extends RequestFlowCommonCommand<Map<String, Object>> {

    private static Logger logger = LoggerFactory.getLogger(GetSubmitTitleCmd.class);

    @RpcReference(group = "workflow_engine")
    private WfpPathRest wfpPathRest;

    @Autowired
    private SysContextValueUtil sysContextValueUtil;

    @RpcReference(group = "workflow_engine")
    private WfpLoadPathConfigRest wfpLoadPathConfigRest;

    @Autowired
    WfcContextUtil wfcContextUtil;

    @Autowired
    private ParseContextValueUtil parseContextValueUtil;

    private long requestId;

    private long workflowId;

    @Resource
    private RequestWriteLogUtil requestWriteLogUtil;

    public GetSubmitTitleCmd(long requestId, long workflowId, RequestRuntimeDataEntity runtimeData, WeaUser user){
        super(runtimeData);
        this.requestId = requestId;
        this.workflowId = workflowId;
        this.user = user;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        requestWriteLogUtil.logModule(logger,requestId,"GetSubmitTitleCmd-start");
        Map<String, Object> resultMap = new HashMap<>();
        resultMap.put("workflowId", workflowId);
        // The module type is captured before the RPC and parsing calls, so finally can put it back
        // if any of them changed it on this thread.
        ModuleType startModuleType = ModuleUtil.getModuleType();
        try {
            String requestName = "";
            WfpPathEntity wfpPathEntity = wfpPathRest.buildPathEntity(workflowId, WfpPathConfig.DEFAULT_TITLE, user);
            WfpTitleConfigEntity titleConfig = wfpPathEntity.getTitleConfig();
            // The on/off switch is read from the default title configuration and is not read again
            // after the reload below.
            boolean submitTitleType = BoolTransUtil.toBool(titleConfig.getSubmitTitleType());
            runtimeData.setDefaultRequestName(resultMap);
            // A datasrc of 1 replaces the title configuration with the one loaded through
            // WfpLoadPathConfigRest for this user.
            if (titleConfig.getDatasrc() == 1) {
                titleConfig = wfpLoadPathConfigRest.getTitleConfig(workflowId, user.getUserId());
            }
            String submitTitle=titleConfig.getSubmitTitle();
            //提交标题设置开启且不为空
            if(submitTitleType&&!StringUtils.isEmpty(submitTitle)){
                // The inner pass parses with ifLabel false, and the outer pass parses that result
                // again with ifLabel true.
                requestName = replaceStr(true,replaceStr(false,submitTitle));
                resultMap.put("submitTitle", I18nUtil.getSubStr(requestName, 1000));
                // This early return still runs the finally block.
                return resultMap;
            }
            // Reached when the setting is off or the title is empty, so submitTitle is the empty
            // string.
            resultMap.put("submitTitle", I18nUtil.getSubStr(requestName, 1000));
        } catch (Exception e) {
            // On any failure resultMap is handed to setDefaultRequestName once more, and
            // submitTitle may be absent if the exception came before it was put.
            runtimeData.setDefaultRequestName(resultMap);
            logger.error("err", e);
        } finally {
            flowLog.setEndDate(DateTimeUtil.getCurrentDate());
            requestWriteLogUtil.logModule(logger,requestId,"GetSubmitTitleCmd-end");
            ModuleType endModuleType = ModuleUtil.getModuleType();
            // Only a changed module type is reset, with an extra log line marking the reset.
            if (startModuleType != endModuleType) {
                WfThreadLocalContext.setCurrentModuleType(startModuleType);
                requestWriteLogUtil.logModule(logger,requestId,"GetSubmitTitleCmd-retry set");
            }
        }
        return resultMap;
    }

    private String replaceStr(boolean ifLabel, String submitTitle) throws Exception {
        //系统字段
        Map<SystemContext, WfFieldValueEntity> moreSystemContextValue = runtimeData.getSystemContext();
        // The loaded values stay in a local variable and are not written back to runtimeData, so
        // with an empty runtime context each of the two calls from execute loads them again.
        if(moreSystemContextValue == null || moreSystemContextValue.size() == 0){
            SystemContext[] submitTitleContexts = SystemContext.submitTitleContexts;
            moreSystemContextValue = sysContextValueUtil.getMoreSystemContextValue(this.requestId, Arrays.asList(submitTitleContexts), this.workflowId, user);
        }
        ParseTitleConfigParams params=new ParseTitleConfigParams();
        params.setType(2);
        params.setRequesetId(requestId);
        params.setWorkflowId(workflowId);
        params.setSystemContextValue(moreSystemContextValue);
        submitTitle = parseContextValueUtil.parseTitleConfig(submitTitle, ifLabel,params,user);
        return submitTitle;
    }

    /**
     * Puts a backslash before every dollar sign: the text is split on the literal $, each piece
     * gets \$ appended, and the last two characters are cut off. Example: "a$b" splits into a and
     * b, builds a\$b\$ and returns a\$b. Trailing dollar signs are lost because split drops
     * trailing empty pieces, so "a$" returns "a". Text made only of dollar signs yields no pieces,
     * and substring(0, -2) throws StringIndexOutOfBoundsException.
     */
    public static String filterDollarStr(String text){

        String[] content = text.split("\\$");
        String sReturn = "";
        for(int i = 0 ; i < content.length;i++){
            sReturn += content[i]+"\\$";
        }
        return sReturn.substring(0,sReturn.length()-2);

    }


}
