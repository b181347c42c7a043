package com.ixsavia.app;

import static com.ixsavia.app.TestSupport.texts;
import static com.ixsavia.app.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ixsavia.app.fragment.StoreTenementFragment;
import com.ixsavia.app.fragment.StoreTransferFragment;
import com.ixsavia.app.models.StoreTenementModel;
import com.ixsavia.app.models.StoreTransferModel;
import com.ixsavia.app.server.Store;
import com.ixsavia.app.utils.SPUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {
  private Context app;

  @Before
  public void setUp() throws Exception {
    TestSupport.freshServer();
    app = RuntimeEnvironment.getApplication();
    SPUtils.put(app, "username", "seeker");
    SPUtils.put(app, "password", "seek123");
    SPUtils.put(app, "utype", 2);
    SPUtils.put(app, "uid", 2);
  }

  /** The store tab's page of the given type, once its list has an adapter. */
  private static Fragment open(Class<? extends Fragment> type) throws Exception {
    AppCompatActivity a = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    a.setTheme(R.style.AppTheme);
    Fragment f = type.newInstance();
    f.setUserVisibleHint(true);
    a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
    waitFor(() -> f.getView() != null && list(f).getAdapter() != null);
    return f;
  }

  private static RecyclerView list(Fragment f) {
    return f.getView().findViewById(R.id.recyclerView);
  }

  /** Titles the page's adapter holds, in order. */
  private static List<String> shown(Fragment f) {
    List<String> out = new ArrayList<>();
    for (Object d : ((BaseQuickAdapter<?, ?>) list(f).getAdapter()).getData()) {
      out.add(d instanceof StoreTransferModel ? ((StoreTransferModel) d).title : ((StoreTenementModel) d).title);
    }
    return out;
  }

  /** The store's approved titles of a collection containing key, latest refresh first. */
  private static List<String> titles(String name, String key) {
    return Store.list(name).stream().filter(x -> x.getIntValue("audit") == 1 && x.toJSONString().contains(key))
        .sorted(Comparator.comparingLong((JSONObject x) -> x.getLongValue("refreshtime")).reversed())
        .map(x -> x.getString("title")).collect(Collectors.toList());
  }

  private static void scrollToEnd(Fragment f) {
    RecyclerView rv = list(f);
    rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
  }

  private static void search(Fragment f, String key) {
    ((TextView) f.getView().findViewById(R.id.edit_search_key)).setText(key);
    f.getView().findViewById(R.id.iv_search).performClick();
  }

  @Test
  public void transfersAndShopsWantedRefreshAndPageToTheirEnd() throws Exception {
    Class<?>[] pages = {StoreTransferFragment.class, StoreTenementFragment.class};
    String[] names = {"store_transfers", "store_tenements"};
    for (int i = 0; i < 2; i++) {
      Fragment f = open(pages[i].asSubclass(Fragment.class));
      List<String> all = titles(names[i], "");
      assertTrue(all.size() > 10);
      waitFor(() -> shown(f).equals(all.subList(0, 10)));
      assertTrue(texts(list(f)).contains(all.get(0)));
      scrollToEnd(f);
      waitFor(() -> shown(f).equals(all));
      waitFor(() -> {
        scrollToEnd(f);
        return texts(list(f)).contains("没有更多数据");
      });

      JSONObject row = (JSONObject) Store.list(names[i]).get(0).clone();
      row.put("id", 1190 + i);
      String fresh = "刚刚发布" + i;
      row.put("title", fresh);
      row.put("refreshtime", String.valueOf(System.currentTimeMillis() / 1000));
      Store.list(names[i]).add(row);
      ((SwipeRefreshLayout.OnRefreshListener) f).onRefresh();
      waitFor(() -> shown(f).size() == 10 && shown(f).get(0).equals(fresh));
    }
  }

  @Test
  public void searchTransfersAndShopsWantedByKeywordRowsOpenNothing() throws Exception {
    Class<?>[] pages = {StoreTransferFragment.class, StoreTenementFragment.class};
    String[] names = {"store_transfers", "store_tenements"};
    for (int i = 0; i < 2; i++) {
      Fragment f = open(pages[i].asSubclass(Fragment.class));
      waitFor(() -> shown(f).size() == 10);
      List<String> hits = titles(names[i], "秀峰区");
      assertTrue(hits.size() >= 2 && hits.size() < 10);
      search(f, "秀峰区");
      waitFor(() -> shown(f).equals(hits));
      search(f, "无此店铺");
      waitFor(() -> shown(f).isEmpty());

      search(f, "");
      waitFor(() -> shown(f).size() == 10);
      list(f).getChildAt(0).performClick();
      waitFor(() -> true);
      assertNull(shadowOf(f.getActivity()).getNextStartedActivity());
    }
  }

  @Test
  public void pagingASearchKeepsItsKeyword() throws Exception {
    for (int i = 0; i < 3; i++) {
      JSONObject row = (JSONObject) Store.list("store_tenements").get(i).clone();
      row.put("id", 1195 + i);
      row.put("title", "求租写字楼" + i);
      row.put("refreshtime", String.valueOf(System.currentTimeMillis() / 1000));
      Store.list("store_tenements").add(row);
    }
    Fragment f = open(StoreTenementFragment.class);
    waitFor(() -> shown(f).size() == 10);
    List<String> hits = titles("store_tenements", "临街");
    assertTrue(hits.size() > 10);
    search(f, "临街");
    waitFor(() -> shown(f).equals(hits.subList(0, 10)));
    scrollToEnd(f);
    waitFor(() -> shown(f).equals(hits));
  }
}
