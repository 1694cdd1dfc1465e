/*
 * Shows SubjectBean items as rows inflated from item_subject: title, favourite count, download
 * count, a decoded icon, and a border and bottom strip tinted in the bean's background colour.
 * Each row gets one SubjectHolder, which keeps the row's child views and installs two click
 * handlers when the row is built. Tapping the favourite count forwards to the listener set with
 * setFavoritesListener. Tapping the row opens a SubjectDetailFragment through the bound
 * BaseFragment. bindView stores the bean under R.id.tag_bean, and that tag is how both handlers
 * and the hosting fragment find the bean later.
 */
package com.zaldevo.card.ui.download;

import android.graphics.BitmapFactory;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldevo.card.BaseFragment;
import com.zaldevo.card.R;
import com.zaldevo.card.bean.SubjectBean;
import com.zaldevo.card.ui.HolderAdapter;

public class SubjectAdapter extends HolderAdapter<SubjectBean> {

    /**
     * Can be set before or after rows exist, because each row's handler reads this field at click
     * time and does nothing while it is null.
     */
    public void setFavoritesListener(OnClickListener onClickListener) {
        mFavoritesListener = onClickListener;
    }
    private OnClickListener mFavoritesListener;
    
    /**
     * Host used to open the detail screen. Row clicks do nothing until bindFragment has been
     * called.
     */
    BaseFragment baseFragment;
    
    public void bindFragment(BaseFragment baseFragment){
        this.baseFragment = baseFragment;
    }
    
    @Override
    public IViewHolder creteHolder() {
        return new SubjectHolder();
    }

    /**
     * An inner class, so bindView can call the adapter's getItem and the handlers can read
     * mFavoritesListener and baseFragment.
     */
    public class SubjectHolder implements HolderAdapter.IViewHolder {

        View certificationView;
        ImageView certificationIcon;
        TextView certificationTitle;
        public TextView favoritesNum;
        TextView downloadNum;
        View certificationBottom;

        @Override
        public View creater(ViewGroup parent) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_subject,
                    parent, false);

            certificationView = itemView.findViewById(R.id.certification);
            certificationIcon = (ImageView) itemView.findViewById(R.id.certification_icon);
            certificationTitle = (TextView) itemView.findViewById(R.id.certification_title);
            favoritesNum = (TextView) itemView.findViewById(R.id.favorites_num);
            // Handlers are attached once per inflated row, not in bindView. They read the current
            // bean from view tags when clicked, so they stay correct after the row is recycled for
            // another subject.
            favoritesNum.setOnClickListener(createFavoritesListener());
            downloadNum = (TextView) itemView.findViewById(R.id.download_num);

            certificationBottom = itemView.findViewById(R.id.certification_bottom);
            
            itemView.setOnClickListener(createDetailClickListener());
            return itemView;
        }

        private OnClickListener createFavoritesListener() {
            return new OnClickListener(){
                @Override
                public void onClick(View v) {
                    if(mFavoritesListener!=null){
                        mFavoritesListener.onClick(v);
                    }
                }
            };
        }
        
        private OnClickListener createDetailClickListener() {
            return new OnClickListener(){               
                @Override
                public void onClick(View v) {
                    // The bean is the one the last bindView stored on this row, so it matches what
                    // the row shows now.
                    Bundle args = SubjectDetailFragment.createSubjectDetialBundle((SubjectBean) v.getTag(R.id.tag_bean));
                    if(baseFragment!=null){
                        baseFragment.startFragment(new SubjectDetailFragment(), args);
                    }
                }
            };
        }
        
        
        @Override
        public void bindView(int position, View convertView) {
            SubjectBean bean = getItem(position);
            // A null item leaves every view and tag as the recycled row had them.
            if (bean != null) {
                certificationTitle.setText(bean.title);
                favoritesNum.setText(String.valueOf(bean.favoritesNum));
                // The favourites handler in SubjectDownloadFragment reads this tag to learn which
                // subject was tapped.
                favoritesNum.setTag(R.id.tag_bean, bean);
                downloadNum.setText(String.valueOf(bean.downloadNum));

                byte[] image = bean.image;
                // Decoding errors are swallowed, including the exception a null image raises at
                // image.length; the icon is then left empty, not the recycled row's.
                try {
                    certificationIcon.setImageBitmap(BitmapFactory.decodeByteArray(image, 0,
                            image.length));
                } catch (Exception e) {
                    certificationIcon.setImageBitmap(null);
                }
                // Both backgrounds must be GradientDrawable in item_subject, or these casts throw.
                // mutate() keeps each row's colour from being shared with the other rows. Stroke
                // width 1 is in pixels.
                int backColor = bean.backgroudColor;
                GradientDrawable gd = (GradientDrawable) certificationBottom.getBackground().mutate();
                gd.setColor(backColor);
                gd.setStroke(1, backColor);

                gd = (GradientDrawable) certificationView.getBackground().mutate();
                gd.setStroke(1, backColor);
                
                convertView.setTag(R.id.tag_bean, bean);
                // The id tag lets the list find this row again via findViewWithTag.
                convertView.setTag(bean.id);
            }
        }
        
    }

}
