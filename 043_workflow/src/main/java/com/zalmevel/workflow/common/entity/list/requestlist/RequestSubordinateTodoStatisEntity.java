/*
 * Wraps one page of subordinate to-do rows for display. It adds a flag for whether another page
 * exists, the index to request next, a title, and whether the user has any subordinates at all.
 * hasMore and nextStartIndex work together for paging: a caller continues only while hasMore is
 * true, starting from nextStartIndex.
 */
package com.zalmevel.workflow.common.entity.list.requestlist;

import java.io.Serializable;
import java.util.List;

/**
 * Getters for the boolean fields are named isHasMore and isHasSubordinate, so bean-based
 * serialisers expose them as properties hasMore and hasSubordinate.
 */
public class RequestSubordinateTodoStatisEntity implements Serializable {


    private static final long serialVersionUID = -1984267532214756333L;
    /**
     * 下属 待办统计数据
     */
    private List<RequestSubordinateTodoEntity> subordinateTodoList;
    /**
     * 下属 待办统计(分页) 更多标识，是否还有下页数据
     */
    private boolean hasMore;
    /**
     * 开始加载 请求序号标识
     */
    private int nextStartIndex;
    /**
     * 下属待办统计标题
     */
    private String subordinateStatisTitle;
    /**
     * 是否有下属
     */
    private boolean hasSubordinate;

    /**
     * Starts with a null list, both flags false and nextStartIndex 0.
     */
    public RequestSubordinateTodoStatisEntity() {

    }

    /**
     * Stores the given list reference as is; later changes to that list show through this object.
     */
    public RequestSubordinateTodoStatisEntity(List<RequestSubordinateTodoEntity> subordinateTodoList, boolean hasMore, int nextStartIndex, String subordinateStatisTitle, boolean hasSubordinate) {
        this.subordinateTodoList = subordinateTodoList;
        this.hasMore = hasMore;
        this.nextStartIndex = nextStartIndex;
        this.subordinateStatisTitle = subordinateStatisTitle;
        this.hasSubordinate = hasSubordinate;
    }

    public List<RequestSubordinateTodoEntity> getSubordinateTodoList() {
        return subordinateTodoList;
    }

    public void setSubordinateTodoList(List<RequestSubordinateTodoEntity> subordinateTodoList) {
        this.subordinateTodoList = subordinateTodoList;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public int getNextStartIndex() {
        return nextStartIndex;
    }

    public void setNextStartIndex(int nextStartIndex) {
        this.nextStartIndex = nextStartIndex;
    }

    public String getSubordinateStatisTitle() {
        return subordinateStatisTitle;
    }

    public void setSubordinateStatisTitle(String subordinateStatisTitle) {
        this.subordinateStatisTitle = subordinateStatisTitle;
    }

    public boolean isHasSubordinate() {
        return hasSubordinate;
    }

    public void setHasSubordinate(boolean hasSubordinate) {
        this.hasSubordinate = hasSubordinate;
    }

    /**
     * Prints the list through its own toString, so each row's toString appears inline; large pages
     * produce long log lines.
     */
    @Override
    public String toString() {
        return "RequestSubordinateTodoStatisEntity{" +
                "subordinateTodoList=" + subordinateTodoList +
                ", hasMore=" + hasMore +
                ", nextStartIndex=" + nextStartIndex +
                ", subordinateStatisTitle='" + subordinateStatisTitle + '\'' +
                ", hasSubordinate=" + hasSubordinate +
                '}';
    }
}
