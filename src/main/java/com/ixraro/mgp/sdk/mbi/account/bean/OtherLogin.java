package com.ixraro.mgp.sdk.mbi.account.bean;

// Not JSON: one entry of the "other login" list (icon and string resource ids, account type "TYPE:X")
public class OtherLogin {
	private int iconId;
	private int textId;
	private String type;

	public int getIconId() {
		return iconId;
	}

	public void setIconId(int iconId) {
		this.iconId = iconId;
	}

	public int getTextId() {
		return textId;
	}

	public void setTextId(int textId) {
		this.textId = textId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
