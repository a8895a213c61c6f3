/*
 * Reveals the installed apps one per run in the check page list by reposting itself on the
 * activity's uiHandler. When all are shown, it rebuilds the list with only the cloud-matched apps
 * in edit mode. index counts runs, and all other state is the activity's installedApps,
 * filteredApps, adapter and listView.
 */
package com.talravo.lightapp.ui.others;

import com.talravo.lightapp.bean.InstalledApps;

class AppListRunnable implements Runnable {
    final CheckPageActivity activity;
    int index;

    AppListRunnable(CheckPageActivity checkPageActivity) {
        this.activity = checkPageActivity;
        index = 0;
    }

    @Override
    public void run() {
        if (index < activity.installedApps.size()) {
            activity.filteredApps.add(activity.installedApps.get(index));
            activity.adapter.setApps(activity.filteredApps);
            activity.adapter.notifyDataSetChanged();
            // Spreads the reveal over about 11.7 s. With 40 apps each step waits 11700 / 39 = 300
            // ms, and Math.max keeps the divisor at 1 for zero or one app.
            activity.uiHandler.postDelayed(this, 11700 / Math.max(1, activity.installedApps.size() - 1));
        }
        if (activity.listView.getAdapter() == null) {
            activity.listView.setAdapter(activity.adapter);
        }
        activity.listView.setSelection(activity.listView.getAdapter().getCount() - 1);
        // The run after the last item sees index equal to the size and does not repost, so the
        // loop ends here. With an empty list this happens on the first run.
        if (index == activity.installedApps.size()) {
            activity.filteredApps.clear();
              for (InstalledApps apps : activity.installedApps) {
                if (apps.isHaveCloud) {
                    activity.filteredApps.add(apps);
                }
            }
            activity.adapter.setApps(activity.filteredApps);
            activity.adapter.setEditMode(true);
            // fromSource 1 selects adapter mode 0 and 2 selects mode 1; other values leave the
            // mode as it was.
            if (activity.fromSource == 1) {
                activity.adapter.setMode(0);
            } else if (activity.fromSource == 2) {
                activity.adapter.setMode(1);
            }
            activity.adapter.notifyDataSetChanged();
            activity.listView.setSelection(0);
        }
        index++;
    }
}
