package com.fendetro.zs119.bj.wgh;

import android.support.v4.app.Fragment;

/**
 * 评估系统-排行
 */
public class PgxtPaiHangFragment extends Fragment {
}
