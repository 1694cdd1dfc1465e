/*
 * Three work forms, each carrying an agreed tag number, a background drawable for the tag and a
 * display text. Two lookups map either a tag number or a text back to its constant.
 */
package com.zaldevo.card.constants;

import android.text.TextUtils;

import com.zaldevo.card.R;

/**
 * 工作形式：全职，兼职，实习
 */

public enum WorkType {
    FULLTIME(1,R.drawable.tag_full_time,"全职"),//全职
    PARTTIME(2,R.drawable.tag_part_time,"兼职"),//兼职
    INTERN(3,R.drawable.tag_intern,"实习");//实习

    /**
     * tag 为约定的tag字段的值;
     * iconResId 为tag的背景图片资源
     */
    public int tag;
    public int iconResId;
    public String value;

    WorkType(int tag, int iconResId,String value) {
        this.tag = tag;
        this.iconResId = iconResId;
        this.value = value;
    }

    public static WorkType getWorkType(int tag){
        // An unknown tag such as 4 falls back to FULLTIME instead of null.
        WorkType defaultType = FULLTIME;
        for (WorkType type : WorkType.values()){
            if( type.tag == tag){
                defaultType = type;
                break;
            }
        }
        return defaultType;
    }

    public static WorkType getWorkType(String value){
        WorkType defaultType = FULLTIME;
        for (WorkType type : WorkType.values()){
            // TextUtils.equals accepts null, so a null value matches no constant and the result is
            // FULLTIME.
            if(TextUtils.equals(type.value,value)){
                defaultType = type;
                break;
            }
        }
        return defaultType;
    }


}
