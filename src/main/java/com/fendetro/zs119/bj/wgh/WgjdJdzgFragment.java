package com.fendetro.zs119.bj.wgh;

import android.support.v4.app.Fragment;

/**
 * 网格监督-监督整改
 */
public class WgjdJdzgFragment extends Fragment {
}
