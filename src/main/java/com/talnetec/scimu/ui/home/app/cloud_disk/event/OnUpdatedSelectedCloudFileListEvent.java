/*
 * Signals that the selected cloud-file list has changed, and carries no data.
 */
package com.talnetec.scimu.ui.home.app.cloud_disk.event;

public class OnUpdatedSelectedCloudFileListEvent {
	
}
