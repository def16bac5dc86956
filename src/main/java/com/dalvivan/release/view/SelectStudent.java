/*
 * Lets a teacher pick students grouped by class, then returns the chosen ids, their class ids and
 * their names to the caller. onInit sets up the list and asks releaseRepo for the class list.
 * populateList flattens the reply into items: a header row per class, its student rows, and a
 * divider between classes, with ids from the "ids" extra preselected. The adapter reports each
 * tick through onSelectChanged, which keeps header counts and student ticks in step. The done
 * button collects the ticked student rows.
 */
package com.dalvivan.release.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.config.ActivityCallback;
import com.config.BaseActivity3;
import com.api.ServiceType;
import com.api.ApiUrls2;
import com.net.api.factory.ServiceFactory;
import com.util.JsonUtils;
import com.hb.views.PinnedSectionListView;
import com.hjq.toast.ToastUtils;
import com.galrerex.miido.R;
import com.dalvivan.release.adapter.ClassStudentAdapter;
import com.dalvivan.release.api.ReleaseApi;
import com.dalvivan.release.model.StudentEntity;
import com.dalvivan.release.model.StudentListModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class SelectStudent extends BaseActivity3 implements ClassStudentAdapter.OnSelectChangeListener {
    /**
     * Ids to preselect. onInit replaces this with the "ids" extra, which is null when the caller
     * had none.
     */
    private List<String> selectedIds = new ArrayList<>();
    private TextView titleView, titleRightText;
    private LinearLayout titleLeftLayout;
    private ImageView titleLeftImage;
    private View titleRightLayout;
    private PinnedSectionListView listView;

    private ClassStudentAdapter listAdapter;

    /**
     * Kept after loading because onClick and onSelectChanged look up classes in it by index.
     */
    private StudentListModel studentListModel;
    /**
     * Flat rows for the adapter: type 0 is a class header, type 1 a student, type 2 a divider.
     * Student rows are the same objects as in studentListModel, so a tick made through either one
     * shows in both.
     */
    private List<StudentEntity> items = new ArrayList<>();
    private ReleaseApi releaseRepo = (ReleaseApi) ServiceFactory.getService(ServiceType.RELEASE);

    @Override
    protected ActivityCallback getCallback() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.selectstudent_activity;
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        titleLeftLayout = (LinearLayout) findViewById(R.id.title_left);
        titleView = (TextView) findViewById(R.id.title_name);
        titleView.setText(R.string.teacher_select_stu);

        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftLayout.setOnClickListener(this);
        titleLeftImage = (ImageView) findViewById(R.id.title_leftimg);
        titleLeftImage.setBackgroundResource(R.drawable.back);

        titleRightLayout = findViewById(R.id.title_right);
        titleRightLayout.setVisibility(View.VISIBLE);
        titleRightLayout.setOnClickListener(this);
        titleRightText = (TextView) findViewById(R.id.title_righttex);
        titleRightText.setText(R.string.done);

        listView = (PinnedSectionListView) findViewById(R.id.selectLists);
        listAdapter = new ClassStudentAdapter(this, items, this);
        listView.setAdapter(listAdapter);

        //选择的学生的ID集合
        selectedIds = (List<String>) getIntent().getSerializableExtra("ids");

        // 请求学生列表
        releaseRepo.requestConfig(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                finish();
                break;
            case R.id.title_right:// 完成
                // Only ticked type 1 rows count, and each one's class id is found through its
                // classIndex. The sets drop repeats, and the names are joined with "、". If no
                // student is ticked, a toast shows and the screen stays open.
                final HashSet<String> ids = new HashSet<>();
                final HashSet<String> classIds = new HashSet<>();
                final List<String> names = new ArrayList<>();

                for (int i = 0; i < items.size(); i++) {
                    final StudentEntity entity = items.get(i);
                    if (entity.getType() == 1) {
                        if (entity.isSelect()) {
                            ids.add(entity.getMiidoid());
                            classIds.add(studentListModel.getDatainfo().get(entity.getClassIndex()).getClassid());
                            names.add(entity.getName());
                        }
                    }
                }
                if (ids.size() <= 0) {
                    ToastUtils.show(R.string.teacher_hint_not_select_stu);
                    break;
                }
                final Intent intent = new Intent();
                intent.putExtra("ids", (Serializable) ids);
                intent.putExtra("classIds", classIds);
                intent.putExtra("names", TextUtils.join("、", names));
                setResult(RESULT_OK, intent);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onSelectChanged(StudentEntity entity, int position) {
        // position is used as an index into the class list, so the adapter must pass a class
        // index, not a row index.
        StudentListModel.DatainfoEntity classEntityInfo = studentListModel.getDatainfo().get(position);
        // A header tick gives every student in its class the same state, and sets the header count
        // to the class total or to 0.
        if (entity.getType() == 0) {
            // 设置班级下的所有学生状态
            for (int i = 0; i < classEntityInfo.getStudent().size(); i++) {
                classEntityInfo.getStudent().get(i).setSelect(entity.isSelect());
            }
            entity.setSelected(entity.isSelect() ? entity.getTotal() : 0);
        } else if (entity.getType() == 1) {
            // 统计当前班级下选中的学生
            int selectCount = 0;
            for (int i = 0; i < classEntityInfo.getStudent().size(); i++) {
                if (classEntityInfo.getStudent().get(i).isSelect()) {
                    selectCount++;
                }
            }
            // 存下计数
            items.get(entity.getClassItemIndex()).setSelected(selectCount);

            // 检查选定总数
            if (selectCount == classEntityInfo.getStudent().size()) {
                // The header is ticked only when every student is. For example, in a class of 3,
                // ticking the third student gives count 3 and a ticked header; unticking one gives
                // 2 and clears the header.
                items.get(entity.getClassItemIndex()).setSelect(true);
            } else {
                items.get(entity.getClassItemIndex()).setSelect(false);
            }
        }
        listAdapter.notifyDataSetChanged();
    }

    @Override
    public void onExecute(int id, String json) {
        if (isPageClosed()) return;

        hideLoading();
        // Only the student list reply is handled. An empty class list shows an error toast and
        // leaves the list empty.
        if (ApiUrls2.templateListRequest == id) {
            studentListModel = JsonUtils.fromJson(json, StudentListModel.class, new StudentListModel());
            if (studentListModel.getDatainfo().size() > 0) {
                populateList(studentListModel);
            } else {
                Toast.makeText(this, R.string.teacher_error_get_student, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Appends rows to items without clearing them. For example, two classes of 2 and 3 students
     * give header 0, students 1–2, divider 3, header 4 and students 5–7. Students of the second
     * class get classIndex 1 and classItemIndex 4.
     */
    private void populateList(StudentListModel model) {
        for (int i = 0; i < model.getDatainfo().size(); i++) {
            int index = -1;
            int 选中 = 0;
            StudentListModel.DatainfoEntity classEntityInfo = model.getDatainfo().get(i);

            // Read before the header is added, so it is the header's own row index, which student
            // ticks use to update it.
            index = items.size();// 得到当前班级起始Index
            StudentEntity entity = new StudentEntity(0, i, classEntityInfo.getClassname(), null);
            entity.setTotal(classEntityInfo.getStudent().size());// 缓存学生数
            items.add(entity);// 添加班级头描述Item

            for (int j = 0; j < classEntityInfo.getStudent().size(); j++) {
                final StudentEntity nStudent = classEntityInfo.getStudent().get(j);
                nStudent.setType(1);
                nStudent.setClassIndex(i);// 当前班级Index
                nStudent.setClassItemIndex(index);// 当前班级描述Item Index

                // Each match with a preselected id ticks the student and raises the class count.
                if (null != selectedIds) {
                    for (int n = 0; n < selectedIds.size(); n++) {
                        final String id = nStudent.getMiidoid();
                        if (id.equals(selectedIds.get(n))) {
                            nStudent.setSelect(true);
                            选中++;
                        }
                    }
                }

                items.add(nStudent);
            }
            entity.setSelected(选中);// 缓存选中计数
            // The header starts ticked only when every student of the class was preselected.
            if (选中 > 0) {
                // 检查选定总数
                if (选中 == classEntityInfo.getStudent().size()) {
                    entity.setSelect(true);
                }
            }
            // No divider follows the last class.
            if (i < model.getDatainfo().size() - 1) {
                // 添加分割Item
                items.add(new StudentEntity(2, 0, "", ""));
            }

        }
        listAdapter.notifyDataSetChanged();
    }
}
