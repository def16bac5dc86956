/*
 * Bottom dialog where the user ticks which content kinds a watering may carry. newInstance packs
 * the seed type, earlier picks and two flags into arguments. onViewCreated reads them back, shows
 * the empty option only for seed type 0 and pre-checks boxes by model type. The all box sets the
 * four content boxes. The sure button runs confirm, which rebuilds five models from the boxes,
 * rejects a choice with no content kind and hands the result to the listener before closing.
 */
package com.galrerex.miido.seed.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.common.BaseDialogFragment;
import com.galrerex.miido.R;
import com.galrerex.miido.seed.bean.ContentIsSelectModel;
import com.galrerex.miido.seed.bean.SeedContentSelectModel;
import com.hjq.toast.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择浇水时允许的内容：文字、图片、语音、视频；打卡类（类型 0）还可以选“可不传内容”。
 * 打开时带上次的选择，确定后把选择交给页面。
 */
public class ContentSelectDialog extends BaseDialogFragment implements View.OnClickListener {

    public interface OnContentSelectedListener {
        /**
         * contentText joins the chosen content names with 、. selectModels always has five entries,
         * for types 0 to 4. isCancel is echoed back from newInstance.
         */
        void onContentSelected(ContentIsSelectModel model, String contentText, List<SeedContentSelectModel> selectModels,
                               boolean isCancel, boolean isContentAll);
    }

    // 内容项的类型
    private static final int TYPE_TEXT = 0;
    /**
     * These values are also used as indexes into the boxes array and the seed_content_types array
     * in confirm, so they must stay 0 to 4 in this order.
     */
    private static final int TYPE_PICTURE = 1;
    private static final int TYPE_AUDIO = 2;
    private static final int TYPE_VIDEO = 3;
    private static final int TYPE_EMPTY = 4;

    private OnContentSelectedListener listener;
    private int seedType;
    /**
     * Only passed from the arguments back to the listener; the dialog never acts on it.
     */
    private boolean isCancel;
    private List<SeedContentSelectModel> selected = new ArrayList<>();

    private CheckBox textBox;
    private CheckBox pictureBox;
    private CheckBox audioBox;
    private CheckBox videoBox;
    private CheckBox emptyBox;
    private CheckBox allBox;

    /**
     * A null selection becomes an empty list. The list is copied into a new ArrayList, but the
     * models inside are shared, not copied.
     */
    public static ContentSelectDialog newInstance(int seedType, List<SeedContentSelectModel> selected, boolean isCancel,
                                                  boolean isContentAll) {
        Bundle arguments = new Bundle();
        arguments.putInt("seedType", seedType);
        arguments.putSerializable("selected", new ArrayList<>(selected == null ? new ArrayList<SeedContentSelectModel>() : selected));
        arguments.putBoolean("isCancel", isCancel);
        arguments.putBoolean("isContentAll", isContentAll);
        ContentSelectDialog dialog = new ContentSelectDialog();
        dialog.setArguments(arguments);
        return dialog;
    }

    public void setOnContentSelectedListener(OnContentSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(0, R.style.dialog_background_style);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getDialog().getWindow().setGravity(Gravity.BOTTOM);
        return inflater.inflate(R.layout.dialog_seed_content_select, container, false);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle arguments = getArguments();
        seedType = arguments.getInt("seedType");
        isCancel = arguments.getBoolean("isCancel");
        Serializable list = arguments.getSerializable("selected");
        if (list != null) {
            selected = (List<SeedContentSelectModel>) list;
        }
        textBox = (CheckBox) view.findViewById(R.id.cb_content_text);
        pictureBox = (CheckBox) view.findViewById(R.id.cb_content_picture);
        audioBox = (CheckBox) view.findViewById(R.id.cb_content_audio);
        videoBox = (CheckBox) view.findViewById(R.id.cb_content_video);
        emptyBox = (CheckBox) view.findViewById(R.id.cb_content_empty);
        allBox = (CheckBox) view.findViewById(R.id.cb_content_all);
        // 只有打卡类可以不传内容
        emptyBox.setVisibility(seedType == 0 ? View.VISIBLE : View.GONE);
        // E.g. a type 2 model with select true checks the audio box; a type outside 0 to 4 gets
        // null from boxOf and is skipped.
        for (SeedContentSelectModel model : selected) {
            CheckBox box = boxOf(model.getType());
            if (box != null) {
                box.setChecked(model.isSelect());
            }
        }
        // Restored from the flag, not from the four boxes, so it can start out of step with them.
        allBox.setChecked(arguments.getBoolean("isContentAll"));
        // Only the all box gets a click listener; ticking a single box does not change it.
        allBox.setOnClickListener(this);
        ((TextView) view.findViewById(R.id.tv_dialog_sure)).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.tv_dialog_cancel)).setOnClickListener(this);
    }

    @Override
    public void init() {

    }

    private CheckBox boxOf(int type) {
        switch (type) {
            case TYPE_TEXT:
                return textBox;
            case TYPE_PICTURE:
                return pictureBox;
            case TYPE_AUDIO:
                return audioBox;
            case TYPE_VIDEO:
                return videoBox;
            case TYPE_EMPTY:
                return emptyBox;
            default:
                return null;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The box has already toggled when onClick runs, so isChecked gives the new state. The
        // empty box is left alone.
        if (id == R.id.cb_content_all) {
            // 全选：文字、图片、语音、视频
            boolean all = allBox.isChecked();
            textBox.setChecked(all);
            pictureBox.setChecked(all);
            audioBox.setChecked(all);
            videoBox.setChecked(all);
        } else if (id == R.id.tv_dialog_sure) {
            confirm();
        } else if (id == R.id.tv_dialog_cancel) {
            dismiss();
        }
    }

    private void confirm() {
        List<SeedContentSelectModel> models = new ArrayList<>();
        StringBuilder text = new StringBuilder();
        String[] names = getResources().getStringArray(R.array.seed_content_types);
        CheckBox[] boxes = {textBox, pictureBox, audioBox, videoBox, emptyBox};
        for (int type = TYPE_TEXT; type <= TYPE_EMPTY; type++) {
            // A hidden empty box counts as unchecked even if it was pre-checked.
            boolean checked = boxes[type].getVisibility() == View.VISIBLE && boxes[type].isChecked();
            SeedContentSelectModel model = new SeedContentSelectModel();
            model.setType(type);
            model.setName(names[type]);
            model.setSelect(checked);
            models.add(model);
            if (checked && type != TYPE_EMPTY) {
                if (text.length() > 0) {
                    text.append("、");
                }
                text.append(names[type]);
            }
        }
        // E.g. with only the empty box ticked, text stays empty: a toast shows, the dialog stays
        // open and the listener is not called.
        if (text.length() == 0) {
            ToastUtils.show(R.string.seed_content_select_none);
            return;
        }
        // The last flag is true only for seed type 0 with the empty box ticked.
        ContentIsSelectModel result = new ContentIsSelectModel(textBox.isChecked(), pictureBox.isChecked(),
                audioBox.isChecked(), videoBox.isChecked(), seedType == 0 && emptyBox.isChecked());
        // Computed from the four boxes, not read from the all box.
        boolean isContentAll = textBox.isChecked() && pictureBox.isChecked() && audioBox.isChecked() && videoBox.isChecked();
        if (listener != null) {
            // E.g. with text and video ticked, contentText is names[0]、names[3] and isContentAll
            // is false.
            listener.onContentSelected(result, text.toString(), models, isCancel, isContentAll);
        }
        dismiss();
    }
}
