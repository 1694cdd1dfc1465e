/*
 * Shows the levels of one certificate category, whose title comes from the intent extra, in a grid
 * with collapsible info sections below it. Details are first requested for the default region
 * "全国". Choosing a city in the dialog requests them again for that city. Real taps and the
 * performItemClick calls in the response handler all go through one grid listener. That listener
 * stores the index in mCurrentPosition, fills the info sections and moves the highlight. Because
 * the stored index is passed to the next request, the selected level is kept across region changes
 * when the new list is long enough.
 */
package com.zaldevo.card.ui.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldevo.card.BaseActivity;
import com.zaldevo.card.R;
import com.zaldevo.card.bean.CertificateDetail;
import com.zaldevo.card.listener.OnResponseListener;
import com.zaldevo.card.net.ServiceApi;
import com.zaldevo.card.tool.Toaster;
import com.zaldevo.card.tool.area.AreaManager;
import com.zaldevo.card.ui.help.CityDialog;
import com.zaldevo.card.ui.help.HelpActivity;

import java.util.ArrayList;

import org.miscwidgets.widget.Panel;

public class CertificateIntroduceActivity extends BaseActivity {
	private GridView mGvCertificateIntroduced;
	private ImageView mCertificateStyleIv;
	private TextView mConditionsTv;
	private TextView mFunctionConditionsTv;
	private TextView mMaterialConditionsTv;
	private TextView mCostTv;
	private TextView mTimeTv;
	private TextView mConfigTimeTv;
	private TextView mTestCertificateTv;
	private TextView mTestTimeTv;
	private TextView mTestTitleTv;
	private TextView mResultTestTv;

	private String mCurrentCertificateType;
	/**
	 * -1 means no level has been chosen yet, and the response handler uses it to decide whether to
	 * select anything automatically.
	 */
	private int mCurrentPosition = -1;

	private CertificateLevelAdapter mLevelAdapter;

	private View mInfoView;

	private View mContentView;

	private Panel mPanel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_certificate_introduced);

		mCurrentCertificateType = getIntent().getStringExtra(
				AllFragment.KEY_CERTIFICATETYPE);
		initView();
		initChildView();
		getWindow().getDecorView().post(new Runnable() {
			
			@Override
			public void run() {
				
				showLoadingWindow();
			}
		});
		// The first request carries -1 and a non-empty region, so a non-empty response selects
		// item 0.
		requestCertificateLevel("全国", mCurrentPosition);
	}
	
	
	
	private void initView() {
		mPanel = (Panel) findViewById(R.id.topPanel);
		mPanel.setIsAnimaion(false);
		// Opens the top panel without animation; it is closed only when a response has no
		// certificates.
		mPanel.setOpen(true, false);

		mGvCertificateIntroduced = (GridView) findViewById(R.id.gv_certificate_introduced);
		mLevelAdapter = new CertificateLevelAdapter();
		mGvCertificateIntroduced.setAdapter(mLevelAdapter);

		mInfoView = findViewById(R.id.view_info_certificateintroduce);

		mGvCertificateIntroduced
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Runs for taps and for the programmatic performItemClick, which passes a
						// null view, so only the position is used here.
						mCurrentPosition = position;
						CertificateDetail detail = mLevelAdapter
								.getItem(position);
						mInfoView.setVisibility(View.VISIBLE);
						// The info area is made visible before it is filled, so the first
						// selection reveals it.
						prepareInfo(detail);

						mLevelAdapter.setCurrentPosition(position);
						// The adapter is told to redraw so the highlight moves to the new
						// position.
						mLevelAdapter.notifyDataSetChanged();
					}
				});

		final View styleChild = findViewById(R.id.layout_child_style_certificateintroduced);
		findViewById(R.id.layout_group_style_certificateintroduced)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Each section header switches its child between VISIBLE and GONE; GONE
						// also frees the space, unlike INVISIBLE. The six headers below work the
						// same way.
						styleChild
								.setVisibility(styleChild.getVisibility() == View.VISIBLE ? View.GONE
										: View.VISIBLE);
					}
				});

		final View condtionsChild = findViewById(R.id.layout_child_conditions_certificateintroduced);
		findViewById(R.id.layout_group_conditions_certificateintroduced)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						condtionsChild
								.setVisibility(condtionsChild.getVisibility() == View.VISIBLE ? View.GONE
										: View.VISIBLE);
					}
				});

		final View costChild = findViewById(R.id.layout_child_cost_certificateintroduced);
		findViewById(R.id.layout_group_cost_certificateintroduced)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						costChild
								.setVisibility(costChild.getVisibility() == View.VISIBLE ? View.GONE
										: View.VISIBLE);
					}
				});

		final View timeChild = findViewById(R.id.layout_child_time_certificateintroduced);
		findViewById(R.id.layout_group_time_certificateintroduced)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						timeChild
								.setVisibility(timeChild.getVisibility() == View.VISIBLE ? View.GONE
										: View.VISIBLE);
					}
				});

		final View confirmtimeChild = findViewById(R.id.layout_child_confirmtime_certificateintroduced);
		findViewById(R.id.layout_group_confirmtime_certificateintroduced)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						confirmtimeChild
								.setVisibility(confirmtimeChild.getVisibility() == View.VISIBLE ? View.GONE
										: View.VISIBLE);
					}
				});

		final View searchChild = findViewById(R.id.layout_child_search_certificateintroduced);
		findViewById(R.id.layout_group_search_certificateintroduced)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						searchChild
								.setVisibility(searchChild.getVisibility() == View.VISIBLE ? View.GONE
										: View.VISIBLE);
					}
				});
		final View resultsearchChild = findViewById(R.id.layout_child_resultsearch_certificateintroduced);
		findViewById(R.id.layout_group_resultsearch_certificateintroduced)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						resultsearchChild
								.setVisibility(resultsearchChild.getVisibility() == View.VISIBLE ? View.GONE
										: View.VISIBLE);
					}
				});
		findViewById(R.id.view_back_login).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		findViewById(R.id.tc_chooic_city_certificateintr)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						CityDialog.showCityDialog(CertificateIntroduceActivity.this, new DialogInterface.OnClickListener() {
						    @Override
						    public void onClick(DialogInterface dialog ,int which) {
						    	// The loading window is shown before the request, and the
						    	// request's onFinish hides it.
						    	showLoadingWindow();
								String city = AreaManager.getInstance().mCurrentCityName;
								// Keeps only the text before the first "市", so "X市" becomes "X".
								// An empty name is passed unchanged.
								if (!TextUtils.isEmpty(city)
										&& city.contains("市")) {
									city = city.split("市")[0];
								}
								// Passes the current selection so that the new region's list
								// reselects the same index.
								requestCertificateLevel(city,mCurrentPosition);
						    }
						});
					}
				});
		findViewById(R.id.tc_helpmy_certificateintr).setOnClickListener(
				new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(CertificateIntroduceActivity.this,HelpActivity.class);
						startActivity(intent);
					}
				});

	}

	private void initChildView() {
		mCertificateStyleIv = (ImageView) findViewById(R.id.iv_child_style_certificateintroduced);
		mConditionsTv = (TextView) findViewById(R.id.tv_conditions_certificateintroduced);
		mFunctionConditionsTv = (TextView) findViewById(R.id.tv_function_certificateintroduced);
		mMaterialConditionsTv = (TextView) findViewById(R.id.tv_material_certificateintroduced);

		mTimeTv = (TextView) findViewById(R.id.tv_baomingtime_certificateintroduced);
		mCostTv = (TextView) findViewById(R.id.tv_cost_certificateintroduced);
		mConfigTimeTv = (TextView) findViewById(R.id.tv_configtime_certificateintroduced);
		mTestCertificateTv = (TextView) findViewById(R.id.tv_testsearch_certificate_certificateintroduced);
		mTestTimeTv = (TextView) findViewById(R.id.tv_testsearch_time_certificateintroduced);
		mTestTitleTv = (TextView) findViewById(R.id.tv_testsearch_kemu_certificateintroduced);

		mResultTestTv = (TextView) findViewById(R.id.tv_resultsearch_certificateintroduced);

	}

	/**
	 * Copies one level's details into the section views; a null detail leaves them unchanged.
	 */
	private void prepareInfo(CertificateDetail detail) {

		if (detail != null) {
			if (detail.appInstructions != null) {
				// Indexes 0 to 2 of each list feed three views in a fixed order.
				mConditionsTv.setText(detail.appInstructions.get(0));
				mFunctionConditionsTv.setText(detail.appInstructions.get(1));
				mMaterialConditionsTv.setText(detail.appInstructions.get(2));
			}
			if (detail.testQueue != null) {
				mTestCertificateTv.setText(detail.testQueue.get(0));
				mTestTimeTv.setText(detail.testQueue.get(1));
				mTestTitleTv.setText(detail.testQueue.get(2));
			}
			mTimeTv.setText(detail.applyTime);
			mCostTv.setText(detail.applyCost);
			mConfigTimeTv.setText(detail.checkTime);
			mResultTestTv.setText(detail.resultQueue);
			if (detail.certificateStyle != null) {
				Bitmap bitmap = BitmapFactory.decodeByteArray(
						detail.certificateStyle, 0,
						detail.certificateStyle.length);
				// A bitmap that cannot be decoded leaves the previous image in place.
				if (bitmap != null)
					mCertificateStyleIv.setImageBitmap(bitmap);
			}
		}

		
	}

	private void requestCertificateLevel(final String city,final int currentPosition) {
		System.out.println("city "+city);
		ServiceApi.getCertificateDetail(mCurrentCertificateType, city,
				new OnResponseListener<ArrayList<CertificateDetail>>() {

					@Override
					public void onResponse(ArrayList<CertificateDetail> t) {
						if (t != null && t.size() > 0) {
							mLevelAdapter.setList(t);
							// With -1 and an empty city, the list updates but nothing is selected,
							// so the info area keeps its state.
							if (currentPosition==-1) {
								if (!TextUtils.isEmpty(city)) {
									mGvCertificateIntroduced.performItemClick(null,0,0);
								}
							}else {
								// The click sets mCurrentPosition, the highlight and the info area
								// to the saved index if the new region has it, otherwise to 0.
								mGvCertificateIntroduced.performItemClick(null,currentPosition < t.size() ? currentPosition : 0,0);
							}				
						} else {
							// Null or empty data clears the grid, hides the info area and closes
							// the panel. mCurrentPosition keeps its old value for the next
							// request.
							mLevelAdapter.clear();
							mInfoView.setVisibility(View.GONE);
							mPanel.setOpen(false, false);
							Toaster.toast("暂无相关证书");
						}
					}

					@Override
					public void onFinish() {
						dismissLoadingWindow();
					}

					@Override
					public void onError(String errorTip) {
						// No toast is shown once the activity is finishing.
						if (!isFinishing()) {
							Toaster.toast(errorTip);
						}
					}
				});
	}

}
