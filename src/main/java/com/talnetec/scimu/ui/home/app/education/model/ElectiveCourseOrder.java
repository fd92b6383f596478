package com.talnetec.scimu.ui.home.app.education.model;

/**
 *@Description: 头部排序控件的排序选项
 */
public enum ElectiveCourseOrder {
       /**
        * Each sort key has an ascending and a descending entry.
        */
       CODE_ASC, // 课程代码增序
       CODE_DESC, // 课程代码降序
       CREDIT_ASC, // 课程学分增序
       CREDIT_DESC, // 课程学分降序
       ELECTIVED_COUNT_ASC, // 已选人数增序
       ELECTIVED_COUNT_DESC // 已选人数降序
}
