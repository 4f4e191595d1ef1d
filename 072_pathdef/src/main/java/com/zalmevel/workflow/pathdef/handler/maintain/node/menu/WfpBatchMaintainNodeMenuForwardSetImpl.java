package com.zalmevel.workflow.pathdef.handler.maintain.node.menu;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.maintain.annotation.WfpBatchMaintainImpl;
import com.zalmevel.workflow.engine.maintain.constant.WfpBatchMaintainCardEnum;
import com.zalmevel.workflow.engine.maintain.entity.WfpMaintainBaseParamsEntity;
import com.zalmevel.workflow.engine.maintain.entity.WfpMaintainLayoutConfigEntity;
import com.zalmevel.workflow.engine.maintain.entity.WfpMaintainLayoutDataEntity;
import com.zalmevel.workflow.engine.maintain.entity.WfpMaintainTableConfigEntity;
import com.zalmevel.workflow.engine.maintain.handler.WfpBatchMaintainBaseHandler;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.entity.WfpMultilangSetDto;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangUtil;
import com.zalmevel.workflow.pathdef.pathnode.cmd.forward.GetNodeForwardSetFormCmd;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 节点设置-操作菜单设置-转发设置
 */
@WfpBatchMaintainImpl(moduleType = ModuleType.WORKFLOW,card = WfpBatchMaintainCardEnum.NODE_MENU_FORWARD_SET,
        enable = true,desc = "节点设置-操作菜单设置-转发设置，批量维护实现类")
public class WfpBatchMaintainNodeMenuForwardSetImpl extends WfpBatchMaintainBaseHandler {

    /**
     * Used only to trace each state's multilingual sync in doSaveLayout.
     */
    private static Logger log = LoggerFactory.getLogger(WfpBatchMaintainNodeMenuForwardSetImpl.class) ;

    /**
     * Writes custom-name values under a target id and syncs them to the batch of node ids.
     */
    @Autowired
    private WfpMultiLangUtil wfpMultiLangUtil ;

    /**
     * Cleared after every successful save so stale forward settings are not served from cache.
     */
    @Autowired
    private BaseCache baseCache ;

    /**
     * The nine keys in dbFieldMap are exactly the keys doSaveLayout can put into finalFormDatas,
     * so renaming one side without the other stops that value reaching its column. Add-or-update
     * checking is enabled, with nodeid as the column that decides whether a row already exists.
     */
    public WfpMaintainLayoutConfigEntity doGetCfg(WfpMaintainBaseParamsEntity requestParams) {
        WfpMaintainLayoutConfigEntity cfg = new WfpMaintainLayoutConfigEntity();
        //启用 新增更新校验
        cfg.setCheckAddOrUpdate(true);
        //设置用来表示唯一数据的字段名称
        cfg.setConditionColumn("nodeid");

        WfpMaintainTableConfigEntity table = new WfpMaintainTableConfigEntity("wfp_node_forward");

        Map<String,String> dbFieldMap = new HashMap<>();
        dbFieldMap.put("todoOpen","todo_open");
        dbFieldMap.put("todoRemark","todo_remark");
        dbFieldMap.put("todoBeforward","todo_beforward");
        dbFieldMap.put("doneOpen","done_open");
        dbFieldMap.put("doneRemark","done_remark");
        dbFieldMap.put("doneBeforward","done_beforward");
        dbFieldMap.put("endOpen","end_open");
        dbFieldMap.put("endRemark","end_remark");
        dbFieldMap.put("endBeforward","end_beforward");

        table.setDbFieldMap(dbFieldMap);
        cfg.setTableConfig(table);
        return cfg;
    }

    @Override
    public Map<String, Object> doGetLayout(WfpMaintainBaseParamsEntity requestParams) {
        // requestParams is not read here. The command always gets workflowId -1 and a freshly
        // generated id, as a string, for nodeId.
        Map<String,Object> params = new HashMap<>();
        params.put("workflowId",-1l);
        params.put("nodeId",IdGenerator.generate()+"");
        return CommandExecutorUtil.execute(new GetNodeForwardSetFormCmd(params, OrgUtil.getCurrentUser()));
    }

    /**
     * 保存转发设置，并同步多语言自定义名称
     * @param layoutDataEntity  请求参数
     * @param layoutConfig  数据布局
     * @return 保存结果及提示信息
     * @throws Exception
     */
    @Override
    public Map<String, Object> doSaveLayout(WfpMaintainLayoutDataEntity layoutDataEntity, WfpMaintainLayoutConfigEntity layoutConfig) throws Exception {
        Map<String, Object> formDatas = layoutDataEntity.getFormDatas();
        // Only keys for states whose isForward is present are added here. A state missing from the
        // request therefore leaves its columns out of the save entirely.
        Map<String, Object> finalFormDatas = new HashMap<>() ;
        //提供给查询语言表的参数 ：
        Map<String, Object> doneAllowSubOptCusNameMap=null;
        Map<String, Object> doneAllowForwardCusNameMap=null;
        if (formDatas.get("done") != null) {
            Map<String, Object> done = (Map<String, Object>) formDatas.get("done");
            if (done.get("isForward") != null) {
                // isForward must be a Boolean, because the cast unboxes it. If it is false, only
                // doneOpen=false is written, and doneRemark, doneBeforward and the custom names
                // are left untouched.
                boolean isForward = (boolean) done.get("isForward");
                finalFormDatas.put("doneOpen",isForward) ;
                if (isForward) {
                    // A missing allowSubOpt or allowForward is stored as null, not false.
                    finalFormDatas.put("doneRemark", (Boolean)done.get("allowSubOpt")) ;
                    finalFormDatas.put("doneBeforward", (Boolean)done.get("allowForward")) ;
                    doneAllowSubOptCusNameMap = (Map<String, Object>) done.get("allowSubOptCusName");
                    doneAllowForwardCusNameMap = (Map<String, Object>) done.get("allowForwardCusName");

                }
            }
        }

        Map<String, Object> todoAllowSubOptCusNameMap=null;
        Map<String, Object> todoAllowForwardCusNameMap=null;
        if (formDatas.get("todo") != null) {
            Map<String, Object> todo = (Map<String, Object>) formDatas.get("todo");
            if (todo.get("isForward") != null) {
                boolean isForward = (boolean) todo.get("isForward");
                finalFormDatas.put("todoOpen",isForward) ;
                if (isForward) {
                    finalFormDatas.put("todoRemark", (Boolean)todo.get("allowSubOpt")) ;
                    finalFormDatas.put("todoBeforward", (Boolean)todo.get("allowForward")) ;

                    todoAllowSubOptCusNameMap = (Map<String, Object>) todo.get("allowSubOptCusName");
                    todoAllowForwardCusNameMap = (Map<String, Object>) todo.get("allowForwardCusName");
                }
            }
        }

        Map<String, Object> endAllowSubOptCusNameMap=null;
        Map<String, Object> endAllowForwardCusNameMap=null;
        if (formDatas.get("end") != null) {
            // Same flattening as for done, producing the end* keys.
            Map<String, Object> end = (Map<String, Object>) formDatas.get("end");
            if (end.get("isForward") != null) {
                boolean isForward = (boolean) end.get("isForward");
                finalFormDatas.put("endOpen",isForward) ;
                if (isForward) {
                    finalFormDatas.put("endRemark", (Boolean)end.get("allowSubOpt")) ;
                    finalFormDatas.put("endBeforward", (Boolean)end.get("allowForward")) ;
                    endAllowSubOptCusNameMap = (Map<String, Object>) end.get("allowSubOptCusName");
                    endAllowForwardCusNameMap = (Map<String, Object>) end.get("allowForwardCusName");
                }
            }
        }
        Map<String,Object> response = new HashMap<>();
        // An empty map means no state carried isForward, so nothing is saved and a failure
        // response is returned.
        if(finalFormDatas.size()>0){
            // The nested request data is replaced by the flat map because the base save resolves
            // keys through dbFieldMap.
            layoutDataEntity.setFormDatas(finalFormDatas) ;
            Map<String, Object> resultMap = super.doSaveLayout(layoutDataEntity, layoutConfig);
            // These are the node ids the base save reports, and each state's custom names are
            // spread to all of them. When the list is empty, the save still counts as a success
            // but no names are synced.
            List<Long> allNodeIds = ( List<Long>)resultMap.get("allNodeIds");

            if(allNodeIds.size()>0){
                WeaUser user = layoutDataEntity.getUser();
                if(doneAllowSubOptCusNameMap!=null && doneAllowForwardCusNameMap!=null){
                    // The target id is taken only from the allowSubOptCusName map and is used for
                    // both the remark and the beforward names. The forward map's own targetId is
                    // never read.
                    long targetId = DataTransUtil.getLongValue(doneAllowSubOptCusNameMap.get("targetId"));

                    // null2String turns an absent inputValue into a string before it is stored.
                    WfpMultilangSetDto doneAllowSubOptCusName = new WfpMultilangSetDto(WfpMultiLangTableFieldConfEnum.wfp_node_forward_done_remark,targetId+"",DataTransUtil.null2String(doneAllowSubOptCusNameMap.get("inputValue"))) ;

                    WfpMultilangSetDto doneAllowForwardCusName = new WfpMultilangSetDto(WfpMultiLangTableFieldConfEnum.wfp_node_forward_done_beforward,targetId+"",DataTransUtil.null2String(doneAllowForwardCusNameMap.get("inputValue"))) ;

                    // Both values are saved under targetId before syncMultilangData is called with
                    // that same targetId and allNodeIds.
                    wfpMultiLangUtil.saveMultiLangInputValue(doneAllowForwardCusName,user);
                    wfpMultiLangUtil.saveMultiLangInputValue(doneAllowSubOptCusName,user);

                    log.info("===mxt====批量维护WfpBatchMaintainNodeMenuForwardSetImpl同步done多语言设置targetId："+targetId+"===allNodeIds:"+allNodeIds+"==userId:"+user.getUserId());
                    // Remark and beforward are synced separately because each has its own field
                    // constant.
                    wfpMultiLangUtil.syncMultilangData(WfpMultiLangTableFieldConfEnum.wfp_node_forward_done_remark,targetId,allNodeIds,user) ;
                    wfpMultiLangUtil.syncMultilangData(WfpMultiLangTableFieldConfEnum.wfp_node_forward_done_beforward,targetId,allNodeIds,user) ;
                }
                if(todoAllowSubOptCusNameMap!=null && todoAllowForwardCusNameMap!=null){
                    long targetId = DataTransUtil.getLongValue(todoAllowSubOptCusNameMap.get("targetId"));

                    WfpMultilangSetDto todoAllowSubOptCusName = new WfpMultilangSetDto(WfpMultiLangTableFieldConfEnum.wfp_node_forward_todo_remark,targetId+"",DataTransUtil.null2String(todoAllowSubOptCusNameMap.get("inputValue"))) ;

                    WfpMultilangSetDto todoAllowForwardCusName = new WfpMultilangSetDto(WfpMultiLangTableFieldConfEnum.wfp_node_forward_todo_beforward,targetId+"",DataTransUtil.null2String(todoAllowForwardCusNameMap.get("inputValue"))) ;

                    wfpMultiLangUtil.saveMultiLangInputValue(todoAllowSubOptCusName,user);
                    wfpMultiLangUtil.saveMultiLangInputValue(todoAllowForwardCusName,user);
                    log.info("===mxt====批量维护WfpBatchMaintainNodeMenuForwardSetImpl同步todo多语言设置targetId："+targetId+"===allNodeIds:"+allNodeIds+"==userId:"+user.getUserId());
                    wfpMultiLangUtil.syncMultilangData(WfpMultiLangTableFieldConfEnum.wfp_node_forward_todo_remark,targetId,allNodeIds,user) ;
                    wfpMultiLangUtil.syncMultilangData(WfpMultiLangTableFieldConfEnum.wfp_node_forward_todo_beforward,targetId,allNodeIds,user) ;

                }
                if(endAllowSubOptCusNameMap!=null && endAllowForwardCusNameMap!=null){
                    // Same steps as for done, using the end field constants.
                    long targetId = DataTransUtil.getLongValue(endAllowSubOptCusNameMap.get("targetId"));

                    WfpMultilangSetDto endAllowSubOptCusName = new WfpMultilangSetDto(WfpMultiLangTableFieldConfEnum.wfp_node_forward_end_remark,targetId+"",DataTransUtil.null2String(endAllowSubOptCusNameMap.get("inputValue"))) ;

                    WfpMultilangSetDto endAllowForwardCusName = new WfpMultilangSetDto(WfpMultiLangTableFieldConfEnum.wfp_node_forward_end_beforward,targetId+"",DataTransUtil.null2String(endAllowForwardCusNameMap.get("inputValue"))) ;

                    wfpMultiLangUtil.saveMultiLangInputValue(endAllowSubOptCusName,user);
                    wfpMultiLangUtil.saveMultiLangInputValue(endAllowForwardCusName,user);
                    log.info("===mxt====批量维护WfpBatchMaintainNodeMenuForwardSetImpl同步end多语言设置targetId："+targetId+"===allNodeIds:"+allNodeIds+"==userId:"+user.getUserId());
                    wfpMultiLangUtil.syncMultilangData(WfpMultiLangTableFieldConfEnum.wfp_node_forward_end_remark,targetId,allNodeIds,user) ;
                    wfpMultiLangUtil.syncMultilangData(WfpMultiLangTableFieldConfEnum.wfp_node_forward_end_beforward,targetId,allNodeIds,user) ;

                }
            }

            //清空缓存
            baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "NODE_FORWARD") ;
            // Only result and msg are returned. The base save's resultMap, including allNodeIds,
            // is not passed back to the caller.
            response.put("result",true);
            // Localised label lookup, with the given text as the fallback.
            response.put("msg",SystemEnv.getHtmlLabelName(53537L,"保存成功！"));
        }else{
            // Reached only when no state supplied isForward. Neither the table nor the cache is
            // touched.
            response.put("result",false);
            response.put("msg",SystemEnv.getHtmlLabelName(53781L,"保存失败！"));
        }
        return response;
    }
}
