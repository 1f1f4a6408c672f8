package com.fendetro.zs119.bj.wgh;

import android.support.v4.app.Fragment;

/**
 * 网格监督-通知
 */
public class WgjdTongzhiFragment extends Fragment {
}
