package org.linphone;

/**
 * The main screen's menu entries.
 */
public enum SidePanelTab {
	CONTACTS, SETTINGS
}
