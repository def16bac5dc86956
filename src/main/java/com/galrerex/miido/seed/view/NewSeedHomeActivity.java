/*
 * Shows the seed home screen by placing SeedHomeFragment into fragment_container once the base
 * activity has set up the page.
 */
package com.galrerex.miido.seed.view;

import android.os.Bundle;
import android.view.View;

import com.config.ActivityCallback;
import com.config.BaseActivity3;
import com.galrerex.miido.R;
import com.galrerex.miido.commonview.StatusBarHelper;

public class NewSeedHomeActivity extends BaseActivity3 {

  @Override
  protected ActivityCallback getCallback() {
    return this;
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_seed_home;
  }

  @Override
  protected void onInit(Bundle savedInstanceState) {
    StatusBarHelper.setStatusBar(this);
    // Status bar setup runs before super.onInit, matching the create screen.
    super.onInit(savedInstanceState);
    showHomeFragment();
  }

  @Override
  public void onClick(View v) {

  }

  @Override
  public void onExecute(int requestType, String response) {

  }

  private void showHomeFragment() {
    // The fragment is added into fragment_container unless one was already restored there.
    if (getSupportFragmentManager().findFragmentById(R.id.fragment_container) != null) {
      return;
    }
    // Adding only when the container is empty avoids stacking a second fragment over one restored
    // after recreation.
    getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, new SeedHomeFragment()).commit();
  }

}
