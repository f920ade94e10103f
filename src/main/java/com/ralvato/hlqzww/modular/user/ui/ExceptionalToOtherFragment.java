/*
 * Reuses the received-rewards list unchanged and only switches the reward type it requests.
 */
package com.ralvato.hlqzww.modular.user.ui;

/**
 * 打赏-送出: the rewards the page's user sent (reward list type "2").
 */
public class ExceptionalToOtherFragment extends ExceptionalToMineFragment {

    @Override
    protected String getRewardType() {
        return "2";
    }
}
