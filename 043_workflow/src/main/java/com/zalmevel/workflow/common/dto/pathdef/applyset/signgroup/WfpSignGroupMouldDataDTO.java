/*
 * Bundles one sign group record with its relate rows and its column rows so they travel together
 * as one serializable object. The three fields are set and read independently. Nothing here ties
 * the lists to the group or checks their contents, and both lists stay null until their setters
 * run. The getters return the stored list itself, so changes made through a returned list show up
 * here.
 */
package com.zalmevel.workflow.common.dto.pathdef.applyset.signgroup;

import com.zalmevel.workflow.common.entity.pathdef.applyset.signgroup.WfpSigngroup;
import com.zalmevel.workflow.common.entity.pathdef.applyset.signgroup.WfpSigngroupCol;
import com.zalmevel.workflow.common.entity.pathdef.applyset.signgroup.WfpSigngroupRelate;

import java.io.Serializable;
import java.util.List;

/**
 * 模板关联组合绑定
 **/
public class WfpSignGroupMouldDataDTO implements Serializable {
    private WfpSigngroup signgroupSet;
    private List<WfpSigngroupRelate> signgroupRelateList;
    private List<WfpSigngroupCol> signgroupColList;

    public List<WfpSigngroupRelate> getSigngroupRelateList() {
        return signgroupRelateList;
    }

    public void setSigngroupRelateList(List<WfpSigngroupRelate> signgroupRelateList) {
        this.signgroupRelateList = signgroupRelateList;
    }

    public List<WfpSigngroupCol> getSigngroupColList() {
        return signgroupColList;
    }

    public void setSigngroupColList(List<WfpSigngroupCol> signgroupColList) {
        this.signgroupColList = signgroupColList;
    }

    public WfpSigngroup getSigngroupSet() {
        return signgroupSet;
    }

    public void setSigngroupSet(WfpSigngroup signgroupSet) {
        this.signgroupSet = signgroupSet;
    }
}
