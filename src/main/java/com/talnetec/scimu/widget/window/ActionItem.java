package com.talnetec.scimu.widget.window;

/**
 * 弹出列表中的一项：名称，是否为选中的一项
 */
public class ActionItem {

    private String name;
    private boolean selected;

    public ActionItem(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
