/*
 * Describes how one cell is drawn: background image and its layout, four side borders, back and
 * fore colours, alignment, font, text decoration, wrapping, indent, formatter and a free-form cell
 * type map. Unset borders, image, fore colour, font and cell type stay null, while backColor and
 * formatter start empty, both alignments start at 1, decoration and image layout at 0, wrap on and
 * indent at 0.
 */
package com.zalmevel.common.excellayout.entity;

import java.io.Serializable;
import java.util.Map;

public class WorkSheetCellStyle implements Serializable {
    
	/**
	 * 单元格背景图片
	 */
	private String backgroundImage;

	/**
	 * 单元格下边框 
	 */
	private WorkSheetCellBorder borderBottom;

	/**
	 * 单元格左边框 
	 */
	private WorkSheetCellBorder borderLeft;

	/**
	 * 单元格上边框 
	 */
	private WorkSheetCellBorder borderTop;
	
	/**
	 * 单元格右边框 
	 */
	private WorkSheetCellBorder borderRight;

	/**
	 * 单元格背景颜色
	 */
	private String backColor = "";

	/**
	 * 单元格的水平对齐方式，默认值为1
	 */
	private int hAlign = 1;

	/**
	 * 单元格的垂直对齐方式，默认值为1
	 */
	private int vAlign = 1;

	/**
	 * 单元格的字体颜色
	 */
	private String foreColor;

	/**
	 * 单元格的字体样式
	 */
	private String font;

	/**
	 * 单元格的文字装饰（下划线、删除线、上划线或无）
	 */
	private int textDecoration = 0;

	/**
	 *  单元格是否自动换行 
	 */
	private boolean wordWrap = true;

	/**
	 * 单元格的缩进值
	 */
	private float textIndent;

	/**
	 * 单元格的格式化类型
	 */
	private String formatter = "";
	
	/**
	 * 单元格的拓展类型
	 */
    private Map<String, Object> cellType;
    
    /**
     * 单元格背景图片布局
     */
    private int backgroundImageLayout = 0;

	public String getBackgroundImage() {
		return backgroundImage;
	}

	public void setBackgroundImage(String backgroundImage) {
		this.backgroundImage = backgroundImage;
	}
	
	/**
	 * Each side holds its own border object and stays null unless its setter is called, so readers
	 * must check for null.
	 */
	public WorkSheetCellBorder getBorderBottom() {
		return borderBottom;
	}

	public void setBorderBottom(WorkSheetCellBorder borderBottom) {
		this.borderBottom = borderBottom;
	}

	public WorkSheetCellBorder getBorderLeft() {
		return borderLeft;
	}

	public void setBorderLeft(WorkSheetCellBorder borderLeft) {
		this.borderLeft = borderLeft;
	}

	public WorkSheetCellBorder getBorderTop() {
		return borderTop;
	}

	public void setBorderTop(WorkSheetCellBorder borderTop) {
		this.borderTop = borderTop;
	}

	public WorkSheetCellBorder getBorderRight() {
		return borderRight;
	}

	public void setBorderRight(WorkSheetCellBorder borderRight) {
		this.borderRight = borderRight;
	}

	public String getBackColor() {
		return backColor;
	}

	public void setBackColor(String backColor) {
		this.backColor = backColor;
	}

	/**
	 * A lowercase letter after get and set makes bean tools read the property as hAlign, matching
	 * the field; getvAlign follows the same rule.
	 */
	public int gethAlign() {
		return hAlign;
	}

	public void sethAlign(int hAlign) {
		this.hAlign = hAlign;
	}

	public int getvAlign() {
		return vAlign;
	}

	public void setvAlign(int vAlign) {
		this.vAlign = vAlign;
	}

	public String getForeColor() {
		return foreColor;
	}

	public void setForeColor(String foreColor) {
		this.foreColor = foreColor;
	}

	public String getFont() {
		return font;
	}

	public void setFont(String font) {
		this.font = font;
	}

	/**
	 * Stored as a bare int code with no range check, so any value passes through unchanged.
	 */
	public int getTextDecoration() {
		return textDecoration;
	}

	public void setTextDecoration(int textDecoration) {
		this.textDecoration = textDecoration;
	}

	public boolean isWordWrap() {
		return wordWrap;
	}

	public void setWordWrap(boolean wordWrap) {
		this.wordWrap = wordWrap;
	}

	public float getTextIndent() {
		return textIndent;
	}

	public void setTextIndent(float textIndent) {
		this.textIndent = textIndent;
	}

	/**
	 * Defaults to an empty string rather than null, so a caller that never sets it still gets text
	 * back.
	 */
	public String getFormatter() {
		return formatter;
	}

	public void setFormatter(String formatter) {
		this.formatter = formatter;
	}
	
	/**
	 * Returns the stored map itself, not a copy; its keys and values are untyped and pass through
	 * unchanged.
	 */
	public Map<String, Object> getCellType() {
		return cellType;
	}

	public void setCellType(Map<String, Object> cellType) {
		this.cellType = cellType;
	}

	public int getBackgroundImageLayout() {
		return backgroundImageLayout;
	}

	public void setBackgroundImageLayout(int backgroundImageLayout) {
		this.backgroundImageLayout = backgroundImageLayout;
	}
    
}
