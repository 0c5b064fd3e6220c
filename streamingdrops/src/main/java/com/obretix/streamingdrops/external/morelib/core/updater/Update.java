/*
 * Mutable result of an update check, shared by UpdateChecker (writer) and UpdateManager callers
 * (readers). With the version constructor, hasUpdate is false and newVersion null until the first
 * check finishes.
 */
package com.obretix.streamingdrops.external.morelib.core.updater;

public class Update {

	private String oldVersion;
	private String newVersion;
	private boolean hasUpdate;
	private String pluginID;
	
	/**
	 * Leaves the version fields and pluginID null.
	 */
	public Update(boolean hasUpdate) {
		this.hasUpdate = hasUpdate;
	}
	
	public Update(String oldVersion, String pluginID) {
		this.oldVersion = oldVersion;
		this.pluginID = pluginID;
	}

	public String getOldVersion() {
		return oldVersion;
	}

	public String getNewVersion() {
		return newVersion;
	}

	public void setNewVersion(String newVersion) {
		this.newVersion = newVersion;
	}

	public boolean isHasUpdate() {
		return hasUpdate;
	}

	public void setHasUpdate(boolean hasUpdate) {
		this.hasUpdate = hasUpdate;
	}

	public String getPluginID() {
		return pluginID;
	}
	
}
