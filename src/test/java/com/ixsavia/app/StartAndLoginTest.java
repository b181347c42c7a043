/*
 * Robolectric tests follow the app from the splash screen through the guide, SMS and username
 * login, role choice, password reset and the disabled-version check, asserting where each screen
 * navigates and what it saves. setUp resets state through TestSupport before each test, so
 * first-run tests see the guide, and the tests rely on accounts Store holds, such as seeker,
 * company and norole. Navigation is read with nextStarted on the screen under test, and SMS codes
 * are taken from StandInServer once the request has reached it. notFirstRun marks the guide as
 * seen so the splash skips it.
 */
package com.ixsavia.app;

import static com.ixsavia.app.TestSupport.click;
import static com.ixsavia.app.TestSupport.launch;
import static com.ixsavia.app.TestSupport.nextStarted;
import static com.ixsavia.app.TestSupport.type;
import static com.ixsavia.app.TestSupport.waitFor;
import static com.ixsavia.app.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.ixsavia.app.activity.ForgetActivity;
import com.ixsavia.app.personal.EditResumeWebActivity;
import com.ixsavia.app.server.StandInServer;
import com.ixsavia.app.server.Store;
import com.ixsavia.app.utils.SPUtils;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartAndLoginTest {
  /**
   * Application context from Robolectric, used for preferences and the download service.
   */
  private Context app;

  @Before
  public void setUp() throws Exception {
    TestSupport.freshServer();
    app = RuntimeEnvironment.getApplication();
  }

  /**
   * commit writes synchronously, so the flag is stored before the splash reads it; the first test
   * shows that without it the splash opens WelcomeActivity.
   */
  private void notFirstRun() {
    app.getSharedPreferences("guideActivity", Context.MODE_PRIVATE).edit().putBoolean("firstStart", false).commit();
  }

  /**
   * Class name of an Intent's explicit component; an Intent without a component would throw here.
   */
  private static String target(Intent intent) {
    return intent.getComponent().getClassName();
  }

  @Test
  public void splashGoesToGuideOnFirstRunThenToLogin() {
    // The first splash goes to the guide and the second straight to login, so the first run marks
    // itself done without notFirstRun.
    assertEquals(WelcomeActivity.class.getName(), target(nextStarted(launch(SplashActivity.class, null))));
    assertEquals(LoginActivity.class.getName(), target(nextStarted(launch(SplashActivity.class, null))));
  }

  @Test
  public void splashTapOpensTheStartupLink() {
    SplashActivity splash = launch(SplashActivity.class, null);
    // The tap is retried inside waitFor until it starts something, so the test does not depend on
    // when the startup image and its link arrive.
    waitFor(() -> {
      splash.findViewById(R.id.img_startup).performClick();
      return shadowOf(splash).peekNextStartedActivity() != null;
    });
    Intent web = nextStarted(splash);
    assertEquals(CommonWebActivity.class.getName(), target(web));
    // The url extra must equal the first startup record's url in Store.
    assertEquals(Store.list("startup").get(0).getString("url"), web.getStringExtra("url"));
    CommonWebActivity page = launch(CommonWebActivity.class, web);
    page.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
    assertFalse(page.isFinishing());//only back leaves the page, for the login
    page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    assertEquals(LoginActivity.class.getName(), target(nextStarted(page)));
  }

  @Test
  public void backOnTheSplashOpensNothingLater() {
    // setup drives the activity through create, start and resume.
    ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
    TestSupport.settle();//the start-up images are in: the next screen is two seconds away
    // Back is pressed and the activity destroyed before the delayed start; idling three seconds
    // then runs past the two-second point, and still no Intent may have been started.
    splash.get().onBackPressed();
    splash.pause().stop().destroy();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    assertNull(shadowOf(splash.get()).getNextStartedActivity());
  }

  @Test
  public void splashShowsThePlaceholderWithoutStartupImages() {
    // With the startup list emptied, the image must be R.drawable.splash, checked by the resource
    // id the drawable was created from.
    Store.list("startup").clear();
    SplashActivity splash = launch(SplashActivity.class, null);
    ImageView image = splash.findViewById(R.id.img_startup);
    waitFor(() -> image.getDrawable() != null);
    assertEquals(R.drawable.splash, shadowOf(image.getDrawable()).getCreatedFromResId());
  }

  @Test
  public void guideShowsTheServerImagesAndStartsLogin() {
    WelcomeActivity guide = launch(WelcomeActivity.class, null);
    ViewPager pager = guide.findViewById(R.id.viewpager);
    // The adapter appears only once the images are in, so the counts come after the wait: three
    // images give three pages and three indicator points.
    waitFor(() -> pager.getAdapter() != null);
    assertEquals(3, pager.getAdapter().getCount());
    assertEquals(3, ((LinearLayout) guide.findViewById(R.id.ll_group_point)).getChildCount());
    // Index 2 is the last of three pages, where the start button is shown.
    pager.setCurrentItem(2);
    assertTrue(guide.findViewById(R.id.btn_start_main).isShown());
    click(guide, R.id.btn_start_main);
    assertEquals(LoginActivity.class.getName(), target(nextStarted(guide)));
  }

  @Test
  public void smsLoginRefusesBadNumberAndWrongCodeThenOpensMain() {
    LoginActivity login = launch(LoginActivity.class, null);
    // 12345 is too short for a mobile number, so the code request is refused with a format toast.
    type(login, R.id.edit_tel, "12345");
    click(login, R.id.btn_get_code);
    assertEquals("手机号格式不正确", waitForToast());

    type(login, R.id.edit_tel, "13800000002");
    click(login, R.id.btn_get_code);
    Button getCode = login.findViewById(R.id.btn_get_code);
    // The countdown text containing 秒 is taken as the sign that the code request went through.
    waitFor(() -> getCode.getText().toString().contains("秒"));
    // Types a code sure to differ from the one sent: 111111 if the sent code is 000000, otherwise
    // 000000.
    type(login, R.id.edit_code, "000000".equals(StandInServer.lastSmsCode("13800000002")) ? "111111" : "000000");
    click(login, R.id.btn_login);
    assertEquals("验证码错误", waitForToast());

    type(login, R.id.edit_code, StandInServer.lastSmsCode("13800000002"));
    click(login, R.id.btn_login);
    assertEquals(MainActivity.class.getName(), target(nextStarted(login)));
    // The number belongs to seeker, so login saves utype 2 and that username.
    assertEquals(2, (int) SPUtils.get(app, "utype", 0));
    assertEquals("seeker", SPUtils.get(app, "username", ""));
  }

  @Test
  public void smsLoginSendsAnIncompleteProfileToItsPage() {
    LoginActivity login = launch(LoginActivity.class, null);
    // This number's account lands on EditResumeWebActivity with add_resume in its url instead of
    // MainActivity.
    type(login, R.id.edit_tel, "13800000004");
    click(login, R.id.btn_get_code);
    waitFor(() -> StandInServer.lastSmsCode("13800000004") != null);
    type(login, R.id.edit_code, StandInServer.lastSmsCode("13800000004"));
    click(login, R.id.btn_login);
    Intent next = nextStarted(login);
    assertEquals(EditResumeWebActivity.class.getName(), target(next));
    assertTrue(next.getStringExtra("url").contains("a=add_resume"));
  }

  @Test
  public void usernameLoginRefusesWrongPasswordThenOpensMainForTheCompany() {
    UsernameLoginActivity login = launch(UsernameLoginActivity.class, null);
    click(login, R.id.nation);
    type(login, R.id.edit_username, "company");
    type(login, R.id.edit_pwd, "wrong");
    click(login, R.id.btn_login);
    assertEquals("用户名或密码错误", waitForToast());
    type(login, R.id.edit_pwd, "comp123");
    click(login, R.id.btn_login);
    assertEquals(MainActivity.class.getName(), target(nextStarted(login)));
    // The company account is saved as utype 1.
    assertEquals(1, (int) SPUtils.get(app, "utype", 0));
  }

  @Test
  public void accountWithoutRoleChoosesOneAndItIsStored() {
    LoginActivity login = launch(LoginActivity.class, null);
    // For norole's number, login starts MainActivity, and MainActivity itself starts
    // SelectRoleActivity, so MainActivity is launched from the login Intent to observe that.
    type(login, R.id.edit_tel, "13800000003");
    click(login, R.id.btn_get_code);
    waitFor(() -> StandInServer.lastSmsCode("13800000003") != null);
    type(login, R.id.edit_code, StandInServer.lastSmsCode("13800000003"));
    click(login, R.id.btn_login);
    MainActivity main = launch(MainActivity.class, nextStarted(login));
    Intent choose = nextStarted(main);
    assertEquals(SelectRoleActivity.class.getName(), target(choose));

    SelectRoleActivity role = launch(SelectRoleActivity.class, choose);
    // Choosing the company role sets utype 1 both in preferences and in norole's record, then
    // returns to MainActivity.
    click(role, R.id.rl_role_company);
    assertEquals(MainActivity.class.getName(), target(nextStarted(role)));
    assertEquals(1, (int) SPUtils.get(app, "utype", 0));
    assertEquals(1, Store.find("members", "username", "norole").getIntValue("utype"));
  }

  @Test
  public void forgottenPasswordIsResetBySmsAndTheNewOneLogsIn() {
    // utype is passed as the string 2, as the other screens here receive it.
    ForgetActivity forget = launch(ForgetActivity.class, new Intent(app, ForgetActivity.class).putExtra("utype", "2"));
    type(forget, R.id.phone, "13800000002");
    click(forget, R.id.btn_get_code);
    waitFor(() -> StandInServer.lastSmsCode("13800000002") != null);
    type(forget, R.id.tv_code, StandInServer.lastSmsCode("13800000002"));
    type(forget, R.id.newpwd, "fresh789");
    type(forget, R.id.sure_new_pwd, "fresh789");
    click(forget, R.id.sure);
    // Finishing is the only success sign checked here; the username login below proves the new
    // password.
    waitFor(forget::isFinishing);

    UsernameLoginActivity login = launch(UsernameLoginActivity.class, null);
    type(login, R.id.edit_username, "seeker");
    type(login, R.id.edit_pwd, "fresh789");
    click(login, R.id.btn_login);
    assertEquals(MainActivity.class.getName(), target(nextStarted(login)));
  }

  @Test
  public void disabledVersionOffersTheDownloadAndAgreementOpensItsPage() {
    // With android_disable set, login shows the update dialog, quoting 12.5MB although this test
    // saves no size preference, and accepting it queues one download.
    Store.settings().put("android_disable", true);
    UsernameLoginActivity login = launch(UsernameLoginActivity.class, null);
    type(login, R.id.edit_username, "seeker");
    type(login, R.id.edit_pwd, "seek123");
    click(login, R.id.btn_login);
    waitFor(() -> ShadowDialog.getLatestDialog() != null);
    android.app.Dialog dialog = ShadowDialog.getLatestDialog();
    assertEquals("更新包大小为：12.5MB", ((TextView) dialog.findViewById(R.id.tv_dialog_content)).getText().toString());
    dialog.findViewById(R.id.tv_dialog_submit).performClick();
    DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
    assertEquals(1, shadowOf(downloads).getRequestCount());

    // The protocol link opens CommonWebActivity on a url containing members_agreement_page.
    click(login, R.id.tv_protocol);
    Intent web = nextStarted(login);
    assertEquals(CommonWebActivity.class.getName(), target(web));
    assertTrue(web.getStringExtra("url").contains("members_agreement_page"));
  }

  @Test
  public void laterStartWithStoredCredentialsLogsInToMainForTheStoredRole() {
    // Saved credentials after the first run make the splash log in by itself and go straight to
    // MainActivity; a non-empty rong_token shows that the login saved a token.
    notFirstRun();
    SPUtils.put(app, "username", "company");
    SPUtils.put(app, "password", "comp123");
    SPUtils.put(app, "utype", 1);
    SplashActivity splash = launch(SplashActivity.class, null);
    assertEquals(MainActivity.class.getName(), target(nextStarted(splash)));
    assertEquals(1, (int) SPUtils.get(app, "utype", 0));
    assertTrue(((String) SPUtils.get(app, "rong_token", "")).length() > 0);
  }

  @Test
  public void laterStartWithAChangedPasswordGoesToLogin() {
    notFirstRun();
    SPUtils.put(app, "username", "company");
    // old123 does not match company's password, so the automatic login fails, the splash goes to
    // LoginActivity and shows the same toast as a wrong manual password.
    SPUtils.put(app, "password", "old123");
    SplashActivity splash = launch(SplashActivity.class, null);
    assertEquals(LoginActivity.class.getName(), target(nextStarted(splash)));
    assertEquals("用户名或密码错误", waitForToast());
  }
}
