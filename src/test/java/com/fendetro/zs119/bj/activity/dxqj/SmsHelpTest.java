/*
 * Walks the 一键SOS flow from the home tile through the intro, trial setup, the main SOS screen,
 * settings, contacts and turning SOS off, checking preferences, the tb_words table, toasts and the
 * last multipart SMS that the shadow SmsManager recorded. Before each test the static location
 * client is cleared and the phone gets a ready SIM and an SMS service, which SmsManager needs to
 * split a message. Screens are chained by hand: startNext builds the activity a screen requested
 * and giveBack delivers a finished child's result to its parent, so a test calls them in the order
 * the app would. PhoneProvider serves the device's contacts and call log from an in-memory SQLite
 * database, creating each table on its first insert.
 */
package com.fendetro.zs119.bj.activity.dxqj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.fendetro.zs119.bj.AppTest;
import com.fendetro.zs119.bj.IndexActivity;
import com.fendetro.zs119.bj.R;
import com.google.gson.JsonObject;
import com.android.internal.telephony.ISms;
import com.android.internal.telephony.ISmsImplBase;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** 一键SOS: the home tile, intro, trial, sending, location, settings, contacts, disarming. */
public class SmsHelpTest extends AppTest {

	static {
		// Runs once when the class loads, after AppTest's static block started the server; the
		// short-link requests go to that same server, whose store holds the short_urls table.
		System.setProperty("zs119.short_url_root", server.url("/"));
	}

	@Before
	@After
	public void noLocationClient() {
		// The home keeps its location client in a static field; clearing it before and after each
		// test keeps one test's client and geocoder answer out of the next.
		IndexActivity.mLocationClient = null;
	}

	/** A phone with a SIM and an SMS service (which SmsManager.divideMessage asks for its subscription). */
	@Before
	public void simReady() {
		// Cleared so that sms() reports only messages sent in this test.
		shadowOf(SmsManager.getDefault()).clearLastSentMultipartTextMessageParams();
		shadowOf(app().getSystemService(TelephonyManager.class)).setSimState(TelephonyManager.SIM_STATE_READY);
		// The binder answers a preferred subscription of 1 and no IMS support; its other methods
		// keep ISmsImplBase's behaviour.
		ShadowServiceManager.addBinderService("isms", ISms.class, new ISmsImplBase() {
			@Override
			public int getPreferredSmsSubscription() {
				return 1;
			}

			@Override
			public boolean isImsSmsSupportedForSubscriber(int subId) {
				return false;
			}
		});
	}

	// ---- the home tile opens the screen its flags name
	@Test
	public void tileOpensByFlags() throws Exception {
		// With no flags the tile opens the intro; SMSHlep "true" opens the SOS screen;
		// SMSHlepSTART "1" opens the screen that turns SOS off.
		assertTrue(tapSosTile() instanceof SMSHelpHelpActivity);
		sp().setSMSHlep("true");
		Activity sos = tapSosTile();
		assertTrue(sos instanceof SMSHelpActivity);
		assertEquals("一键SOS", title(sos));
		sp().setSMSHlepSTART("1");
		assertTrue(tapSosTile() instanceof SMSHelpRemoveActivity);
	}

	// ---- the intro marks itself seen and goes on to the trial setup
	@Test
	public void introSetsFlagAndOpensTrialSetup() throws Exception {
		Activity help = tapSosTile();
		// btn_next stores the seen flag and finishes the intro before the trial setup is
		// requested.
		click(help.findViewById(R.id.btn_next));
		assertEquals("true", sp().getSMSHlep());
		assertTrue(help.isFinishing());
		Activity hello = startNext(help);
		assertTrue(hello instanceof SMSHelpHelloActivity);
		assertEquals("试用", title(hello));
	}

	// ---- a trial number opens SMS help in trial mode
	@Test
	public void trialSetupSavesNumber() throws Exception {
		Activity sos = hello("13912345678");
		assertEquals("试用", sp().getSMS_HELP_TRY_TYPE());
		assertEquals("13912345678", sp().getSMS_HELP_HELLO_PHONE());
		assertEquals("试用", title(sos));
		// tv2 is the switch to full SOS, shown in trial mode.
		assertEquals(View.VISIBLE, sos.findViewById(R.id.tv2).getVisibility());
	}

	// ---- trial send: the hello text to the trial number, then the SOS-active screen
	@Test
	public void trialSendsHelloText() throws Exception {
		Activity sos = hello("13912345678");
		// A long press on the image is the send gesture.
		longPress(sos);
		ShadowSmsManager.TextMultipartParams m = sms();
		assertEquals("13912345678", m.getDestinationAddress());
		// With no location yet the text ends at the position label with nothing after it.
		assertEquals(sos.getString(R.string.sms_help_send_sms_hello) + "我的位置：", String.join("", m.getParts()));
		assertEquals("求救短信已发送", ShadowToast.getTextOfLatestToast());
		assertEquals("1", sp().getSMSHlepSTART());
		// Sending also silences the ringer, which turning SOS off restores.
		assertEquals(AudioManager.RINGER_MODE_SILENT, app().getSystemService(AudioManager.class).getRingerMode());
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(sos.getString(R.string.sms_help_dialog_content), shadowOf(d).getMessage());
		// Confirming the dialog requests the SOS-active screen.
		dialogOk();
		assertTrue(startNext(sos) instanceof SMSHelpRemoveActivity);
	}

	// ---- switch trial → full SOS, choose a kind, send its text to every saved contact
	@Test
	public void fullSosSendsKindToContacts() throws Exception {
		addContact("张三", "13811111111");
		addContact("李四", "13822222222");
		Activity sos = hello("13912345678");
		click(sos.findViewById(R.id.tv2));
		assertEquals("一键SOS", sp().getSMS_HELP_TRY_TYPE());
		assertEquals("一键SOS", title(sos));
		// With two contacts stored, switching out of trial asks for no contact setup.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// tv_02 selects kind "2", whose text is the ZYFZ content.
		click(sos.findViewById(R.id.tv_02));
		assertEquals("2", sp().getSMS_HELP_TYPE());
		longPress(sos);
		// newest first: the first saved contact gets the last message
		assertEquals("13811111111", sms().getDestinationAddress());
		// Each message is the contact's name, the kind's text and the position label, in that
		// order.
		assertEquals("张三" + sp().getSMS_HELP_CONTENT_ZYFZ() + "我的位置：", String.join("", sms().getParts()));
		assertEquals("1", sp().getSMSHlepSTART());
		assertTrue(startNext(sos) instanceof SMSHelpRemoveActivity);
	}

	// ---- the address, coordinates and a short map link that resolves
	@Test
	public void messageCarriesLocationAndShortLink() throws Exception {
		Activity sos = sosWithLocation();
		// locationText fills in only after the geocoder answer and the short-link reply; sending
		// earlier would leave the address and link out.
		waitFor(() -> !"".equals(ReflectionHelpers.getField(sos, "locationText")));
		longPress(sos);
		String text = String.join("", sms().getParts());
		String head = "张三" + sp().getSMS_HELP_CONTENT_JJQK() + "我的位置：北京市东城区东长安街1号。(经度:116.4074,纬度:39.9042)链接：";
		// The link must be a /t/ address on the server; everything before it is compared exactly.
		assertTrue(text, text.startsWith(head + server.url("/t/")));
		// Opening the short link returns a page that holds the long map address, with each &
		// written as &amp; in the HTML.
		try (InputStream in = new URL(text.substring(head.length())).openStream()) {
			assertTrue(new String(in.readAllBytes(), "UTF-8").contains(
					"http://api.map.baidu.com/geocoder?location=39.9042,116.4074&amp;coord_type=gcj02&amp;output=html"));
		}
	}

	// ---- the short-link service answers an error object: the screen lives on, the message goes without a link
	@Test
	public void refusedShortLinkLeavesTheLinkOut() throws Exception {
		JsonObject refused = new JsonObject();
		refused.addProperty("url_long", "http://api.map.baidu.com/geocoder?location=39.9042,116.4074&coord_type=gcj02&output=html");
		refused.addProperty("error", "url is not allowed");
		refused.addProperty("error_code", 21506);
		// This row pairs the long map address with an error, which is the answer the screen
		// receives when it asks for a short link.
		server.store.table("short_urls").add(refused);
		Activity sos = sosWithLocation();
		// The screen logs the reply under tag cxm; waiting for error_code there shows the reply
		// arrived before the send.
		waitFor(() -> ShadowLog.getLogsForTag("cxm").stream().anyMatch(l -> l.msg.contains("error_code")));
		longPress(sos);
		// The message stops at the position label: neither the address nor a link is added.
		assertEquals("张三" + sp().getSMS_HELP_CONTENT_JJQK() + "我的位置：", String.join("", sms().getParts()));
	}

	// ---- settings edit the texts; its "使用说明" (result 100) leads back to the intro
	@Test
	public void settingsEditTextsAndLeadToIntro() throws Exception {
		addContact("张三", "13811111111");
		Activity sos = fullSos();
		click(sos.findViewById(R.id.title_right1));
		Activity set = startNext(sos);
		// tv_help finishes settings with result 100; the SOS screen answers it by finishing and
		// requesting the intro.
		click(set.findViewById(R.id.tv_help));
		giveBack(sos, set);
		assertTrue(sos.isFinishing());
		assertTrue(startNext(sos) instanceof SMSHelpHelpActivity);

		sos = fullSos();
		click(sos.findViewById(R.id.title_right1));
		set = startNext(sos);
		EditText jjqk = (EditText) set.findViewById(R.id.edit_jjqk);
		assertEquals(sp().getSMS_HELP_CONTENT_JJQK(), jjqk.getText().toString());
		jjqk.setText("救命！我被困了。");
		// Saving stores the edited text and finishes; the SOS screen uses the new text on the next
		// send.
		click(set.findViewById(R.id.btn_save));
		giveBack(sos, set);
		assertEquals("救命！我被困了。", sp().getSMS_HELP_CONTENT_JJQK());
		longPress(sos);
		assertEquals("张三救命！我被困了。我的位置：", String.join("", sms().getParts()));
	}

	// ---- contacts: add by hand (and tell them), edit, delete; kept in tb_words
	@Test
	public void contactsAddEditDelete() throws Exception {
		Activity c = contacts();
		// rl1 adds a contact by hand; rl2 picks one from the phone.
		click(c.findViewById(R.id.rl1));
		Activity add = startNext(c);
		((EditText) add.findViewById(R.id.name_edit)).setText("李四");
		((EditText) add.findViewById(R.id.phone_edit)).setText("13812345678");
		click(add.findViewById(R.id.btn_save));
		// Confirming the dialog after save sends the new contact the notice message checked below.
		dialogOk();
		giveBack(c, add);
		assertEquals(Arrays.asList("李四/13812345678"), db());
		assertEquals("13812345678", sms().getDestinationAddress());
		assertEquals("李四，" + c.getString(R.string.sms_help_send_sms_content), String.join("", sms().getParts()));
		// The list-size flag holds the string "1" while any contact exists and is empty after the
		// last one is deleted.
		assertEquals("1", sp().getSMS_HELP_LIST_SIZE());

		// A row tap opens the same form filled from that row, here for editing.
		Activity edit = tapRow(c, 0);
		assertEquals("13812345678", ((EditText) edit.findViewById(R.id.phone_edit)).getText().toString());
		((EditText) edit.findViewById(R.id.phone_edit)).setText("13887654321");
		click(edit.findViewById(R.id.btn_save));
		giveBack(c, edit);
		assertEquals(Arrays.asList("李四/13887654321"), db());

		Activity del = tapRow(c, 0);
		click(del.findViewById(R.id.btn_del));
		giveBack(c, del);
		assertEquals(new ArrayList<String>(), db());
		assertEquals("", sp().getSMS_HELP_LIST_SIZE());
	}

	// ---- once contacts exist, the settings' 紧急联系人 opens them: delete one there
	@Test
	public void settingsOpenTheContacts() throws Exception {
		addContact("张三", "13811111111");
		Activity sos = fullSos();
		click(sos.findViewById(R.id.title_right1));
		Activity set = startNext(sos);
		// With a contact stored, tv_contact opens the contacts screen.
		click(set.findViewById(R.id.tv_contact));
		Activity c = startNext(set);
		assertTrue(c instanceof SMSHelpContactActivity);
		Activity del = tapRow(c, 0);
		click(del.findViewById(R.id.btn_del));
		giveBack(c, del);
		assertEquals(new ArrayList<String>(), db());
	}

	// ---- pick from the phone's contacts: every number of the contact is saved, no message
	@Test
	public void contactsPickFromPhone() throws Exception {
		Robolectric.setupContentProvider(PhoneProvider.class, ContactsContract.AUTHORITY);
		// The contact goes into PhoneProvider's contacts table; the returned URI ends in its row
		// id, used below as the contact id.
		Uri contact = PhoneProvider.add(Contacts.CONTENT_URI, Contacts.DISPLAY_NAME, "王五");
		// Two numbers belong to the new contact; the third belongs to contact 99, which the pick
		// must leave out.
		for (String[] k : new String[][] { { contact.getLastPathSegment(), "13600000001" },
				{ contact.getLastPathSegment(), "13600000002" }, { "99", "13600000099" } })
			PhoneProvider.add(ContactsContract.Data.CONTENT_URI, Phone.CONTACT_ID, k[0], Phone.NUMBER, k[1]);
		Activity c = contacts();
		click(c.findViewById(R.id.rl2));
		Intent pick = shadowOf(c).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The pick result carries the contact's URI, from which the screen reads that contact's
		// numbers in the data table.
		shadowOf(c).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(contact));
		idle();
		assertEquals(Arrays.asList("王五/13600000001", "王五/13600000002"), db());
		assertEquals(2, ((ListView) c.findViewById(R.id.contact_list)).getAdapter().getCount());
		// A picked contact is saved without a message, unlike one added by hand.
		assertNull(sms());
	}

	// ---- turning SOS off clears the start flag and gives the ringer back
	@Test
	public void removeTurnsSosOff() throws Exception {
		sp().setSMSHlep("true");
		sp().setSMSHlepSTART("1");
		AudioManager am = app().getSystemService(AudioManager.class);
		// The ringer is silent before turning SOS off, so normal mode afterwards shows the
		// restore.
		am.setRingerMode(AudioManager.RINGER_MODE_SILENT);
		Activity r = tapSosTile();
		click(r.findViewById(R.id.btn_remove));
		assertEquals("0", sp().getSMSHlepSTART());
		assertEquals(AudioManager.RINGER_MODE_NORMAL, am.getRingerMode());
		assertTrue(r.isFinishing());
		assertTrue(tapSosTile() instanceof SMSHelpActivity);
	}

	// ---- rules: the phone check (trial number and contact form)
	@Test
	public void phoneCheckRefusesBadNumbers() throws Exception {
		sp().setSMSHlep("true");
		// Ten digits, twelve digits, a 12 prefix, a comma and an empty string are each refused
		// with the toast, and no next screen is requested.
		for (String bad : new String[] { "1391234567", "139123456789", "12912345678", "1,123456789", "" }) {
			Activity h = start(SMSHelpHelloActivity.class);
			((EditText) h.findViewById(R.id.phone_edit)).setText(bad);
			click(h.findViewById(R.id.btn_enter));
			assertEquals(bad, "号码不合法", ShadowToast.getTextOfLatestToast());
			assertNull(bad, shadowOf(h).getNextStartedActivity());
		}
		assertEquals("", sp().getSMS_HELP_HELLO_PHONE());
		Activity add = start(SMSHelpAddContactActivity.class,
				new Intent(app(), SMSHelpAddContactActivity.class).putExtra("from", "添加"));
		((EditText) add.findViewById(R.id.phone_edit)).setText("1,123456789");
		// Cleared so the assertion reads a toast from this save and not the last one of the loop.
		ShadowToast.reset();
		click(add.findViewById(R.id.btn_save));
		assertEquals("号码不合法", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// skipping the trial opens full SOS
		Activity h = start(SMSHelpHelloActivity.class);
		// tv skips the trial and opens full SOS.
		click(h.findViewById(R.id.tv));
		assertEquals("一键SOS", sp().getSMS_HELP_TRY_TYPE());
		assertTrue(startNext(h) instanceof SMSHelpActivity);
	}

	// ---- rules: at most five contacts
	@Test
	public void fiveContactsAtMost() throws Exception {
		// Four contacts still allow adding; the fifth makes both add entries refuse.
		for (int i = 1; i <= 4; i++)
			addContact("联系人" + i, "1381111111" + i);
		Activity c = start(SMSHelpContactActivity.class);
		click(c.findViewById(R.id.rl1));
		assertTrue(startNext(c) instanceof SMSHelpAddContactActivity);
		addContact("联系人5", "13811111115");
		c = start(SMSHelpContactActivity.class);
		for (int id : new int[] { R.id.rl1, R.id.rl2 }) {
			ShadowToast.reset();
			click(c.findViewById(id));
			assertEquals("最多只允许添加 五 个紧急联系人", ShadowToast.getTextOfLatestToast());
			// No request, so each entry refuses before opening any screen.
			assertNull(shadowOf(c).getNextStartedActivity());
		}
	}

	// ---- rules: with no contacts, the last five named callers get the message; no SIM sends nothing
	@Test
	public void noContactsFallsBackToCallLog() throws Exception {
		Activity sos = fullSos();
		// With no contacts and an empty call log nothing is sent, yet SOS still turns on.
		longPress(sos); // empty call log: nothing sent, still SOS on
		assertNull(sms());
		assertTrue(startNext(sos) instanceof SMSHelpRemoveActivity);
		assertEquals("1", sp().getSMSHlepSTART());
		click(tapSosTile().findViewById(R.id.btn_remove)); // the tile opens the SOS-on screen, which turns it off

		// The call log goes into PhoneProvider's calls table.
		Robolectric.setupContentProvider(PhoneProvider.class, CallLog.AUTHORITY);
		// Newest first, skipping the unnamed call and the repeated 赵一, the five named callers are
		// 赵一, 钱二, 孙三, 李四 and 周五; the last message goes to 周五 at 13800000005, and 吴六 is left out.
		String[][] calls = { // name, number, minutes ago
				{ "赵一", "13800000001", "1" }, { "", "13800000000", "2" }, { "钱二", "13800000002", "3" },
				{ "赵一", "13800000011", "4" }, { "孙三", "13800000003", "5" }, { "李四", "13800000004", "6" },
				{ "周五", "13800000005", "7" }, { "吴六", "13800000006", "8" } };
		for (String[] k : calls)
			PhoneProvider.add(CallLog.Calls.CONTENT_URI, "name", k[0], "number", k[1], "type", "" + CallLog.Calls.OUTGOING_TYPE,
					"duration", "30", "date", "" + (System.currentTimeMillis() - Long.parseLong(k[2]) * 60000));
		sos = fullSos();
		longPress(sos);
		assertEquals("13800000005", sms().getDestinationAddress());
		assertTrue(String.join("", sms().getParts()).startsWith("周五" + sp().getSMS_HELP_CONTENT_JJQK()));
		assertEquals("1", sp().getSMSHlepSTART());
		assertTrue(startNext(sos) instanceof SMSHelpRemoveActivity);
		click(tapSosTile().findViewById(R.id.btn_remove));

		// Without a SIM the screen only toasts and sends nothing.
		shadowOf(app().getSystemService(TelephonyManager.class)).setSimState(TelephonyManager.SIM_STATE_ABSENT);
		// Cleared again so the null check below is not met by the previous send.
		shadowOf(SmsManager.getDefault()).clearLastSentMultipartTextMessageParams();
		sos = fullSos();
		longPress(sos);
		assertEquals("未检测到sim卡，请插上sim卡再试", ShadowToast.getTextOfLatestToast());
		assertNull(sms());
	}

	// ---- helpers

	/** The home tile 一键SOS. */
	private Activity tapSosTile() {
		return fromHome(R.id.flzx_item_txt_sos);
	}

	/** Tile → intro → trial setup with this number → SMS help. */
	private Activity hello(String phone) throws Exception {
		Activity help = tapSosTile();
		click(help.findViewById(R.id.btn_next));
		Activity h = startNext(help);
		((EditText) h.findViewById(R.id.phone_edit)).setText(phone);
		click(h.findViewById(R.id.btn_enter));
		return startNext(h);
	}

	/** The tile once the intro was seen: SMS help in full SOS mode. */
	private Activity fullSos() throws Exception {
		sp().setSMSHlep("true");
		return tapSosTile();
	}

	/** Contact 张三; the device is located at 北京市东城区东长安街1号; the tile opens SMS help. */
	private Activity sosWithLocation() throws Exception {
		shadowOf(app()).grantPermissions("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION");
		LocationManager lm = app().getSystemService(LocationManager.class);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);// the home turns GPS off after its first fix
		Location l = new Location(LocationManager.NETWORK_PROVIDER);
		l.setLatitude(39.9042);
		l.setLongitude(116.4074);
		l.setTime(System.currentTimeMillis());
		shadowOf(lm).simulateLocation(l);
		addContact("张三", "13811111111");
		sp().setSMSHlep("true");
		IndexActivity home = launch();
		Address a = new Address(Locale.CHINA);
		a.setAddressLine(0, "北京市东城区东长安街1号");
		// The home's launch built the static client; its geocoder answer is set before the tile is
		// tapped, so the SOS screen gets this address.
		shadowOf((Geocoder) ReflectionHelpers.getField(IndexActivity.mLocationClient, "geocoder")).setFromLocation(Arrays.asList(a));
		click(home.findViewById(R.id.flzx_item_txt_sos));
		return startNext(home);
	}

	/** Trial mode with no contacts: "开启一键SOS" → "现在设置" → the contacts screen. */
	private Activity contacts() throws Exception {
		Activity sos = hello("13912345678");
		click(sos.findViewById(R.id.tv2));
		// In trial with no contacts, tv2 asks to set up contacts now; OK requests the contacts
		// screen.
		dialogOk();
		return startNext(sos);
	}

	/** A contact saved as the contacts screen saves it. */
	private void addContact(String name, String phone) {
		// Writes straight into tb_words, then sets the list-size flag to "1", the value the screen
		// keeps while any contact exists.
		new MySQLiteOpenDatabaseHelper(app()).execData("insert into tb_words(words,detail) values(?,?)", new String[] { name, phone });
		sp().setSMS_HELP_LIST_SIZE("1");
	}

	/** tb_words as "name/phone", oldest first. */
	private List<String> db() {
		List<String> l = new ArrayList<String>();
		// Ordering by _id puts the oldest row first.
		for (Map<String, Object> m : new MySQLiteOpenDatabaseHelper(app()).selectList("select words,detail from tb_words order by _id", null))
			l.add(m.get("words") + "/" + m.get("detail"));
		return l;
	}

	private Activity tapRow(Activity c, int pos) throws Exception {
		ListView list = (ListView) c.findViewById(R.id.contact_list);
		// performItemClick needs a row view; the adapter builds the one at pos so the listener
		// gets a real row.
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
		return startNext(c);
	}

	/** The finished screen's result, handed back to the screen that asked for it. */
	private static void giveBack(Activity from, Activity child) {
		// The child must have finished, or it has no result to hand back.
		assertTrue(child.isFinishing());
		// receiveResult finds the pending request by the intent the parent started, which is the
		// child's own intent.
		shadowOf(from).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		idle();
	}

	private static void dialogOk() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	private static void longPress(Activity sos) {
		sos.findViewById(R.id.img).performLongClick();
		idle();
	}

	private static ShadowSmsManager.TextMultipartParams sms() {
		// Null when nothing has been sent since the last clear.
		return shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
	}

	private static String title(Activity a) {
		return ((TextView) a.findViewById(R.id.title_name)).getText().toString();
	}

	private static android.app.Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** A phone's provider (contacts, call log) as a device holds it: SQLite tables named by the first path segment. */
	public static class PhoneProvider extends ContentProvider {
		private SQLiteDatabase db;

		@Override
		public boolean onCreate() {
			// A null path gives an in-memory database that lives as long as this provider.
			db = SQLiteDatabase.create(null);
			return true;
		}

		/**
		 * Arguments alternate column and value, so their count must be even.
		 */
		static Uri add(Uri uri, String... kv) {
			ContentValues v = new ContentValues();
			for (int i = 0; i < kv.length; i += 2)
				v.put(kv[i], kv[i + 1]);
			return app().getContentResolver().insert(uri, v);
		}

		@Override
		public Uri insert(Uri uri, ContentValues v) {
			// The first path segment names the table: contacts, data or calls for the URIs these
			// tests use.
			String t = uri.getPathSegments().get(0);
			StringBuilder cols = new StringBuilder("_id integer primary key");
			for (String k : v.keySet())
				cols.append(",").append(k).append(k.endsWith("_id") ? " integer" : "");
			// A table takes the columns of its first insert; a later insert with a column it lacks
			// fails.
			db.execSQL("create table if not exists " + t + "(" + cols + ")");
			// The returned URI ends in the new row id, which the contacts test reads back as the
			// contact id.
			return ContentUris.withAppendedId(uri, db.insert(t, null, v));
		}

		@Override
		public Cursor query(Uri uri, String[] cols, String sel, String[] args, String sort) {
			List<String> s = uri.getPathSegments();
			// A numeric second segment, as in a picked contact's URI, selects that row by _id in
			// place of the given selection.
			return db.query(s.get(0), cols, s.size() > 1 && s.get(1).matches("\\d+") ? "_id=" + s.get(1) : sel, args, null, null, sort);
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public int delete(Uri uri, String sel, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues v, String sel, String[] args) {
			return 0;
		}
	}
}
