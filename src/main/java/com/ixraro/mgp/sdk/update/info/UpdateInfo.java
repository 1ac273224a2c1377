/*
 * Plain holder for the version-check result, with one getter and setter per field and no logic.
 * Nothing here validates the values, so an update_level outside 0 to 2 or a negative package size
 * is kept as given and returned unchanged.
 */
package com.ixraro.mgp.sdk.update.info;

// 版本检查接口返回的更新信息
public class UpdateInfo {

	private String download_url;
	private int update_level;// 0:无更新；1:非强制更新；2:强制更新
	private String app_new_version;
	private String update_title;
	private String update_description;
	private int package_size;// KB
	private boolean cmbi_switch;

	public String getDownload_url() { return download_url; }
	public void setDownload_url(String download_url) { this.download_url = download_url; }
	public int getUpdate_level() { return update_level; }
	public void setUpdate_level(int update_level) { this.update_level = update_level; }
	public String getApp_new_version() { return app_new_version; }
	public void setApp_new_version(String app_new_version) { this.app_new_version = app_new_version; }
	public String getUpdate_title() { return update_title; }
	public void setUpdate_title(String update_title) { this.update_title = update_title; }
	public String getUpdate_description() { return update_description; }
	public void setUpdate_description(String update_description) { this.update_description = update_description; }
	public int getPackage_size() { return package_size; }
	public void setPackage_size(int package_size) { this.package_size = package_size; }
	public boolean getCmbi_switch() { return cmbi_switch; }
	public void setCmbi_switch(boolean cmbi_switch) { this.cmbi_switch = cmbi_switch; }
}
