/*
 * Shows a full-screen choice between two gender images; a tap stores "male" or "female" through
 * SettingManager, opens MainActivity and closes this screen. bindEvent uses the two image fields,
 * so findViews must have filled them before it runs.
 */
package com.ixrorix.mjzdksxx.activity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.ixrorix.mjzdksxx.R;
import com.ixrorix.mjzdksxx.activity.BaseActivity;
import com.ixrorix.mjzdksxx.activity.MainActivity;
import com.ixrorix.mjzdksxx.manager.SettingManager;
import com.ixrorix.mjzdksxx.utils.NoDoubleClickUtils;

/**
 * 显示性别选择页面
 */
public class GenderActivity extends BaseActivity {

	private ImageView ivGenderMale;
	private ImageView ivGenderFemale;

	@Override
	protected boolean onRestoreState(Bundle paramSavedState) {
		return false;
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_gender);
	}

	@Override
	protected void findViews() {
		ivGenderMale = (ImageView) findViewById(R.id.iv_genderMale);
		ivGenderFemale = (ImageView) findViewById(R.id.iv_genderFemale);

	}

	@Override
	protected void initialization() {
		// Hides the status bar so the choice takes the whole screen.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	@Override
	protected void bindEvent() {
		ivGenderMale.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A second tap that NoDoubleClickUtils counts as a double click is ignored, so the
				// choice is not saved again and MainActivity is not started twice.
				if (!NoDoubleClickUtils.isDoubleClick()) {
					SettingManager.getInstance().saveUserChooseSex("male");
					startActivity(new Intent(GenderActivity.this,
							MainActivity.class));
					// Closing this screen means Back from MainActivity does not return to the
					// gender choice.
					finish();
				}
			}
		});

		ivGenderFemale.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!NoDoubleClickUtils.isDoubleClick()) {
					SettingManager.getInstance().saveUserChooseSex("female");
					startActivity(new Intent(GenderActivity.this,
							MainActivity.class));
					finish();
				}
			}
		});

	}

	@Override
	protected void doMoreInOnCreate() {

	}

}
