/*
 * Handles batch maintenance of a node menu's circulate settings, which are split across two
 * tables. The four checkbox flags go to wfp_node_circulate through the base handler, using the
 * mapping in doGetCfg. Each flag's custom display name is saved as multilingual text and copied to
 * every saved node. The default approval opinion is written to wfp_node_menu by doSaveDefaultSign,
 * which uses its own table config. doGetLayout reuses the single-node circulate form command with
 * a placeholder workflow and a newly generated node id. Both tables' caches are cleared after
 * every save.
 */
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
import com.zalmevel.workflow.pathdef.pathnode.cmd.circulate.GetNodeCirculateSetFormCmd;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 需求描述:
 * 1.支持批量维护节点设置-操作菜单设置-传阅设置
 *  勾选项: ccAllowCirculate、isSubmitSign、isCirculate、isRemind，保存到wfp_node_circulate表
 *  名称输入框: isSubmitSignCusName、isCirculateCusName、isRemindCusName
 *  默认审批意见: 保存到wfp_node_menu的default_sign字段
 *
 * 2.多语言字段需要维护
 * wfp_node_circulate表中多语言字段是 is_submit_sign、is_circulate、is_remind
 *
 * 实现方案:
 *  1.勾选项通过父类doSaveLayout保存,名称输入框通过多语言服务保存并同步到所有节点
 *  2.默认审批意见单独构造表配置保存
 * **/

@WfpBatchMaintainImpl(
        moduleType = ModuleType.WORKFLOW,
        card = WfpBatchMaintainCardEnum.NODE_MENU_CIRCULATE_SET,
        enable = true,
        desc = "节点设置-操作菜单设置-传阅设置，批量维护实现类")
public class WfpBatchMaintainNodeMenuCirculateSetImpl extends WfpBatchMaintainBaseHandler {
    private static Logger log = LoggerFactory.getLogger(WfpBatchMaintainNodeMenuCirculateSetImpl.class);

    @Autowired
    private WfpMultiLangUtil wfpMultiLangUtil;
    @Autowired
    private BaseCache baseCache;

    /**
     * Only the four checkbox flags have columns here. The name maps and defaultSign are kept out
     * of this save by the filtering in doSaveLayout.
     */
    public WfpMaintainLayoutConfigEntity doGetCfg(WfpMaintainBaseParamsEntity requestParams) {
        WfpMaintainLayoutConfigEntity cfg = new WfpMaintainLayoutConfigEntity();
        cfg.setCheckAddOrUpdate(true);
        cfg.setConditionColumn("nodeid");

        WfpMaintainTableConfigEntity table = new WfpMaintainTableConfigEntity("wfp_node_circulate");
        Map<String,String> dbFieldMap = new HashMap<String,String>();
        dbFieldMap.put("ccAllowCirculate","cc_allow_circulate");
        dbFieldMap.put("isSubmitSign","is_submit_sign");
        dbFieldMap.put("isCirculate","is_circulate");
        dbFieldMap.put("isRemind","is_remind");
        table.setDbFieldMap(dbFieldMap);
        cfg.setTableConfig(table);

        return cfg;
    }

    /**
     * 1.重写对应方法doGetLayout
     * 2.使用GetNodeCirculateSetFormCmd命令对应 后端数据生成
     *
     * **/

    @Override
    public Map<String, Object> doGetLayout(WfpMaintainBaseParamsEntity requestParams) {
        // workflowId -1 together with a newly generated nodeId makes the command build the form
        // for a node with no stored settings, so the values shown are defaults.
        Map<String, Object> params=new HashMap<String,Object>();
        // 填充固定的数据
        params.put("workflowId", -1L);

        // 使用新生成的nodeid
        params.put("nodeId", IdGenerator.generate()+"");

        // The command's result map is returned unchanged as the layout.
        Map<String, Object> result = CommandExecutorUtil.execute(new GetNodeCirculateSetFormCmd(params, OrgUtil.getCurrentUser()));

        return result;
    }

    @Override
    public Map<String, Object> doSaveLayout(WfpMaintainLayoutDataEntity layoutDataEntity,
                                            WfpMaintainLayoutConfigEntity layoutConfig) throws Exception {
        // 需要保存的数据过滤之前的信息
        Map<String, Object> formDatas = layoutDataEntity.getFormDatas();
        // finalFormDatas collects only the checkbox flags, so the base save for wfp_node_circulate
        // never sees name maps or defaultSign.
        Map<String, Object> finalFormDatas = new HashMap<>();

        // A flag is copied only when its key is present and non-null, and its value must be a
        // Boolean or the cast throws. Flags the form did not send are left out of the save.
        if(formDatas.get("ccAllowCirculate") != null){
            boolean isForward = (boolean)formDatas.get("ccAllowCirculate");
            finalFormDatas.put("ccAllowCirculate", isForward);
        }

        Map<String, Object> isSubmitSignCusNameMap = null;
        if(formDatas.get("isSubmitSign") != null){
            boolean isForward = (boolean)formDatas.get("isSubmitSign");
            finalFormDatas.put("isSubmitSign", isForward);

            // A name map is read only when its flag was sent, so a display name submitted without
            // its flag is neither saved nor synced.
            isSubmitSignCusNameMap = (Map<String, Object>)formDatas.get("isSubmitSignCusName");
        }

        Map<String, Object> isCirculateCusNameMap = null;
        if(formDatas.get("isCirculate") != null){
            boolean isForward = (boolean)formDatas.get("isCirculate");
            finalFormDatas.put("isCirculate", isForward);

            isCirculateCusNameMap = (Map<String, Object>)formDatas.get("isCirculateCusName");
        }

        Map<String, Object> isRemindCusNameMap = null;
        if(formDatas.get("isRemind") != null){
            boolean isForward = (boolean)formDatas.get("isRemind");
            finalFormDatas.put("isRemind", isForward);

            isRemindCusNameMap = (Map<String, Object>)formDatas.get("isRemindCusName");
        }

        // 默认审批信息
        String defaultSign = null;
        // defaultSign is captured before formDatas is replaced below, and is handled whether or
        // not any flag was sent.
        if(formDatas.get("defaultSign") != null){
            defaultSign = DataTransUtil.null2String(formDatas.get("defaultSign"));
        }

        // 需要保存的数据
        if(finalFormDatas.keySet().size()>0){
            // 只保存勾选项字段
            layoutDataEntity.setFormDatas(finalFormDatas);
            // 保存
            Map<String, Object> resultMap = super.doSaveLayout(layoutDataEntity, layoutConfig);

            // 传阅相关名称保存之后多语言的信息保存、同步
            List<Long> allNodeIds = (List<Long>)resultMap.get("allNodeIds");

            // An empty node list means nothing was written, so no multilingual text is stored or
            // synced.
            if(allNodeIds.size()>0){
                // 获取 user
                WeaUser user = layoutDataEntity.getUser();

                // 1.处理提交字段多语言同步
                if (isSubmitSignCusNameMap != null) {
                    // The submitted targetId identifies where the text is stored. The input value
                    // is saved under it first, then copied to each node, which is why saving must
                    // come before syncing. Here node ids are used directly as the sync targets.
                    long targetId = DataTransUtil.getLongValue(isSubmitSignCusNameMap.get("targetId"));

                    WfpMultilangSetDto isSubmitSignCusName = new WfpMultilangSetDto(WfpMultiLangTableFieldConfEnum.wfp_node_circulate_is_submit_sign,targetId+"",DataTransUtil.null2String(isSubmitSignCusNameMap.get("inputValue")));
                    wfpMultiLangUtil.saveMultiLangInputValue(isSubmitSignCusName, user);

                    // 同步业务数据
                    log.info("===dev====批量维护WfpBatchMaintainNodeMenuCirculateSetImpl同步submit_sign多语言设置targetId："+targetId+"===allNodeIds:"+allNodeIds+"==userId:" + user.getUserId());
                    wfpMultiLangUtil.syncMultilangData(WfpMultiLangTableFieldConfEnum.wfp_node_circulate_is_submit_sign, targetId, allNodeIds, user);
                }

                // 2.处理传阅字段多语言同步
                if (isCirculateCusNameMap != null) {
                    // Same sequence for the circulate name: save the input text under targetId,
                    // then copy it to every node in allNodeIds.
                    long targetId = DataTransUtil.getLongValue(isCirculateCusNameMap.get("targetId"));

                    WfpMultilangSetDto isCirculateCusName = new WfpMultilangSetDto(WfpMultiLangTableFieldConfEnum.wfp_node_circulate_is_circulate,targetId+"",DataTransUtil.null2String(isCirculateCusNameMap.get("inputValue")));
                    wfpMultiLangUtil.saveMultiLangInputValue(isCirculateCusName, user);

                    // 同步业务数据
                    log.info("===dev====批量维护WfpBatchMaintainNodeMenuCirculateSetImpl同步circulate多语言设置targetId："+targetId+"===allNodeIds:"+allNodeIds+"==userId:" + user.getUserId());
                    wfpMultiLangUtil.syncMultilangData(WfpMultiLangTableFieldConfEnum.wfp_node_circulate_is_circulate, targetId, allNodeIds, user);
                }

                // 3.处理督办字段多语言同步
                if (isRemindCusNameMap != null) {
                    // Same sequence for the remind name, using the is_remind field configuration.
                    long targetId = DataTransUtil.getLongValue(isRemindCusNameMap.get("targetId"));

                    WfpMultilangSetDto isRemindCusName = new WfpMultilangSetDto(WfpMultiLangTableFieldConfEnum.wfp_node_circulate_is_remind,targetId+"",DataTransUtil.null2String(isRemindCusNameMap.get("inputValue")));
                    wfpMultiLangUtil.saveMultiLangInputValue(isRemindCusName, user);

                    // 同步业务数据
                    log.info("===dev====批量维护WfpBatchMaintainNodeMenuCirculateSetImpl同步remind多语言设置targetId："+targetId+"===allNodeIds:"+allNodeIds+"==userId:" + user.getUserId());
                    wfpMultiLangUtil.syncMultilangData(WfpMultiLangTableFieldConfEnum.wfp_node_circulate_is_remind, targetId, allNodeIds, user);
                }
            }
        }

        // 4.处理默认审批意见的字段
        if(defaultSign != null){
            /**
             * 默认审批意见保存在wfp_node_menu表，单独构造表配置保存*/
            doSaveDefaultSign(defaultSign, layoutDataEntity);
        }

        /**
         * 操作菜单涉及wfp_node_circulate和wfp_node_menu两张表，两者缓存都需要清除
         */
        baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "NODE_MENU");
        // Both caches are deleted on every save, even when neither table was written.
        baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "NODE_CIRCULATE");

        // Always reports success; failures from the saves propagate as exceptions.
        Map<String, Object> response = new HashMap<>();
        response.put("result", true);
        response.put("msg", SystemEnv.getHtmlLabelName(53537L, "保存成功！"));

        return response;
    }

    /**
     *  默认审批意见字段提交
     * **/
    private void doSaveDefaultSign(String defaultSign, WfpMaintainLayoutDataEntity layoutDataEntity) throws Exception {
        // 需要修正 表信息
        WfpMaintainLayoutConfigEntity cfg = new WfpMaintainLayoutConfigEntity();
        // This builds a separate config because default_sign lives in wfp_node_menu, not in the
        // table named by the config passed to doSaveLayout. Rows are still matched by nodeid.
        cfg.setCheckAddOrUpdate(true);
        cfg.setConditionColumn("nodeid");
        // 表名不同  保存layoutDataEntity
        WfpMaintainTableConfigEntity table = new WfpMaintainTableConfigEntity("wfp_node_menu");
        Map<String,String> dbFieldMap = new HashMap<String,String>();
        dbFieldMap.put("defaultSign","default_sign");
        table.setDbFieldMap(dbFieldMap);
        cfg.setTableConfig(table);

        // 需要修正 字段
        Map<String, Object> formDatas = new HashMap<>();
        formDatas.put("defaultSign",defaultSign);
        // This overwrites formDatas on the shared entity with a map holding only defaultSign,
        // which is why it runs after the circulate save has already used the flags.
        layoutDataEntity.setFormDatas(formDatas);

        // The base save runs with this local config, so it writes only default_sign in
        // wfp_node_menu; its result map is not used.
        super.doSaveLayout(layoutDataEntity, cfg);
    }
}
