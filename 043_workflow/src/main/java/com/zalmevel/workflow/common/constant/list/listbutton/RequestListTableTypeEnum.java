/*
 * Lists the view layouts a request list can offer, each with an id, display text, icon and the
 * shared parent id "tableType", and looks one up by its id.
 */
package com.zalmevel.workflow.common.constant.list.listbutton;

public enum RequestListTableTypeEnum {

    WATERFALL("waterfall","瀑布式视图","Icon-Disordered-arrangement-o", "tableType"),
    LIST("list","列表式视图","Icon-List-view02", "tableType"),
    TABLE("table","表格式视图","Icon-Table-layout", "tableType"),
    /**
     * Reuses TABLE's display text and icon, so only the id tells the two apart.
     */
    CARD("card","表格式视图","Icon-Table-layout", "tableType");

    private String id;
    private String content;
    private String icon;
    private String parentId;

    RequestListTableTypeEnum(String id, String content ,String icon ,String parentId) {
        this.id = id;
        this.content = content;
        this.icon = icon;
        this.parentId = parentId;
    }

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public String getIcon() {
        return icon;
    }

    public String getParentId() {
        return parentId;
    }

    /**
     * Linear scan by exact, case-sensitive id; returns null when nothing matches, and a null id
     * throws NullPointerException.
     */
    public static RequestListTableTypeEnum getTableTypeById(String id){
        for(RequestListTableTypeEnum requestListTableTypeEnum :RequestListTableTypeEnum.values()){
            if(id.equals(requestListTableTypeEnum.getId())){
                return requestListTableTypeEnum;
            }
        }
        return null;
    }
}
