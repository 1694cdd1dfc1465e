/*
 * Builds a screen of seven collapsible sections, where clicking each header view shows or hides
 * the child view paired with it. onCreateView inflates the layout only on its first call and keeps
 * the result in mContentView. Later calls return that same view, so initView wires the click
 * listeners once per fragment instance. Because the same view objects are reused, each section
 * keeps its expanded or collapsed state across view recreation. Every toggle reads the child's
 * current visibility at click time, so no separate open/closed flags are stored.
 */
package com.zaldevo.card.ui.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.zaldevo.card.BaseFragment;
import com.zaldevo.card.R;

public class CertificateIntroduceFragment extends BaseFragment {
	
	/**
	 * Cached root view: null until the first onCreateView, then returned as-is on every later call
	 * instead of inflating a fresh layout.
	 */
	private View mContentView;
	private GridView mGvCertificateIntroduced;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    // Guarding on the cached view keeps initView from running again, which would otherwise
	    // attach a second set of listeners to new views and lose the sections' current visibility.
	    if (mContentView == null) {
	        // attachToRoot is false because the fragment framework adds the returned view to the
	        // container itself.
	        mContentView = inflater.inflate(R.layout.layout_certificate_introduced, container, false);
	        initView(mContentView);
	    } 
	    return mContentView;
	}
	
	private void initView(View parentView) {
	    mGvCertificateIntroduced = (GridView)parentView.findViewById(R.id.gv_certificate_introduced);
        
	    // The child is captured as a final local so the anonymous listener can reach it. A VISIBLE
	    // child becomes GONE and gives up its layout space, and a second click shows it again. A
	    // child starting INVISIBLE in the layout becomes VISIBLE on the first click, since only
	    // VISIBLE maps to GONE.
	    final View styleChild = parentView.findViewById(R.id.layout_child_style_certificateintroduced);
        parentView.findViewById(R.id.layout_group_style_certificateintroduced).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                styleChild.setVisibility(styleChild.getVisibility()==View.VISIBLE?View.GONE:View.VISIBLE);
            }
        });
        
        // Same header-to-child toggle as above, for the conditions section.
        final View condtionsChild = parentView.findViewById(R.id.layout_child_conditions_certificateintroduced);
        parentView.findViewById(R.id.layout_group_conditions_certificateintroduced).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                condtionsChild.setVisibility(condtionsChild.getVisibility()==View.VISIBLE?View.GONE:View.VISIBLE);
            }
        });
        
        // Same toggle, for the cost section.
        final View costChild = parentView.findViewById(R.id.layout_child_cost_certificateintroduced);
        parentView.findViewById(R.id.layout_group_cost_certificateintroduced).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                costChild.setVisibility(costChild.getVisibility()==View.VISIBLE?View.GONE:View.VISIBLE);
            }
        });
        
        // Same toggle, for the time section.
        final View timeChild = parentView.findViewById(R.id.layout_child_time_certificateintroduced);
        parentView.findViewById(R.id.layout_group_time_certificateintroduced).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                timeChild.setVisibility(timeChild.getVisibility()==View.VISIBLE?View.GONE:View.VISIBLE);
            }
        });
        
        // Same toggle, for the confirm-time section.
        final View confirmtimeChild = parentView.findViewById(R.id.layout_child_confirmtime_certificateintroduced);
        parentView.findViewById(R.id.layout_group_confirmtime_certificateintroduced).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                confirmtimeChild.setVisibility(confirmtimeChild.getVisibility()==View.VISIBLE?View.GONE:View.VISIBLE);
            }
        });
        
        // Same toggle, for the search section.
        final View searchChild = parentView.findViewById(R.id.layout_child_search_certificateintroduced);
        parentView.findViewById(R.id.layout_group_search_certificateintroduced).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                searchChild.setVisibility(searchChild.getVisibility()==View.VISIBLE?View.GONE:View.VISIBLE);
            }
        });
        
        // Same toggle, for the result-search section.
        final View resultsearchChild = parentView.findViewById(R.id.layout_child_resultsearch_certificateintroduced);
        parentView.findViewById(R.id.layout_group_resultsearch_certificateintroduced).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                resultsearchChild.setVisibility(resultsearchChild.getVisibility()==View.VISIBLE?View.GONE:View.VISIBLE);
            }
        });
	}
}
