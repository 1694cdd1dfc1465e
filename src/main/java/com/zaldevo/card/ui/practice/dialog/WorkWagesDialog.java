package com.zaldevo.card.ui.practice.dialog;

import android.content.Context;
import android.view.View;

import com.zaldevo.card.R;

/**
 * Lets the user pick a wage level from the radio group work_wages.
 */
public class WorkWagesDialog {

    public static void showDialog(Context context, View.OnClickListener dialogClickListener) {
        ConfirmDialog.show(context, R.layout.dialog_work_wages, "请选择工资待遇", dialogClickListener);
    }
}
