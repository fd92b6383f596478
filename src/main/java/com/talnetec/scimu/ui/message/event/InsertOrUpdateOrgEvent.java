/*
 * Carries an Organization that was created or changed, fixed at construction and only read
 * afterwards.
 */
package com.talnetec.scimu.ui.message.event;

import com.talnetec.scimu.model.Organization;

/**
 * 新建或修改了一个组织（社团、轻课堂）
 */
public class InsertOrUpdateOrgEvent {

    private Organization org;

    public InsertOrUpdateOrgEvent(Organization org) {
        this.org = org;
    }

    public Organization getOrg() {
        return org;
    }
}
