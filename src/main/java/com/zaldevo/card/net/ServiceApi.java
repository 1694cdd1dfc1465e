/*
 * Wraps the AVOSCloud SDK so the app can sign users up and in, reset passwords, edit profiles, and
 * read and write job postings, resumes, replies, favorites and subject downloads kept as rows in
 * named cloud tables. Most list reads go through asynGetList, which turns a field-to-value map
 * into equality filters, then map each returned AVObject into a bean and hand the list to an
 * OnResponseListener, with onError on failure and onFinish after. Most edits and deletes first
 * fetch one row by objectId and pass a fetch error straight to the caller's SaveCallback or
 * DeleteCallback. Four methods run blocking queries inside an AsyncTask so that, for each message
 * row, the linked resume or posting can be fetched in turn. Shared state lives only in the cloud
 * rows, such as the string state codes on sent resumes and replies, and initialize has to run
 * before any other call.
 */
package com.zaldevo.card.net;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVMobilePhoneVerifyCallback;
import com.avos.avoscloud.AVOSCloud;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.DeleteCallback;
import com.avos.avoscloud.FindCallback;
import com.avos.avoscloud.GetCallback;
import com.avos.avoscloud.LogInCallback;
import com.avos.avoscloud.LogUtil;
import com.avos.avoscloud.RequestMobileCodeCallback;
import com.avos.avoscloud.SaveCallback;
import com.avos.avoscloud.SignUpCallback;
import com.avos.avoscloud.UpdatePasswordCallback;
import com.zaldevo.card.bean.ApplyInfo;
import com.zaldevo.card.bean.ArticleBanner;
import com.zaldevo.card.bean.CertificateDetail;
import com.zaldevo.card.bean.ContactBean;
import com.zaldevo.card.bean.RecruitmentBean;
import com.zaldevo.card.bean.ResumeBean;
import com.zaldevo.card.bean.ResumeStateBean;
import com.zaldevo.card.bean.SubjectBean;
import com.zaldevo.card.bean.User;
import com.zaldevo.card.listener.OnResponseListener;
import com.zaldevo.card.ui.user.UserManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Holds only static calls and no fields beyond the table-name constants; the public and
 * package-visible constants can also be used outside this class.
 */
public class ServiceApi {

	/**
	 * Certificate-help applications: commendHelp adds rows and getApplyInfo reads back the current
	 * user's rows.
	 */
	private static final String kApplyInfoTable = "kApplyInfoTable";

	/**
	 * Links a sender's resume to a posting's owner; state is "1" when sent, "2" once getResume
	 * opens it and "3" once delReplyResume hides it.
	 */
	static final String kSendResumeTbale = "kSendResumeTbale";

	/**
	 * Favorite postings, one row per userName and recruitmentID pair; addFavoriter inserts only
	 * when no row for that pair exists.
	 */
	public static final String kRecruitmentColletTable = "kRecruitmentColletTable";

	/**
	 * Job postings; getRecruitments with no arguments keeps only rows whose state is "1".
	 */
	private static final String kRecruitmentTable = "kRecruitmentTable";

	/**
	 * Resumes, looked up by userName or by objectId.
	 */
	private static final String kResumeInfoTable = "kResumeInfoTable";

	/**
	 * Subject library rows carrying the downloadNum and collectNum counters that
	 * addSubjectDownload and addSubjectCollect change.
	 */
	private static final String kDownloadErListInfoTable = "kDownloadErListInfoTable";

	/**
	 * Replies to resumes; fromState and toState start at "1" and each is set to "2" on its own
	 * side to hide the reply from that party only.
	 */
	static final String kReplyInfoTable = "kReplyInfoTable";

	/**
	 * One row per user and subject favorite; addSubjectCollect toggles by adding or removing this
	 * row.
	 */
	static final String kDownloadErPraiseInfoTable = "kDownloadErPraiseInfoTable";

	/**
	 * Loads every banner row, with no filter, into ArticleBanner beans with the image as raw
	 * bytes. Success delivers the whole list, which may be empty; failure delivers only a fixed
	 * message, and onFinish runs in both cases.
	 */
	public static void getAdvertisement(
			final OnResponseListener<ArrayList<ArticleBanner>> listener) {
		final ArrayList<ArticleBanner> beans = new ArrayList<ArticleBanner>();

		asynGetList("kBanner", null, new FindCallback<AVObject>() {

			@Override
			public void done(List<AVObject> list, AVException e) {

				if (e == null) {

					for (int i = 0; i < list.size(); i++) {

						AVObject ob = list.get(i);

						ArticleBanner bean = new ArticleBanner();

						bean.remark = ob.getString("remark");

						bean.image = ob.getBytes("image");

						bean.name = ob.getString("name");

						beans.add(bean);
					}

					listener.onResponse(beans);
				} else {

					listener.onError("请求失败");
				}

				listener.onFinish();
			}
		});
	}

	/**
	 * 请求注册
	 */
	public static void register(String phone, String pwd, String email,
			SignUpCallback callback) {

		// The phone number becomes both the username and the mobile number, so login later passes
		// the phone in the username slot.
		AVUser user = new AVUser();

		user.setUsername(phone);

		user.setPassword(pwd);

		user.setEmail(email);

		user.setMobilePhoneNumber(phone);

		user.signUpInBackground(callback);

	}

	/**
	 * 请求投诉意见
	 */
	public static void feekback(String content, SaveCallback callBack) {

		// Each call adds a new feedback row; repeated content is not merged.
		AVObject avObject = new AVObject("kFeedbackTable");

		avObject.put("content", content);

		avObject.saveInBackground(callBack);
	}

	/**
	 * 创建简历
	 */
	public static void commendResume(ResumeBean resumeBean,
			SaveCallback createCommendResumeCallBack) {

		// Saves the bean's AVObject and, if the bean already carries an objectId, deletes the row
		// with that id through delResume. Neither request waits for the other, and the empty
		// DeleteCallback means a failed delete goes unreported; the caller's callback hears only
		// about the save.
		resumeBean.toAVObject().saveInBackground(createCommendResumeCallBack);

		if (!TextUtils.isEmpty(resumeBean.objectId)) {

			delResume(resumeBean.objectId, new DeleteCallback() {

				@Override
				public void done(AVException arg0) {

				}
			});
		}

	}

	/**
	 * 创建招聘
	 */
	public static void commendDemand(RecruitmentBean recruitmentBean,
			SaveCallback callback) {

		// Same save-then-delete pattern as commendResume, applied to the postings table through
		// delRecruitment.
		recruitmentBean.toAVObject().saveInBackground(callback);

		if (!TextUtils.isEmpty(recruitmentBean.objectId)) {

			delRecruitment(recruitmentBean.objectId, new DeleteCallback() {

				@Override
				public void done(AVException arg0) {

				}
			});
		}
	}

	/**
	 * 求职取证
	 */
	public static void commendHelp(ApplyInfo bean, SaveCallback callback) {

		// Copies the form into a new application row; image2 goes to IdIsOpposite and image3 to
		// IdIsPositive.
		AVObject avObject = new AVObject(kApplyInfoTable);

		avObject.put("email", bean.email);

		// Stores whole seconds since the epoch as a string; for example 12345678 ms becomes
		// "12345". The int cast holds only while the seconds stay at or below 2147483647.
		avObject.put("startTime", String.valueOf((int) (System
				.currentTimeMillis() / 1000)));

		avObject.put("phone", bean.phone);

		avObject.put("name", bean.name);

		avObject.put("school", bean.school);

		avObject.put("city", bean.city);

		avObject.put("area", bean.area);

		avObject.put("subject", bean.subject);

		avObject.put("userName", bean.userName);

		avObject.put("applyForDelegate", bean.apply_type);

		avObject.put("image_1", bean.image1);

		avObject.put("IdIsOpposite", bean.image2);

		avObject.put("IdIsPositive", bean.image3);

		avObject.saveInBackground(callback);
	}

	/**
	 * 登陆
	 */
	public static void login(final Context context, String phone, String pwd,
			final OnResponseListener<User> listener) {
		// On success copies id, email, mobile number and username into a User, delivers it and
		// calls onFinish. Only after that is UserManager notified of the login, so anything run
		// inside onResponse or onFinish happens before that notification.
		AVUser.logInInBackground(phone, pwd, new LogInCallback<AVUser>() {

			@Override
			public void done(AVUser avo, AVException e) {
				if (e == null) {
					User user = new User();
					user.id = avo.getObjectId();
					user.email = avo.getEmail();
					user.phone = avo.getMobilePhoneNumber();
					user.name = avo.getUsername();
					listener.onResponse(user);
					listener.onFinish();
					UserManager.getInstance().notifyUserStateChange(context,
							true, user);
				} else {
					listener.onError("登录失败");
					listener.onFinish();
				}
			}
		});
	}

	/**
	 * 发送验证码
	 */
	public static void sendValidCode(Context context, String phone,
			RequestMobileCodeCallback callback) {

		// Asks the SDK to text a code to the phone; the callback reports only whether the request
		// went through, and the context argument is not read.
		AVOSCloud.requestSMSCodeInBackgroud(phone, callback);

	}

	/**
	 * 校验验证码
	 */
	public static void verifyCode(String code, String phone,
			AVMobilePhoneVerifyCallback callback) {

		// The SDK checks the code against the phone it was sent to and reports the outcome through
		// the callback.
		AVOSCloud.verifySMSCodeInBackground(code, phone, callback);

	}

	/**
	 * Sets up the SDK with the app id and key. Every other method here goes through the SDK, so
	 * this has to run before them.
	 */
	public static void initialize(Context context) {

		String appid = "YOUR_APP_ID";

		String appkey = "YOUR_APP_KEY";

		AVOSCloud.initialize(context, appid, appkey);

	}

	/**
	 * Reads the profile row whose userName matches and uses only the first if several match. When
	 * nothing matches, the listener receives null, not an error, so callers must handle a null
	 * User. user.id is this profile row's objectId, which is the id updateUserInfo later fetches.
	 */
	public static void getUserInfo(String username,
			final OnResponseListener<User> listener) {
		AVQuery<AVObject> query = new AVQuery<AVObject>("kPersonInfoTable");
		query.whereEqualTo("userName", username);
		query.findInBackground(new FindCallback<AVObject>() {

			@Override
			public void done(List<AVObject> list, AVException e) {
				if (e == null) {

					User user = null;

					if (list != null && list.size() > 0) {

						AVObject avo = list.get(0);

						user = new User();

						user.id = avo.getObjectId();

						System.out.println("getUserInfo userId " + user.id);

						user.email = avo.getString("email");
						user.age = avo.getString("age");
						user.sex = avo.getString("sex");
						user.school = avo.getString("school");
						user.phone = avo.getString("phone");
						user.name = avo.getString("name");
						user.experience = avo.getString("experience");
						user.nativePlace = avo.getString("nativePlace");
						user.selfIntroduction = avo
								.getString("selfIntroduction");
						user.schoolYear = avo.getString("schoolYear");
						user.education = avo.getString("education");
						user.subject = avo.getString("subject");
						user.image = avo.getBytes("headPortrait");

					}

					listener.onResponse(user);

				} else {
					listener.onError("请求失败");
				}

				listener.onFinish();
			}

		});
	}

	/**
	 * Loads all teacher rows, with no filter, into ContactBeans with the icon as bytes; success
	 * and failure are reported the same way as in getAdvertisement.
	 */
	public static void getContactTeacher(
			final OnResponseListener<ArrayList<ContactBean>> listener) {
		final ArrayList<ContactBean> beans = new ArrayList<ContactBean>();

		asynGetList("kTeacherInfoTable", null, new FindCallback<AVObject>() {

			@Override
			public void done(List<AVObject> list, AVException e) {

				if (e == null) {

					for (int i = 0; i < list.size(); i++) {

						AVObject ob = list.get(i);

						ContactBean bean = new ContactBean();

						bean.icon = ob.getBytes("icon");

						bean.sex = ob.getString("sex");

						bean.phone = ob.getString("phone");

						bean.name = ob.getString("name");

						beans.add(bean);
					}

					listener.onResponse(beans);
				} else {

					listener.onError("请求失败");
				}

				listener.onFinish();
			}
		});
	}

	/**
	 * Passes an empty city, so the query filters on the certificate type alone.
	 */
	public static void getCertificateDetail(String certificateType,
			OnResponseListener<ArrayList<CertificateDetail>> listener) {
		getCertificateDetail(certificateType, "", listener);
	}

	/**
	 * Always filters on mainTitle and adds a city filter only when city is non-empty. For example
	 * ("A", "") queries mainTitle = "A", while ("A", "B") also requires city = "B". The
	 * applyInstructions column is read into appInstructions, and testQueue is read as a list.
	 */
	public static void getCertificateDetail(String certificateType,
			String city, final OnResponseListener<ArrayList<CertificateDetail>> listener) {

		final HashMap<String, String> whereMap = new HashMap<String, String>();

		whereMap.put("mainTitle", certificateType);

		if (!TextUtils.isEmpty(city)) {

			whereMap.put("city", city);
		}

		final ArrayList<CertificateDetail> beans = new ArrayList<CertificateDetail>();

		asynGetList("kCertificateDetailInfoTable", whereMap,
				new FindCallback<AVObject>() {

					@Override
					public void done(List<AVObject> list, AVException e) {

						if (e == null) {

							for (int i = 0; i < list.size(); i++) {

								AVObject ob = list.get(i);

								CertificateDetail bean = new CertificateDetail();

								bean.mainTitle = ob.getString("mainTitle");

								bean.applyCost = ob.getString("applyCost");

								bean.appInstructions = (ArrayList) ob.getList("applyInstructions");

								bean.city = ob.getString("city");

								bean.applyTime = ob.getString("applyTime");

								bean.title = ob.getString("title");

								bean.testQueue = (ArrayList) ob.getList("testQueue");

								bean.resultQueue = ob.getString("resultQueue");

								bean.checkTime = ob.getString("checkTime");

								bean.certificateStyle = ob.getBytes("certificateStyle");

								bean.image = ob.getBytes("image");

								beans.add(bean);
							}

							listener.onResponse(beans);
						} else {

							listener.onError("请求失败");
						}

						listener.onFinish();
					}
				});

	}

	/**
	 * Returns only the applications whose userName equals the name UserManager holds. The images
	 * that commendHelp stores are not read back, and credentialStatus, which commendHelp never
	 * writes, is read into each bean.
	 */
	public static void getApplyInfo(final OnResponseListener<ArrayList<ApplyInfo>> listener) {

		final ArrayList<ApplyInfo> beans = new ArrayList<ApplyInfo>();

		HashMap<String, String> whereMap = new HashMap<String, String>();

		whereMap.put("userName", UserManager.getInstance().getUserName());

		asynGetList(kApplyInfoTable, whereMap, new FindCallback<AVObject>() {

			@Override
			public void done(List<AVObject> list, AVException e) {

				if (e == null) {

					for (int i = 0; i < list.size(); i++) {

						AVObject ob = list.get(i);

						ApplyInfo bean = new ApplyInfo();

						bean.email = ob.getString("email");

						bean.startTime = ob.getString("startTime");

						bean.phone = ob.getString("phone");

						bean.name = ob.getString("name");

						bean.school = ob.getString("school");

						bean.city = ob.getString("city");

						bean.area = ob.getString("area");

						bean.subject = ob.getString("subject");

						bean.userName = ob.getString("userName");

						bean.credentialStatus = ob.getString("credentialStatus");

						beans.add(bean);
					}

					listener.onResponse(beans);
				} else {

					listener.onError("请求失败");
				}

				listener.onFinish();
			}
		});
	}

	/**
	 * Builds one query and adds an equality condition for each map entry, so all the entries must
	 * match together. A null or empty map adds no condition and matches every row; for example
	 * {userName: "a", state: "1"} keeps only rows with both values.
	 */
	private static void asynGetList(String tableName,
			HashMap<String, String> whereMap,
			FindCallback<AVObject> findCallback) {
		AVQuery<AVObject> query = new AVQuery<AVObject>(tableName);

		if (whereMap != null) {
			Iterator<Map.Entry<String, String>> it = whereMap.entrySet()
					.iterator();
			while (it.hasNext()) {
				Map.Entry<String, String> entry = it.next();
				query.whereEqualTo(entry.getKey(), entry.getValue());
			}
		}
		query.findInBackground(findCallback);
	}

	/**
	 * userId must be the profile row's objectId, as getUserInfo returns it; an empty id fails at
	 * once with no network call. Otherwise the row is fetched, each profile column is overwritten,
	 * with userName taken from UserManager, and the row is saved. The listener hears success or
	 * failure only after the save finishes.
	 */
	public static void updateUserInfo(final String userId, User user,
			final OnResponseListener<String> listener) {

		String tableName = "kPersonInfoTable";

		if (!TextUtils.isEmpty(userId)) {

			AVQuery<AVObject> query = new AVQuery<AVObject>(tableName);

			query.getInBackground(userId, new GetCallback<AVObject>() {

				@Override
				public void done(AVObject avObject, AVException exception) {

					if (exception == null) {
						if (avObject != null) {
							avObject.put("email", User.email);
							avObject.put("age", User.age);
							avObject.put("sex", User.sex);
							avObject.put("school", User.school);
							avObject.put("phone", User.phone);
							avObject.put("userName", UserManager.getInstance().getUserName());
							avObject.put("name", User.name);
							avObject.put("experience", User.experience);
							avObject.put("nativePlace", User.nativePlace);
							avObject.put("selfIntroduction", User.selfIntroduction);
							avObject.put("schoolYear", User.schoolYear);
							avObject.put("education", User.education);
							avObject.put("subject", User.subject);
							avObject.put("headPortrait", User.image);

							avObject.saveInBackground(new SaveCallback() {

								@Override
								public void done(AVException saveException) {

									if (saveException == null) {

										listener.onResponse("提交成功");
									} else {

										listener.onError("提交失败");
									}

									listener.onFinish();
								}
							});

							System.out
									.println("updateUserInfo userId " + userId);

						}
					}
					// A failed or empty fetch saves nothing and says so.
					if (exception != null || avObject == null) {
						listener.onError("提交失败");
						listener.onFinish();
					}
				}
			});
		} else {
			// No profile record was found for this user, so there is nothing to update.
			listener.onError("提交失败");
			listener.onFinish();
		}
	}

	/**
	 * First step of a password reset: texts a reset code to the phone. Success delivers an empty
	 * string because there is no payload.
	 */
	public static void findPwdNext(String phone,
			final OnResponseListener<String> listener) {
		AVUser.requestPasswordResetBySmsCodeInBackground(phone,
				new RequestMobileCodeCallback() {

					@Override
					public void done(AVException e) {
						if (e == null) {
							listener.onResponse("");
						} else {
							listener.onError("请求失败");
						}
						listener.onFinish();
					}
				});
	}

	/**
	 * Second step of the reset: takes the code sent by findPwdNext and the new password. Success
	 * again delivers an empty string.
	 */
	public static void findPwd(String code, String newPwd,
			final OnResponseListener<String> listener) {

		AVUser.resetPasswordBySmsCodeInBackground(code, newPwd,
				new UpdatePasswordCallback() {

					@Override
					public void done(AVException e) {

						if (e == null) {

							listener.onResponse("");
						} else {

							listener.onError("请求失败");
						}
						listener.onFinish();
					}
				});
	}

	/**
	 * Logs in again with the stored username and the old password to obtain an AVUser, then asks
	 * the SDK to change the password, giving the old one again. Failure at either step sends the
	 * same message, so callers cannot tell a wrong old password from a failed update.
	 */
	public static void updatePwd(final String oldPwd, final String newPwd,
			final OnResponseListener<String> listener) {
		AVUser.logInInBackground(
				UserManager.getInstance().getUserName(), oldPwd,
				new LogInCallback<AVUser>() {

					@SuppressWarnings("unchecked")
					@Override
					public void done(AVUser user, AVException arg1) {

						// Login with the old password failed: no user to update
						if (arg1 != null || user == null) {
							listener.onError("请求失败");
							listener.onFinish();
							return;
						}

						user.updatePasswordInBackground(oldPwd, newPwd,
								new UpdatePasswordCallback() {

									@Override
									public void done(
											com.avos.avoscloud.AVException e) {
										if (e == null) {

											listener.onResponse("");
										} else {

											listener.onError("请求失败");
										}
										listener.onFinish();
									}
								});
					}
				});
	}

	/**
	 * Fetches the subject row, reads its count through SubjectBean and writes back that count plus
	 * one; for example a stored 5 is saved as 6. A failed fetch goes straight to the caller's
	 * SaveCallback.
	 */
	public static void addSubjectDownload(String subjectId,
			final SaveCallback listener) {
		AVQuery<AVObject> query = new AVQuery<AVObject>(
				kDownloadErListInfoTable);
		query.getInBackground(subjectId, new GetCallback<AVObject>() {

			@Override
			public void done(AVObject avObject, AVException arg1) {
				if (arg1 == null) {
					SubjectBean subjectBean = new SubjectBean(avObject);
					// The pre-increment makes put store the new value, not the old one.
					avObject.put("downloadNum", ++subjectBean.downloadNum);
					avObject.saveInBackground(listener);
				} else {
					listener.done(arg1);
				}
			}
		});
	}

	/**
	 * Toggles a subject favorite. If a row for this user and subject exists, it is deleted and
	 * collectNum goes down by one; if none exists, one is added and collectNum goes up by one.
	 * Only one caller callback fires: deleteCallback on removal, saveCallback on addition or on a
	 * failed lookup. The counter saves report to neither and only print their errors. The count is
	 * read from favoritesNum and written to collectNum.
	 */
	public static void addSubjectCollect(final String subjectId,
			final String userName, final SaveCallback saveCallback,
			final DeleteCallback deleteCallback) {

		final AVQuery<AVObject> praiseQuery = new AVQuery<AVObject>(
				kDownloadErPraiseInfoTable).whereEqualTo("colectUseName",
				userName).whereEqualTo("topicID", subjectId);

		praiseQuery.findInBackground(new FindCallback<AVObject>() {

			@Override
			public void done(List<AVObject> list, AVException e) {

				if (e == null && list != null && !list.isEmpty()) {

					// Only the first match is removed; any further rows for the same pair stay.
					list.get(0).deleteInBackground(deleteCallback);

					final AVQuery<AVObject> query = new AVQuery<AVObject>(
							kDownloadErListInfoTable);

					query.getInBackground(subjectId,
							new GetCallback<AVObject>() {

								@Override
								public void done(AVObject avObject, AVException arg1) {

									if (arg1 == null) {

										SubjectBean subjectBean = new SubjectBean(avObject);

										// For example 3 is saved as 2, and 0 is saved as -1
										// because nothing clamps it.
										avObject.put("collectNum",--subjectBean.favoritesNum);

										avObject.saveInBackground(new SaveCallback() {

														@Override
														public void done(com.avos.avoscloud.AVException saveException) {
															if (saveException != null) {
																saveException.printStackTrace();
															}
														}
													});
									}
								}
							});

				} else if (e != null) {
					// A failed lookup adds nothing; the save callback gets the error.
					saveCallback.done(e);
				} else {

					// No favorite exists yet, so a new praise row is added; saveCallback reports
					// this save, not the counter update below.
					AVObject avObject = new AVObject(kDownloadErPraiseInfoTable);
					avObject.put("colectUseName", userName);
					avObject.put("topicID", subjectId);
					avObject.saveInBackground(saveCallback);

					final AVQuery<AVObject> query = new AVQuery<AVObject>(
							kDownloadErListInfoTable);

					query.getInBackground(subjectId,
							new GetCallback<AVObject>() {

								@Override
								public void done(AVObject avObject, AVException arg1) {

									if (arg1 == null) {

										SubjectBean subjectBean = new SubjectBean(
												avObject);
										avObject.put("collectNum",
												++subjectBean.favoritesNum);
										avObject.saveInBackground(new SaveCallback() {

											@Override
											public void done(
													com.avos.avoscloud.AVException saveException) {
												if (saveException != null) {
													saveException
															.printStackTrace();
												}
											}
										});
									}
								}
							});
				}
			}
		});

	}

	/**
	 * Wraps every subject row in a SubjectBean through its constructor. On failure the listener
	 * gets a fixed message and the SDK's message is logged.
	 */
	public static void getSubjectLibrary(
			final OnResponseListener<ArrayList<SubjectBean>> listener) {

		asynGetList(kDownloadErListInfoTable, null,
				new FindCallback<AVObject>() {

					@Override
					public void done(List<AVObject> list, AVException e) {
						if (e == null) {
							ArrayList<SubjectBean> beans = new ArrayList<SubjectBean>();
							for (AVObject avObject : list) {
								beans.add(new SubjectBean(avObject));
							}
							listener.onResponse(beans);
						} else {
							listener.onError("请求失败");
							LogUtil.log.e("AVException", e.getLocalizedMessage());
						}
						listener.onFinish();
					}
				});
	}

	/**
	 * Runs on an AsyncTask because each favorite row needs a second, blocking fetch of its posting
	 * by recruitmentID. doInBackground returns either the bean list or the exception from the
	 * first query, and onPostExecute, which runs on the main thread, branches on that type.
	 */
	public static void getFavoriter(String userName,
			final OnResponseListener<List<RecruitmentBean>> onResponseListener) {

		new AsyncTask<Object, Void, Object>() {

			OnResponseListener<List<RecruitmentBean>> mOnResponseListener;

			@Override
			protected Object doInBackground(Object... params) {

				// The params arrive in the order passed to execute below: the username first, then
				// the listener.
				String userName = (String) params[0];

				mOnResponseListener = (OnResponseListener<List<RecruitmentBean>>) params[1];

				AVQuery<AVObject> query = new AVQuery<AVObject>(
						kRecruitmentColletTable);
				query.whereEqualTo("userName", userName);

				Object o = new ArrayList<RecruitmentBean>();

				ArrayList<RecruitmentBean> beans = (ArrayList<RecruitmentBean>) o;

				AVQuery<AVObject> recruitmentQuery = new AVQuery<AVObject>(
						kRecruitmentTable);;

				try {
					List<AVObject> avObjects = query.find();

					for (AVObject avObject : avObjects) {

						// A posting that fails to load is skipped silently, and the remaining
						// favorites are still returned.
						try {
							RecruitmentBean recruitmentBean = new RecruitmentBean(
									recruitmentQuery.get(avObject
											.getString("recruitmentID")));
							// favoriterId keeps the favorite row's own id, which delFavoriter
							// needs in order to remove it.
							recruitmentBean.favoriterId = avObject.getObjectId();
							beans.add(recruitmentBean);
						} catch (Exception ex) {

						}

					}
				} catch (Exception ex) {
					// Replacing o hands the exception to onPostExecute in place of the partly
					// filled list.
					o = ex;
				}

				return o;

			}

			// o always holds a list or an exception, so one of the two branches runs, followed by
			// onFinish.
			protected void onPostExecute(Object result) {

				if (result != null) {

					if (result instanceof Exception) {
						mOnResponseListener
								.onError(((Exception) result).getLocalizedMessage());

					} else if (result instanceof List) {

						mOnResponseListener.onResponse((List<RecruitmentBean>) result);

					}

				}

				onResponseListener.onFinish();
			}

		}.execute(userName, onResponseListener);

	}

	/**
	 * Looks for an existing row for the same user and posting first. If one is found, the callback
	 * receives null as success and nothing is saved, so favoriting twice leaves one row.
	 */
	public static void addFavoriter(final String userName,
			final String recruitmentID, final SaveCallback listener) {

		HashMap<String, String> where = new HashMap<String, String>();
		where.put("userName", userName);
		where.put("recruitmentID", recruitmentID);

		asynGetList(kRecruitmentColletTable, where, new FindCallback<AVObject>() {

			@Override
			public void done(List<AVObject> list, AVException e) {
				if (e == null) {
					if (list != null && !list.isEmpty()) {
						listener.done(null);
					} else {
						AVObject avObject = new AVObject(
								kRecruitmentColletTable);
						avObject.put("userName", userName);
						avObject.put("recruitmentID", recruitmentID);
						avObject.saveInBackground(listener);
					}
				} else {
					listener.done(e);
				}

			}
		});
	}

	/**
	 * favoriterId is the favorite row's id, as getFavoriter sets it, not the posting's id. A
	 * failed fetch is passed to the callback and nothing is deleted.
	 */
	public static void delFavoriter(String favoriterId,final DeleteCallback listener) {

		AVQuery<AVObject> query = new AVQuery<AVObject>(kRecruitmentColletTable);

		query.getInBackground(favoriterId, new GetCallback<AVObject>() {

			@Override
			public void done(AVObject avObject, AVException arg1) {
				if (arg1 == null) {
					avObject.deleteInBackground(listener);
				} else {
					listener.done(arg1);
				}
			}
		});
	}

	/**
	 * The public list keeps only postings whose state column is "1".
	 */
	public static void getRecruitments(
			OnResponseListener<ArrayList<RecruitmentBean>> listener) {

		HashMap<String, String> where = new HashMap<String, String>();
		where.put("state", "1");
		getRecruitments(where, listener);
	}

	/**
	 * A user's own postings, in any state.
	 */
	public static void getUserRecruitments(String userName,
			OnResponseListener<ArrayList<RecruitmentBean>> listener) {

		HashMap<String, String> where = new HashMap<String, String>();
		where.put("userName", userName);
		getRecruitments(where, listener);
	}

	/**
	 * Each call adds a new sent-resume row with state "1". resumeBean must already carry an
	 * objectId, which receiveResumesToResumePreview ensures before calling this.
	 */
	public static void receiveResumes(ResumeBean resumeBean,
			RecruitmentBean recruitmentBean, SaveCallback listener) {

		AVObject avObject = new AVObject(
				kSendResumeTbale);
		avObject.put("fromPeople", resumeBean.userName);
		avObject.put("state", "1");
		avObject.put("resumeID", resumeBean.objectId);
		avObject.put("toPeople", recruitmentBean.userName);
		avObject.put("recruitmentID", recruitmentBean.objectId);
		avObject.saveInBackground(listener);
	}

	/**
	 * Lists the resumes sent to userName, leaving out rows that delReplyResume set to "3". Each
	 * row's resume is fetched in turn on the background thread, and a row whose resume fails to
	 * load is dropped.
	 */
	public static void getReceiveResumes(String userName,
			OnResponseListener<ArrayList<ResumeStateBean>> listener) {
		new AsyncTask<Object, Void, Object>() {

			OnResponseListener<List<ResumeStateBean>> mOnResponseListener;

			@Override
			protected Object doInBackground(Object... params) {

				String userName = (String) params[0];

				mOnResponseListener = (OnResponseListener<List<ResumeStateBean>>) params[1];

				AVQuery<AVObject> query = new AVQuery<AVObject>(
						kSendResumeTbale);

				query.whereEqualTo("toPeople", userName);

				query.whereNotEqualTo("state", "3");

				Object o = new ArrayList<ResumeStateBean>();

				ArrayList<ResumeStateBean> beans = (ArrayList<ResumeStateBean>) o;

				AVQuery<AVObject> resumeQuery = new AVQuery<AVObject>(
						kResumeInfoTable);;

				try {
					List<AVObject> avObjects = query.find();

					for (AVObject avObject : avObjects) {
						try {
							ResumeStateBean resumeStateBean = new ResumeStateBean(
									avObject);
							resumeStateBean.setResumeBean(resumeQuery
									.get(resumeStateBean.resumeID));
							beans.add(resumeStateBean);
						} catch (Exception ex) {
						}
					}

				} catch (Exception ex) {
					o = ex;
				}

				return o;

			}

			protected void onPostExecute(Object result) {

				if (result != null) {

					if (result instanceof Exception) {
						mOnResponseListener
								.onError(((Exception) result).getLocalizedMessage());

					} else if (result instanceof List) {

						mOnResponseListener.onResponse((List<ResumeStateBean>) result);

					}

				}

				mOnResponseListener.onFinish();
			}

		}.execute(userName, listener);
	}

	/**
	 * Lists every resume saved under userName. Unlike the fixed messages elsewhere, a failure
	 * passes the SDK's own message to onError and also logs it.
	 */
	public static void getResumes(String userName,
			final OnResponseListener<ArrayList<ResumeBean>> listener) {

		HashMap<String, String> where = new HashMap<String, String>();

		where.put("userName", userName);

		asynGetList(kResumeInfoTable, where, new FindCallback<AVObject>() {

			@Override
			public void done(List<AVObject> list, AVException e) {
				if (e == null) {
					ArrayList<ResumeBean> beans = new ArrayList<ResumeBean>();
					for (AVObject avObject : list) {
						beans.add(new ResumeBean(avObject));
					}
					listener.onResponse(beans);
				} else {
					listener.onError(e.getMessage());
					LogUtil.log.e("AVException", e.getLocalizedMessage());
				}
				listener.onFinish();
			}
		});

	}

	/**
	 * Hides a sent resume without deleting it: state becomes "3", which getReceiveResumes filters
	 * out.
	 */
	public static void delReplyResume(String objectId,
			final SaveCallback listener) {

		AVQuery<AVObject> query = new AVQuery<AVObject>(kSendResumeTbale);

		query.getInBackground(objectId, new GetCallback<AVObject>() {

			@Override
			public void done(AVObject avObject, AVException arg1) {
				if (arg1 == null) {
					avObject.put("state", "3");
					avObject.saveInBackground(listener);
				} else {
					listener.done(arg1);
				}
			}
		});
	}

	/**
	 * Removes the resume row outright; commendResume uses this to drop the previous version.
	 */
	public static void delResume(String objectId, final DeleteCallback listener) {

		AVQuery<AVObject> query = new AVQuery<AVObject>(kResumeInfoTable);

		query.getInBackground(objectId, new GetCallback<AVObject>() {

			@Override
			public void done(AVObject avObject, AVException arg1) {
				if (arg1 == null) {
					avObject.deleteInBackground(listener);
				} else {
					listener.done(arg1);
				}
			}
		});
	}

	/**
	 * Lists replies that userName sent and has not hidden with delAnswer, meaning fromState is
	 * still "1". Each row's resume is fetched in turn, and rows whose resume fails to load are
	 * dropped.
	 */
	public static void getSendMessages(String userName,
			OnResponseListener<ArrayList<ResumeStateBean>> listener) {

		new AsyncTask<Object, Void, Object>() {

			OnResponseListener<List<ResumeStateBean>> mOnResponseListener;

			@Override
			protected Object doInBackground(Object... params) {

				String userName = (String) params[0];

				mOnResponseListener = (OnResponseListener<List<ResumeStateBean>>) params[1];

				AVQuery<AVObject> query = new AVQuery<AVObject>(kReplyInfoTable);

				query.whereEqualTo("fromPeople", userName);

				query.whereEqualTo("fromState", "1");

				Object o = new ArrayList<ResumeStateBean>();

				ArrayList<ResumeStateBean> beans = (ArrayList<ResumeStateBean>) o;

				AVQuery<AVObject> resumeQuery = new AVQuery<AVObject>(
						kResumeInfoTable);;

				try {
					List<AVObject> avObjects = query.find();

					for (AVObject avObject : avObjects) {

						try {
							ResumeStateBean resumeStateBean = new ResumeStateBean(
									avObject);
							resumeStateBean.setResumeBean(resumeQuery
									.get(resumeStateBean.resumeID));
							beans.add(resumeStateBean);
						} catch (Exception ex) {

						}

					}
				} catch (Exception ex) {
					o = ex;
				}

				return o;

			}

			protected void onPostExecute(Object result) {

				if (result != null) {

					if (result instanceof Exception) {
						mOnResponseListener
								.onError(((Exception) result).getLocalizedMessage());

					} else if (result instanceof List) {

						mOnResponseListener.onResponse((List<ResumeStateBean>) result);

					}

				}

				mOnResponseListener.onFinish();
			}

		}.execute(userName, listener);

	}

	/**
	 * Fetches one posting by id; on failure onError receives the SDK's message.
	 */
	public static void getRecruitment(String recruitmentId,
			final OnResponseListener<RecruitmentBean> listener) {
		AVQuery<AVObject> query = new AVQuery<AVObject>(kRecruitmentTable);

		query.getInBackground(recruitmentId, new GetCallback<AVObject>() {

			@Override
			public void done(AVObject avObject, AVException arg1) {

				if (arg1 == null) {

					listener.onResponse(new RecruitmentBean(avObject));
				} else {

					listener.onError(arg1.getMessage());
				}

				listener.onFinish();
			}
		});
	}

	/**
	 * Lists replies addressed to userName that delReceive has not hidden. A row is kept only when
	 * both its resume and its posting load. The posting fetch sits inside the resume try, so a
	 * failed resume fetch skips it.
	 */
	public static void getReceiveMessages(String userName,
			OnResponseListener<ArrayList<ResumeStateBean>> listener) {

		new AsyncTask<Object, Void, Object>() {

			OnResponseListener<List<ResumeStateBean>> mOnResponseListener;

			@Override
			protected Object doInBackground(Object... params) {

				String userName = (String) params[0];

				mOnResponseListener = (OnResponseListener<List<ResumeStateBean>>) params[1];

				AVQuery<AVObject> query = new AVQuery<AVObject>(kReplyInfoTable);

				query.whereEqualTo("toPeople", userName);

				query.whereEqualTo("toState", "1");

				Object o = new ArrayList<ResumeStateBean>();

				ArrayList<ResumeStateBean> beans = (ArrayList<ResumeStateBean>) o;

				AVQuery<AVObject> resumeQuery = new AVQuery<AVObject>(
						kResumeInfoTable);

				AVQuery<AVObject> recruitmentQuery = new AVQuery<AVObject>(
						kRecruitmentTable);

				try {
					List<AVObject> avObjects = query.find();

					for (AVObject avObject : avObjects) {

						// This sits outside the inner tries, so if building the bean throws, the
						// outer catch turns the whole call into an error.
						ResumeStateBean resumeStateBean = new ResumeStateBean(
								avObject);

						try {
							resumeStateBean.setResumeBean(resumeQuery
									.get(resumeStateBean.resumeID));

							try {
								resumeStateBean
										.setRecruitmentBean(recruitmentQuery
												.get(resumeStateBean.recruitmentID));

								beans.add(resumeStateBean);

							} catch (Exception ex) {
								ex.printStackTrace();
							}

						} catch (Exception ex) {
							ex.printStackTrace();
						}

					}
				} catch (Exception ex) {
					o = ex;
				}

				return o;

			}

			protected void onPostExecute(Object result) {

				if (result != null) {

					if (result instanceof Exception) {
						mOnResponseListener
								.onError(((Exception) result).getLocalizedMessage());

					} else if (result instanceof List) {

						mOnResponseListener.onResponse((List<ResumeStateBean>) result);

					}

				}

				mOnResponseListener.onFinish();
			}

		}.execute(userName, listener);
	}

	/**
	 * Swaps the parties: the resume's recipient becomes fromPeople and its sender becomes
	 * toPeople, so the reply appears in the sender's getReceiveMessages and the replier's
	 * getSendMessages. Both sides start visible with state "1".
	 */
	public static void answerResume(String content, ResumeStateBean bean,
			SaveCallback callback) {

		AVObject avObject = new AVObject(
				kReplyInfoTable);

		avObject.put("fromPeople", bean.toPeople);

		avObject.put("toPeople", bean.fromPeople);

		avObject.put("resumeID", bean.resumeID);

		avObject.put("recruitmentID", bean.recruitmentID);

		avObject.put("content", content);

		avObject.put("fromState", "1");

		avObject.put("toState", "1");

		avObject.saveInBackground(callback);

	}

	/**
	 * objectId is the sent-resume row and resumeId is the resume row; filtering on objectId
	 * returns at most one resume. After the list is delivered, the sent row's state is set to "2".
	 * onFinish runs without waiting for that update, and a failed update is only printed.
	 */
	public static void getResume(final String objectId, String resumeId,
			final OnResponseListener<ArrayList<ResumeBean>> listener) {

		HashMap<String, String> where = new HashMap<String, String>();

		where.put("objectId", resumeId);

		asynGetList(kResumeInfoTable, where, new FindCallback<AVObject>() {

			@Override
			public void done(List<AVObject> list, AVException e) {
				if (e == null) {
					ArrayList<ResumeBean> beans = new ArrayList<ResumeBean>();
					for (AVObject avObject : list) {
						beans.add(new ResumeBean(avObject));
					}
					listener.onResponse(beans);

					// Marked read in the background, off the main thread.
					new AVQuery<AVObject>(kSendResumeTbale).getInBackground(objectId,
							new GetCallback<AVObject>() {

								@Override
								public void done(AVObject avObject, AVException e1) {
									if (e1 == null) {
										avObject.put("state", "2");
										avObject.saveInBackground();
									} else {
										e1.printStackTrace();
									}
								}
							});

				} else {
					listener.onError("请求失败");
					LogUtil.log.e("AVException", e.getLocalizedMessage());
				}
				listener.onFinish();
			}
		});

	}

	/**
	 * Removes the posting row outright; commendDemand uses this to drop the previous version.
	 */
	public static void delRecruitment(String objectId,
			final DeleteCallback listener) {

		AVQuery<AVObject> query = new AVQuery<AVObject>(kRecruitmentTable);

		query.getInBackground(objectId, new GetCallback<AVObject>() {

			@Override
			public void done(AVObject avObject, AVException arg1) {
				if (arg1 == null) {
					avObject.deleteInBackground(listener);
				} else {
					listener.done(arg1);
				}
			}
		});
	}

	/**
	 * Hides a reply on the sender's side only, by setting fromState to "2"; the recipient still
	 * sees it until delReceive runs.
	 */
	public static void delAnswer(String objectId,
			final SaveCallback listener) {

		AVQuery<AVObject> query = new AVQuery<AVObject>(kReplyInfoTable);

		query.getInBackground(objectId, new GetCallback<AVObject>() {

			@Override
			public void done(AVObject avObject, AVException arg1) {
				if (arg1 == null) {
					avObject.put("fromState", "2");
					avObject.saveInBackground(listener);
				} else {
					listener.done(arg1);
				}
			}
		});

	}

	/**
	 * Mirror of delAnswer for the recipient's side: toState becomes "2", so getReceiveMessages
	 * stops listing the reply.
	 */
	public static void delReceive(String objectId,
			final SaveCallback listener) {

		AVQuery<AVObject> query = new AVQuery<AVObject>(kReplyInfoTable);

		query.getInBackground(objectId, new GetCallback<AVObject>() {

			@Override
			public void done(AVObject avObject, AVException arg1) {
				if (arg1 == null) {
					avObject.put("toState", "2");
					avObject.saveInBackground(listener);
				} else {
					listener.done(arg1);
				}
			}
		});
	}

	/**
	 * Every entry in where must match, and a null map lists all postings. On failure onError
	 * receives the SDK's message, which is also logged.
	 */
	public static void getRecruitments(HashMap<String, String> where,
			final OnResponseListener<ArrayList<RecruitmentBean>> listener

	) {

		asynGetList(kRecruitmentTable, where, new FindCallback<AVObject>() {

			@Override
			public void done(List<AVObject> list, AVException e) {

				if (e == null) {

					ArrayList<RecruitmentBean> beans = new ArrayList<RecruitmentBean>();

					for (AVObject avObject : list) {

						beans.add(new RecruitmentBean(avObject));
					}

					listener.onResponse(beans);

				} else {

					listener.onError(e.getMessage());

					LogUtil.log.e("AVException", e.getLocalizedMessage());
				}

				listener.onFinish();
			}
		});
	}

	/**
	 * When the resume has no objectId, it is saved first and the newest resume under that userName
	 * is taken to be the one just saved, with its id written into the bean before sending. A
	 * failed save or lookup goes to the listener. If the lookup returns nothing, the listener is
	 * never called.
	 */
	public static void receiveResumesToResumePreview(
			final RecruitmentBean recruitmentBean,
			final ResumeBean resumeBean, final SaveCallback listener) {

		if (TextUtils.isEmpty(resumeBean.objectId)) {
			resumeBean.toAVObject().saveInBackground(new SaveCallback() {

				@Override
				public void done(AVException saveException) {

					if (saveException == null) {

						AVQuery<AVObject> query = new AVQuery<AVObject>(
								kResumeInfoTable);

						query.whereEqualTo("userName", resumeBean.userName).orderByDescending("createdAt").findInBackground(new FindCallback<AVObject>() {

							@Override
							public void done(List<AVObject> args,
									AVException findException) {

								if (findException == null) {

									if (args != null && !args.isEmpty()) {

										// 由于根据创建时间排序的，因此list第一个最新数据

										resumeBean.objectId = args.get(0)
												.getObjectId();

										// The bean now carries the id, so receiveResumes can store
										// it as resumeID.
										receiveResumes(resumeBean,
												recruitmentBean, listener);

									}

								} else {
									listener.done(findException);
								}
							}
						});

					} else {
						listener.done(saveException);
					}
				}
			});

		} else {
			receiveResumes(resumeBean, recruitmentBean, listener);
		}

	}
}
