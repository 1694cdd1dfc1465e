/*
 * Builds the home tab, which has an ad banner, a fixed grid of ten certificate categories, a short
 * list of contact teachers and shortcut buttons. The layout is inflated only once and then reused,
 * so the setup and the first network requests run once per fragment instance. Tapping a category
 * opens CertificateIntroduceActivity with the category title as an extra. The contact list is
 * fetched from ServiceApi and cut down to five random entries. The loading window that the first
 * request needs is shown on a posted runnable and hidden in the request's onFinish. The two
 * shortcut buttons set static flags and then switch the main activity to tab 2.
 */
package com.zaldevo.card.ui.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.zaldevo.card.BaseFragment;
import com.zaldevo.card.MainActivity;
import com.zaldevo.card.R;
import com.zaldevo.card.bean.ArticleBanner;
import com.zaldevo.card.bean.CertificateType;
import com.zaldevo.card.bean.ContactBean;
import com.zaldevo.card.listener.OnResponseListener;
import com.zaldevo.card.net.ServiceApi;
import com.zaldevo.card.tool.Toaster;
import com.zaldevo.card.view.banner.Banner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;

public class AllFragment extends BaseFragment {
	/**
	 * Intent extra key; its value is the category title, not the numeric id.
	 */
	public static final String KEY_CERTIFICATETYPE = "certificate_typeid";
	/**
	 * Written only by the two shortcut buttons before switching to tab 2. Both set
	 * pendingHelpSwitch to 1; helpSignUp is true for the exam-guidance button and false for the
	 * proxy button.
	 */
	public static int pendingHelpSwitch = 0;
	public static boolean helpSignUp = true;
	private AdBannerAdapter mBannerAdapter;
	private View mContentView;
	private CertificateAdapter mCertificateAdapter;
	private ListView mContactLv;
	private ContactTeacherAdapter mAdapter = new ContactTeacherAdapter();
	private Banner mBanner;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Later onCreateView calls return the cached view as it is, without inflating again or
		// making new requests.
		if (mContentView == null) {
			mContentView = inflater.inflate(R.layout.tab_main_all, container,
					false);

			mBanner = (Banner) mContentView
					.findViewById(R.id.banner_tab_main_all);
			mBanner.setIndicatorVisible(View.GONE);
			// The adapter is created before getAdvertisement so the response callback can fill it.
			mBannerAdapter = new AdBannerAdapter(createOnBannerClickListener());

			getAdvertisement();
			initView(mContentView);
		}
		return mContentView;
	}

	/**
	 * 首页广告
	 */
	private void getAdvertisement() {
		ServiceApi.getAdvertisement(new OnResponseListener<ArrayList<ArticleBanner>>() {

			@Override
			public void onResponse(ArrayList<ArticleBanner> t) {
				// An empty result leaves the banner with no adapter and does not start it.
				if (t.size() > 0) {
					mBannerAdapter.setData(t);
					mBanner.setAdapter(mBannerAdapter);
					mBanner.start();
				}
			}

			@Override
			public void onFinish() {

			}

			@Override
			public void onError(String errorTip) {
				Toaster.toast("请求失败");
			}
		});
	}

	/**
	 * 证书类别
	 */
	private ArrayList<CertificateType> getCertificates() {
		// Ids run from 1001 to 1010 in grid order; the click handler sends only the title.
		ArrayList<CertificateType> list = new ArrayList<>();

		CertificateType ce = new CertificateType();
		ce.id = 1001;
		ce.resId = R.drawable.certificate_gc;
		ce.title = "工程技术类";
		list.add(ce);

		ce = new CertificateType();
		ce.id = 1002;
		ce.resId = R.drawable.certificate_kj;
		ce.title = "财会类";
		list.add(ce);

		ce = new CertificateType();
		ce.id = 1003;
		ce.resId = R.drawable.certificate_computer;
		ce.title = "计算机类";
		list.add(ce);

		ce = new CertificateType();
		ce.id = 1004;
		ce.resId = R.drawable.certificate_wm;
		ce.title = "外贸类";
		list.add(ce);

		ce = new CertificateType();
		ce.id = 1005;
		ce.resId = R.drawable.certificate_yx;
		ce.title = "医学及医药资格类";
		list.add(ce);

		ce = new CertificateType();
		ce.id = 1006;
		ce.resId = R.drawable.certificate_xl;
		ce.title = "学历考试类";
		list.add(ce);

		ce = new CertificateType();
		ce.id = 1007;
		ce.resId = R.drawable.certificate_zg;
		ce.title = "职业资格证类";
		list.add(ce);

		ce = new CertificateType();
		ce.id = 1008;
		ce.resId = R.drawable.certificate_wy;
		ce.title = "外语类";
		list.add(ce);

		ce = new CertificateType();
		ce.id = 1009;
		ce.resId = R.drawable.certificate_gw;
		ce.title = "公务员类";
		list.add(ce);

		ce = new CertificateType();
		ce.id = 1010;
		ce.resId = R.drawable.certificate_other;
		ce.title = "其他类";
		list.add(ce);

		return list;
	}

	private void initView(View parentView) {

		GridView certificateGv = (GridView) parentView
				.findViewById(R.id.gv_main_all_certificate);
		mCertificateAdapter = new CertificateAdapter();
		mCertificateAdapter.setList(getCertificates());
		certificateGv.setAdapter(mCertificateAdapter);

		certificateGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 证书类型的点击事件
				Intent intent = new Intent(getActivity(),
						CertificateIntroduceActivity.class);
				// The item at the clicked position supplies the title, which
				// CertificateIntroduceActivity uses when it requests details.
				intent.putExtra(KEY_CERTIFICATETYPE,
						mCertificateAdapter.getItem(position).title);
				startActivity(intent);
			}
		});

		parentView.findViewById(R.id.view_all_help).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
					}
				});
		mContactLv = (ListView) parentView
				.findViewById(R.id.lv_lianxilaoshi_all);
		mContactLv.setAdapter(mAdapter);
		mContactLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// ACTION_CALL places the call directly instead of opening the dialer, which on
				// Android needs the CALL_PHONE permission.
				Intent intent = new Intent(Intent.ACTION_CALL,
						Uri.parse("tel:" + (mAdapter.getItem(position).phone)));
				getActivity().startActivity(intent);
			}
		});
		// 考点指导帮助
		parentView.findViewById(R.id.tv_help_all).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Both flags are set before the tab switch so they are already in place
						// when tab 2 is shown.
						pendingHelpSwitch = 1;
						helpSignUp = true;
						MainActivity.setCurrentTab(2);

					}
				});
		// 代查分
		parentView.findViewById(R.id.tv_proxy_all).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						pendingHelpSwitch = 1;
						helpSignUp = false;
						MainActivity.setCurrentTab(2);
					}
				});
		parentView.findViewById(R.id.tv_change_all).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Makes a new request, so a list longer than five gets a fresh random
						// sample; onFinish hides the loading window again.
						showLoadingWindow();
						requestContactTeacher();
					}
				});
		// Only showing the loading window waits for a later pass of the decor view's message
		// queue; the request on the next line starts at once.
		getActivity().getWindow().getDecorView().post(new Runnable() {
			
			@Override
			public void run() {
				
				showLoadingWindow();
			}
		});
		requestContactTeacher();
	}

	/**
	 * 获取老师联系方式
	 */
	private void requestContactTeacher() {
		ServiceApi
				.getContactTeacher(new OnResponseListener<ArrayList<ContactBean>>() {

					@Override
					public void onResponse(ArrayList<ContactBean> t) {
						// Ignores responses that arrive after the fragment has been detached.
						if (isDetached()) {
							return;
						}
						if (t == null)
							return;
						// Keys are the drawn indexes, so a repeated draw overwrites its own key
						// and the map grows only on new indexes. For example, with 8 contacts the
						// draws 3,5,3,0,7,1 leave keys {3,5,0,7,1} and the loop stops. The result
						// follows the HashMap's iteration order, not the order of the draws.
						if (t.size() > 5) {
							// pick 5 distinct contacts at random
							ArrayList<ContactBean> result = new ArrayList<>();
							Random random = new Random();
							HashMap<Integer, ContactBean> randomMap = new HashMap<Integer, ContactBean>();
							do {
								int randomInt = random
										.nextInt(t.size());
								randomMap.put(randomInt, t.get(randomInt));
							} while (randomMap.size() < 5);

							Iterator<ContactBean> valueIterator = randomMap
									.values().iterator();
							while (valueIterator.hasNext()) {
								ContactBean bean = valueIterator.next();
								result.add(bean);
							}

							mAdapter.setList(result);
						} else {
							System.out.println("t size =" + t.size());
							// Five or fewer contacts are shown as they are, in server order.
							mAdapter.setList(t);
						}
					}

					@Override
					public void onFinish() {
						// Runs after both success and error, so the loading window is dismissed in
						// either case.
						dismissLoadingWindow();
					}

					@Override
					public void onError(String errorTip) {
						Toaster.toast("请求失败");
					}
				});
	}

	private OnBannerClickListener createOnBannerClickListener() {
		// This is the listener handed to AdBannerAdapter.
		return new OnBannerClickListener() {
			@Override
			public void onBannerClick(ArticleBanner entity) {

			}
		};
	}

	public interface OnBannerClickListener {
		void onBannerClick(ArticleBanner entity);
	}
	

}
