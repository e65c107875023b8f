/*
 * Covers the two movie list screens: the ranked list, opened as MoreActivity with type 2, and the
 * keyword search in SearchMovieActivity. Both read the wyz/movie/movielist endpoint of the test
 * server. Each test logs in, drives the screen and waits for the ListView row count to match the
 * seeded data. It then checks the parameters the server recorded and clicks a row to check the
 * movie id passed to the detail screen.
 */
package com.lanbetia.moveyb.HomePage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.lanbetia.moveyb.AppTest;
import com.lanbetia.moveyb.HomePage.Detail.ParticularsActivity;
import com.lanbetia.moveyb.HomePage.More.MoreActivity;
import com.lanbetia.moveyb.HomePage.Search.SearchMovieActivity;
import com.lanbetia.moveyb.Parameter;
import com.lanbetia.moveyb.R;

import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MovieListTest extends AppTest {

    /** Job 10: the ranked list, best score first; a row opens its detail. */
    @Test
    public void rankedList() {
        loggedIn("13910000011", "secret1", "List");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MoreActivity.class);
        intent.putExtra(Parameter.HTTP_TYPE, "2");
        intent.putExtra(Parameter.LOCAL_TITLE, "排行榜");
        MoreActivity more = start(MoreActivity.class, intent);
        final ListView list = (ListView) more.findViewById(R.id.lv_search_result);
        // The ranked list holds the 5 seeded movies, requested as page 1.
        waitUntil(() -> rows(list) == 5);
        assertEquals("1", server.lastParams("wyz/movie/movielist").get(Parameter.HTTP_PAGE));
        View row = row(list, 0);
        // Row 0 is the best-scored movie, 103, as the click below confirms.
        assertEquals("小城故事新编", text(row, R.id.search_title));
        row.performClick();
        assertEquals("103", started(ParticularsActivity.class).getStringExtra(Parameter.HTTP_MOVIEID));
    }

    /** Job 11: a keyword finds its movie; a blank keyword sends nothing. */
    @Test
    public void searchByKeyword() {
        loggedIn("13910000012", "secret1", "Search");
        SearchMovieActivity search = start(SearchMovieActivity.class);
        final ListView list = (ListView) search.findViewById(R.id.lv_search_result);
        type(search, R.id.et_search_fund, "列车");
        click(search, R.id.bt_search_fund);
        waitUntil(() -> rows(list) == 1);
        Map<String, String> sent = server.lastParams("wyz/movie/movielist");
        assertEquals("列车", sent.get(Parameter.HTTP_KEYWORD));
        // A keyword search is sent with type 1 alongside the keyword.
        assertEquals("1", sent.get(Parameter.HTTP_TYPE));
        row(list, 0).performClick();
        assertEquals("102", started(ParticularsActivity.class).getStringExtra(Parameter.HTTP_MOVIEID));

        type(search, R.id.et_search_fund, "  ");
        click(search, R.id.bt_search_fund);
        // assertSame proves the server still holds the params map of the first search, so the
        // blank keyword made no new movielist request.
        answered();
        assertSame(sent, server.lastParams("wyz/movie/movielist"));
        // The blank search also clears the earlier result row.
        assertEquals(0, rows(list));
    }
}
