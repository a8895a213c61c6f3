package com.talravo.lightapp.ui.player;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.talravo.lightapp.R;

/**
 * what=1 shows the toast layout at once. what=2 fades it out and hides it when the fade ends.
 */
class CommandToastHandler extends Handler {
    final PlayerFragment fragment;

    CommandToastHandler(PlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                fragment.commandToastLayout.setVisibility(View.VISIBLE);
                break;
            case 2:
                // Loaded once and reused. Each what=2 replaces its listener.
                if (fragment.toastAnimation == null) {
                    fragment.toastAnimation = AnimationUtils.loadAnimation(fragment.getActivity(), R.anim.anim_light_app_fragment_alpha);
                }
                fragment.commandToastLayout.startAnimation(fragment.toastAnimation);
                fragment.toastAnimation.setAnimationListener(new ToastFadeListener(this));
                break;
        }
    }
}
