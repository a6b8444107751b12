/*
 * Shows one alert over the lock screen, built from the launching intent's "message" extra, and
 * ends it in one of three ways. A 13-second timer or the Close button finishes the activity and
 * exits the process, while Open brings MainActivity forward. The static m_isAct flag is shared by
 * all three paths, so whichever runs first wins and the others do nothing. After Open, for
 * example, the timer no longer exits the process.
 */
package com.quaberio.chaindungeons;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

public class DialogActivity extends Activity {
    /**
     * Static, so the flag belongs to the process rather than to one activity instance; it is only
     * ever set to true here and resets only when the process restarts.
     */
    private static boolean	m_isAct = false;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the dialog appear and wake the screen even while the device is locked.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        // Id 0 is the only id onCreateDialog builds; any other id makes it return null.
        showDialog(0);

        // ダイアログ終了のタイマイベント
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!m_isAct) {
                    m_isAct = true;
                    try {
                        // dismissDialog throws IllegalArgumentException when dialog 0 was never
                        // shown, so the exception is caught and finish and exit still run.
                        dismissDialog(0);
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                    finish();
                    // Ends the whole process, not just this activity.
                    System.exit(0);
                }
            }
        }, 13 * 1000);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case 0:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setIcon(R.mipmap.icon);
                builder.setTitle(R.string.app_long_name);
                // The message is null when the starting intent carries no "message" extra.
                builder.setMessage(getIntent().getStringExtra("message"));

                // Negative ボタン
                builder.setNegativeButton("Open", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface install, int i) {
                        if (!m_isAct) {
                            m_isAct = true;
                            // Keyguard dismissal is requested only when the user picks Open; this
                            // activity itself is not finished on this path.
                            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
                            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                            // The two flags are distinct bits, so adding them equals OR-ing them;
                            // CLEAR_TOP removes activities above an existing MainActivity instead
                            // of stacking a new copy.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP + Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    }
                });

                // Positive ボタン
                builder.setPositiveButton("Close", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface install, int i) {
                        if (!m_isAct) {
                            m_isAct = true;
                            try {
                                dismissDialog(0);
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                            }
                            finish();
                            System.exit(0);
                        }
                    }
                });

                dialog = builder.create();
                break;
            default:
        }
        return dialog;
    }
}
