/*
 * Lets the user fill in, preview and submit a resume. When the arguments carry a ResumeBean under
 * BUNDLE_NAME_RESUME_BEAN, onViewCreated copies it into the form. getResumeBean then rebuilds a
 * bean from the form for both preview and submit. Submitting runs commendResume's checks; if all
 * pass, it sends the bean through ServiceApi.commendResume and closes the screen on success. The
 * photo is picked through an ACTION_PICK request started on the host activity, and
 * onActivityResult scales the chosen image to the icon view's size.
 */
package com.zaldevo.card.ui.practice.person;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.SaveCallback;
import com.zaldevo.card.BaseFragment;
import com.zaldevo.card.R;
import com.zaldevo.card.bean.ResumeBean;
import com.zaldevo.card.net.ServiceApi;
import com.zaldevo.card.tool.ImageUtil;
import com.zaldevo.card.tool.UnitUtil;
import com.zaldevo.card.tool.Toaster;
import com.zaldevo.card.ui.user.UserManager;

import java.io.FileNotFoundException;
import java.io.IOException;

public class ResumeEditFragment extends BaseFragment
{
  private final static String BUNDLE_NAME_RESUME_BEAN = "BUNDLE_NAME_RESUME_BEAN";
  /**
   * Matched in onActivityResult to tell the picker's result apart from other requests. The request
   * is started on the activity, so its result reaches this fragment only if the activity passes it
   * on.
   */
  private final static int REQUEST_CODE_PICK_IMAGE = 20;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState)
  {
    View view = inflater.inflate(R.layout.fragment_person_resume_edit,
        container, false);
    view.findViewById(R.id.commend).setOnClickListener(createCommendListener());
    view.findViewById(R.id.photo).setOnClickListener(createPhotoListener());
    view.findViewById(R.id.preview).setOnClickListener(createPreviewClickListener());
    return view;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);
    // Binding happens here, not in onCreateView, because bindView and bindText look views up
    // through getView(). getView() is null until onCreateView has returned. A missing bean leaves
    // an empty form.
    ResumeBean bean = (ResumeBean) getArguments().getSerializable(
        BUNDLE_NAME_RESUME_BEAN);
    if (bean != null){
      bindView(bean);
    }
  }

  private View.OnClickListener createPreviewClickListener()
  {
    return new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        ResumeBean demandBean = getResumeBean();
        startFragment(new ResumePreviewFragment(),
            ResumePreviewFragment.createPreviewBundle(demandBean));
      }
    };
  }

  private View.OnClickListener createPhotoListener()
  {
    return new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        // Any image type is accepted; the picked item's Uri comes back as the result Intent's
        // data.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        getActivity().startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
      }
    };
  }

  private View.OnClickListener createCommendListener()
  {
    return new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        commendResume();
      }
    };
  }

  private void commendResume()
  {
    // Checks run in a fixed order and stop at the first failure, so only one toast shows: email
    // present, email format, phone present, then applicant, name, age, birthplace, marriage,
    // education, profession, certificate and software present, and phone format last. sex,
    // workExperience and selfIntroduction are not checked. Whitespace-only text passes, since
    // TextUtils.isEmpty only tests for null or zero length.
    ResumeBean demandBean = getResumeBean();
    if (TextUtils.isEmpty(demandBean.email)){
      Toaster.toast("邮箱不能为空");
    } else if (!UnitUtil.checkEmail(demandBean.email)){
      Toaster.toast(R.string.toast_email_error);
    } else if (TextUtils.isEmpty(demandBean.phone)){
      Toaster.toast("手机不能为空");
    } else if (TextUtils.isEmpty(demandBean.applicant)){
      Toaster.toast("面试岗位不能为空");
    } else if (TextUtils.isEmpty(demandBean.name)){
      Toaster.toast("姓名不能为空");
    } else if (TextUtils.isEmpty(demandBean.age)){
      Toaster.toast("年龄不能为空");
    } else if (TextUtils.isEmpty(demandBean.birthplace)){
      Toaster.toast("籍贯不能为空");
    } else if (TextUtils.isEmpty(demandBean.marriage)){
      Toaster.toast("婚姻状况不能为空");
    } else if (TextUtils.isEmpty(demandBean.education)){
      Toaster.toast("学历不能为空");
    } else if (TextUtils.isEmpty(demandBean.profession)){
      Toaster.toast("专业不能为空");
    } else if (TextUtils.isEmpty(demandBean.certificate)){
      Toaster.toast("证书不能为空");
    } else if (TextUtils.isEmpty(demandBean.software)){
      Toaster.toast("软件技能不能为空");
    } else if (!UnitUtil.checkPhone(demandBean.phone)){
      Toaster.toast(R.string.toast_phone_error);
    } else{
      showLoadingPage();
      ServiceApi.commendResume(demandBean, createCommendResumeCallBack());
    }
  }

  private SaveCallback createCommendResumeCallBack()
  {
    return new SaveCallback()
    {
      @Override
      public void done(AVException e)
      {
        // The loading indicator is dismissed first so it goes away on both outcomes. Success
        // closes this screen; failure keeps the form and shows the exception's message.
        dismissLoadingWindow();
        if(e == null){
          Toaster.toast(R.string.success);
          finishFragment();
        }else{
          Toaster.toast(e.getMessage());
        }
      }
    };
  }

  private ResumeBean getResumeBean()
  {
    // A fresh bean is built from the current field contents on every call. Preview and submit both
    // use it, so the preview shows unsaved edits. imageBytes come from whatever drawable the icon
    // holds at that moment. An edited resume keeps its objectId, so submitting replaces it.
    ResumeBean demandBean = new ResumeBean();
    ResumeBean edited = (ResumeBean) getArguments().getSerializable(BUNDLE_NAME_RESUME_BEAN);
    demandBean.objectId = edited == null ? null : edited.objectId;
    demandBean.applicant = getEdtText(R.id.label_applicant);
    demandBean.name = getEdtText(R.id.name);
    demandBean.age = getEdtText(R.id.age);
    demandBean.sex = getEdtText(R.id.sex);
    demandBean.birthplace = getEdtText(R.id.birthplace);
    demandBean.marriage = getEdtText(R.id.marriage);
    demandBean.phone = getEdtText(R.id.phone);
    demandBean.email = getEdtText(R.id.email);
    demandBean.education = getEdtText(R.id.education);
    demandBean.profession = getEdtText(R.id.profession);
    demandBean.certificate = getEdtText(R.id.certificate);
    demandBean.software = getEdtText(R.id.software);
    demandBean.workExperience = getEdtText(R.id.work_experience);
    demandBean.selfIntroduction = getEdtText(R.id.self_introduction);
    demandBean.imageBytes = ImageUtil.Drawable2Bytes(((ImageView) getView().findViewById(
        R.id.icon)).getDrawable());
    demandBean.userName = UserManager.getInstance().getUserName();
    return demandBean;
  }
  
  /**
   * Fills each form field from the bean, and a null string leaves its field empty. The icon is
   * decoded only when imageBytes is present, so a resume without a photo keeps the layout's
   * default image.
   */
  private void bindView(ResumeBean bean){
    bindText(bean.applicant, R.id.label_applicant);
    bindText(bean.name, R.id.name);
    bindText(bean.age, R.id.age);
    bindText(bean.sex, R.id.sex);
    bindText(bean.birthplace, R.id.birthplace);
    bindText(bean.marriage, R.id.marriage);
    bindText(bean.phone, R.id.phone);
    bindText(bean.email, R.id.email );
    bindText(bean.education, R.id.education );
    bindText(bean.profession, R.id.profession );
    bindText(bean.certificate, R.id.certificate );
    bindText( bean.software, R.id.software );
    bindText( bean.workExperience, R.id.work_experience );
    bindText(bean.selfIntroduction, R.id.self_introduction );
    byte[] image = bean.imageBytes;
    if (image != null)
    {
      ((ImageView) getView().findViewById(
        R.id.icon)).setImageBitmap(BitmapFactory.decodeByteArray(image, 0,
          image.length));
    }
  }
  
  private void bindText(String text, int resId){
    ((TextView)getView().findViewById(resId)).setText(text);
  }

  private String getEdtText(int id)
  {
    // getText() gives an empty string, not null, for a blank field, so the empty checks in
    // commendResume treat blanks as empty.
    return ((TextView) getView().findViewById(id)).getText().toString();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    // data is null when the picker was cancelled
    if (requestCode == REQUEST_CODE_PICK_IMAGE && data != null)
    {
      // resultCode is not checked; only the request code and a non-null Intent decide whether an
      // image is loaded.
      ContentResolver resolver = getActivity().getContentResolver();
      Uri originalUri = data.getData(); // 获得图片的uri
      Bitmap bm = null;
      try
      {
        bm = MediaStore.Images.Media.getBitmap(resolver, originalUri);
        if (bm != null)
        {
          ImageView imageView = ((ImageView) getView().findViewById(R.id.icon));
          // Scaled to the icon view's current pixel size, so later getResumeBean calls turn the
          // displayed, scaled image into imageBytes rather than the full-size photo.
          Bitmap smallBitmap = zoomBitmap(bm, imageView.getWidth(),
              imageView.getHeight());
          imageView.setImageBitmap(smallBitmap);
          bm.recycle();
        }
      } catch (FileNotFoundException e)
      {
        // A Uri that cannot be opened or read is only logged, and the icon keeps its previous
        // image.
        e.printStackTrace();
      } catch (IOException e)
      {
        e.printStackTrace();
      }
    }
  }

  /**
   * Stretches the bitmap to exactly w by h, scaling each axis on its own, so the aspect ratio is
   * not kept. For example, a 1000 by 500 photo into a 200 by 200 view gives factors 0.2 and 0.4
   * and a 200 by 200 result. The true flag turns on filtering for smoother scaling.
   */
  public Bitmap zoomBitmap(Bitmap bitmap, int w, int h)
  {
    int width = bitmap.getWidth();
    int height = bitmap.getHeight();
    Matrix matrix = new Matrix();
    float scaleWidht = ((float) w / width);
    float scaleHeight = ((float) h / height);
    matrix.postScale(scaleWidht, scaleHeight);
    Bitmap newbmp = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix,
        true);
    return newbmp;
  }
}
