/*
 * Model for a course-selection announcement, holding its id, title and body text.
 */
package com.talnetec.scimu.ui.home.app.education.model;

import com.talnetec.scimu.model.BaseModel;

/**
 * 选课公告
 *
 */
public class ChooseCourseNotice extends BaseModel {

    private static final long serialVersionUID = 1L;

    // 公告id
    private long id;

    // 标题
    private String title;

    // 内容
    private String content;
}
