/*
 * Closes itself during onCreate after fetching the launching intent's extras, so it shows no
 * content of its own.
 */
package com.valrorix.dongeyesglasses.ui.training;

import android.app.Activity;
import android.os.Bundle;

public class NotificationActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getIntent().getExtras();
        finish();
    }

}
