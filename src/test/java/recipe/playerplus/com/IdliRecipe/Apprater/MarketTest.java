/*
 * Checks that a package name overridden through one Market instance is seen by a newly built one,
 * and that overriding with null brings back the application's own package name. PlayMarket builds
 * its URI straight from getPackageName, so each expected string shows which name is in force.
 */
package recipe.playerplus.com.IdliRecipe.Apprater;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MarketTest {

    static class PlayMarket extends Market {
        @Override
        protected Uri getMarketURI(Context context) {
            return Uri.parse("market://details?id=" + getPackageName(context));
        }
    }

    @Test
    public void overrideReachesEveryMarketUntilReset() {
        Context context = RuntimeEnvironment.getApplication();
        new PlayMarket().overridePackageName("com.example.other");
        assertEquals("market://details?id=com.example.other", new PlayMarket().getMarketURI(context).toString());

        new PlayMarket().overridePackageName(null);
        assertEquals("market://details?id=recipe.playerplus.com.IdliRecipe",
                new PlayMarket().getMarketURI(context).toString());
    }
}
