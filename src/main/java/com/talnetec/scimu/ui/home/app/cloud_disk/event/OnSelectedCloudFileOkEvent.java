/*
 * Carries a user's confirmed cloud-file selection together with the id of the request it answers,
 * so that a receiver can match the selection to the request it issued.
 */
package com.talnetec.scimu.ui.home.app.cloud_disk.event;

import com.talnetec.scimu.ui.home.app.cloud_disk.model.CloudNode;

import java.util.List;

public class OnSelectedCloudFileOkEvent {
	
	private List<CloudNode> selectedCloudFileList;
	private long requestId;
	/**
	 * The list is stored as given, so later changes to it by the sender are seen through the
	 * getter.
	 */
	public OnSelectedCloudFileOkEvent(long requestId, List<CloudNode> selectedCloudFileList) {
		this.requestId = requestId;
		this.selectedCloudFileList = selectedCloudFileList;
	}

	public List<CloudNode> getSelectedCloudFileList() {
		return selectedCloudFileList;
	}

	public void setSelectedCloudFileList(List<CloudNode> selectedCloudFileList) {
		this.selectedCloudFileList = selectedCloudFileList;
	}

	public long getRequestId() {
		return requestId;
	}

	public void setRequestId(long requestId) {
		this.requestId = requestId;
	}

}
