/*
 * Shows one received reply: the sender's name, the reply text and a card for the job posting it
 * refers to. All of it comes from a ResumeStateBean passed in the arguments under
 * BUNDLE_NAME_RESUME_STATE_BEAN. createPreviewBundle builds those arguments, and onViewCreated
 * reads them back and fills the layout. The posting card is bound through MarketHolder, which
 * stores the RecruitmentBean as the card's R.id.tag_bean tag; tapping the card reads that tag and
 * opens RecruitmentPreviewFragment for it.
 */
package com.zaldevo.card.ui.practice.person;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldevo.card.BaseFragment;
import com.zaldevo.card.R;
import com.zaldevo.card.bean.RecruitmentBean;
import com.zaldevo.card.bean.ResumeStateBean;
import com.zaldevo.card.constants.Benefit;
import com.zaldevo.card.constants.WorkType;
import com.zaldevo.card.ui.practice.enterprise.RecruitmentPreviewFragment;

import java.util.List;

public class ReceiveMessageDetailFragment extends BaseFragment
{
  private final static String BUNDLE_NAME_RESUME_STATE_BEAN = "BUNDLE_NAME_RESUME_STATE_BEAN";

  /**
   * Callers build the arguments with this method, since onViewCreated looks for the bean only
   * under this key.
   */
  public static Bundle createPreviewBundle(ResumeStateBean stateBean)
  {
    Bundle bundle = new Bundle();
    bundle.putSerializable(BUNDLE_NAME_RESUME_STATE_BEAN, stateBean);
    return bundle;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState)
  {
    View view = inflater.inflate(R.layout.fragment_receive_message, container,
        false);
    return view;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);
    // If the key is absent the cast yields null, and the layout stays as inflated, with no card,
    // sender or content filled in.
    ResumeStateBean resumeStateBean = (ResumeStateBean) getArguments().getSerializable(
        BUNDLE_NAME_RESUME_STATE_BEAN);
    if (resumeStateBean != null)
    {
      // The card is bound first. The sender line then formats fromPeople into a fixed reply-from
      // header, so a null sender shows as the text null.
      bindRecruitment(view, resumeStateBean);
      ((TextView) view.findViewById(R.id.from_people)).setText(String.format(
          "来自 %s 的回复", resumeStateBean.fromPeople));
      ((TextView) view.findViewById(R.id.content)).setText(resumeStateBean.content);
    }
  }

  private void bindRecruitment(View convertView,
      ResumeStateBean resumeStateBean)
  {
    convertView.findViewById(R.id.insurance).setVisibility(View.GONE);
    convertView.findViewById(R.id.annual_leave).setVisibility(View.GONE);
    convertView.findViewById(R.id.accommodation).setVisibility(View.GONE);
    convertView.findViewById(R.id.subsidy).setVisibility(View.GONE);
    convertView.findViewById(R.id.travel).setVisibility(View.GONE);
    RecruitmentBean bean = resumeStateBean.recruitmentBean;
    View view = convertView.findViewById(R.id.recruitment_layout);
    view.setOnClickListener(createRecruitmentClickListener());
    new MarketHolder().creater(view).bindView(bean);
  }

  private View.OnClickListener createRecruitmentClickListener()
  {
    return new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        // The tag is the RecruitmentBean stored by MarketHolder.bindView. A card bound with no
        // bean has no tag, so the tap does nothing.
        RecruitmentBean bean = (RecruitmentBean) view.getTag(R.id.tag_bean);
        if (bean != null)
        {
          startFragment(new RecruitmentPreviewFragment(),
              RecruitmentPreviewFragment.createDetailBundle(bean));
        }
      }
    };
  }

  /**
   * Caches the card's child views. creater must run before bindView, because bindView writes into
   * the fields that creater fills.
   */
  private static class MarketHolder
  {
    private View convertView;
    private TextView txtTitle;
    private ImageView imgIcon;
    private ImageView imgTag;
    private TextView txtLocation;
    private TextView txtWage;
    private TextView txtEnterpriseName;
    private TextView txtWorkRequirements;

    public MarketHolder creater(View view)
    {
      this.convertView = view;
      txtTitle = (TextView) view.findViewById(R.id.title);
      imgIcon = (ImageView) view.findViewById(R.id.icon);
      imgTag = (ImageView) view.findViewById(R.id.work_tag);
      txtLocation = (TextView) view.findViewById(R.id.work_location);
      txtWage = (TextView) view.findViewById(R.id.work_wage);
      txtEnterpriseName = (TextView) view.findViewById(R.id.enterprise_name);
      txtWorkRequirements = (TextView) view.findViewById(R.id.requirement);
      return this;
    }

    public void bindView(RecruitmentBean bean)
    {
      // Every benefit badge is hidden first, so that only the benefits this posting lists end up
      // visible.
      convertView.findViewById(R.id.insurance).setVisibility(View.GONE);
      convertView.findViewById(R.id.annual_leave).setVisibility(View.GONE);
      convertView.findViewById(R.id.accommodation).setVisibility(View.GONE);
      convertView.findViewById(R.id.subsidy).setVisibility(View.GONE);
      convertView.findViewById(R.id.travel).setVisibility(View.GONE);
      if (bean != null)
      {
        convertView.setTag(R.id.tag_bean, bean);
        try
        {
          // A null imageBytes throws at .length and is caught, so the text fields still bind.
          // Bytes that do not decode give a null bitmap, which clears the icon.
          byte[] imageBytes = bean.imageBytes;
          imgIcon.setImageBitmap(BitmapFactory.decodeByteArray(imageBytes, 0,
              imageBytes.length));
        } catch (Exception e)
        {
          e.printStackTrace();
        }
        txtTitle.setText(bean.employment);
        txtLocation.setText(bean.enterpriseLocation);
        txtWage.setText(bean.workWages);
        txtEnterpriseName.setText(bean.enterpriseName);
        txtWorkRequirements.setText(Html.fromHtml(bean.workRequirements));
        try
        {
          // workType is a numeric string: "3" gives id 3 and shows that type's icon. A null or
          // non-numeric value throws NumberFormatException and hides the tag.
          int workTypeId = Integer.valueOf(bean.workType);
          imgTag.setVisibility(View.VISIBLE);
          imgTag.setImageResource(WorkType.getWorkType(workTypeId).iconResId);
        } catch (NumberFormatException e)
        {
          imgTag.setVisibility(View.GONE);
        }
        List<Benefit> benefits = bean.getEmployeeBenefit();
        // Each Benefit's id is a view id in this layout. A benefit with no matching view makes
        // findViewById return null, and the empty catch swallows the resulting exception so later
        // benefits still show.
        for (Benefit benefit : benefits)
        {
          try
          {
            convertView.findViewById(benefit.id).setVisibility(View.VISIBLE);
          } catch (Exception e)
          {
          }
        }
      }
    }
  }

}
