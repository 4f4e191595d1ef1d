/*
 * Gathers the fixed strings and numbers used to convert workflow JSON into mxGraph XML: default
 * cell styles per node kind, colours for node and link states, XML element and attribute names,
 * and a few layout values. Each style is a semicolon-separated key=value list in mxGraph's cell
 * style syntax, and each colour is a #rrggbb hex string. The class holds no logic. The values
 * matter because the chart XML must use exactly these names, so changing an attribute string
 * changes the XML format.
 */
package com.zalmevel.workflow.pathdef.chart.constant;

/**
 * xml节点常量信息<br/>
 *     1.各类节点style样式<br/>
 *     2.连线style样式<br/>
 *     3.常用的xml标签、属性,置于常量池中<br/>
 */
public class XmlParserConstant {
    /**
     * json转换xml时，各类型节点默认style样式如下
     */
    // 创建节点样式
    public static final String CREATE_NODE_STYLE = "rounded=1;whiteSpace=wrap;html=1;resizable=1;rotatable=0;arcSize=10;fillColor=#5D9CEC;strokeColor=#5D9CEC;resizable=0;";
    // 批准节点样式
    public static final String APPROVE_NODE_STYLE = "rounded=1;whiteSpace=wrap;html=1;resizable=1;rotatable=0;arcSize=10;fillColor=#5D9CEC;strokeColor=#5D9CEC;resizable=0;";
    // 处理节点样式
    public static final String PROCESS_NODE_STYLE = "rounded=1;whiteSpace=wrap;html=1;resizable=1;rotatable=0;arcSize=10;fillColor=#5D9CEC;strokeColor=#5D9CEC;resizable=0;";
    // 驳回节点样式
    public static final String DOWN_NODE_STYLE = "rounded=1;whiteSpace=wrap;html=1;resizable=1;rotatable=0;arcSize=10;fillColor=#5D9CEC;strokeColor=#5D9CEC;resizable=0;";
    //等待节点样式
    public static final String WAIT_NODE_STYLE = "shape=hexagon;perimeter=hexagonPerimeter2;whiteSpace=wrap;html=1;fixedSize=1;rotatable=0;icons={\"center\":\" icon icon-robot icon-robotdfa\"};fillColor=#BFF3C3;strokeColor=#5ABD6B;resizable=0;fontColor=#345e3a;";
    //自动处理节点样式
    public static final String AUTOPROCESS_NODE_STYLE = "shape=hexagon;perimeter=hexagonPerimeter2;whiteSpace=wrap;html=1;fixedSize=1;rotatable=0;icons={\"center\": \"icon icon-robot icon-robotRelease-preparation\"};fillColor=#BFF3C3;strokeColor=#5ABD6B;resizable=0;fontColor=#345e3a;";

    // 子流程开始节点样式(菱形)
    public static final String SUB_NODE_START = "rhombus;whiteSpace=wrap;html=1;fillColor=#FFFFFF;strokeColor=#ccc;resizable=0;";
    // 子流程结束节点样式(菱形)
    public static final String SUB_NODE_END = "rhombus;whiteSpace=wrap;html=1;fillColor=#FFFFFF;strokeColor=#ccc;resizable=0;";

    // 连线样式
    public static final String LINK_STYLE = "edgeStyle=orthogonalEdgeStyle;rounded=1;html=1;resizable=0;jettySize=auto;orthogonalLoop=1;strokeWidth=1.5;strokeColor=#5D9CEC;";
    //组的默认样式
    public static final String GROUP_STYLE = "shape=mxgraph.flowchart.process;fillColor=none;dashed=1;strokeColor=#666666;strokeWidth=2;labelPosition=center;verticalLabelPosition=center;align=center;verticalAlign=top;connectable=0;fontWeight:normal;fontSize=12;fontStyle=1;wrap=1;fontColor=#000000;";

    //文本信息块的默认样式
    public static final String TEXT_STYLE = "text;html=1;strokeColor=none;fillColor=none;align=center;verticalAlign=middle;whiteSpace=wrap;rounded=0;connectable=0;";

    //已办加签节点的颜色
    public static final String PASSED_NODE_FILL_COLOR = "#aae2ff";
    /**
     * Already handled add-sign nodes use this stroke together with the fill above. They also use
     * one font colour for the node label and a separate one for operator text, giving four colours
     * per state.
     */
    public static final String PASSED_NODE_STROKE_COLOR = "#67bbe2";
    public static final String PASSED_NODE_FONT_COLOR = "#285a78";
    public static final String PASSED_NODE_OPERATOR_FONT_COLOR = "#3c74af";
    //正在办理加签节点和待办节点的颜色
    public static final String NOW_NODE_FILL_COLOR = "#ffe8cc";
    /**
     * Nodes being handled, and pending ones, follow the same four-part pattern of fill, stroke,
     * label font and operator font.
     */
    public static final String NOW_NODE_STROKE_COLOR = "#f3b474";
    public static final String NOW_NODE_FONT_COLOR = "#7c5423";
    public static final String NOW_NODE_OPERATOR_FONT_COLOR = "#c4822b";
    //未到达加签节点的颜色
    public static final String NOARRIVE_NODE_FILL_COLOR = "#bff3c3";
    /**
     * Nodes not yet reached share the fill of the wait and auto-process styles (#BFF3C3, case
     * aside) and their label colour #345e3a, but use a different stroke.
     */
    public static final String NOARRIVE_NODE_STROKE_COLOR = "#71cba1";
    public static final String NOARRIVE_NODE_FONT_COLOR = "#345e3a";
    public static final String NOARRIVE_NODE_OPERATOR_FONT_COLOR = "#429350";

    /**
     * Holds the same value as PASSED_LINK_COLOR, #da5455, and is the only AUTOPASSED constant; it
     * has no fill or font companion.
     */
    public static final String AUTOPASSED_NODE_STROKE_COLOR = "#da5455";

    //加签模式预测走线路径用到的颜色
    public static final String FORECAST_NODE_FILL_COLOR = "#98F6EF";
    /**
     * The forecast set differs from the others: its font and operator colours are equal, and its
     * stroke equals FORECAST_LINK_COLOR, so a predicted node and its links share one edge colour.
     */
    public static final String FORECAST_NODE_STROKE_COLOR = "#1BD1C5";
    public static final String FORECAST_NODE_FONT_COLOR = "#087E76";
    public static final String FORECAST_NODE_OPERATOR_COLOR = "#087E76";

    /**
     * Link colours by state: travelled links match the auto-passed node stroke, forecast links
     * match the forecast node stroke, and untravelled links are grey. The hover colour is distinct
     * from all three.
     */
    public static final String PASSED_LINK_COLOR = "#da5455";
    public static final String FORECAST_LINK_COLOR = "#1BD1C5";
    public static final String NOPASSED_LINK_COLOR = "#8c8c8c";
    public static final String LINK_HOVER_COLOR = "#28D9AD";

    // 各类型连接线的样式颜色
    public static final String LINK_CUSTOM_FLOW_COLOR = "#5D9CEC";
    /**
     * The custom-flow link colour equals the fill and stroke of the four rectangular node styles
     * and the stroke in LINK_STYLE. Submit-to-node links and default links each get their own
     * colour.
     */
    public static final String LINK_SUBMIT_TO_NODE_COLOR = "#FAAD14";
    public static final String LINK_DEFAULT_LINK_COLOR = "#EF8EFF";

    // 分叉节点转发时各类型连线的颜色
    public static final String LINK_FORK_PASS_COLOR = "#5D9CEC";
    /**
     * At a fork, the branch taken keeps the custom-flow blue #5D9CEC, while branches not taken are
     * drawn in light grey #CCCCCC.
     */
    public static final String LINK_FORK_NOPASS_COLOR = "#CCCCCC";

    // <editor-fold desc="xml标签">
    public static final String XML_ElEMENT_MXGRAPH_MODEL = "mxGraphModel";
    /**
     * In mxGraph XML an mxGraphModel element wraps a single root, whose children are mxCell
     * elements; a cell may carry an mxGeometry child for its position and size.
     */
    public static final String XML_ELEMENT_ROOT = "root";
    public static final String XML_ELEMENT_MX_CELL = "mxCell";
    public static final String XML_ELEMENT_MX_GEOMETRY = "mxGeometry";
    /**
     * Inside an edge's mxGeometry, mxGraph stores waypoints as an Array element with as=points
     * holding mxPoint elements that carry x and y.
     */
    public static final String XML_ELEMENT_ARRAY = "Array";
    public static final String XML_ELEMENT_MX_POINT = "mxPoint";


    // </editor-fold>
    // <editor-fold desc="xml属性">
    public static final String XML_ATTRIBUTE_ID = "id";
    /**
     * From grid to background, these name attributes that mxGraph writes on the mxGraphModel
     * element. The names after them belong to mxCell, to mxGeometry or to the workflow's own
     * extensions.
     */
    public static final String XML_ATTRIBUTE_GRID = "grid";
    public static final String XML_ATTRIBUTE_GRIDSIZE = "gridSize";
    public static final String XML_ATTRIBUTE_GUIDES = "guides";
    public static final String XML_ATTRIBUTE_TOOLTIPS = "tooltips";
    public static final String XML_ATTRIBUTE_CONNECT = "connect";
    public static final String XML_ATTRIBUTE_ARROWS = "arrows";
    public static final String XML_ATTRIBUTE_FOLD = "fold";
    public static final String XML_ATTRIBUTE_PAGE = "page";
    public static final String XML_ATTRIBUTE_PAGESCALE = "pageScale";
    public static final String XML_ATTRIBUTE_PAGEWIDTH = "pageWidth";
    public static final String XML_ATTRIBUTE_PAGEHEIGHT = "pageHeight";
    public static final String XML_ATTRIBUTE_BACKGROUND = "background";
    /**
     * In mxGraph, vertex=1 marks a cell as a node, as edge=1 marks a link. The parent attribute
     * holds the id of the containing cell, so grouped nodes point at their group's id.
     */
    public static final String XML_ATTRIBUTE_VERTEX = "vertex";
    public static final String XML_ATTRIBUTE_CONNECTABLE = "connectable";
    public static final String XML_ATTRIBUTE_ISGROUP_VERTEX = "isGroupVertex";
    public static final String XML_ATTRIBUTE_PARENT = "parent";
    /**
     * The width, height, relative and as attributes sit on mxGeometry; as gives the child's role,
     * for example as=geometry for a cell's mxGeometry.
     */
    public static final String XML_ATTRIBUTE_WIDTH = "width";
    public static final String XML_ATTRIBUTE_HEIGHT = "height";
    public static final String XML_ATTRIBUTE_ISHAVESUBWORKFLOW = "isHaveSubWorkflow";
    public static final String XML_ATTRIBUTE_AS = "as";
    public static final String XML_ATTRIBUTE_RELATIVE = "relative";
    public static final String XML_ATTRIBUTE_ISPASSEDNODE = "isPassedNode";
    public static final String XML_ATTRIBUTE_ISOPENPANEL = "isOpenPanel";
    public static final String XML_ATTRIBUTE_NODESTATUS = "nodeStatus";
    /**
     * The stored name openCirculCheck differs from the constant's wording, so search the XML by
     * the string value rather than by the constant name.
     */
    public static final String XML_ATTRIBUTE_OPEN_CYCLECHECK = "openCirculCheck";
    public static final String XML_ATTRIBUTE_FORECAST_NODE = "forecastNode";
    public static final String XML_ATTRIBUTE_HASADDACTION = "hasAddAction";
    public static final String XML_ATTRIBUTE_LINKTIPSINFO = "linkTipsInfo";
    public static final String XML_ATTRIBUTE_ARRIVECOUNT = "arriveCount";
    /**
     * This one is also named differently from its constant: the attribute written in the XML is
     * orderId.
     */
    public static final String XML_ATTRIBUTE_ORDER = "orderId";
    public static final String XML_ATTRIBUTE_ISADDSIGNNODE = "isAddSignNode";
    public static final String XML_ATTRIBUTE_FLOW_TYPE = "flowType";
    public static final String XML_ATTRIBUTE_FLOW_TYPE_TIP = "flowTypeTip";
    public static final String XML_ATTRIBUTE_NODETYPE = "nodeType";
    /**
     * The vote attributes carry the pass type, the pass count and the type's display name; the
     * merge attributes carry a count and a type.
     */
    public static final String XML_ATTRIBUTE_VOTE_PASS_TYPE = "votePassType";
    public static final String XML_ATTRIBUTE_VOTE_PASS_NUM = "votePassNum";
    public static final String XML_ATTRIBUTE_VOTE_PASS_TYPE_NAME = "votePassTypeName";
    public static final String XML_ATTRIBUTE_MERGENUM = "mergeNum";
    public static final String XML_ATTRIBUTE_MERGETYPE = "mergeType";
    public static final String XML_ATTRIBUTE_NODEID = "nodeId";
    /**
     * This is the same string as XML_ATTRIBUTE_TEXT below, so node and link labels share the value
     * attribute and either constant reads it.
     */
    public static final String XML_ATTRIBUTE_VALUE = "value";
    public static final String XML_ATTRIBUTE_READ_ONLY = "readOnly";
    /**
     * publicNodeId, publicLinkId and publicSegmentId tie a chart cell to a common segment. The
     * publicSeg* names further down are kept separate for parsing the segment itself.
     */
    public static final String XML_ATTRIBUTE_PUBLIC_NODEID = "publicNodeId";
    public static final String XML_ATTRIBUTE_PUBLIC_LINKID = "publicLinkId";
    public static final String XML_ATTRIBUTE_PUBLIC_SEGMENT_ID = "publicSegmentId";
    public static final String XML_ATTRIBUTE_ISSEGMENT ="isSegment";
    public static final String XML_ATTRIBUTE_SHOW_COMMON_NODE_ICON = "isShowCommonNodeIcon";
    /** 节点描述 **/
    public static final String XML_ATTRIBUTE_NODE_DESC = "nodeDesc";
    /** 版本号 **/
    public static final String XML_ATTRIBUTE_VERSION_NUM = "versionNum";

    /** 公共片段节点id --- 解析公共片段时使用 **/
    public static final String XML_ATTRIBUTE_PUBLIC_SEGMENT_NODEID = "publicSegNodeId";
    /** 公共片段连线id --- 解析公共片段时使用 **/
    public static final String XML_ATTRIBUTE_PUBLIC_SEGMENT_LINKID = "publicSegLinkId";
    /** 公共片段时:显示逻辑区别于加签节点 **/
    public static final String XML_ATTRIBUTE_IS_PARALLELNODE = "isParallelNode";
    /** 从哪里开始驳回.老版本流程json 用来对比操作日志使用,流程图中标识 **/
    @Deprecated
    public static final String XML_ATTRIBUTE_FROM_OPERATE_LOGID = "fromOperateLogId";
    /** 从哪里开始驳回.支持同时被多个节点驳回的场景 标识 **/
    public static final String XML_ATTRIBUTE_FROM_OPERATE_LOGIDS= "fromOperateLogIds";

    //==================================================
    // <editor-fold desc="最新一轮流程信息">

    /** 当前流程路径最大轮次 **/
    public static final String XML_ATTRIBUTE_MAX_ROUND = "maxRound";
    /** 是否是流程第一个节点 **/
    public static final String XML_ATTRIBUTE_ISFIRST_NODE = "isFirstNode";
    /** 节点类型nodeAttrBute DetailBo 类型 **/
    public static final String XML_ATTRIBUTE_NODEATTRIBUTE = "nodeAttriBute";
    /** 转发分支数 **/
    public static final String XML_ATTRIBUTE_PASSBRANCHNUM = "passBranchNum";
    /** 是否按比例合并 0:人工处理 1:按比例处理 **/
    public static final String XML_ATTRIBUTE_PROPORTMERGE = "proportMerge";
    /** 操作者名称 **/
    public static final String XML_ATTRIBUTE_OPERATORNAMESTR = "operatorNameStr";
    /** 节点填充颜色 **/
    public static final String XML_ATTRIBUTE_FILLCOLOR = "fillColor";
    /** 节点边框颜色 **/
    public static final String XML_ATTRIBUTE_STROKECOLOR = "strokeColor";
    /** 当前节点是否是流程审批到达的最后一个节点 --- 目前用在自动处理节点时标记 true表示当前是审批流转到的自动处理节点 **/
    public static final String XML_ATTRIBUTE_CURRENTNODE = "isCurrentNode";

    /**是否是自由节点**/
    public static final String XML_ATTRIBUTE_IS_FREE_START_NODE = "isFreeStartNode";
    /** 旧流程json解析xml 后追加节点时--- 1 追加位置相对于已有节点往斜下角进行追加**/
    public final int OLDNODE_APPEND_X = 30;
    /**
     * This pair offsets a node appended to a chart parsed from old JSON diagonally from an
     * existing node; adding both offsets to (100, 200) gives (130, 230).
     */
    public final int OLDNODE_APPEND_Y = 30;

    // </editor-fold>
    // <editor-fold desc="线的属性">
    public static final String XML_ATTRIBUTE_EDGE = "edge";
    /**
     * source and target hold the ids of the cells at each end of the edge, following mxGraph's
     * edge format, while linkId keeps the workflow's own link id.
     */
    public static final String XML_ATTRIBUTE_LINKID = "linkId";
    public static final String XML_ATTRIBUTE_SOURCE = "source";
    public static final String XML_ATTRIBUTE_TARGET = "target";
    /**
     * This maps to the same value attribute as XML_ATTRIBUTE_VALUE, so a typed link name gets its
     * own attribute, linkNameInputValue.
     */
    public static final String XML_ATTRIBUTE_TEXT = "value";
    /** 线从输入框输入后记录的value值,目前使用在流程转发时ET拼接匹配xml格式 --此处标识**/
    public static final String XML_ATTRIBUTE_LINK_NAME_INPUT_VALUE = "linkNameInputValue";
    /**
     * style carries strings such as LINK_STYLE or the node styles above, and colours inside them
     * use the fillColor and strokeColor keys that are also named here.
     */
    public static final String XML_ATTRIBUTE_STYLE = "style";

    /**
     * Unlike fillColor and strokeColor, hoverColor and defaultColor do not appear as keys in any
     * of the style strings above.
     */
    public static final String XML_ATTRIBUTE_HOVER_COLOR = "hoverColor";
    public static final String XML_ATTRIBUTE_DEFAULT_COLOR = "defaultColor";
    /** 是否是打回链接 **/
    public static final String XML_ATTRIBUTE_ISREJECT = "isReject";
    /** 打回连线延到默认位置(父节点顶部最左侧) **/
    public static final String XML_ATTRIBUTE_DEFAULTPOS = "defaultPos";
    /** 是否流转到该线 由流转服务端返回标识 **/
    public static final String XML_ATTRIBUTE_FLAG = "flag";
    /** 是否是默认条件出口 true 默认出口 **/
    public static final String XML_ATTRIBUTE_ISDEFAULTLINK = "isDefault";
    /** 出口匹配条件参数信息 **/
    public static final String XML_ATTRIBUTE_LINKCONDITIONINFO = "linkConditionInfo";
    /** 出口是否存在条件 **/
    public static final String XML_ATTRIBUTE_HAS_CONDITION = "hasCondition";
    // </editor-fold>
    // <editor-fold desc="组的属性">

    /** 是否是编辑组 --供json转xml方法判断生成不同样式组的标识 **/
    public static final String XML_ATTRIBUTE_ISGROUPAREA = "isGroupArea";
    /** 节点里是否包含帮助模板 --供json转xml方法判断生成不同如果由帮助模板对应的样式 **/
    public static final String XML_ATTRIBUTE_ISHELPFULTEXT = "isHelpfulText";
    /** 是否是解析的ET控件信息 左右拖拽时使用,拖拽时不进行组间碰撞检测 **/
    public static final String XML_ATTRIBUTE_ISEDITTING = "isEditing";
    // </editor-fold>
    // <editor-fold desc="线 起点/结束点 坐标属性">

    public static final String XML_ATTRIBUTE_X= "x";
    /**
     * These are the coordinates of mxPoint and mxGeometry; in mxGraph the y axis grows downward,
     * so a larger y sits lower on the chart.
     */
    public static final String XML_ATTRIBUTE_Y = "y";
    // </editor-fold>
    // </editor-fold>

    // ET标签 string拼接相关常量
    public static final int COMMON_SEGMENT_AREA_LEFT = 31;
    /**
     * These integers are used when building ET tag strings for the left, top and bottom of a
     * common-segment area; each side has its own value rather than one shared margin.
     */
    public static final int COMMON_SEGMENT_AREA_TOP = 17;
    public static final int COMMON_SEGMENT_AREA_BOTTON = 25;

    /**
     * 标识 依赖于具体的cellId关系，树的非叶子节点 独属
     */
    public static final long NOT_FOUNT_NODE_ID = 2L;
}
