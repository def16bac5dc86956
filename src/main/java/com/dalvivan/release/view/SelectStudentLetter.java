/*
 * Lets the user pick several students from a list grouped by initial letter. The intent supplies
 * the students, preselected ids and a position. A single-thread executor computes each student's
 * short name, sorts by it, marks the preselected students and the first of each letter group, and
 * records where each group starts in letterIndexMap. It then signals handler, which hides loading
 * and gives the list to the adapter. Touching a letter scrolls to its group, and the title buttons
 * toggle select-all or return the selection.
 */
package com.dalvivan.release.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.common.MessageHelper;
import com.config.ActivityCallback;
import com.config.BaseActivity3;
import com.galrerex.miido.R;
import com.dalvivan.appraise.view.LetterListView;
import com.dalvivan.release.adapter.StudentListAdapter;
import com.dalvivan.release.model.StudentEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 按首字母选择学生
 *
 */
public class SelectStudentLetter extends BaseActivity3 {

    private ListView studentListView;
    private StudentListAdapter studentAdapter;

    /**
     * Filled and sorted in place on the worker thread before handler hands it to the adapter.
     */
    private List<StudentEntity> students;
    private ExecutorService executor;
    private LetterListView letterListView;
    private int selectedPosition;
    private HashSet<String> selectedIds;

    /**
     * Maps an uppercase initial to the index of the first student in that group in the sorted
     * list.
     */
    private HashMap<String, Integer> letterIndexMap = new HashMap<String, Integer>();

    // 渲染完成
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            hideLoading();
            studentAdapter.setStudents(students);
        }
    };


    @Override
    protected ActivityCallback getCallback() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.selectstudent_activity2_letter;
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        super.onInit(savedInstanceState);
        setupSelectMode();

        studentListView = (ListView) findViewById(R.id.listClassStudent);
        letterListView = (LetterListView) findViewById(R.id.ID_LETTER_VIEW);
        letterListView.setOnTouchingLetterChangedListener(new LetterListView.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // Letters with no students have no entry and are ignored.
                Integer index = letterIndexMap.get(s);
                if (index != null) {
                    studentListView.setSelection(index);
                }
            }
        });

        students = (List<StudentEntity>) getIntent().getSerializableExtra("studentEntities");
        selectedIds = (HashSet<String>) getIntent().getSerializableExtra("ids");
        // Defaults to -1 and is only echoed back in the result.
        selectedPosition = getIntent().getIntExtra("position", -1);

        studentAdapter = new StudentListAdapter(this);
        studentListView.setAdapter(studentAdapter);

        showLoading();

        executor = Executors.newSingleThreadExecutor();
        // sortThread is never started as a thread; the executor's single worker calls its run
        // method.
        executor.execute(sortThread);
    }

    private void setupSelectMode() {
        // 中间标题
        titleText.setText(getString(R.string.teacher_multi_select_student));

        backLayout.setVisibility(View.VISIBLE);

        titleLeftImage.setVisibility(View.GONE);

        // 左边全选
        titleLeftText.setVisibility(View.VISIBLE);
        titleLeftText.setText(R.string.choose_all);

        // 右边确定
        titleRightText.setVisibility(View.VISIBLE);
        titleRightLayout.setVisibility(View.VISIBLE);
        titleRightText.setText(R.string.ok);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ID_VIEW_TITLE_LEFT: {
                // 查看全选/取消全选
                boolean isSelectAll = false;
                for (int i = 0; i < students.size(); i++) {
                    if (!students.get(i).isSelect()) {
                        isSelectAll = true;
                        break;
                    }
                }
                // 根据isSelectAll是否反选
                for (int i = 0; i < students.size(); i++) {
                    students.get(i).setSelect(isSelectAll);
                }
                studentAdapter.notifyDataSetChanged();
                break;
            }
            case R.id.ID_VIEW_TITLE_RIGHT: {
                // 返回选择学生数据
                returnSelected();
                break;
            }

        }

    }

    /**
     * Keeps the selected students in the current sorted order.
     */
    private void returnSelected() {
        List<StudentEntity> selectedStudentEntities = new ArrayList<StudentEntity>();
        for (int i = 0; i < students.size(); i++) {
            if (students.get(i).isSelect()) {
                selectedStudentEntities.add(students.get(i));
            }
        }
        // 返回选中的学生
        Intent intent = new Intent();
        intent.putExtra("position", selectedPosition);
        intent.putExtra("selectedEntities", (Serializable) selectedStudentEntities);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        switch (keyCode) {
            // Back returns the current selection with RESULT_OK rather than cancelling.
            case KeyEvent.KEYCODE_BACK: {// 拦截返回键
                // 返回选择学生数据
                returnSelected();
                handled = true;
                break;
            }
            default: {
                handled = super.onKeyDown(keyCode, event);
                break;
            }
        }
        return handled;
    }

    @Override
    public void onExecute(int method, String result) {
        // No request is issued here, so a response only hides loading if the page is still open.
        if (!isPageClosed())
            hideLoading();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (executor != null) {
            // shutdown lets a sort already running finish, but accepts no new tasks.
            executor.shutdown();
        }
    }

    /**
     * 数据排序
     */
    private Thread sortThread = new Thread() {
        @Override
        public void run() {
            buildLetterIndex();
        }
    };

    private void buildLetterIndex(){
        if (students != null) {
            for (int i = 0; i < students.size(); i++) {
                // The listed punctuation and whitespace are stripped, and the first remaining
                // character is passed to MessageHelper.getInitial. A null name or a name that is
                // empty after stripping throws, and the catch gives it short name Z.
                try {
                    students.get(i)
                            .setShortName(
                                    MessageHelper.getInitial("" + students
                                            .get(i)
                                            .getName()
                                            .replaceAll(
                                                    "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……（）——+|{}【】‘；：”“’。，·、？\\-\\s*_]",
                                                    "").trim().charAt(0)));
                } catch (Exception e) {
                    students.get(i).setShortName("Z");
                }
            }
            // Collections.sort is stable, so students with equal short names keep their incoming
            // order.
            Collections.sort(students, shortNameComparator);
            letterIndexMap.clear();
            for (int i = 0; i < students.size(); i++) {
                StudentEntity student = students.get(i);

                if (selectedIds != null && selectedIds.contains(student.getMiidoid())) {
                    student.setSelect(true);
                }
                String currentStr = getAlpha(student.getShortName());
                // The first student compares against a blank and always starts a group. Example:
                // short names A, A, B mark indexes 0 and 2 with type 1 and map A to 0 and B to 2.
                String previewStr = (i - 1) >= 0 ? getAlpha(students.get(i - 1)
                        .getShortName()) : " ";
                if (!previewStr.equals(currentStr)) {
                    String name = getAlpha(students.get(i).getShortName());
                    student.setType(1);
                    letterIndexMap.put(name, i);
                }
            }
        }
        // Sent even when students is null, so the loading indicator is always hidden.
        handler.sendEmptyMessage(0);
    }

    /**
     * Upper-cases the string and takes its first character; an empty string throws.
     */
    private String getAlpha(String str) {
        return str.toUpperCase().charAt(0) + "";

    }

    // 按简称比较
    @SuppressWarnings("unused")
    Comparator<StudentEntity> shortNameComparator = new Comparator<StudentEntity>() {
        public int compare(StudentEntity lhs, StudentEntity rhs) {

            return compareNames(lhs, rhs);
        }

        public int compareNames(StudentEntity name1, StudentEntity name2) {
            return name1.getShortName().compareTo(name2.getShortName());
        }
    };


}
