/*
 * Reads, saves and copies display settings for a workflow target (a node, a layout or a
 * component), each picked out by workflow id, target id and scene. Each public method hands its
 * work to command objects run by the inherited commandExecutor, passing the current user along.
 * The save methods look up the existing record and then add or update it inside a transaction they
 * open and close themselves from the injected manager and definition. They commit on success, or
 * roll back and return false on any exception. A layout save writes two records, a layout config
 * keyed by layout id and component key and a display config keyed by workflow, target and scene,
 * and keeps node scope in a separate multi-data table referenced by a key. The copy methods clone
 * existing records onto new component keys, layout ids and workflow ids.
 */
package com.zalmevel.workflow.engine.signshow.services.impl;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.MultiDataSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.signshow.WfpSignShowCopySceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.signshow.WfpSignShowSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.signshow.WfpSignShowViewContentTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.signshow.WfpSignShowViewTypeEnum;
import com.zalmevel.workflow.common.dto.formcomp.WfComponentCopyDto;
import com.zalmevel.workflow.common.dto.formcomp.WfComponentCopyResultDto;
import com.zalmevel.workflow.common.dto.pathdef.signshow.WfpLayoutSignShowDTO;
import com.zalmevel.workflow.common.dto.pathdef.signshow.WfpSignShowContentDTO;
import com.zalmevel.workflow.common.dto.pathdef.signshow.WfpSignShowDTO;
import com.zalmevel.workflow.common.dto.signshow.WfpLayoutSignShowConfigRpcDto;
import com.zalmevel.workflow.common.dto.signshow.WfpLayoutSignShowConfigRpcParamsDto;
import com.zalmevel.workflow.common.dto.signshow.WfpSignShowConfigRpcDto;
import com.zalmevel.workflow.common.entity.pathdef.signshow.WfpLayoutSignShowConfigEntity;
import com.zalmevel.workflow.common.entity.pathdef.signshow.WfpSignShowConfigEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.engine.applyset.util.globalmeau.OperationTypeUtil;
import com.zalmevel.workflow.engine.signshow.cmd.AddLayoutSignShowCmd;
import com.zalmevel.workflow.engine.signshow.cmd.AddSignShowCmd;
import com.zalmevel.workflow.engine.signshow.cmd.AddSignShowContentCmd;
import com.zalmevel.workflow.engine.signshow.cmd.DeleteLayoutSignShowCompCmd;
import com.zalmevel.workflow.engine.signshow.cmd.GetByLayoutIdRpcCmd;
import com.zalmevel.workflow.engine.signshow.cmd.GetLayoutSignShowCmd;
import com.zalmevel.workflow.engine.signshow.cmd.GetLayoutSignShowDataCmd;
import com.zalmevel.workflow.engine.signshow.cmd.GetLayoutSignShowFormCmd;
import com.zalmevel.workflow.engine.signshow.cmd.GetLayoutSignShowRpcCmd;
import com.zalmevel.workflow.engine.signshow.cmd.GetSignShowCmd;
import com.zalmevel.workflow.engine.signshow.cmd.GetSignShowContentFormCmd;
import com.zalmevel.workflow.engine.signshow.cmd.GetSignShowFormCmd;
import com.zalmevel.workflow.engine.signshow.cmd.GetSignShowSyncFormCmd;
import com.zalmevel.workflow.engine.signshow.cmd.SyncSignShowCmd;
import com.zalmevel.workflow.engine.signshow.cmd.SyncSignShowContentCmd;
import com.zalmevel.workflow.engine.signshow.cmd.UpdateLayoutSignShowCmd;
import com.zalmevel.workflow.engine.signshow.cmd.UpdateSignShowCmd;
import com.zalmevel.workflow.engine.signshow.cmd.UpdateSignShowContentCmd;
import com.zalmevel.workflow.engine.signshow.cmd.ValidateSignShowLayoutBeRelatedCmd;
import com.zalmevel.workflow.engine.signshow.services.WfpSignShowService;
import com.zalmevel.workflow.engine.signshow.services.WfpSignShowUtilService;
import com.zalmevel.workflow.engine.signshow.util.WfpSignShowUtil;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiDataUtilNew;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;

/**
 * 签章显示设置配置类
 */
public class WfpSignShowServiceImpl extends WeaService implements WfpSignShowService {
    private static Logger log = LoggerFactory.getLogger(WfpSignShowServiceImpl.class);
    /**
     * Builds the node list for the layout screen and writes the log entries after a node sync.
     */
    @Autowired
    private WfpSignShowUtil wfpSignShowUtil;
    /**
     * Works out which nodes a sync applies to, lists a workflow's node ids and copies receiver
     * range data during component copies.
     */
    @Autowired
    private WfpSignShowUtilService wfpSignShowUtilService;
    /**
     * Used together with transactionDefinition by every save method to open, commit and roll back
     * its own transaction, instead of relying on declarative transactions.
     */
    @Autowired
    private DataSourceTransactionManager dataSourceTransactionManager;
    /**
     * Sets the propagation and isolation settings for each transaction opened through
     * dataSourceTransactionManager.
     */
    @Autowired
    private TransactionDefinition transactionDefinition;

    /**
     * Turns the view-type browser selection into a stored code string when saving, and filters the
     * stored view types by option when reading for RPC.
     */
    @Autowired
    private OperationTypeUtil operationTypeUtil;

    /**
     * Builds the layout settings form from the user alone, with no workflow, node or scene
     * context.
     */
    @Override
    public WeaForm getLayoutSignShowForm() {
        return commandExecutor.execute(new GetLayoutSignShowFormCmd(user));
    }

    /**
     * A scene code that maps to no WfpSignShowSceneEnum value gets an empty form, and the command
     * is never run.
     */
    @Override
    public WeaForm getSignShowForm(long workflowId, long targetId, int scene) {
        WfpSignShowSceneEnum sceneEnum = WfpSignShowSceneEnum.getScene(scene);
        if (sceneEnum == null) {
            return new WeaForm();
        }
        return commandExecutor.execute(new GetSignShowFormCmd(workflowId, targetId, sceneEnum, user));
    }

    /**
     * Checks the scene the same way as getSignShowForm, then builds the form used to pick the
     * nodes a node's settings are synced to.
     */
    @Override
    public WeaForm getSignShowSyncForm(long workflowId, long nodeId, int scene) {
        WfpSignShowSceneEnum sceneEnum = WfpSignShowSceneEnum.getScene(scene);
        if (sceneEnum == null) {
            return new WeaForm();
        }
        return commandExecutor.execute(new GetSignShowSyncFormCmd(workflowId, nodeId, sceneEnum, user));
    }

    /**
     * The target id arrives as a String here, because a target may be a component key as well as a
     * numeric node or layout id.
     */
    @Override
    public WeaForm getSignShowContentForm(long workflowId, String targetId, int scene) {
        WfpSignShowSceneEnum sceneEnum = WfpSignShowSceneEnum.getScene(scene);
        if (sceneEnum == null) {
            return new WeaForm();
        }
        return commandExecutor.execute(new GetSignShowContentFormCmd(workflowId, targetId, sceneEnum, user));
    }

    /**
     * The command takes nodeId before targetId, so the argument order differs from this method's
     * own signature. An unknown scene returns an empty map, not null.
     */
    @Override
    public Map<String, Object> getLayoutSignShowFormData(long workflowId, String targetId, long nodeId, long layoutId, String componentKey, int scene) {
        WfpSignShowSceneEnum sceneEnum = WfpSignShowSceneEnum.getScene(scene);
        if (sceneEnum == null) {
            return new HashMap<>();
        }
        return commandExecutor.execute(new GetLayoutSignShowDataCmd(workflowId, nodeId, targetId, layoutId, componentKey, sceneEnum, user));
    }

    /**
     * Delegates directly to the util, with no scene check.
     */
    @Override
    public Map<String, Object> getLayoutNodeList(long workflowId) {
        return wfpSignShowUtil.getLayoutNodeList(workflowId, user);
    }

    /**
     * Writes the layout config record and the display config record in one transaction, so a
     * failure in the second write also undoes the first.
     */
    @Override
    public boolean saveLayoutSignShowForm(WfpLayoutSignShowDTO wfpLayoutSignShowDTO) {
        long workflowId = wfpLayoutSignShowDTO.getWorkflowId();
        String targetId = wfpLayoutSignShowDTO.getTargetId();
        WfpSignShowSceneEnum scene = WfpSignShowSceneEnum.getScene(wfpLayoutSignShowDTO.getScene());
        long layoutId = wfpLayoutSignShowDTO.getLayoutId();
        String componentKey = wfpLayoutSignShowDTO.getComponentKey();
        // Rejects the call before any transaction is opened when a required key is missing or an
        // id is zero or negative. The caller then gets false and only an info log entry.
        if (scene == null || workflowId <= 0 || targetId == null || layoutId <= 0 || componentKey == null) {
            log.info("ysh====已经显示设置，保存参数异常，workflowId:" + workflowId + "==targetId:" + targetId + "==scene:" + scene + "==layoutId:" + layoutId + "==componentKey:" + componentKey);
            return false;
        }
        TransactionStatus transactionStatus = null;
        try {
            // If getTransaction itself throws, transactionStatus stays null, and the catch block
            // then skips the rollback.
            transactionStatus = dataSourceTransactionManager.getTransaction(transactionDefinition);
            //保存布局显示配置
            WfpLayoutSignShowConfigEntity layoutSignShowConfigEntity = new WfpLayoutSignShowConfigEntity();
            // Copies the DTO properties whose names match into the entity. The flag is then set
            // separately because the entity holds it as a 0/1 int rather than a boolean.
            BeanUtils.copyProperties(wfpLayoutSignShowDTO, layoutSignShowConfigEntity);
            layoutSignShowConfigEntity.setIsDefaultConfig(BoolTransUtil.toInt(wfpLayoutSignShowDTO.getIsDefaultConfig()));
            //特定节点范围
            String browserValues = DataTransUtil.null2String(wfpLayoutSignShowDTO.getNodeScopeBrowser()).trim();
            List<Map<String, Object>> signGroupMouldBrowser = wfpLayoutSignShowDTO.getSignGroupMould();
            long signGroupMould = 0;
            // Only the first selected entry's id is kept, so [{id:"12"},{id:"15"}] gives 12. A
            // null or empty list, or an id that cannot be parsed, leaves the value at 0.
            if (null != signGroupMouldBrowser && signGroupMouldBrowser.size() > 0) {
                signGroupMould = DataTransUtil.getLongValue(DataTransUtil.null2String(signGroupMouldBrowser.get(0).get("id")), 0);
            }
            layoutSignShowConfigEntity.setSignGroupMould(signGroupMould);
            // Whether a layout config already exists for this layout id and component key decides
            // between an insert with a new node-scope key and an update.
            WfpLayoutSignShowConfigEntity oldLayoutEntity = commandExecutor.execute(new GetLayoutSignShowCmd(layoutId, componentKey, user));
            if (oldLayoutEntity == null) {
                // Creates the node-scope rows for the workflow and stores the returned key on the
                // new entity, so the layout record points at its node list.
                long foreignKey = MultiDataUtilNew.addData(workflowId, browserValues, MultiDataSceneEnum.WFP_SIGN_SHOW_CONFIG, user);
                layoutSignShowConfigEntity.setNodescopeMultikey(foreignKey);
                commandExecutor.execute(new AddLayoutSignShowCmd(layoutSignShowConfigEntity, user));
            } else {
                // Carries over the stored id and tenant key so the update hits the existing row
                // and the tenant does not come from the DTO.
                layoutSignShowConfigEntity.setId(oldLayoutEntity.getId());
                layoutSignShowConfigEntity.setTenantKey(oldLayoutEntity.getTenantKey());
                //操作多维表
                long oldKey = oldLayoutEntity.getNodescopeMultikey();
                // An existing positive key is reused and its rows are rewritten in place. A key of
                // 0 or less means no node-scope data exists yet, so new data is created and
                // linked.
                if (oldKey > 0) {
                    layoutSignShowConfigEntity.setNodescopeMultikey(oldKey);
                    MultiDataUtilNew.updataData(workflowId, oldKey, browserValues, MultiDataSceneEnum.WFP_SIGN_SHOW_CONFIG, user);
                } else {
                    long newKey = MultiDataUtilNew.addData(workflowId, browserValues, MultiDataSceneEnum.WFP_SIGN_SHOW_CONFIG, user);
                    layoutSignShowConfigEntity.setNodescopeMultikey(newKey);
                }
                commandExecutor.execute(new UpdateLayoutSignShowCmd(layoutSignShowConfigEntity, user));
            }
            //保存显示配置
            WfpSignShowConfigEntity showConfigEntity = new WfpSignShowConfigEntity();
            // The second record is built from the same DTO. Its boolean flags are then stored as
            // 0/1 ints, and the view type is replaced by the code string converted from the
            // browser map.
            BeanUtils.copyProperties(wfpLayoutSignShowDTO, showConfigEntity);
            showConfigEntity.setNotShowEmpty(BoolTransUtil.toInt(wfpLayoutSignShowDTO.isNotShowEmpty()));
            showConfigEntity.setIsGroup(BoolTransUtil.toInt(wfpLayoutSignShowDTO.getIsGroup()));
            showConfigEntity.setViewType(operationTypeUtil.transBrowserMapToCodeString(wfpLayoutSignShowDTO.getViewTypeDto()));
            showConfigEntity.setScene(scene);
            // The display record is looked up by workflow, target and scene, so each scene of a
            // target has its own record.
            WfpSignShowConfigEntity oldEntity = commandExecutor.execute(new GetSignShowCmd(workflowId, targetId + "", scene, user));
            if (oldEntity == null) {
                commandExecutor.execute(new AddSignShowCmd(showConfigEntity, user));
            } else {
                showConfigEntity.setId(oldEntity.getId());
                showConfigEntity.setTenantKey(oldEntity.getTenantKey());
                commandExecutor.execute(new UpdateSignShowCmd(showConfigEntity, user));
            }
            // Both inserts or updates and the multi-data writes become visible together only here.
            dataSourceTransactionManager.commit(transactionStatus);
            return true;
        } catch (Exception e) {
            log.error("Exception", e);
            try {
                if (dataSourceTransactionManager != null && transactionStatus != null) {
                    dataSourceTransactionManager.rollback(transactionStatus);
                }
            } catch (Exception e1) {
                log.error("Exception", e1);
            }

        }
        return false;

    }

    /**
     * Saves one display config for a target and scene. When asked, it then copies that config to
     * other nodes of the workflow within the same transaction.
     */
    @Override
    public boolean saveSignShowForm(WfpSignShowDTO wfpSignShowDTO) {
        long workflowId = wfpSignShowDTO.getWorkflowId();
        String targetId = wfpSignShowDTO.getTargetId();
        WfpSignShowSceneEnum scene = WfpSignShowSceneEnum.getScene(wfpSignShowDTO.getScene());
        // Unlike the layout save, this check needs no layout id or component key, and nothing is
        // logged.
        if (scene == null || workflowId <= 0 || targetId == null) {
            return false;
        }
        TransactionStatus transactionStatus = null;
        try {
            transactionStatus = dataSourceTransactionManager.getTransaction(transactionDefinition);
            //保存显示配置
            WfpSignShowConfigEntity showConfigEntity = new WfpSignShowConfigEntity();
            BeanUtils.copyProperties(wfpSignShowDTO, showConfigEntity);
            showConfigEntity.setNotShowEmpty(BoolTransUtil.toInt(wfpSignShowDTO.isNotShowEmpty()));
            showConfigEntity.setIsGroup(BoolTransUtil.toInt(wfpSignShowDTO.getIsGroup()));
            showConfigEntity.setScene(scene);
            WfpSignShowConfigEntity oldEntity = commandExecutor.execute(new GetSignShowCmd(workflowId, targetId + "", scene, user));
            // A new record starts with every view content type selected, as a comma-joined list of
            // codes. With codes 1, 2 and 3 the loop builds "1,2,3," and substring drops the
            // trailing comma to give "1,2,3". Updates keep whatever viewContents came from the
            // DTO.
            if (oldEntity == null) {
                // 新建时默认选中全部显示内容，以逗号拼接
                StringBuilder viewContents = new StringBuilder();
                for (WfpSignShowViewContentTypeEnum item : WfpSignShowViewContentTypeEnum.values()) {
                    viewContents.append(item.getCode() + "").append(",");
                }
                showConfigEntity.setViewContents(viewContents.substring(0, viewContents.length() - 1));

                commandExecutor.execute(new AddSignShowCmd(showConfigEntity, user));
            } else {
                // The existing id and tenant key are reused so the update replaces that row and
                // does not create a second one.
                showConfigEntity.setId(oldEntity.getId());
                showConfigEntity.setTenantKey(oldEntity.getTenantKey());
                commandExecutor.execute(new UpdateSignShowCmd(showConfigEntity, user));
            }
            // Syncing runs only for the node view and node print scenes, where the target id is a
            // node id. Other scenes ignore isSync.
            if (wfpSignShowDTO.getIsSync() && (scene == WfpSignShowSceneEnum.NODE_VIEW_MODE || scene == WfpSignShowSceneEnum.NODE_PRINT_MODE)) {
                //同步逻辑
                String syncNodes = wfpSignShowDTO.getSyncNodes();
                int syncType = DataTransUtil.getIntValue(wfpSignShowDTO.getSyncType());
                // In these two scenes targetId holds the node id as text, so it is parsed to a
                // long to serve as the source node.
                long nodeId = DataTransUtil.getLongValue(targetId);
                // The sync type and the selected node list together decide which nodes receive a
                // copy of this node's settings.
                List<Long> needSyncNodes = wfpSignShowUtilService.getNeedSyncNodes(workflowId, nodeId, syncType, syncNodes, user);
                Boolean execute = commandExecutor.execute(new SyncSignShowCmd(workflowId, nodeId, needSyncNodes, scene, user));
                // A sync log entry is written only when the sync command reports true. The
                // localized label serves as the log's name.
                if (execute) {
                    String logName = SystemEnv.getHtmlLabelName(103523, user.getLanguageId(), user.getTenantKey(), "节点显示模板默认设置");
                    wfpSignShowUtil.writeSyncLog(nodeId, syncType, needSyncNodes, logName, user);
                }
            }
            // The commit also covers the synced copies, so a failed sync rolls back the main save
            // too.
            dataSourceTransactionManager.commit(transactionStatus);
            return true;
        } catch (Exception e) {
            log.error("Exception", e);
            try {
                if (dataSourceTransactionManager != null && transactionStatus != null) {
                    dataSourceTransactionManager.rollback(transactionStatus);
                }
            } catch (Exception e1) {
                log.error("Exception", e1);
            }

        }
        return false;
    }

    /**
     * Follows the same flow as saveSignShowForm, but uses the content-specific add, update and
     * sync commands and a different label for the sync log.
     */
    @Override
    public boolean saveSignShowContentForm(WfpSignShowContentDTO wfpSignShowContentDTO) {
        long workflowId = wfpSignShowContentDTO.getWorkflowId();
        String targetId = wfpSignShowContentDTO.getTargetId();
        WfpSignShowSceneEnum scene = WfpSignShowSceneEnum.getScene(wfpSignShowContentDTO.getScene());
        if (scene == null || workflowId <= 0 || targetId == null) {
            return false;
        }
        TransactionStatus transactionStatus = null;
        try {
            transactionStatus = dataSourceTransactionManager.getTransaction(transactionDefinition);
            //保存显示配置
            WfpSignShowConfigEntity showConfigEntity = new WfpSignShowConfigEntity();
            BeanUtils.copyProperties(wfpSignShowContentDTO, showConfigEntity);
            showConfigEntity.setScene(scene);
            WfpSignShowConfigEntity oldEntity = commandExecutor.execute(new GetSignShowCmd(workflowId, targetId + "", scene, user));
            // A new record here gets every view type code, joined by commas, as its default,
            // instead of every view content code. Updates keep the viewType copied from the DTO.
            if (oldEntity == null) {
                StringBuilder viewType = new StringBuilder();
                for (WfpSignShowViewTypeEnum item : WfpSignShowViewTypeEnum.values()) {
                    viewType.append(item.getCode() + "").append(",");
                }
                showConfigEntity.setViewType(viewType.substring(0, viewType.length() - 1));

                commandExecutor.execute(new AddSignShowContentCmd(showConfigEntity, user));
            } else {
                showConfigEntity.setId(oldEntity.getId());
                showConfigEntity.setTenantKey(oldEntity.getTenantKey());
                commandExecutor.execute(new UpdateSignShowContentCmd(showConfigEntity, user));
            }
            // As in saveSignShowForm, only the node view and node print scenes sync, and targetId
            // is parsed as the source node id.
            if (wfpSignShowContentDTO.getIsSync() && (scene == WfpSignShowSceneEnum.NODE_VIEW_MODE || scene == WfpSignShowSceneEnum.NODE_PRINT_MODE)) {
                //同步逻辑
                String syncNodes = wfpSignShowContentDTO.getSyncNodes();
                int syncType = DataTransUtil.getIntValue(wfpSignShowContentDTO.getSyncType());
                long nodeId = DataTransUtil.getLongValue(targetId);
                List<Long> needSyncNodes = wfpSignShowUtilService.getNeedSyncNodes(workflowId, nodeId, syncType, syncNodes, user);
                Boolean execute = commandExecutor.execute(new SyncSignShowContentCmd(workflowId, nodeId, needSyncNodes, scene, user));
                if (execute) {
                    // The log name comes from a different label than in saveSignShowForm, so the
                    // two kinds of sync can be told apart in the log.
                    String logName = SystemEnv.getHtmlLabelName(104081, user.getLanguageId(), user.getTenantKey(), "节点意见显示内容设置");
                    wfpSignShowUtil.writeSyncLog(nodeId, syncType, needSyncNodes, logName, user);
                }
            }
            dataSourceTransactionManager.commit(transactionStatus);
            return true;
        } catch (Exception e) {
            log.error("Exception", e);
            try {
                if (dataSourceTransactionManager != null && transactionStatus != null) {
                    dataSourceTransactionManager.rollback(transactionStatus);
                }
            } catch (Exception e1) {
                log.error("Exception", e1);
            }

        }
        return false;
    }

    @Deprecated
    @Override
    public WfpLayoutSignShowConfigRpcDto getLayoutSignShowRpc(long workflowId, long nodeId, long layoutId, String componentKey) {
        return null;
    }

    /**
     * Delegates the whole lookup to the command, which reads every key it needs from the params
     * DTO.
     */
    @Override
    public WfpLayoutSignShowConfigRpcDto getLayoutSignShowRpc(WfpLayoutSignShowConfigRpcParamsDto paramsDto) {
        return commandExecutor.execute(new GetLayoutSignShowRpcCmd(paramsDto, user));
    }

    @Deprecated
    @Override
    public List<WfpLayoutSignShowConfigRpcDto> getLayoutSignShowByLayoutIdRpc(long workflowId, long nodeId, long layoutId) {
        return null;
    }

    /**
     * Returns the layout configs for the layout described in the params DTO, as built by the
     * command.
     */
    @Override
    public List<WfpLayoutSignShowConfigRpcDto> getLayoutSignShowByLayoutIdRpc(WfpLayoutSignShowConfigRpcParamsDto paramsDto) {
        return commandExecutor.execute(new GetByLayoutIdRpcCmd(paramsDto, user));
    }

    /**
     * Always returns a non-null DTO. When no record exists, it carries only the input keys and the
     * result of filtering an empty view type. scene must not be null, because its code is read at
     * the end.
     */
    @Override
    public WfpSignShowConfigRpcDto getSignShowRpc(long workflowId, String targetId, WfpSignShowSceneEnum scene) {
        WfpSignShowConfigRpcDto rpcDto = new WfpSignShowConfigRpcDto();
        WfpSignShowConfigEntity entity = commandExecutor.execute(new GetSignShowCmd(workflowId, targetId, scene, user));
        // Properties are copied only when a record exists, and the 0/1 int flags are turned back
        // into booleans for the RPC caller.
        if (entity != null) {
            //属性拷贝
            BeanUtils.copyProperties(entity, rpcDto);
            //0 1 改为boolean
            rpcDto.setIsGroup(BoolTransUtil.toBool(entity.getIsGroup()));
            rpcDto.setNotShowEmpty(BoolTransUtil.toBool(entity.getNotShowEmpty()));

        }
        //过滤查看/打印方式
        rpcDto.setViewType(operationTypeUtil.filterOperationTypeStrByOption("nodeSign", DataTransUtil.null2String(rpcDto.getViewType()), DataTransUtil.getIntValue(rpcDto.getViewTypeSelect()), user));
        //入参
        rpcDto.setWorkflowId(workflowId);
        rpcDto.setTargetId(targetId);
        rpcDto.setScene(scene.getCode());
        return rpcDto;
    }

    /**
     * Copies a component's settings to a new component key in two independent steps: the layout
     * config, then the COMPONENT-scene display config. Either step does nothing when its source
     * record is missing.
     */
    @Override
    public WfComponentCopyResultDto copySignShowComp(WfComponentCopyDto wfComponentCopyDto, long userId) {
        String oldCommponentKey = wfComponentCopyDto.getOldCommponentKey();
        String newCommponentKey = wfComponentCopyDto.getNewCommponentKey();
        long workflowId = wfComponentCopyDto.getWorkflowId();
        long layoutId = wfComponentCopyDto.getLayoutId();
        WfpSignShowCopySceneEnum scene = wfComponentCopyDto.getScene();
        // The old and new workflow ids and the node id mapping come from the untyped customParam
        // map. A missing nodeIdMapping becomes an empty map.
        long oldWorkflowId = DataTransUtil.getLongValue(wfComponentCopyDto.getCustomParam().get("oldWorkflowId"));
        long newWorkflowId = DataTransUtil.getLongValue(wfComponentCopyDto.getCustomParam().get("newWorkflowId"));
        Map<Long, Long> nodeIdMapping = (Map<Long, Long>) wfComponentCopyDto.getCustomParam().getOrDefault("nodeIdMapping", new HashMap<>());
        Map<String, String> layoutMultipleIds = wfComponentCopyDto.getLayoutMultipleIds();
        log.info("copySignShowComp oldCommponentKey:{},newCommponentKey:{},workflowId:{},layoutId:{},oldWorkflowId:{},newWorkflowId:{},nodeIdMapping:{},layoutMultipleIds:{}", oldCommponentKey, newCommponentKey, workflowId, layoutId, oldWorkflowId, newWorkflowId, nodeIdMapping, layoutMultipleIds);
        WfComponentCopyResultDto resultDto = new WfComponentCopyResultDto();
        try {
            //1,布局显示配置 组件key+布局id
            WfpLayoutSignShowConfigEntity oldLayoutEntity = commandExecutor.execute(new GetLayoutSignShowCmd(layoutId, oldCommponentKey, user));
            if (oldLayoutEntity != null) {
                WfpLayoutSignShowConfigEntity newLayoutEntity = new WfpLayoutSignShowConfigEntity();
                BeanUtils.copyProperties(oldLayoutEntity, newLayoutEntity);
                // The copy gets a freshly generated id and the current user and time, so it is
                // inserted as a separate row.
                newLayoutEntity.setId(IdGenerator.generate());
                newLayoutEntity.setCreator(user.getUserId());
                newLayoutEntity.setCreateTime(DateTimeUtil.getCurrentDate());
                newLayoutEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
                newLayoutEntity.setComponentKey(newCommponentKey);
                //流程id更新
                if (newWorkflowId > 0) {
                    newLayoutEntity.setWorkflowId(newWorkflowId);
                    if (newLayoutEntity.getWorkflowOption() == 0) {
                        newLayoutEntity.setSelectedWfid(newWorkflowId);
                    }
                }
                //布局id更新
                newLayoutEntity.setLayoutId(DataTransUtil.getLongValue(layoutMultipleIds.get(DataTransUtil.null2String(layoutId))));
                //节点范围
                long oldMultikey = oldLayoutEntity.getNodescopeMultikey();
                // Node-scope data is copied only when the source has a positive key. For any copy
                // scene other than the two handled below, the copied entity keeps oldMultikey and
                // so shares the source's node-scope rows.
                if (oldMultikey > 0) {
                    if (scene == WfpSignShowCopySceneEnum.NEW_VERSION) {
                        //新建版本
                        long newMultikey = -1;
                        // When workflowOption is 0, the node ids are translated through
                        // nodeIdMapping while copying. Otherwise the data is copied without
                        // translation.
                        if (oldLayoutEntity.getWorkflowOption() == 0) {
                            newMultikey = MultiDataUtilNew.copyData(oldMultikey, MultiDataSceneEnum.WFP_SIGN_SHOW_CONFIG, user, nodeIdMapping);
                        } else {
                            newMultikey = MultiDataUtilNew.copyData(oldMultikey, MultiDataSceneEnum.WFP_SIGN_SHOW_CONFIG, user);
                        }
                        newLayoutEntity.setNodescopeMultikey(newMultikey);
                    }
                    if (scene == WfpSignShowCopySceneEnum.COPY_SINGLE_LAYOUT) {
                        //复制单布局
                        long newMultikey = -1;
                        if (oldLayoutEntity.getWorkflowOption() == 0) {
                            //list变map
                            List<Long> currentNodeIds = wfpSignShowUtilService.getNodeIdsByWorkflowId(workflowId, user);
                            Map<Long, Long> currentNodeIdMap = new HashMap<>();
                            for (Long currentNodeId : currentNodeIds) {
                                currentNodeIdMap.put(currentNodeId, currentNodeId);
                            }
                            newMultikey = MultiDataUtilNew.copyData(oldMultikey, MultiDataSceneEnum.WFP_SIGN_SHOW_CONFIG, user, currentNodeIdMap);
                        } else {
                            newMultikey = MultiDataUtilNew.copyData(oldMultikey, MultiDataSceneEnum.WFP_SIGN_SHOW_CONFIG, user);
                        }
                        newLayoutEntity.setNodescopeMultikey(newMultikey);
                    }

                }
                //范围设置
                long receiverRangeKey = oldLayoutEntity.getReceiverRangeKey();
                if (receiverRangeKey > 0) {
                    // The receiver range is copied into the new workflow when one is given, and
                    // otherwise into the old workflow id.
                    long newKey = wfpSignShowUtilService.copyReceiverRangeData(receiverRangeKey, newWorkflowId > 0 ? newWorkflowId : oldWorkflowId, user);
                    newLayoutEntity.setReceiverRangeKey(newKey);
                }
                commandExecutor.execute(new AddLayoutSignShowCmd(newLayoutEntity, user));
            }
            //2,显示配置 组件key+场景
            WfpSignShowConfigEntity oldEntity = commandExecutor.execute(new GetSignShowCmd(workflowId, oldCommponentKey, WfpSignShowSceneEnum.COMPONENT, user));
            if (oldEntity != null) {
                WfpSignShowConfigEntity newShowConfigEntity = new WfpSignShowConfigEntity();
                BeanUtils.copyProperties(oldEntity, newShowConfigEntity);
                newShowConfigEntity.setId(oldEntity.getId());
                newShowConfigEntity.setCreator(user.getUserId());
                newShowConfigEntity.setCreateTime(DateTimeUtil.getCurrentDate());
                newShowConfigEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
                // The copied display config is pointed at the new component key, and at the new
                // workflow when one is given.
                newShowConfigEntity.setTargetId(newCommponentKey);
                //流程id更新
                if (newWorkflowId > 0) {
                    newShowConfigEntity.setWorkflowId(newWorkflowId);
                }
                commandExecutor.execute(new AddSignShowCmd(newShowConfigEntity, user));
            }
            resultDto.setSuccess(true);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            resultDto.setSuccess(false);
        }
        return resultDto;
    }

    /**
     * Copies only the PRINT_MODE display config of a layout, where the target id is the layout id,
     * and always reports success. Exceptions are not caught here and reach the caller.
     */
    @Override
    public WfComponentCopyResultDto copyLayoutSignShowSet(WfComponentCopyDto wfComponentCopyDto, long userId) {
        Map<String, String> layoutMultipleIds = wfComponentCopyDto.getLayoutMultipleIds();
        long workflowId = wfComponentCopyDto.getWorkflowId();
        long newWorkflowId = DataTransUtil.getLongValue(wfComponentCopyDto.getCustomParam().get("newWorkflowId"));
        wfComponentCopyDto.getOldCommponentKey();
        long oldTargetId = wfComponentCopyDto.getLayoutId();
        WfpSignShowSceneEnum scene = WfpSignShowSceneEnum.PRINT_MODE;
        WfpSignShowConfigEntity oldEntity = commandExecutor.execute(new GetSignShowCmd(workflowId, oldTargetId + "", scene, user));
        if (oldEntity != null) {
            WfpSignShowConfigEntity newShowConfigEntity = new WfpSignShowConfigEntity();
            BeanUtils.copyProperties(oldEntity, newShowConfigEntity);
            newShowConfigEntity.setId(oldEntity.getId());
            newShowConfigEntity.setCreator(user.getUserId());
            newShowConfigEntity.setCreateTime(DateTimeUtil.getCurrentDate());
            newShowConfigEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
            // The new target is the mapped layout id. When the old layout id has no mapping, the
            // target id becomes "0".
            newShowConfigEntity.setTargetId(layoutMultipleIds.getOrDefault(oldTargetId + "", "0"));
            //流程id更新
            if (newWorkflowId > 0) {
                newShowConfigEntity.setWorkflowId(newWorkflowId);
            }
            commandExecutor.execute(new AddSignShowCmd(newShowConfigEntity, user));
        }
        WfComponentCopyResultDto resultDto = new WfComponentCopyResultDto();
        resultDto.setSuccess(true);
        return resultDto;
    }

    /**
     * Returns the command's result on whether the layout is referenced by these settings within
     * the workflow. userId is not used, and the current user is passed instead.
     */
    @Override
    public boolean validateLayoutBeRelated(long workflowId, long layoutId, long userId) {
        return commandExecutor.execute(new ValidateSignShowLayoutBeRelatedCmd(workflowId, layoutId, user));
    }

    /**
     * Removes the layout configs for the given component keys on this layout, as the command does
     * it, and returns its result.
     */
    @Override
    public boolean deleteSignComp(long layoutId, List<String> allComponentKeys, long userId) {
        return commandExecutor.execute(new DeleteLayoutSignShowCompCmd(layoutId, allComponentKeys, user));
    }

}
