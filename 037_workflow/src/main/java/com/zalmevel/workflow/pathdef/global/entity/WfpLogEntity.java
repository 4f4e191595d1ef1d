/*
 * Holds what one log record needs before WfpLogCommonUtil.writeLog turns it into a LoggerContext:
 * the target, function, type enums, description, client IP and a lazily created list of
 * TableChangeBean entries. Old and new values are paired by position. Each setOldValues call
 * appends an entry, while each setNewValues call fills the first entry that has no new value yet
 * and appends a new entry only when none is free. Detail contexts are kept in a second list that
 * grows on its own.
 */
package com.zalmevel.workflow.pathdef.global.entity;

import com.zalmevel.common.elog.dto.LoggerDetailContext;
import com.zalmevel.common.elog.dto.TableChangeBean;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogType;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.poi.ss.formula.functions.T;

/**
 * 写日志的实体类
 */
public class WfpLogEntity {
    private String targetId = "";//操作项目ID
    private String targetName = "";//操作项目名称
    private String functionName = "";//操作功能
    private WfpLogType logType;//日志大类
    private WfpLogSmallType smallType;//日志小类
    private WfLogOperateType operateType;//操作类型编号
    private String operatedesc = "";//操作日志的描述
    /**
     * WfpLogCommonUtil.writeLog does not pass params, belongMainId or the detail contexts on to
     * the LoggerContext.
     */
    private Map<String, Object> params;//记录操作时的参数
    private String belongMainId = "";//主表id，用户获取所属主信息
    /**
     * writeLog treats the empty default as "no IP", but a null value is passed on.
     */
    private String clientIp = "";
    /**
     * This list is created on first use by getChangeList, and setChangeValues can replace it as a
     * whole.
     */
    private List<TableChangeBean> changeValues;//用户更改的值
    private List<LoggerDetailContext> detailContexts;// 详细的变化日志内容
    @ApiModelProperty("自定义日志字段信息")
    private T customInfo;

    /**
     * Always appends a new entry holding only the old value and never reuses an existing one. Old
     * values therefore have to be added before the new values meant to pair with them.
     */
    public void setOldValues(Object object) {
        TableChangeBean tableChangeBean = new TableChangeBean();
        tableChangeBean.setOldValue(object);
        getChangeList().add(tableChangeBean);
    }

    /**
     * A null list is ignored. Each element becomes its own entry, in list order.
     */
    public void setOldValueList(List<Object> list) {
        if (list != null) {
            list.stream().forEach(
                    (obj) -> {
                        setOldValues(obj);
                    }
            );
        }
    }

    /**
     * Each element fills the next entry without a new value, so the Nth new value pairs with the
     * Nth unpaired old value.
     */
    public void setNewValueList(List<Object> list) {
        if (list != null) {
            list.stream().forEach(
                    (obj) -> {
                        setNewValues(obj);
                    }
            );
        }
    }

    /**
     * For example, setOldValues(a), setOldValues(b), then setNewValues(x), setNewValues(y) and
     * setNewValues(z) give [a->x, b->y, (none)->z]. A null new value leaves that entry's new value
     * null, so the next call fills the same entry again.
     */
    public void setNewValues(Object object) {
        List<TableChangeBean> changeList = getChangeList();
        boolean setFlag = false;
        Iterator iterator = changeList.iterator();
        while (iterator.hasNext()) {
            TableChangeBean tableChangeBean = (TableChangeBean) iterator.next();
            if (tableChangeBean.getNewValue() == null) {
                tableChangeBean.setNewValue(object);
                setFlag = true;
                break;
            }
        }
        if (!setFlag) {
            TableChangeBean tableChangeBean = new TableChangeBean();
            tableChangeBean.setNewValue(object);
            changeList.add(tableChangeBean);
        }

    }

    /**
     * Delegates with isDetail set to false, which leaves the entry's detail flag at its default.
     */
    public void setOldValues(Object object, String tableName,String dataId, String belongDataid) {
        setOldValues(object, tableName,dataId,belongDataid, false);
    }

    /**
     * An empty or null tableName, dataId or belongDataid is skipped, so that bean field keeps its
     * default. isDetail can only set the flag to 1 and never clears it.
     */
    public void setOldValues(Object object, String tableName,String dataId, String belongDataid, boolean isDetail) {
        TableChangeBean tableChangeBean = new TableChangeBean();
        if (StringUtils.isNotEmpty(tableName)) {
            tableChangeBean.setTableName(tableName);
        }
        if (StringUtils.isNotEmpty(dataId)) {
            tableChangeBean.setDataid(dataId);
        }
        if (StringUtils.isNotEmpty(belongDataid)) {
            tableChangeBean.setBelongDataid(belongDataid);
        }

        if (isDetail) {
            tableChangeBean.setIsDetail(1);
        }
        tableChangeBean.setOldValue(object);
        getChangeList().add(tableChangeBean);
    }

    public void setOldValueList(List<Object> list,String tableName, String dataId,String belongDataid) {
        setOldValueList(list,tableName,dataId,belongDataid, false);
    }

    public void setNewValueList(List<Object> list,String tableName, String dataId, String belongDataid) {
        setNewValueList(list,tableName,dataId,belongDataid, false);
    }

    public void setOldValueList(List<Object> list, String tableName,String dataId,String belongDataid, boolean isDetail) {
        if (list != null) {
            list.stream().forEach(
                    (obj) -> {
                        setOldValues(obj, tableName,dataId,belongDataid, isDetail);
                    }
            );
        }
    }

    public void setNewValueList(List<Object> list, String tableName,String dataId, String belongDataid, boolean isDetail) {
        if (list != null) {
            list.stream().forEach(
                    (obj) -> {
                        setNewValues(obj, tableName,dataId, belongDataid, isDetail);
                    }
            );
        }
    }

    public void setNewValues(Object object, String tableName,String dataId, String belongDataid) {
        setNewValues(object, tableName,dataId,belongDataid, false);
    }

    /**
     * Uses the same pairing rule as setNewValues(Object). On the matched entry, tableName, dataId
     * and belongDataid are overwritten only by non-empty arguments, so metadata given with the old
     * value survives when the new side passes empty strings. When no entry is free, a new entry is
     * built with just the new value and the metadata.
     */
    public void setNewValues(Object object, String tableName,String dataId, String belongDataid, boolean isDetail) {
        List<TableChangeBean> changeList = getChangeList();
        boolean setFlag = false;
        for (TableChangeBean tableChangeBean : changeList) {
            if (tableChangeBean.getNewValue() != null) {
                continue;
            }
            tableChangeBean.setNewValue(object);
            if (StringUtils.isNotEmpty(tableName)) {
                tableChangeBean.setTableName(tableName);
            }
            if (StringUtils.isNotEmpty(dataId)) {
                tableChangeBean.setDataid(dataId);
            }
            if (StringUtils.isNotEmpty(belongDataid)) {
                tableChangeBean.setBelongDataid(belongDataid);
            }
            if (isDetail) {
                tableChangeBean.setIsDetail(1);
            }
            setFlag = true;
            break;
        }
        if (!setFlag) {
            TableChangeBean tableChangeBean = new TableChangeBean();
            if (StringUtils.isNotEmpty(tableName)) {
                tableChangeBean.setTableName(tableName);
            }
            if (StringUtils.isNotEmpty(dataId)) {
                tableChangeBean.setDataid(dataId);
            }
            if (StringUtils.isNotEmpty(belongDataid)) {
                tableChangeBean.setBelongDataid(belongDataid);
            }
            if (isDetail) {
                tableChangeBean.setIsDetail(1);
            }
            tableChangeBean.setNewValue(object);
            changeList.add(tableChangeBean);
        }
    }

    /**
     * Never returns null. Callers that add to the returned list change the entity's own list,
     * because the stored list itself is returned.
     */
    public List<TableChangeBean> getChangeList(){
        if(changeValues==null){
            changeValues = new ArrayList<>();
        }
        return changeValues;
    }

    public String getFunctionName() {
        return functionName;
    }

    public void setFunctionName(String functionName) {
        this.functionName = functionName;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getTargetName() {
        return targetName;
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }

    public WfpLogType getLogType() {
        return logType;
    }

    public void setLogType(WfpLogType logType) {
        this.logType = logType;
    }

    public WfpLogSmallType getSmallType() {
        return smallType;
    }

    public void setSmallType(WfpLogSmallType smallType) {
        this.smallType = smallType;
        // Setting a small type also sets logType to the type it belongs to, and writeLog uses that
        // type to pick its LoggerTemplate bean. A later setLogType call overrides it, and a null
        // small type leaves logType as it was.
        if(smallType!=null) {
            this.setLogType(smallType.getBelongType());
        }
    }

    public WfLogOperateType getOperateType() {
        return operateType;
    }

    public void setOperateType(WfLogOperateType operateType) {
        this.operateType = operateType;
    }

    public String getOperatedesc() {
        return operatedesc;
    }

    public void setOperatedesc(String operatedesc) {
        this.operatedesc = operatedesc;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public void setParams(Map<String, Object> params) {
        this.params = params;
    }

    public String getBelongMainId() {
        return belongMainId;
    }

    public void setBelongMainId(String belongMainId) {
        this.belongMainId = belongMainId;
    }

    public String getClientIp() {
        return clientIp;
    }

    public void setClientIp(String clientIp) {
        this.clientIp = clientIp;
    }

    /**
     * Null is allowed here. The next getChangeList call then starts a new empty list.
     */
    public void setChangeValues(List<TableChangeBean> changeValues) {
        this.changeValues = changeValues;
    }

    public List<LoggerDetailContext> getDetailContexts(){
        return detailContexts;
    }

    public void setDetailContexts(List<LoggerDetailContext> detailContexts) {
        this.detailContexts = detailContexts;
    }

    /**
     * The list is created on the first add, and the single-item and list forms both follow this
     * rule.
     */
    public void addDetailContext(LoggerDetailContext loggerDetailContext){
        if(detailContexts!=null) {
            detailContexts.add(loggerDetailContext);
        }else{
            detailContexts = new ArrayList<>();
            detailContexts.add(loggerDetailContext);
        }
    }

    public void addDetailContext(List<LoggerDetailContext> loggerDetailContextList){
        if(detailContexts!=null) {
            detailContexts.addAll(loggerDetailContextList);
        }else{
            detailContexts = new ArrayList<>();
            detailContexts.addAll(loggerDetailContextList);
        }
    }
}
