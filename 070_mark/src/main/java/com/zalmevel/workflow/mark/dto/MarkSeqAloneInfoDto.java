/*
 * Plain holder for one marked object's previous and new seq-alone strings plus a description of
 * the new one; every field is null until its setter is called, and no setter checks or transforms
 * its argument.
 */
package com.zalmevel.workflow.mark.dto;

/**
 * 该实体类的主要作用是用于存放:一个打标对象的旧单独流水 以及 新单独流水
 */
public class MarkSeqAloneInfoDto {

    /**
     * 之前的单独流水信息
     */
    private String seqAloneInfo;

    /**
     * 新的单独流水信息
     */
    private String newSeqAloneInfo;

    /**
     * 新的单独流水信息的描述
     */
    private String newSeqAloneInfoDesc;


    public String getSeqAloneInfo() {
        return seqAloneInfo;
    }

    public void setSeqAloneInfo(String seqAloneInfo) {
        this.seqAloneInfo = seqAloneInfo;
    }

    public String getNewSeqAloneInfo() {
        return newSeqAloneInfo;
    }

    public void setNewSeqAloneInfo(String newSeqAloneInfo) {
        this.newSeqAloneInfo = newSeqAloneInfo;
    }

    public String getNewSeqAloneInfoDesc() {
        return newSeqAloneInfoDesc;
    }

    public void setNewSeqAloneInfoDesc(String newSeqAloneInfoDesc) {
        this.newSeqAloneInfoDesc = newSeqAloneInfoDesc;
    }
}
