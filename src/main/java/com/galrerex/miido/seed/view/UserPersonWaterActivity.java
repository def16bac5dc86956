/*
 * Opens the shared water-record screen for a person's plant: launchForResult packs the bean id,
 * user ids and type into extras. Record taps open the detail screen under request code 2 for the
 * tapped row of waterRecords, which SeedWaterRecordBaseActivity provides.
 */
package com.galrerex.miido.seed.view;

import android.app.Activity;
import android.content.Intent;

public class UserPersonWaterActivity extends SeedWaterRecordBaseActivity {

    public static void launchForResult(Activity activity, int requestCode, long beanId, String plantForUserId, String userId, String myUserId, int type) {
        Intent intent = new Intent();
        intent.setClass(activity, UserPersonWaterActivity.class);
        intent.putExtra("beanid", beanId);
        intent.putExtra("plant_for_user_id", plantForUserId);
        intent.putExtra("user_id", userId);
        intent.putExtra("myUserId", myUserId);
        intent.putExtra("type", type);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onRecordClick(int position) {
        SeedRecordDetailActivity.launchForResult(getCallback(), 2, beanId, waterRecords.get(position).getId());
    }

}
