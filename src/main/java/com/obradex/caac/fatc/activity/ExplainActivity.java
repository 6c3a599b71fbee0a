/*
 * Reads three string extras into its text views once in onCreate and closes itself from the back
 * label, going back to the screen below.
 */
package com.obradex.caac.fatc.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obradex.caac.fatc.R;

/**
 * 说明页: shows the crew member that MainActivity passes (extras CrewName, UserName, EhrId) and
 * the explanation text of the certificate page.
 */
public class ExplainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_explain_layout);

        ((TextView) findViewById(R.id.tv_explain_crew_name)).setText(getIntent().getStringExtra("CrewName"));
        ((TextView) findViewById(R.id.tv_explain_user_name)).setText(getIntent().getStringExtra("UserName"));
        ((TextView) findViewById(R.id.tv_explain_ehr_id)).setText(getIntent().getStringExtra("EhrId"));
        // A missing extra reaches setText as null, which leaves that view empty rather than
        // failing.
        findViewById(R.id.tv_explain_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popActivity();
            }
        });
    }
}
