/*
 * Singleton group DAO for one-step relations in t_one_step_relation. The relations are saved in
 * bulk inside one transaction. Reads return either all of them or only those that have a
 * latest-message time. clearOneStepRelation drops the current user's rows.
 */
package com.talnetec.scimu.local.data;

import com.talnetec.scimu.model.OneStepRelation;

import java.util.ArrayList;
import java.util.List;

/**
 * 一键关联（服务器的列表连同本地的最新消息、未读数）
 */
public class OneStepRelationDao extends BaseMessageGroupDao<OneStepRelation> {

	private static OneStepRelationDao instance;

	private OneStepRelationDao() {
		super("t_one_step_relation", OneStepRelation.class);
	}

	public static synchronized OneStepRelationDao getInstance() {
		if (instance == null) {
			instance = new OneStepRelationDao();
		}
		return instance;
	}

	public List<OneStepRelation> getAllRelations() {
		return getGroups();
	}

	/**
	 * 收到过消息的关联
	 */
	public List<OneStepRelation> getDisplayRelations() {
		List<OneStepRelation> relations = new ArrayList<OneStepRelation>();
		for (OneStepRelation relation : getGroups()) {
			// Only relations whose latest time is above 0 are kept; 0 or a negative value leaves a
			// relation out.
			if (relation.getLatestTime() > 0) {
				relations.add(relation);
			}
		}
		return relations;
	}

	public void clearOneStepRelation() {
		clear();
	}

	public synchronized void insertOrUpdateRelations(List<OneStepRelation> relations) {
		// One transaction around the loop, so the whole batch commits together.
		beginTransaction();
		for (OneStepRelation relation : relations) {
			insertOrUpdateGroup(relation);
		}
		endTransaction();
	}
}
