/*
 * A plain full-width dialog pinned to the bottom, with no drag-to-dismiss.
 */
package com.google.android.material.bottomsheet;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;

/**
 * Stand-in for the material BottomSheetDialog, whose library's R class would clash with the
 * project's own com.google.android.material.R$drawable: a plain full-width dialog at the bottom.
 */
public class BottomSheetDialog extends Dialog {
    public BottomSheetDialog(Context context, int theme) {
        super(context, theme);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
