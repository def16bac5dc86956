/*
 * Application class that, after the base startup, opens the database and registers one API object
 * for each ServiceType with ServiceFactory or LibServiceLocator, so other modules can look them up
 * by type. Push state is kept in static fields: a user id bound on login and cleared on logout,
 * and a push-disabled check derived from BaseApplication.pushEnabled. getPhoneBrand maps the
 * device manufacturer string to a PhoneBrand type. exitApp closes the screens through
 * ActivityStack.
 */
package com.config;

import android.os.Build;

import com.api.ServiceType;
import com.common.PhoneBrand;
import com.dalvivan.appraise.presenter.AppraisePresenter;
import com.dalvivan.honor.service.TeacherHonorService;
import com.dalvivan.leave.presenter.LeavePresenter;
import com.dalvivan.release.api.ReleaseApi;
import com.galrerex.miido.ad.controller.AdController;
import com.galrerex.miido.association.request.AssociationRequest;
import com.galrerex.miido.home.api.HomeApi;
import com.galrerex.miido.home.api.RecordApi;
import com.galrerex.miido.im.request.ImApi;
import com.galrerex.miido.pay.api.PayApi;
import com.galrerex.miido.push.api.PushApi;
import com.galrerex.miido.seed.request.BeanRequest;
import com.galrerex.miido.seed.request.PlantRequest;
import com.galrerex.miido.user.api.WeixinModel;
import com.garrelor.database.DatabaseHolder;
import com.garrelor.home.presenter.HomeSchoolPresenter;
import com.garrelor.honor.data.HonorTrajectoryLoader;
import com.garrelor.integral.api.IntegralService;
import com.garrelor.message.service.MessageService;
import com.garrelor.miido.request.ServerApi;
import com.garrelor.notice.request.NoticeApi;
import com.garrelor.question.request.QuestionIndexRequest;
import com.garrelor.remind.service.RemindService;
import com.garrelor.service.repositories.GuardianRepository;
import com.garrelor.sport.api.SportRecordRepository;
import com.garrelor.useraction.request.UserApi;
import com.net.api.factory.ServiceFactory;
import com.net.api.service.LibServiceLocator;

/**
 * 应用（清单中的 Application）
 */
public class MiidoApplication extends BaseApplication {

    // 微信开放平台 AppID
    private static final String WX_APP_ID = "YOUR_WX_APP_ID";

    /**
     * This field has the subclass type, so callers get a MiidoApplication without a cast. After
     * onCreate it refers to the same object as BaseApplication's instance.
     */
    private static MiidoApplication instance;

    // 推送绑定的用户id
    private static String pushUserId;

    public static MiidoApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // 数据库先打开：各个 DAO 复制的是 DatabaseHolder.database
        DatabaseHolder.getInstance(this);
        // Application.onCreate runs before any activity is created, so every service is registered
        // before a screen can ask for one.
        registerServices();
    }

    /**
     * 各模块的接口对象（推送、IM、统计在欢迎页收到 108 的结果后启动）
     */
    private static void registerServices() {
        // Some entries are shared singletons obtained through getInstance, and others are new
        // objects created here. HOME_OLD uses a class from another package with the same simple
        // name as the imported HomeApi, which is why it is fully qualified.
        ServiceFactory.register(ServiceType.USER, UserApi.getInstance());
        ServiceFactory.register(ServiceType.MIIDO, ServerApi.getInstance());
        ServiceFactory.register(ServiceType.HOME_NEW, HomeApi.getInstance());
        ServiceFactory.register(ServiceType.HOME_OLD, new com.garrelor.home.request.HomeApi());
        ServiceFactory.register(ServiceType.SEEDNEW, PlantRequest.getInstance());
        ServiceFactory.register(ServiceType.RELEASE, ReleaseApi.getInstance());
        ServiceFactory.register(ServiceType.NOTICE, NoticeApi.getInstance());
        ServiceFactory.register(ServiceType.NOTIFI, GuardianRepository.getInstance());
        ServiceFactory.register(ServiceType.SPORT, SportRecordRepository.getInstance());
        ServiceFactory.register(ServiceType.QUESTION_PARENTS, QuestionIndexRequest.getInstance());
        ServiceFactory.register(ServiceType.TRAJ, HonorTrajectoryLoader.getInstance());
        ServiceFactory.register(ServiceType.RAISE, AppraisePresenter.getInstance());
        ServiceFactory.register(ServiceType.LEAVETEACHER, LeavePresenter.getInstance());
        ServiceFactory.register(ServiceType.HONOR, TeacherHonorService.getInstance());
        ServiceFactory.register(ServiceType.INTEGRAL, new IntegralService());
        ServiceFactory.register(ServiceType.MESSAGE, new MessageService());
        ServiceFactory.register(ServiceType.PUSH, new PushApi());
        ServiceFactory.register(ServiceType.PAY, PayApi.getInstance());
        ServiceFactory.register(ServiceType.REMIND, new RemindService());
        ServiceFactory.register(ServiceType.HOMESCHOOL, new HomeSchoolPresenter());

        // SEEDNEW is registered in both registries with different objects: PlantRequest in
        // ServiceFactory and BeanRequest here. Which object a caller receives depends on which
        // registry it asks.
        LibServiceLocator.register(ServiceType.HOME_LIB, RecordApi.getInstance());
        LibServiceLocator.register(ServiceType.SEEDNEW, BeanRequest.getInstance());
        LibServiceLocator.register(ServiceType.AD, AdController.getInstance());
        LibServiceLocator.register(ServiceType.ASSOCIATION, AssociationRequest.getInstance());
        LibServiceLocator.register(ServiceType.WEIXIN, WeixinModel.getInstance());
        LibServiceLocator.register(ServiceType.IM, ImApi.getInstance());
    }

    public String getWxAppId() {
        return WX_APP_ID;
    }

    /**
     * 手机厂商（华为使用华为推送）
     */
    public static PhoneBrand.BrandType getPhoneBrand() {
        // A null manufacturer becomes an empty string, which matches neither name and gives OTHER.
        // The value is lower-cased first, so matching ignores case, and contains also accepts
        // names with extra text around the brand.
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
        if (manufacturer.contains("huawei") || manufacturer.contains("honor")) {
            return PhoneBrand.BrandType.EMUI;
        }
        return PhoneBrand.BrandType.OTHER;
    }

    /**
     * 推送绑定用户
     */
    public static void bindUserId(String userId) {
        pushUserId = userId;
    }

    public static void initHuaweiPush() {
        // 华为推送由推送启动任务补全
    }

    public static void resetEmuiPush() {
        // 华为推送由推送启动任务补全
    }

    /**
     * 不是从入口界面启动时不绑定推送别名
     */
    public static boolean isPushDisabled() {
        // pushEnabled is a static boolean that starts as false, so push counts as disabled until
        // an entry screen sets it to true.
        return !pushEnabled;
    }

    /**
     * 应用内没有全局免打扰设置
     */
    public static boolean isNotificationMuted() {
        return false;
    }

    public static void onUserLogin(String userId) {
        bindUserId(userId);
    }

    public static void onUserLogout(String userId) {
        // Logout clears the stored push user id; the next onUserLogin binds a new one.
        pushUserId = null;
    }

    public static void initAfterLogin() {
        // 登录后的初始化（推送、IM）由推送启动任务补全
    }

    /**
     * 关闭所有界面
     */
    public static void exitApp() {
        // Only activities registered with ActivityStack are finished; any activity never added to
        // it keeps running.
        ActivityStack.getInstance().finishAll();
    }
}
