/*
 * Fixed set of employee benefits, each tying a list position to a string resource, a display title
 * and a tag view id; getBenefit maps a stored position back to its constant.
 */
package com.zaldevo.card.constants;

import com.zaldevo.card.R;

/**
 * 员工福利
 */

public enum  Benefit {
    insurance(1,R.string.insurance,"五险一金",R.id.insurance),

    annual_leave(2,R.string.annual_leave,"带薪年假",R.id.annual_leave),

    accommodation(3,R.string.accommodation,"员工住宿",R.id.accommodation),

    subsidy(4,R.string.subsidy,"高温补贴",R.id.subsidy),

    travel(5,R.string.travel,"假日旅游",R.id.travel);



    /**position为列表的位置序号:为福利列表定义顺序
     * resId 为对应的string资源
     * title 为福利列表中与该字段对应的值
     * id 为tagview的唯一标识
     */
    public int position;
    public int resId;
    public String title;
    public int id;

    Benefit(int position, int resId, String title, int id) {
        this.position = position;
        this.resId = resId;
        this.title = title;
        this.id = id;
    }

    public static Benefit getBenefit(int position){
        // Unmatched positions fall back to insurance rather than null, so a position of 0 or 6
        // yields the first benefit.
        Benefit defaultBenefit = insurance;
        for (Benefit benefit : Benefit.values()){
            if(position == benefit.position){
                defaultBenefit = benefit;
                break;
            }
        }
        return defaultBenefit;
    }


}
