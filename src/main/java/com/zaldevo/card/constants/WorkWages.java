/*
 * Salary bands for a job, each holding only the string resource id of its display text.
 */
package com.zaldevo.card.constants;

import com.zaldevo.card.R;

/**
 * 工资水平
 */

public enum WorkWages {
    Wage_1_2(R.string.wage_1k_2k),
    Wage_2_4(R.string.wage_2k_4k),
    Wage_4_6(R.string.wage_4k_6k),
    Wage_more_6(R.string.wage_more_than_6K),
    Wage_DISCUSS(R.string.wage_discuss);

    public int valueResId;

    WorkWages(int valueResId) {
        this.valueResId = valueResId;
    }

}
