/*
 * Sends an invite message through the channel chosen by index: 0 goes to MainActivity.sendMail, 2
 * appends the UTF-8 URL-encoded message to its row's base URL, and any other index passes its
 * row's fixed URL and app identifier plus the raw message to MainActivity.sendMessage. index must
 * lie in 0 to 3, the row count of APP_PATH.
 */
package com.quaberio.chaindungeons.lib;

import com.quaberio.chaindungeons.MainActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class GRFriendInvite {
	private static final int SMS = 0;
	private static final int INSTALLED = 1;
	private static final int NOT_INSTALLED = 0; 
	private static final int TWITTER = 2;
	//各アプリのパスを+内容-アプリの種類
	private static final String[][] APP_PATH = {
		//アプリを記入しない場合は、メール画面が開く
		{"mailto:","mailto:"},
		{"https://play.google.com/store/apps/details?id=jp.naver.line.android&hl=ja","jp.naver.line.android"},
		{"https://twitter.com/intent/tweet?text=","twitter"},
		{"https://play.google.com/store/apps/details?id=com.quaberio.chaindungeons&hl=ja","pocolondungeons"}
	};
	

	public static void sendInviteMessage(int index, String message){
		if(index == SMS){
		MainActivity.sendMail(message);
		}else if(index == TWITTER){
			try {
				//URLにエンコードしたメッセージを付与
				MainActivity.sendMessage(APP_PATH[index][0] + 
						URLEncoder.encode(message, "UTF-8") , APP_PATH[index][1], message);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} 
		}else{
			MainActivity.sendMessage(APP_PATH[index][0] , APP_PATH[index][1], message);
		}
	}
}
