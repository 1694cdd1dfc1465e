package com.zaldevo.card.ui.practice.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import com.zaldevo.card.R;

/**
 * Lets the user tick the employee benefits; the caller reads the check boxes.
 */
public class BenefitsDialog {

    /**
     * The confirm button hands the dialog's root view to the listener, as MarketDialog does.
     */
    public static void showDialog(final Context context, final View.OnClickListener dialogClickListener) {
        final View view = LayoutInflater.from(context).inflate(R.layout.dialog_benefits, null);
        new AlertDialog.Builder(context)
                .setTitle("请选择员工福利")
                .setView(view)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialogClickListener.onClick(view);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
