/*
 * Opens the association home web page. When started without extras, it fills in the address and
 * title behaviour itself before the base class reads them.
 */
package com.galrerex.miido.association.ui;

import android.os.Bundle;

import com.api.ApiUrls2;
import com.galrerex.miido.commonview.MiidoWebViewActivity;

/**
 * 社群首页（网页，带网页桥），启动时不带 extras
 */
public class AssociationMainActivity extends MiidoWebViewActivity {

    @Override
    protected void initContent(Bundle savedInstanceState) {
        // Must run before super.initContent, which reads these extras. A url passed by the caller
        // is kept as it is.
        if (!getIntent().hasExtra("url")) {
            getIntent().putExtra("url", ApiUrls2.associationIndexUrl);
            getIntent().putExtra("isAutoChangeTitle", true);
        }
        super.initContent(savedInstanceState);
    }
}
