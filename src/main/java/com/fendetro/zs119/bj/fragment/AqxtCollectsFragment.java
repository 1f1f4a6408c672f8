/*
 * Shows the saved collection entries read through DBUtil in a list, opens a detail screen for a
 * tapped entry, and lets the user check entries and delete them. initView looks up the views and
 * hides the button bar, initData builds the adapter and loads the first rows, and setListener
 * wires the clicks; onStart then reloads from the database and relies on the adapter that initData
 * created. Checked state lives in the adapter's static map keyed by row position, which both the
 * select-all and the delete handlers read. The host activity drives the button bar through
 * showVeiw and DownVeiw.
 */
package com.fendetro.zs119.bj.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.itotem.android.utils.LogUtil;
import com.fendetro.zs119.bj.ItotemBaseFragment;
import com.fendetro.zs119.bj.R;
import com.fendetro.zs119.bj.activity.BkbxDetailActivity;
import com.fendetro.zs119.bj.activity.klxf.AQXTMainActivity;
import com.fendetro.zs119.bj.adapter.AqxtCollectsAdapter;
import com.fendetro.zs119.bj.bean.BkbxFragDetailBean;
import com.fendetro.zs119.bj.db.DBUtil;
import com.fendetro.zs119.bj.view.TitleLayout;

import java.util.ArrayList;

/**
 * 收藏
 */
public class AqxtCollectsFragment extends ItotemBaseFragment {

    // 收藏列表
    private ListView collect_list;
    // 收藏列表适配器
    private AqxtCollectsAdapter collectsAdapter;
    private TitleLayout collect_title;
    private View mRootView;
    private RelativeLayout rl_btn;
    private TextView all_tv;
    private TextView del_tv;
    // 全选按钮状态：0 全选，1 反选
    private int btnallType = 0;
    /**
     * True while the adapter is told to show its delete controls; the title's right button toggles
     * it, showVeiw sets it and DownVeiw clears it.
     */
    private boolean isEdit = false;
    private int checkNum; // 记录选中的条目数量
    /**
     * Item clicks index into this list by position, so it is reloaded each time the adapter is
     * handed new rows.
     */
    private ArrayList<BkbxFragDetailBean> mAllCollects = null;
    /**
     * 创建视图
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mRootView = LayoutInflater.from(mContext).inflate(
                R.layout.aqxt_collects_activity, null);
        return mRootView;
    }

    @Override
    public void onStart() {
        // Collects are reloaded from the database each time the fragment starts, so changes made
        // on other screens show up, an emptied list included.
        mAllCollects = DBUtil.getAqxtAllCollects(mContext);
        LogUtil.i("cxm", "CollectsActivity--"+mAllCollects.toString());
        if (mAllCollects != null) {
            collectsAdapter.setData(mAllCollects);
        }
        collectsAdapter.notifyDataSetChanged();
        super.onStart();
    }
    
    @Override
    protected void initView() {
        collect_list = (ListView) mRootView.findViewById(R.id.collect_list);
        collect_title = (TitleLayout) mRootView.findViewById(R.id.collect_title);
        rl_btn = (RelativeLayout) mRootView.findViewById(R.id.rl_btn);
        all_tv = (TextView) mRootView.findViewById(R.id.all_tv);
        del_tv = (TextView) mRootView.findViewById(R.id.del_tv);
        // The select-all and delete bar stays hidden until showVeiw is called.
        rl_btn.setVisibility(View.GONE);

    }

    @Override
    protected void initData() {
        collect_title.setTitleName("我的收藏");
        collect_title.setLeft1Show(true);
        collect_title.setLeft1(R.drawable.back_selector);
        collect_title.setRight1Show(true);
        collect_title.setRight1(R.drawable.person_edit_selector);
        
        collectsAdapter = new AqxtCollectsAdapter(mContext, imageLoader);
        collect_list.setAdapter(collectsAdapter);
        mAllCollects = DBUtil.getAqxtAllCollects(mContext);
        LogUtil.i("cxm", "CollectsActivity--"+mAllCollects.toString());
        // An empty result leaves the new adapter without data.
        if (mAllCollects != null && !mAllCollects.isEmpty()) {
            collectsAdapter.setData(mAllCollects);
        }
    }

    @Override
    protected void setListener() {

        collect_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // 跳转到详情页面
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // The position is used directly, so this list has to be the same one the adapter
                // was last given.
                BkbxFragDetailBean simpleBean = mAllCollects.get(position);
                Intent inte = new Intent();
                inte.setClass(mContext, BkbxDetailActivity.class);
                inte.putExtra("bkbxBean",simpleBean);
                mContext.startActivity(inte);
            }
        });
        
        collect_title.setLeft1Listener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
            }
        });

        // 右边编辑点击事件
        collect_title.setRight1ClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each tap flips between edit and normal mode and swaps the icon; it does not show
                // the button bar, which only showVeiw does.
                if (!isEdit) {
                    // 切换成选择状态
                    collectsAdapter.setDeleteShow(true);
                    collect_title.setRight1(R.drawable.person_save_selector);
                    collectsAdapter.notifyDataSetChanged();
                    isEdit = true;
                } else {
                    collectsAdapter.setDeleteShow(false);
                    collect_title.setRight1(R.drawable.person_edit_selector);
                    collectsAdapter.notifyDataSetChanged();
                    isEdit = false;
                }
            }
        });
        all_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The first tap checks every row and sets the count to the list size. The next tap
                // inverts each flag and moves the count one step per row: with three rows all
                // checked, each is cleared and checkNum goes 3, 2, 1, 0.
                if (btnallType == 0) {
                    for (int i = 0; i < mAllCollects.size(); i++) {
                        AqxtCollectsAdapter.getIsSelected().put(i, true);
                    }
                    checkNum = mAllCollects.size();
                    dataChanged();
                    btnallType = 1;
                } else if (btnallType == 1) {
                    for (int i = 0; i < mAllCollects.size(); i++) {
                        if (AqxtCollectsAdapter.getIsSelected().get(i)) {
                            AqxtCollectsAdapter.getIsSelected().put(i, false);
                            checkNum--;
                        } else {
                            AqxtCollectsAdapter.getIsSelected().put(i, true);
                            checkNum++;
                        }
                    }
                    dataChanged();
                    btnallType = 0;
                }

            }
        });
        
        del_tv.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // The list is reread before deleting so mAllCollects is current, while the loop
                // walks the adapter's rows and matches checked flags by position.
                mAllCollects = DBUtil.getAqxtAllCollects(mContext);
                // Only the rows checked in edit mode are removed from the database. The adapter is
                // then rebuilt from whatever the database still returns.
                if (!collectsAdapter.getmBeans().isEmpty()) {
                    //数据库删除
                    for (int i = 0; i < collectsAdapter.getmBeans().size(); i++) {
                        if (AqxtCollectsAdapter.getIsSelected().get(i))
                            DBUtil.deleteAQXTCollect(mContext, collectsAdapter.getmBeans().get(i).getId());
                    }
                    // Emptying the adapter first makes deleted rows disappear even when nothing is
                    // left to add back.
                    collectsAdapter.setData(new ArrayList<BkbxFragDetailBean>());
                    ArrayList<BkbxFragDetailBean> arry = mAllCollects = DBUtil.getAqxtAllCollects(mContext);
                    if(!arry.isEmpty()){
                        collectsAdapter.addData(arry);
                    }
                }
                
            }
        });

    }
    private void dataChanged() {
        collectsAdapter.notifyDataSetChanged();
    }

    /**
     * Called by the host to enter edit mode with the select-all and delete bar shown.
     */
    public void showVeiw() {
        rl_btn.setVisibility(View.VISIBLE);
        collectsAdapter.setDeleteShow(true);
        collectsAdapter.notifyDataSetChanged();
        isEdit = true;

    }

    /**
     * Back handling for the host: with the bar hidden it leaves edit mode and finishes the
     * activity; with the bar shown it only leaves edit mode and hides the bar, keeping the screen
     * open.
     */
    public void DownVeiw( AQXTMainActivity act) {
        if (rl_btn.getVisibility() == View.GONE) {
            isEdit = false;
            collectsAdapter.setDeleteShow(false);
            act.finish();
        } else {
            isEdit = false;
            collectsAdapter.setDeleteShow(false);
            rl_btn.setVisibility(View.GONE);
        }

    }
}
