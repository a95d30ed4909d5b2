/*
 * Builds two kinds of short-lived UI from static helpers: a single-line text prompt whose outcome
 * goes to an AbortableProcessCallback, and a menu of MenuCommand titles that runs the matching
 * action when one is picked. On Honeycomb and later the menu is a PopupMenu anchored to the given
 * view; on older platforms it is an AlertDialog item list. Either form can close itself: a daemon
 * DismissPopupMenuThread or DismissDialogThread sleeps for the duration and then posts the
 * dismissal back through the anchor view. The popup variant shares a StateObject flag with its
 * dismiss listener so a menu that is already closed is left alone.
 */
package udk.android.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.graphics.Color;
import android.os.Build;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import udk.android.util.AbortableProcessCallback;
import udk.android.util.AssignChecker;
import udk.android.util.StateObject;
import udk.android.util.SystemUtil;
import udk.android.util.vo.menu.MenuCommand;

@SuppressWarnings("deprecation")
public class WidgetFactory {
    // ////////////////////////////////////////////////////////////////////////
    // UI METHODS
    // ////////////////////////////////////////////////////////////////////////
    public static void uiAbortablePrompt(
            final Context context, final Integer inputType,
            final Integer imeOptions, final String value,
            final AbortableProcessCallback<String, Throwable, Throwable> callback,
            String title, String positiveTitle, String negativeTitle) {
        // A null inputType, imeOptions or value leaves the EditText default; the field is
        // single-line and selects all on focus, so typing replaces a prefilled value.
        final EditText editText = new EditText(context);
        if (inputType != null) {
            editText.setInputType(inputType);
        }
        if (imeOptions != null) {
            editText.setImeOptions(imeOptions);
        }
        editText.setSingleLine();
        if (value != null) {
            editText.setText(value);
        }
        editText.setSelectAllOnFocus(true);
        if (SystemUtil.needWhiteBackgroundForTheme(context)) {
            editText.setBackgroundColor(Color.WHITE);
        }
        // The positive button passes the current text to onSuccess, while the negative button and
        // cancelling the dialog both call onAbort with null. When AssignChecker reports a title as
        // not assigned, the platform OK or Cancel string is used instead.
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(editText)
                .setPositiveButton(!AssignChecker.isAssigned(positiveTitle) ?
                        context.getString(android.R.string.ok) : positiveTitle, new OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        callback.onSuccess(editText.getText().toString());
                    }
                })
                .setNegativeButton(!AssignChecker.isAssigned(negativeTitle) ?
                        context.getString(android.R.string.cancel) : negativeTitle, new OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        callback.onAbort(null);
                    }
                })
                .setOnCancelListener(new OnCancelListener() {
                    @Override
                    public final void onCancel(DialogInterface dialog) {
                        callback.onAbort(null);
                    }
                }).create();
        // The keyboard's action key submits without a button. event is null for IME actions and
        // non-null for a hardware Enter, whose down and up both arrive here, so acting only on
        // null or ACTION_UP calls onSuccess once. Using dismiss() rather than cancel() keeps the
        // cancel listener, and so onAbort, from also firing.
        editText.setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (event == null || event.getAction() == KeyEvent.ACTION_UP) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    callback.onSuccess(editText.getText().toString());
                }
                return true;
            }
        });
        dialog.show();
        // open the soft keyboard shortly after the dialog is shown
        editText.postDelayed(new Runnable() {
            @Override
            public final void run() {
                InputMethodManager manager = (InputMethodManager) context
                        .getSystemService(Activity.INPUT_METHOD_SERVICE);
                manager.showSoftInput(editText,
                        InputMethodManager.SHOW_IMPLICIT);
            }
        }, 100);
    }

    @SuppressLint("NewApi")
    public static void uiPopupMenu(View button, List<MenuCommand> commands) {
        // Passes 0, which the overload treats as no auto-close.
        uiPopupMenu(button, commands, 0);
    }

    @SuppressLint("NewApi")
    public static void uiPopupMenu(View button, List<MenuCommand> commands, long autoCloseDuration) {
        // Titles are the map keys because a click reports only the title; if two commands share a
        // title, the later command's action replaces the earlier one.
        Context context = button.getContext();

        // make action map
        final Map<CharSequence, Runnable> actionMap = new HashMap<CharSequence, Runnable>();
        for (MenuCommand command : commands) {
            actionMap.put(command.getTitle(), command.getAction());
        }

        // show popup
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB/* Android 3.0 Honeycomb */) {
            // Items are added in list order, and each click looks up its action by the clicked
            // title.
            PopupMenu popup = new PopupMenu(context, button);

            for (MenuCommand command : commands) {
                popup.getMenu().add(command.getTitle());
            }

            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    actionMap.get(item.getTitle()).run();
                    return true;
                }
            });
            // Shared with DismissPopupMenuThread and set whenever the menu is dismissed, so the
            // timer skips a menu that is already gone.
            final StateObject<Boolean> dismissed = new StateObject<Boolean>(false);
            popup.setOnDismissListener(new PopupMenu.OnDismissListener() {
                @Override
                public void onDismiss(PopupMenu popupMenu) {
                    dismissed.value = true;
                }
            });
            popup.show();

            // A positive duration starts a daemon timer thread, which cannot keep the process
            // alive; zero or a negative value leaves the menu open until the user closes it.
            if (autoCloseDuration > 0) {
                Thread thread = new DismissPopupMenuThread(autoCloseDuration, dismissed, button, popup);
                thread.setDaemon(true);
                thread.start();
            }
        } else {
            // The fallback list takes titles in the HashMap's key order, which need not match the
            // commands list; which indexes this same array, so the lookup still finds the right
            // action.
            final CharSequence[] itemTitles = actionMap.keySet().toArray(new CharSequence[0]);

            AlertDialog item = new AlertDialog.Builder(context)
                    .setItems(itemTitles, new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface dialog, int which) {
                            actionMap.get(itemTitles[which]).run();
                        }
                    }).show();

            // This timer has no dismiss flag and checks dialog.isShowing() instead.
            if (autoCloseDuration > 0) {
                Thread thread = new DismissDialogThread(autoCloseDuration, item, button);
                thread.setDaemon(true);
                thread.start();
            }
        }
    }
}
