/*
 * Stand-in for the maker's ad service: the exit dialog. OK, Hide (when asked for) and Cancel each
 * report their button to the listener and close it; the exit slot's ads, if any, are listed.
 */
package mobi.evnevik.android.fw3.control;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.Map;

import mobi.evnevik.android.fbifingerprint.R;
import mobi.evnevik.android.fw3.LocalADShowControls;
import mobi.evnevik.android.fw3.common.helper.RequestType;

public class DialogExit extends AlertDialog implements DialogInterface.OnClickListener {

    private DialogInterface.OnClickListener mListener;

    public DialogExit(Context context, int theme, boolean withHide, LocalADShowControls.Control exitControl,
            Map<String, String> ckuBaseBean) {
        super(context, theme);
        setTitle(R.string.dialog_exit_title);
        setMessage(context.getString(R.string.dialog_exit_body));
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), this);
        if (withHide) {
            setButton(BUTTON_NEUTRAL, "Hide", this);
        }
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), this);
        if (exitControl != null && exitControl.isAdAvil()) {
            setView(DialogList.createAdList(this, exitControl.getAds(), RequestType.EXIT));
        }
    }

    public void setOnExitButtonClickListener(DialogInterface.OnClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (mListener != null) {
            mListener.onClick(dialog, which);
        }
    }
}
