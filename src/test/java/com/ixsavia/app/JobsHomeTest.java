/*
 * Robolectric tests that drive the seeker's home tab in MainActivity and the job detail web
 * screens against a server reset for each test. setUp resets the server, clears search state and
 * logs the seeker in, and must run before each test. Each test then launches an activity, acts
 * through clicks, tab selections and link taps, and polls with waitFor until the asynchronous
 * list, banner, dialog or toast settles. The checks read activity intents, toasts and Store rows,
 * so they follow the seeded data. tapLink and pagePosition are shared helpers for WebView links
 * and ViewPager pages.
 */
package com.ixsavia.app;

import static com.ixsavia.app.SearchTest.first;
import static com.ixsavia.app.SearchTest.fragment;
import static com.ixsavia.app.SearchTest.jobNames;
import static com.ixsavia.app.SearchTest.list;
import static com.ixsavia.app.SearchTest.names;
import static com.ixsavia.app.SearchTest.waitForEnd;
import static com.ixsavia.app.SearchTest.waitForNames;
import static com.ixsavia.app.TestSupport.click;
import static com.ixsavia.app.TestSupport.fetch;
import static com.ixsavia.app.TestSupport.launch;
import static com.ixsavia.app.TestSupport.links;
import static com.ixsavia.app.TestSupport.login;
import static com.ixsavia.app.TestSupport.nextStarted;
import static com.ixsavia.app.TestSupport.open;
import static com.ixsavia.app.TestSupport.page;
import static com.ixsavia.app.TestSupport.shows;
import static com.ixsavia.app.TestSupport.waitFor;
import static com.ixsavia.app.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ixsavia.app.activity.MergeJobActivity;
import com.ixsavia.app.fragment.JobsFragment1;
import com.ixsavia.app.personal.EditResumeWebActivity;
import com.ixsavia.app.server.Store;

import io.rong.imkit.ConversationActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;

/** Issue 6: the job seeker's home tab (JobsFragment1 in MainActivity) and the job detail pages. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class JobsHomeTest {
  /**
   * The application context, used to build intents and to reach the shadow for granted permissions
   * and the location service.
   */
  private Application app;

  @Before
  public void setUp() throws Exception {
    // The server is reset before anything else, so the login below and every later request see the
    // seeded data rather than writes left by an earlier test.
    TestSupport.freshServer();
    app = RuntimeEnvironment.getApplication();
    // Search state kept by SearchTest is cleared before the login so that nothing from another
    // test carries into this one.
    SearchTest.clearSearchState();
    login("seeker", "seek123", 2, 2);
  }

  private MainActivity home() {
    // A null intent launches the main screen as a plain start; JobsFragment1 is then looked up
    // inside it by the tests.
    return launch(MainActivity.class, null);
  }

  private static List<String> tabs(TabLayout t) {
    // Collects the tab captions in order so that a whole tab bar can be compared with one
    // List.equals; a null caption becomes the text "null" through String.valueOf.
    List<String> out = new ArrayList<>();
    for (int i = 0; i < t.getTabCount(); i++) out.add(String.valueOf(t.getTabAt(i).getText()));
    return out;
  }

  /** Follows a link in the web screen as a tap on it would. */
  static void tapLink(CommonWebActivity web, String link) {
    WebView view = web.findViewById(R.id.webView);
    // Calling the WebViewClient that the activity installed runs the activity's own link routing
    // without loading a page.
    shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, link);
    // Idling the main looper runs whatever the routing posted, so a started activity or a shown
    // dialog is in place when the caller checks for it.
    shadowOf(Looper.getMainLooper()).idle();
  }

  static int pagePosition(View page) {
    try {
      // ViewPager.LayoutParams keeps a page's adapter position in a non-public field, so it is
      // read by reflection; a missing or unreadable field fails the test as an AssertionError.
      Field f = ViewPager.LayoutParams.class.getDeclaredField("position");
      f.setAccessible(true);
      return f.getInt(page.getLayoutParams());
    } catch (ReflectiveOperationException e) {
      throw new AssertionError(e);
    }
  }

  @Test
  public void homeListShowsLatestRecommendedAndEachIntentionAndPagesToTheEnd() {
    MainActivity main = home();
    JobsFragment1 jobs = fragment(main, JobsFragment1.class);
    TabLayout tabs = jobs.getView().findViewById(R.id.tab_store);
    RecyclerView rv = list(jobs);
    // The expected bar is two fixed tabs followed by one tab per job intention of the seeker, in
    // that order.
    waitFor(() -> tabs(tabs).equals(List.of("最新职位", "所有推荐", "软件工程师", "销售代表")));
    //the company's jobs of the seeker's categories come after the newer ones
    List<String> recommended = jobNames("501", "502", "503", "504", "509", "512", "401", "402", "403", "405", "407", "411");
    // Only the first ten of the twelve expected names are awaited here; once the end footer shows,
    // the full list of twelve must match in order.
    waitForNames(rv, "jobs_name", recommended.subList(0, 10));
    String end = "没有更多推荐职位了,您可以尝试";
    waitForEnd(rv, end);
    assertEquals(recommended, names(rv, "jobs_name"));
    // The search bar that other screens show must stay hidden on the home tab.
    assertFalse(shows(main.getWindow().getDecorView(), R.id.ll_search));
    tabs.selectTab(tabs.getTabAt(2));
    // Tab 2 is the first intention tab; its rows are the subset of the recommended list for that
    // category, in the same order.
    waitForNames(rv, "jobs_name", jobNames("501", "502", "503", "401", "402", "403", "405"));
    waitForEnd(rv, end);
    tabs.selectTab(tabs.getTabAt(0));
    // Returning to the first tab reloads a first page of ten rows, and after the end footer the
    // row count must equal every open job.
    waitFor(() -> names(rv, "jobs_name").size() == 10);
    waitForEnd(rv, end);
    assertEquals(SearchTest.openJobs(), names(rv, "jobs_name").size());
    // The search prompt is looked up inside the list itself, since it sits in the end footer
    // rather than in the fragment's layout.
    View more = rv.findViewById(R.id.tv_search);
    assertEquals("搜索职位", ((TextView) more).getText().toString());
    click(more);
    assertEquals(MergeJobActivity.class.getName(), nextStarted(main).getComponent().getClassName());

    Store.find("jobs", "id", 513).put("refreshtime", "1766000000"); // refreshed on the site: first after a pull
    // Calling onRefresh directly acts as a pull would; the reloaded list must then lead with the
    // job whose refresh time was just raised.
    jobs.onRefresh();
    waitFor(() -> first(rv).equals("前台接待"));
  }

  @Test
  public void bannerAndBulletinCycleAndOpenTheirArticles() {
    MainActivity main = home();
    View head = fragment(main, JobsFragment1.class).getView();
    ViewPager banner = (ViewPager) ((ViewGroup) head.findViewById(R.id.banner)).getChildAt(0);
    // Waits until the banner's adapter reports its full count, so pages exist before the automatic
    // advance is timed.
    waitFor(() -> banner.getAdapter().getCount() == 2 * 200);
    int first = banner.getCurrentItem();
    // Advancing the looper clock by 2100 ms must move the banner forward by exactly one item.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
    assertEquals(first + 1, banner.getCurrentItem());
    // ViewPager children are not kept in item order, so the child whose layout position equals the
    // current item is the one tapped.
    for (int i = 0; i < banner.getChildCount(); i++) { // tap the page of the current item
      if (pagePosition(banner.getChildAt(i)) == banner.getCurrentItem()) click(banner.getChildAt(i));
    }
    Intent ad = nextStarted(main);
    assertEquals(AnnouncementWebActivity.class.getName(), ad.getComponent().getClassName());
    // The started intent must carry the URL of banner 502 from Store.
    assertEquals(Store.find("banners", "id", 502).getString("url"), ad.getStringExtra("url"));

    ViewGroup bulletin = head.findViewById(R.id.base_banner);
    // The bulletin holds two rows; the first shows the title of the newest news item of type_id 1,
    // the one with the largest addtime.
    waitFor(() -> bulletin.getChildCount() == 2);
    TextView line = bulletin.getChildAt(0).findViewById(R.id.view_flipper);
    String firstTitle = line.getText().toString();
    assertEquals(Store.list("news").stream().filter(n -> n.getIntValue("type_id") == 1)
        .max(Comparator.comparingLong(n -> n.getLongValue("addtime"))).get().getString("title"), firstTitle);
    // After 4100 ms the second row must show a different, non-empty title, and tapping it opens
    // the article under that same title.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4100));
    TextView next = bulletin.getChildAt(1).findViewById(R.id.view_flipper);
    assertTrue(!next.getText().toString().isEmpty() && !next.getText().toString().equals(firstTitle));
    click(bulletin.getChildAt(1));
    Intent article = nextStarted(main);
    assertEquals(AnnouncementWebActivity.class.getName(), article.getComponent().getClassName());
    assertEquals(next.getText().toString(), article.getStringExtra("title"));
  }

  @Test
  public void tilesSearchBoxAndNearbyToggle() {
    MainActivity main = home();
    View v = fragment(main, JobsFragment1.class).getView();
    int[] tiles = {R.id.bulletin_board, R.id.civil_servant, R.id.government_affiliated_institutions, R.id.train};
    // Each tile opens NoticeActivity with an id extra equal to its index in the tiles array, so
    // the array order, from 0 to 3, is part of what is checked.
    for (int i = 0; i < tiles.length; i++) {
      click(v.findViewById(tiles[i]));
      Intent news = nextStarted(main);
      assertEquals(NoticeActivity.class.getName(), news.getComponent().getClassName());
      assertEquals(i, news.getIntExtra("id", -1));
    }
    ((TextView) v.findViewById(R.id.edit_search_key)).setText("师");
    // A one-character keyword is refused with a toast and starts nothing; the two-character
    // keyword below opens MergeJobActivity with it as inputkey.
    click(v.findViewById(R.id.iv_search));
    assertEquals("关键词长度需大于等于2个字", waitForToast());
    ((TextView) v.findViewById(R.id.edit_search_key)).setText("教师");
    click(v.findViewById(R.id.iv_search));
    Intent search = nextStarted(main);
    assertEquals(MergeJobActivity.class.getName(), search.getComponent().getClassName());
    assertEquals("教师", search.getStringExtra("inputkey"));

    TextView toggle = v.findViewById(R.id.tv_header_right);
    RecyclerView rv = list(fragment(main, JobsFragment1.class));
    // The list is fully loaded before the toggle is used, so its later first row comes from the
    // toggled order and not from a page still loading.
    waitFor(() -> names(rv, "jobs_name").size() == 10);
    waitForEnd(rv, "没有更多推荐职位了,您可以尝试");
    click(toggle); // asks for the location permissions first
    // Permissions and a last known GPS position are set before the permission result is delivered,
    // so the result handler finds both.
    shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    Location here = new Location(LocationManager.GPS_PROVIDER);
    here.setLatitude(31.15);
    here.setLongitude(121.40);
    here.setTime(System.currentTimeMillis());
    shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    PermissionsRequest asked = shadowOf(main).getLastRequestedPermission(); // granted in the system's dialog
    // Answers the request the activity last made, granting each of its two permissions as the
    // system dialog would.
    main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
    shadowOf(Looper.getMainLooper()).idle();
    // After the switch, the toggle offers the way back and a different job leads the list; a
    // second click restores both the label and the first row.
    assertEquals("最新", toggle.getText().toString());
    waitFor(() -> first(rv).equals("前台接待"));
    click(toggle);
    assertEquals("附近", toggle.getText().toString());
    waitFor(() -> first(rv).equals("Java高级开发工程师"));
  }

  @Test
  public void editTheJobIntentionOrCreateAResume() throws Exception {
    MainActivity main = home();
    JobsFragment1 jobs = fragment(main, JobsFragment1.class);
    TabLayout tabs = jobs.getView().findViewById(R.id.tab_store);
    // Four tabs mean the seeker's intentions have loaded before the add button is used.
    waitFor(() -> tabs.getTabCount() == 4);
    click(jobs.getView().findViewById(R.id.iv_add));
    Intent edit = nextStarted(main);
    assertEquals(EditResumeWebActivity.class.getName(), edit.getComponent().getClassName());
    assertEquals("求职意向", edit.getStringExtra("title"));
    ActivityController<EditResumeWebActivity> page = Robolectric.buildActivity(EditResumeWebActivity.class, edit).setup();
    // The intention editor page is rendered and the link whose address contains toggle=603 is the
    // one chosen.
    String choose = links(page(page.get())).stream().filter(l -> l.contains("toggle=603")).findFirst().get();
    tapLink(page.get(), choose);
    assertTrue(page(page.get()).contains("餐厅服务（已选）"));
    page.pause().stop().destroy(); // closing the page tells the home tab to reload the intentions
    // The new intention appears as a fifth tab, added after the existing ones.
    waitFor(() -> tabs(tabs).equals(List.of("最新职位", "所有推荐", "软件工程师", "销售代表", "餐厅服务")));

    // A second account is used to reach the state where the seeker has no intention tabs yet.
    login("newbie", "new123", 2, 4);
    MainActivity fresh = home();
    View v = fragment(fresh, JobsFragment1.class).getView();
    // Without intentions the tab bar is hidden and a label is shown in its place, with its own add
    // button that opens resume creation.
    waitFor(() -> v.findViewById(R.id.tv_jzc_lable).getVisibility() == View.VISIBLE);
    assertEquals(View.GONE, v.findViewById(R.id.ll_tab).getVisibility());
    click(v.findViewById(R.id.iv_addtwo));
    Intent add = nextStarted(fresh);
    assertEquals("创建简历", add.getStringExtra("title"));
    assertTrue(add.getStringExtra("url").endsWith("c=personal&a=add_resume"));
    // The created page is opened and its HTML must hold the create-resume heading followed by the
    // form.
    assertTrue(page(open(add)).contains("<h1>创建简历</h1><p></p><form"));
  }

  @Test
  public void jobDetailFavouriteApplyDialShareAndChat() throws Exception {
    String url = "https://app.jobsite.example/index.php?m=Appapinewtwo&c=Job&a=job_show&id=501";
    JobWebActivity job = launch(JobWebActivity.class, new Intent(app, JobWebActivity.class)
        .putExtra("id", 501).putExtra("title", "Java高级开发工程师").putExtra("url", url));
    assertEquals(url, shadowOf((WebView) job.findViewById(R.id.webView)).getLastLoadedUrl());//no account in the address
    TextView fav = job.findViewById(R.id.tv_job_fav);
    TestSupport.settle();//the page's own favourite check answers first
    // Favouriting shows a success toast and changes the label; applying twice shows success first
    // and then the already-applied toast, so the server keeps the application between the clicks.
    click(job.findViewById(R.id.ll_action_fav));
    assertEquals("收藏成功", waitForToast());
    assertEquals("已收藏", fav.getText().toString());
    click(job.findViewById(R.id.tv_action_apply));
    assertEquals("申请成功，请等待企业回复", waitForToast());
    assertEquals("已申请", ((TextView) job.findViewById(R.id.tv_action_apply)).getText().toString());
    click(job.findViewById(R.id.tv_action_apply));
    assertEquals("您已经申请过该职位了", waitForToast());
    click(job.findViewById(R.id.ll_action_call));
    // The call button starts a dial intent that only fills in the contact number, without placing
    // the call.
    Intent dial = nextStarted(job);
    assertEquals(Intent.ACTION_DIAL, dial.getAction());
    assertEquals("tel:021-60000001", dial.getDataString());

    // the same job in the app's web screen, as a list row opens it: share, and the page's links
    CommonWebActivity web = launch(CommonWebActivity.class, new Intent(app, CommonWebActivity.class)
        .putExtra("id", 501).putExtra("title", "Java高级开发工程师").putExtra("url", url));
    click(web.findViewById(R.id.ll_share));
    // The share dialog is the latest one shown, and choosing a target in it must end in the
    // success toast.
    click(ShadowDialog.getLatestDialog().findViewById(R.id.ll_share_qq));
    assertEquals("分享成功", waitForToast());
    // Every link on the page is visited, but only telephone, message and resume-edit links are
    // tapped and checked; other links are skipped.
    for (String link : links(page(web))) {
      if (link.startsWith("tel:")) {
        tapLink(web, link);
        assertEquals("tel:021-60000001", nextStarted(web).getDataString());
      } else if (link.contains("a=message")) {
        tapLink(web, link);
        Intent chat = nextStarted(web);
        assertEquals(ConversationActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("云帆信息技术有限公司", chat.getStringExtra(ConversationActivity.EXTRA_TITLE));
      } else if (link.contains("a=edit_resume")) {
        tapLink(web, link);
        assertEquals(EditResumeWebActivity.class.getName(), nextStarted(web).getComponent().getClassName());
      }
    }
    // The apply link is taken from the part-time job page's HTML, fetched directly, and then
    // tapped inside the job's web screen.
    String apply = links(fetch("https://app.jobsite.example/index.php?m=Appapinewtwo&c=parttime&a=job_show&id=501"))
        .stream().filter(l -> l.contains("a=apply")).findFirst().get();
    tapLink(web, apply);
    waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.edit_name) != null);
    Dialog ask = ShadowDialog.getLatestDialog();
    signUp(ask);
    assertEquals("报名成功，请保持电话畅通", waitForToast());
    tapLink(web, apply);
    // The second wait needs a new dialog instance, so the first dialog still being the latest one
    // cannot pass it.
    waitFor(() -> ShadowDialog.getLatestDialog() != ask && ShadowDialog.getLatestDialog().findViewById(R.id.edit_name) != null);
    signUp(ShadowDialog.getLatestDialog());
    assertEquals("您已经报过名了", waitForToast());
  }

  /**
   * Fills in the sign-up dialog's name and mobile fields and submits it.
   */
  private static void signUp(Dialog ask) {
    ((TextView) ask.findViewById(R.id.edit_name)).setText("张三");
    ((TextView) ask.findViewById(R.id.edit_mobile)).setText("13800000002");
    click(ask.findViewById(R.id.tv_dialog_submit));
  }

  @Test
  public void hiddenContactIsNotDialled() {
    JobWebActivity job = launch(JobWebActivity.class, new Intent(app, JobWebActivity.class).putExtra("id", 505).putExtra("title", "行政文员")
        .putExtra("url", "https://app.jobsite.example/index.php?m=Appapinewtwo&c=Job&a=job_show&id=505"));
    // Job 505 hides its contact, so loading the page shows the notice once, and pressing call
    // shows it again and starts no activity.
    assertEquals("联系方式不公开", waitForToast());
    click(job.findViewById(R.id.ll_action_call));
    assertEquals("联系方式不公开", waitForToast());
    assertEquals(null, shadowOf(job).getNextStartedActivity());
  }
}
