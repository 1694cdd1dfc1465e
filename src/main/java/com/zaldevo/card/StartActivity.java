/*
 * Splash screen that decides where the app goes next. It queries the remote versionInfo records in
 * the background and compares the first record's versionCode with the installed one. If the remote
 * version is newer, a dialog offers to open a download page. Otherwise, when the user declines, or
 * when the query fails, a stored launch counter picks the next screen: the welcome screen on the
 * first launch, or the main screen after one second on later launches.
 */
package com.zaldevo.card;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.FindCallback;
import com.zaldevo.card.welcome.WelcomeActivity;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class StartActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_start);
		checkUpdate();
	}

	/**
	 * Compares versionCode from the first "versionInfo" record with the installed versionCode.
	 * A query that fails moves on as if there were no update.
	 */
	private void checkUpdate() {
		AVQuery<AVObject> query = new AVQuery<AVObject>("versionInfo");
		query.findInBackground(new FindCallback<AVObject>() {
			@Override
			public void done(List<AVObject> avObjects, AVException e) {
				if (e == null) {
					// The remote value is turned into text with toString and parsed as an int, so
					// a non-numeric value throws here.
					int updateVersionId = Integer.valueOf(avObjects.get(0)
							.get("versionCode").toString());
					// Stays 0 if the package lookup fails, so any remote code above 0 then counts
					// as newer.
					int currentVersionId = 0;
					PackageManager packageManager = getPackageManager();
					try {
						currentVersionId = packageManager.getPackageInfo(
								"com.zaldevo.card", 0).versionCode;
					} catch (PackageManager.NameNotFoundException e1) {
						e1.printStackTrace();
					}
					System.out.print("最新版本" + updateVersionId);
					System.out.print("当前版本版本" + currentVersionId);

					// Strictly greater, so equal codes mean no update. Example: remote 6 and
					// installed 5 show the dialog, while remote 5 and installed 5 go to
					// noUpdateDo.
					if (updateVersionId > currentVersionId) {
						System.out.println("有新版本");
						haveUpdateDo();
					} else {
						System.out.println("无新版本");
						noUpdateDo();
					}

				} else {
					noUpdateDo();
				}
			}
		});

	}

	private void haveUpdateDo() {// 有版本更新的操作
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("有新版本!是否更新?");
		builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				updateDo();
			}
		});
		builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Declining takes the same startup path as having no update.
				noUpdateDo();

			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	private void noUpdateDo() {// 不进行版本更新的操作
		// The counter only ever goes from 0 to 1 and is never raised again, so in practice it
		// works as a first-launch flag.
		SharedPreferences preferences = getSharedPreferences("count",
				MODE_PRIVATE);
		int mcount = preferences.getInt("count", 0);

		if (mcount == 0) { // 如果程序是第一次启动，就跳转到欢迎界面
			SharedPreferences.Editor editor = preferences.edit();
			// 存入数据
			editor.putInt("count", ++mcount);
			// 提交修改
			editor.commit();

			Intent intent = new Intent();
			intent.setClass(StartActivity.this.getApplicationContext(),
					WelcomeActivity.class);
			startActivity(intent);
			// Finishing removes the splash screen, so back from the welcome screen does not return
			// here.
			this.finish();
		} else {// 如果不是第一次启动，就直接跳转到程序主界面
			final Timer timer = new Timer();
			TimerTask task = new TimerTask() {
				@Override
				public void run() {
					Intent intent = new Intent(StartActivity.this,
							MainActivity.class);
					startActivity(intent);
					StartActivity.this.finish();
					timer.cancel();
				}
			};

			// The task runs on the Timer's own thread. It starts an activity, finishes this one
			// and ends the thread.
			timer.schedule(task, 1000);

		}

	}

	private void updateDo() {// 对应的更新操作
		String url = "http://wap.eoemarket.com/apps/show/id/753930";
        // ACTION_VIEW opens the page in any app that handles the URI. The splash screen then
        // finishes without going on to the main screen.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity(intent);
        this.finish();
	}
}
