package com.zaldevo.card.ui.practice.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

/**
 * The choice dialogs of the recruitment form: a layout under a title, whose confirm button hands
 * the dialog's root view to the listener, as MarketDialog does.
 */
class ConfirmDialog {

    static void show(Context context, int layoutId, String title,
            final View.OnClickListener dialogClickListener) {
        final View view = LayoutInflater.from(context).inflate(layoutId, null);
        new AlertDialog.Builder(context)
                .setTitle(title)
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
