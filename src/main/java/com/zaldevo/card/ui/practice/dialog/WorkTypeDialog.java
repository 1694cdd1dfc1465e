package com.zaldevo.card.ui.practice.dialog;

import android.content.Context;
import android.view.View;

import com.zaldevo.card.R;

/**
 * Lets the user pick a work type (全职, 兼职, 实习) from the radio group work_type.
 */
public class WorkTypeDialog {

    public static void showDialog(Context context, View.OnClickListener dialogClickListener) {
        ConfirmDialog.show(context, R.layout.dialog_work_type, "请选择工作类型", dialogClickListener);
    }
}
