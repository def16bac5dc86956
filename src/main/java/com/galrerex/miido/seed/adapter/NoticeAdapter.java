/*
 * Binds a list of notice items to ListView rows, showing each notice's time, title, picture and
 * the name of its bean, plus an unread hint. The constructor captures the read-store singleton and
 * a school read time stamp once. getView combines that time stamp with each notice's own time
 * stamp and isRead flag to decide whether the hint shows. When the store has to be asked, getView
 * writes the answer back into the item, so later binds of the same item skip the store lookup.
 */
package com.galrerex.miido.seed.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.util.ImageOptions;
import com.util.Logger;
import com.manage.ParentHintManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garrelor.database.SchoolReadDao;
import com.galrerex.miido.R;
import com.galrerex.miido.seed.model.SeedMyNoticeModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Description : 通知适配器
 */
public class NoticeAdapter extends BaseAdapter {


    private Context context;
    private List<SeedMyNoticeModel.DatainfoBean.ItemsBean> notices = new ArrayList<>();
    private final SchoolReadDao noticeReadStore;
    /**
     * Read once when the adapter is built, so a value changed later through ParentHintManager is
     * only seen by a new adapter. Zero hides the hint on every row.
     */
    private final int schoolTimeStamp;


    public NoticeAdapter(Context context,List<SeedMyNoticeModel.DatainfoBean.ItemsBean> notices) {

        this.context = context;
        // Keeps the caller's list reference rather than a copy, so changes the caller makes to it
        // show after notifyDataSetChanged.
        this.notices = notices;
        noticeReadStore = SchoolReadDao.getInstance();
        schoolTimeStamp = ParentHintManager.getSchoolNoticeRead();
    }


    @Override
    public int getCount() {
        // A null list counts as empty here, but getItem and getView index into the list and need
        // it non-null.
        return notices == null ? 0 : notices.size();
    }

    @Override
    public Object getItem(int position) {
        return notices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NoticeViewHolder holder = null;
        // Child views are inflated and looked up only for a new row; a recycled row reuses the
        // holder stored in its tag.
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_seed_my_notice_list,parent,false);
            holder = new NoticeViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.ivNoticeImage);
            holder.time = (TextView) convertView.findViewById(R.id.tvNoticeTime);
            holder.noticeName = (TextView) convertView.findViewById(R.id.tvNoticeName);
            holder.seedName = (TextView) convertView.findViewById(R.id.tvSeedName);
            holder.hint = (TextView) convertView.findViewById(R.id.ID_TV_HINT);
            convertView.setTag(holder);
        }else{
            holder = (NoticeViewHolder) convertView.getTag();
        }

       SeedMyNoticeModel.DatainfoBean.ItemsBean item = notices.get(position);

        holder.time.setText(item.getNotice().getTargetTime());
        holder.noticeName.setText(item.getNotice().getTitle());
        ImageLoader.getInstance().displayImage(item.getNotice().getPicture(),holder.image, ImageOptions.getDefaultOptions());
        holder.seedName.setText(item.getBean().getName());
        Logger.getInstance().log("schoolTimeStamp" + schoolTimeStamp+"net"+item.getNotice().getTimeStamp()+item.getNotice().getIsRead());
        // Notices older than schoolTimeStamp never get a hint. For example, with schoolTimeStamp
        // 100, a notice stamped 90 is hidden, while one stamped 100 or 150 goes on to the isRead
        // check.
        if (schoolTimeStamp == 0 || schoolTimeStamp > item.getNotice().getTimeStamp()) {
            // 没有未读的消息
            holder.hint.setVisibility(View.GONE);
        } else {
            // isRead 0 means the state is not resolved yet, so the store is asked and the answer
            // is cached in the model as 1 (read) or 2 (unread). For example, a notice whose id is
            // not found in the store becomes 2 and shows the hint. On the next bind it takes the
            // cached branch below.
            if (item.getNotice().getIsRead() == 0) {
                // 读取数据库判断是否已读
                Logger.getInstance().log("schoolTimeStamp");
                if (noticeReadStore.isNoticeRead(String.valueOf(item.getNotice().getId()))) {
                    Logger.getInstance().log("schoolTimeStamp1");
                    item.getNotice().setIsRead(1);
                    holder.hint.setVisibility(View.GONE);
                } else {
                    Logger.getInstance().log("schoolTimeStamp2");
                    item.getNotice().setIsRead(2);
                    holder.hint.setVisibility(View.VISIBLE);
                }
            } else if (item.getNotice().getIsRead() == 1) {
                holder.hint.setVisibility(View.GONE);
            } else if (item.getNotice().getIsRead() == 2) {
                holder.hint.setVisibility(View.VISIBLE);
            }
        }

        return convertView;
    }

    public static class NoticeViewHolder {
        private ImageView image;
        private TextView time;
        private TextView noticeName;
        private TextView seedName;
        private TextView hint;
    }
}
