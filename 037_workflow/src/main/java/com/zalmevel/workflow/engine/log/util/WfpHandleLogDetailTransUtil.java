/*
 * Turns raw workflow-settings change logs into localized, readable text. handleLogDetail reads the
 * first map of a log result and strips bookkeeping fields. It then picks the current user's
 * language and, by functionname, groupid and operate type, routes the maininfo, detailcontexts,
 * valueschanges and detail parts to private formatters. Those formatters rebuild valueschanges in
 * place or relabel the table columns and rows inside detail. Afterwards it passes the same
 * structures to every handler bean whose WfpLogDetailTransAnno small type matches the groupid.
 * That handler list is loaded lazily from the Spring context once and kept in a static field
 * shared by all instances.
 */
package com.zalmevel.workflow.engine.log.util;

import com.google.gson.Gson;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.common.component.table.column.WeaTableColumn;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpEtBasicSetLogType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpNodeScopeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMenuType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpSysFieldType;
import com.zalmevel.workflow.common.entity.org.WeaDepartMent;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.WorkflowSpringUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.log.annotation.WfpLogDetailTransAnno;
import com.zalmevel.workflow.engine.log.entity.WfpNodeMenuLogEntity;
import com.zalmevel.workflow.engine.log.handler.WfpLogDetailTransHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.DependsOn;
import org.springframework.core.annotation.AnnotationUtils;
import org.springframework.stereotype.Component;

/**
 * The DependsOn on workflowSpringUtil makes Spring create that bean first, so
 * WorkflowSpringUtil.getContext() has a context by the time init() asks it for annotated handler
 * beans.
 */
@Component
@DependsOn("workflowSpringUtil")
@SuppressWarnings("unchecked")
public class WfpHandleLogDetailTransUtil {
    private static final Logger logger = LoggerFactory.getLogger(WfpHandleLogDetailTransUtil.class);
    /**
     * removePublicKey lowercases each fieldname before checking it against this list, so the
     * entries must stay lowercase for the match to work; a field named "TenantKey" is still
     * dropped.
     */
    public static String[] needRemoveKey = new String[]{"deletetype", "tenantkey", "datasrc","createtime","updatetime"};

    /**
     * Shared by every instance and filled once by init(). The field is volatile so that another
     * thread seeing a non-null value also sees the fully built list, which init() assigns only
     * after all handlers have been added.
     */
    private volatile static List<WfpLogDetailTransHandler> logDetailTransHandlers = null;

    /**
     * Double-checked lazy loading. The first null check avoids taking the class lock on every call
     * once the list exists, and the second check inside the lock stops a thread that waited on the
     * lock from rebuilding the list.
     */
    public void init() {
        if (logDetailTransHandlers != null) {
            return;
        }
        synchronized (WfpHandleLogDetailTransUtil.class) {
            if (logDetailTransHandlers != null) {
                return;
            }
            // The list is built in a local variable and published to the static field only at the
            // end, so a concurrent reader never sees a half-filled list.
            List<WfpLogDetailTransHandler> handlers = new ArrayList<>();
            Map<String, Object> beans = WorkflowSpringUtil.getContext()
                    .getBeansWithAnnotation(WfpLogDetailTransAnno.class);
            if (beans != null && beans.size() > 0) {
                for (Map.Entry<String, Object> entry : beans.entrySet()) {
                    Object handlerBean = entry.getValue();
                    // Beans carrying the annotation but not implementing WfpLogDetailTransHandler
                    // are skipped silently rather than failing the load.
                    if (!(handlerBean instanceof WfpLogDetailTransHandler)) {
                        continue;
                    }
                    handlers.add((WfpLogDetailTransHandler) handlerBean);
                }
            }
            // After this assignment the list is never replaced, so a handler bean registered later
            // in the context is not picked up.
            logDetailTransHandlers = handlers;
        }
    }

    /**
     * 处理日志明细翻译
     *
     * @param maps 主表JSON
     */
    public void handleLogDetail(List<Map> maps) {
        // Called on every request; after the first successful load it returns at the first null
        // check, so the cost is a single volatile read.
        init();
        if (maps != null && maps.size() > 0) {

            // Only the first element of maps is read, and maininfo, detailcontexts and
            // valueschanges are taken from it by reference. Every formatter below changes these
            // same objects in place instead of returning new ones.
            Map maininfo = (Map) maps.get(0).get("maininfo");
            List<Object> detailcontexts = (List) maps.get(0).get("detailcontexts");
            List<String> valueschanges = (List) maps.get(0).get("valueschanges");
            List<Map<String, Object>> detail = (List<Map<String, Object>>) maps.get(0).get("detail");
            // null2String turns a missing key into text before the equals() comparisons below, so
            // an absent operatetype, functionname or groupid simply matches no branch.
            String operatetype = DataTransUtil.null2String(maininfo.get("operatetype"));
            String groupnamelabel = DataTransUtil.null2String(maininfo.get("groupnamelabel"));
            String targetname = DataTransUtil.null2String(maininfo.get("targetname"));
            String functionname = DataTransUtil.null2String(maininfo.get("functionname"));
            String groupid = DataTransUtil.null2String(maininfo.get("groupid"));
            // Runs before any formatter, so the create/update time, tenant and delete-state rows
            // never show up in the translated text and the two lists stay index-aligned for the
            // formatters.
            removePublicKey(maininfo, detailcontexts, valueschanges);
            //处理逻辑
            int languageId = 7;
            WeaUser user = OrgUtil.getCurrentUser();
            if (user != null) {
                languageId = user.getLanguageId();
            }
            // The groupid checks under "node" are separate ifs, not else-ifs, so one log can pass
            // through more than one formatter. Group "125" with a SYNC operate type first relabels
            // the detail table and then rewrites valueschanges through handleNodeSyncLog.
            if (functionname.equals("node")) {
                if (groupid.equals("-99")) {
                    handleNodeLog(maininfo, detailcontexts, valueschanges, languageId);
                }
                if (groupid.equals("101")) {
                    handleNodeMenuLog(maininfo, detailcontexts, valueschanges, languageId);
                }
                if(groupid.equals("125")){
                    processingSysFieldPermissionLog(detail, languageId);
                }
                //多选同步时，处理节点设置各群组的同步日志
                if (WfLogOperateType.getWfpLogOperateType(operatetype) == WfLogOperateType.SYNC
                        && (groupid.equals("102") || groupid.equals("110") || groupid.equals("127")
                        || groupid.equals("128")|| groupid.equals("129")|| groupid.equals("130")|| groupid.equals("125"))) {
                    handleNodeSyncLog(maininfo, detailcontexts, valueschanges, languageId);
                }
            }

            // The "common" function routes group "20" to the system-field table relabelling, "-99"
            // to handleCommonLog, and "151" to either the menu sync text or the menu table
            // relabelling depending on whether the operation is a SYNC.
            if (functionname.equals("common") && groupid.equals("20")) {
                processingSysFieldPermissionLog(detail, languageId);
            }
            if (functionname.equals("common") && groupid.equals("-99")) {
                handleCommonLog(maininfo, detailcontexts, valueschanges, languageId);
            }

            if (functionname.equals("common") && groupid.equals("151")) {
                if(WfLogOperateType.getWfpLogOperateType(operatetype) == WfLogOperateType.SYNC){
                    handleGlobalmenuSyncLog(maininfo, detailcontexts, valueschanges, languageId);
                }else {
                    processingGlobalmenuLog(detail, languageId);
                }
            }
            //删除日志
            if (WfLogOperateType.getWfpLogOperateType(operatetype) == WfLogOperateType.DELETE) {
                if (!groupid.equals("-99") && !groupid.equals("-111"))
                    handleDeleteLog(maininfo, detailcontexts, valueschanges, languageId);
            }
            //添加日志
            if (WfLogOperateType.getWfpLogOperateType(operatetype) == WfLogOperateType.ADD) {
                if (!groupid.equals("-99") && !groupid.equals("-111"))
                    handleAddLog(maininfo, detailcontexts, valueschanges, languageId);
            }
            // The numeric groupid selects the small type that extension handlers are keyed on; a
            // group such as "125" maps through getIntValue to 125 before the enum lookup.
            WfpLogSmallType logSmallType = WfpLogSmallType.getWfpLogSmallType(DataTransUtil.getIntValue(groupid));
            if (logDetailTransHandlers.size() > 0) {
                for (WfpLogDetailTransHandler wfpLogDetailTransHandler : logDetailTransHandlers) {
                    // AnnotationUtils.findAnnotation also searches superclasses and interfaces, so
                    // a handler wrapped in a subclass proxy still exposes its annotation here.
                    WfpLogDetailTransAnno annotation = AnnotationUtils.findAnnotation(wfpLogDetailTransHandler.getClass(), WfpLogDetailTransAnno.class);
                    WfpLogSmallType annoWfpLogSmallType = annotation.wfpLogSmallType();
                    // Every matching handler runs, in the order the context returned the beans,
                    // and each receives the lists as already rewritten by the built-in formatters.
                    if (annoWfpLogSmallType == logSmallType) {
                        wfpLogDetailTransHandler.handleDetailLog(maininfo, detailcontexts, valueschanges, detail, languageId);
                    }
                }
            }
        }
    }

    /**
     * 移除通用字段，如（租戶、删除状态、更新时间、创建时间）
     *
     * @param maininfo
     * @param detailcontexts
     */
    public void removePublicKey(Map maininfo, List<Object> detailcontexts, List<String> valueschanges) {
        // Requires valueschanges to hold at least as many entries as detailcontexts, because entry
        // i of each list describes the same field and set(i, ...) is called on both.
        for (int i = 0; i < detailcontexts.size(); i++) {
            Object detailcontext = detailcontexts.get(i);
            String fieldname = DataTransUtil.null2String(((Map) detailcontext).get("fieldname"));
            String tablenamedesc = DataTransUtil.null2String(((Map) detailcontext).get("tablenamedesc"));

            // Entries are only marked here (empty string / null) rather than removed, because
            // removing inside the loop would shift later indices and break the pairing between the
            // two lists.
            if (Arrays.asList(WfpHandleLogDetailTransUtil.needRemoveKey).contains(fieldname.toLowerCase())) {
                valueschanges.set(i, "");
                detailcontexts.set(i, null);
            }
        }
        // The sweep removes every empty string, including any that were already empty before this
        // call, not just the ones marked above.
        valueschanges.removeIf(value -> "".equals(value));
        detailcontexts.removeIf(Objects::isNull);
    }

    /**
     * 处理公共属性设置日志
     *
     * @param maininfo
     * @param detailcontexts
     * @param valueschanges
     * @param languageId
     */
    private void handleCommonLog(Map maininfo, List<Object> detailcontexts, List<String> valueschanges, int languageId) {
        // valueschanges is rebuilt from scratch from detailcontexts, one "【label】：value" line per
        // field, so the incoming text lines are discarded.
        valueschanges.clear();
        String jsonTypeShowName = "";
        for (int i = 0; i < detailcontexts.size(); i++) {
            Object detailcontext = detailcontexts.get(i);
            String fieldname = DataTransUtil.null2String(((Map) detailcontext).get("fieldname"));
            String fielddesc = DataTransUtil.null2String(((Map) detailcontext).get("fielddesc"));
            // A fieldname known to WfpEtBasicSetLogType gets its localized label in place of the
            // stored fielddesc; unknown fieldnames keep fielddesc as logged.
            WfpEtBasicSetLogType etBasicSetLogType = WfpEtBasicSetLogType.getEtBasicSetLogType(fieldname);
            if (etBasicSetLogType != null) {
                fielddesc = SystemEnv.getHtmlLabelName(etBasicSetLogType.getLabelId(), languageId, etBasicSetLogType.getDescription());
            }
            String newvalue = DataTransUtil.null2String(((Map) detailcontext).get("newvalue"));
            // Only the two switch words are translated; any other new value is shown verbatim. For
            // example fielddesc "X" with newvalue "开启" yields "【X】：" followed by label 72878 in
            // the user's language.
            if ("开启".equals(newvalue)) {
                newvalue = SystemEnv.getHtmlLabelName(72878L, languageId, "开启");
            } else if ("关闭".equals(newvalue)) {
                newvalue = SystemEnv.getHtmlLabelName(59779L, languageId, "关闭");
            }
            String _content = "【" + fielddesc + "】：" + newvalue;
            valueschanges.add(_content);
        }
    }

    /**
     * 处理节点设置日志
     *
     * @param maininfo
     * @param detailcontexts
     * @param valueschanges
     */
    private void handleNodeLog(Map maininfo, List<Object> detailcontexts, List<String> valueschanges, int languageId) {
        // Rebuilds valueschanges from detailcontexts. "_&left&_" is a marker prefixed to a line's
        // text; it is added to JSON condition lines and to any line whose text contains "<br/>".
        valueschanges.clear();
        String jsonTypeShowName = "";
        String lineleftTag = "_&left&_";

        // Order matters: a JSONTYPE row only stores the exit name used by the JSON rows after it
        // and adds no line of its own, so a JSON row seen before any JSONTYPE row gets an empty
        // prefix.
        for (int i = 0; i < detailcontexts.size(); i++) {
            Object detailcontext = detailcontexts.get(i);
            String fieldname = DataTransUtil.null2String(((Map) detailcontext).get("fieldname"));
            String fielddesc = DataTransUtil.null2String(((Map) detailcontext).get("fielddesc"));
            String newvalue = DataTransUtil.null2String(((Map) detailcontext).get("newvalue"));
            String oldvalue = DataTransUtil.null2String(((Map) detailcontext).get("oldvalue"));
            StringBuilder _content=new StringBuilder();
            if (fieldname.equals("JSONTYPE")) {
                jsonTypeShowName = SystemEnv.getHtmlLabelName(110L, languageId, "出口") + " \"" + newvalue + "\"";
            } else {
                // An "All" row carries text with embedded "&_id_type_&" tokens, which
                // convertContent swaps for user or department names.
                if (fieldname.equals("All")) {
                    _content.append(convertContent(newvalue));
                    lineleftTag = "";
                } else if (fieldname.equals("JSON")) {
                    // An empty oldvalue means the condition list was added, an empty newvalue
                    // means it was removed, and both present means it was changed; each JSON value
                    // is rendered through parseNodeLogJson.
                    if (oldvalue.equals("")) {
                        _content.append(jsonTypeShowName).append(" ").append(SystemEnv.getHtmlLabelName(13629L,languageId, "新增配置条件")).append(" ").append(parseNodeLogJson(newvalue,languageId));
                    } else if (newvalue.equals("")) {
                        _content.append(jsonTypeShowName).append(" ").append(SystemEnv.getHtmlLabelName(19118L,languageId, "删除配置条件")).append(" ").append(parseNodeLogJson(oldvalue,languageId));
                    }
                    else {
                        _content.append(jsonTypeShowName).append(" ").append(SystemEnv.getHtmlLabelName(73291L,languageId, "将配置条件")).append(" ").append(parseNodeLogJson(oldvalue,languageId)).append(" ").append(SystemEnv.getHtmlLabelName(73292L,languageId, "改为")).append(" ").append(parseNodeLogJson(newvalue,languageId));
                    }
                    lineleftTag = "_&left&_";
                } else {
                    // Other fields are shown as plain text. For fieldname "a", oldvalue "" and
                    // newvalue "b" the text is a, the "added" label, then "b" in quotes.
                    if (oldvalue.equals("")) {
                        _content.append(fieldname).append(" ").append(SystemEnv.getHtmlLabelName(13532L,languageId, "添加了")).append(" \"").append(newvalue).append("\"");
                    } else if (newvalue.equals("")) {
                        _content.append(fieldname).append(" ").append(SystemEnv.getHtmlLabelName(28292L,languageId, "删除了")).append(" \"").append(oldvalue).append("\"");
                    } else {
                        _content.append(fieldname).append(" \"").append(oldvalue).append("\"").append( SystemEnv.getHtmlLabelName(73292L,languageId, "改为")).append("\"").append(newvalue).append("\"");
                    }
                    lineleftTag = "";
                }


                // Checked after the branch set lineleftTag, so any content holding "<br/>" gets
                // the marker even when its branch cleared it.
                if(_content.toString().contains("<br/>")){
                    lineleftTag = "_&left&_";
                }
                valueschanges.add("【" + fielddesc + "】：" + lineleftTag + _content);
            }

        }
    }

    /**
     * 处理节点设置菜单日志
     *
     * @param maininfo
     * @param detailcontexts
     * @param valueschanges
     */
    private void handleNodeMenuLog(Map maininfo, List<Object> detailcontexts, List<String> valueschanges, int languageId) {
        // Two formats share this method: a SYNC log lists, per menu, which nodes the menu was
        // synced to; any other operation describes each menu as added, deleted or updated.
        valueschanges.clear();
        Gson gson = new Gson();
        String operatetype = DataTransUtil.null2String(maininfo.get("operatetype"));
        //多选同步时处理逻辑
        if (WfLogOperateType.getWfpLogOperateType(operatetype) == WfLogOperateType.SYNC) {
            for (int i = 0; i < detailcontexts.size(); i++) {
                Object detailcontext = detailcontexts.get(i);
                String fieldname = DataTransUtil.null2String(((Map) detailcontext).get("fieldname"));
                String newvalue = DataTransUtil.null2String(((Map) detailcontext).get("newvalue"));
                StringBuilder _content=new StringBuilder();
                // The literal "all" stands for every menu. Any other fieldname must resolve
                // through WfpMenuType.getMenuType, since its label id and title are read straight
                // away.
                if ("all".equals(fieldname)) {  //同步到所有菜单
                    fieldname = SystemEnv.getHtmlLabelName(79528L, languageId, "所有菜单");
                } else {
                    WfpMenuType menuType = WfpMenuType.getMenuType(fieldname);
                    fieldname = SystemEnv.getHtmlLabelName(menuType.getLabelId(), languageId, menuType.getTitle());
                }
                // Gson parses JSON numbers into Double when the target is a plain Map, which is
                // why syncType is cast to double and rounded back to int.
                Map<String, Object> newValueObj = gson.fromJson(newvalue, Map.class);
                int syncType = (int) Math.round((double) newValueObj.get("syncType"));
                String flowNode =  DataTransUtil.null2String(newValueObj.get("flowNode"));
                // ALL produces a fixed sentence. INCLUDE puts the flowNode text into the {0} slot
                // of the include template; any other scope uses the exclude template. When
                // flowNode is empty in the last two cases the line ends after "：".
                if (syncType == WfpNodeScopeEnum.ALL.getType()) {
                    _content.append(SystemEnv.getHtmlLabelName(53760L,"同步到所有节点"));
                } else if (syncType == WfpNodeScopeEnum.INCLUDE.getType()) {
                    if(!"".equals(flowNode)){
                        _content.append(SystemEnv.getHtmlLabelName(79529L,languageId,"同步到【{0}】节点").replace("{0}",flowNode));
                    }
                } else {
                    if(!"".equals(flowNode)){
                        _content.append(SystemEnv.getHtmlLabelName(79530L,"排除【{0}】节点同步").replace("{0}",flowNode));
                    }
                }
                valueschanges.add("【" + fieldname + "】：" + _content);
            }
        } else {
            //新增:
            String addShowName = SystemEnv.getHtmlLabelName(1070L, languageId, "新增：");
            //删除:
            String delShowName = SystemEnv.getHtmlLabelName(91L, languageId, "删除：");
            //更新:
            String updateShowName = SystemEnv.getHtmlLabelName(1071L, languageId, "更新：");
            //主键
            String idShowName = "【" + SystemEnv.getHtmlLabelName(11163L, languageId, "主键") + "】:";
            //排序
            String orderShowName = "【" + SystemEnv.getHtmlLabelName(58002L, languageId, "排序") + "】:";
            //是否启用
            String useableMenuShowName = "【" + SystemEnv.getHtmlLabelName(107L, languageId, "启用") + "】:";
            //是否置顶
            String topMenuShowName = "【" + SystemEnv.getHtmlLabelName(64920L, languageId, "快捷菜单") + "】:";
            //自定义名称
            String titleShowName = "【" + SystemEnv.getHtmlLabelName(64929L, languageId, "自定义名称") + "】:";
            //默认审批意见
            String defaultSignShowName = "【" + SystemEnv.getHtmlLabelName(58116L, languageId, "默认审批意见") + "】:";
            //反馈控制
            String feedBackShowName = "【" + SystemEnv.getHtmlLabelName(58117L, languageId, "反馈控制") + "】:";
            //开启
            String enable = SystemEnv.getHtmlLabelName(72878L, languageId, "开启");
            //关闭
            String unenable = SystemEnv.getHtmlLabelName(59779L, languageId, "关闭");
            //是
            String yes = SystemEnv.getHtmlLabelName(58951L, languageId, "是");
            //否
            String no = SystemEnv.getHtmlLabelName(58950L, languageId, "否");
            //改为
            String update = SystemEnv.getHtmlLabelName(73292L, languageId, "改为");
            // Each attribute in a menu entry is followed by this break so the attributes stack
            // vertically in the rendered log.
            String linefeedTag = "</br> ";
            String lineleftTag = "_&left&_";
            for (int i = 0; i < detailcontexts.size(); i++) {
                Object detailcontext = detailcontexts.get(i);
                String fieldname = DataTransUtil.null2String(((Map) detailcontext).get("fieldname"));
                String newvalue = DataTransUtil.null2String(((Map) detailcontext).get("newvalue"));
                String oldvalue = DataTransUtil.null2String(((Map) detailcontext).get("oldvalue"));
                StringBuilder _content=new StringBuilder();
                WfpMenuType menuType = WfpMenuType.getMenuType(fieldname);
                fieldname = SystemEnv.getHtmlLabelName(menuType.getLabelId(), languageId, menuType.getTitle());
                //更新之前值为空表示新增
                if (oldvalue.equals("")) {
                    WfpNodeMenuLogEntity newvalueEntity = gson.fromJson(newvalue, WfpNodeMenuLogEntity.class);
                    _content.append(addShowName);
                    _content.append(linefeedTag);
                    _content.append(idShowName).append(" ").append(newvalueEntity.getId()).append(linefeedTag);
                    _content.append(orderShowName).append(" ").append(newvalueEntity.getOrderid()).append(linefeedTag);
                    _content.append(useableMenuShowName).append(" ").append(newvalueEntity.isUseable() ? enable : unenable).append(linefeedTag);
                    _content.append(topMenuShowName).append(" ").append(newvalueEntity.isIstop() ? yes : no).append(linefeedTag);
                    String title = DataTransUtil.null2String(newvalueEntity.getTitle());
                    if (!"".equals(title))
                        _content.append(titleShowName).append(" ").append(newvalueEntity.getTitle()).append("<br> ");
                } else if (newvalue.equals("")) {   //更新之后值为空表示删除
                    WfpNodeMenuLogEntity oldvalueEntity = gson.fromJson(oldvalue, WfpNodeMenuLogEntity.class);
                    _content.append(delShowName).append(linefeedTag);
                    _content.append(idShowName).append(" ").append(oldvalueEntity.getId()).append(linefeedTag);
                    _content.append(orderShowName).append(" ").append(oldvalueEntity.getOrderid()).append(linefeedTag);
                    _content.append(useableMenuShowName).append(" ").append(oldvalueEntity.isUseable() ? enable : unenable).append(linefeedTag);
                    _content.append(topMenuShowName).append(" ").append(oldvalueEntity.isIstop() ? yes : no).append(linefeedTag);
                    String title = DataTransUtil.null2String(oldvalueEntity.getTitle());
                    if (!"".equals(title))
                        _content.append(titleShowName).append(" ").append(oldvalueEntity.getTitle()).append(linefeedTag);

                } else {
                    WfpNodeMenuLogEntity newvalueEntity = gson.fromJson(newvalue, WfpNodeMenuLogEntity.class);
                    WfpNodeMenuLogEntity oldvalueEntity = gson.fromJson(oldvalue, WfpNodeMenuLogEntity.class);
                    _content.append(updateShowName).append(linefeedTag);
                    // Each compared attribute that differs adds one line in the form label "old"
                    // changed-to "new". If nothing listed here differs, only the update heading
                    // remains.
                    if (oldvalueEntity.getOrderid() != newvalueEntity.getOrderid()) {
                        _content.append(orderShowName).append(" \"").append(oldvalueEntity.getOrderid()).append("\" ").append(update).append("\"").append(newvalueEntity.getOrderid()).append("\"").append(linefeedTag);
                    }
                    if (oldvalueEntity.isUseable() != newvalueEntity.isUseable()) {
                        _content.append(useableMenuShowName).append(" \"").append(oldvalueEntity.isUseable() ? enable : unenable).append("\" ").append(update).append("\"").append(newvalueEntity.isUseable() ? enable : unenable).append("\"").append(linefeedTag);
                    }
                    if (oldvalueEntity.isIstop() != newvalueEntity.isIstop()) {
                        _content.append(topMenuShowName).append(" \"").append(oldvalueEntity.isIstop() ? yes : no).append("\" ").append(update).append("\"").append(newvalueEntity.isIstop() ? yes : no).append("\"").append(linefeedTag);
                    }
                    if (!DataTransUtil.null2String(oldvalueEntity.getTitle()).equals(DataTransUtil.null2String(newvalueEntity.getTitle()))) {
                        _content.append(titleShowName).append(" \"").append(oldvalueEntity.getTitle()).append("\" ").append(update).append("\"").append(newvalueEntity.getTitle()).append("\"").append(linefeedTag);
                    }
                    if (!DataTransUtil.null2String(oldvalueEntity.getDefaultSign()).equals(DataTransUtil.null2String(newvalueEntity.getDefaultSign()))) {
                        _content.append(defaultSignShowName).append(" \"").append(oldvalueEntity.getDefaultSign()).append("\" ").append(update).append("\"").append(newvalueEntity.getDefaultSign()).append("\"").append(linefeedTag);
                    }
                    // Feedback control is stored as an int and rendered through
                    // getFeedBackControlShow on both sides of the change.
                    if (oldvalueEntity.getFeedbackControl() != newvalueEntity.getFeedbackControl()) {
                        _content.append(feedBackShowName).append(" \"").append(getFeedBackControlShow(oldvalueEntity.getFeedbackControl())).append("\" ").append(update).append("\"").append(getFeedBackControlShow(newvalueEntity.getFeedbackControl())).append("\"").append(linefeedTag);
                    }
                }
                valueschanges.add("【" + fieldname + "】：" + lineleftTag + _content);
            }
        }
    }

    /**
     * 获取反馈控制文本显示
     *
     * @param feedBack
     * @return
     */
    private String getFeedBackControlShow(int feedBack) {
        // 0 and 1 have their own labels; every other value, including negatives, falls to the
        // third label.
        if (feedBack == 0) {
            return SystemEnv.getHtmlLabelName(58112L, "需反馈");
        } else if (feedBack == 1) {
            return SystemEnv.getHtmlLabelName(58113L, "不需反馈");
        } else {
            return SystemEnv.getHtmlLabelName(58114L, "操作者选择");
        }
    }

    /**
     * Rebuilds valueschanges for node-setting SYNC logs. Each row's newvalue is a JSON object
     * whose syncType, flowNode and syncRanges decide the text, and its fieldname is replaced by a
     * readable group name.
     */
    private void handleNodeSyncLog(Map maininfo, List<Object> detailcontexts, List<String> valueschanges, int languageId) {
        valueschanges.clear();
        Gson gson = new Gson();
        for (int i = 0; i < detailcontexts.size(); i++) {
            Object detailcontext = detailcontexts.get(i);
            String fieldname = DataTransUtil.null2String(((Map) detailcontext).get("fieldname"));
            String newvalue = DataTransUtil.null2String(((Map) detailcontext).get("newvalue"));
            StringBuilder _content=new StringBuilder();
            Map<String, Object> newValueObj = gson.fromJson(newvalue, Map.class);
            // Gson returns JSON numbers as Double inside a Map, hence the cast and round back to
            // an int scope code.
            int syncType = (int) Math.round((double) newValueObj.get("syncType"));
            String flowNode =  DataTransUtil.null2String(newValueObj.get("flowNode"));
            String syncRanges =  DataTransUtil.null2String(newValueObj.get("syncRanges"));

            if("nodereject".equals(fieldname)){
                fieldname = SystemEnv.getHtmlLabelName(58127L,"退回设置");
            }else if("nodeemptyhandle".equals(fieldname)){
                fieldname = SystemEnv.getHtmlLabelName(58056L,"异常处理设置");
            }else if("nodeforwardset".equals(fieldname)){
                // The heading is built from syncRanges by substring checks, joining one label per
                // matched digit with "|" and dropping the final "|". For example syncRanges "0,3"
                // gives label 84003 then "|" then label 84006. At least one of the checked digits
                // must appear, since the trailing-character cut needs a non-empty string.
                fieldname = "";
                if(syncRanges.contains("0")){
                    fieldname += SystemEnv.getHtmlLabelName(84003L,"待办审批转发")+"|";
                }
                if(syncRanges.contains("1")){
                    fieldname += SystemEnv.getHtmlLabelName(84004L,"已办审批转发")+"|";
                }
                if(syncRanges.contains("2")){
                    fieldname += SystemEnv.getHtmlLabelName(84005L,"结束审批转发")+"|";
                }
                if(syncRanges.contains("3")){
                    fieldname += SystemEnv.getHtmlLabelName(84006L,"接收人可选范围设置")+"|";
                }
                fieldname = fieldname.substring(0,fieldname.length()-1);
            }else if("nodecirculateset".equals(fieldname)||"nodeconsultset".equals(fieldname)||"nodeturntodoset".equals(fieldname)){
                fieldname = "";
                if(syncRanges.contains("0")){
                    fieldname += SystemEnv.getHtmlLabelName(53773L,"基本设置")+"|";
                }
                if(syncRanges.contains("3")){
                    fieldname += SystemEnv.getHtmlLabelName(84006L,"接收人可选范围设置")+"|";
                }
                fieldname = fieldname.substring(0,fieldname.length()-1);
            }else if("nodesysfieldpermissionset".equals(fieldname)){
                fieldname = SystemEnv.getHtmlLabelName(86465L,"系统字段权限设置");
            }
            // Same scope-to-sentence mapping as the SYNC branch of handleNodeMenuLog: all nodes,
            // an include list, or an exclude list; an empty flowNode leaves the text after "："
            // empty.
            if (syncType == WfpNodeScopeEnum.ALL.getType()) {
                _content.append(SystemEnv.getHtmlLabelName(53760L,"同步到所有节点"));
            } else if (syncType == WfpNodeScopeEnum.INCLUDE.getType()) {
                if(!"".equals(flowNode)){
                    _content.append(SystemEnv.getHtmlLabelName(79529L,languageId,"同步到【{0}】节点").replace("{0}",flowNode));
                }
            } else {
                if(!"".equals(flowNode)){
                    _content.append(SystemEnv.getHtmlLabelName(79530L,"排除【{0}】节点同步").replace("{0}",flowNode));
                }
            }
            valueschanges.add("【" + fieldname + "】：" + _content);
        }
    }

    /**
     * Rebuilds valueschanges as "【field】：old value" lines for a deletion. Both the field name and
     * the value may be replaced by localized labels.
     */
    private void handleDeleteLog(Map maininfo, List<Object> detailcontexts, List<String> valueschanges, int languageId) {
        valueschanges.clear();
        for (int i = 0; i < detailcontexts.size(); i++) {
            Object detailcontext = detailcontexts.get(i);
            String fieldname = DataTransUtil.null2String(((Map) detailcontext).get("fieldname"));
            String fieldnamelabelid = DataTransUtil.null2String(((Map) detailcontext).get("fieldnamelabelid"));
            String oldvalue = DataTransUtil.null2String(((Map) detailcontext).get("oldvalue"));
            String oldrealvalue = DataTransUtil.null2String(((Map) detailcontext).get("oldrealvalue"));
            StringBuilder _content=new StringBuilder();
            // A non-empty fieldnamelabelid is read as a numeric label id; the stored fieldname
            // becomes the fallback text when that label has no translation.
            if (!"".equals(fieldnamelabelid)) {
                fieldname = SystemEnv.getHtmlLabelName(DataTransUtil.getLongValue(fieldnamelabelid), languageId, fieldname);
            }
            // oldrealvalue is likewise treated as a label id for the displayed old value, with the
            // logged oldvalue as the fallback.
            if (!"".equals(oldrealvalue)) {
                oldvalue = SystemEnv.getHtmlLabelName(DataTransUtil.getLongValue(oldrealvalue), languageId, oldvalue);
            }
            valueschanges.add("【" + fieldname + "】：" + oldvalue);
        }
    }

    /**
     * Mirror of handleDeleteLog for additions, reading newvalue, newrealvalue and fieldnamelabelid
     * to build "【field】：new value" lines.
     */
    private void handleAddLog(Map maininfo, List<Object> detailcontexts, List<String> valueschanges, int languageId) {
        valueschanges.clear();
        for (int i = 0; i < detailcontexts.size(); i++) {
            Object detailcontext = detailcontexts.get(i);
            String fieldname = DataTransUtil.null2String(((Map) detailcontext).get("fieldname"));
            String fieldnamelabelid = DataTransUtil.null2String(((Map) detailcontext).get("fieldnamelabelid"));
            String newvalue = DataTransUtil.null2String(((Map) detailcontext).get("newvalue"));
            String newrealvalue = DataTransUtil.null2String(((Map) detailcontext).get("newrealvalue"));
            StringBuilder _content=new StringBuilder();
            if (!"".equals(fieldnamelabelid)) {
                fieldname = SystemEnv.getHtmlLabelName(DataTransUtil.getLongValue(fieldnamelabelid), languageId, fieldname);
            }
            if (!"".equals(newrealvalue)) {
                newvalue = SystemEnv.getHtmlLabelName(DataTransUtil.getLongValue(newrealvalue), languageId, newvalue);
            }
            valueschanges.add("【" + fieldname + "】：" + newvalue);
        }
    }

    /**
     * Renders a JSON array of flow conditions as one string, joining conditions with the localized
     * "and" word.
     */
    private String parseNodeLogJson(String content,int languageId) {
        Gson gson = new Gson();
        String container = "";
        String linefeedTag = "</br> ";
        String linkStr = SystemEnv.getHtmlLabelName(73293L,"并且") + " ";

        // content must be a JSON array of objects; Gson turns each element into a map, so values
        // such as the "value" option list come back as lists of maps.
        List<Map<String, Object>> datas = gson.fromJson(content, ArrayList.class);
        for (int i = 0; i < datas.size(); i++) {
            Map<String, Object> flowConditionAttr = datas.get(i);
            String fieldName = DataTransUtil.null2String(flowConditionAttr.get("fieldName"));
            String fieldId = DataTransUtil.null2String(flowConditionAttr.get("fieldId"));
            String componentKey = DataTransUtil.null2String(flowConditionAttr.get("componentKey"));
            String arithSymbolLeftName = DataTransUtil.null2String(flowConditionAttr.get("arithSymbolLeftName"));
            String arithSymbolRightName = DataTransUtil.null2String(flowConditionAttr.get("arithSymbolRightName"));
            String arithValueLeft = DataTransUtil.null2String(flowConditionAttr.get("arithValueLeft"));
            String arithValueRight = DataTransUtil.null2String(flowConditionAttr.get("arithValueRight"));
            List<Map<String, Object>> values = flowConditionAttr.containsKey("value") ? ((List<Map<String, Object>>) flowConditionAttr.get("value")) : null;
            // A condition with option values prints field, operator, and the option names joined
            // by the localized "or". A condition without options prints the left and right
            // operator/value pairs that are present, joined by "and" when both exist.
            if (values != null && values.size() != 0) {
                //多个选项值用“或”连接
                if (values != null && values.size() != 0) {
                    container += fieldName + " " + arithSymbolLeftName + " ";
                    for (int j = 0; j < values.size(); j++) {
                        if (j > 0) {
                            container += " " + SystemEnv.getHtmlLabelName(73294L,"或") + " " + values.get(j).get("name");
                        } else {
                            container += values.get(j).get("name");
                        }

                    }
                }
            } else {
                container += fieldName + " ";
                if (!"".equals(arithSymbolLeftName))
                    container += arithSymbolLeftName + " " + arithValueLeft + " ";
                if (!"".equals(arithSymbolLeftName) && !"".equals(arithSymbolRightName))
                    container += linkStr;
                if (!"".equals(arithSymbolRightName))
                    container += arithSymbolRightName + " " + arithValueRight + " ";
            }
            // The joiner depends only on the list size: a single condition gets " " plus the "and"
            // word, while two or more get "</br> " plus the "and" word after every condition.
            if (i >= 0 && i < datas.size() && datas.size() < 2) {
                container += " " + linkStr;
            } else {
                container += linefeedTag + linkStr;
            }
        }

        // Strips the trailing joiner, cutting one more character than its length. With one
        // condition that extra character is the space before the "and" word. With several it is
        // the trailing space of "</br> ", which leaves "</br>" at the end.
        if (container.endsWith(linkStr)) {
            container = container.substring(0, container.length() - ((linkStr.length()+1)));
        }

        return container;
    }

    /**
     * Replaces tokens of the form "&_<id>_<type>_&" in content with user or department names. Text
     * without both markers is returned unchanged.
     */
    private String convertContent(String content) {
        if (StringUtils.isEmpty(content)) {
            return content;
        }
        if (content.indexOf("&_") == -1 || content.indexOf("_&") == -1) {
            return content;
        }
        List<Map<String,Object>> entitys = new ArrayList<>();
        // Splitting on "&_" leaves each token at the start of a piece, ending at the first "_&".
        // For example "a&_5_employee_&b" splits into "a" and "5_employee_&b"; the first piece is
        // skipped and the second yields id 5 and type "employee".
        for (String str : content.split("&_")) {
            if (str.indexOf("_&") == -1) {
                continue;
            }
            String entityStr = str.substring(0, str.indexOf("_&"));
            if (StringUtils.isEmpty(entityStr)) {
                continue;
            }
            String[] enttiyStrs = entityStr.split("_");
            if (enttiyStrs == null || enttiyStrs.length < 2) {
                continue;
            }
            Map<String,Object> entity = new HashMap<>();
            // The part before the first "_" is parsed as a long id, so token ids must be numeric;
            // only the first two "_"-separated parts are used.
            entity.put("id", Long.valueOf(enttiyStrs[0]));
            entity.put("type", enttiyStrs[1]);
            entity.put("content",entityStr);
            entitys.add(entity);
        }
        if (entitys.isEmpty()) {
            return content;
        }
        // Only "employee" and "department" tokens are looked up. A token whose record is not
        // found, or whose type is anything else, has no name, so its raw text stays in the output.
        for (Map<String,Object> entity : entitys) {
            if ("employee".equals(DataTransUtil.null2String(entity.get("type")))) {
                WeaUser weaUser = OrgUtil.getUser(DataTransUtil.getLongValue(entity.get("id")));
                if (weaUser == null) {
                    continue;
                }
                entity.put("name",weaUser.getUserName());
            } else if ("department".equals(DataTransUtil.null2String(entity.get("type")))) {
                WeaDepartMent weaDepartMent = OrgUtil.getDepartMent(DataTransUtil.getLongValue(entity.get("id")));
                if (weaDepartMent == null) {
                    continue;
                }
                entity.put("name",weaDepartMent.getDepartMentName());
            }
            // The search string is rebuilt from id and type, which matches the original token when
            // the id had no leading zeros.
            String replaceStr = "&_" + entity.get("id") + "_" + DataTransUtil.null2String(entity.get("type")) + "_&";
            if (entity.get("name") != null) {
                content = content.replace(replaceStr, DataTransUtil.null2String(entity.get("name")));
            }
        }
        return content;
    }


    /**
     * 翻译多选日志（操作菜单）
     */
    public void processingGlobalmenuLog(List<Map<String, Object>> detail, int languageId) {
        // Each detail entry holds a WeaTable under "column" and its rows under "detailmap". The
        // table is relabelled for menus and each row gets a localized menu name.
        if (detail != null && detail.size() > 0) {
            for (Map<String, Object> logMap : detail) {
                WeaTable table = (WeaTable) logMap.get("column");
                // 主字段名称
                List<WeaTableColumn> columns = table.getColumns();
                WeaTableColumn tableColumn = new WeaTableColumn();
                tableColumn.setWidth("5%");
                tableColumn.setTitle(SystemEnv.getHtmlLabelName(57446L, "操作菜单"));
                tableColumn.setDataIndex("fieldName");
                tableColumn.setAlign("left");
                tableColumn.setTextAlign("left");

                // Replaces the column at position 1 in the list the table returned, so the table
                // must have at least two columns. The new column reads the "fieldName" value that
                // the row loop below fills in.
                columns.set(1, tableColumn);
                // The filtered copy drops the "fieldType" column and is stored back on the table,
                // since the stream produces a new list rather than changing the old one.
                columns = columns.stream().filter(column -> !"fieldType".equals(column.getDataIndex())).collect(Collectors.toList());
                table.setColumns(columns);
                List<Map<String, Object>> detailmap = (List) logMap.get("detailmap");
                for (Map<String, Object> dataMap : detailmap) {
                    String menuType = DataTransUtil.null2String(dataMap.get("dataid"));
                    WfpMenuType menuTypeEnum = WfpMenuType.getMenuType(menuType);
                    // Rows whose dataid is not a known menu type are skipped and keep no
                    // "fieldName" value.
                    if (null == menuTypeEnum) {
                        continue;
                    }
                    dataMap.put("fieldName", SystemEnv.getHtmlLabelName(menuTypeEnum.getLabelId(), languageId, menuTypeEnum.getTitle()));
                }
            }

        }
    }

    /**
     * 处理操作菜单设置日志
     *
     * @param maininfo
     * @param detailcontexts
     * @param valueschanges
     */
    private void handleGlobalmenuSyncLog(Map maininfo, List<Object> detailcontexts, List<String> valueschanges, int languageId) {
        // Rebuilds valueschanges for a global operation-menu SYNC: the scope sentence as in the
        // node sync formatters, followed by a bracketed result when syncstatus is "1" (failure) or
        // "0" (success). Any other status adds nothing.
        valueschanges.clear();
        Gson gson = new Gson();
        for (int i = 0; i < detailcontexts.size(); i++) {
            Object detailcontext = detailcontexts.get(i);
            String fieldname = DataTransUtil.null2String(((Map) detailcontext).get("fieldname"));
            String newvalue = DataTransUtil.null2String(((Map) detailcontext).get("newvalue"));
            StringBuilder _content=new StringBuilder();
            Map<String, Object> newValueObj = gson.fromJson(newvalue, Map.class);
            int syncType = (int) Math.round((double) newValueObj.get("syncType"));
            String flowNode =  DataTransUtil.null2String(newValueObj.get("flowNode"));
            String syncstatus =  DataTransUtil.null2String(newValueObj.get("syncstatus"));

            // Only the "globalmenuSync" field name is relabelled; any other fieldname is shown as
            // logged.
            if("globalmenuSync".equals(fieldname)){
                fieldname = SystemEnv.getHtmlLabelName(65348L, "操作菜单设置");
            }

            if (syncType == WfpNodeScopeEnum.ALL.getType()) {
                _content.append(SystemEnv.getHtmlLabelName(53760L,"同步到所有节点"));
            } else if (syncType == WfpNodeScopeEnum.INCLUDE.getType()) {
                if(!"".equals(flowNode)){
                    _content.append(SystemEnv.getHtmlLabelName(79529L,languageId,"同步到【{0}】节点").replace("{0}",flowNode));
                }
            } else {
                if(!"".equals(flowNode)){
                    _content.append(SystemEnv.getHtmlLabelName(79530L,"排除【{0}】节点同步").replace("{0}",flowNode));
                }
            }

            if("1".equals(syncstatus)){
                _content.append("【").append(SystemEnv.getHtmlLabelName(64940L, "同步失败")).append("】");
            }else if("0".equals(syncstatus)){
                _content.append("【").append(SystemEnv.getHtmlLabelName(64939L, "同步成功")).append("】");
            }
            valueschanges.add("【" + fieldname + "】：" + _content);
        }
    }


    /**
     * 处理系统字段权限控制日志，按dataid翻译字段名称
     *
     * @param detail
     */
    public void processingSysFieldPermissionLog(List<Map<String, Object>> detail, int languageId) {
        // Same table layout change as processingGlobalmenuLog, titled as a field-name column,
        // except that no column is removed.
        if (detail != null && detail.size() > 0) {
            for (Map<String, Object> logMap : detail) {
                WeaTable table = (WeaTable) logMap.get("column");
                // 主字段名称
                List<WeaTableColumn> columns = table.getColumns();
                WeaTableColumn tableColumn = new WeaTableColumn();
                tableColumn.setWidth("5%");
                tableColumn.setTitle(SystemEnv.getHtmlLabelName(65682L, "字段名称"));
                tableColumn.setDataIndex("fieldName");
                tableColumn.setAlign("left");
                tableColumn.setTextAlign("left");

                // Overwrites the column at position 1, so the table must have at least two
                // columns.
                columns.set(1, tableColumn);
                List<Map<String, Object>> detailmap = (List<Map<String, Object>>) logMap.get("detailmap");
                for (Map<String, Object> dataMap : detailmap) {
                    String fieldType = DataTransUtil.null2String(dataMap.get("dataid"));
                    // Enum valueOf needs dataid to equal a WfpSysFieldType constant name exactly,
                    // including case; a dataid that matches none throws IllegalArgumentException
                    // and stops the remaining rows.
                    WfpSysFieldType sysFieldType = WfpSysFieldType.valueOf(fieldType);
                    dataMap.put("fieldName", SystemEnv.getHtmlLabelName(sysFieldType.getLabelId(), languageId,sysFieldType.getLabel()));
                }
            }
        }
    }
}
