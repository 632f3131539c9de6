/*
 * Binds the shared card payment screen to the mobile recharge card type, its icon and its channel
 * tag.
 */
package com.evrovan.gamecenter.sdk.fragments;

import com.evrovan.gamecenter.sdk.Constants;
import com.evrovan.gamecenter.sdk.activity.BaseActivity;

public class MobileFragment extends BaseCardFragment {

    @Override
    protected int getCardType() {
        return Constants.PayMethod.CHINAMOBILE_PAY.getValue();
    }

    @Override
    protected int getCardIconResource() {
        return BaseActivity.getDrawbleIdByName(getActivity(),"sogou_game_sdk_pay_mobile");
    }
    @Override
    protected String tag() {
        // This tag() value is not the channel passed to setPayChannel, which comes from
        // Fragment.getTag().
        return "sogou_game_sdk_pay_left_side_3";
    }
    @Override
    protected String logTag() {
        return MobileFragment.class.getSimpleName();
    }

}
