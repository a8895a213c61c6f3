package com.talravo.lightapp.ui.player;

/**
 * Calls share with the page's callback captured at construction.
 */
class DelayedLoadTask implements Runnable
{
    final NewLightAppPlayer player;
    final String callback;
    
    DelayedLoadTask(final NewLightAppPlayer player, final String callback) {
        this.player = player;
        this.callback = callback;
    }
    
    @Override
    public void run() {
        this.player.share(this.callback);
    }
}
