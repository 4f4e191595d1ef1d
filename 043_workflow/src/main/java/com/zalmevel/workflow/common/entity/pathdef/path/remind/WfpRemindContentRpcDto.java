/*
 * Bundles reminder content entities into three separate lists, held in sysList, smsList and
 * emailList, so callers can pass them around as one Serializable object. The accessors only store
 * and return the lists, and each list stays null until its setter is called. toString prints all
 * three lists through the entities' own toString.
 */
package com.zalmevel.workflow.common.entity.pathdef.path.remind;

import java.io.Serializable;
import java.util.List;

public class WfpRemindContentRpcDto implements Serializable {

    private List<WfpRemindContentEntity> sysList;

    private List<WfpRemindContentEntity> smsList;

    private List<WfpRemindContentEntity> emailList;

    public List<WfpRemindContentEntity> getSysList() {
        return sysList;
    }

    public void setSysList(List<WfpRemindContentEntity> sysList) {
        this.sysList = sysList;
    }

    public List<WfpRemindContentEntity> getSmsList() {
        return smsList;
    }

    public void setSmsList(List<WfpRemindContentEntity> smsList) {
        this.smsList = smsList;
    }

    public List<WfpRemindContentEntity> getEmailList() {
        return emailList;
    }

    public void setEmailList(List<WfpRemindContentEntity> emailList) {
        this.emailList = emailList;
    }

    @Override
    public String toString() {
        return "WfpRemindContentRpcDto{" +
                "sysList=" + sysList +
                ", smsList=" + smsList +
                ", emailList=" + emailList +
                '}';
    }
}
