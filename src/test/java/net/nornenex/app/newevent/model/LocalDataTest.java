/*
 * Exercises two local data sources. UserDAO.update is expected to insert on the first call and
 * replace the row by userID on the next. CityCollection is a shared singleton searched by full
 * Chinese name and by pinyin, and it places a located city in its first slot without changing the
 * list size. The WeiboCommentDAO check only requires an empty result for status id 1.
 */
package net.nornenex.app.newevent.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.util.List;

import net.nornenex.app.newevent.model.result.data.User;
import net.nornenex.app.newevent.service.dao.UserDAO;
import net.nornenex.app.newevent.service.dao.WeiboCommentDAO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The local user table and the built-in city table. */
@RunWith(RobolectricTestRunner.class)
public class LocalDataTest {

    @Test
    public void userDaoStoresAndUpdatesTheUserByUserID() {
        UserDAO dao = new UserDAO(RuntimeEnvironment.getApplication());
        User user = new User();
        user.setUserID(12);
        user.setNickName("阿明");
        user.setCityID(440300);
        dao.update(user);
        user.setNickName("小明");
        // The second update with the same userID must change the stored row rather than add a new
        // one, which the single result below proves.
        dao.update(user);

        List<User> found = dao.find(null, "userID = ?", new String[] {"12"}, null, null, null, null);
        assertEquals(1, found.size());
        assertEquals("小明", found.get(0).getNickName());
        assertEquals(440300, found.get(0).getCityID());
        assertTrue(new WeiboCommentDAO(RuntimeEnvironment.getApplication()).findByStatusId(1).isEmpty());
    }

    @Test
    public void citiesAreFoundByFullNameAndSearchAndTheLocatedCityTakesTheFirstSlot() {
        CityCollection cities = CityCollection.getInstance();
        City shenzhen = cities.findCityByCityFullName("深圳市");
        assertEquals(CityType.NORMAL, shenzhen.getType());
        assertEquals(440300, shenzhen.getCityID());
        // Two lookups of the same name return distinct objects, not one shared instance.
        assertNotSame(shenzhen, cities.findCityByCityFullName("深圳市"));

        List<City> found = cities.findSearchCity("shenzhen");
        assertEquals(1, found.size());
        assertEquals("深圳", found.get(0).getName());

        int size = cities.getCityList().size();
        // Setting the located city puts a LOCATION-typed entry at index 0 while the size stays the
        // same, so the first slot is replaced rather than a new one inserted.
        cities.setLocationCity("北京市");
        City first = cities.getCityList().get(0);
        assertEquals(CityType.LOCATION, first.getType());
        assertEquals(110000, first.getCityID());
        assertEquals(size, cities.getCityList().size());
    }
}
