/*
 * Robolectric tests for messaging: the message tab's conversation list and unread system-message
 * badge, the system-message and consultation pages with their paging and refresh, chat screens
 * opened from page links and job cards, and video-interview invitations. setUp resets the server,
 * then each test signs in through the local login helper, which also connects the IM client and
 * registers the chat plugins for the account's side. started reads activities launched from the
 * application context, while nextStarted reads those launched by one activity. Sent chat text is
 * checked by looking it up in the im_messages rows of Store, and find underpins tap, list and
 * rows.
 */
package com.ixsavia.app;

import static com.ixsavia.app.TestSupport.launch;
import static com.ixsavia.app.TestSupport.nextStarted;
import static com.ixsavia.app.TestSupport.page;
import static com.ixsavia.app.TestSupport.texts;
import static com.ixsavia.app.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.ixsavia.app.fragment.ConsultFragment;
import com.ixsavia.app.fragment.JobsFragment1;
import com.ixsavia.app.fragment.MessageFragment;
import com.ixsavia.app.models.JobModel;
import com.ixsavia.app.models.SendExtraModel;
import com.ixsavia.app.rong.call.CallActivity;
import com.ixsavia.app.server.StandInServer;
import com.ixsavia.app.server.Store;
import com.ixsavia.app.utils.SPUtils;

import cn.rongcloud.rtc.CenterManager;
import cn.rongcloud.rtc.RongRTCEngine;
import cn.rongcloud.rtc.room.RongRTCRoomConfig;
import io.rong.imkit.ConversationActivity;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.util.List;
import java.util.function.Predicate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MessageTest {
  /**
   * Kept as a Context and cast to Application where its shadow is needed to read started
   * activities.
   */
  private Context app;

  @Before
  public void setUp() throws Exception {
    TestSupport.freshServer();
    app = RuntimeEnvironment.getApplication();
  }

  /** Logs in as the login does (stored account, server session, IM connect, chat plugins). uid 1 company, 2 seeker. */
  private void login(int uid) throws Exception {
    // uid picks both the account and the last two login arguments, so uid 1 and uid 2 each log in
    // with their own values.
    TestSupport.login(uid == 1 ? "company" : "seeker", uid == 1 ? "comp123" : "seek123", uid, uid);
    SPUtils.put(app, "title", uid == 1 ? "示例科技有限公司" : "张三");
    // The IM connection token is built from the uid, so each side connects under its own token.
    App.getInstance().connect("rt" + uid);
    // The two sides get different chat plugins; the seeker's chat shows no interview button, as
    // the page-link chat test checks.
    if (uid == 1) App.getInstance().registerCompanyExtensionPlugin();
    else App.getInstance().registerExtensionPlugin();
  }

  /** The next activity started from any context (the app's IM and call code start them from the application). */
  private Intent started() {
    // A one-element array holds the result because the lambda cannot assign a local variable; each
    // call takes one intent off the application's started queue.
    Intent[] next = new Intent[1];
    waitFor(() -> (next[0] = shadowOf((Application) app).getNextStartedActivity()) != null);
    return next[0];
  }

  @SuppressWarnings("unchecked")
  private static <T extends View> T find(View root, Class<T> type, Predicate<T> test) {
    // Depth-first, pre-order search that checks the root first and returns the first view of the
    // type that passes the test, or null when none does.
    if (type.isInstance(root) && test.test((T) root)) return (T) root;
    if (root instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
        T found = find(((ViewGroup) root).getChildAt(i), type, test);
        if (found != null) return found;
      }
    }
    return null;
  }

  private static void tap(Activity activity, String text) {
    // Clicks the first TextView whose whole text equals the label; a Button matches too, since it
    // is a TextView.
    TestSupport.click(find(activity.getWindow().getDecorView(), TextView.class, v -> text.equals(v.getText().toString())));
  }

  private static RecyclerView list(Activity activity) {
    // Returns the first RecyclerView that is shown, so the result depends on which tab or page is
    // visible at the time.
    return find(activity.getWindow().getDecorView(), RecyclerView.class, v -> v.isShown());
  }

  private static List<String> rows(Activity activity) {
    return texts(list(activity));
  }

  private MainActivity messageTab() {
    MainActivity main = launch(MainActivity.class, null);
    // The bottom tab is found by its label and clicked, switching the main screen to the message
    // tab.
    tap(main, "消息");
    return main;
  }

  private static Message invitation(String room) {
    TextMessage text = TextMessage.obtain("发起视频面试");
    // The extra carries the room name, and sender "1" makes it an incoming message for user "2";
    // the no-call test swaps the two numeric fields to 1 and 0.
    text.setExtra(new Gson().toJson(new SendExtraModel("1", false, 2, 1, room)));
    Message m = Message.obtain("2", Conversation.ConversationType.PRIVATE, text);
    m.setSenderUserId("1");
    m.setMessageDirection(Message.MessageDirection.RECEIVE);
    return m;
  }

  @Test
  public void messageTabShowsConversationsAndUnreadSystemMessages() throws Exception {
    login(2);
    RongIM.getInstance().startPrivateChat(app, "1", "示例科技有限公司");
    // Consumes the chat screen that startPrivateChat launched, so that later checks on started
    // activities are not confused by it.
    started();
    MainActivity main = messageTab();
    // The badge must show 3 unread system messages, with the newest one's text under it and the
    // chat partner in the conversation list.
    waitFor(() -> "3".equals(((TextView) main.findViewById(R.id.tv_num)).getText().toString()));
    assertEquals("您的简历已被「示例科技有限公司」查看", ((TextView) main.findViewById(R.id.tv_content)).getText().toString());
    assertTrue(texts(main.findViewById(R.id.frame)).contains("示例科技有限公司"));
    main.findViewById(R.id.ll_pms).performClick();
    assertEquals(PmsActivity.class.getName(), nextStarted(main).getComponent().getClassName());
  }

  @Test
  public void aRecreatedMessageTabKeepsOneConversationList() throws Exception {
    login(2);
    ActivityController<MainActivity> tab = Robolectric.buildActivity(MainActivity.class).setup();
    tap(tab.get(), "消息");
    tab.recreate();
    TestSupport.settle();
    Fragment message = tab.get().getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof MessageFragment).findFirst().get();
    // After recreation the message fragment must hold exactly one child fragment; a second
    // conversation list would show as a size of 2.
    assertEquals(1, message.getChildFragmentManager().getFragments().size());
  }

  @Test
  public void systemMessagesPageRefreshAndReadOneLowersTheCount() throws Exception {
    login(2);
    ActivityController<MainActivity> tab = Robolectric.buildActivity(MainActivity.class).setup();
    tap(tab.get(), "消息");
    waitFor(() -> "3".equals(((TextView) tab.get().findViewById(R.id.tv_num)).getText().toString()));
    PmsActivity pms = launch(PmsActivity.class, null);
    RecyclerView rv = list(pms);
    BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) rv.getAdapter();
    // The first page has ten rows; scrolling to the last row loads the remaining two, and a
    // refresh goes back to a single page.
    waitFor(() -> adapter.getData().size() == 10);
    rv.scrollToPosition(adapter.getItemCount() - 1);
    waitFor(() -> adapter.getData().size() == 12);
    TestSupport.pullToRefresh(rv, pms);
    waitFor(() -> adapter.getData().size() == 10);
    waitFor(() -> rv.getChildCount() > 0);
    rv.getChildAt(0).performClick();
    Activity web = launch(CommonWebActivity.class, nextStarted(pms));
    assertTrue(page(web).contains("您的简历已被「示例科技有限公司」查看"));
    // Opening the first row marks system message 1200 as read in Store, and resuming the tab
    // reloads the badge, which drops from 3 to 2.
    assertEquals("0", Store.find("pms", "pmid", 1200).getString("is_new"));
    tab.pause().resume();
    waitFor(() -> "2".equals(((TextView) tab.get().findViewById(R.id.tv_num)).getText().toString()));
  }

  @Test
  public void consultationsListAndDetailForCompanyAndSeeker() throws Exception {
    // The same steps run for the company and then the seeker, since logging in again switches the
    // stored account.
    for (int uid = 1; uid <= 2; uid++) {
      login(uid);
      MainActivity main = launch(MainActivity.class, null);
      tap(main, "咨询"); // the tab, whose screen opens on the system messages
      main.findViewById(R.id.tv_ask).performClick();
      waitFor(() -> rows(main).contains("请问贵公司的Java开发岗位还招人吗？"));
      List<String> rows = rows(main);
      assertTrue(rows.toString(), rows.contains(uid == 1 ? "请问实习生有住宿补贴吗？" : "外贸专员岗位需要英语几级？"));
      assertTrue(rows.contains(uid == 1 ? "求职者咨询" : "示例科技有限公司"));
      RecyclerView rv = list(main);
      for (int i = 0; i < rv.getChildCount(); i++) {
        if (texts(rv.getChildAt(i)).contains("请问贵公司的Java开发岗位还招人吗？")) rv.getChildAt(i).performClick();
      }
      Intent detail = nextStarted(main);
      assertTrue(detail.getStringExtra(CommonWebActivity.URL).endsWith(
          (uid == 1 ? "c=Company" : "c=Personal") + "&a=pms_consult_show&id=1200"));
      String html = page(launch(CommonWebActivity.class, detail));
      assertTrue(html.contains("还在招聘，欢迎投递简历。"));
      // The detail page must link a chat with the other side, uid 2 for the company and uid 1 for
      // the seeker.
      assertTrue(html.contains("a=message&uid=" + (uid == 1 ? 2 : 1)));
    }
  }

  @Test
  public void consultationsPageOnAfterAFailedPageAndFromPageTwoAfterARefresh() throws Exception {
    List<JSONObject> consults = Store.list("consults");
    // Twelve extra consultations from uid 2 to uid 1 make the seeker's list run past one page of
    // ten, to fourteen in all.
    for (int i = 0; i < 12; i++) consults.add(JSONObject.parseObject("{\"id\":" + (1300 + i) + ",\"from_uid\":2,\"to_uid\":1,\"message\":\"m\",\"addtime\":1716000000}"));
    login(2);
    MainActivity main = launch(MainActivity.class, null);
    tap(main, "咨询");
    TestSupport.click(main, R.id.tv_ask);
    ConsultFragment consult = (ConsultFragment) main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof ConsultFragment).findFirst().get();
    RecyclerView rv = consult.getView().findViewById(R.id.recyclerView);
    BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) rv.getAdapter();
    waitFor(() -> adapter.getData().size() == 10);
    TestSupport.settle();
    // The next consultation request fails, so the second page's load ends on the failed footer
    // instead of adding rows.
    StandInServer.failNext("personal/msg_feedback");
    rv.scrollToPosition(adapter.getItemCount() - 1);
    waitFor(() -> !adapter.isLoading());
    // Clicking the failed footer asks for the same page again, which brings the list to all
    // fourteen rows.
    TestSupport.row(rv, adapter.getItemCount() - 1).performClick(); // the failed footer asks again
    waitFor(() -> adapter.getData().size() == 14);
    TestSupport.settle();
    // After a refresh the list is back to ten rows, and the next scroll must load page two again,
    // so the refresh resets the page count.
    TestSupport.pullToRefresh(rv, consult);
    waitFor(() -> adapter.getData().size() == 10);
    rv.scrollToPosition(adapter.getItemCount() - 1);
    waitFor(() -> adapter.getData().size() == 14);
  }

  @Test
  public void chatFromAPageLinkNamesTheOtherSideAndMirrorsSentText() throws Exception {
    login(2);
    Intent detail = new Intent(app, CommonWebActivity.class)
        .putExtra(CommonWebActivity.URL, "https://app.recruit-portal.example/index.php?m=Appapinewtwo&c=Personal&a=pms_consult_show&id=1202");
    Activity web = launch(CommonWebActivity.class, detail);
    // The greedy leading match picks the last a=message link on the page; with no such link,
    // replaceAll leaves the whole page text unchanged.
    String link = page(web).replaceAll("(?s).*href=\"([^\"]*a=message[^\"]*)\".*", "$1");
    WebView view = web.findViewById(R.id.webView);
    shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, link);
    Activity chat = launch(ConversationActivity.class, nextStarted(web));
    View root = chat.getWindow().getDecorView();
    waitFor(() -> texts(root).contains("示例贸易"));
    // The seeker's chat has no button ending in the interview label, because that plugin is
    // registered only for the company.
    assertNull(find(root, Button.class, b -> b.getText().toString().endsWith("面试")));
    find(root, EditText.class, e -> true).setText("您好，我想了解一下岗位");
    find(root, Button.class, b -> "发送".contentEquals(b.getText())).performClick();
    waitFor(() -> Store.find("im_messages", "message", "您好，我想了解一下岗位") != null);
    JSONObject row = Store.find("im_messages", "message", "您好，我想了解一下岗位");
    assertEquals(2, row.getIntValue("formuid"));
    // The mirrored row records uid 2 as sender and 1202 as receiver, the same number as the id in
    // the page address.
    assertEquals(1202, row.getIntValue("touid"));
  }

  @Test
  public void videoInterviewInvitesJoinsShowsCallAndHangsUp() throws Exception {
    login(1);
    RongIM.getInstance().startPrivateChat(app, "2", "张三");
    Activity chat = launch(ConversationActivity.class, started());
    // The company's interview button starts CallActivity for room1 with the seeker as target, and
    // sends the invitation text without showing a dialog.
    tap(chat, "视频面试");
    Intent call = nextStarted(chat);
    assertEquals(CallActivity.class.getName(), call.getComponent().getClassName());
    assertEquals("room1", call.getStringExtra("blinktalk.io.ROOMID"));
    assertEquals("2", call.getStringExtra("EXTRA_TARGET_ID"));
    waitFor(() -> Store.find("im_messages", "message", "发起视频面试") != null);
    assertNull(ShadowDialog.getLatestDialog());
    CallActivity screen = launch(CallActivity.class, call);
    assertTrue(texts(screen.getWindow().getDecorView()).contains("视频面试"));
    screen.findViewById(R.id.btn_hang_up).performClick();
    // Hanging up finishes the call screen and leaves no room in CenterManager.
    waitFor(screen::isFinishing);
    assertNull(CenterManager.getInstance().getRongRTCRoom());
  }

  @Test
  public void calleeIsToldTheCallerHasGoneOrJoinsTheCallersRoom() throws Exception {
    login(2);
    messageTab();
    // With nobody in room1, the invitation shows a dialog saying the caller has cancelled and
    // joins no room.
    RongIMClient.getInstance().deliverReceived(invitation("room1"));
    waitFor(() -> ShadowDialog.getLatestDialog() != null);
    Dialog gone = ShadowDialog.getLatestDialog();
    assertTrue(texts(gone.getWindow().getDecorView()).contains("对方已取消"));
    assertNull(CenterManager.getInstance().getRongRTCRoom());

    login(1);
    // Logging in as uid 1 and joining room1 gives the seeker's second invitation a caller who is
    // still present.
    RongRTCEngine.getInstance().joinRoom("room1", new RongRTCRoomConfig.Builder().build(), null);
    login(2);
    messageTab();
    RongIMClient.getInstance().deliverReceived(invitation("room1"));
    Intent call = started();
    assertEquals(CallActivity.class.getName(), call.getComponent().getClassName());
    assertEquals("1", call.getStringExtra("EXTRA_TARGET_ID"));
    // The callee joins the caller's room, so uid 1 appears among its remote users; both sides quit
    // at the end so no room is left over.
    assertTrue(CenterManager.getInstance().getRongRTCRoom().getRemoteUsers().containsKey("1"));
    RongRTCEngine.getInstance().quitRoom("room1", null);
    login(1);
    RongRTCEngine.getInstance().quitRoom("room1", null);
  }

  @Test
  public void badgeCapsAtNinetyNinePlus() throws Exception {
    List<JSONObject> pms = Store.list("pms");
    // A hundred extra unread messages for uid 2 push the count past 99, which the badge must show
    // as 99+.
    for (int i = 0; i < 100; i++) pms.add(JSONObject.parseObject("{\"pmid\":" + (1300 + i) + ",\"msgtouid\":\"2\",\"message\":\"m\",\"dateline\":\"1\",\"is_new\":\"1\"}"));
    login(2);
    MainActivity main = messageTab();
    waitFor(() -> "99+".equals(((TextView) main.findViewById(R.id.tv_num)).getText().toString()));
  }

  @Test
  public void unsentTextIsNotMirroredAndPlainTextStartsNoCall() throws Exception {
    login(2);
    RongIM.getInstance().logout();
    // A message sent while logged out must never reach im_messages, while one sent after logging
    // in again does.
    RongIM.getInstance().sendMessage(Message.obtain("1", Conversation.ConversationType.PRIVATE, TextMessage.obtain("离线消息")), null, null, null);
    login(2);
    Message plain = invitation("room1");
    ((TextMessage) plain.getContent()).setExtra(new Gson().toJson(new SendExtraModel("1", false, 1, 0, "room1")));
    Object room = CenterManager.getInstance().getRongRTCRoom();
    // The plain invitation must leave the current room unchanged, and peek checks for a started
    // activity without taking it off the queue.
    RongIMClient.getInstance().deliverReceived(plain);
    RongIM.getInstance().sendMessage(Message.obtain("1", Conversation.ConversationType.PRIVATE, TextMessage.obtain("在线消息")), null, null, null);
    waitFor(() -> Store.find("im_messages", "message", "在线消息") != null);
    assertNull(Store.find("im_messages", "message", "离线消息"));
    assertEquals(room, CenterManager.getInstance().getRongRTCRoom());
    assertNull(shadowOf((Application) app).peekNextStartedActivity());
  }

  @Test
  public void chatFromAJobCardReachesTheJobsOwner() throws Exception {
    login(2);
    MainActivity main = launch(MainActivity.class, null);
    RecyclerView rv = SearchTest.list(SearchTest.fragment(main, JobsFragment1.class));
    waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 1);
    // The first card's model is read from the adapter so the check does not depend on which job
    // sorts first.
    JobModel job = (JobModel) ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData().get(0);
    SearchTest.row(rv, 0, R.id.ll_action_im).performClick();
    Activity chat = launch(ConversationActivity.class, nextStarted(main));
    View root = chat.getWindow().getDecorView();
    waitFor(() -> find(root, EditText.class, e -> true) != null);
    find(root, EditText.class, e -> true).setText("请问这个职位还招人吗？");
    find(root, Button.class, b -> "发送".contentEquals(b.getText())).performClick();
    waitFor(() -> Store.find("im_messages", "message", "请问这个职位还招人吗？") != null);
    // The chat from the card must go to the uid of the job's owner, taken from the same JobModel.
    assertEquals(job.uid, Store.find("im_messages", "message", "请问这个职位还招人吗？").getIntValue("touid"));
  }
}
