/*
 * Lists the schools shown to the user, each row with an avatar, the school name, and a class line
 * with the remaining class hours. In mode 1, rows that have a school name show an exit button. Its
 * click reads the row position from the button's tag and passes it to OnExitClickListener. Avatars
 * load through the shared ImageLoader, and rows without an image URL cancel any pending load and
 * clear the image.
 */
package com.galrerex.miido.home.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galrerex.miido.R;
import com.galrerex.miido.home.model.SchoolModel;
import com.util.ImageOptions;

import java.util.ArrayList;
import java.util.List;

public class SchoolAdapter extends BaseAdapter {

    private Context context;
    private List<SchoolModel.DatainfoBean> schools = new ArrayList<>();
    /**
     * May be null, in which case exit clicks do nothing.
     */
    private OnExitClickListener listener;

    /**
     * Any value other than 1 hides every exit button.
     */
    private int mode = 0;//0:只查看,1:查看编辑模式

    public SchoolAdapter(Context context, List<SchoolModel.DatainfoBean> data,
                         OnExitClickListener listener, int mode) {
        this.context = context;
        this.schools = data;
        this.listener = listener;
        this.mode = mode;
    }

    @Override
    public int getCount() {
        return null != schools ? schools.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return schools.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        SchoolViewHolder holder = null;

        final SchoolModel.DatainfoBean item = schools.get(position);

        if (null == convertView) {

            convertView = LayoutInflater.from(context).inflate(R.layout.item_school_list, parent, false);
            holder = new SchoolViewHolder();
            holder.avatar = convertView.findViewById(R.id.iv_miido_avatar);
            holder.realName = convertView.findViewById(R.id.tv_real_name);
            holder.nickName = convertView.findViewById(R.id.tv_nick_name);
            holder.exitButton = convertView.findViewById(R.id.btn_exit);
            // The click listener is attached once per inflated row and reads the position from the
            // button tag at click time. A recycled row therefore reports its current position,
            // which relies on setTag(position) running on every bind.
            holder.exitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != listener) {
                        listener.onExitClick((Integer) v.getTag());
                    }
                }
            });
            convertView.setTag(holder);

        } else {

            holder = (SchoolViewHolder) convertView.getTag();

        }

        String schoolName = item.getSchoolname();
        String className = item.getClassname();
        String imgUrl = item.getImg();

        if (mode == 1) {
            // An empty school name hides the exit button even in edit mode.
            if (TextUtils.isEmpty(schoolName)) {
                holder.exitButton.setVisibility(View.GONE);
            } else {
                holder.exitButton.setVisibility(View.VISIBLE);
            }
        } else {
            holder.exitButton.setVisibility(View.GONE);
        }

        holder.realName.setText(schoolName);
        if (TextUtils.isEmpty(className)) {
            holder.nickName.setVisibility(View.GONE);
        } else {
            holder.nickName.setVisibility(View.VISIBLE);
            // Shown only when a class name exists; the class name is followed by a fixed Chinese
            // phrase holding getClassHourCurt as the remaining class hours.
            holder.nickName.setText(item.getClassname() + "，剩余" + item.getClassHourCurt() + "课时");
        }
        if (!TextUtils.isEmpty(imgUrl)) {
            ImageLoader.getInstance().displayImage(imgUrl, holder.avatar, ImageOptions.getAvatarOptions());
        } else {
            // Cancelling before clearing keeps a load started for this view's earlier item from
            // finishing later and showing the wrong avatar.
            ImageLoader.getInstance().cancelDisplayTask(holder.avatar);
            holder.avatar.setImageDrawable(null);
        }

        // Reset on every bind so the shared click listener above sees this row's position.
        holder.exitButton.setTag(position);

        return convertView;
    }

    public static class SchoolViewHolder {
        private ImageView avatar;
        private TextView realName;
        private TextView nickName;
        private Button exitButton;
    }

    /**
     * Receives the adapter position of the row whose exit button was tapped.
     */
    public interface OnExitClickListener {
        void onExitClick(int position);
    }

}
