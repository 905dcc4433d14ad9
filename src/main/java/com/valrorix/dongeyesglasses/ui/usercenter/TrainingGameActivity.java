/*
 * A plain Activity, not a BaseActivity, that shows the training game layout with one button;
 * pressing it finishes the activity and returns to the previous screen.
 */
package com.valrorix.dongeyesglasses.ui.usercenter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.valrorix.dongeyesglasses.R;

public class TrainingGameActivity extends Activity implements View.OnClickListener {
    private Button tgBackUserCenterBtn = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_training_game);
        initViews();
    }

    private void initViews() {
        tgBackUserCenterBtn = findViewById(R.id.tgBackUserCenterBtn);
        tgBackUserCenterBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Compares the view reference, because this listener is only registered on that one
        // button.
        if(v == tgBackUserCenterBtn) {
            finish();
        }
    }
}
