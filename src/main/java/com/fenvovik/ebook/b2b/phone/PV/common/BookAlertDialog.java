/*
 * Builds an AlertDialog whose message is shown in a custom inflated layout. The three button
 * setters map to the positive, negative and neutral slots through setButton, setButton2 and
 * setButton3. getDialog fills in the title and message and returns this same dialog for the caller
 * to show.
 */
package com.fenvovik.ebook.b2b.phone.PV.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fenvovik.ebook.b2b.phone.PV.R;

public class BookAlertDialog extends AlertDialog {
    private Builder alert = null;
    private LayoutInflater mInflater = null;

    private View insertView;

    public BookAlertDialog(Context _context) {
         super(_context);

         alert = new Builder(_context);
         mInflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

     public void setPositiveButton(String _caption, DialogInterface.OnClickListener _onClickListener) {
         setButton(_caption, _onClickListener);
    }

     public void setNegativeButton(String _caption, DialogInterface.OnClickListener _onClickListener) {
    	 setButton2(_caption, _onClickListener);
     }

     public void setNeutralButton(String _caption, DialogInterface.OnClickListener _onClickListener) {
    	 setButton3(_caption, _onClickListener);
     }

    /**
     * Each call inflates a new alert_dialog_layout and replaces the previous view, so calling it
     * again changes both the title and the message.
     */
    public AlertDialog getDialog(String _title, String _message) {
          insertView = (View) mInflater.inflate(R.layout.alert_dialog_layout, null);

          TextView alertText = (TextView) insertView.findViewById(R.id.alertText);
          alertText.setText(_message);

         setTitle(_title);
         setView(insertView);

         return this;
    }
}
