/*
 * Robolectric tests drive the settings, security-centre, feedback, privacy and mobile-binding
 * screens through their views, then check what the screens show and the records that Store holds
 * afterwards. setUp resets state through TestSupport and saves a seeker account (uid 2, utype 2,
 * its mobile) with SPUtils, so every screen starts as that account. tearDown settles pending work
 * so no reply lands in the next test. Screens are chained as a user would move through them:
 * nextStarted reads the Intent the previous screen fired, and open checks that Intent's target
 * before launching it.
 */
package com.ixsavia.app;

import static com.ixsavia.app.TestSupport.click;
import static com.ixsavia.app.TestSupport.confirm;
import static com.ixsavia.app.TestSupport.launch;
import static com.ixsavia.app.TestSupport.nextStarted;
import static com.ixsavia.app.TestSupport.texts;
import static com.ixsavia.app.TestSupport.type;
import static com.ixsavia.app.TestSupport.waitFor;
import static com.ixsavia.app.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.ixsavia.app.activity.BindEmailActivity;
import com.ixsavia.app.activity.PrivacySettingsActivity;
import com.ixsavia.app.activity.SearchActivity;
import com.ixsavia.app.activity.SecurityCenterActivity;
import com.ixsavia.app.activity.UpdatePwdActivity;
import com.ixsavia.app.server.StandInServer;
import com.ixsavia.app.server.Store;
import com.ixsavia.app.utils.SPUtils;
import com.lzy.okgo.OkGo;

import java.util.Arrays;
import java.util.List;

import okhttp3.HttpUrl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
  /**
   * Application context from Robolectric; SPUtils reads and writes its preferences, and the
   * download service is looked up on it.
   */
  private Context app;

  @Before
  public void setUp() throws Exception {
    TestSupport.freshServer();
    app = RuntimeEnvironment.getApplication();
    // These preferences are what the screens take as the current account; the mobile saved here is
    // what SuggestActivity prefills and what the refused-binding test expects to remain unchanged.
    SPUtils.put(app, "username", "seeker");
    SPUtils.put(app, "password", "seek123");
    SPUtils.put(app, "utype", 2);
    SPUtils.put(app, "uid", 2);
    SPUtils.put(app, "mobile", "13800000002");
  }

  /** No request of these screens may answer into the next test. */
  @After
  public void tearDown() {
    TestSupport.settle();
  }


  /**
   * Looks the seeker's member record up again on every call, so assertions see the values written
   * by the screens' requests and not a record fetched before them.
   */
  private static JSONObject seeker() {
    return Store.find("members", "username", "seeker");
  }

  /**
   * Fails unless the Intent a screen fired targets the expected class, then launches it, so a
   * wrong navigation is reported before the next screen is driven; the Intent must be explicit,
   * since getComponent is dereferenced.
   */
  private static <T extends android.app.Activity> T open(Class<T> type, Intent from) {
    assertEquals(type.getName(), from.getComponent().getClassName());
    return launch(type, from);
  }

  /** Logs the seeker in through the app's login screen; the screen it opens next. */
  private static String login(String password) {
    // Only the password varies; the password test uses this helper first with the old password and
    // then with the new one.
    UsernameLoginActivity login = launch(UsernameLoginActivity.class, null);
    type(login, R.id.edit_username, "seeker");
    type(login, R.id.edit_pwd, password);
    click(login, R.id.btn_login);
    return nextStarted(login).getComponent().getClassName();
  }

  /**
   * Idles the main looper first so list updates posted by finished requests are in place before
   * texts collects them; each row yields its label then its value, so the seeker's list gives five
   * strings.
   */
  private static List<String> rows(SecurityCenterActivity sc) {
    shadowOf(Looper.getMainLooper()).idle();
    return texts(sc.findViewById(R.id.mls_com));
  }

  /**
   * Passes the laid-out child at position as the clicked view, so position must be a row currently
   * on screen; idling afterwards lets the click's dialog or Intent appear before the caller
   * asserts.
   */
  private static void clickRow(android.app.Activity a, int position) {
    ListView list = a.findViewById(R.id.mls_com);
    list.performItemClick(list.getChildAt(position), position, position);
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void settingsOfferTheNewerVersionOnlyAndLogOut() {
    // The version row only reacts when Store's version is newer than the app's v2.1: with the same
    // version the new-version label is gone and the click is not handled.
    TestSupport.login("company", "comp123", 1, 1);
    MainActivity main = launch(MainActivity.class, null);
    // Saved before the settings screen opens, so the offer dialog can quote it; 12.5 becomes
    // 12.5MB in the dialog text.
    SPUtils.put(app, "android_app_size", "12.5");
    SettingActivity same = launch(SettingActivity.class, null);
    TestSupport.settle();
    assertEquals("v2.1", ((TextView) same.findViewById(R.id.tv_current_version)).getText().toString());
    assertEquals(View.GONE, same.findViewById(R.id.tv_new_version).getVisibility());
    // performClick returns false when no click listener ran, so this proves the row is inert while
    // no newer version exists.
    assertFalse(same.findViewById(R.id.rl_version).performClick());

    // Raising the version to 2.2 makes a second SettingActivity show the label; accepting the
    // offer must queue exactly one download request.
    Store.settings().put("version", "2.2");
    SettingActivity settings = launch(SettingActivity.class, null);
    waitFor(() -> settings.findViewById(R.id.tv_new_version).getVisibility() == View.VISIBLE);
    click(settings, R.id.rl_version);
    Dialog offer = ShadowDialog.getLatestDialog();
    assertEquals("更新包大小为：12.5MB", ((TextView) offer.findViewById(R.id.tv_dialog_content)).getText().toString());
    offer.findViewById(R.id.tv_dialog_submit).performClick();
    assertEquals(1, shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());

    // registration_id is set first so its removal on logout can be observed; logout must also
    // start LoginActivity, finish both this screen and the earlier MainActivity, drop the stored
    // credentials and empty OkGo's cookies for the site.
    JSONObject company = Store.find("members", "username", "company");
    company.put("registration_id", "reg-1");
    click(settings, R.id.rl_exit);
    confirm();
    assertEquals(LoginActivity.class.getName(), nextStarted(settings).getComponent().getClassName());
    assertTrue(settings.isFinishing() && main.isFinishing());
    assertFalse(SPUtils.contains(app, "username") || SPUtils.contains(app, "password"));
    assertNull(company.get("registration_id"));
    assertTrue(OkGo.getInstance().getCookieJar().getCookieStore()
        .getCookie(HttpUrl.parse("https://app.jobsite.example/")).isEmpty());
  }

  @Test
  public void securityCentreChangesTheMobileBySmsThenThePassword() {
    // Logs in through the UI first so the screens below run after a real login; the final
    // assertion of this test logs in again with the new password.
    assertEquals(MainActivity.class.getName(), login("seek123"));
    Intent in = new Intent(app, SecurityCenterActivity.class).putExtra("email", "seeker@mail.example").putExtra("utype", "2");
    SecurityCenterActivity sc = launch(SecurityCenterActivity.class, in);
    assertEquals(Arrays.asList("绑定邮箱", "seeker@mail.example", "修改手机号", "13800000002", "修改密码"), rows(sc));

    // Each list child carries a label and its value, so positions 0, 1 and 2 are the email, mobile
    // and password rows although rows returns five strings.
    clickRow(sc, 1);
    PhoneActivity phone = open(PhoneActivity.class, nextStarted(sc));
    assertEquals("当前手机号已认证，修改手机后您的登录手机号将同步修改", ((TextView) phone.findViewById(R.id.phone_one)).getText().toString());
    type(phone, R.id.edit_text, "13900000009");
    click(phone, R.id.get_coed_new);
    // The code is read back only after the request has arrived, so the test types exactly the code
    // sent to the new number.
    waitFor(() -> StandInServer.lastSmsCode("13900000009") != null);
    type(phone, R.id.edit_text_code, StandInServer.lastSmsCode("13900000009"));
    click(phone, R.id.new_login);
    assertEquals("修改成功！", waitForToast());
    assertTrue(phone.isFinishing());
    // Both the saved preference and the member record must hold the new number.
    assertEquals("13900000009", SPUtils.get(app, "mobile", ""));
    assertEquals("13900000009", seeker().getString("mobile"));

    clickRow(sc, 2);
    UpdatePwdActivity pwd = open(UpdatePwdActivity.class, nextStarted(sc));
    // A wrong old password with matching new ones isolates the old-password check; the same screen
    // is then reused with only oldpwd retyped.
    type(pwd, R.id.oldpwd, "wrong1");
    type(pwd, R.id.newpwd, "fresh789");
    type(pwd, R.id.againpwd, "fresh789");
    click(pwd, R.id.sure);
    assertEquals("原密码不正确", waitForToast());
    type(pwd, R.id.oldpwd, "seek123");
    click(pwd, R.id.sure);
    assertEquals("密码修改成功", waitForToast());
    assertTrue(pwd.isFinishing());
    // Only checked as different from the old value, so any stored form is accepted; logging in
    // with fresh789 is the real proof.
    assertNotEquals("seek123", SPUtils.get(app, "password", ""));
    assertEquals(MainActivity.class.getName(), login("fresh789"));
  }

  @Test
  public void securityCentreUnbindsTheEmailAndBindsAnother() {
    Intent in = new Intent(app, SecurityCenterActivity.class).putExtra("email", "seeker@mail.example").putExtra("utype", "2");
    SecurityCenterActivity sc = launch(SecurityCenterActivity.class, in);
    // While an email is bound, row 0 opens a confirmation dialog; submitting it replaces the
    // address with the unbound text and removes email from the record.
    clickRow(sc, 0);
    ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_submit).performClick();
    waitFor(() -> rows(sc).contains("未绑定"));
    assertEquals(Arrays.asList("绑定邮箱", "未绑定", "修改手机号", "13800000002", "修改密码"), rows(sc));
    assertNull(seeker().get("email"));

    // With no email bound the same row starts BindEmailActivity and finishes the security centre,
    // so the bind screen comes back by starting a new SecurityCenterActivity with the email extra.
    clickRow(sc, 0);
    BindEmailActivity bind = open(BindEmailActivity.class, nextStarted(sc));
    assertTrue(sc.isFinishing());
    // A value without an at sign is refused with a format toast before a valid address is tried on
    // the same screen.
    type(bind, R.id.username, "no-at-sign");
    click(bind, R.id.sure);
    assertEquals("邮箱格式不正确", waitForToast());
    type(bind, R.id.username, "zhang.san@mail.example");
    click(bind, R.id.sure);
    Intent back = nextStarted(bind);
    assertEquals("zhang.san@mail.example", back.getStringExtra("email"));
    assertEquals("zhang.san@mail.example", seeker().getString("email"));
    // Launching the returned Intent shows the new address in the email row.
    assertEquals(Arrays.asList("绑定邮箱", "zhang.san@mail.example", "修改手机号", "13800000002", "修改密码"),
        rows(open(SecurityCenterActivity.class, back)));
  }

  @Test
  public void feedbackRefusesEmptyTextThenSendsTypeContactAndText() {
    SuggestActivity suggest = launch(SuggestActivity.class, null);
    // The contact field is prefilled with the mobile saved in setUp.
    assertEquals("13800000002", ((TextView) suggest.findViewById(R.id.edit_suggest_tel)).getText().toString());
    // Counting first lets the new entry be found at index before, whatever number of feedback
    // records Store starts with.
    int before = Store.list("feedback").size();
    click(suggest, R.id.btn_suggest);
    // Sending with empty text is refused with a toast before any type or text is chosen.
    assertEquals("内容不能为空", waitForToast());

    click(suggest, R.id.rl_suggest_type);
    ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
    assertEquals("求助", ((TextView) suggest.findViewById(R.id.tv_suggest_type)).getText().toString());
    type(suggest, R.id.edit_suggest_tel, "13911112222");
    type(suggest, R.id.edit_suggest, "投递记录无法查看");
    click(suggest, R.id.btn_suggest);
    assertEquals("感谢您的反馈，我们会尽快处理", waitForToast());
    assertTrue(suggest.isFinishing());
    assertEquals(before + 1, Store.list("feedback").size());
    JSONObject sent = Store.list("feedback").get(before);
    // uid 2 comes from setUp's preferences; tel is the edited value, not the prefill.
    assertEquals(Arrays.asList(2, 3, "13911112222", "投递记录无法查看"),
        Arrays.asList(sent.get("uid"), sent.get("infotype"), sent.get("tel"), sent.get("feedback")));
  }

  @Test
  public void blockedCompaniesAreListedAddedUpToTenDeletedAndHideTheResume() {
    // Adds seven keywords for uid 2 with ids 813 to 819; with the two entries already listed (ids
    // 800 and 801) this makes nine, one below the limit of ten.
    for (int i = 3; i <= 9; i++) {
      Store.list("shield_companies").add(new JSONObject().fluentPut("id", 810 + i).fluentPut("uid", 2).fluentPut("comkeyword", "关键词" + i));
    }
    PrivacySettingsActivity privacy = launch(PrivacySettingsActivity.class, null);
    ListView list = privacy.findViewById(R.id.mls_com);
    waitFor(() -> texts(list).contains("关键词9"));
    // Each entry yields its name followed by its id, so the first four strings are the two stored
    // companies.
    assertEquals(Arrays.asList("星辰人力", "800", "远航猎头", "801"), texts(list).subList(0, 4));

    click(privacy, R.id.add_shield);
    // The add form is a PopupWindow, so it is read from the application shadow, not from
    // ShadowDialog.
    View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    ((TextView) pop.findViewById(R.id.username)).setText("示例科技");
    pop.findViewById(R.id.sure).performClick();
    waitFor(() -> texts(list).contains("示例科技"));
    // The entry just added is the tenth, so a further tap only shows the limit toast and Store
    // keeps ten.
    click(privacy, R.id.add_shield);
    assertEquals("最多可屏蔽10条", waitForToast());
    assertEquals(10, Store.list("shield_companies").size());

    // As the company, an empty-key search lists résumés first; searching 软件工程师 must then list only
    // 王五 while the seeker's block list is in place.
    TestSupport.login("company", "comp123", 1, 1);
    SearchActivity search = launch(SearchActivity.class, new Intent(app, SearchActivity.class).putExtra("inputkey", ""));
    RecyclerView found = search.findViewById(R.id.recyclerView);
    waitFor(() -> SearchTest.names(found, "fullname").size() > 0);
    ((TextView) search.findViewById(R.id.edit_search_key)).setText("软件工程师");
    click(search.findViewById(R.id.iv_search));
    SearchTest.waitForNames(found, "fullname", Arrays.asList("王五"));

    // Back as the seeker, the looper is idled so the list is laid out; child 9 is the tenth row,
    // the company added above.
    TestSupport.login("seeker", "seek123", 2, 2);
    shadowOf(Looper.getMainLooper()).idle();
    list.getChildAt(9).findViewById(R.id.iv_delete).performClick();
    waitFor(() -> !texts(list).contains("示例科技"));
    assertEquals(9, Store.list("shield_companies").size());
  }

  @Test
  public void mobileBindingRefusesANumberOfAnotherAccountAndAWrongCode() {
    PhoneActivity phone = launch(PhoneActivity.class, new Intent(app, PhoneActivity.class).putExtra("utype", "2"));
    // 13800000001 belongs to another account, so the code request is refused with a toast and no
    // code is recorded for that number.
    type(phone, R.id.edit_text, "13800000001");
    click(phone, R.id.get_coed_new);
    assertEquals("手机号码已绑定", waitForToast());
    assertNull(StandInServer.lastSmsCode("13800000001"));

    type(phone, R.id.edit_text, "13900000009");
    click(phone, R.id.get_coed_new);
    waitFor(() -> StandInServer.lastSmsCode("13900000009") != null);
    // Types a code sure to differ from the one sent: if the sent code happens to be 000000 it
    // types 111111 instead.
    type(phone, R.id.edit_text_code, "000000".equals(StandInServer.lastSmsCode("13900000009")) ? "111111" : "000000");
    click(phone, R.id.new_login);
    // After settling, the screen must still be open and neither the member record nor the
    // preference may hold the new number.
    TestSupport.settle();
    assertFalse(phone.isFinishing());
    assertEquals("13800000002", seeker().getString("mobile"));
    assertEquals("13800000002", SPUtils.get(app, "mobile", ""));
  }
}
