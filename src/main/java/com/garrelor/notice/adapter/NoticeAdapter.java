/*
 * Binds one notice per list row into the notice item layout, using the same refresh-then-fill
 * pattern as the homework adapter with more fields. bindItem calls findViews to repoint the shared
 * view fields at the current row's holder. It then builds the sender line, the school and class
 * line, the reply button state, the unread hint, the first picture with a count of the rest, and
 * the voice or text content. Because the view fields are rewritten on every bind, between binds
 * they refer to whichever row was bound last.
 */
package com.garrelor.notice.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garrelor.message.adapter.BaseListAdapter;
import com.garrelor.message.adapter.ViewHolder;
import com.garrelor.notice.model.NoticeModel;
import com.galrerex.miido.R;

import java.util.List;

import com.util.ImageOptions;

public class NoticeAdapter extends BaseListAdapter<NoticeModel.Content> {

    private TextView timeView;
    private TextView contentView;
    private TextView titleView;
    private TextView hintView;
    private TextView senderView;
    private ImageView picView;
    private ImageView voiceView;

    private TextView schoolClassView;

    /**
     * Context passed to the constructor, used here to look up the reply button's text colors.
     */
    private Context context;

    private TextView picNumView;

    private Button replyButton;

    public NoticeAdapter(Context context, List<NoticeModel.Content> list) {
        super(context, list, R.layout.list_item_parents_notice);
        this.context = context;
    }

    /**
     * 加载视图
     */
    @Override
    public void bindItem(ViewHolder holder, final NoticeModel.Content item, int position) {
        // Binding is skipped entirely while the backing list is empty.
        if (dataList.size() > 0) {
            findViews(holder);

            titleView.setText(item.getTitle());
            timeView.setText(item.getPublishtime());
            String s = "";
            // The sender line needs both parts. For example, sender "Li" and callname "老师" give
            // "Li老师", while a missing part gives an empty line rather than half a name.
            if (!TextUtils.isEmpty(item.getCallname()) && !TextUtils.isEmpty(item.getSender())) {
                s = item.getSender() + item.getCallname();
            }
            senderView.setText(s);


            // Hidden only when both names are empty. Otherwise the line reads, for example,
            // "School(Class1)", "School" alone, or "(Class1)" alone.
            if (TextUtils.isEmpty(item.getSchoolname()) && TextUtils.isEmpty(item.getClassname())) {
                schoolClassView.setVisibility(View.GONE);
            } else {
                schoolClassView.setVisibility(View.VISIBLE);
                schoolClassView.setText((TextUtils.isEmpty(item.getSchoolname()) ? "" : item.getSchoolname()) +
                        (TextUtils.isEmpty(item.getClassname()) ? "" : ("(" + item.getClassname() + ")")));
            }

            // Only notices whose iscall reads 1 get a reply button. A state of 1 shows it disabled
            // in the grey already-replied style; any other state leaves it enabled and asking for
            // confirmation.
            if (item.getIscall() == 1) {
                replyButton.setVisibility(View.VISIBLE);

                if (item.getState() == 1) {
                    replyButton.setText(R.string.home_school_already_reply_ok);
                    replyButton.setTextColor(context.getResources().getColor(R.color.text_content_color_3));
                    replyButton.setEnabled(false);
                } else {
                    replyButton.setText("请确认");
                    replyButton.setTextColor(context.getResources().getColor(R.color.text_17));
                    replyButton.setEnabled(true);
                }
            } else {
                replyButton.setVisibility(View.GONE);
            }

            if (item.getMark() == 0) {
                hintView.setVisibility(View.VISIBLE);
            } else {
                hintView.setVisibility(View.GONE);
            }

            // A null or empty picture list hides both the image and its counter. Otherwise only
            // the first picture is loaded, and with three pictures, for example, the counter reads
            // "+2".
            if (null == item.getPics() || item.getPics().size() <= 0) {
                picView.setVisibility(View.GONE);
                picNumView.setVisibility(View.GONE);
            } else {
                picView.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(item.getPics().get(0), picView, ImageOptions.getDefaultOptions());
                if (item.getPics().size() > 1) {
                    picNumView.setVisibility(View.VISIBLE);
                    picNumView.setText("+" + (item.getPics().size() - 1));
                } else {
                    picNumView.setVisibility(View.GONE);
                }

            }

            // With a voice clip, the content view shows the fixed voice string in place of the
            // text. The view is hidden only when there is neither voice nor text.
            if (TextUtils.isEmpty(item.getVoice())) {
                voiceView.setVisibility(View.GONE);

                if (TextUtils.isEmpty(item.getContent())) {
                    contentView.setVisibility(View.GONE);
                } else {
                    contentView.setVisibility(View.VISIBLE);
                    contentView.setText(item.getContent());
                }
            } else {
                voiceView.setVisibility(View.VISIBLE);
                contentView.setVisibility(View.VISIBLE);
                contentView.setText(R.string.home_school_notice_voice_text);
            }
        }
    }

    private void findViews(ViewHolder holder) {
        timeView = (TextView) holder.getView(R.id.ID_TV_TIME);
        contentView = (TextView) holder.getView(R.id.ID_TV_CONTENT);
        titleView = (TextView) holder.getView(R.id.ID_TV_TITLE);
        hintView = (TextView) holder.getView(R.id.ID_TV_HINT);
        senderView = (TextView) holder.getView(R.id.ID_TV_SENDER);

        picView = (ImageView) holder.getView(R.id.ivImage);
        voiceView = (ImageView) holder.getView(R.id.ivVoice);

        schoolClassView = (TextView) holder.getView(R.id.ID_TV_SCHOOL_CLASS_NAME);
        picNumView = (TextView) holder.getView(R.id.tv_pic_num);

        replyButton = (Button) holder.getView(R.id.ID_BT_REPLY);
    }

}
