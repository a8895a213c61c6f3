package com.talravo.lightapp.ui.player;

/**
 * Carries a bridge callback name into share on shareHandler's thread.
 */
class ShareRunnable implements Runnable {
    final PlayerFragment fragment;
    final String script;

    ShareRunnable(PlayerFragment fragment, String script) {
        this.fragment = fragment;
        this.script = script;
    }

    @Override
    public void run() {
        fragment.share(script);
    }
}
