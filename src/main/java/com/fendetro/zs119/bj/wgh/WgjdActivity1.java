/*
 * Fetches the list of WangGe records for the user's area and id by POST, shows each as a row with
 * name, user names and count, and opens WgjdActivity2 for a tapped row. initView builds the
 * ListView and its adapter, and initData creates the backing list, sets up the title bar and
 * starts the request. The success callback parses the reply into that same lists field and tells
 * the adapter to redraw. The adapter and the item click both read lists, so rows appear only after
 * a successful reply. The action extra received here is passed on unchanged.
 */
package com.fendetro.zs119.bj.wgh;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.itotem.android.utils.LogUtil;
import com.itotem.android.utils.ToastAlone;
import com.fendetro.zs119.bj.ItotemBaseActivity;
import com.fendetro.zs119.bj.R;
import com.fendetro.zs119.bj.util.ProgressDialogUtil;
import com.fendetro.zs119.bj.util.UrlUtil;
import com.fendetro.zs119.bj.view.TitleLayout;
import com.fendetro.zs119.bj.wgh.bean.WangGe;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class WgjdActivity1 extends ItotemBaseActivity implements
		View.OnClickListener {
	private String TAG="WgjdActivity1";
	private TitleLayout titleLayout;
	private ListView lv_list;
	private MyAdapter adapter;
	private List<WangGe> lists;
	private ProgressDialogUtil dialogUtil;
	/**
	 * Mode read from the launching intent, 0 when absent. It is only forwarded to WgjdActivity2,
	 * which uses it to decide where its wgid comes from.
	 */
	private int action;
	@Override
	protected void initView() {
		setContentView(R.layout.wgh_wgjd_activity1);
		action=getIntent().getIntExtra("action", 0);
		dialogUtil=new ProgressDialogUtil(this);
		titleLayout=(TitleLayout)findViewById(R.id.titleLayout);
		lv_list=(ListView)findViewById(R.id.lv_list);
		adapter=new MyAdapter();
		lv_list.setAdapter(adapter);
		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes lists directly because the adapter shows lists in order and no
				// header views are added. The row's id becomes the wgid extra on the next screen.
				WangGe wangge=lists.get(position);
				Intent intent=new Intent(mContext,WgjdActivity2.class);
				intent.putExtra("wgid", wangge.getId());
				intent.putExtra("action", action);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void initData() {
		// Created here, not in initView. Until it exists, getCount reports 0, so the adapter set
		// up earlier draws nothing.
		lists=new ArrayList<WangGe>();
		titleLayout.setTitleName("网格监督");
		titleLayout.setLeft1Show(true);
		titleLayout.setLeft1(R.drawable.selector_btn_back);
		titleLayout.setLeft1Listener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The only load in this screen. There is no refresh, so rows are fetched once per launch.
		getWgList();
	}
	
	//获取网格列表
	private void getWgList(){
		RequestParams params = new RequestParams();
		// The server filters by the user's stored area and id, both read from spUtil.
		params.addBodyParameter("wgArea",spUtil.getUserArea());
		params.addBodyParameter("wgId",spUtil.getUserWghId());
		try {
			HttpUtils http = new HttpUtils();
			http.send(
					HttpRequest.HttpMethod.POST,
					UrlUtil.getGetWg(),
					params,
					new RequestCallBack<String>() {
						@Override
						public void onStart() {
							dialogUtil.showProgressDialog();
						}

						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {
							if (isUploading) {
								double precent = ((double) current / total) * 100;
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							dialogUtil.dismissProgressDialog();
							LogUtil.v(TAG, "获取网格列表失败:" + error + "    " + msg);
							ToastAlone.show(mContext, "获取网格列表失败");
						}

						@Override
						public void onSuccess(
								ResponseInfo<String> responseInfo) {
							dialogUtil.dismissProgressDialog();
							LogUtil.i(TAG,"获取网格列表成功:" + responseInfo.reasonPhrase + ",result:"
											+ responseInfo.result + ",statuscode:"
											+ responseInfo.statusCode + ",toString:"
											+ responseInfo.toString());
							String jsonResult = responseInfo.result;
							if (!TextUtils.isEmpty(jsonResult)) {
								try {
									JSONObject json = new JSONObject(jsonResult);
									// A result other than 1 is logged with the server's msg and
									// then thrown, so the catch below shows the same failure toast
									// as any other bad reply.
									if(json.getInt("result") != 1){
										LogUtil.e("获取网格列表失败：" + json.getString("msg"));
										throw new NullPointerException();
									}
									// The expected reply is result, msg and data, where data holds
									// a list array. getString coerces data to JSON text, which is
									// parsed again, so data may be an object or a string holding
									// JSON.
									String data = json.getString("data");
									JSONObject j = new JSONObject(data);
									String list = j.getString("list");
									JsonParser parser = new JsonParser();
									JsonElement el = parser.parse(list);
									if (el.isJsonObject()) {
										el.getAsJsonObject();
									}
									JsonArray jsonArray = null;
									if (el.isJsonArray()) {
										jsonArray = el.getAsJsonArray();
									}
									Gson gson = new Gson();
									Iterator it = jsonArray.iterator();
									while (it.hasNext()) {
										JsonElement e = (JsonElement) it.next();
										// Gson maps each array element onto a WangGe by field
										// name, and the element is appended to lists.
										WangGe wangge = gson.fromJson(e, WangGe.class);
										LogUtil.i(TAG, "网格信息:" + wangge);
										lists.add(wangge);
									}
									// One redraw after the whole array has been added.
									adapter.notifyDataSetChanged();
								} catch (Exception e) {
									e.printStackTrace();
									ToastAlone.show(mContext, "获取网格列表失败");
								}
							} else {
								ToastAlone.show(mContext, "获取网格列表失败");
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
			ToastAlone.show(mContext, "获取网格列表失败");
		}
	}
	

	@Override
	protected void setListener() {
		
	}

	/**
	 * Adapter over the shared lists field. It holds no data of its own.
	 */
	class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return lists==null?0:lists.size();
		}

		@Override
		public Object getItem(int position) {
			return lists.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			WangGe wangGe=lists.get(position);
			Holder holder;
			// The layout is inflated and its three TextViews looked up only for a new row. A
			// recycled row gets its Holder back from the view tag.
			if(convertView==null){
				convertView=LayoutInflater.from(mContext).inflate(R.layout.wgh_wgjd_item1, null);
				holder=new Holder();
				holder.tv_wgmc=(TextView)convertView.findViewById(R.id.tv_wgmc);
				holder.tv_wgy=(TextView)convertView.findViewById(R.id.tv_wgy);
				holder.tv_num=(TextView)convertView.findViewById(R.id.tv_num);
				convertView.setTag(holder);
			}else{
				holder=(Holder)convertView.getTag();
			}
			holder.tv_wgmc.setText(wangGe.getName());
			holder.tv_wgy.setText(wangGe.getUserNames());
			// Appending "" turns the count into a String for setText.
			holder.tv_num.setText(wangGe.getNum()+"");
			return convertView;
		}
		
	}
	
	/**
	 * Caches one row's views and is stored as that row's tag.
	 */
	class Holder {
		TextView tv_wgmc,tv_wgy,tv_num;
	}

	@Override
	public void onClick(View v) {

	}

}
