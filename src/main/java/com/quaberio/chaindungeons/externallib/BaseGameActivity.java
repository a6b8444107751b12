/*
 * Gives the game's cocos2d-x activity a lazily built GameHelper, plus thin wrappers over its
 * sign-in calls. onCreate builds the helper with the requested clients and the debug flag, then
 * registers this activity as its listener. So setRequestedClients must run before onCreate. The
 * wrappers read mHelper directly, so they must run only after it. The achievements screen opens
 * only while signed in.
 */
package com.quaberio.chaindungeons.externallib;

import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity base: a cocos2d-x activity that owns a GameHelper and listens to it.
 */
public abstract class BaseGameActivity extends Cocos2dxActivity implements GameHelper.GameHelperListener {

    /** Request code of the achievements screen, read back in onActivityResult. */
    protected static final int RC_ACHIEVEMENTS = 5001;

    protected GameHelper mHelper;
    protected int mRequestedClients = GameHelper.CLIENT_GAMES;
    protected boolean mDebugLog = false;

    /** Takes effect only when called before onCreate. */
    protected void setRequestedClients(int requestedClients) {
        mRequestedClients = requestedClients;
    }

    /**
     * Builds the helper on the first call, copying the current debug flag. Later calls return the
     * same instance, so a later setRequestedClients has no effect.
     */
    public GameHelper getGameHelper() {
        if (mHelper == null) {
            mHelper = new GameHelper(this, mRequestedClients);
            mHelper.enableDebugLog(mDebugLog);
        }
        return mHelper;
    }

    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);
        getGameHelper().setup(this);
    }

    /**
     * Remembers the flag for a helper not yet built and passes it on to one that already exists.
     */
    protected void enableDebugLog(boolean enabled) {
        mDebugLog = enabled;
        if (mHelper != null) {
            mHelper.enableDebugLog(enabled);
        }
    }

    protected GoogleApiClient getApiClient() {
        return mHelper.getApiClient();
    }

    protected boolean isSignedIn() {
        return mHelper.isSignedIn();
    }

    protected void beginUserInitiatedSignIn() {
        mHelper.beginUserInitiatedSignIn();
    }

    protected void signOut() {
        mHelper.signOut();
    }

    /**
     * Does nothing when not signed in. RC_ACHIEVEMENTS comes back with the achievements screen's
     * result.
     */
    public void onShowAchievementsRequested() {
        if (isSignedIn()) {
            startActivityForResult(Games.Achievements.getAchievementsIntent(getApiClient()), RC_ACHIEVEMENTS);
        }
    }
}
