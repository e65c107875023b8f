/*
 * Exercises the movie detail screen, whose two tabs share one ListView and DetailAdapter, along
 * with the rating and reply rows on the reviews tab and the reply editor screen. open() builds the
 * activity, stores the activity, list and adapter in fields, and blocks until the adapter holds
 * both tabs' data. Every detail test therefore logs in and calls open() before touching those
 * fields. Tab switches are made by clicking the two header buttons and are checked through the
 * adapter's count and item types. Server failures are injected with failNext before the request
 * they should hit.
 */
package com.lanbetia.moveyb.HomePage.Detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;

import com.lanbetia.moveyb.AppTest;
import com.lanbetia.moveyb.HomePage.Detail.DetailAdapter.DetailAdapter;
import com.lanbetia.moveyb.HomePage.Detail.DetailBean.EndLeftBean;
import com.lanbetia.moveyb.HomePage.Detail.DetailBean.EndRightBean;
import com.lanbetia.moveyb.HomePage.Options.OptionAcctivity;
import com.lanbetia.moveyb.HomePage.Subscribe.SubscribeActivity;
import com.lanbetia.moveyb.Parameter;
import com.lanbetia.moveyb.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class MovieDetailTest extends AppTest {

    /**
     * Set by open() and read by the tests and leftTypes; they always refer to the screen from the
     * most recent open() call.
     */
    private ParticularsActivity detail;
    private ListView list;
    private DetailAdapter adapter;

    /** Opens the detail of a movie and waits for both tabs' data. */
    private ActivityController<ParticularsActivity> open(String movieId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ParticularsActivity.class);
        intent.putExtra(Parameter.HTTP_MOVIEID, movieId);
        // setup() takes the activity through create, start and resume. The controller is returned
        // so a test can later drive pause, resume or destroy.
        ActivityController<ParticularsActivity> controller = Robolectric.buildActivity(ParticularsActivity.class, intent).setup();
        detail = controller.get();
        list = (ListView) detail.findViewById(R.id.lv_result);
        adapter = (DetailAdapter) adapter(list);
        // Both leftBeans and rightBeans must be non-null, because tests switch to the reviews tab
        // right away and read info rows by index.
        waitUntil(() -> adapter.getData() != null && adapter.getData().leftBeans != null
                && adapter.getData().rightBeans != null);
        return controller;
    }

    private List<String> leftTypes() {
        List<String> types = new ArrayList<String>();
        // Collects each info-tab row's type in list order, giving the sequence compared against
        // the expected layout.
        for (EndLeftBean bean : adapter.getData().leftBeans) types.add(bean.type);
        return types;
    }

    /** Job 12: header, info rows with the news, the reviews tab, and the buy button of a movie on offer. */
    @Test
    public void movieDetail() {
        loggedIn("13910000021", "secret1", "Detail");
        open("101");
        assertEquals("山海之间", text(detail, R.id.title_movie));
        // images, introduction, team, relevant, box-office value, news title, three news rows
        assertEquals("[0, 1, 1, 1, 2, 3, 4, 4, 4]", leftTypes().toString());
        // Index 6 is the first of the three news rows (type 4), so its link is the first news
        // item's.
        assertEquals("https://www.example.com/news/1011", adapter.getData().leftBeans.get(6).Infromationlink);

        click(detail, R.id.flutter_right);
        assertEquals("101", ((EndRightBean) adapter.getItem(0)).movieId);
        // The first reviews row is the rating row; its label is the comment count followed by a
        // fixed suffix.
        assertEquals(((EndRightBean) adapter.getItem(0)).commentcount + "人参与", text(row(list, 0), R.id.tv_grade_right));
        assertEquals("6", ((EndRightBean) adapter.getItem(1)).type);
        // The reviews tab has 2 rows, the rating row and one of type 6; switching back restores
        // the 9 info rows.
        assertEquals(2, adapter.getCount());
        click(detail, R.id.flutter_left);
        assertEquals(9, adapter.getCount());

        click(detail, R.id.btn_sumbit);
        // The buy button passes the movie id on to the subscribe screen.
        assertEquals("101", started(SubscribeActivity.class).getStringExtra(Parameter.HTTP_MOVIEID));
    }

    /** A movie not on offer: the buy button does nothing. */
    @Test
    public void noBuyWithoutStock() {
        loggedIn("13910000022", "secret1", "Detail");
        open("104");
        click(detail, R.id.btn_sumbit);
        // Movie 104 has no offer, so no activity start is recorded after the click.
        assertNull(nextStartedByApp());
    }

    /** A recycled news row shows one image, not one more per bind. */
    @Test
    public void newsRowKeepsOneImage() {
        loggedIn("13910000023", "secret1", "Detail");
        open("101");
        // Row 6 is rebound to position 7, another news row, reusing the view as a ListView does on
        // scroll; the image container must still hold a single child.
        View news = row(list, 6);
        adapter.getView(7, news, list);
        assertEquals(1, ((android.view.ViewGroup) news.findViewById(R.id.left_image)).getChildCount());
    }

    /** Job 13: rating on the reviews tab; 0 stars is refused. */
    @Test
    public void rateMovie() {
        loggedIn("13910000024", "secret1", "Rater");
        open("102");
        click(detail, R.id.flutter_right);
        View grade = row(list, 0);
        View submit = grade.findViewById(R.id.btn_submit);
        // Submitting with zero stars only shows the refusal toast.
        submit.performClick();
        waitForToast("请先选择星级");
        ((RatingBar) grade.findViewById(R.id.ratringBar)).setRating(4);
        submit.performClick();
        waitForToast("评分成功");
        // The score is sent as the RatingBar's float value in text, so 4 stars gives "4.0".
        assertEquals("4.0", server.lastParams("wyz/movie/usercomment").get(Parameter.HTTP_SCORE));
        // A successful rating leaves the submit button disabled.
        assertFalse(submit.isEnabled());
    }

    /** A rating the server refuses leaves the row open for another try. */
    @Test
    public void failedRatingCanBeRetried() {
        loggedIn("13910000027", "secret1", "Rater");
        open("102");
        click(detail, R.id.flutter_right);
        View grade = row(list, 0);
        ((RatingBar) grade.findViewById(R.id.ratringBar)).setRating(3);
        // failNext makes the next usercomment request fail, which leads to the busy-server toast.
        server.failNext("wyz/movie/usercomment");
        grade.findViewById(R.id.btn_submit).performClick();
        waitForToast("服务器繁忙");
        // The row is fetched again in case a rebind replaced the view; its button must still be
        // enabled.
        assertTrue(row(list, 0).findViewById(R.id.btn_submit).isEnabled());
    }

    /** An info-tab refresh that ends after the switch to the reviews tab leaves the reviews shown. */
    @Test
    public void infoRefreshKeepsReviewTab() {
        loggedIn("13910000028", "secret1", "Detail");
        open("101");
        // The refresh is started and the tab switch happens before it completes. The wait then
        // lets the info data arrive, and that arrival must not replace the reviews on screen.
        detail.onRefresh();
        click(detail, R.id.flutter_right);
        waitUntil(() -> adapter.getData().leftBeans.size() == 9);
        assertEquals(2, adapter.getCount());
        // Type 5 marks the rating row that heads the reviews tab.
        assertEquals("5", ((EndRightBean) adapter.getItem(0)).type);
    }

    /** A closed detail screen is no longer held by the header's buttons. */
    @Test
    public void closedDetailIsReleased() throws Exception {
        loggedIn("13910000029", "secret1", "Detail");
        // After a full pause, stop and destroy, DetailHandler's leftBtn must be null, showing the
        // header button is no longer held once the screen is gone.
        open("101").pause().stop().destroy();
        // Read reflectively; get(null) works only because leftBtn is static.
        java.lang.reflect.Field button = com.lanbetia.moveyb.HomePage.Detail.Util.DetailHandler.class.getDeclaredField("leftBtn");
        button.setAccessible(true);
        assertNull(button.get(null));
    }

    /** Job 14: a review written from the reviews tab shows there on return. */
    @Test
    public void writeReview() {
        loggedIn("13910000025", "secret1", "Writer");
        ActivityController<ParticularsActivity> controller = open("103");
        click(detail, R.id.flutter_right);
        // Row 1 on the reviews tab carries the reply button, which opens OptionAcctivity.
        row(list, 1).findViewById(R.id.btn_discuss).performClick();
        OptionAcctivity option = start(OptionAcctivity.class, started(OptionAcctivity.class));
        type(option, R.id.et_advice_content, "值得一看");
        click(option, R.id.btn_commit);
        waitForToast("回复成功");
        assertTrue(option.isFinishing());

        // The detail screen is paused and resumed as on return from the editor. The reviews are
        // then expected to reload with the new reply as item 2.
        controller.pause().resume();
        waitUntil(() -> adapter.getCount() == 3 && "值得一看".equals(((EndRightBean) adapter.getItem(2)).replyContent));
    }

    /** The review's checks: empty and over 10000 characters send nothing. */
    @Test
    public void reviewChecks() {
        loggedIn("13910000026", "secret1", "Writer");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OptionAcctivity.class);
        intent.putExtra(Parameter.HTTP_MOVIEID, "105");
        OptionAcctivity option = start(OptionAcctivity.class, intent);
        // Text made only of spaces counts as empty.
        type(option, R.id.et_advice_content, "   ");
        click(option, R.id.btn_commit);
        waitForToast("内容不能为空");
        StringBuilder text = new StringBuilder();
        // 10001 characters, one over the 10000 limit.
        for (int i = 0; i < 10001; i++) text.append('a');
        type(option, R.id.et_advice_content, text.toString());
        click(option, R.id.btn_commit);
        waitForToast("内容过长，请精简后再提交");
        // Neither refusal closes the editor.
        assertFalse(option.isFinishing());
    }
}
