/*
 * Fetches the home payload for the current device's friend user id and rebuilds a vertical list of
 * section views in the order the server gives its items. Each item's type picks a section class
 * and the matching data block in the stored payload. The sections call back through LayoutCallback
 * with the item's typeId, and the handlers map that typeId back to its item through findItem and
 * read the clicked row from the same payload. The video section is created empty and is filled by
 * a second request whose reply arrives later in onExecute. Sign, newcomer-education and test URLs
 * are also written to prefs so they can be read outside this fragment.
 */
package com.galrerex.miido.home.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.api.ApiUrls2;
import com.api.ServiceType;
import com.galrerex.miido.R;
import com.galrerex.miido.answer.model.QuestionModel;
import com.galrerex.miido.answer.view.AnswerHomeActivity;
import com.galrerex.miido.answer.view.QuestionDetailActivity;
import com.galrerex.miido.commonview.MiidoWebViewActivity;
import com.galrerex.miido.fragment.BaseFragment;
import com.galrerex.miido.home.api.HomeApi;
import com.galrerex.miido.home.model.HomeCourseFollowModel;
import com.galrerex.miido.home.model.HomeGrowplanModel;
import com.galrerex.miido.home.model.HomeItemModel;
import com.galrerex.miido.home.model.HomeNewCourseModel;
import com.galrerex.miido.home.model.HomeNewEducationModel;
import com.galrerex.miido.home.model.HomeNewMainModel;
import com.galrerex.miido.home.model.HomeNewSeedModel;
import com.galrerex.miido.home.model.HomeNewTestModel;
import com.galrerex.miido.home.view.layout.LayoutCallback;
import com.galrerex.miido.home.view.layout.LayoutCourse;
import com.galrerex.miido.home.view.layout.LayoutCourseFollow;
import com.galrerex.miido.home.view.layout.LayoutEducation;
import com.galrerex.miido.home.view.layout.LayoutEducation2;
import com.galrerex.miido.home.view.layout.LayoutEducation3;
import com.galrerex.miido.home.view.layout.LayoutQuestion;
import com.galrerex.miido.home.view.layout.LayoutSeed;
import com.galrerex.miido.home.view.layout.LayoutTest;
import com.galrerex.miido.home.view.layout.MiidoVideo;
import com.galrerex.miido.seed.view.SeedDetailUnPlantActivity;
import com.garrelor.home.model.DeviceEntity;
import com.manage.UserSession;
import com.net.api.factory.ServiceFactory;
import com.short_video.VideoListActivity;
import com.short_video.net.model.MiidoVideoModel;
import com.util.JsonUtils;
import com.util.PrefsUtil;

import java.util.List;

/**
 * 首页标签（tab 0）：服务器给出的栏目（items 的顺序和 type）逐个用 home.view.layout 里的栏目控件显示。
 * type：1 课程，2 关注的课程，3 育儿，4 成长计划，5 新手教育，6 问答，7 种子推荐，8 测评，9 短视频
 */
public class HomeFragment extends BaseFragment implements LayoutCallback {

    /**
     * Values of HomeItemModel.getType(). Both createSection and onRangeSelected switch on them, so
     * a new type has to be added in both places. An unknown type produces no section and its
     * clicks open nothing.
     */
    private static final int TYPE_COURSE = 1;
    private static final int TYPE_COURSE_FOLLOW = 2;
    private static final int TYPE_EDUCATION = 3;
    private static final int TYPE_GROWPLAN = 4;
    private static final int TYPE_EDUCATION2 = 5;
    private static final int TYPE_QUESTION = 6;
    private static final int TYPE_SEED = 7;
    private static final int TYPE_TEST = 8;
    private static final int TYPE_VIDEO = 9;

    /**
     * Kept across view recreation. onCreateView inflates only while this is null, so coming back
     * to the fragment reuses the old views and does not fetch again.
     */
    private View rootView;
    private SwipeRefreshLayout refreshLayout;
    private LinearLayout sectionLayout;
    private TextView signView;
    /**
     * The video section of the latest build, or null. showSections nulls it before rebuilding, so
     * a video reply that arrives when the new layout has no video section is dropped.
     */
    private MiidoVideo videoSection;
    /**
     * Saved in createSection because the video list comes in a separate reply, and bindVideos is
     * given this id alongside the videos.
     */
    private int videoTypeId;

    private HomeApi homeApi = (HomeApi) ServiceFactory.getService(ServiceType.HOME_NEW);
    /**
     * The last payload that succeeded. Click handlers index into its rows by position, so it has
     * to be the same data the current sections were built from; showSections runs right after each
     * replacement, which keeps the two in step.
     */
    private HomeNewMainModel.DatainfoBean mainData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_home, container, false);
            refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.srl_home);
            sectionLayout = (LinearLayout) rootView.findViewById(R.id.ll_home_sections);
            signView = (TextView) rootView.findViewById(R.id.tv_home_sign);
            signView.setOnClickListener(this);
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    loadHome();
                }
            });
            // The only automatic load; every later load comes from pull-to-refresh.
            loadHome();
        }
        return rootView;
    }

    private void loadHome() {
        DeviceEntity device = UserSession.getCurrentDevice();
        // With no current device an empty id is sent; the request is not skipped.
        homeApi.getHomeMain(this, device == null ? "" : device.getFriendUserID());
    }

    @Override
    public void onExecute(int requestCode, String json) {
        // A reply can arrive after the fragment has left its activity, and getActivity() is needed
        // for the views and prefs used below.
        if (getActivity() == null || isDetached()) {
            return;
        }
        if (requestCode == ApiUrls2.homeMainCode) {
            // Stops the spinner before the reply is checked, so a failed or empty reply still ends
            // the refresh.
            refreshLayout.setRefreshing(false);
            HomeNewMainModel model = JsonUtils.fromJson(json, HomeNewMainModel.class, new HomeNewMainModel());
            // On a non-zero code or a missing datainfo, the previous mainData and sections are
            // left as they were.
            if (model.getCode() == 0 && model.getDatainfo() != null) {
                mainData = model.getDatainfo();
                showSections();
            }
        } else if (requestCode == 306) {
            // Video list reply. It only fills the current video section and is ignored when there
            // is none.
            MiidoVideoModel videoModel = JsonUtils.fromJson(json, MiidoVideoModel.class, new MiidoVideoModel());
            if (videoSection != null && videoModel.getCode() == 0 && videoModel.getDatainfo() != null) {
                videoSection.bindVideos(videoTypeId, videoModel.getDatainfo().getVideos());
            }
        }
    }

    /**
     * 按 items 的顺序加栏目；签到、新手教育、测评的地址存下来给网页的 gotoNativeModel(24/25/27) 用
     */
    private void showSections() {
        // Full rebuild: each successful load throws away the old section views rather than
        // updating them.
        sectionLayout.removeAllViews();
        videoSection = null;

        HomeNewMainModel.DatainfoBean.Sign sign = mainData.getSign();
        if (sign != null && !TextUtils.isEmpty(sign.getUrl())) {
            // onClick reads the sign URL back from this pref, not from mainData.
            PrefsUtil.put(getActivity(), "SignUrl", sign.getUrl());
            // Falls back to the default label when the server sends no name.
            signView.setText(TextUtils.isEmpty(sign.getName()) ? getString(R.string.home_sign) : sign.getName());
            signView.setVisibility(View.VISIBLE);
        } else {
            signView.setVisibility(View.GONE);
        }
        HomeNewEducationModel.DatainfoBean education2 = mainData.getEducation2();
        if (education2 != null && education2.getRows() != null && !education2.getRows().isEmpty()) {
            // Only the first row's URL is stored. An absent or empty list leaves any earlier
            // stored value untouched.
            PrefsUtil.put(getActivity(), "NewEducationUrl", education2.getRows().get(0).getUrl());
        }
        HomeNewTestModel test = mainData.getMiidoTest();
        if (test != null && !TextUtils.isEmpty(test.getUrl())) {
            PrefsUtil.put(getActivity(), "MiidoTestUrl", test.getUrl());
        }

        List<HomeItemModel> items = mainData.getItems();
        // The sign button and the saved URLs above are still applied when no items are sent; only
        // the section list stays empty.
        if (items == null) {
            return;
        }
        for (HomeItemModel item : items) {
            // createSection returns null for an unknown type or a missing data block, and such
            // items are skipped without leaving a gap.
            View section = createSection(item);
            if (section != null) {
                sectionLayout.addView(section);
            }
        }
    }

    /**
     * Builds one section for an item, choosing its data block in mainData by type, and returns
     * null when that block is absent. For example, an item with type 7 and typeId 12 gets a
     * LayoutSeed fed with getBeanRecommend().getBeans(), and later taps in it arrive as
     * onRangeSelected(12, position).
     */
    private View createSection(HomeItemModel item) {
        int typeId = item.getTypeId();
        String typeName = item.getTypeName();
        switch (item.getType()) {
            case TYPE_COURSE: {
                HomeNewCourseModel.DatainfoBean data = mainData.getCourse();
                if (data == null) {
                    return null;
                }
                LayoutCourse view = new LayoutCourse(getActivity());
                view.setCallBack(this);
                view.setData(typeId, typeName, data.getRows());
                return view;
            }
            case TYPE_COURSE_FOLLOW: {
                HomeCourseFollowModel.DatainfoBean data = mainData.getCourseFollow();
                if (data == null) {
                    return null;
                }
                LayoutCourseFollow view = new LayoutCourseFollow(getActivity());
                view.setCallBack(this);
                view.setData(typeId, typeName, data.getRows());
                return view;
            }
            case TYPE_EDUCATION: {
                HomeNewEducationModel.DatainfoBean data = mainData.getEducation();
                if (data == null) {
                    return null;
                }
                LayoutEducation view = new LayoutEducation(getActivity());
                view.setCallBack(this);
                view.setData(typeId, typeName, data.getRows());
                return view;
            }
            case TYPE_GROWPLAN: {
                HomeGrowplanModel data = mainData.getGrowplan();
                if (data == null) {
                    return null;
                }
                LayoutEducation2 view = new LayoutEducation2(getActivity());
                view.setCallBack(this);
                // The growth plan's own title is used when it is non-empty; otherwise the item's
                // typeName is used.
                view.setData(typeId, TextUtils.isEmpty(data.getTitle()) ? typeName : data.getTitle(), data.getItems());
                return view;
            }
            case TYPE_EDUCATION2: {
                HomeNewEducationModel.DatainfoBean data = mainData.getEducation2();
                if (data == null) {
                    return null;
                }
                LayoutEducation3 view = new LayoutEducation3(getActivity());
                view.setCallBack(this);
                view.setData(typeId, typeName, data.getRows());
                return view;
            }
            case TYPE_QUESTION: {
                QuestionModel.DatainfoBean data = mainData.getQuestion();
                if (data == null) {
                    return null;
                }
                LayoutQuestion view = new LayoutQuestion(getActivity());
                view.setCallBack(this);
                view.setData(typeId, typeName, data.getRows());
                return view;
            }
            case TYPE_SEED: {
                HomeNewSeedModel.DatainfoBean data = mainData.getBeanRecommend();
                if (data == null) {
                    return null;
                }
                LayoutSeed view = new LayoutSeed(getActivity());
                view.setCallBack(this);
                view.setData(typeId, typeName, data.getBeans());
                return view;
            }
            case TYPE_TEST: {
                HomeNewTestModel data = mainData.getMiidoTest();
                if (data == null) {
                    return null;
                }
                LayoutTest view = new LayoutTest(getActivity());
                view.setCallBack(this);
                // Unlike the other sections it receives the whole model. Its taps are answered
                // from getMiidoTest().getUrl() in onItemClick2, not by row.
                view.bindData(typeId, typeName, data);
                return view;
            }
            case TYPE_VIDEO: {
                // Needs no data block, so this case never returns null. It is shown empty at first
                // and filled once the video reply arrives.
                videoSection = new MiidoVideo(getActivity());
                videoTypeId = typeId;
                videoSection.setCallBack(this);
                videoSection.setTitle(typeName);
                // Asks for page 1 of the videos, and onExecute binds the result to videoSection.
                homeApi.getRecommendPage(this, 1);
                return videoSection;
            }
        }
        return null;
    }

    /**
     * 栏目的“查看更多”：问答 → 答疑首页，短视频 → 视频列表，其它 → 栏目列表网页
     */
    @Override
    public void onMoreClick(int typeId) {
        // The typeId is looked up among the current items to learn its type. An unknown typeId
        // becomes type 0 and falls through to the web list.
        HomeItemModel item = findItem(typeId);
        int type = item == null ? 0 : item.getType();
        if (type == TYPE_QUESTION) {
            AnswerHomeActivity.start(getActivity());
        } else if (type == TYPE_VIDEO) {
            onNewVideoClick();
        } else {
            // For example, typeId 12 opens homeMoreUrl with 12 appended.
            MiidoWebViewActivity.open(getActivity(), ApiUrls2.homeMoreUrl + typeId);
        }
    }

    /**
     * 栏目里点了第 position 条
     */
    @Override
    public void onRangeSelected(int typeId, int position) {
        // Taps are ignored when the typeId is not among the current items or when nothing has
        // loaded yet.
        HomeItemModel item = findItem(typeId);
        if (item == null || mainData == null) {
            return;
        }
        // Web-backed types set url and share the open step at the end. The question and seed types
        // open native screens and return early. The test and video types match no case, so url
        // stays null and nothing opens.
        String url = null;
        switch (item.getType()) {
            case TYPE_COURSE:
                // position indexes the same rows list the section was built from; for example,
                // position 2 opens the URL of getRows().get(2).
                url = mainData.getCourse().getRows().get(position).getUrl();
                break;
            case TYPE_COURSE_FOLLOW:
                url = mainData.getCourseFollow().getRows().get(position).getUrl();
                break;
            case TYPE_EDUCATION:
                url = mainData.getEducation().getRows().get(position).getUrl();
                break;
            case TYPE_GROWPLAN:
                url = mainData.getGrowplan().getItems().get(position).getUrl();
                break;
            case TYPE_EDUCATION2:
                url = mainData.getEducation2().getRows().get(position).getUrl();
                break;
            case TYPE_QUESTION:
                QuestionDetailActivity.start(getActivity(), mainData.getQuestion().getRows().get(position).getId());
                return;
            case TYPE_SEED:
                SeedDetailUnPlantActivity.start(getActivity(), mainData.getBeanRecommend().getBeans().get(position).getId());
                return;
        }
        // An empty or null row URL opens nothing.
        if (!TextUtils.isEmpty(url)) {
            MiidoWebViewActivity.open(getActivity(), url);
        }
    }

    @Override
    public void onNewVideoClick() {
        // Reached both from the video section's own entry and from onMoreClick on a video item.
        Intent intent = new Intent(getActivity(), VideoListActivity.class);
        intent.putExtra("isShow", true);
        startActivity(intent);
    }

    /**
     * 测评栏目
     */
    @Override
    public void onItemClick2(int position) {
        // position is not used, because the test block has a single URL.
        HomeNewTestModel test = mainData == null ? null : mainData.getMiidoTest();
        if (test != null && !TextUtils.isEmpty(test.getUrl())) {
            MiidoWebViewActivity.open(getActivity(), test.getUrl());
        }
    }

    /**
     * Linear scan that returns the first item with this typeId; if typeIds repeat, later items
     * with the same id are never found.
     */
    private HomeItemModel findItem(int typeId) {
        if (mainData == null || mainData.getItems() == null) {
            return null;
        }
        for (HomeItemModel item : mainData.getItems()) {
            if (item.getTypeId() == typeId) {
                return item;
            }
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_home_sign) {
            // Reads the URL that showSections stored, so a tap opens nothing if no load has ever
            // stored one.
            String signUrl = PrefsUtil.getString(getActivity(), "SignUrl");
            if (!TextUtils.isEmpty(signUrl)) {
                MiidoWebViewActivity.open(getActivity(), signUrl);
            }
        }
    }
}
