package cn.prirenia.uikit.fragment;

import android.os.Bundle;

/**
 * Implemented by fragments that take results from fragments they start.
 */
public interface IFragmentCallback {
    /**
     * Receive the result which starting the fragment
     * @param requestCode Requesting code
     * @param resultCode Result code
     * @param data Result data
     */
    void onFragmentResult(int requestCode, int resultCode, Bundle data);
}
