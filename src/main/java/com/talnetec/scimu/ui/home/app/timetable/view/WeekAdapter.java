/*
 * Binds one timetable week per row, labeling the current week specially and drawing a text grid of
 * its lessons. The selected week is highlighted through the item's selected state. Row clicks are
 * forwarded to an optional OnItemClickListener with the adapter position.
 */
package com.talnetec.scimu.ui.home.app.timetable.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnetec.scimu.R;
import com.talnetec.scimu.ui.home.app.timetable.model.WeekCell;

import java.util.List;

/**
 * 周列表：每周一项，显示周次（本周显示“本周”）与该周的上课概览（行为时间段、列为星期，●为有课），所选的周高亮
 */
public class WeekAdapter extends RecyclerView.Adapter<WeekAdapter.WeekViewHolder> {

    private Context context;
    private List<WeekCell> weekCells;
    private int currentWeek;
    private int selectedWeek;
    private OnItemClickListener onItemClickListener;

    public WeekAdapter(Context context, List<WeekCell> weekCells, int currentWeek, int selectedWeek) {
        this.context = context;
        this.weekCells = weekCells;
        this.currentWeek = currentWeek;
        this.selectedWeek = selectedWeek;
    }

    /**
     * Only the field changes here; visible rows keep their old text until rebound, so callers must
     * notify the adapter.
     */
    public void setCurrentWeek(int currentWeek) {
        this.currentWeek = currentWeek;
    }

    /**
     * As with setCurrentWeek, the highlight moves only after the rows are rebound.
     */
    public void setSelectedWeek(int selectedWeek) {
        this.selectedWeek = selectedWeek;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        return weekCells.size();
    }

    @Override
    public WeekViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new WeekViewHolder(View.inflate(context, R.layout.item_timetable_week, null));
    }

    @Override
    public void onBindViewHolder(final WeekViewHolder vh, int position) {
        WeekCell weekCell = weekCells.get(position);
        int week = weekCell.getWeekNum();
        // Week numbers come from each WeekCell, not from the position, so the list need not start
        // at week 1.
        vh.tvWeekNum.setText(week == currentWeek ? context.getString(R.string.course_current_week)
                : context.getString(R.string.course_week, week));
        StringBuilder overview = new StringBuilder();
        int[][] data = weekCell.getData();
        // data[0].length sets the row count, so data must be non-empty and rectangular. A 7×6 grid
        // gives six lines of seven symbols, with no newline after the last line.
        for (int slot = 0; slot < data[0].length; slot++) {
            for (int[] day : data) {
                overview.append(day[slot] == 1 ? '●' : '○');
            }
            overview.append(slot < data[0].length - 1 ? "\n" : "");
        }
        vh.tvWeekData.setText(overview);
        // The item's selected state drives its highlighted background.
        vh.itemView.setSelected(week == selectedWeek);
        vh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // The position is read at click time rather than captured at bind time, so it
                    // stays correct after moves; it may be NO_POSITION for a row that was just
                    // removed.
                    onItemClickListener.itemClickLstener(v, vh.getAdapterPosition());
                }
            }
        });
    }

    public interface OnItemClickListener {
        void itemClickLstener(View view, int position);
    }

    /**
     * The two TextViews are looked up once per holder and reused across binds.
     */
    static class WeekViewHolder extends RecyclerView.ViewHolder {
        TextView tvWeekNum;
        TextView tvWeekData;

        WeekViewHolder(View itemView) {
            super(itemView);
            tvWeekNum = (TextView) itemView.findViewById(R.id.tv_week_num);
            tvWeekData = (TextView) itemView.findViewById(R.id.tv_week_data);
        }
    }
}
