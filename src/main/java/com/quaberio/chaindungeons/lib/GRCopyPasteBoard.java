/*
 * Puts plain text on the system clipboard, using the ClipData-based manager on API level 11 and up
 * and the older text-only manager below that. init must run first: it fetches exactly one of the
 * two static managers, the same one copy later uses, because both compare
 * MainActivity.getAPILevel() against the same threshold; the other manager stays null.
 */
package com.quaberio.chaindungeons.lib;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;

import com.quaberio.chaindungeons.MainActivity;

/**
 * <p>コピー＆ペーストのクリップボードAPI</p>
 */

public class GRCopyPasteBoard {
    /**
     * The API level where android.content.ClipboardManager and ClipData appeared.
     */
    private static final int CLIPBOARD_BOARDER = Build.VERSION_CODES.HONEYCOMB;
    private static ClipboardManager _clipboard;
    private static android.text.ClipboardManager _clipboardOld;


    public static void copy(String message){
        // APIレベル11以上
        int API_LEVEL = MainActivity.getAPILevel();
        if (API_LEVEL >= CLIPBOARD_BOARDER) {
            copy_api11(message);
        }else{
            _clipboardOld.setText(message);
        }
        
    }


    @TargetApi(Build.VERSION_CODES.HONEYCOMB) 
    private static void copy_api11(String message) {

        // 新しくコピーする内容
        ClipData.Item item = new ClipData.Item(message);

        // 新しくコピーするデータの生成
        String[] mimeType = new String[1];
        mimeType[0] = ClipDescription.MIMETYPE_TEXT_PLAIN;
        // The clip is labelled "data" and carries one plain-text item; setPrimaryClip replaces
        // whatever clip was there before.
        ClipData cd = new ClipData("data", mimeType, item);

        // クリップボードにデータを追加
        _clipboard.setPrimaryClip(cd);

    }

    public static void init(Context context){

        // APIレベル11以上
        int API_LEVEL = MainActivity.getAPILevel();
        if (API_LEVEL >= CLIPBOARD_BOARDER) {
            // クリップボード管理クラスの生成
            _clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        }else{
            _clipboardOld = (android.text.ClipboardManager)
                    context.getSystemService(Context.CLIPBOARD_SERVICE);
        }
    }

}
