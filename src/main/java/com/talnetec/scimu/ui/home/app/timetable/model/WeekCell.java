/*
 * Holds a week number and its availability grid.
 */
package com.talnetec.scimu.ui.home.app.timetable.model;

/**
 * 周列表中的一周：data[星期][时间段]为1表示有课，时间段k为第2k+1、2k+2节
 */
public class WeekCell {

    private int weekNum;
    private int[][] data;

    public WeekCell(int weekNum, int[][] data) {
        this.weekNum = weekNum;
        // The array is stored by reference and getData returns it unchanged, so outside edits show
        // through.
        this.data = data;
    }

    public int getWeekNum() {
        return weekNum;
    }

    public int[][] getData() {
        return data;
    }
}
