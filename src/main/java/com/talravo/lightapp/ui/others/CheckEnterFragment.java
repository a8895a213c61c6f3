/*
 * Shows the end-of-scan summary from values passed as fragment arguments: free internal storage, a
 * star rating and two buttons. Arguments must be set before onCreateView, because updateResultView
 * reads getArguments() directly. The enter button uses the CheckPageActivity given through setHost
 * to close that page. The other button forwards the same figures to CheckImageActivity.
 */
package com.talravo.lightapp.ui.others;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talravo.lightapp.R;
import com.talravo.lightapp.ui.index.MainActivity;
import com.talravo.lightapp.util.AppUtils;

public class CheckEnterFragment extends android.support.v4.app.Fragment implements android.view.View.OnClickListener {

    private View rootView;
    private ImageView enterButton;
    private ImageView lookRoleButton;
    private ImageView starImage;
    private TextView resultText;
    private LinearLayout centerLayout;

    private int fromType;
    private int cloudNum;
    private int allNum;
    private int appSize;
    private float memoryRatio;
    private CheckPageActivity pageActivity;


    /**
     * Only a CheckPageActivity host is kept; any other PageHost leaves pageActivity null, and
     * onClick relies on it when fromType is 1.
     */
    public void setHost(PageHost host) {
        if (host instanceof CheckPageActivity)
            pageActivity = (CheckPageActivity) host;
    }

    @Override
    public void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_check_end, container, false);
        enterButton = ((ImageView) this.rootView.findViewById(R.id.check_enter_button));
        lookRoleButton = ((ImageView) this.rootView.findViewById(R.id.check_look_role_button));
        resultText = ((TextView) this.rootView.findViewById(R.id.check_result_txt));
        starImage = ((ImageView) this.rootView.findViewById(R.id.image_star));
        centerLayout = (LinearLayout) rootView.findViewById(R.id.check_center_linear);
        updateResultView();
        return rootView;
    }

    private void updateResultView() {
        Log.d("CheckEnterFragment", "ROM的内存:" + AppUtils.getDataTotalSize());
        Log.d("CheckEnterFragment", "ROM的内存:" + AppUtils.getDataAvailableSize() + " ,内置SD卡的内存：" + AppUtils.getSdcardAvailableSize() + " ,外置SD卡的内存：" + AppUtils.getSdcard1AvailableSize());
        enterButton.setOnClickListener(this);
        lookRoleButton.setOnClickListener(this);
        Bundle bundle = getArguments();
        cloudNum = bundle.getInt("cloudNum");
        allNum = bundle.getInt("allNum");
        fromType = bundle.getInt("from");
        // from 2 swaps the enter image for a close icon; any other value swaps the look-role
        // button image instead.
        if (fromType == 2) {
            enterButton.setImageResource(R.drawable.check_close);
        } else {
            lookRoleButton.setImageResource(R.drawable.check_xiyou_role);
        }
        // appSize arrives as a double and is truncated to a whole number.
        appSize = (int) bundle.getDouble("appSize", 0);
        float freeSize = AppUtils.getDataAvailableSize();
        // Free over total internal storage. For example, 800 of 8000 gives 0.1, which fails every
        // "> 0.1" test in the rating below.
        memoryRatio = freeSize / AppUtils.getDataTotalSize();

        // freeSize is handled as megabytes: 2560 becomes round(2.5 * 100) / 100 = 2.5 G, while 900
        // shows as 900 M.
        if (freeSize >= 1024) {
            float f = Math.round(freeSize / 1024 * 100) / (float) 100;
            resultText.setText("共装了 " + allNum + " 款软件,剩余 " + f + " G可以使用。");
        } else {
            resultText.setText("共装了 " + allNum + " 款软件,剩余 " + (int) freeSize + " M可以使用。");
        }

        // Tiers are tried from the smallest upward, and each of the first four needs all three
        // conditions. For example, allNum 20 and cloudNum 8 fails tier two on allNum and gets
        // three stars. If memoryRatio is 0.1 or less while allNum < 53 and cloudNum < 24, no
        // branch matches and the star image is left unchanged.
        if (allNum < 9 && cloudNum < 6 && (memoryRatio) > 0.1) {
            starImage.setImageResource(R.drawable.check_one_star);
        } else if (allNum < 18 && cloudNum < 10 && (memoryRatio) > 0.1) {
            starImage.setImageResource(R.drawable.check_two_stars);
        } else if (allNum < 30 && cloudNum < 17 && (memoryRatio) > 0.1) {
            starImage.setImageResource(R.drawable.check_three_stars);
        } else if (allNum < 53 && cloudNum < 24 && (memoryRatio) > 0.1) {
            starImage.setImageResource(R.drawable.check_four_stars);
        } else if (allNum >= 53 || cloudNum >= 24) {
            starImage.setImageResource(R.drawable.check_five_stars);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.check_enter_button:
                // from 1 opens MainActivity with from=2 and closes the scan page through
                // pageActivity; from 2 only finishes the hosting activity.
                if (fromType == 1) {
                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    intent.putExtra("from", 2);
                    startActivity(intent);
                    pageActivity.closePage();
                } else if (fromType == 2) {
                    getActivity().finish();
                }
                break;
            case R.id.check_look_role_button:
                Intent intent = new Intent(getActivity(), CheckImageActivity.class);
                intent.putExtra("cloudNum", cloudNum);
                intent.putExtra("allNum", allNum);
                intent.putExtra("from", fromType);
                //剩余空间比例
                intent.putExtra("memoryRatio", memoryRatio);
                intent.putExtra("appSize", appSize);
                startActivity(intent);
                break;
        }
    }

    /**
     * Empty marker type accepted by setHost.
     */
    interface PageHost {

    }
}
