/*
 * Shows the stored emergency contacts from tb_words, with the name in words and the number in
 * detail, newest _id first and at most 30 rows, and keeps that list in step with the database. New
 * contacts come either from the add form (request 1007) or from the system contact picker (request
 * 0). Tapping a row opens the form in edit mode (request 1008), and onActivityResult turns each
 * result into an insert, update or delete. After each change fillListView reloads the rows and
 * records in spUtil whether any contact exists ("1") or none ("").
 */
package com.fendetro.zs119.bj.activity.dxqj;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.fendetro.zs119.bj.ItotemBaseActivity;
import com.fendetro.zs119.bj.R;
import com.fendetro.zs119.bj.view.TitleLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SMSHelpContactActivity extends ItotemBaseActivity implements
		View.OnClickListener {

	private static String TAG = SMSHelpContactActivity.class.getSimpleName();

	private TitleLayout law_title;
	private ListView contact_list;
	private RelativeLayout rl1, rl2;

	private MySQLiteOpenDatabaseHelper dbHelper;
	private SimpleAdapter adapter = null;
	private List<Map<String, Object>> totaList = null;
	private String smsType;
	private TextView textView_main_emptyInfo;

	private String hintsmsContent;

	@Override
	protected void initView() {
		setContentView(R.layout.sms_hlep_activity_contact);

		rl1 = (RelativeLayout) findViewById(R.id.rl1);
		rl2 = (RelativeLayout) findViewById(R.id.rl2);
		law_title = (TitleLayout) findViewById(R.id.law_title);
		contact_list = (ListView) findViewById(R.id.contact_list);

		law_title.setVisibility(View.VISIBLE);
	}

	@Override
	protected void initData() {
		smsType = spUtil.getSMS_HELP_TRY_TYPE();
		if (smsType.equals("试用")) {
			law_title.setTitleName(smsType);
		} else {
			law_title.setTitleName("紧急联系人");
		}
		law_title.setLeft1Show(true);
		law_title.setLeft1(R.drawable.selector_btn_back);

		// Created here; every later query and write goes through this one instance.
		dbHelper = new MySQLiteOpenDatabaseHelper(this);

		registerForContextMenu(contact_list);

		totaList = dbHelper.selectList(
				"select _id, words,detail from tb_words order by _id desc limit 0,30", null);
		// The stored flag is "" for an empty list and "1" otherwise, the same rule fillListView
		// applies after each change.
		if (totaList.size() < 1) {
			spUtil.setSMS_HELP_LIST_SIZE("");
		} else {
			spUtil.setSMS_HELP_LIST_SIZE("1");
		}
		// Binds each row map's words and detail keys to the name and phone views of item_listview.
		adapter = new SimpleAdapter(SMSHelpContactActivity.this, totaList,
				R.layout.item_listview, new String[] { "words", "detail" },
				new int[] { R.id.name, R.id.phone });

		contact_list.setAdapter(adapter);
		contact_list.setEmptyView(textView_main_emptyInfo);
		
		hintsmsContent = getResources().getString(R.string.sms_help_send_sms_content);
	}

	@Override
	protected void setListener() {
		rl1.setOnClickListener(this);
		rl2.setOnClickListener(this);

		law_title.setLeft1Listener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		contact_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 is the tapped row position, which indexes totaList directly because the
				// adapter shows that same list in the same order.
				Map<String, Object> map = totaList.get(arg2);

				Intent dataIntent = new Intent();
				dataIntent.putExtra("from", "删除");
				dataIntent.putExtra("name", (String) map.get("words"));
				dataIntent.putExtra("phone", (String) map.get("detail"));
				// The row's _id goes to the form as position and comes back unchanged to pick the
				// row to delete or update.
				dataIntent.putExtra("position", (String) map.get("_id"));
				dataIntent.setClass(mContext, SMSHelpAddContactActivity.class);
				startActivityForResult(dataIntent, 1008);
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 新增联系人按钮
		case R.id.rl1:
			// A size greater than 4 means five contacts already exist, so a sixth is refused: with
			// 4 rows the form opens, and with 5 the toast shows.
			if (totaList.size() > 4) {
				Toast
						.makeText(mContext, "最多只允许添加 五 个紧急联系人", Toast.LENGTH_SHORT)
						.show();
			} else {
				Intent dataIntent = new Intent();
				dataIntent.putExtra("from", "添加");
				dataIntent.setClass(mContext, SMSHelpAddContactActivity.class);
				startActivityForResult(dataIntent, 1007);
			}

			break;
		// 从联系人选择按钮
		case R.id.rl2:
			if (totaList.size() > 4) {
				Toast
						.makeText(mContext, "最多只允许添加 五 个紧急联系人", Toast.LENGTH_SHORT)
						.show();
			} else {
				// Opens the system contact picker; a successful pick comes back with RESULT_OK and
				// is handled by the first branch of onActivityResult.
				startActivityForResult(new Intent(Intent.ACTION_PICK,
						ContactsContract.Contacts.CONTENT_URI), 0);
			}

			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// RESULT_OK is -1 while the form returns 100 or 120, so checking it first separates picker
		// results from form results whatever the request code.
		if (resultCode == Activity.RESULT_OK) {

			ContentResolver reContentResolverol = getContentResolver();
			Uri contactData = data.getData();
			Cursor cursor = managedQuery(contactData, null, null, null, null);
			// Only the first row of the picked contact is read; it holds the display name and the
			// contact _id used for the number lookup.
			cursor.moveToFirst();

			String username = cursor.getString(cursor
					.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
			String contactId = cursor.getString(cursor
					.getColumnIndex(ContactsContract.Contacts._ID));
			// Fetches every phone row of the picked contact by CONTACT_ID, with the id
			// concatenated into the selection text.
			Cursor phone = reContentResolverol.query(
					ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
					ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = "
							+ contactId, null, null);
			// Every number of the picked contact is passed to addContact separately. Each new number
			// becomes its own entry, and no text is sent ("0").
			while (phone.moveToNext()) {
				String usernumber = phone.getString(phone
						.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

				addContact(username,usernumber, "0");

			}
			phone.close();
		} else if(requestCode == 1007){
			//新增按钮			
			if(resultCode == 100){
				String name = data.getExtras().getString("name");
				String phone = data.getExtras().getString("phone");
				String isSend = data.getExtras().getString("isSend");
				addContact(name,phone, isSend);
			}
		} else if(requestCode == 1008){//删除或修改
			
			// For request 1008, code 100 comes from the form's delete button and carries only the
			// row position.
			if(resultCode == 100){//删除按钮
				String position = data.getExtras().getString("position");
				boolean flag = dbHelper
				.execData(
						"delete from tb_words where _id=?",
						new Object[] { position });					
				if(flag){
					fillListView();
				}	
				
			}else if(resultCode == 120){//修改按钮
				Toast.makeText(mContext, "修改成功", Toast.LENGTH_SHORT).show();
				String name = data.getExtras().getString("name");
				String phone = data.getExtras().getString("phone");
				String position = data.getExtras().getString("position");
				// Rewrites the name and number of the row whose _id is position. The list is
				// reloaded only when execData reports success, and the toast appears before the
				// update runs.
				boolean flag = dbHelper
				.execData(
						"update tb_words set words=?,detail=? where _id=?",
						new Object[] { name,phone,position });
				
				if(flag){
					fillListView();
				}	
				
			}
									
		}

	}

	/**
	 * Clears and refills the same totaList instance, so the item click listener keeps indexing the
	 * rows now shown. The query's "limit 30" yields the same rows as the "limit 0,30" used
	 * elsewhere.
	 */
	private void fillListView() {
		totaList.clear();
		totaList.addAll(dbHelper.selectList(
				"select _id,words,detail from tb_words order by _id desc limit 30", null));
		adapter = new SimpleAdapter(SMSHelpContactActivity.this, totaList,
				R.layout.item_listview, new String[] { "words", "detail" },
				new int[] { R.id.name, R.id.phone });
		contact_list.setAdapter(adapter);
		if(totaList.size()>0){
			spUtil.setSMS_HELP_LIST_SIZE("1");
		}else{
			spUtil.setSMS_HELP_LIST_SIZE("");
		}
		adapter.notifyDataSetChanged();
		
	}

	private void addContact(String name, String phone, String isSend){
		// Reassigns totaList from a fresh query so the duplicate check sees the current rows;
		// fillListView later refills this new list.
		totaList = dbHelper.selectList(
		"select _id, words,detail from tb_words order by _id desc limit 0,30", null);
		boolean listed = false;
		for (Map<String, Object> m : totaList) {
			String listphone = (String) m.get("detail");
			// Duplicates are matched on the exact number string and names are not compared, so one
			// person with two different numbers gets two rows.
			if (phone.equals(listphone)) {
				listed = true;
			}
		}
		if (listed) {
			Toast.makeText(mContext, "联系人已在列表中", Toast.LENGTH_SHORT)
					.show();
		} else {
			
			boolean flag = dbHelper.execData(
					"insert into tb_words(words,detail) values(?,?)",
					new String[] { name, phone });
			
			// The list is reloaded only when the insert succeeds.
			if(flag){
				fillListView();
			}
			
			if(isSend.equals("1")){
				//计算联系人选定后发功的短信内容，前面加上姓名
				String smscontent = name + "，" + hintsmsContent;
				SmsManager smsManager = SmsManager.getDefault();
				// divideMessage splits text longer than one SMS into parts, and
				// sendMultipartTextMessage sends them as one message with no sent or delivery
				// callbacks.
				ArrayList<String> divideMessage = smsManager.divideMessage(smscontent);
				smsManager.sendMultipartTextMessage(phone, null,
						divideMessage, null, null);
			}			
		}	
	}

}
