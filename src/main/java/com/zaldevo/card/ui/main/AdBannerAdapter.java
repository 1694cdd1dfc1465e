/*
 * Supplies the pages of the home banner: each page is an ImageView that stretches a bitmap decoded
 * from the banner's image bytes, and the page title is the banner's name. The carousel base class
 * creates page views through instantiateView and fills them through bindView. Tapping a bound page
 * switches the main activity to a tab picked from the static Banner.currentPosition.
 */
package com.zaldevo.card.ui.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import com.zaldevo.card.MainActivity;
import com.zaldevo.card.bean.ArticleBanner;
import com.zaldevo.card.view.banner.AutoFlingPagerAdapter;
import com.zaldevo.card.view.banner.Banner;

public class AdBannerAdapter extends AutoFlingPagerAdapter<ArticleBanner>{    
    
    private final AllFragment.OnBannerClickListener mOnBannerClickListener;
    public AdBannerAdapter(AllFragment.OnBannerClickListener listener){
        mOnBannerClickListener = listener;
    }
    
    @Override
    public View instantiateView(Context context) {
        // FIT_XY stretches the bitmap to fill the page and ignores its aspect ratio.
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
            }
        });
        return imageView;
    }

    @Override
    public void bindView(ArticleBanner entity, View view, int position) {
        ImageView adImgView = (ImageView) view;
        if (entity != null) {
            // If the bytes are null or cannot be decoded, a null bitmap is set and the page shows
            // no image.
            adImgView.setImageBitmap(getBitmapFromByte(entity.image));
            adImgView.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    // map the banner page to the tab it opens
                    int select=0;
                    // Reads the shared static carousel position, not the position argument of
                    // bindView: page 0 opens tab 1, page 1 opens tab 3, page 2 opens tab 2, and
                    // any other page opens tab 0.
                    switch (Banner.currentPosition) {
                    case 0:
                        select=1;
                        break;
                    case 1:
                        select=3;
                        break;
                    case 2:
                        select=2;
                        break;
                    default:
                        break;
                    }
                    MainActivity.setCurrentTab(select);
                }
            });
        }
    }
    
    /**
     * Decodes the whole array; decodeByteArray itself returns null for bytes it cannot decode.
     */
    public Bitmap getBitmapFromByte(byte[] temp){  
        if(temp != null){  
            Bitmap bitmap = BitmapFactory.decodeByteArray(temp, 0, temp.length);  
            return bitmap;  
        }else{  
            return null;  
        }  
    }
    

    @Override
    public String getTitle(int position) {
        ArticleBanner entity = getItem(position);
        // Falls back to an empty title when there is no item at that position.
        return entity != null ? entity.name : "";
    }
}
