package com.talravo.lightapp.ui.player;

/**
 * Calls share with the url captured at construction.
 */
class DelayedLoadTask implements Runnable
{
    final NewLightAppPlayer player;
    final String url;
    
    DelayedLoadTask(final NewLightAppPlayer player, final String url) {
        this.player = player;
        this.url = url;
    }
    
    @Override
    public void run() {
        this.player.share(this.url);
    }
}
