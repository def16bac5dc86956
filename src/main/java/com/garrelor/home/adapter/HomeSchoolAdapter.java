/*
 * ListView adapter that shows one row per child from HomeSchoolModel, with five tappable entries
 * and a dot over each entry that ParentHintManager reports as having a hint for that child's
 * miidoid. Every tap is passed straight to the listener given at construction, together with the
 * row's item and position. The adapter keeps no state beyond the list and the listener, so the red
 * dots only change when the list is redrawn after the hint state changes.
 */
package com.garrelor.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrerex.miido.R;
import com.garrelor.home.model.HomeSchoolModel;
import com.manage.ParentHintManager;

import java.util.List;

/**
 * 家校互动：每个孩子一行，五个入口（荣誉、通知公告、请假、运动、答题），有新消息时显示红点
 */
public class HomeSchoolAdapter extends BaseAdapter {

    /**
     * 行内各入口的点击
     */
    public interface OnItemActionListener {
        void onHonorClick(HomeSchoolModel.DatainfoBean currentElement, int position);

        void onNoticeClick(HomeSchoolModel.DatainfoBean currentElement, int position);

        void onLeaveClick(HomeSchoolModel.DatainfoBean currentElement, int position);

        void onSportClick(HomeSchoolModel.DatainfoBean currentElement, int position);

        void onQuestionClick(HomeSchoolModel.DatainfoBean currentElement, int position);
    }

    private List<HomeSchoolModel.DatainfoBean> items;
    private Context context;
    /**
     * Set only in the constructor and called without a null check, so it must not be null.
     */
    private OnItemActionListener listener;

    public HomeSchoolAdapter(List<HomeSchoolModel.DatainfoBean> items, Context context,
                             OnItemActionListener listener) {
        this.items = items;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty.
        return items == null ? 0 : items.size();
    }

    @Override
    public HomeSchoolModel.DatainfoBean getItem(int position) {
        // Indexes the list directly, so a position at or past the end throws
        // IndexOutOfBoundsException.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // The holder caches the name, the five entry containers and the five dots, so a
            // recycled row skips all eleven lookups.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_home_school, parent, false);
            holder = new ViewHolder();
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_home_school_name);
            holder.honorView = convertView.findViewById(R.id.ll_home_school_honor);
            holder.noticeView = convertView.findViewById(R.id.ll_home_school_notice);
            holder.leaveView = convertView.findViewById(R.id.ll_home_school_leave);
            holder.sportView = convertView.findViewById(R.id.ll_home_school_sport);
            holder.questionView = convertView.findViewById(R.id.ll_home_school_question);
            holder.honorPoint = convertView.findViewById(R.id.iv_home_school_honor_point);
            holder.noticePoint = convertView.findViewById(R.id.iv_home_school_notice_point);
            holder.leavePoint = convertView.findViewById(R.id.iv_home_school_leave_point);
            holder.sportPoint = convertView.findViewById(R.id.iv_home_school_sport_point);
            holder.questionPoint = convertView.findViewById(R.id.iv_home_school_question_point);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Read straight from the list, so position must be below getCount.
        final HomeSchoolModel.DatainfoBean item = items.get(position);
        // The child's miidoid is the key for all five hint checks below.
        String miidoId = item.getMiidoid();
        holder.nameText.setText(item.getName());
        // Each dot is set to GONE, not left as it was, when there is no hint, because a recycled
        // row could still show the previous child's dot.
        holder.honorPoint.setVisibility(ParentHintManager.hasHonorHint(miidoId) ? View.VISIBLE : View.GONE);
        holder.noticePoint.setVisibility(ParentHintManager.hasNoticeHint(miidoId) ? View.VISIBLE : View.GONE);
        holder.leavePoint.setVisibility(ParentHintManager.hasLeaveApplyHint(miidoId) ? View.VISIBLE : View.GONE);
        holder.sportPoint.setVisibility(ParentHintManager.hasSportDealHint(miidoId) ? View.VISIBLE : View.GONE);
        holder.questionPoint.setVisibility(ParentHintManager.hasQuestionDealHint(miidoId) ? View.VISIBLE : View.GONE);

        // Listeners are rebuilt on every bind, so a recycled row reports the current child and
        // position rather than the ones it was first drawn for.
        holder.honorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onHonorClick(item, position);
            }
        });
        holder.noticeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onNoticeClick(item, position);
            }
        });
        holder.leaveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onLeaveClick(item, position);
            }
        });
        holder.sportView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSportClick(item, position);
            }
        });
        holder.questionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onQuestionClick(item, position);
            }
        });
        return convertView;
    }

    /**
     * Only the name is a TextView; the entries and dots are plain Views, so the layout may use any
     * view type for them.
     */
    static class ViewHolder {
        TextView nameText;
        View honorView, noticeView, leaveView, sportView, questionView;
        View honorPoint, noticePoint, leavePoint, sportPoint, questionPoint;
    }
}
