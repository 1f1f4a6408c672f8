/*
 * Lets the user choose which members take a task: the members arrive in the launching Intent under
 * "dutyBeans", and each tap toggles a member's checked flag and its place in mCheckedItem.
 * RellotAdapter reads mCheckedItem to pick each cell's selected or normal background. Confirm
 * joins the chosen ids into a comma-separated string and posts it with the current user id. When
 * the server answers result 1, ShowDutyPersonActivity opens with the same selection. When that
 * screen returns RESULT_OK, this one sets RESULT_OK and finishes.
 */
package com.fendetro.zs119.bj.fhjd;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.itotem.android.utils.LogUtil;
import com.itotem.android.utils.ToastAlone;
import com.fendetro.zs119.bj.ItotemBaseActivity;
import com.fendetro.zs119.bj.R;
import com.fendetro.zs119.bj.bean.DutyPersonBean;
import com.fendetro.zs119.bj.util.ProgressDialogUtil;
import com.fendetro.zs119.bj.util.UrlUtil;
import com.fendetro.zs119.bj.view.TitleLayout;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.Serializable;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 任务重新分配界面
 */
public class ReAllotActivity extends ItotemBaseActivity {

	/**打开显示执行任务的成员界面request_code*/
	private static final int QUEST_CODE = 0x006f;
	/**显示任务重新分配界面的title*/
	private TitleLayout reallot_title;
	/**选择执行任务的成员gridview*/
	private GridView choice_today_person_gridview;
	/**确定按钮*/
	private Button confirm_btn;
	
	//自定义变量
	/**可分配任务的成员list*/
	private ArrayList<DutyPersonBean> mDutyBeans;
	/**被选择执行任务的成员*/
	private ArrayList<DutyPersonBean> mCheckedItem;
	/**分配任务用户的adapter*/
	private RellotAdapter mDutyAdapter;
	
	@Override
	protected void initView() {
		//布局文件的view
		setContentView(R.layout.re_allot_layout);
		// initData and setListener use these view fields, so this lookup must run before them.
		reallot_title = (TitleLayout) findViewById(R.id.reallot_title);
		choice_today_person_gridview = (GridView) findViewById(R.id.choice_today_person_gridview);
		confirm_btn = (Button) findViewById(R.id.confirm_btn);
	}
	
	@Override
	protected void initData() {
		//重新分配布局文件的title
		reallot_title.setTitleName(R.string.today_rwfp_str);
		reallot_title.setLeft1Show(true);
		reallot_title.setLeft1(R.drawable.selector_btn_back);
		
		//获取传入的任务分配数据
		Serializable serializable = getIntent().getSerializableExtra("dutyBeans");
		// Without a "dutyBeans" extra mDutyBeans stays null, and setData ignores null, so the grid
		// shows nothing.
		if (null != serializable) {
			// The extra must really be an ArrayList of DutyPersonBean, or this cast throws
			// ClassCastException.
			mDutyBeans = (ArrayList<DutyPersonBean>) serializable;
		}
		
		//存储所选择的成员
		mCheckedItem =  new ArrayList<DutyPersonBean>();
		
		//分配任务成员adapter的设置
		mDutyAdapter = new RellotAdapter(mContext);
		choice_today_person_gridview.setAdapter(mDutyAdapter);
		// setData copies the bean references into the adapter's own list, so the adapter and
		// mDutyBeans share the same bean objects.
		mDutyAdapter.setData(mDutyBeans);
	
	}

	@Override
	protected void setListener() {
		//title的左侧按钮的点击事件
		reallot_title.setLeft1Listener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		//所选择任务成员的点击事件
		choice_today_person_gridview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				TextView person_name_text = null;
				// The adapter's item is the same object as mDutyBeans.get(position), so its
				// checked flag is the one toggled below.
				DutyPersonBean item = mDutyAdapter.getItem(position);
				View childAt = parent.getChildAt(position);
				if (null != childAt) {
					person_name_text = (TextView) childAt.findViewById(R.id.person_name_text);
				}
				
				if (null != item) {
					// Example: a member whose flag is false is added to mCheckedItem and flagged
					// true; a second tap removes it and flags it false again.
					if (item.isChecked()) {
						// ArrayList.remove(Object) matches by equals and removes only the first
						// match.
						mCheckedItem.remove(item);
						mDutyBeans.get(position).setChecked(false);
						if (null != person_name_text) {
							person_name_text.setBackgroundResource(R.drawable.fanghuojd_btn_frame_n);
						}
					}else {
						mCheckedItem.add(item);
						mDutyBeans.get(position).setChecked(true);
						if (null != person_name_text) {
							person_name_text.setBackgroundResource(R.drawable.fanghuojd_btn_frame_s);
						}
					}
					// Re-syncing calls notifyDataSetChanged, so getView redraws every cell's
					// background from mCheckedItem.
					mDutyAdapter.setData(mDutyBeans);
				}
			}
		});
		//确认按钮的点击事件，用于将所选任务人员提交至后台
		confirm_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Submitting needs at least one chosen member; otherwise only a toast is shown.
				if (mCheckedItem.isEmpty()) {
					ToastAlone.show(mContext, "请选择执行任务的成员");
				}else {
					commitDutyPerson();
				}
			}
		});
		
	} 
	
	/**
	 * 将任务信息提交至后台
	 */
	protected void commitDutyPerson() {
		final ProgressDialogUtil dialogUtil = new ProgressDialogUtil(mContext);
		//拼接所选成员的id
		int length = mCheckedItem.size();
		StringBuilder sBuilder = new StringBuilder();
		// Example: chosen ids 3 and 7 build "3,7,", and the trailing comma is cut below to give
		// "3,7".
		for(int i=0;i<length;i++){
			DutyPersonBean bean = mCheckedItem.get(i);
			sBuilder.append(bean.getId()+",");
		}
		String sBuild = sBuilder.toString();
		// The string is only empty when nothing is chosen, and the confirm check already rules
		// that out.
		if(sBuild.endsWith(",")){
			sBuild = sBuild.substring(0, sBuild.length()-1);
		}
		LogUtil.v("duty", "sBuild="+sBuild);
		//服务端
		RequestParams params = new RequestParams();
		params.put("userId", spUtil.getUserId());
		params.put("classes", "");
		params.put("users", sBuild);
		// onStart shows the progress dialog and onFinish hides it, so the dialog covers both
		// success and failure.
		asyncHttpClient.post(UrlUtil.updateFhjdDutyUser(), params, new AsyncHttpResponseHandler(){

			@Override
			public void onStart() {
				super.onStart();
				dialogUtil.showProgressDialog();
			}
			
			@Deprecated
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String content) {
				super.onSuccess(statusCode, headers, content);
				LogUtil.v("duty", "reallot=="+content);
				if (!TextUtils.isEmpty(content)) {
					try {
						JSONObject jsonObj = new JSONObject(content);
						// optInt gives 0 when "result" is missing, so a missing field counts as
						// failure; the server's msg is toasted either way.
						int result = jsonObj.optInt("result");
						String msg = jsonObj.optString("msg");
						if (1 == result) {
							Intent itent = new Intent();
							// The selection goes as a Serializable extra under the key
							// ShowDutyPersonActivity reads.
							itent.putExtra("dutyBeans", mCheckedItem);
							itent.setClass(mContext, ShowDutyPersonActivity.class);
							// QUEST_CODE lets onActivityResult tell this return apart from others.
							startActivityForResult(itent, QUEST_CODE);
						}
						ToastAlone.show(mContext, msg);
						
					} catch (JSONException e) {
						// Malformed JSON is only logged, so the user sees no message.
						e.printStackTrace();
					}
				}
			}

			@Deprecated
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable error, String content) {
				super.onFailure(statusCode, headers, error, content);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				dialogUtil.dismissProgressDialog();
			}
			
			
		});
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// ShowDutyPersonActivity sets RESULT_OK on each exit path its code shows, so a successful
		// submit always closes this screen as well.
		if (QUEST_CODE == requestCode && RESULT_OK == resultCode) {

			setResult(RESULT_OK);
			finish();
		}
	}
	
	/**
	 * 任务重新分配 这里的adapter
	 */
	class RellotAdapter extends BaseAdapter{
		
		private Context mContext;

		private LayoutInflater mInflater;
		
		
		private ArrayList<DutyPersonBean> mDutyPersons;
		

		public RellotAdapter(Context context) {
			mContext = context;
			mInflater = LayoutInflater.from(context);
			mDutyPersons = new ArrayList<DutyPersonBean>();
		}
		
		/**
		 * A null list is ignored and the current items stay; otherwise the contents are replaced.
		 */
		public void setData(ArrayList<DutyPersonBean> perBeans) {
			if (null != perBeans) {
				mDutyPersons.clear();
				mDutyPersons.addAll(perBeans);
				notifyDataSetChanged();
			}
		}
		
		public void addData (ArrayList<DutyPersonBean> perBeans) {
			if (null != perBeans) {
				mDutyPersons.addAll(perBeans);
				notifyDataSetChanged();
			}
		}
		
		@Override
		public int getCount() {
			return mDutyPersons.size();
		}

		@Override
		public DutyPersonBean getItem(int position) {
			// mDutyPersons is set in the constructor, so the null branch does not arise; a
			// position out of range throws.
			return mDutyPersons != null ? mDutyPersons.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			DutyPersonBean personBean = getItem(position);
			if (null == convertView) {
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.duty_person_item, null);
				viewHolder.person_name_text = (TextView) convertView.findViewById(R.id.person_name_text);
				convertView.setTag(viewHolder);
			}else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			if (null != getItem(position)) {
				viewHolder.person_name_text.setText(getItem(position).getUsername());
				// contains matches by equals against mCheckedItem, which sets the background for
				// recycled cells too.
				if (mCheckedItem.contains(personBean)) {//选中的用户
					viewHolder.person_name_text.setBackgroundResource(R.drawable.fanghuojd_btn_frame_s);
				}else {//木有被选中的用户
					viewHolder.person_name_text.setBackgroundResource(R.drawable.fanghuojd_btn_frame_n);
				}
				
			}
			return convertView;
		}
		
		class ViewHolder {
			TextView person_name_text;
		}
		
	}
	
	@Override
	public void onClick(View v) {

	}

	
	/**
	 * 重写手机返回键，返回RESULT_OK并关闭界面
	 */
	@Override
	public void onBackPressed() {
		// Back also reports RESULT_OK, so the caller gets the same result whether or not anything
		// was submitted.
		setResult(RESULT_OK);
		super.onBackPressed();
		finish();
	}
	
}
