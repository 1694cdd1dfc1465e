/*
 * Lists the replies received by the signed-in user in a ReceiveResumesAdapter, reloading them from
 * ServiceApi each time the fragment resumes. The list is therefore fresh after returning from a
 * detail or edit screen. Each row carries its ResumeStateBean as the R.id.tag_bean tag. The detail
 * listener reads that tag to open ReceiveMessageDetailFragment. The delete listener reads it to
 * delete the record on the server and, on success, drop it from the adapter. The empty view and
 * the add button are wired once a load finishes.
 */
package com.zaldevo.card.ui.practice.person;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.SaveCallback;
import com.zaldevo.card.BaseFragment;
import com.zaldevo.card.R;
import com.zaldevo.card.bean.ResumeStateBean;
import com.zaldevo.card.listener.OnResponseListener;
import com.zaldevo.card.net.ServiceApi;
import com.zaldevo.card.tool.Toaster;
import com.zaldevo.card.ui.practice.enterprise.ReceiveResumesAdapter;
import com.zaldevo.card.ui.practice.enterprise.RecruitmentEditFragment;
import com.zaldevo.card.ui.user.UserManager;

import java.util.ArrayList;

public class ReceiveMessageFragment extends BaseFragment
{
  /**
   * Created in onCreateView and shared with the click listeners and the load callbacks, which all
   * run later.
   */
  ReceiveResumesAdapter mAdapter;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState)
  {
    View view = inflater.inflate(R.layout.fragment_list, container, false);
    TextView titleTextView = ((TextView) view.findViewById(R.id.title));
    titleTextView.setText(R.string.indicator_receive_message);
    ListView listView = (ListView) view.findViewById(android.R.id.list);
    mAdapter = new ReceiveResumesAdapter();
    listView.setAdapter(mAdapter);
    mAdapter.setDetailClickListener(createDetailClickListener());
    mAdapter.setDelClickListener(createDelClickListener());
    view.findViewById(R.id.back).setVisibility(View.VISIBLE);
    return view;
  }

  private View.OnClickListener createDelClickListener()
  {
    return new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        ResumeStateBean bean = (ResumeStateBean) v.getTag(R.id.tag_bean);
        // The row is removed locally only in the success callback, so a failed delete leaves it in
        // the list.
        ServiceApi.delReceive(bean.objectId, creareSaveCallback(bean));
      }

      private SaveCallback creareSaveCallback(final ResumeStateBean bean)
      {
        return new SaveCallback()
        {
          @Override
          public void done(AVException e)
          {
            if (e != null)
            {
              Toaster.toast("删除失败！");
            }
            else
            {
              Toaster.toast("删除成功！");
              mAdapter.remove(bean);
            }
          }
        };
      }
    };
  }

  private View.OnClickListener createDetailClickListener()
  {
    return new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        ResumeStateBean bean = (ResumeStateBean) view.getTag(R.id.tag_bean);
        // A reply whose recruitmentBean is null has no posting to show. Instead of opening the
        // detail, a toast says the recruitment has ended.
        if (bean.recruitmentBean != null)
        {
          startFragment(new ReceiveMessageDetailFragment(),
              ReceiveMessageDetailFragment.createPreviewBundle(bean));
        }
        else
        {
          Toaster.toast("招聘结束了！");
        }
      }
    };
  }

  @Override
  public void onResume()
  {
    super.onResume();
    // Loading here rather than in onCreateView refreshes the list every time the user comes back
    // to this screen.
    requstReceiveMessages();
  }

  private void requstReceiveMessages()
  {
    showLoadingWindow();
    ServiceApi.getReceiveMessages(UserManager.getInstance().getUserName(),
        new OnResponseListener<ArrayList<ResumeStateBean>>()
        {
          @Override
          public void onResponse(ArrayList<ResumeStateBean> result)
          {
            if (!isDetached())
            {
              // A null or empty result leaves the adapter's current rows in place rather than
              // clearing them.
              if (result != null && result.size() > 0)
              {
                mAdapter.replace(result);
              }
            }
          }

          @Override
          public void onFinish()
          {
            View view = getView();
            // The view is gone when the user left before the answer came.
            if (view != null)
            {
              ((ListView) view.findViewById(android.R.id.list)).setEmptyView(view.findViewById(R.id.empty));
              view.findViewById(R.id.add_new_demand).setOnClickListener(createAddNewDemandClickListener());
            }
            dismissLoadingWindow();
          }

          @Override
          public void onError(String errorTip)
          {
            // Only a toast is shown here; the list keeps whatever rows it already had.
            Toaster.toast("获取失败!");
          }
        });
  }

  private View.OnClickListener createAddNewDemandClickListener()
  {
    return new View.OnClickListener()
    {

      @Override
      public void onClick(View v)
      {
        startFragment(new RecruitmentEditFragment(), null);
      }
    };
  }
}
