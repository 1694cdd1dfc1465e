package com.zaldevo.card.ui.practice.dialog;

import android.content.Context;
import android.view.View;

import com.zaldevo.card.R;

/**
 * Lets the user tick the employee benefits; the caller reads the check boxes.
 */
public class BenefitsDialog {

    public static void showDialog(Context context, View.OnClickListener dialogClickListener) {
        ConfirmDialog.show(context, R.layout.dialog_benefits, "请选择员工福利", dialogClickListener);
    }
}
