/*
 * A progress dialog that the user cannot cancel and that starts with the loading message.
 */
package com.fenvovik.ebook.b2b.phone.PV.viewer.common.util;

import android.app.ProgressDialog;
import android.content.Context;

import com.fenvovik.ebook.b2b.phone.PV.R;
import com.fenvovik.ebook.module.util.DebugUtil;

public class ViewerProgressDialog extends ProgressDialog {
    private int mMessageWating = R.string.viewer_loading_comment;
    
    public ViewerProgressDialog(Context context) {
        super(context);
        setCancelable(false);
        setMessage(context.getResources().getString(mMessageWating));
    }

    public void show(int messageResrouce) {
        show (getContext().getResources().getString(messageResrouce));
    }

    public void show(CharSequence _message) {
        try {
            // A call made while the dialog is visible only swaps the text, so repeated calls never
            // open a second dialog; exceptions are logged.
            if (this.isShowing()) {
                setMessage(_message);
            } else {
                setMessage(_message);
                show();
            }
        } catch (Exception e) {
        	DebugUtil.printError("Viewer", e);
        }
    }

    public void showWating() {
        show(mMessageWating);
    }  
}
