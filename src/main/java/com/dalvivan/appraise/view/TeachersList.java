/*
 * Lets a teacher pick school colleagues for an appraisal and saves the choice. start passes an
 * AppraiseInfoModel and an appraise id in the intent. onInit builds the title bar, list and letter
 * index, then requests the teachers of the school id stored in UserSession. The reply is merged
 * with the teachers already on the appraisal: entries are sorted by initial and pre-ticked when
 * already assigned, and the first row of each initial is flagged and indexed for the letter bar.
 * The done button sends the ticked ids with the appraise id, and a successful save closes the
 * page.
 */
package com.dalvivan.appraise.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.api.ApiUrls2;
import com.api.ServiceType;
import com.net.api.factory.ServiceFactory;
import com.common.MessageHelper;
import com.config.ActivityCallback;
import com.config.BaseActivity3;
import com.config.BaseModel;
import com.hjq.toast.ToastUtils;
import com.manage.UserSession;
import com.galrerex.miido.R;
import com.dalvivan.appraise.adapter.TeachersListAdapter;
import com.dalvivan.appraise.presenter.AppraisePresenter;
import com.dalvivan.appraise.model.AppraiseInfoModel;
import com.dalvivan.appraise.model.teachersModel;
import com.util.JsonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class TeachersList extends BaseActivity3
{
	private TextView titleText;
	private LinearLayout leftButton;
	private ImageView leftIcon;
	private View rightButton;
	private TextView rightText;
	private ListView listView;
	private LetterListView letterListView;

	private TeachersListAdapter adapter;

	private AppraisePresenter presenter = (AppraisePresenter) ServiceFactory.getService(ServiceType.RAISE);
	/**
	 * Maps an upper-case initial to the list index of the first teacher with that initial;
	 * mergeTeachers fills it and the letter bar reads it.
	 */
	private HashMap<String, Integer> letterPositions = new HashMap<>();
	/**
	 * Backing list the adapter was built with; mergeTeachers refills it in place.
	 */
	private List<teachersModel.DatainfoEntity> teachers = new ArrayList<>();
	private AppraiseInfoModel appraiseInfoModel;
	private teachersModel teachersModel;

	public static void start(AppraiseInfoActivity context, AppraiseInfoModel datas, String appraiseId)
	{
		Intent intent = new Intent(context, TeachersList.class);
		intent.putExtra("datas", datas);
		intent.putExtra("appraiseId", appraiseId);
		context.startActivity(intent);
	}

	@Override
	protected ActivityCallback getCallback()
	{
		return this;
	}

	@Override
	protected int getLayoutId()
	{
		return R.layout.tearchlist_activity;
	}

	@Override
	protected void onInit(Bundle savedInstanceState)
	{
		titleText = (TextView) findViewById(R.id.title_name);
		leftButton = (LinearLayout) findViewById(R.id.title_left);
		leftIcon = (ImageView) findViewById(R.id.title_leftimg);
		leftButton.setVisibility(View.VISIBLE);
		leftIcon.setBackgroundResource(R.drawable.back);

		leftButton.setOnClickListener(this);
		titleText.setText(R.string.teacher_select_teacher);


		rightButton = findViewById(R.id.title_right);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setOnClickListener(this);

		rightText = (TextView) findViewById(R.id.title_righttex);
		rightText.setText(R.string.done);

		listView = (ListView) findViewById(R.id.tearchlist);
		letterListView = (LetterListView) findViewById(R.id.ID_LETTER_VIEW);
		letterListView.setOnTouchingLetterChangedListener(new LetterListView.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String str) {
				// Letters with no teacher have no entry, so touching them leaves the list where it
				// is.
				Integer position = letterPositions.get(str);
				if (position != null)
				{
					listView.setSelection(position);
				}
			}
		});
		appraiseInfoModel = (AppraiseInfoModel)getIntent().getSerializableExtra("datas");

		adapter = new TeachersListAdapter(this, teachers);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();

		loadTeachers();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.title_left:
				{
					finish();
					break;
				}
			case R.id.title_right:
				{
					// Each ticked id is followed by a comma, so ids 7 and 9 give "7,9,". trim
					// leaves the trailing comma, and an empty buffer means nothing was ticked.
					StringBuffer be = new StringBuffer();
					for (int i = 0; i < teachers.size(); i++)
					{
						if (teachers.get(i).isSelected())
						{
							be.append(teachers.get(i).getId() + ",");
						}
					}
					if (be.toString().trim().length() > 0)
					{
						showLoading();
						presenter.saveAppraiseTeachers(this, be.toString().trim(), getIntent().getStringExtra("appraiseId"));
					}
					else
					{
						ToastUtils.show(R.string.teacher_hint_not_select_tea);
					}
					break;
				}
		}
	}

	private void loadTeachers()
	{
		showLoading();
		presenter.loadSchoolTeachers(this, UserSession.getSchoolId());
	}

	@Override
	public void onExecute(int requestCode, String responseStr)
	{
		if(isPageClosed())
		{
			return;
		}
		hideLoading();

		// The teacher list reply arrives under setClassTeacherRequest and the save reply under
		// sendNoticeRequest; in both, only a code of 0 counts as success.
		if (ApiUrls2.setClassTeacherRequest == requestCode)
		{
			teachersModel = JsonUtils.fromJson(responseStr, teachersModel.class, new teachersModel());

			if (teachersModel.getCode() == 0)
			{
				// Needs the AppraiseInfoModel from the intent, because its current teachers decide
				// which rows start ticked.
				mergeTeachers(appraiseInfoModel.getDatainfo().getTeachers(), teachersModel.getDatainfo());
			}
		}
		if (ApiUrls2.sendNoticeRequest == requestCode)
		{
			BaseModel sendnNotaice = JsonUtils.fromJson(responseStr, BaseModel.class, new BaseModel());

			if (sendnNotaice.code == 0)
			{
				ToastUtils.show(R.string.teacher_set_success);
				finish();
			}
			else
			{
				ToastUtils.show(R.string.operation_fail);
			}
		}
	}

	private void mergeTeachers(List<AppraiseInfoModel.DatainfoEntity.TeachersEntity> current, List<teachersModel.DatainfoEntity> allStudents)
	{
		// Each sort name is the initial MessageHelper derives from the name. It must be non-empty,
		// since charAt(0) is read below.
		for (int j = 0; j < allStudents.size(); j++)
		{
			teachersModel.DatainfoEntity studdeatil = allStudents.get(j);
			String letter = MessageHelper.getInitial(studdeatil.getName());
			studdeatil.setSortName(letter);
		}

		Collections.sort(allStudents, sortComparator);
		teachers.clear();
		letterPositions.clear();

		for (int i = 0; i < allStudents.size(); i++)
		{
			teachersModel.DatainfoEntity students = allStudents.get(i);
			if (current.size() > 0)
			{
				for (int j = 0; j < current.size(); j++)
				{
					// A teacher is ticked when any id on the appraisal matches. Rows are not
					// unticked here, so each entry keeps its parsed state otherwise.
					if (current.get(j).getId().equals(students.getId()))
					{
						students.setSelected(true);
					}
				}
			}

			// Row 0 is compared against a space. For sorted initials a, b, B, rows 0 and 1 get
			// type 1 and letterPositions gets A→0 and B→1, while row 2 joins group B.
			String preLetter = " ";
			if (i - 1 >= 0)
			{
				preLetter = allStudents.get(i - 1).getSortName();
			}
			if (preLetter.toUpperCase().charAt(0) != students.getSortName().toUpperCase().charAt(0))
			{
				String letter = students.getSortName().toUpperCase().charAt(0) + "";
				students.setType(1);
				letterPositions.put(letter, i);
			}
			teachers.add(students);
		}

		// The objects in teachers are the ones from the parsed reply, so the ticks set here are
		// what the done button reads.
		adapter.notifyDataSetChanged();
	}

	/**
	 * String.compareToIgnoreCase ignores case, as grouping upper-cases. So "an" sorts before "Bai",
	 * and names with the same initial stay together whatever their case.
	 */
	Comparator<teachersModel.DatainfoEntity> sortComparator = new Comparator() {
		@Override
		public int compare(Object lhs, Object rhs) {
			teachersModel.DatainfoEntity p1 = (teachersModel.DatainfoEntity) lhs;
			teachersModel.DatainfoEntity p2 = (teachersModel.DatainfoEntity) rhs;
			return p1.getSortName().compareToIgnoreCase(p2.getSortName());
		}
	};
}
