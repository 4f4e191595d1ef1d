/*
 * Parameter bundle passed to maintenance hooks. It carries the target table, the rows to write,
 * the operating user, the maintenance card, the layout data the request was built from, and extra
 * parameters. It has no behaviour beyond accessors and toString.
 */
package com.zalmevel.workflow.engine.maintain.entity;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.engine.maintain.constant.WfpBatchMaintainCardEnum;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WfpMaintainHookParamsEntity implements Serializable {

    /**
     * The table the rows in addDatas belong to.
     */
    private String tableName;

    /**
     * Each ordered map is one row, keyed by column name, in the same shape
     * BatchMaintainDao.batchUpdateByWorkflowId takes as its dataList.
     */
    private List<LinkedHashMap<String, Object>> addDatas;

    /**
     * The user performing the maintenance.
     */
    private WeaUser user;

    /**
     * The card being maintained, as an enum value rather than the int cardCode used in the
     * parameter classes.
     */
    private WfpBatchMaintainCardEnum card;

    /**
     * The submitted layout data, including the form values and the cover type.
     */
    private WfpMaintainLayoutDataEntity metaData;

    /**
     * Separate from the otherParams held inside metaData; setting one does not fill the other.
     */
    private Map<String, Object> otherParams;

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public List<LinkedHashMap<String, Object>> getAddDatas() {
        return addDatas;
    }

    public void setAddDatas(List<LinkedHashMap<String, Object>> addDatas) {
        this.addDatas = addDatas;
    }

    public WeaUser getUser() {
        return user;
    }

    public void setUser(WeaUser user) {
        this.user = user;
    }

    public WfpBatchMaintainCardEnum getCard() {
        return card;
    }

    public void setCard(WfpBatchMaintainCardEnum card) {
        this.card = card;
    }

    public WfpMaintainLayoutDataEntity getMetaData() {
        return metaData;
    }

    public void setMetaData(WfpMaintainLayoutDataEntity metaData) {
        this.metaData = metaData;
    }

    public Map<String, Object> getOtherParams() {
        return otherParams;
    }

    public void setOtherParams(Map<String, Object> otherParams) {
        this.otherParams = otherParams;
    }

    @Override
    public String toString() {
        return "WfpMaintainHookParamsEntity{" +
                "tableName='" + tableName + '\'' +
                ", addDatas=" + addDatas +
                ", user=" + user +
                ", card=" + card +
                ", metaData=" + metaData +
                ", otherParams=" + otherParams +
                '}';
    }
}
