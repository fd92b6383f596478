package com.talnetec.scimu.local.data;

import com.talnetec.scimu.model.Serving;

import java.util.List;

/**
 * 订阅的服务号
 */
public class ServingDao extends BaseMessageGroupDao<Serving> {

	private static ServingDao instance;

	private ServingDao() {
		super("t_serving", Serving.class);
	}

	public static synchronized ServingDao getInstance() {
		if (instance == null) {
			instance = new ServingDao();
		}
		return instance;
	}

	public List<Serving> getServings() {
		return getGroups();
	}
}
