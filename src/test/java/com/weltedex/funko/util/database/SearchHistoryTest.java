/*
 * Robolectric test of the keyword search history kept through the DaoKeywordUtils singleton.
 * search() stores a keyword with a given time and requires insertOrReplace to report success, and
 * history() lists the names in the order daoQueryAllKeywordOrderByDate returns them. The single
 * test's steps share one database, so each assertion depends on the steps before it.
 */
package com.weltedex.funko.util.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.weltedex.funko.app.AppApplication;
import com.weltedex.funko.bean.Keyword;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class SearchHistoryTest {

    private static void search(String name, long time) {
        Keyword keyword = new Keyword();
        keyword.setName(name);
        keyword.setDate(new Date(time));
        assertTrue(DaoKeywordUtils.getInstance().insertOrReplace(keyword));
    }

    private static List<String> history() {
        List<String> names = new ArrayList<>();
        for (Keyword keyword : DaoKeywordUtils.getInstance().daoQueryAllKeywordOrderByDate()) {
            names.add(keyword.getName());
        }
        return names;
    }

    @Test
    public void keepsNewestFirstWithoutDuplicatesAndClears() {
        search("泡泡玛特", 1000);
        search("漫威", 2000);
        search("泡泡玛特", 3000);
        // The repeated name at 3000 replaces its row instead of adding a second one, and as the
        // newest entry it comes before "漫威" (2000).
        assertEquals(List.of("泡泡玛特", "漫威"), history());

        DaoKeywordUtils.getInstance().delete("漫威");
        assertEquals(List.of("泡泡玛特"), history());

        // 关闭连接后仍能继续使用
        DaoKeywordUtils.getInstance().closeConnection();
        search("海贼王", 4000);
        // Two rows means "泡泡玛特", which was left after the delete, plus the new "海贼王", so the
        // insert went through after closeConnection.
        assertEquals(2, DaoKeywordUtils.getInstance().daoQueryAllKeyword().size());

        DaoKeywordUtils.getInstance().deleteAll();
        assertTrue(history().isEmpty());
    }
}
