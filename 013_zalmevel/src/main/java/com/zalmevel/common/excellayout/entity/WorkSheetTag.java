/*
 * Carries sheet-level data for a WorkSheet; its one property is a background image string, stored
 * and returned unchanged.
 */
package com.zalmevel.common.excellayout.entity;

import java.io.Serializable;

/**
 * 工作表的tag信息，目前仅包含背景图片
 */
public class WorkSheetTag implements Serializable {

	private String backgroundImage;
	
	public String getBackgroundImage() {
		return backgroundImage;
	}

	public void setBackgroundImage(String backgroundImage) {
		this.backgroundImage = backgroundImage;
	}

}
